/*
 * Finds the shared storage root and reports a directory's free, total and usable space in whole
 * gigabytes. Every method returns 0 or null instead of throwing, so a result of 0 can mean a
 * nearly full disk, a missing path or an error.
 */
package sw.programme.device.help;

import android.os.Environment;
import android.util.Log;

import java.io.File;

import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * 存储帮助类
 *
 */
public class StorageHelper {
    private static final String TAG = "WMDSAgent/StorageHelper";

    public static String getInternalStoragePath() {
        String file = null;
        try {
            // A null directory falls through to the error log and a null result, and a path that
            // is found passes through toEmptyPath.
            File sdFileObj = Environment.getExternalStorageDirectory();
            if (sdFileObj != null) {
                file = sdFileObj.getPath();
                Log.d(TAG, "ExternalStorageDirectory:" + file);
                return toEmptyPath(file);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "getInternalStoragePath() error!! return null", ex);
        }
        LogHelper.e(TAG, "No Internal Storage File is on getInternalStoragePath()");
        return null;
    }


    public static long getDirectoryFreeSpaceGB(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0;
        try {
            File file = new File(filePath);
            if (!file.exists()) return 0;
            // getFreeSpace counts all free bytes, including any reserved for the system, while
            // getUsableSpace counts only what this app can write, so the usable figure may be
            // lower.
            return toGB(file.getFreeSpace());
        } catch (Exception ex) {
            LogHelper.w(TAG, "getDirectoryFreeSpaceGB(directory=" + filePath + ") error!! return 0", ex);
        }
        return 0;
    }

    public static long getDirectoryTotalSpaceGB(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0;
        try {
            File file = new File(filePath);
            if (!file.exists()) return 0;
            return toGB(file.getTotalSpace());
        } catch (Exception ex) {
            LogHelper.w(TAG, "getDirectoryTotalSpaceGB(directory=" + filePath + ") error!! return 0", ex);
        }
        return 0;
    }

    public static long getDirectoryUsableSpaceGB(String filePath) {
        if (filePath == null || filePath.isEmpty()) return 0;
        try {
            File file = new File(filePath);
            if (!file.exists()) return 0;
            return toGB(file.getUsableSpace());
        } catch (Exception ex) {
            LogHelper.w(TAG, "getDirectoryUsableSpaceGB(directory=" + filePath + ") error!! return 0", ex);
        }
        return 0;
    }

    private static long toGB(long byteCount) {
        // Zero or negative counts, such as File's 0 for an unknown partition, give 0.
        if (byteCount <= 0) return 0;
        try {
            // Each of the three integer divisions by 1024 truncates, e.g. 1,610,612,736 bytes
            // gives 1,572,864 KB, then 1,536 MB, then 1 GB, and anything under 1 GiB gives 0.
            long kb = byteCount / 1024;
            long mb = kb / 1024;
            long gb = mb / 1024;
            if (gb <= 0) return 0;
            return gb;
        } catch (Exception ex) {
            LogHelper.w(TAG, "toGB(size=" + byteCount + ") error!! return 0", ex);
            return 0;
        }
    }

    private static String toEmptyPath(String path) {
        if (path == null) return "";
        // A path made of just two double quote characters is treated as empty.
        if (path.equals("\"\"")) return "";
        return path;
    }
}
