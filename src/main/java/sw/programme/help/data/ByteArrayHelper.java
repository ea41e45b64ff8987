/*
 * Converts booleans, strings, char arrays and dates to and from byte arrays, and joins, slices and
 * resizes byte arrays. Text is encoded as UTF-8, and dates are written and read as text through
 * DateHelper. Booleans are a single byte: 1 for true and 0 for false. Failures are logged under
 * TAG and reported as null, false or the unchanged source instead of being thrown.
 */
package sw.programme.help.data;

import android.util.Log;

import java.util.Date;

import sw.programme.help.DateHelper;
import sw.programme.help.StringHelper;

/**
 * 位元組陣列資料處理類別
 * 
 */
public class ByteArrayHelper {

    /**
     * 資料開始
     */
    public static final String DATA_BEGIN = "[BEGIN]";

    /**
     * 資料結束
     */
    public static final String DATA_END = "[END]";

    /**
     * TAG
     */
    private static final String TAG = "WMDSAgent/ByteArrayHelper";

    // ------------------------------------------------
    /**
     * 位元組陣列轉換
     * 
     * @param val
     *            位元組陣列資料
     * @return boolean
     */
    public static boolean toBoolean(byte[] val) {
        try {
            if (val == null) {
                return false;
            } else if (val.length == 0) {
                return false;
            }

            // Only the first byte is examined and only the value 1 means true, so {1, 0} gives
            // true while {2} gives false.
            if (val[0] == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            Log.w(TAG, "toBoolean(byteArray) error!! return false", ex);
        }

        return false;
    }

    /**
     * 轉換成日期
     * 
     * @param val
     *            位元組陣列資料
     * @return 日期
     */
    public static Date toDate(byte[] val) {
        try {
            if (val == null) {
                return null;
            } else if (val.length == 0) {
                return null;
            }

            // The bytes are decoded as UTF-8 with a null default, so input that cannot be decoded
            // stops here with null before DateHelper parses the text.
            String str = StringHelper.toString(val, null);
            if (str == null) {
                return null;
            } else if (str.isEmpty()) {
                return null;
            }

            return DateHelper.toDatetime(str);
        } catch (Exception ex) {
            Log.w(TAG, "toDate(byteArray) error!! return null", ex);
        }

        return null;
    }

    /**
     * 位元組陣列轉換
     * 
     * @param val
     *            布林資料
     * @return 位元組陣列
     */
    public static byte[] toByteArray(boolean val) {
        try {
            if (val) {
                return new byte[] {
                    1
                };
            } else {
                return new byte[] {
                    0
                };
            }
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(value=" + val + ") error!! return null", ex);
        }

        return null;
    }

    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            字串資料
     * @return 位元組陣列
     */
    public static byte[] toByteArray(String val) {
        try {
            if (val == null) {
                return null;
            } else if (val.isEmpty() == true) {
                return null;
            }

            return val.getBytes("UTF-8");
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(str=" + val + ") error!! return null", ex);
        }

        return null;
    }

    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            字元陣列資料
     * @return 位元組陣列
     */
    public static byte[] toByteArray(char[] val) {
        if (val == null) {
            return null;
        }

        try {
            return toByteArray(new String(val));
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(char[] value) error!! return null", ex);
        }

        return null;
    }

    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            日期資料
     * @return 位元組陣列
     */
    public static byte[] toByteArray(Date val) {
        if (val == null) {
            return null;
        }

        try {
            return toByteArray(DateHelper.toDatetimeString(val));
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(Date value) error!! return null", ex);
        }

        return null;
    }

    // ----------------合併位元組陣列----------------
    /**
     * 合併位元組陣列資料
     * 
     * @param src
     *            , 來源
     * @param dst
     *            , 目的
     * @return 位元組陣列
     */
    public static byte[] merge(byte[] src, byte[] dst) {
        try {
            // A null or empty dst returns src itself, and a null or empty src returns dst itself,
            // so in those cases no new array is made and the caller shares the argument's array.
            if (dst == null) {
                return src;
            } else if (dst.length == 0) {
                return src;
            } else if ((src == null) || (src.length == 0)) {
                return dst;
            }

            // Otherwise the whole of dst is appended, e.g. src {1, 2} and dst {3} give {1, 2, 3}.
            return merge(src, dst, dst.length);
        } catch (Exception ex) {
            src = null;
            Log.w(TAG, "append(src,dst) error!! return null", ex);
        }

        return src;
    }

    /**
     * 合併位元組陣列資料
     * 
     * @param src
     *            , 來源
     * @param dst
     *            , 目的
     * @param dstLength
     *            , 收集資料空間
     * @return 位元組陣列
     */
    public static byte[] merge(byte[] src, byte[] dst, int dstLength) {
        // Only the first dstLength bytes of dst are appended, so dstLength acts as the count of
        // valid bytes in dst.
        if (dstLength <= 0) {
            return src;
        }

        try {
            if (dst == null) {
                return src;
            } else if (dst.length == 0) {
                return src;
            } else if ((src == null) || (src.length == 0)) {
                // With no src, the result is a copy of the first dstLength bytes of dst, made by
                // reSize.
                byte[] map = ByteArrayHelper.reSize(dst, dstLength);
                return map;
            }

            // Example: src {1, 2}, dst {7, 8, 9} and dstLength 2 give newLength 4 and the result
            // {1, 2, 7, 8}; a dstLength larger than dst.length makes the copy throw, and null is
            // returned.
            int newLength = src.length + dstLength;
            byte[] result = new byte[newLength];

            System.arraycopy(src, 0, result, 0, src.length);
            System.arraycopy(dst, 0, result, src.length, dstLength);

            return result;
        } catch (Exception ex) {
            src = null;
            Log.w(TAG, "append(src=" + "" + ",dst" + ",src_length=" + dstLength + ") error!! return null",
                    ex);
        }

        return src;
    }

    // ----------------取值技巧----------------
    /**
     * 取得所需資料
     * 
     * @param src
     *            , 來源
     * @param srcIndex
     *            , 來源索引值
     * @param srcLength
     *            , 長度
     * @return 位元組陣列
     */
    public static byte[] get(byte[] src, int srcIndex, int srcLength) {
        // A null source or a non-positive length gives an empty array and a negative index is
        // moved to 0, but a range past the end of src makes arraycopy throw and null is returned.
        if (src == null) {
            return new byte[0];
        } else if (srcLength <= 0) {
            return new byte[0];
        } else if (srcIndex < 0) {
            srcIndex = 0;
        }

        try {
            Log.d(TAG, "get(src,src_index=" + srcIndex + ",src_length=" + srcLength + ")");
            Log.d(TAG, "src.length=" + src.length);
            Log.d(TAG, "new byte[" + srcLength + "]");
            byte[] result = new byte[srcLength];
            Log.d(TAG, "arraycopy(src,src_index=" + srcIndex + ",dst,dsk_index=0,dsk_length=" + srcLength
                    + ")");
            // Copies srcLength bytes starting at srcIndex, e.g. src {5, 6, 7, 8} with index 1 and
            // length 2 gives {6, 7}.
            System.arraycopy(src, srcIndex, result, 0, srcLength);
            Log.d(TAG, "arraycopy.dst=" + StringHelper.toPrintString(result));
            return result;
        } catch (Exception ex) {

            Log.w(TAG, "get(src,src_index=" + srcIndex + ",src_length=" + srcLength
                    + ") error!! return null", ex);
            return null;
        }

    }

    // ------------------------------------------------
    /**
     * 重定資料大小
     * 
     * @param src
     *            來源
     * @param newLength
     *            新長度
     * @return 位元組陣列
     */
    public static byte[] reSize(byte[] src, int newLength) {
        // Null src gives null, while an empty src or a newLength of 0 returns src unchanged.
        if (src == null) {
            return null;
        } else if (src.length == 0) {
            return src;
        } else if (newLength == 0) {
            return src;
        }

        try {
            // Only the first newLength bytes are kept, so {1, 2, 3} resized to 2 gives {1, 2}; a
            // newLength larger than src, or a negative one, makes the allocation or copy throw and
            // yields null.
            byte[] result = new byte[newLength];
            System.arraycopy(src, 0, result, 0, newLength);

            return result;
        } catch (Exception ex) {
            Log.w(TAG, "reSize(src,length=" + newLength + ") error!! return null", ex);
        }

        return null;
    }
}
