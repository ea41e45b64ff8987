package sw.programme.wmdsagent.help;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * Asks the user to turn the app's notifications on, and restarts MainActivity when the user
 * comes back from the notification settings.
 */
public class AppNotificationSettingHelper {
    private static final String TAG = "WMDSAgent/AppNotificationSettingHelper";
    public static final int REQUEST_CODE_APP_NOTIFICATION_SETTING = 1788;

    /**
     * Opens the app's notification settings for a result when its notifications are off; true
     * when the settings screen was opened.
     */
    public static boolean requestAppNotificationEnabled(Activity activity) {
        if (activity == null) {
            LogHelper.d(TAG, "No activity is on requestAppNotificationEnabled!!");
            return false;
        }

        if (NotificationManagerCompat.from(activity).areNotificationsEnabled())
            return false;
        try {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            activity.startActivityForResult(intent, REQUEST_CODE_APP_NOTIFICATION_SETTING);
            return true;
        } catch (Exception ex) {
            LogHelper.e(TAG, "Can not requestAppNotificationEnabled error!! return false", ex);
            return false;
        }
    }

    /**
     * Results with other request codes are ignored; on the notification settings' result
     * MainActivity is opened again.
     */
    public static void onActivityResultAlertAppNotification(Activity activity, int requestCode) {
        if (requestCode != REQUEST_CODE_APP_NOTIFICATION_SETTING || activity == null) {
            LogHelper.d(TAG, "onActivityResultAlertAppNotification(activity=" + activity + ",requestCode=" + requestCode + ") ignored");
            return;
        }

        try {
            activity.finish();
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onActivityResultAlertAppNotification(activity=" + activity + ",requestCode=" + requestCode + ") error!!", ex);
        }
    }
}
