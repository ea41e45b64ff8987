/*
 * Holds the agent's deployment state in static fields shared across the process, so every caller
 * reads and writes the same values without an instance. getDeviceStatusType folds the status flags
 * into one EDeviceStatusType by fixed priority, and isDeployingTask narrows that to the receive
 * and deploy flags. DownloadStarted zeroes the progress counters and clears the file name and
 * checklist flags, so values from an earlier run do not carry over. Other values, such as task
 * name, device UID, percentage, and the reboot and OS update flags, persist until set again.
 */
package sw.programme.wmdsagent.info;

import sw.programme.wmdsagent.system.trans.data.TransProject;
import sw.programme.wmdsagent.system.trans.type.EDeviceStatusType;

public class DeploymentCache {

    // get the current status of the device
    public static EDeviceStatusType getDeviceStatusType(){

        // Checked in fixed priority: Receiving, Deploying, ADCDeployStatus, ADCDeployFinish,
        // RemoteDesktopStatus, else Unknown; with receiving and ADC finish both true, for example,
        // the result is Receiving. The first three branches also empty the ADC deploy finish
        // message, but leave the finish flag itself as it is.
        if(gIsReceivingTask) {
            SetADCDeployFinishMessage("");
            return EDeviceStatusType.Receiving;
        }
        if(gIsDeployingTask) {
            SetADCDeployFinishMessage("");
            return EDeviceStatusType.Deploying;
        }
        if(gIsADCDeployStatus) {
            SetADCDeployFinishMessage("");
            return EDeviceStatusType.ADCDeployStatus;
        }
        // Reached only when none of the three active states hold, so a finish message stored
        // through SetADCDeployFinishMessage survives here for the caller to read.
        if(gIsADCDeployFinishTask)
            return EDeviceStatusType.ADCDeployFinish;
        if(gIsRemoteDesktopStatus)
            return EDeviceStatusType.RemoteDesktopStatus;

        return EDeviceStatusType.Unknown;
    }

    /**
     * True while receiving or deploying; the ADC and remote desktop flags do not count, so
     * ADCDeployStatus alone gives false here even though getDeviceStatusType reports it.
     */
    public static boolean isDeployingTask(){

        if(gIsReceivingTask)
            return true;

        if(gIsDeployingTask)
            return true;

        return false;
    }

    /**
     * Not read by getDeviceStatusType or isDeployingTask; only its own getter exposes it.
     */
    private static boolean gIsReceivingCmd;

    private static boolean gIsReceivingTask;

    private static boolean gIsADCDeployFinishTask;

    private static boolean gIsADCDeployStatus;

    private static boolean gIsRemoteDesktopStatus;

    /**
     * Separate from gIsRemoteDesktopStatus; only that other flag affects getDeviceStatusType.
     */
    private static boolean gCommandRemoteDesktop;

    private static boolean gIsDeployingTask;

    public static void setReceivingCmd(boolean receivingCmd) {
        gIsReceivingCmd = receivingCmd;
    }

    /**
     * Setting either this flag or the deploying flag makes isDeployingTask return true.
     */
    public static void setReceivingTask(boolean receivingTask) {
        gIsReceivingTask = receivingTask;
    }

    public static void setDeployingTask(boolean deployingTask) {
        gIsDeployingTask = deployingTask;
    }

    public static boolean isReceivingCmd() {
        return gIsReceivingCmd;
    }

    public static boolean isReceivingTask() {
        return gIsReceivingTask;
    }

    public static boolean isADCDeployFinishTask() {
        return gIsADCDeployFinishTask;
    }

    public static boolean isADCDeployStatus() {
        return gIsADCDeployStatus;
    }

    public static boolean isRemoteDesktop() {
        return gIsRemoteDesktopStatus;
    }

    public static boolean isCommandRemoteDesktop() {
        return gCommandRemoteDesktop;
    }

    public static void setADCDeployFinishTask(boolean gIsADCDeployFinishTask) {
        DeploymentCache.gIsADCDeployFinishTask = gIsADCDeployFinishTask;
    }

