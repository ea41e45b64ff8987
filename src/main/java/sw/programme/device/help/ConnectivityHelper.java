/*
 * Reports whether the device's currently active network is connected, which needs the
 * network-state permission; every failure path answers false.
 */
package sw.programme.device.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * 通信帮助类 <br>
 * <b> <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" /> </b>
 *
 */
public class ConnectivityHelper {
    private static final String TAG = "WMDSAgent/ConnectivityHelper";

    public static boolean isConnected(Context context) {
        if (context == null) {
            LogHelper.d(TAG,"No context is on isConnected(context=null)");
            return false;
        }
        boolean isConnected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // With no active network, for example in airplane mode, this is null and the
                // result stays false.
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    isConnected = networkInfo.isConnected();
                }
            }
        } catch (Exception ex) {
            // A SecurityException from a missing permission also lands here and yields false.
            LogHelper.e(TAG,"No context is on isConnected(context=" + context + ") error!!",ex);
        }
        // The result is logged on every call, whether the query succeeded or not.
        Log.d(TAG, "ConnectivityManager.Connected=" + isConnected);
        return isConnected;
    }
}
