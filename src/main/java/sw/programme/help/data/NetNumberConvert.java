/*
 * Reverses the byte order of an array into a new array, which ByteArrayNetHelper uses to swap
 * between big-endian and little-endian layouts.
 */
package sw.programme.help.data;

import android.util.Log;

/**
 * 網路資料轉換類別
 * 
 */
public class NetNumberConvert {

    /**
     * TAG
     */
    private static final String TAG = "WMDSAgent/NetNumberConvert";

    /**
     * 反轉位元組順序
     * 
     * @param data
     *            位元組陣列資料
     * @return 反轉後之位元組陣列
     */
    public static byte[] lastOut(byte[] data) {
        try {
            // Null or empty input is returned as the same reference; otherwise {1, 2, 3} becomes a
            // fresh {3, 2, 1}.
            if ((data == null) || (data.length <= 0)) {
                return data;
            }

            byte[] rdata = new byte[data.length];
            int index = 0;
            for (int i = (data.length - 1); i >= 0; i--) {
                rdata[index] = data[i];
                index++;
            }
            return rdata;

        } catch (Exception ex) {
            Log.w(TAG, "lastOut(data) error!! return null", ex);
        }
        return null;
    }
}
