/*
 * Collects the agent's fixed settings and a few small lookups. The settings are ports, timing
 * values, thread sleep, the broadcast action name and the receive buffer size. The lookups read
 * the installed versions of the agent and two other packages through PackageInfoHelper, and build
 * notification and finish IDs. Each lookup returns an empty string (0 for the notify ID) for a
 * null context or a missing package, and logs and swallows exceptions. getAppFinishID is the
 * exception: it returns null on error.
 */
package sw.programme.wmdsagent.info;

import android.content.Context;

import sw.programme.adc.ADCClientInfo;
import sw.programme.help.KeyHelper;
import sw.programme.help.PackageInfoHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.WMDSNotifyInfo;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * WMDSInfo
 */
public class WMDSInfo {

    private static final String TAG = "WMDSAgent/WMDSInfo";

    public static final int flag_default_broadcast_server_port = 4669;
    public static final int flag_default_deployment_server_port = 4668;

    /**
     * The send default is twice the connection check default.
     */
    public static final int flag_default_check_connection_time = 60000;
    public static final int flag_default_send_device_info_time = 120000;

    public static final int flag_default_thread_sleep = 100;

    /**
     * Action string used by DeviceInfoCache's disconnect broadcast; a receiver has to register for
     * this same string to get it.
     */
    public static final String MainACTION = "MainActivity";

    /**
     * 96 * 1024 = 98304, read through WMDSCache.getReceiveBufferSize.
     */
    public static final int flag_default_receive_buffer_size = 96 * 1024;

    /**
     * WMDSAgent String Version
     *
     * @param context
     * @return the version
     */
    public static String getAgentVersion(Context context) {
        if (context == null)
            return "";

        try {
            String sPkgName = context.getString(R.string.application_Id);
            // An empty application_Id resource skips the lookup and falls through to the empty
            // result.
            if (!sPkgName.isEmpty()) {
                if (PackageInfoHelper.isPackageInstalled(context, sPkgName))
                    return PackageInfoHelper.getPackageVersion(context, sPkgName);
            }

        } catch (Exception ex) {
            LogHelper.e(TAG, "getAgentVersion(context=" + context + ") error!! return empty", ex);
        }

        return "";
    }

    /**
     * CoreClient String Version
     *
     * @param context
     * @return the version
     */
    public static String getCoreClientVersion(Context context) {
        if (context == null)
            return "";

        try {
            // Checking installation before reading the version makes an absent client yield an
            // empty string; DeviceInfoCache may still blank an installed one.
            if (PackageInfoHelper.isPackageInstalled(context, ADCClientInfo.ADCClient_PackageName))
                return PackageInfoHelper.getPackageVersion(context, ADCClientInfo.ADCClient_PackageName);

        } catch (Exception ex) {
            LogHelper.e(TAG, "getCoreClientVersion(context=" + context + ") error!! return empty", ex);
        }

        return "";
    }

    /**
     * getReaderServiceVersion
     *
     * @param context
     * @return the version
     */
    public static String getReaderServiceVersion(Context context) {
        if (context == null)
            return "";

        try {
            // The reader service is looked up by a fixed package name; if it is not installed the
            // result is an empty string.
            String sPkgName = "com.cipherlab.clbarcodeservice";
            if (PackageInfoHelper.isPackageInstalled(context, sPkgName))
                return PackageInfoHelper.getPackageVersion(context, sPkgName);


        } catch (Exception ex) {
            LogHelper.e(TAG, "getReaderServiceVersion(context=" + context + ") error!! return empty", ex);
        }

        return "";
    }

    public static int getAppNotifyID(Context context) {
        if (context == null)
            return 0;

        try {
            // The context is only checked for null, never used, so every non-null context gets the
            // same constant ID.
            return WMDSNotifyInfo.app_notify_id;

        } catch (Exception ex) {
            LogHelper.e(TAG, "getAppNotifyID(context=" + context + ") error!! return 0", ex);
        }

        return 0;
    }

    /**
     * Builds a finish ID from the application id, the key and a random suffix.
     */
    public static String getAppFinishID(Context context, String key) {
        if (context == null)
            return "";

        try {
            String sPkg = context.getString(R.string.application_Id);
            String sPrefix = sPkg + key;
            String sFinishID = sPrefix;

            // Appends a six-character random key: for key "X" the result is the application id,
            // then "X", then "_" and six characters.
            sFinishID = sFinishID + "_" + KeyHelper.getRandomStringKey(6);

            LogHelper.d(TAG, "getAppFinishID(sFinishID=" + sFinishID);
            return sFinishID;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getAppFinishID(context=" + context + ",key=" + key + ") error!! return null", ex);
            // Unlike the null-context case, which returns an empty string, an error here returns
            // null, so callers see two different empty results.
            return null;
        }
    }

}
