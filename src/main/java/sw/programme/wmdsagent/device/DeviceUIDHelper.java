/*
 * Derives a device UID from the Wi-Fi MAC address by removing the colons and upper-casing it, so
 * aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF. Without a MAC address it falls back to
 * FUidHelper.getFUid.
 */
package sw.programme.wmdsagent.device;

import android.content.Context;

import sw.programme.device.help.WiFiInfoHelper;
import sw.programme.help.StringHelper;
import sw.programme.help.file.fuid.FUidHelper;

public class DeviceUIDHelper
{
	private final static String TAG = "DeviceUIDHelper";
	private static String DeviceUID;
	
	
	public static String getDeviceUID(Context context)
	{
		String macAddress	= WiFiInfoHelper.getMacAddress();

		if(StringHelper.isNullOrEmpty(macAddress) == false)
		{
			String deviceUID = macAddress.replace(":", "").toUpperCase();
			return deviceUID;
		}

		String uid = FUidHelper.getFUid(context);
		return uid;
	}
}
