/*
 * Defines two one-letter label codes, "W" and "S", as shared public constants.
 */
package sw.programme.wmdsagent.barcode;

public class BarcodeLibInfo {
    /************************ BarcodeWifiInfo ****************************/

    public static final String WMDS_LABEL_WIFI = "W";

    /************************ BarcodeServerInfo ****************************/

    public static final String WMDS_LABEL_SERVER = "S";
}