    /**
     * Starts empty and is emptied again by getDeviceStatusType whenever it reports Receiving,
     * Deploying or ADCDeployStatus.
     */
    private static String sADCDeployFinishMessage = "";

    public static String GetADCDeployFinishMessage() {
        return sADCDeployFinishMessage;
    }

    public static void SetADCDeployFinishMessage(String sADCDeployFinishMessage) {
        DeploymentCache.sADCDeployFinishMessage = sADCDeployFinishMessage;
    }

    public static void setADCDeployStatus(boolean gIsADCDeployStatus) {
        DeploymentCache.gIsADCDeployStatus = gIsADCDeployStatus;
    }

    public static void setRemoteDesktop(boolean gIsRemoteDesktopStatus) {
        DeploymentCache.gIsRemoteDesktopStatus = gIsRemoteDesktopStatus;
    }

    public static void setCommandRemoteDesktop(boolean mCommandRemoteDesktop) {
        DeploymentCache.gCommandRemoteDesktop = mCommandRemoteDesktop;
    }

    /**
     * Resets only download and deployment progress, the file name and the three checklist flags;
     * task name, device UID, percentage, reboot, OS update and status flags keep their values.
     */
    public static void DownloadStarted() {

        gDownloadProgressValue = 0;
        gDownloadMaxValue = 0;

        gDeploymentProgressValue = 0;
        gDeploymentMaxValue = 0;

        gDeploymentFileName = "";

        gIsDeploymentFilePackingAndConversionChecked = false;
        gIsDeploymentInitializingDeviceSettingsTaskChecked = false;
        gIsDeploymentFinishChecked = false;
    }

    /**
     * Public like the other g-prefixed values below, so code can assign it directly as well as
     * through the setter.
     */
    public static String gDeploymentTaskName = "";

    public static String getDeploymentTaskName() {
        return gDeploymentTaskName;
    }

    public static void setDeploymentTaskName(String deploymentTaskName) {
        DeploymentCache.gDeploymentTaskName = deploymentTaskName;
    }

    public static String gDeploymentTaskDeviceUID = "";

    public static String getDeploymentTaskDeviceUID() {
        return gDeploymentTaskDeviceUID;
    }

    public static void setDeploymentTaskDeviceUID(String deploymentTaskDeviceUID) {
        DeploymentCache.gDeploymentTaskDeviceUID = deploymentTaskDeviceUID;
    }

    /**
     * Starts at -1, as do gDeployPercentage and gDeployRemoteDesktop_adboverwifi, while the
     * progress counters below start at 0; DownloadStarted resets none of these three.
     */
    public static int gDeploymentTaskDeviceDeployeVersion = -1;

    public static int getDeploymentTaskDeviceDeployeVersion() {
        return gDeploymentTaskDeviceDeployeVersion;
    }

    public static void setDeploymentTaskDeviceDeployeVersion(int deploymentTaskDeviceDeployeVersion) {
        DeploymentCache.gDeploymentTaskDeviceDeployeVersion = deploymentTaskDeviceDeployeVersion;
    }

    public static int gDeployPercentage = -1;

    public static int getDeployPercentage() {
        return gDeployPercentage;
    }

    public static void setDeployPercentage(int deployPercentage) {
        DeploymentCache.gDeployPercentage = deployPercentage;
    }

    public static boolean gDeployReboot = false;

    public static boolean getDeployReboot() {
        return gDeployReboot;
    }

    public static void setDeployReboot(boolean deployReboot) {
        DeploymentCache.gDeployReboot = deployReboot;
    }

    public static boolean gDeployUpdateOS = false;

    public static boolean getDeployUpdateOS() {
        return gDeployUpdateOS;
    }

    public static void setDeployUpdateOS(boolean deployUpdateOS) {
        DeploymentCache.gDeployUpdateOS = deployUpdateOS;
    }

    public static boolean gDeployUpdateOSFail = false;

    public static boolean getDeployUpdateOSFail() {
        return gDeployUpdateOSFail;
    }

