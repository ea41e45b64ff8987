/*
 * Holds the agent's shared constants and reports the installed version strings of the agent itself
 * and of two companion packages through PackageInfoHelper. Each version getter returns an empty
 * string when the context is null, when the package is not installed or when a lookup throws, so
 * an empty result does not tell these cases apart. getAppFinishID builds an identifier from the
 * application id, a process name and a random suffix, so it differs from call to call.
 */
package sw.programme.wmdsagent;

import android.content.Context;

import sw.programme.adc.ADCClientInfo;
import sw.programme.help.KeyHelper;
import sw.programme.help.PackageInfoHelper;
import sw.programme.help.file.log.LogHelper;

public class WMDSInfo {

    private static final String TAG = "WMDSInfo";

    public static final String flag_wmds_agent_name = "WMDSServerSetting";
    public static final String MainACTION = "MainActivity";

    public static final int flag_default_broadcast_server_port = 4669;
    public static final int flag_default_deployment_server_port = 4668;

    public static final int flag_default_receive_buffer_size = 1024 * 1024 * 3 / 32;//==98,304
    /**
     * WakeLockThread sleeps this many milliseconds per step while it waits out each renewal pass.
     */
    public static final int flag_default_thread_sleep = 10;//check thread sleep time (10ms~)
    /**
     * 60 * 1000 = 60,000 ms, one minute.
     */
    public static final int flag_default_check_connection_time = 60 * 1000;
    public static final int flag_default_send_device_info_time = 120 * 1000;//120 seconds


    /**
     * The package name comes from the app's own application_Id string resource, so this reports
     * the version of the package that carries that resource.
     */
    public static String getAgentVersion(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        try {
            String packageName = context.getString(R.string.application_Id);
            if (packageName.isEmpty()) {
                return "";
            }

            if (PackageInfoHelper.isPackageInstalled(context, packageName)) {
                result = PackageInfoHelper.getPackageVersion(context, packageName);
            }
        } catch (Exception ex)  {
            LogHelper.e(TAG, "getAgentVersion(context=" + context + ")", ex);
        }
        return result;
    }

    public static String getCoreClientVersion(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        try {
            if (PackageInfoHelper.isPackageInstalled(context, ADCClientInfo.ADCClient_PackageName)) {
                result = PackageInfoHelper.getPackageVersion(context, ADCClientInfo.ADCClient_PackageName);
            }
        } catch (Exception ex)  {
            LogHelper.e(TAG, "getCoreClientVersion(context=" + context + ")", ex);
        }
        return result;
    }

    public static String getReaderServiceVersion(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        try {
            if (PackageInfoHelper.isPackageInstalled(context, "com.cipherlab.clbarcodeservice")) {
                result = PackageInfoHelper.getPackageVersion(context, "com.cipherlab.clbarcodeservice");
            }
        } catch (Exception ex)  {
            LogHelper.e(TAG, "getReaderServiceVersion(context=" + context + ")", ex);
        }
        return result;
    }

    /**
     * The context is only checked for null; otherwise the value is the constant from
     * WMDSNotifyInfo, and 0 stands for a missing context.
     */
    public static int getAppNotifyID(Context context) {
        int result = 0;
        if (context == null) {
            return result;
        }
        try {
            result = WMDSNotifyInfo.app_notify_id;
        } catch (Exception ex)  {
            LogHelper.e(TAG, "getAppNotifyID(context=" + context + ")", ex);
        }
        return result;
    }

    /**
     * The id is application id + processName + "_" + six random characters; with id "x.y" and
     * process "Main" it reads "x.yMain_" followed by the key, and a null processName is joined as
     * the text "null". A null context gives an empty string but a failure gives null, so callers
     * must handle both.
     */
    public static String getAppFinishID(Context context, String processName) {
        String result = "";//default
        if (context == null) {
            return result;
        }
        try {
            String appId = context.getString(R.string.application_Id);
            result = appId + processName;
            String randKey = KeyHelper.getRandomStringKey(6);//random 6 characters
            result = result + "_" + randKey;
        } catch (Exception ex)  {
            LogHelper.e(TAG, "getAppFinishID(context=" + context + ",key=" + processName + ")", ex);
            result = null;//error
        }
        return result;
    }

}
