/*
 * Checks and requests runtime permissions and drives the round trip for the overlay (draw over
 * other apps) permission. requestAlertWindowPermission opens the system settings screen with
 * REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION. The activity's onActivityResult must then pass
 * its arguments to onActivityResultAlertWindowPermission, which restarts MainActivity when that
 * code comes back. Failures are logged and become false or a silent return.
 */
package sw.programme.device.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.List;

import sw.programme.device.PermissionExInfo;
import sw.programme.wmdsagent.MainActivity;

/**
 * 权限帮助 类
 *
 * <b> <uses-permission android:name="android.permission.SYSTEM_ALERT_WINDOW" />
 * <uses-permission android:name="android.permission.WRITE_SETTINGS" />
 * <uses-permission android:name="android.permission.SYSTEM_OVERLAY_WINDOW"
 * /></b>
 */
public class PermissionHelper {
    private static final String TAG = "WMDSAgent/PermissionHelper";
    // 请求权限结果
    public static final int REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION = 103;

    /**
     * A thrown exception, for example from a null argument, is logged and reported as not granted.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            int result = ActivityCompat.checkSelfPermission(context, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            Log.e(TAG, "checkSelfPermission(context=" + context + ",permission=" + permission + ") error!! return false", ex);
        }
        return false;
    }

    /**
     * 请求权限
     *
     * @param activity       活动
     * @param permissionList 权限描表
     *                       {@link android.Manifest.permission}
     * @param requestCode    请求码
     */
    public static void requestPermissions(Activity activity, List<String> permissionList, int requestCode) {
        // A null list requests nothing, while an empty list is still passed on as an empty array.
        if (permissionList == null) return;
        try {
            int size = permissionList.size();
            String[] permissionArr = new String[size];
            for (int i = 0; i < size; i++) {
                permissionArr[i] = permissionList.get(i);
            }
            // The answer arrives later in the activity's onRequestPermissionsResult under
            // requestCode, not here.
            ActivityCompat.requestPermissions(activity, permissionArr, requestCode);

        } catch (Exception e) {
            Log.e(TAG, "requestPermissions(activity=" + activity + ",permissionList=" + permissionList + ",requestCode=" + requestCode + ") error!!", e);
        }
    }

    //region alert window

    public static boolean requestAlertWindowPermission(Activity activity) {
        if (activity == null) {
            Log.d(TAG, "No activity is on requestAlertWindowPermission!!");
            return false;
        }

        // False is returned both when the permission is already held and when the request cannot
        // be made, so false does not mean denied.
        if (PermissionExInfo.canSystemAlertWindowAndSettings(activity)) return false;
        try {

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // True only means the settings screen was opened; the user's choice arrives when the
            // activity result returns.
            activity.startActivityForResult(intent, REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION);
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "Can not requestAlertWindowPermission error!! return false", ex);
            return false;
        }
    }

    public static void onActivityResultAlertWindowPermission(Activity activity, int requestCode, int resultCode,Intent data) {
        if (requestCode != REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION) {
            Log.d(TAG, "Not requestCode is on onActivityResultAlertWindowPermission(activity=" + activity + ",requestCode=" + requestCode + ")");
            return;
        }

        if (activity == null) {
            Log.d(TAG, "No activity is on onActivityResultAlertWindowPermission!!");
            return;
        }

        try {
            // resultCode and data are not read, so the activity restarts whether or not the user
            // granted the permission; finish only schedules the close, so this activity can still
            // start MainActivity.
            activity.finish();
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
        } catch (Exception ex) {
            Log.e(TAG, "The ex is on onActivityResultAlertAppNotification(activity=" + activity + ",requestCode=" + requestCode + ") error!!", ex);
        }
    }

    //endregion
}
