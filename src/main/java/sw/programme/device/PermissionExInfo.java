/*
 * Reports whether the app currently holds a given runtime permission, with named shortcuts for
 * storage, phone state and location, plus a separate check for drawing overlays. Below Android 6.0
 * (API 23) valid requests return true because permissions were granted at install; from API 23 the
 * code asks PermissionHelper or Settings.canDrawOverlays. A null context always yields false, and
 * nothing here requests a permission; it only reports.
 */
package sw.programme.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import sw.programme.device.help.PermissionHelper;

public class PermissionExInfo
{
    private static final String TAG = "WMDSAgent/PermissionExInfo";

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23 onward, when runtime permissions began.
     */
    public static boolean shouldAskPermission()
    {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * The order matters: invalid arguments give false before the API-level shortcut, so a null
     * context is false even on old devices. Any exception from the check is logged and also
     * counted as not granted.
     */
    public static boolean checkPermission(Context context, String permission)
    {
        boolean hasPermission = true;

        if (context == null)
        {
            Log.d(TAG, "No context is on checkPermission(context,permission=" + permission + ")");
            return false;
        }

        if (permission == null || permission.isEmpty())
        {
            Log.d(TAG, "No context is on checkPermission(context,permission=" + permission + ")");
            return false;
        }

        if (!shouldAskPermission())
        {
            return true;
        }

        try
        {

            hasPermission = PermissionHelper.checkSelfPermission(context, permission);

            if (!hasPermission)
            {
                Log.i(TAG, "No permission:" + permission);
            }
        }
        catch (Exception ex)
        {
            Log.w(TAG, "Can not check Permission:" + permission, ex);
            hasPermission = false;
        }

        return hasPermission;
    }

    // For Permission of "storage"
    public static boolean canWriteExternalStorage(Context context)
    {
        return checkPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean canReadExternalStorage(Context context)
    {
        return checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // For Permission of "phone"
    public static boolean canReadPhoneState(Context context)
    {
        return checkPermission(context, android.Manifest.permission.READ_PHONE_STATE);
    }

    // For Permission of "location"
    public static boolean canAccessCoarseLocation(Context context)
    {
        return checkPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean canAccessFineLocation(Context context)
    {
        return checkPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // For Permission of "system_alert_window"
    public static boolean canSystemAlertWindowAndSettings(Context context)
    {
        // Overlay drawing is a special permission that checkSelfPermission does not cover, so it
        // is read from Settings.canDrawOverlays instead. A null context gives false, and devices
        // before API 23 give true.
        boolean canDraw = true;

        if (context == null)
        {
            Log.d(TAG, "No context is on canSystemAlertWindowAndSettings()");
            return false;
        }

        if (!shouldAskPermission())
        {
            return true;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            canDraw = Settings.canDrawOverlays(context);
            if (!canDraw)
            {
                Log.i(TAG, "No permission:DrawOverlays");
            }
        }

        return canDraw;
    }
}
