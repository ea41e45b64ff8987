/*
 * Handles a broadcast by starting WMDSAgentService only when the saved setting enables auto start
 * and the intent's action is BOOT_COMPLETED. The setting check comes first, so with auto start off
 * nothing is started for any action. Any exception raised while handling is caught and logged.
 */
package sw.programme.wmdsagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class WMDSReceiver extends BroadcastReceiver {
    private static final String TAG = "WMDSAgent/" + "WMDSReceiver";

    /**
     * 系統開機完畢後廣播接收處理
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        try {
            LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");
            LogHelper.d(TAG, "onReceive(context=" + context + ",intent=" + intent + ")");
            LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");

            // 設定是否開機自動啟動
            WMDSAgentSetting setting = WMDSAgentSetting.getInstance();
            boolean deviceAutoStart = setting.isDeviceAutoStart();
            LogHelper.d(TAG, "DeviceAutoStart=" + deviceAutoStart);
            if (!deviceAutoStart) {
                LogHelper.d(TAG, "**Stop WMDSAgentService**");
                LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");
                return;
            }

            // 開啟 WMDSAgent 微服事(WMDSAgentService)
            LogHelper.d(TAG, "**Start WMDSAgentService**");
            LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");

            // A null intent would throw here and end in the catch block, starting nothing.
            String action = intent.getAction();
            // 開機完成
            if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");
                LogHelper.i(TAG, "Action:android.intent.action.BOOT_COMPLETED");
                LogHelper.i(TAG, "Start :" + WMDSAgentService.class);
                LogHelper.d(TAG, "----------------------------------------------------------------------------------------------");
                context.startService(new Intent(context, WMDSAgentService.class));
            } else {
                LogHelper.d(TAG, "No action is on " + TAG + ".onReceive()");
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "WMDSBootCompletedDReceiver.onReceive() error!!", ex);
        }
    }
}
