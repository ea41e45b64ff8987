/*
 * Reads managed-configuration values (an enable flag, a deployment server IP and a port) from an
 * Android restrictions Bundle once, when the object is built, and later copies the IP and port
 * into a WMDSServerSetting. The constructor only reads and logs the values. updateSettings is the
 * only method that writes anything, and it writes only when the bundle's settings_enabled flag was
 * true. A null bundle leaves the object disabled, so updateSettings then returns false and does
 * not touch the setting.
 */
package sw.programme.wmdsagent.setting.remocloud;

import android.os.Bundle;

import sw.programme.device.help.BundleHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSServerSetting;

public class GeneralSettingsBundle
{
    private static final String TAG = "WMDSAgent/GeneralSettingsBundle";

    private boolean     mSettingsEnabled;
    private String      mDeploymentServerIP;
    private int         mDeploymentServerPort;

    public GeneralSettingsBundle(final Bundle restrictions)
    {
        // Set before the null check so that the early return below leaves the object disabled,
        // with the IP still null and the port still 0.
        mSettingsEnabled = false;

        if (restrictions == null)
        {
            LogHelper.w(TAG, "GeneralSettingsBundle(restrictions=null) error, no restrictions!!");
            return;
        }

        // restriction_version is only logged here; it is not stored and nothing else in the class
        // reads it.
        final String restrictionVersion = BundleHelper.getString(restrictions, "restriction_version");
        mSettingsEnabled = BundleHelper.getBoolean(restrictions, "settings_enabled");
        mDeploymentServerIP = BundleHelper.getString(restrictions, "deployment_server_ip");
        // Only the port read passes a fallback (WMDSInfo.flag_default_deployment_server_port); the
        // flag and IP reads pass none.
        mDeploymentServerPort = BundleHelper.getInt(restrictions, "deployment_server_port", WMDSInfo.flag_default_deployment_server_port);

        LogHelper.d(TAG, "GeneralSettingsBundle().restrictionVersion=" + restrictionVersion);
        LogHelper.d(TAG, "GeneralSettingsBundle().mSettingsEnabled=" + mSettingsEnabled);
        LogHelper.d(TAG, "GeneralSettingsBundle().mDeploymentServerIP=" + mDeploymentServerIP);
        LogHelper.d(TAG, "GeneralSettingsBundle().mDeploymentServerPort=" + mDeploymentServerPort);
    }

    public boolean updateSettings(final WMDSServerSetting wmdsServerSetting)
    {
        if (wmdsServerSetting == null)
        {
            LogHelper.w(TAG, "updateSettings(WMDSServerSetting) error!! no WMDSServerSetting!!");
            return false;
        }

        // A disabled bundle and a null setting both return false, so a caller cannot tell the two
        // cases apart from the result.
        if (!mSettingsEnabled)
            return false;

        // The IP is passed on exactly as read from the bundle; there is no check on it here.
        wmdsServerSetting.setDeploymentServerIP(mDeploymentServerIP);
        wmdsServerSetting.setDeploymentServerPort(mDeploymentServerPort);

        LogHelper.d(TAG, "updateSettings().mDeploymentServerIP=" + mDeploymentServerIP);
        LogHelper.d(TAG, "updateSettings().mDeploymentServerPort=" + mDeploymentServerPort);

        return true;
    }
}