    public static void setDeployUpdateOSFail(boolean deployUpdateOS) {
        DeploymentCache.gDeployUpdateOSFail = deployUpdateOS;
    }

    public static int gDeployRemoteDesktop_adboverwifi = -1;

    public static int getDeployRemoteDesktop_adboverwifi() {
        return gDeployRemoteDesktop_adboverwifi;
    }

    public static void setDeployRemoteDesktop_adboverwifi(int Adb) {
        DeploymentCache.gDeployRemoteDesktop_adboverwifi = Adb;
    }

    /**
     * Download and deployment progress are kept as separate value and max pairs; no percentage is
     * derived from them here, and gDeployPercentage is set independently.
     */
    public static int gDownloadProgressValue;

    public static int getDownloadProgressValue() {
        return gDownloadProgressValue;
    }

    public static void setDownloadProgressValue(int progressValue) {
        DeploymentCache.gDownloadProgressValue = progressValue;
    }

    public static int gDownloadMaxValue;

    public static int getDownloadMaxValue() {
        return gDownloadMaxValue;
    }

    public static void setDownloadMaxValue(int maxValue) {
        DeploymentCache.gDownloadMaxValue = maxValue;
    }

    public static int gDeploymentProgressValue;

    public static int getDeploymentProgressValue() {
        return gDeploymentProgressValue;
    }

    public static void setDeploymentProgressValue(int progressValue) {
        DeploymentCache.gDeploymentProgressValue = progressValue;
    }

    public static int gDeploymentMaxValue;

    public static int getDeploymentMaxValue() {
        return gDeploymentMaxValue;
    }

    public static void setDeploymentMaxValue(int maxValue) {
        DeploymentCache.gDeploymentMaxValue = maxValue;
    }

    public static String gDeploymentFileName = "";

    public static String getDeploymentFileName() {
        return gDeploymentFileName;
    }

    public static void setDeploymentFileName(String deploymentFileName) {
        DeploymentCache.gDeploymentFileName = deploymentFileName;
    }

    /**
     * These three checklist flags are public, and the class itself only ever sets them to false,
     * in DownloadStarted.
     */
    public static boolean gIsDeploymentFilePackingAndConversionChecked;

    public static boolean isDeploymentFilePackingAndConversionChecked() {
        return gIsDeploymentFilePackingAndConversionChecked;
    }

    public static boolean gIsDeploymentInitializingDeviceSettingsTaskChecked;

    public static boolean isDeploymentInitializingDeviceSettingsTaskChecked() {
        return gIsDeploymentInitializingDeviceSettingsTaskChecked;
    }

    public static boolean gIsDeploymentFinishChecked;

    public static boolean isDeploymentFinishChecked() {
        return gIsDeploymentFinishChecked;
    }


    // ADC

    private static TransProject gCurrentlyTransProject;

    /**
     * Stores the given project reference as is; passing null clears it, and
     * getCurrentlyTransProject then returns null.
     */
    public static void setCurrentlyTransProject(TransProject toBeDeployedTransProject) {
        gCurrentlyTransProject = toBeDeployedTransProject;
    }

    public static TransProject getCurrentlyTransProject(){
        return gCurrentlyTransProject;
    }

    private static boolean gIsAdcClientWorked;

    public static boolean isAdcClientWorked() {
        return gIsAdcClientWorked;
    }

    public static void setAdcClientWorked(boolean mIsAdcClientWorked) {
        DeploymentCache.gIsAdcClientWorked = mIsAdcClientWorked;
    }

    /**
     * Defaults to true, unlike every other flag in this class, which starts false.
     */
    private static boolean gIsAdcClientUserForeGround = true;

    public static boolean isAdcClientUserForeGround() {
        return gIsAdcClientUserForeGround;
    }

    public static void setAdcClientUserForeGround(boolean mIsAdcClientUserForeGround) {
        DeploymentCache.gIsAdcClientUserForeGround = mIsAdcClientUserForeGround;
    }
}
