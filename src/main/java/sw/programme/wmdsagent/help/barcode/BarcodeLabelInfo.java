/*
 * Defines the framing markers of a label and the character alphabets for its Type, Count and Index
 * positions. It converts between one-character codes and their positions in the Index alphabet,
 * and tests whether a string belongs to an alphabet. The reader helper uses the markers to cut a
 * label into segments and these checks to validate and decode each segment's three header
 * characters.
 */
package sw.programme.wmdsagent.help.barcode;

import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class BarcodeLabelInfo {
    public static final String SOH = "##";
    public static final String ETX = "^^";
    public static final String RS = "#";
    public static final String SUB = ";";

    private static final String _TAG = "WMDSAgent/BarcodeLabelInfo";
    /**
     * The Type position takes one uppercase letter A to Z only; digits are not accepted there.
     */
    private static final String _TYPE_DATA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";//Type
    /**
     * Count and Index share this 36-character alphabet, so a code's value is its position: '0' to
     * '9' give 0 to 9 and 'A' to 'Z' give 10 to 35.
     */
    private static final String _INDEX_DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";//Index and Count

    /**
     * 依指定之 Index(索引值) 取得其索引字串值
     *
     * @param index Index值
     * @return String 索引值對應之字串
     */
    public static String getIndexString(int index) {
        String result = null;

        try {
            // Takes the character at that position, so index 10 yields "A"; if getSubString
            // throws, null is returned.
            result = StringHelper.getSubString(_INDEX_DATA, index, 1);
        } catch (Exception ex) {
            LogHelper.e(_TAG, "getSubString(data=" + _INDEX_DATA + ", index=" + index + ", len=1) error!! return null", ex);
        }

        return result;
    }

    /**
     * 依指定之字串取得其 Index(索引值)
     *
     * @param indexString 索引值的字串
     * @return int Index 值
     */
    public static int getIndexInt(String indexString) {
        int result = -1;

        if (indexString == null || indexString.isEmpty()) {
            return result;
        }

        // Only a single character can be a code, so "10" gives -1 rather than a two-digit value.
        if (indexString.length() != 1) {
            return result;
        }

        try {
            // indexOf is case-sensitive, so "A" gives 10 while "a" or any character outside the
            // alphabet gives -1.
            result = _INDEX_DATA.indexOf(indexString);
        } catch (Exception ex) {
            LogHelper.e(_TAG, "getIndexInt(indexString=" + indexString + ") error!!", ex);
        }

        return result;
    }

    /**
     * 是否為合法的 Type 值
     */
    public static boolean isTypeValue(String value) {
        return isLegalValue(_TYPE_DATA, value);
    }

    /**
     * 是否為合法的 Count 值
     */
    public static boolean isCountValue(String value) {
        return isLegalValue(_INDEX_DATA, value);
    }

    /**
     * 是否為合法的 Index 值
     */
    public static boolean isIndexValue(String value) {
        return isLegalValue(_INDEX_DATA, value);
    }

    /**
     * 是否為合法的值
     */
    private static boolean isLegalValue(String source, String value) {
        if (source == null || source.isEmpty()) {
            return false;
        }

        if (value == null || value.isEmpty()) {
            return false;
        }

        // Matches value as a substring of the alphabet; a null or empty value has already been
        // rejected above.
        return source.indexOf(value) >= 0;
    }

}
