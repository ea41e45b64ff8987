/*
 * Validates and converts the single-character type, count and index fields of a barcode label, and
 * holds the delimiter strings used in that label text. Count and index values share one alphabet
 * of digits followed by uppercase letters, so a number maps to a character and back:
 * getIndexString turns a position into its character and getIndexInt reverses it. Type values may
 * only be letters.
 */
package sw.programme.barcode.info;

import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class BarcodeLabelInfo
{
    private static final String TAG = "WMDSAgent/BarcodeLabelInfo";

    /**
     * Start Of Heading
     */
    public static final String SOH = "##";
    /**
     * End OF Text
     */
    public static final String ETX = "^^";
    /**
     * Record Separator
     */
    public static final String RS = "#"; // Record	Separator
    /**
     * SUBstitute
     */
    public static final String SUB = ";"; // SUBstitute

    /**
     * Each character's position is its numeric value: '0'-'9' give 0-9 and 'A'-'Z' give 10-35, so
     * 36 values in all.
     */
    private static final String _INDEX_DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String _TYPE_DATA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static boolean isTypeValue(String value)
    {
        return isLegalValue(_TYPE_DATA, value);
    }

    public static boolean isCountValue(String value)
    {
        return isLegalValue(_INDEX_DATA, value);
    }

    public static boolean isIndexValue(String value)
    {
        return isLegalValue(_INDEX_DATA, value);
    }

    private static boolean isLegalValue(String data, String value)
    {
        if (data == null || data.isEmpty())
        {
            return false;
        }
        if (value == null || value.isEmpty())
        {
            return false;
        }

        // This is a substring test, not a per-character one, so "AB" also passes because it
        // appears contiguously, while "BA" does not.
        return data.contains(value);
    }

    public static String getIndexString(int index)
    {
        String rtnValue = null;
        try
        {
            rtnValue = StringHelper.getSubString(_INDEX_DATA, index, 1);
        }
        catch (Exception ex)
        {
            LogHelper.w(TAG, "getSubString(data=" + _INDEX_DATA + ", index=" + index + ", len=" + 1 + ") error!! return null",
                        ex);
        }

        return rtnValue;
    }

    public static int getIndexInt(String indexString)
    {
        int index = -1;
        if (indexString == null || indexString.isEmpty())
        {
            return index;
        }
        // Only single characters are mapped, so "10" returns -1 rather than being read as 1
        // followed by 0.
        if (indexString.length() != 1)
        {
            return index;
        }

        try
        {
            // indexOf gives the position, for example "A" gives 10 and "Z" gives 35, while a
            // lowercase letter or any other character gives -1.
            index = _INDEX_DATA.indexOf(indexString);
        }
        catch (Exception ex)
        {
            LogHelper.w(TAG, "getIndexInt(indexString=" + indexString + ") error!!", ex);
            index = -1;
        }

        return index;

    }
}
