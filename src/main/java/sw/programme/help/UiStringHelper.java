/*
 * Maps a boolean to one of two string resources, R.string.allow for true and R.string.deny
 * otherwise, looked up through the supplied Context.
 */
package sw.programme.help;

import android.content.Context;
import android.util.Log;

import sw.programme.wmdsagent.R;

public class UiStringHelper {
    /**
     * TAG
     */
    private static final String TAG = "WMDSAgent/UiStringHelper";

    // ----------------表示字串----------------

    /**
     * 將布林內容轉換成字串
     * 
     * @param context
     *            context
     * @param value
     *            布林資料
     * @return String 資料
     */
    public static String toString(Context context, boolean value) {
        // A null context or any exception from the resource lookup gives an empty string rather
        // than an exception.
        if (context == null) {
            Log.d(TAG, "No context is on toString(context=null,value=" + value + ")");
            return "";
        }

        try {
            if (value == true) {
                return context.getString(R.string.allow);
            }

            return context.getString(R.string.deny);
        } catch (Exception ex) {
            Log.w(TAG, "toString(context=" + context + ",value=" + value + ") error!! return empty",
                    ex);
            return "";
        }
    }
}
