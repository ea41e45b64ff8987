/*
 * Builds a new device identifier by trying sources in a fixed order: the Wi-Fi MAC address, then
 * the telephony IMEI, then the serial number. The first value that is long enough wins. The result
 * always comes back unsaved, and null means no source qualified.
 */
package sw.programme.wmdsagent.setting.help;

import android.content.Context;

import sw.programme.device.AboutInfo;
import sw.programme.device.help.WiFiInfoHelper;
import sw.programme.device.type.EDeviceUIDType;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;

public class WMDSAgentDataHelper
{

	public static WMDSDeviceUID getNewDeviceUID(Context context)
	{
		String mac = WiFiInfoHelper.getMacAddress();

		// The length test uses the trimmed value, but a MAC equal to the literal address on the
		// next line is skipped, so the code falls through to IMEI.
		if (mac != null && mac.trim().length() >= WMDSDeviceUID.key_device_uid_min_length)
		{
			if (!mac.equals("02:00:00:00:00:00"))
			{
				// Colons are removed, so for example "aa:bb:cc:dd:ee:ff" is stored as
				// "AABBCCDDEEFF".
				String deviceUID = mac.replace(":", "").toUpperCase();

				WMDSDeviceUID deviceUIDInfo = new WMDSDeviceUID();
				deviceUIDInfo.setDeviceUIDType(EDeviceUIDType.MacAddress);
				deviceUIDInfo.setDeviceUID(deviceUID);
				deviceUIDInfo.setSaved(false);

				return deviceUIDInfo;
			}
		}

		String imei = AboutInfo.getTelephonyIMEI(context);

		if (imei != null && !imei.isEmpty())
		{
			if (imei.trim().length() >= WMDSDeviceUID.key_device_uid_min_length)
			{
				WMDSDeviceUID deviceUIDInfo = new WMDSDeviceUID();
				deviceUIDInfo.setDeviceUIDType(EDeviceUIDType.IMEI);
				// The IMEI is stored exactly as returned, untrimmed; only the length check uses
				// the trimmed form.
				deviceUIDInfo.setDeviceUID(imei);
				deviceUIDInfo.setSaved(false);

				return deviceUIDInfo;
			}
		}

		String snSerial = AboutInfo.getSerialNumber(context);

		if (snSerial != null && snSerial.trim().length() >= WMDSDeviceUID.key_device_uid_min_length)
		{
			WMDSDeviceUID deviceUIDInfo = new WMDSDeviceUID();
			deviceUIDInfo.setDeviceUIDType(EDeviceUIDType.SerialNumber);
			// The serial number is also stored untrimmed, as the last source tried before
			// returning null.
			deviceUIDInfo.setDeviceUID(snSerial);
			deviceUIDInfo.setSaved(false);

			return deviceUIDInfo;
		}

		return null;
	}

}
