/*
 * Static, process-wide references and flags: the device UID singleton, the main activity, the main
 * service and a second activity. It also holds a fixed receive buffer size and three
 * connection-state flags. getMainContext chooses between the service and the activity, and
 * DeviceInfoCacheHelper uses that context to refresh device info. All of these values stay set
 * until a caller replaces them.
 */
package sw.programme.wmdsagent;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;

public class WMDSCache {
    private static final String TAG = "WMDSCache";

    public static WMDSDeviceUID getDeviceUID() {
        return WMDSDeviceUID.getInstance();
    }

    // Activity operation
    public static void goToHome(Activity activity) {
        try {
            if (activity == null) {
                LogHelper.d(TAG, "No activity is on goToHme(activity=null)");
                return;
            }

            // Finishes this instance and starts the activity again from its own launching intent,
            // which recreates the screen. Any exception is logged, not thrown.
            activity.finish();
            activity.startActivity(activity.getIntent());
        } catch (Exception ex) {
            LogHelper.e(TAG, "goToHome(activity=" + activity + ") error!!", ex);
        }
    }

    // Activity caching and referencing
    private static MainActivity gMainActivity = null;
    public static MainActivity getMainActivity() {
        return gMainActivity;
    }
    public static void setMainActivity(MainActivity activity) {
        gMainActivity = activity;
    }

    // Service caching and referencing
    private static Service gMainService = null;
    /**
     * Prefers the service: when both are registered the service is returned, and when neither is
     * registered the result is null.
     */
    public static Context getMainContext() {
        if(gMainService != null) {
            return gMainService;
        }
        if(gMainActivity != null) {
            return gMainActivity;
        }
        return null;
    }

    public static void setMainService(Service service) {
        gMainService = service;
    }

    // Another UI activity caching and referencing
    private static Activity gSecondActivity = null;
    public static Activity getSecondActivity() {
        return gSecondActivity;
    }
    public static void setSecondActivity(Activity activity) {
        gSecondActivity = activity;
    }

    // Receive buffer
    public static int getReceiveBufferSize() {
        // 96 KB
        return 1024 * 32 * 3;
    }

    // Connection state
    private static boolean gConnecting = false;
    private static boolean gFireDisconnected = false;
    private static boolean gStoppedConnection = false;

    /**
     * The three connection flags are independent: setting one never changes the others, so callers
     * must clear each one themselves.
     */
    public static boolean isConnecting() {
        return gConnecting;
    }

    public static void setConnecting(boolean connecting) {
        gConnecting = connecting;
    }

    public static boolean isFireDisconnected() {
        return gFireDisconnected;
    }

    public static void setFireDisconnected(boolean fireDisconnected) {
        gFireDisconnected = fireDisconnected;
    }

    public static boolean isStoppedConnection() {
        return gStoppedConnection;
    }

    public static void setStoppedConnection(boolean stopped) {
        gStoppedConnection = stopped;
    }

}
