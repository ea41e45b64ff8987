/*
 * Holds the one-letter codes "W" and "S" that are used as label kinds.
 */
package sw.programme.barcode.info;

public class BarcodeLibInfo
{
    public static final String WMDS_LABEL_WIFI   = "W";
    public static final String WMDS_LABEL_SERVER = "S";
}
