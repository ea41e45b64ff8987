/*
 * Builds the fixed locations of the agent's log directory and its JSON, zip and UID files by
 * appending a constant relative path to the internal storage root that StorageHelper reports.
 * Every getter has the same shape: it starts from null, tries the concatenation, and on any
 * exception logs it and returns null, so callers must check for null before using the path. Only
 * strings are built here; nothing in these methods creates the directories or files.
 */
package sw.programme.wmdsagent;

import sw.programme.device.help.StorageHelper;
import sw.programme.help.file.log.LogHelper;

public class WMDSFileInfo {

    private static final String TAG = "WMDSFileInfo";

    /**
     * The log path is a directory, not a file, and sits under the WMDS subfolder together with the
     * device UID, agent setting and agent info files.
     */
    public static String getWMDSAgentLogPath() {
        String strPathName = null;//default
        try {
            strPathName = StorageHelper.getInternalStoragePath() + "/WMDS/log";//default
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentLogFilePath()" , ex);
        }
        return strPathName;
    }

    /**
     * Unlike the files under WMDS, this JSON file and the zip below sit directly in the storage
     * root.
     */
    public static String getWMDSServerSettingFilePath() {
        String strFileName = null;//default
        try {
            strFileName = StorageHelper.getInternalStoragePath() + "/WMDSAgent.json";//default
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSServerSettingFilePath()" , ex);
        }
        return strFileName;
    }

    public static String getWMDSAgentDeploymentFilePath() {
        String strFileName = null;//default
        try {
            strFileName = StorageHelper.getInternalStoragePath() + "/WMDS.zip";//default
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentDeploymentFilePath()" , ex);
        }
        return strFileName;
    }

    public static String getWMDSDeviceUIDFilePath() {
        String strPathName = null;//default
        try {
            strPathName = StorageHelper.getInternalStoragePath() + "/WMDS/WMDSDeviceUID.json";
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentDataFilePath()" , ex);
        }
        return strPathName;
    }

    public static String getWMDSAgentSettingFilePath() {
        String strFileName = null;//default
        try {
            strFileName = StorageHelper.getInternalStoragePath() + "/WMDS/WMDSAgentSetting.json";//default
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentSettingFilePath()" , ex);
        }
        return strFileName;
    }

    public static String getWMDSAgentInfoFilePath() {
        String strFileName = null;//default
        try {
            strFileName = StorageHelper.getInternalStoragePath() + "/WMDS/WMDSAgentInfo.json";
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentInfoFilePath()" , ex);
        }
        return strFileName;
    }

}
