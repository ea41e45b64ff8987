/*
 * Shows and clears the app's status-bar notification. The public notify looks up a string
 * resource, optionally appends extra text, logs it and hands it to the private notify, which
 * builds a NotificationSetting with the app name as title and a tap action that opens
 * MainActivity. Both showing and cancel use the ID from WMDSInfo.getAppNotifyID, so they act on
 * the same notification.
 */
package sw.programme.wmdsagent.help;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import sw.programme.help.NotificationHelper;
import sw.programme.help.NotificationSetting;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;

/**
 Notification 관련 Helper
 */
public class WMDSNotificationHelper {
    private static final String TAG = "WMDSAgent/WMDSNotificationHelper";

    private static final int KEY_REQUEST_CODE = 12321;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function

    public static void notify(Context context, int nMessageID, String sAdditional) {
        if (context == null) {
            LogHelper.w(TAG, "No context");
            return;
        }

        // 0 or a negative ID is rejected as no message before getString is tried.
        if (nMessageID <= 0) {
            LogHelper.w(TAG, "No res-id");
            return;
        }

        try {
            String sMessage = context.getString(nMessageID);
            // An empty resource string means there is nothing to show, so the method returns
            // without logging.
            if (sMessage.isEmpty()) {
                return;
            }

            if (sAdditional != null  &&  !sAdditional.isEmpty()) {
                sMessage = sMessage + sAdditional;
            }

            LogHelper.i(TAG, "[Notification]" + sMessage);

            notify(context, sMessage);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "Notification error(context=" + context + ",nMessageID=" + nMessageID + ",sAdditional=" + sAdditional + ") Error!!", e);
        }
    }

    public static void cancel(Context context) {
        try {
            NotificationHelper.cancel(context, WMDSInfo.getAppNotifyID(context));
        }
        catch (Exception e) {
            LogHelper.e(TAG, "cancel(context=" + context + ") Error!!", e);
        }
    }

    private static void notify(Context context, String sMessage) {
        int nNotifyID = WMDSInfo.getAppNotifyID(context);
        Intent notifyIntent = new Intent(context, MainActivity.class);

        // FLAG_UPDATE_CURRENT makes a pending intent with the same request code reuse the existing
        // one and replace its extras.
        NotificationSetting notificationSetting = new NotificationSetting(context, nNotifyID, 0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationSetting.setContentLargeIconID(R.mipmap.ic_launcher);
        notificationSetting.setContentSmallIconID(R.drawable.wmds_notification);
        notificationSetting.setContentTitle(context.getString(R.string.app_name));
        notificationSetting.setContentText(sMessage);
        notificationSetting.setPendingIntentRequestCode(KEY_REQUEST_CODE);
        notificationSetting.setPendingIntentNotifyIntent(notifyIntent);
        notificationSetting.setNotifyRemoteViews(null);

        try {
            NotificationHelper.notify(notificationSetting);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "notify(context=" + context + ",message=" + sMessage + ") Error!!", e);
        }
    }
}
