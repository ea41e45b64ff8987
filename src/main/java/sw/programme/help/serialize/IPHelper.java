package sw.programme.help.serialize;

import android.util.Log;

public class IPHelper {

    /************************ Field ****************************/

    private static final String TAG = "WMDSAgent/" + IPHelper.class.getSimpleName();

    /************************ Method ****************************/

    /**
     * 驗證是否為 IPString
     *
     * @param ipString
     * @return
     */
    public static boolean isIP(String ipString) {
        if (ipString == null || ipString.isEmpty()) return false;

        try {
            int[] ip = toIP(ipString);
            // toIP only returns null or a four-element array, so this is true exactly when toIP
            // returns non-null.
            boolean isIP = (ip != null && ip.length == 4);
            return isIP;
        } catch (Exception ex) {
            Log.w(TAG, "isIP(ipString=" + ipString + ") error!! return false", ex);
            return false;
        }
    }

    /**
     * 將 [IPString] 轉為 [整數IP] 並回傳
     *
     * @param ipString
     * @return
     */
    public static int[] toIP(String ipString) {
        if (ipString == null || ipString.isEmpty()) {
            Log.d(TAG, "No ipString is on toIP(ipString=" + ipString + ")");
            return null;
        }

        try {
            // Parts after the fourth are ignored, so "1.2.3.4.5" gives [1,2,3,4]. Fewer than four
            // parts, e.g. "10.0.1", throw an index error that the catch turns into null.
            String[] temp = ipString.split("\\.");
            int[] inputIP = new int[]{
                    Integer.parseInt(temp[0]),
                    Integer.parseInt(temp[1]),
                    Integer.parseInt(temp[2]),
                    Integer.parseInt(temp[3]),
            };

            // 略過沒填的IP
            if (inputIP[0] == 0 && inputIP[1] == 0 && inputIP[2] == 0 && inputIP[3] == 0) {
                Log.d(TAG, "Not ip is on toIP(ipString=" + ipString + ")");
                return null;
            }

            Log.d(TAG, "Get " + ipString);
            return inputIP;
        } catch (Exception ex) {
            Log.d(TAG, "No ip is on toIP(ipString=" + ipString + ") error!! return null", ex);
            return null;
        }
    }
}
