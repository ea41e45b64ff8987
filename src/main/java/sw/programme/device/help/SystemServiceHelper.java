/*
 * Null-safe accessors for four system services. Each returns null, logging the error, for a null
 * context or when the lookup or cast fails, so callers must null-check the result.
 */
package sw.programme.device.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 系统服务(System Service)帮助类
 */
public class SystemServiceHelper {
    private static final String TAG = "WMDSAgent/SystemServiceHelper";
    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) return null;
        try {
            // getSystemService itself may return null when a service is absent, and that null is
            // passed on unchanged.
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ex) {
            Log.w(TAG, "getConnectivityManager(context=" + context + ") error!! return null", ex);
        }
        return null;
    }

    public static WifiManager getWifiManager(Context context) {
        if (context == null) return null;
        try {
            // The Wi-Fi manager is taken from the application context, because on older Android a
            // WifiManager obtained from an activity can hold that activity and leak it.
            return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception ex) {
            Log.w(TAG, "Can not get WifiManager(context=" + context + ") error!! return null", ex);
        }
        return null;
    }

    public static PowerManager getPowerManager(Context context) {
        if (context == null) return null;
        try {
            return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        } catch (Exception ex) {
            Log.w(TAG, "Can not get PowerManager(context=" + context + ") error!! return null", ex);
        }
        return null;
    }

    public static TelephonyManager getTelephonyService(Context context) {
        if (context == null) return null;
        try {
            // Callers still need whatever permissions the TelephonyManager methods they call
            // require.
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception ex) {
            Log.w(TAG, "Can not get TelephonyService(context=" + context + ") error!! return null", ex);
        }
        return null;
    }
}
