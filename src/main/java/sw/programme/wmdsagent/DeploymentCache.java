/*
 * Process-wide static state for the download and deployment workflow, shared by every caller. It
 * holds flags for receiving a command, receiving a task and deploying a task, along with progress
 * counters, the current deployment's task name, file name and step checks, and the current
 * TransProject. It also tracks the ADC-client status. isDeployingTask and getDeviceStatusType
 * combine the receiving and deploying flags. DownloadStarted resets the progress state before a
 * new transfer, and DeviceInfoCache reads the client and status values when it builds the device
 * report.
 */
package sw.programme.wmdsagent;

import sw.programme.wmdsagent.system.trans.data.TransProject;
import sw.programme.wmdsagent.system.trans.type.EDeviceStatusType;

public class DeploymentCache {

    /**
     * Counts a task that is still arriving as busy, just like one being deployed. The
     * receiving-command flag is not consulted here.
     */
    public static boolean isDeployingTask() {
        if (gReceivingTask) {
            return true;
        }
        if (gDeployingTask) {
            return true;
        }
        return false;
    }

    private static boolean gReceivingCmd = false;
    public static void setReceivingCmd(boolean receivingCmd) {
        gReceivingCmd = receivingCmd;
    }
    public static boolean isReceivingCmd() {
        return gReceivingCmd;
    }

    private static boolean gReceivingTask = false;
    public static void setReceivingTask(boolean receivingTask) {
        gReceivingTask = receivingTask;
    }
    public static boolean isReceivingTask() {
        return gReceivingTask;
    }

    /**
     * Has no getter; it is read only through isDeployingTask and getDeviceStatusType.
     */
    private static boolean gDeployingTask = false;
    public static void setDeployingTask(boolean deployingTask) {
        gDeployingTask = deployingTask;
    }

    // Downloading
    public static int gDownloadProgressValue = 0;
    /**
     * These progress fields are public, so callers can change them directly as well as through the
     * setters below.
     */
    public static int gDownloadMaxValue = 0;

    // Deploying
    public static int gDeploymentProgressValue = 0;
    public static int gDeploymentMaxValue = 0;
    /**
     * Not cleared by DownloadStarted, so the previous task name stays until setDeploymentTaskName
     * replaces it.
     */
    public static String gDeploymentTaskName = "";
    public static String gDeploymentFileName = "";
    public static boolean gDeploymentFilePackingAndConversionChecked = false;
    public static boolean gDeploymentInitializingDeviceSettingsTaskChecked = false;
    public static boolean gDeploymentFinishChecked = false;

    /**
     * Zeroes both pairs of counters and clears the file name and the three step checks. It leaves
     * the task name, the receiving and deploying flags and the current project untouched, so those
     * must be reset separately if needed.
     */
    public static void DownloadStarted() {
        gDownloadProgressValue = 0;
        gDownloadMaxValue = 0;
        gDeploymentProgressValue = 0;
        gDeploymentMaxValue = 0;
        gDeploymentFileName = "";
        gDeploymentFilePackingAndConversionChecked = false;
        gDeploymentInitializingDeviceSettingsTaskChecked = false;
        gDeploymentFinishChecked = false;
    }

    // Descriptions
    public static String getDeploymentTaskName() {
        return gDeploymentTaskName;
    }

    public static void setDeploymentTaskName(String taskName) {
        gDeploymentTaskName = taskName;
    }

    // Downloading
    public static int getDownloadProgressValue() {
        return gDownloadProgressValue;
    }

    public static void setDownloadProgressValue(int progressValue) {
        gDownloadProgressValue = progressValue;
    }

    public static int getDownloadMaxValue() {
        return gDownloadMaxValue;
    }

    public static void setDownloadMaxValue(int maxValue) {
        gDownloadMaxValue = maxValue;
    }

    // Deploying
    public static int getDeploymentProgressValue() {
        return gDeploymentProgressValue;
    }

    public static void setDeploymentProgressValue(int progressValue) {
        gDeploymentProgressValue = progressValue;
    }

    public static int getDeploymentMaxValue() {
        return gDeploymentMaxValue;
    }

    public static void setDeploymentMaxValue(int maxValue) {
        gDeploymentMaxValue = maxValue;
    }

    public static String getDeploymentFileName() {
        return gDeploymentFileName;
    }

    public static void setDeploymentFileName(String fileName) {
        gDeploymentFileName = fileName;
    }

    public static boolean isDeploymentFilePackingAndConversionChecked() {
        return gDeploymentFilePackingAndConversionChecked;
    }

    public static void setDeploymentFilePackingAndConversionChecked(boolean packingChecked) {
        gDeploymentFilePackingAndConversionChecked = packingChecked;
    }

    public static boolean isDeploymentInitializingDeviceSettingsTaskChecked() {
        return gDeploymentInitializingDeviceSettingsTaskChecked;
    }

    public static void setDeploymentInitializingDeviceSettingsTaskChecked(boolean checked) {
        gDeploymentInitializingDeviceSettingsTaskChecked = checked;
    }

    public static boolean isDeploymentFinishChecked() {
        return gDeploymentFinishChecked;
    }

    public static void setDeploymentFinishChecked(boolean checked) {
        gDeploymentFinishChecked = checked;
    }

    // Currently transProject
    private static TransProject gCurrentlyTransProject = null;
    /**
     * A plain static reference; it stays set until it is replaced or set to null.
     */
    public static void setCurrentlyTransProject(TransProject project) {
        gCurrentlyTransProject = project;
    }
    public static TransProject getCurrentlyTransProject() {
        return gCurrentlyTransProject;
    }

    // ADC-Client work status
    private static boolean gAdcClientWorked = false;
    /**
     * Starts true, while every other flag in this class starts false.
     */
    private static boolean gAdcClientUserForeGround = true;

    /**
     * DeviceInfoCache.getUpdatedTransDevice reads this flag and sends an empty client version
     * while it is false.
     */
    public static boolean isAdcClientWorked() {
        return gAdcClientWorked;
    }

    public static void setAdcClientWorked(boolean adcClientWorked) {
        gAdcClientWorked = adcClientWorked;
    }

    public static boolean isAdcClientUserForeGround() {
        return gAdcClientUserForeGround;
    }

    public static void setAdcClientUserForeGround(boolean adcClientUserForeGround) {
        gAdcClientUserForeGround = adcClientUserForeGround;
    }

    // Get the deviceStatusType
    public static EDeviceStatusType getDeviceStatusType() {
        // Receiving takes priority: with both flags set the status is Receiving, and with neither
        // it is Unknown.
        if (gReceivingTask) {
            return EDeviceStatusType.Receiving;
        }
        else if (gDeployingTask) {
            return EDeviceStatusType.Deploying;
        }
        return EDeviceStatusType.Unknown;
    }
}
