/*
 * Requests the runtime permissions the app needs and reacts to the user's answer. allowPermission
 * collects each permission not yet granted and asks for them with REQUEST_CODE_ASK_PERMISSIONS;
 * the activity must forward its result callback to onRequestPermissionsResult, which goes home
 * when nothing was denied and otherwise shows a dialog that ends the process. The static flag
 * s_AccessFineLocationAllowedFirst links the two calls so fine location is asked for only once per
 * process.
 */
package sw.programme.wmdsagent.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import sw.programme.device.PermissionExInfo;
import sw.programme.device.help.PermissionHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.info.WMDSCache;

public class WMDSPermissionHelper {
    /**
     * Marks requests made here; results with any other code are passed back to the activity
     * unchanged.
     */
    private final static int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Set when the first fine-location answer arrives, whatever it was, and never reset while the
     * process lives.
     */
    private static boolean s_AccessFineLocationAllowedFirst = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function

    public static boolean allowPermission(Activity activity) {
        if (activity == null) {
            return false;
        }

        // When PermissionExInfo reports that no asking is needed, true is returned at once without
        // checking anything.
        if (PermissionExInfo.shouldAskPermission() == false) {
            return true;
        }

        boolean bWriteExternalStorage = PermissionExInfo.canWriteExternalStorage(activity);
        boolean bReadExternalStorage = PermissionExInfo.canReadExternalStorage(activity);
        boolean bReadPhoneState = PermissionExInfo.canReadPhoneState(activity);
        boolean bAccessFineLocation = PermissionExInfo.canAccessFineLocation(activity);
        boolean bAccessCoarseLocation = PermissionExInfo.canAccessCoarseLocation(activity);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (bWriteExternalStorage == false) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (bReadExternalStorage == false) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (bReadPhoneState == false) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (bAccessFineLocation == false  &&  s_AccessFineLocationAllowedFirst == false) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (bAccessCoarseLocation == false) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Returns false while a request is pending, so the caller should wait for
        // onRequestPermissionsResult; true comes back only when nothing is missing.
        if (0 < listPermissionsNeeded.size()) {
            PermissionHelper.requestPermissions(activity, listPermissionsNeeded, REQUEST_CODE_ASK_PERMISSIONS);
        }
        else {
            return true;
        }

        return false;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // If only permissions is null, the length stays 0, no denials are counted and the user
            // is sent home.
            if (permissions == null && grantResults == null) {
                return;
            }

            int nPermissionLength = 0;
            int nDenyCount = 0;

            if (permissions != null) {
                nPermissionLength = permissions.length;
            }

            for (int i = 0; i < nPermissionLength; i++) {
                String sPermission = permissions[i];
                // grantResults is read at the same position, so it must be at least as long as
                // permissions.
                int nGrant = grantResults[i];

                // Fine location is only asked once; its result is not counted as a denial
                if (sPermission.contains("ACCESS_FINE_LOCATION")) {
                    s_AccessFineLocationAllowedFirst = true;
                }
                else {
                    if (nGrant == PackageManager.PERMISSION_DENIED) {
                        nDenyCount++;
                    }
                }
            }

            // For example, storage granted and phone state denied gives nDenyCount 1, so the
            // dialog is shown instead of going home.
            if (nDenyCount == 0) {
                WMDSCache.goToHome(activity);
            }
            else {
                String sTitle = activity.getString(R.string.app_name);
                String sMessage = activity.getString(R.string.permissions_allow);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(sTitle);
                builder.setMessage(sMessage);
                builder.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing OK ends the process with status 1, so the app cannot continue
                        // without the permissions.
                        System.exit(1);
                    }
                });
                builder.show();
            }
        }
        else {
            activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
