/*
 * Turns dates, booleans, numbers, byte arrays and char arrays into text, and splits or slices
 * strings, for callers that want a fallback value instead of an exception. Byte arrays are read as
 * UTF-8. When that decoding fails, toPrintString renders the raw bytes for the log message.
 * splitString collects its pieces in an ArrayList and hands them to toStringArray. Failures are
 * logged under TAG and answered with the caller's default or with null rather than thrown.
 */
package sw.programme.help;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 字串處理類別
 * 
 */
public class StringHelper {

    /**
     * TAG
     */
    private static final String TAG = "WMDSAgent/StringHelper";

    // ----------------表示字串----------------
    /**
     * 將日期內容轉換成字串 如內容為null則回傳defValue
     * 
     * @param value
     *            日期資料
     * @param defValue
     *            預設資料
     * @return String 資料
     */
    public static String toString(Date value, String defValue) {
        String result;

        // The date is formatted by DateHelper; whenever that yields null, defValue is returned in
        // its place.
        result = DateHelper.toDatetimeString(value);
        if (result == null) {
            return defValue;
        } else {
            return result;
        }

    }

    /**
     * 將布林內容轉換成字串
     * 
     * @param value
     *            布林資料
     * @return String 資料
     */
    public static String toString(boolean value) {
        return String.valueOf(value);
    }

    /**
     * 將int內容轉換成字串 如出現例外事件則回傳defValue
     * 
     * @param value
     *            int資料
     * @param defValue
     *            預設資料
     * @return String 資料
     */
    public static String toString(int value, String defValue) {
        try {
            return String.valueOf(value);
        } catch (Exception ex) {
            Log.e(TAG, "toString(" + value + ") error!! return " + defValue, ex);
        }

        return defValue;
    }

    /**
     * 將double內容轉換成字串 如出現例外事件則回傳defValue
     * 
     * @param value
     *            double資料
     * @param defValue
     *            預設資料
     * @return String 資料
     */
    public static String toString(double value, String defValue) {
        try {
            return String.valueOf(value);
        } catch (Exception ex) {
            Log.w(TAG, "toString(" + value + ") error!! return " + defValue, ex);
        }

        return defValue;
    }

    /**
     * 將位元組陣列內容轉換成字串 如出現例外事件則回傳defValue
     * 
     * @param value
     *            位元組陣列資料
     * @param defValue
     *            預設資料
     * @return String 資料
     */
    public static String toString(byte[] value, String defValue) {
        // Null and zero-length arrays both give defValue, so an empty array never becomes an empty
        // string.
        if (value == null) {
            return defValue;
        } else if (value.length == 0) {
            return defValue;
        }

        try {
            return new String(value, "UTF-8");
        } catch (Exception ex) {
            Log.w(TAG, "toString(" + toPrintString(value) + ") error!! return " + defValue, ex);
        }

        return defValue;
    }

    /**
     * 將char陣列內容轉換成字串 如出現例外事件則回傳defValue
     * 
     * @param value
     *            char陣列資料
     * @param defValue
     *            預設資料
     * @return String 資料
     */
    public static String toString(char[] value, String defValue) {
        // As with the byte overload, a null or empty char array yields defValue instead of an
        // empty string.
        if (value == null) {
            return defValue;
        } else if (value.length == 0) {
            return defValue;
        }

        try {
            return new String(value);
        } catch (Exception ex) {
            Log.w(TAG, "toString(charArray) error!! return " + defValue, ex);
        }

        return defValue;
    }

    /**
     * 轉換成可列印之字串
     * 
     * @param src
     *            位元組陣列資料
     * @return 可列印之字串
     */
    public static String toPrintString(byte[] src) {
        // Null gives the text "null" and an empty array gives "", so log lines stay readable in
        // both cases.
        if (src == null) {
            return "null";
        } else if (src.length == 0) {
            return "";
        }

        try {
            StringBuilder srcStr = new StringBuilder();
            // Each byte is appended as a signed decimal followed by a comma, e.g. {1, -2, 65}
            // builds "1,-2,65," and the final substring drops the trailing comma to give
            // "1,-2,65".
            for (byte value : src) {
                srcStr.append(value);
                srcStr.append(",");
            }

            return srcStr.substring(0, srcStr.length() - 1);
        } catch (Exception ex) {
            Log.w(TAG, "toPrintString(bytes) error!! return null", ex);
            return null;
        }
    }

