package sw.programme.adc.declare;

public class WirelessManager {
    public boolean WiFi = false;
    public boolean Bluetooth = false;
    public boolean Cellular = false;
    public boolean NFC = false;
}
