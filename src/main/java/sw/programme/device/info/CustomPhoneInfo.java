/*
 * Holds the IMEI and IMSI strings, both starting as "".
 */
package sw.programme.device.info;

public class CustomPhoneInfo {
    public String IMEI = "";
    public String IMSI = "";
}
