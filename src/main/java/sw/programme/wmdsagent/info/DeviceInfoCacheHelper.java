/*
 * Links persisted settings to the device cache. One method returns a freshly updated device record
 * built with the shared main context. The other two change the auto-start flag or custom name in
 * both the settings instance and the cached record, saving only when the value actually differs.
 */
package sw.programme.wmdsagent.info;

import android.content.Context;

import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.system.trans.data.TransDevice;

/**
 * DeviceInfoCacheHelper
 */
public class DeviceInfoCacheHelper {


    public static final String TAG = "WMDSAgent/DeviceInfoCacheHelper";

    public static TransDevice getSendingTransDevice() {
        LogHelper.d(TAG, "getSendingTransDevice()");

        Context context = WMDSCache.getMainContext();
        // A missing context is only logged; the update is still attempted with null.
        if (context == null)
            LogHelper.e(TAG, "No context is on getSendingTransDevice()");

        TransDevice transDevice = DeviceInfoCache.getUpdatedTransDevice(context);
        if (transDevice == null) {
            LogHelper.w(TAG, "No transDevice is on getSendingTransDevice()");
            return null;
        }

        return transDevice;
    }

    public static void saveDeviceAutoStart(boolean value) {
        LogHelper.d(TAG, "saveDeviceAutoStart()");

        WMDSAgentSetting agentSetting = WMDSAgentSetting.getInstance();
        // Skips the write and the save when the stored value already matches; for example, passing
        // true while auto-start is already true does nothing.
        if ((agentSetting != null) && (agentSetting.isDeviceAutoStart() != value)) {
            agentSetting.setDeviceAutoStart(value);

            // The cache is set before saving so it and the settings instance that later updates
            // read from hold the same value.
            DeviceInfoCache.setDeviceAutoStart(value);

            agentSetting.save();
        }
    }

    public static void saveDeviceCustomName(String value) {
        LogHelper.d(TAG, "saveDeviceCustomName()");

        // A null name is ignored rather than stored, while an empty string is still accepted and
        // saved.
        if (value == null)
            return;

        WMDSAgentInfo wmdsAgentInfo = WMDSAgentInfo.getInstance();
        // As with auto-start, an unchanged name causes no write and no save.
        if ((wmdsAgentInfo != null) && !wmdsAgentInfo.getDeviceCustomName().equals(value)) {
            wmdsAgentInfo.setDeviceCustomName(value);

            DeviceInfoCache.setDeviceCustomName(value);

            wmdsAgentInfo.save();
        }
    }
}
