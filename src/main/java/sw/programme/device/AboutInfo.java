/*
 * Reads device identity and build details from android.os.Build, system properties via
 * PropertyUtils, Settings.Secure and TelephonyManager, choosing the source by API level and, for
 * the custom build version, by device model. The identifier getters that need READ_PHONE_STATE
 * check it first, and when it is missing they end with an empty or fallback value rather than
 * throwing. Several getters log what they found under TAG. The class keeps no state, so its
 * methods can be called in any order. testAboutInfo and testAndroidPropertyInfo only dump the
 * values to the debug log.
 */
package sw.programme.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sw.programme.device.help.PropertyUtils;
import sw.programme.device.type.EDeviceModelID;
import sw.programme.help.DateHelper;

public class AboutInfo
{
    private static final String TAG = "WMDSAgent/AboutInfo";

    public static String getAndroidVersion()
    {
        String android_Version = Build.VERSION.RELEASE;
        Log.d(TAG, "RELEASE:" + android_Version);
        return android_Version;
    }

    /**
     * This is private, so callers go through getDeviceModelID, which turns this Build.MODEL string
     * into an EDeviceModelID.
     */
    private static String getModelName()
    {
        String deviceModel = Build.MODEL;
        Log.d(TAG, "MODEL:" + deviceModel);
        return deviceModel;
    }

    public static EDeviceModelID getDeviceModelID()
    {
        String modelName = getModelName();
        EDeviceModelID edid = EDeviceModelID.fromName(modelName);
        return edid;
    }

    public static String getManufacturer()
    {
        String manufacturer = Build.MANUFACTURER;
        Log.d(TAG, "MANUFACTURER:" + manufacturer);
        return manufacturer;
    }

    /**
     * The source depends on the API level: above P (API 29+) it reads two system properties, from
     * O to P it calls Build.getSerial() guarded by READ_PHONE_STATE, and on older releases it uses
     * Build.SERIAL. Any result that is null, empty or contains "unknown" in any letter case is
     * replaced by the ro.serialno property, so a missing permission on O to P also ends in that
     * fallback.
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber(Context context)
    {
        String serialNumber = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
        {
            // Two spellings of the property key are tried in turn, and the second is read only
            // when the first gives an empty string.
            serialNumber = PropertyUtils.get("persist.sys.devceinfo.serialnumber");
            if (serialNumber.equals(""))
            {
                serialNumber = PropertyUtils.get("persist.sys.deviceinfo.serialnumber");
            }

            Log.d(TAG, "Android 10 SN:" + serialNumber);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            boolean b = ActivityCompat
                                      .checkSelfPermission(
                                                           context,
                                                           Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;

            if (b)
            {
                Log.d(TAG,
                      "getSerialNumber() error!! no Permission:" + Manifest.permission.READ_PHONE_STATE);
                // The value is empty rather than null so that the check below replaces it with
                // ro.serialno.
                serialNumber = "";
            }
            else
            {
                serialNumber = Build.getSerial();
                Log.d(TAG, "Build.getSerial():" + serialNumber);
            }
        }
        else
        {
            serialNumber = Build.SERIAL;
            Log.d(TAG, "Build.SERIAL:" + serialNumber);
        }

        // fall back to the system property when no usable serial was found
        if (serialNumber == null || serialNumber.equals("") || serialNumber.toLowerCase().contains("unknown"))
        {
            serialNumber = PropertyUtils.get("ro.serialno");
            Log.d(TAG, "PropertyUtils.get(ro.serialno):" + serialNumber);
        }

        return serialNumber;
    }

    /**
     * Returns null both for a null context and on failure, unlike getANDROID_ID below, which
     * returns an empty string in the same cases.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context)
    {
        if (context == null)
        {
            Log.w(TAG, "getAndroidID(context) error!! no context!!");
            return null;
        }

        String ANDROID_ID = null;
        try
        {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d(TAG, "ANDROID_ID:" + ANDROID_ID);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "getAndroidID(context=" + context + ") error!! return null", ex);
            ANDROID_ID = null;
        }

        return ANDROID_ID;
    }

    /**
     * Picks the property that holds the vendor build version for the current model.
     */
    public static String getCustomBuildVersion()
    {
        return getCustomBuildVersion(getDeviceModelID());
    }

