/*
 * Carries a device setting decoded from JSON bytes. deserializeEx builds a throwaway instance only
 * so TransObj.deserialize knows which class to build, and the getters read the decoded setting
 * type and auto-start flag.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

public class TransDeviceSetting extends TransObj {
    @SerializedName("SettingType")
    private int mSettingType;

    @SerializedName("DeviceAutoStart")
    private boolean mDeviceAutoStart = true;

    public TransDeviceSetting() {
    }

    public int getSettingType() {
        return mSettingType;
    }

    public boolean isDeviceAutoStart() {
        return mDeviceAutoStart;
    }

    @Override
    public String toString() {
        return "[SettingType=" + getSettingType() + ",DeviceAutoStart=" + mDeviceAutoStart + "]";
    }

    /**
     * Returns null when the text is null or empty or fails to parse; otherwise it returns a new
     * object, not the throwaway receiver.
     */
    public static TransDeviceSetting deserializeEx(byte[] serialize) {
        return (TransDeviceSetting) new TransDeviceSetting().deserialize(serialize);
    }
}
