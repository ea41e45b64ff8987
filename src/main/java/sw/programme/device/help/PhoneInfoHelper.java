/*
 * Reads the device IMEI and the subscriber IMSI from the telephony service and returns them in a
 * new PhoneInfoEx. Each identifier is read separately. A failed or empty read is logged and stored
 * as an empty string. The result is null only when no TelephonyManager is available; otherwise
 * both fields are non-null.
 */
package sw.programme.device.help;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import sw.programme.help.StringHelper;
import sw.programme.help.file.log.LogHelper;

/**
 * 处理所有电话信息的对象
 */
public class PhoneInfoHelper {

    private static final String TAG = "PhoneInfoHelper";    // log的标记

    /**
     * 取得电话信息的对象
     * @param context					目标应用
     * @return PhoneInfoEx				电话信息的对象
     */
	public static PhoneInfoEx getPhoneInfoEx(Context context) {

        TelephonyManager selectionF = SystemServiceHelper.getTelephonyService(context);

        if (selectionF == null) {
            LogHelper.d(TAG, "No TelephonyManager!!");
            return null;
        }

        String strIMEI  = null;
        String strIMSI  = null;

        PhoneInfoEx PhoneInfoExEx = new PhoneInfoEx();      // 返回的对象

        try {
            // Above API 22 the slot-indexed getDeviceId(0) reads the first SIM slot. Older
            // releases only have the no-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                strIMEI = selectionF.getDeviceId(0);		//（国际移动设备身份码）
            } else {
                strIMEI = selectionF.getDeviceId();
            }
        } catch (Exception ex) {
            LogHelper.w(TAG, "Can not get DeviceID(IMEI)", ex);
            strIMEI = null;
        }

        if (StringHelper.isNullOrEmpty(strIMEI) == false) {
            PhoneInfoExEx.IMEI = strIMEI;
        }
        else {
            PhoneInfoExEx.IMEI = "";
        }

        // This read is independent of the IMEI result, so a missing IMEI does not stop the IMSI
        // from being filled in.
        try {
            strIMSI = selectionF.getSubscriberId();     //电话用户的国际移动用户标识
        } catch (Exception ex) {
            LogHelper.w(TAG, "Can not get SubscriberId(IMSI)", ex);
        }

        if (StringHelper.isNullOrEmpty(strIMSI) == false) {
            PhoneInfoExEx.IMSI = strIMSI;
        }
        else {
            PhoneInfoExEx.IMSI = "";
        }

        return PhoneInfoExEx;
	}
}
