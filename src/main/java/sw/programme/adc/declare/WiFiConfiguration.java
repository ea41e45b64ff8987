package sw.programme.adc.declare;

/**
 * One network entry. WiFiSettingHelper sets SecurityType to 0, 1 or 2.
 */
public class WiFiConfiguration {
    public String SSID = "";
    public int SecurityType = 0;
    public String Identity = "";
    public String Password = "";
    public boolean AdvancedOptions = false;
    //Advanced Options
    public int ProxyType = 0;
    public String ProxyHostName = "";
    public int ProxyPort = 0;
    public String BypassProxy = "";
    //STATIC
    public int IPType = 0;
    public String Address = "0.0.0.0";
    public String Gateway = "0.0.0.0";
    public int PrefixLength = 0;
    public String DNS1 = "0.0.0.0";
    public String DNS2 = "0.0.0.0";
}
