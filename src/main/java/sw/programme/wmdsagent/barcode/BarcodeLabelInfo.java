/*
 * Defines the marker strings of the label format and the alphabets for its one-character header
 * fields. Index and count characters come from a 36-character alphabet of digits then capital
 * letters, so each stands for a value from 0 to 35. Type characters are capital letters only. The
 * static helpers map between a value and its character and test whether a string belongs to an
 * alphabet.
 */
package sw.programme.wmdsagent.barcode;

import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class BarcodeLabelInfo {

    /************************ Field ****************************/

    private static final String TAG = "WMDSAgent/" + BarcodeLabelInfo.class.getSimpleName();

    /************************ Barcode Label ****************************/

    public static final String SOH = "##";
    public static final String RS = "#";

    public static final String ETX = "^^";
    public static final String SUB = ";";

    /************************ Constant ****************************/

    private static final String _INDEX_DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final String _TYPE_DATA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /************************ Static Method ****************************/

    /**
     * 取得 [index] 的對應字串
     *
     * @param index
     * @return
     */
    public static String getIndexString(int index) {
        try {
            // Picks the one character at position index, e.g. 10 gives "A". Any exception from
            // getSubString is logged and gives null.
            return StringHelper.getSubString(_INDEX_DATA, index, 1);
        } catch (Exception ex) {
            LogHelper.e(TAG, "getSubString(data=" + _INDEX_DATA + ", index=" + index + ", len=1) error!! return null", ex);
            return null;
        }
    }

    /**
     * 取得 [indexString] 的字串 index
     *
     * @param indexString
     * @return
     */
    public static int getIndexInt(String indexString) {
        if (indexString == null || indexString.isEmpty()) return -1;

        // Only single characters map back. "AB", or a character outside the alphabet, gives -1,
        // while "B" gives 11.
        if (indexString.length() != 1) return -1;

        try {
            return _INDEX_DATA.indexOf(indexString);
        } catch (Exception ex) {
            LogHelper.e(TAG, "getIndexInt(indexString=" + indexString + ") error!!", ex);
            return -1;
        }
    }

    /************************ Judge Method ****************************/

    public static boolean isTypeValue(String value) {
        return isLegalValue(_TYPE_DATA, value);
    }

    public static boolean isCountValue(String value) {
        return isLegalValue(_INDEX_DATA, value);
    }

    public static boolean isIndexValue(String value) {
        return isLegalValue(_INDEX_DATA, value);
    }

    // Private -----------------------------------------------

    /**
     * 是否為合法資料
     *
     * @param data
     * @param value
     * @return
     */
    private static boolean isLegalValue(String data, String value) {
        if (value == null || value.isEmpty()) return false;

        if (data == null || data.isEmpty()) return false;

        // contains accepts any substring, so "AB" passes here although getIndexInt would reject
        // it.
        return data.contains(value);
    }

}
