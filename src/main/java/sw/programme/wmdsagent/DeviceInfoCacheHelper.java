/*
 * Connects the stored agent settings with the cached TransDevice. getSendingTransDevice refreshes
 * and returns the device snapshot, and returns null on any failure. The two save methods apply a
 * new auto-start flag or custom name only when it differs from the stored one. In that case they
 * update the setting object, then the cached TransDevice, then persist the setting.
 */
package sw.programme.wmdsagent;

import android.content.Context;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.system.trans.data.TransDevice;

public class DeviceInfoCacheHelper {
    public static final String TAG = "DeviceInfoCacheHelper";


    public static TransDevice getSendingTransDevice() {
        TransDevice transDevice = null;
        try {
            LogHelper.d(TAG, "getSendingTransDevice()");

            // A null context is only logged. The refresh still runs with null, and any exception
            // it throws is caught below and turned into a null result.
            Context context = WMDSCache.getMainContext();
            if (context == null) {
                LogHelper.e(TAG, "No context is on getSendingTransDevice()");
            }

            transDevice = DeviceInfoCache.getUpdatedTransDevice(context);
            if (transDevice == null) {
                LogHelper.w(TAG, "No transDevice is on getSendingTransDevice()");
                return null;
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "getDeviceInfoData()", e);
            transDevice = null;
        }
        // Null here means the refresh threw, so callers must handle a null result.
        return transDevice;
    }

    public static void saveDeviceAutoStart(boolean deviceAutoStart) {
        WMDSAgentSetting setting = WMDSAgentSetting.getInstance();

        if (setting != null) {
            // Does nothing when the value is unchanged, so save() runs only on a real change.
            if (setting.isDeviceAutoStart()!= deviceAutoStart) {
                // Save the setting and display the value
                setting.setDeviceAutoStart(deviceAutoStart);

                // to store into TransDevice for sending
                DeviceInfoCache.setDeviceAutoStart(deviceAutoStart);

                // To store into the device
                setting.save();
            }
        }
    }

    public static void saveDeviceCustomName(String deviceCustomName) {
        // A null name is ignored, leaving the stored and cached names unchanged.
        if (deviceCustomName == null) {
            return;
        }

        // To store into the device
        WMDSAgentInfo agentInfo = WMDSAgentInfo.getInstance();
        if (agentInfo != null) {
            String currentName = agentInfo.getDeviceCustomName();
            if (!currentName.equals(deviceCustomName)) {
                // Updating WMDSAgentInfo first matters, because getUpdatedTransDevice rereads the
                // name from there and would otherwise overwrite the cached value on its next
                // refresh.
                agentInfo.setDeviceCustomName(deviceCustomName);

                // To send into the server
                DeviceInfoCache.setDeviceCustomName(deviceCustomName);

                // To store into the device
                agentInfo.save();
            }
        }
    }
}
