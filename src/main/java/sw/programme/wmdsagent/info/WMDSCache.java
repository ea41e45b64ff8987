/*
 * Holds process-wide static references and flags for the agent: the main activity, main service
 * and a second activity, plus three connection-state flags with plain getters and setters.
 * getMainContext picks which registered component other classes use as their Context, and goToHome
 * relaunches an activity with its own intent. References stay set until a setter replaces them.
 */
package sw.programme.wmdsagent.info;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;

/**
 * WMDSCache
 */
public class WMDSCache {

    private static final String TAG = "WMDSAgent/WMDSCache";

    private static MainActivity gMainActivity;
    private static Service gMainService;
    private static Activity gSecondActivity;

    /**
     * getDeviceUID
     */
    public static WMDSDeviceUID getDeviceUID() {
        // Passes through to the WMDSDeviceUID singleton; DeviceInfoCache treats a null result as
        // no UID yet.
        return WMDSDeviceUID.getInstance();
    }

    public static void goToHome(Activity activity) {
        if (activity == null) {
            LogHelper.d(TAG, "No activity is on goToHme(activity=null)");
            return;
        }

        try {
            // Finishing and then starting the activity's own intent relaunches it; any exception
            // from either call is logged and swallowed.
            activity.finish();
            activity.startActivity(activity.getIntent());
        } catch (Exception ex) {
            LogHelper.e(TAG, "goToHome(activity=" + activity + ") error!!", ex);
        }
    }

    public static MainActivity getMainActivity() {
        return gMainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        gMainActivity = mainActivity;
    }

    public static Context getMainContext() {
        // Prefer the service over the activity
        if (gMainService != null)
            return gMainService;

        if (gMainActivity != null)
            return gMainActivity;

        // Null when neither component has registered, a case DeviceInfoCacheHelper logs and then
        // passes on.
        return null;
    }

    public static void setMainService(Service newService) {
        gMainService = newService;
    }

    public static Activity getSecondActivity() {
        return gSecondActivity;
    }

    public static void setSecondActivity(Activity newActivity) {
        gSecondActivity = newActivity;
    }

    public static int getReceiveBufferSize() {
        // Returns the fixed default from WMDSInfo, 96 * 1024 = 98304.
        return WMDSInfo.flag_default_receive_buffer_size;
    }


    /**
     * These flags start false and change only through their setters; nothing here links one flag
     * to another.
     */
    private static boolean gIsConnecting;
    private static boolean gIsFireDisconnected;
    private static boolean gIsStoppedConnection;

    public static boolean isConnecting() {
        return gIsConnecting;
    }

    public static void setConnecting(boolean newIsConnecting) {
        gIsConnecting = newIsConnecting;
    }

    public static boolean isFireDisconnected() {
        return gIsFireDisconnected;
    }

    public static void setFireDisconnected(boolean newIsFireDisconnected) {
        gIsFireDisconnected = newIsFireDisconnected;
    }

    public static boolean isStoppedConnection() {
        return gIsStoppedConnection;
    }

    public static void setStoppedConnection(boolean newIsStoppedConnection) {
        gIsStoppedConnection = newIsStoppedConnection;
    }
}