    /**
     * Each model group reads its own property key, and any model not listed uses
     * ro.custom.build.version. The result is whatever PropertyUtils returns; the empty string is
     * only the starting value.
     */
    private static String getCustomBuildVersion(EDeviceModelID deviceModelID)
    {
        String custom_Build_Version = "";

        switch (deviceModelID)
        {
            case _9700A:
            case RS50:
                custom_Build_Version = PropertyUtils.get("ro.mediatek.version.release");
                break;
            case RK25:
                // On RK25 above O_MR1 (API 28+), Build.DISPLAY is reported instead, while older
                // releases read ro.custom.version.release like the RS51 group. The break inside
                // the if keeps the property read from overwriting Build.DISPLAY.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1)
                {
                    custom_Build_Version = Build.DISPLAY;
                    break;
                }
                custom_Build_Version = PropertyUtils.get("ro.custom.version.release");
                break;
            case RS31:
            case BHT1600:
            case RS35:
                custom_Build_Version = PropertyUtils.get("ro.build.display.id");
                break;
            case RS51:
            case Hera51:
            case RK95:
            case QBIT:
            case Q21:
                custom_Build_Version = PropertyUtils.get("ro.custom.version.release");
                break;
            default:
                custom_Build_Version = PropertyUtils.get("ro.custom.build.version");
                break;
        }

        return custom_Build_Version;
    }

    /**
     * Read directly from the sys.device.id property, with no fallback.
     */
    public static String getDeviceID()
    {
        String deviceID = PropertyUtils.get("sys.device.id");
        return deviceID;
    }

    /**
     * Uses the current wall-clock time, so the value moves if the device clock is changed.
     */
    public static Date getSystemDate()
    {
        long msTime = System.currentTimeMillis();
        Date curDateTime = new Date(msTime);
        return curDateTime;
    }

    /**
     * Formats the current time as year/month/day followed by 24-hour hours:minutes:seconds in the
     * default locale; any formatting error is logged and an empty string is returned.
     */
    public static String getSystemDatetimeString()
    {
        String rtnValue = "";
        try
        {
            long msTime = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            rtnValue = formatter.format(msTime);
        }
        catch (Exception ex)
        {
            Log.w(TAG, "getSystemDatetimeString() error!! return empty", ex);
        }

        return rtnValue;
    }

    /**
     * A null context or any exception gives an empty string. Otherwise the source depends on the
     * API level, and READ_PHONE_STATE is checked only for M to P.
     */
    @SuppressLint("HardwareIds")
    public static String getTelephonyIMEI(Context context)
    {

        String telephony_IMEI = "";
        if (context == null)
        {
            Log.w(TAG, "getTelephonyIMEI(context=null) error!!");
            return "";
        }

        try
        {
            TelephonyManager tm;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                // From API 29 the value comes from the persist.sys.deviceinfo.imei property, with
                // no permission check.
                telephony_IMEI = PropertyUtils.get("persist.sys.deviceinfo.imei");
                Log.d(TAG, "Android 10 IMEI:" + telephony_IMEI);
            }
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                if (ActivityCompat
                                  .checkSelfPermission(
                                                       context,
                                                       Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                {
                    Log.d(TAG, "No IMEI, No Permission:" + Manifest.permission.READ_PHONE_STATE);
                }
                else
                {
                    tm = getTelephonyService(context);
                    if (tm != null)
                    {
                        // Slot 0 is read, so on a dual-SIM device only the first slot's IMEI is
                        // returned.
                        telephony_IMEI = tm.getDeviceId(0);
                        Log.d(TAG, "TelephonyManager.getDeviceId(0):" + telephony_IMEI);
                    }
                }
            }
            else
            {
                // Before M (API 23), permissions are granted at install, so TelephonyManager is
                // queried directly.
                tm = getTelephonyService(context);
                if (tm != null)
                {
                    telephony_IMEI = tm.getDeviceId();
                    Log.d(TAG, "TelephonyManager.getDeviceId():" + telephony_IMEI);
                }
            }
        }
        catch (Exception ex)
        {
            telephony_IMEI = "";
            Log.w(TAG, "getTelephonyIMEI() error!! return empty", ex);
        }

        return telephony_IMEI;
    }

