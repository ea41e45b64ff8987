/*
 * Provides a per-install identifier kept in a JSON file and cached in a static field. getFUid
 * returns the cached value or loads the file. Loading creates, stamps and saves a new identifier
 * when the file is missing, unreadable or below the current version code, and caches it only if
 * saving succeeded.
 */
package sw.programme.help.file.fuid;

import android.content.Context;
import android.util.Log;

import sw.programme.device.help.StorageHelper;
import sw.programme.help.DateHelper;
import sw.programme.help.KeyHelper;
import sw.programme.help.file.FileHelper;
import sw.programme.help.serialize.JSonHelper;

public class FUidHelper {

    private static final String KEY_FUID_KEY = "U";
    private static final String TAG = "WMDSAgent/FUidHelper";
    private static final String KEY_FUID_FILE_NAME = "wmds_fuid.json";
    private static final int KEY_USING_VERSION_CODE = 1;
    /**
     * Passed to the random key generator; the identifier is the "U" prefix followed by that key.
     */
    private static final int KEY_FUID_DATA_LENGTH = 11;

    /**
     * Stays null until a load succeeds, so a failed load is retried on the next getFUid call.
     */
    private static String s_FUid;

    public static String getFUid(Context context) {
        if (s_FUid != null) {
            return s_FUid;
        }

        if (loadFUidFromFile(context)) {
            return s_FUid;
        }
        return null;
    }

    // Loads the ID from the file, creating and saving a new one if missing or outdated.
    // return true is loaded.
    // return false is not loaded.
    private static boolean loadFUidFromFile(Context context) {
        String filePath = getFUidFilePath(context);
        if (filePath.isEmpty()) {
            Log.w(TAG, "No FUidFilePath!!");
            return false;
        }

        FUidObj output = null;
        if (FileHelper.exists(filePath)) {
            output = JSonHelper.JSonDeserializeFromFile(filePath, FUidObj.class);
        }

        // A stored record with VersionCode 0, the default, counts as outdated because 0 < 1 and is
        // replaced with a new identifier.
        if (output == null || output.getVersionCode() < KEY_USING_VERSION_CODE) {
            output = new FUidObj();
            output.setFUid(newFUidString());
            output.setCreatedDate(DateHelper.getCurrentDate());
            output.setVersionCode(KEY_USING_VERSION_CODE);
            if (JSonHelper.JSonSerializeToFile(output, filePath)) {
                s_FUid = output.getFUid();
                return true;
            } else {
                s_FUid = null;
                return false;
            }
        } else {
            s_FUid = output.getFUid();
            return true;
        }
    }

    /**
     * Prefers the app's private files directory and falls back to the internal storage path when
     * context is null or getFilesDir throws.
     */
    private static String getFUidFilePath(Context context) {
        if (context != null) {
            try {
                return context.getFilesDir().getPath() + "/" + KEY_FUID_FILE_NAME;
            } catch (Exception e) {
                Log.w(TAG, "getFilesDir() error!!", e);
            }
        }
        return StorageHelper.getInternalStoragePath() + "/" + KEY_FUID_FILE_NAME;
    }

    private static String newFUidString() {
        String uuidStr = KEY_FUID_KEY + KeyHelper.getRandomStringKey(KEY_FUID_DATA_LENGTH);
        return uuidStr;
    }
}
