/*
 * Builds the ADC folder paths under internal storage, clears the Settings and File folders, and
 * loads SystemInfo.json from the Settings folder. WiFiSettingHelper clears the folders before
 * writing a new project, so files from an earlier project are removed first.
 */
package sw.programme.adc.help;

import sw.programme.adc.AdcClientPathInfo;
import sw.programme.adc.declare.SystemInfo;
import sw.programme.device.help.StorageHelper;
import sw.programme.help.DirectoryHelper;
import sw.programme.help.serialize.JSonHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class AdcClientFileHelper {
    public final static String TAG = "WMDSAgent/AdcClientFileHelper";
    public static void clearADCSettingAndFile()
    {
        String path = getADCSettingPath();
        // Each folder is cleared on its own; a failure on the first is only logged and does not
        // stop the second.
        boolean result = DirectoryHelper.clearDirectory(path);
        LogHelper.d(TAG,"Clear " + path + "[" + result + "]");

        path = getADCFilePath();
        result = DirectoryHelper.clearDirectory(path);
        LogHelper.d(TAG,"Clear " + path + "[" + result + "]");
    }

    private static String getADCPath()
    {
        return StorageHelper.getInternalStoragePath() +"/"+ AdcClientPathInfo.ADC_Path;
    }

    public static String getADCSettingPath()
    {
        return StorageHelper.getInternalStoragePath() +"/"+AdcClientPathInfo.ADC_Setting_Path;
    }
    public static String getADCFilePath()
    {
        return StorageHelper.getInternalStoragePath() +"/"+AdcClientPathInfo.ADC_File_Path;
    }

    public static SystemInfo getSystemInfo()
    {
        String path = getADCSettingPath() + "/SystemInfo.json";
        // Returns whatever the deserializer gives for this path; this method adds no check for a
        // missing file.
        return JSonHelper.JSonDeserializeFromFile(path,SystemInfo.class);
    }
}
