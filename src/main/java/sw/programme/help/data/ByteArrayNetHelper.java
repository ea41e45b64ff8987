/*
 * Encodes int, long and double values as little-endian byte arrays and decodes them back. Each
 * encoder writes the value with ByteBuffer, whose default order is big-endian, and then reverses
 * the bytes with NetNumberConvert.lastOut. Each decoder reverses first and then reads with
 * ByteBuffer again. Failures are logged and answered with null when encoding or zero when
 * decoding.
 */
package sw.programme.help.data;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Net 位元組資料轉換
 * 
 */
public class ByteArrayNetHelper {

    /**
     * TAG
     */
    private static final String TAG = "WMDSAgent/ByteArrayNetHelper";

    // ------------------------------------------------
    // ----------轉換成位元組陣列----------
    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            整數
     * @return 位元組陣列
     */
    public static byte[] toByteArray(int val) {
        try {
            // For example, 1 is written as {0, 0, 0, 1} and reversed to {1, 0, 0, 0}.
            byte[] tmpByte = ByteBuffer.allocate(4).putInt(val).array();
            return NetNumberConvert.lastOut(tmpByte);
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(value=" + val + ") error!! return null", ex);
        }

        return null;
    }

    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            整數
     * @return 位元組陣列
     */
    public static byte[] toByteArray(long val) {
        try {
            // A long takes eight bytes, so 1L becomes {1, 0, 0, 0, 0, 0, 0, 0}.
            byte[] tmpByte = ByteBuffer.allocate(8).putLong(val).array();
            return NetNumberConvert.lastOut(tmpByte);
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(value=" + val + ") error!! return null", ex);
        }

        return null;
    }

    /**
     * 轉換成位元組陣列
     * 
     * @param val
     *            雙精度數字
     * @return 位元組陣列
     */
    public static byte[] toByteArray(double val) {
        try {
            // The double is stored as its eight IEEE 754 bytes, reversed in the same way as the
            // integer forms.
            byte[] tmpByte = ByteBuffer.allocate(8).putDouble(val).array();
            return NetNumberConvert.lastOut(tmpByte);
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray(value=" + val + ") error!! return null", ex);
        }

        return null;
    }

    // ----------轉換成數字----------
    /**
     * 轉換成數字
     * 
     * @param val
     *            位元組陣列資料
     * @return 數字
     */
    public static int toInt(byte[] val) {
        try {
            if ((val == null) || (val.length == 0)) {
                return 0;
            }

            // Reversing {1, 0, 0, 0} gives {0, 0, 0, 1}, which getInt reads as 1; fewer than four
            // bytes make getInt throw, and the method returns 0.
            byte[] tmpByte = NetNumberConvert.lastOut(val);
            if (tmpByte == null) {
                return 0;
            }

            ByteBuffer buf = ByteBuffer.wrap(tmpByte);
            return buf.getInt();
        } catch (Exception ex) {
            Log.w(TAG, "toInt(byteArray) error!! return 0", ex);
        }

        return 0;
    }

    /**
     * 轉換成數字
     * 
     * @param val
     *            位元組陣列資料
     * @return 數字
     */
    public static long toLong(byte[] val) {
        try {
            if ((val == null) || (val.length == 0)) {
                return 0;
            }

            // At least eight bytes are needed; a shorter array makes getLong throw and 0 is
            // returned, which cannot be told apart from an encoded zero.
            byte[] tmpByte = NetNumberConvert.lastOut(val);
            if (tmpByte == null) {
                return 0;
            }

            ByteBuffer buf = ByteBuffer.wrap(tmpByte);
            return buf.getLong();
        } catch (Exception ex) {
            Log.w(TAG, "toLong(byteArray) error!! return 0", ex);
        }

        return 0;
    }

    /**
     * 轉換成數字
     * 
     * @param val
     *            位元組陣列資料
     * @return 雙精度數字
     */
    public static double toDouble(byte[] val) {
        try {
            if ((val == null) || (val.length == 0)) {
                return 0.0;
            }

            // As with toLong, fewer than eight bytes end in the logged 0.0 result.
            byte[] tmpByte = NetNumberConvert.lastOut(val);
            if (tmpByte == null) {
                return 0.0;
            }

            ByteBuffer buf = ByteBuffer.wrap(tmpByte);
            return buf.getDouble();
        } catch (Exception ex) {
            Log.w(TAG, "toDouble(byteArray) error!! return 0", ex);
        }

        return 0.0;
    }

}
