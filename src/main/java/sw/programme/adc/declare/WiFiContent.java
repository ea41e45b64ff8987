/*
 * Models the content written to WiFi.json: a list of network entries plus one block of advanced
 * radio settings. WiFiSettingHelper builds one, fills both parts and hands it to the JSON
 * serializer, so this class only carries data. The nested beans are plain holders whose setters
 * store values as given, with no range, format or null checks.
 */
package sw.programme.adc.declare;

import java.util.List;

public class WiFiContent {


    /**
     * Null until setNetworkList is called, and then the exact list passed in, not a copy.
     */
    private List<NetworkListBean> NetworkList;
    /**
     * Null until setAdvanced is called.
     */
    private AdvancedBean Advanced;

    public AdvancedBean getAdvanced() {
        return Advanced;
    }

    public void setAdvanced(AdvancedBean Advanced) {
        this.Advanced = Advanced;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this object's
     * content.
     */
    public List<NetworkListBean> getNetworkList() {
        return NetworkList;
    }

    /**
     * Replaces the list reference; a later change to the caller's list also shows up here.
     */
    public void setNetworkList(List<NetworkListBean> NetworkList) {
        this.NetworkList = NetworkList;
    }

    /**
     * A bean built with new AdvancedBean() already holds the defaults below, which is how
     * WiFiSettingHelper writes advanced settings without setting any.
     */
    public static class AdvancedBean {
        /**
         * NetworkNotification : true
         * SleepPolicy : 0
         * FrequencyBand : 0
         * RoamingEnable : true
         * RoamingTrigger : 70
         * RoamingDelta : 5
         * BackgroundScanInterval : 5
         * CountryCode : AA
         * CaptivePortal : false
         * ConnectionTimeout : false
         * ConnectionTimeoutValue : 4
         */
        //Advanced Settings
        private boolean NetworkNotification = true;
        private int SleepPolicy = 0;
        private int FrequencyBand = 0;
        private boolean RoamingEnable = true;
        private int RoamingTrigger = 70;
        private int RoamingDelta = 5;
        private int BackgroundScanInterval = 5;
        private String CountryCode = "AA";
        private boolean CaptivePortal = false;
        private boolean ConnectionTimeout = false;
        private int ConnectionTimeoutValue = 4;

        public boolean isNetworkNotification() {
            return NetworkNotification;
        }

        public void setNetworkNotification(boolean NetworkNotification) {
            this.NetworkNotification = NetworkNotification;
        }

        public int getSleepPolicy() {
            return SleepPolicy;
        }

        /**
         * Stores the int as given; which numbers are meaningful is left to whatever reads
         * WiFi.json.
         */
        public void setSleepPolicy(int SleepPolicy) {
            this.SleepPolicy = SleepPolicy;
        }

        public boolean isRoamingEnable() {
            return RoamingEnable;
        }

        public void setRoamingEnable(boolean RoamingEnable) {
            this.RoamingEnable = RoamingEnable;
        }

        /**
         * Read and written as-is; no relation between RoamingTrigger and RoamingDelta is enforced.
         */
        public int getRoamingTrigger() {
            return RoamingTrigger;
        }

        public void setRoamingTrigger(int RoamingTrigger) {
            this.RoamingTrigger = RoamingTrigger;
        }

        public int getRoamingDelta() {
            return RoamingDelta;
        }

        public void setRoamingDelta(int RoamingDelta) {
            this.RoamingDelta = RoamingDelta;
        }

        public int getBackgroundScanInterval() {
            return BackgroundScanInterval;
        }

        /**
         * BackgroundScanInterval takes any int, including 0.
         */
        public void setBackgroundScanInterval(int BackgroundScanInterval) {
            this.BackgroundScanInterval = BackgroundScanInterval;
        }

        public String getCountryCode() {
            return CountryCode;
        }

        /**
         * Accepts null or a string of any length; the two-letter default is not enforced.
         */
        public void setCountryCode(String CountryCode) {
            this.CountryCode = CountryCode;
        }

        public int getFrequencyBand() {
            return FrequencyBand;
        }

        public void setFrequencyBand(int FrequencyBand) {
            this.FrequencyBand = FrequencyBand;
        }

        public boolean isCaptivePortal() {
            return CaptivePortal;
        }

        public void setCaptivePortal(boolean CaptivePortal) {
            this.CaptivePortal = CaptivePortal;
        }
    }

    /**
     * One network entry in the list. Unlike WiFiConfiguration, no field has an initializer, so
     * strings start null and numbers and flags start at 0 and false, and there is an extra
     * Generator flag.
     */
    public static class NetworkListBean {
        private boolean Generator;
        private String SSID;
        private int SecurityType;
        private String Identity;
        private String Password;
        //Advanced Options
        private boolean AdvancedOptions;
        //PROXY
        private int ProxyType;
        private String ProxyHostName;
        private int ProxyPort;
        private String BypassProxy;
        //STATIC
        private int IPType;
        /**
         * Addresses are plain strings and PrefixLength a plain int; none is parsed or checked
         * against the others here.
         */
        private String Address;
        private String Gateway;
        private int PrefixLength;
        private String DNS1;
        private String DNS2;

        public boolean isGenerator() {
            return Generator;
        }

        /**
         * Can be set freely; nothing in this class reads Generator.
         */
        public void setGenerator(boolean Generator) {
            this.Generator = Generator;
        }

        public String getSSID() {
            return SSID;
        }

        /**
         * Accepts null; since the field has no initializer, an unset SSID stays null rather than
         * empty.
         */
        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public int getSecurityType() {
            return SecurityType;
        }

        public void setSecurityType(int SecurityType) {
            this.SecurityType = SecurityType;
        }

        public String getIdentity() {
            return Identity;
        }

        public void setIdentity(String Identity) {
            this.Identity = Identity;
        }

        public String getPassword() {
            return Password;
        }

        /**
         * Stores and returns the password unchanged as plain text.
         */
        public void setPassword(String Password) {
            this.Password = Password;
        }

        public boolean isAdvancedOptions() {
            return AdvancedOptions;
        }

        public void setAdvancedOptions(boolean AdvancedOptions) {
            this.AdvancedOptions = AdvancedOptions;
        }

        public int getProxyType() {
            return ProxyType;
        }

        public void setProxyType(int ProxyType) {
            this.ProxyType = ProxyType;
        }

        public String getProxyHostName() {
            return ProxyHostName;
        }

        public void setProxyHostName(String ProxyHostName) {
            this.ProxyHostName = ProxyHostName;
        }

        public int getProxyPort() {
            return ProxyPort;
        }

        /**
         * Any int is kept, including 0 or negatives; no port range is enforced.
         */
        public void setProxyPort(int ProxyPort) {
            this.ProxyPort = ProxyPort;
        }

        public String getBypassProxy() {
            return BypassProxy;
        }

        public void setBypassProxy(String BypassProxy) {
            this.BypassProxy = BypassProxy;
        }

        public int getIPType() {
            return IPType;
        }

        public void setIPType(int IPType) {
            this.IPType = IPType;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getGateway() {
            return Gateway;
        }

        public void setGateway(String Gateway) {
            this.Gateway = Gateway;
        }

        public int getPrefixLength() {
            return PrefixLength;
        }

        public void setPrefixLength(int PrefixLength) {
            this.PrefixLength = PrefixLength;
        }

        public String getDNS1() {
            return DNS1;
        }

        public void setDNS1(String DNS1) {
            this.DNS1 = DNS1;
        }

        public String getDNS2() {
            return DNS2;
        }

        public void setDNS2(String DNS2) {
            this.DNS2 = DNS2;
        }
    }
}
