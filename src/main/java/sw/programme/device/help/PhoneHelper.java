/*
 * Reads the device's IMEI and IMSI through the TelephonyManager supplied by SystemServiceHelper
 * and packs them into a CustomPhoneInfo. Each identifier is read in its own try block, so a
 * failure on one still lets the other be read, and a missing value comes back as "" rather than
 * null.
 */
package sw.programme.device.help;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import sw.programme.device.info.CustomPhoneInfo;
import sw.programme.help.StringHelper;

public class PhoneHelper {
    private static final String TAG = "PhoneHelper";

    /**
     * Returns null only when no TelephonyManager is available; otherwise it returns an object
     * whose two fields are never null.
     */
    public static CustomPhoneInfo getCustomPhoneInfo(Context context) {
        String subscriberId = null;
        String deviceId = null;
        TelephonyManager telephony = SystemServiceHelper.getTelephonyService(context);
        if (telephony == null) {
            Log.d(TAG, "No TelephonyManager!!");
            return null;
        }
        CustomPhoneInfo customPhoneInfo = new CustomPhoneInfo();
        try {
            // Above LOLLIPOP_MR1 the slot-indexed call is used and slot 0 is read; older levels
            // use the no-argument call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                deviceId = telephony.getDeviceId(0);
            } else {
                deviceId = telephony.getDeviceId();
            }
        } catch (Exception e) {
            Log.w(TAG, "Can not get DeviceID(IMEI)", e);
        }
        customPhoneInfo.IMEI = StringHelper.isNullOrEmpty(deviceId) ? "" : deviceId;
        try {
            subscriberId = telephony.getSubscriberId();
        } catch (Exception e2) {
            Log.w(TAG, "Can not get SubscriberId(IMSI)", e2);
        }
        customPhoneInfo.IMSI = StringHelper.isNullOrEmpty(subscriberId) ? "" : subscriberId;
        return customPhoneInfo;
    }
}
