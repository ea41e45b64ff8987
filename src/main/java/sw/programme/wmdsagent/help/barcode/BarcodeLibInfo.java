/*
 * Type characters that a label's Type position may hold.
 */
package sw.programme.wmdsagent.help.barcode;

public class BarcodeLibInfo {
    /**
     * 類型-WMDS伺服器
     */
    public static final String WMDS_LABEL_SERVER = "S";
    /**
     * 類型-WIFI
     */
    public static final String WMDS_LABEL_WIFI = "W";
}