    // ----------------取值技巧----------------
    /**
     * 取得原資料部分資料
     * 
     * @param data
     *            原資料
     * @param beginIndex
     *            開始索引位
     * @param length
     *            長度
     * @return String 原資料部分資料
     */
    public static String getSubString(String data, int beginIndex, int length) {
        // An invalid start, a non-positive length, null data or empty data all return null before
        // any slicing is attempted.
        if (beginIndex < 0) {
            return null;
        } else if (length <= 0) {
            return null;
        } else if (data == null) {
            return null;
        }

        int endIndex = 0;

        try {
            if (data.length() == 0) {
                return null;
            } else {
                // length counts characters from beginIndex, so data "ABCDEF" with beginIndex 2 and
                // length 3 gives endIndex 5 and returns "CDE"; if endIndex runs past the end,
                // substring throws and null is returned.
                endIndex = beginIndex + length;

                return data.substring(beginIndex, endIndex);
            }
        } catch (Exception ex) {
            Log.e(TAG, data + ".substring(start=" + beginIndex + ",end=" + endIndex
                    + ") error!! return null", ex);
            return null;
        }

    }

    /**
     * True for null or "".
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // ----------------常用技巧----------------
    /**
     * 分割字串
     * 
     * @param data
     *            內容
     * @param regularExpression
     *            分隔字串
     * 
     * @return 分割後之資料
     */
    public static String[] splitString(String data, String regularExpression) {
        // Null data gives null, while a null separator returns a one-element array holding the
        // whole input.
        if (data == null) {
            return null;
        } else if (regularExpression == null) {
            String[] result = new String[1];
            result[0] = data;
            return result;
        }

        int endIndex = 0;
        ArrayList<String> list = new ArrayList<String>();
        String tmpData = data;
        try {
            do {
                // The separator is matched as literal text with indexOf, not as a regular
                // expression; each pass keeps the text before the next match and continues with
                // the rest after it.
                endIndex = tmpData.indexOf(regularExpression);
                if (endIndex >= 0) {
                    int tmpBeginIndex = 0;
                    list.add(tmpData.substring(tmpBeginIndex, endIndex));

                    tmpBeginIndex = endIndex + regularExpression.length();
                    if (tmpData.length() < tmpBeginIndex) {
                        tmpBeginIndex = tmpData.length();
                    }
                    // Tracing "a,,b" with ",": the first pass adds "a" and leaves ",b", the second
                    // adds "" and leaves "b", and then no match ends the loop.
                    tmpData = tmpData.substring(tmpBeginIndex);
                }
            } while (endIndex >= 0);
        } catch (Exception ex) {
            Log.w(TAG, "splitString(data=" + data + ",regularExpression=" + regularExpression
                    + ") error!!", ex);
        }

        // The remainder after the last separator is always appended, so empty pieces are kept:
        // "a," yields {"a", ""}, and input without a separator yields a single element.
        list.add(tmpData);
        return toStringArray(list);
    }

    /**
     * 轉換成字串陣列
     * 
     * @param value
     *            字串集合
     * @return 字串陣列
     */
    public static String[] toStringArray(ArrayList<String> value) {
        // Null stays null and an empty list gives a zero-length array; otherwise elements are
        // copied in iteration order.
        if (value == null) {
            return null;
        } else if (value.size() == 0) {
            return new String[0];
        }

        try {
            String[] result = new String[value.size()];
            int index = 0;
            Iterator<String> iterator = value.iterator();
            while (iterator.hasNext()) {
                result[index] = iterator.next();
                index++;
            }
            return result;
        } catch (Exception ex) {
            Log.w(TAG, "toStringArray(list=" + value + ") error!! return null", ex);
        }

        return null;
    }
}
