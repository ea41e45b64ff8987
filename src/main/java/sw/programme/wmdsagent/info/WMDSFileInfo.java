/*
 * Builds the absolute paths of the agent's data files from the internal storage root: two files
 * sit directly under the root and three in a WMDS subfolder. Each method only concatenates
 * strings, so it neither checks nor creates the file or folder, and returns null if getting the
 * root throws.
 */
package sw.programme.wmdsagent.info;

import sw.programme.device.help.StorageHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * WMDSFileInfo
 */
public class WMDSFileInfo {

    private static final String TAG = "WMDSAgent/WMDSFileInfo";

    /**
     * getWMDSServerSettingFilePath
     *
     * @return the path, or null on error
     */
    public static String getWMDSServerSettingFilePath() {
        try {
            String sInternalPath = StorageHelper.getInternalStoragePath();
            // For a root R this gives R/WMDSAgent.json.
            String path = sInternalPath + "/" + "WMDSAgent" + ".json";
            return path;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSServerSettingFilePath() error!! return null", ex);
            return null;
        }
    }

    /**
     * getWMDSAgentDeploymentFilePath
     *
     * @return the path, or null on error
     */
    public static String getWMDSAgentDeploymentFilePath() {
        try {
            String sInternalPath = StorageHelper.getInternalStoragePath();
            // Gives R/WMDS.zip, beside the WMDS folder used by the methods below.
            String path = sInternalPath + "/" + "WMDS" + ".zip";
            return path;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentDeploymentFilePath() error!! return null", ex);
            return null;
        }
    }

    /**
     * getWMDSDeviceUIDFilePath()
     *
     * @return the path, or null on error
     */
    public static String getWMDSDeviceUIDFilePath() {
        try {
            String sInternalPath = StorageHelper.getInternalStoragePath();

            String path = sInternalPath + "/" + "WMDS";
            // Gives R/WMDS/WMDSDeviceUID.json.
            path = path + "/" + "WMDSDeviceUID" + ".json";

            return path;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentDataFilePath() error!! return null", ex);
            return null;
        }
    }

    /**
     * getWMDSAgentSettingFilePath
     *
     * @return the path, or null on error
     */
    public static String getWMDSAgentSettingFilePath() {
        try {
            String sInternalPath = StorageHelper.getInternalStoragePath();

            String path = sInternalPath + "/" + "WMDS";
            // Gives R/WMDS/WMDSAgentSetting.json.
            path = path + "/" + "WMDSAgentSetting" + ".json";

            return path;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentSettingFilePath() error!! return null", ex);
            return null;
        }
    }

    /**
     * getWMDSAgentInfoFilePath
     *
     * @return the path, or null on error
     */
    public static String getWMDSAgentInfoFilePath() {
        try {
            String sInternalPath = StorageHelper.getInternalStoragePath();

            String path = sInternalPath + "/" + "WMDS";
            // Gives R/WMDS/WMDSAgentInfo.json.
            path = path + "/" + "WMDSAgentInfo" + ".json";

            return path;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWMDSAgentInfoFilePath() error!! return null", ex);
            return null;
        }
    }
}
