/*
 * Wraps Android permission checks and requests for writing external storage and for drawing
 * overlay windows. Each check first calls shouldAskPermission, so on API 22 and below both checks
 * report granted without touching the platform. For overlays, requestAlertWindowPermission opens
 * the system overlay settings page with request code 103. The activity's onActivityResult is
 * expected to pass that result to onActivityResultAlertWindowPermission, which finishes the caller
 * and starts MainActivity again. Exceptions from the platform calls are logged and turned into a
 * false or no-op result rather than rethrown.
 */
package sw.programme.help.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import java.util.List;

import sw.programme.wmdsagent.MainActivity;

/**
 * 处理权限的对象
 */
public class PermissionHelper {
    private static String TAG = "PermissionHelper";

    /**
     * True only above API 22 (Lollipop MR1), the releases where dangerous permissions are granted
     * at run time. The other checks return true immediately when this is false.
     */
    public static boolean shouldAskPermission(){

        // 机器的SDK的版本>22的时候：指支持手机动态权限，
       return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);

   }

    /**
     * 检查权限问题
     * @param context       目标应用
     * @param permission    检查的权限
     * @return true 已经取得权限
     */
    public static boolean checkSelfPermission(Context context ,String permission){

        // Any exception thrown by the check is logged and reported as not granted instead of
        // propagating.
        int result;
        try {
          result = ActivityCompat.checkSelfPermission(context, permission);
        } catch (Exception Ex) {
            Log.e(TAG, "checkSelfPermission(context=" + context + ",permission=" + permission + ") Error!!", Ex);
            return false;
        }
        // ActivityCompat returns PackageManager.PERMISSION_GRANTED, which is 0, when the
        // permission is held. PERMISSION_DENIED (-1) or any other value yields false.
        return(result == 0);
    }

    /**
     * Copies the list into the String array ActivityCompat needs, keeping the same order. A null
     * list is ignored, while an empty list is still passed on. The user's answer arrives later in
     * the activity's onRequestPermissionsResult with the same requestCode.
     */
    public static void  requestPermissions(Activity activity, List<String> permissionList, int requestCode){
        //Android 6.0+ run-time permisson check
        if(permissionList == null)
        {
            return;
        }
        try {
            int len = permissionList.size();
            String[] permissionStrArray = new String[len];
            for(int i=0;i<len;i++){
                permissionStrArray[i] = permissionList.get(i);
            }
            ActivityCompat.requestPermissions(activity,permissionStrArray,requestCode);
        } catch (Exception Ex) {
            Log.e(TAG,
                    "requestPermissions(activity=" + activity + ",permissionList=" + permissionList
                            + ",requestCode=" + requestCode + ") Error!!", Ex);
        }
    }

    /**
     * 检查App是否可以有读写sdcard文件的权限（WRITE_EXTERNAL_STORAGE）
     * @param context to use/
     * @return true is OK
     */
    public static boolean canWriteFile(Context context) {
        //>>>>>>>  Android 6.0 以下 版本
        if(!PermissionHelper.shouldAskPermission()){
            // On releases without runtime permissions the install-time grant is assumed, so no
            // context is needed.
            return true;
        }

        if(context == null) {
            Log.d(TAG, "No context is on canWriteFile()");
            return false;
        }

        final String LAYOUT_SETTINGS = "android.permission.WRITE_EXTERNAL_STORAGE";

        boolean retVal = false;

        try {
            retVal = checkSelfPermission
                    (context,
                        LAYOUT_SETTINGS
                    );
            if (!retVal) {
                Log.i(TAG, "No permission:" + LAYOUT_SETTINGS);
            }

        } catch(Exception ex) {
            Log.w(TAG, "Can not check Permission:"+LAYOUT_SETTINGS, ex);
            return false;
        }

        return retVal;
    }

    /**
     * 检查App是否可以有显示悬浮窗的权限
     * @param context to use
     * @return true is OK
     */
    public static boolean canSystemAlertWindowAndSettings(Context context) {
        //>>>>>>>  Android 6.0 以下 版本
        if(!PermissionHelper.shouldAskPermission()){
            return true;
        }

        if(context == null) {
            Log.d(TAG, "No context is on canSystemAlertWindowAndSettings()");
            return false;
        }

        final String LAYOUT_SETTINGS = "android.permission.WRITE_EXTERNAL_STORAGE";

        boolean retVal = true;


            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {    //Android6.0  版本之后的支持
                // canDrawOverlays reflects the user's toggle on the overlay settings page. This
                // permission is not granted through the runtime dialog, so checkSelfPermission is
                // not used for it.
                retVal = Settings.canDrawOverlays(context);
                if (!retVal) {
                    Log.i(TAG, "No permission:" + LAYOUT_SETTINGS);
                }
            }
        return retVal;
    }

    /**
     * Ties the overlay settings launch to onActivityResultAlertWindowPermission. Results carrying
     * any other request code are ignored there.
     */
    public static final int REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION = 103;

    /**
     * Returns false both when the overlay permission is already held and when launching fails.
     * True means only that the settings page was opened and a result will come back with request
     * code 103.
     */
    public static boolean requestAlertWindowPermission(Activity activity) {
        if(activity == null) {
            Log.d(TAG, "No activity is on requestAlertWindowPermission!!");
            return false;
        }

        boolean retVal = canSystemAlertWindowAndSettings(activity);
        if(retVal) {
            return false;
        }

        try {
            // >>>>>>>  Android 6.0 版本后要求开启允许弹窗注册
            Intent requestIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI makes the settings page open on this app's own entry instead of the
            // list of all apps.
            Uri packageUri= Uri.parse("package:"+activity.getPackageName());     // 生成应用专用的uri
            requestIntent.setData(packageUri);
            activity.startActivityForResult(requestIntent, REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION);

            return true;

        } catch(Exception ex) {
            Log.e(TAG, "Can not requestAlertWindowPermission Error!!", ex);
        }

        return false;
    }

    public static void onActivityResultAlertWindowPermission(
            Activity activity,
            int requestCode,
            int resultCode,
            Intent intent) {

        // Checking the request code first lets a caller forward every onActivityResult here;
        // results that belong to other requests return untouched.
        if(requestCode != REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION) {
            Log.d(TAG, "Not requestCode is on onActivityResultAlertWindowPermission(activity=" + activity
                    + ",requestCode=" + requestCode + ")");
            return;
        }

        if (activity == null) {
            Log.d(TAG, "No activity is on onActivityResultAlertWindowPermission!!");
            return;
        }

        // resultCode and intent are not read, so the restart happens whether or not the toggle was
        // switched on. The new MainActivity can call canSystemAlertWindowAndSettings to see the
        // outcome.
        try {
            // 重新调用
            activity.finish();
            // The caller is finished first and MainActivity is then started from the application
            // context, so the user returns to a fresh MainActivity instance.
            Intent restartIntent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(restartIntent);

        } catch (Exception Ex) {
            Log.e(TAG,
                    "The ex is on onActivityResultAlertAppNotification(activity=" + activity
                            + ",requestCode=" + requestCode + ") Error!!", Ex);
        }
    }

}
