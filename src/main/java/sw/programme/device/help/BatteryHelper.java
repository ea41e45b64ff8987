/*
 * Reads the sticky battery-changed broadcast to fill a BatteryInfoEx with charge level and health.
 * It can also send the user to the system screen that exempts this package from battery
 * optimizations. getBatteryInfo depends on getBatteryIntent, and both give a fallback result
 * instead of throwing.
 */
package sw.programme.device.help;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * 电池信息帮助类
 *
 */
public class BatteryHelper {
    private static final String TAG = "WMDSAgent/BatteryHelper";

    public static BatteryInfoEx getBatteryInfo(Context context) {
        BatteryInfoEx info = new BatteryInfoEx();

        try {
            Intent intent = getBatteryIntent(context);
            // With no broadcast the object keeps its defaults, level -1 and health good, so health
            // alone cannot show that the read failed.
            if (intent == null) return info;

            // A missing extra reads as 0 for both level and health.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            info.setLevel(level);
            info.setHealth(health);

        } catch (Exception ex) {
            LogHelper.w(TAG, "getBatteryInfoLevel(context=" + context + ") error!!", ex);
        }
        return info;
    }

    public static android.content.Intent getBatteryIntent(Context context) {
        if (context == null) return null;
        try {
            // 注册BATTER的充电状态广播，回调指定为null，因为它是粘性的，不需要一个接收器Receiver
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // The broadcast is sticky, so passing a null receiver returns the last battery intent
            // at once and registers nothing that would later need unregistering.
            return context.registerReceiver(null, intentFilter);
        }catch (Exception ex){
            LogHelper.w(TAG,"getBatteryIntent(context=" + context + ") error!! return null",ex);
            return null;
        }
    }

    public static void ignoreBatteryOptimizations(Context context) {
        // The battery optimization exemption API exists only from Android 6.0 (API 23), so older
        // devices return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;// 不支持省电模式
        if (context == null) return;
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        // This starts as true so that a failed PowerManager query skips the request instead of
        // opening the settings screen.
        boolean isIgnoring = true;// 是否忽略支持省电模式
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        } catch (Exception ex) {
            LogHelper.w(TAG, "PowerManager.isIgnoringBatteryOptimizations error!!", ex);
        }
        if (!isIgnoring) {
            try {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);//去掉省电模式限制
                intent.setData(Uri.parse("package:" + packageName));
                // Any failure to launch the settings screen is logged and swallowed, so the caller
                // gets no signal either way.
                context.startActivity(intent);
            } catch (Exception ex) {
                LogHelper.w(TAG, "ignoreBatteryOptimizations(context=" + context + ") error!!", ex);
            }
        }
    }
}
