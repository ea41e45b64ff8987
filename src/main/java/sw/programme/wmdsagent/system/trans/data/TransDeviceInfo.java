/*
 * Carries an info-type code and a custom device name, decoded from bytes by deserializeEx through
 * the inherited deserialize.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

public class TransDeviceInfo extends TransObj {
		
	@SerializedName("InfoType")					private int mInfoType = 0;
	/**
	 * Starts as an empty string rather than null, so toString prints nothing instead of null until
	 * a value arrives.
	 */
	@SerializedName("DeviceCustomName")			private String mDeviceCustomName = "";
	
	public TransDeviceInfo() {
	}
	
	public int getInfoType() {
		return mInfoType;
	}
	public String getDeviceCustomName() {
		return mDeviceCustomName;
	}
	public String toString() {
		return "[InfoType=" + getInfoType() + 
				",DeviceCustomName=" + mDeviceCustomName +
				"]";
	}
	
		
	public static TransDeviceInfo deserializeEx(byte[] bytes) {
		TransDeviceInfo transDevice = new TransDeviceInfo();
		transDevice = (TransDeviceInfo)transDevice.deserialize(bytes);
		return transDevice;
	}
}