    /**
     * Wraps getSystemService so that a failure becomes null, and callers then leave their value
     * empty.
     */
    private static TelephonyManager getTelephonyService(Context context)
    {
        if (context == null)
        {
            return null;
        }
        TelephonyManager tm;
        try
        {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        catch (Exception ex)
        {
            tm = null;
            Log.w(TAG, "Can not get TelephonyService(context=" + context + ") error!! return null", ex);
        }
        return tm;
    }

    /**
     * The IMSI is read only up to P (API 28); above P nothing is queried and the result stays an
     * empty string. Between M and P it needs READ_PHONE_STATE, and before M it queries
     * TelephonyManager directly.
     */
    @SuppressLint("HardwareIds")
    public static String getTelephonyIMSI(Context context)
    {

        String telephony_IMSI = "";

        if (context == null)
        {
            Log.w(TAG, "getTelephonyIMSI(context=null) error!!");
            return "";
        }

        try
        {
            TelephonyManager tm;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P)
            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    if (ActivityCompat
                                      .checkSelfPermission(
                                                           context,
                                                           Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d(TAG, "No IMSI, No Permission:" + Manifest.permission.READ_PHONE_STATE);
                    }
                    else
                    {
                        tm = getTelephonyService(context);
                        if (tm != null)
                        {
                            telephony_IMSI = tm.getSubscriberId();
                            Log.d(TAG, "TelephonyManager.getSubscriberId():" + telephony_IMSI);
                        }
                    }
                }
                else
                {
                    tm = getTelephonyService(context);
                    if (tm != null)
                    {
                        telephony_IMSI = tm.getSubscriberId();
                        Log.d(TAG, "TelephonyManager.getSubscriberId():" + telephony_IMSI);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            telephony_IMSI = "";
            Log.w(TAG, "getTelephonyIMSI() error!! return empty", ex);
        }

        return telephony_IMSI;
    }

    /**
     * Does the same Settings.Secure lookup as getAndroidID, but a null context or a failure gives
     * an empty string instead of null.
     */
    public static String getANDROID_ID(Context context)
    {
        String ANDROID_ID = "";

        if (context == null)
        {
            Log.w(TAG, "getANDROID_ID(context=null) error!!");
            return "";
        }

        try
        {
            ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception ex)
        {
            Log.w(TAG, "getANDROID_ID(context) error!! return empty", ex);
            ANDROID_ID = "";
        }

        return ANDROID_ID;
    }

    /**
     * uptimeMillis counts milliseconds since boot excluding deep sleep, so it falls behind elapsed
     * real time on a device that has slept.
     */
    public static String getUpTimeString()
    {
        return DateHelper.toTimeString(SystemClock.uptimeMillis());
    }

    /**
     * Calls every getter once and logs each result; the serial and telephony getters may also log
     * extra lines of their own.
     */
    public static void testAboutInfo(Context context)
    {
        Log.d(TAG, "AndroidVersion:" + getAndroidVersion());
        Log.d(TAG, "DeviceModelID:" + getDeviceModelID().toString());
        Log.d(TAG, "Manufacturer:" + getManufacturer());
        Log.d(TAG, "SerialNumber:" + getSerialNumber(context));
        Log.d(TAG, "AndroidID:" + getAndroidID(context));
        Log.d(TAG, "CustomBuildVersion:" + getCustomBuildVersion());
        Log.d(TAG, "DeviceID:" + getDeviceID());
        Log.d(TAG, "SystemDate:" + getSystemDatetimeString());
        Log.d(TAG, "IMEI:" + getTelephonyIMEI(context));
        Log.d(TAG, "IMSI:" + getTelephonyIMSI(context));
        Log.d(TAG, "Android_id:" + getANDROID_ID(context));
    }

    /**
     * Logs raw Build fields for diagnosis. The last line prints the Settings.Secure.ANDROID_ID key
     * name, not the device's ID, which getAndroidID reads.
     */
    public static void testAndroidPropertyInfo()
    {
        Log.d(TAG, "android.os.Build.BOARD:" + Build.BOARD);
        Log.d(TAG, "android.os.Build.BOOTLOADER:" + Build.BOOTLOADER);
        Log.d(TAG, "android.os.Build.BRAND:" + Build.BRAND);
        Log.d(TAG, "android.os.Build.DEVICE:" + Build.DEVICE);
        Log.d(TAG, "android.os.Build.DISPLAY:" + Build.DISPLAY);
        Log.d(TAG, "android.os.Build.FINGERPRINT:" + Build.FINGERPRINT);
        Log.d(TAG, "android.os.Build.HARDWARE:" + Build.HARDWARE);
        Log.d(TAG, "android.os.Build.HOST:" + Build.HOST);
        Log.d(TAG, "android.os.Build.ID:" + Build.ID);
        Log.d(TAG, "android.os.Build.PRODUCT:" + Build.PRODUCT);
        Log.d(TAG, "android.os.Build.TAGS:" + Build.TAGS);
        Log.d(TAG, "android.os.Build.TIME:" + Build.TIME);
        Log.d(TAG, "android.os.Build.TYPE:" + Build.TYPE);
        Log.d(TAG, "android.os.Build.USER:" + Build.USER);
        Log.d(TAG, "android.os.Build.VERSION_SDK_INT:" + Build.VERSION.SDK_INT);
        Log.d(TAG, "android.os.Build.VERSION_CODENAME:" + Build.VERSION.CODENAME);
        Log.d(TAG, "android.os.Build.VERSION_INCREMENTAL:" + Build.VERSION.INCREMENTAL);
        Log.d(TAG, "android.os.Build.ANDROID_ID:" + Settings.Secure.ANDROID_ID);
    }
}
