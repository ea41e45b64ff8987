/*
 * Reports whether the app is running for the first time, using a private SharedPreferences flag
 * that the first call flips to false, so true is returned only once per install.
 */
package sw.programme.wmdsagent.help;

import android.content.Context;
import android.content.SharedPreferences;

import sw.programme.wmdsagent.help.log.LogHelper;

public class ActionHelper {
    private static final String TAG = "WMDSAgent/ActionHelper";
    private static final String KEY_PREFS_FIRST_LAUNCH = "first_launch";

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function

    /**
     처음으로 실행된 패키지 판별

     @param  context - Context
     @return boolean - 처음으로 실행된 패키지 유무( true: 처음으로 실행된 패키지/false: 이전에 실행된 패키지 )
     */
    public static boolean isPackageFirstLaunch(Context context) {
        if (context == null) {
            LogHelper.d(TAG, "No context is on isPackageFirstLaunch(context=null)");
            return false;
        }

        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS_FIRST_LAUNCH, Context.MODE_PRIVATE);
        if (prefs == null) {
            LogHelper.d(TAG, "No sharedPreferences is on isPackageFirstLaunch(context=" + context + ")");
            return false;
        }

        // The default true applies only while the key is absent, so the very first call sees true
        // and every later call sees the stored false.
        boolean nFirstLaunch = prefs.getBoolean(KEY_PREFS_FIRST_LAUNCH, true);

        if (nFirstLaunch) {
            // Disable next launch
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(KEY_PREFS_FIRST_LAUNCH, false);
            // apply writes to disk in the background but updates the in-memory value at once, so a
            // second call right after still returns false.
            editor.apply();

            return true;
        }

        return false;
    }
}
