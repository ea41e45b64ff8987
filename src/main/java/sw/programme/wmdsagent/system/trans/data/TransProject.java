/*
 * Describes one deployment project received as JSON. Gson fills the private fields by their
 * @SerializedName keys, and deserializeEx is the entry point that returns a populated instance or
 * null. Apart from setEnabled, callers can only read it. Most getters return the stored value as
 * is, while three turn stored int codes into enums through fromValue lookups. Names, paths and
 * strings default to null and the file list to empty, so readers must handle missing keys.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import sw.programme.device.type.EDeviceModelID;
import sw.programme.device.type.EDeviceOSType;
import sw.programme.wmdsagent.system.trans.type.ETransProjectType;

public class TransProject extends TransObj {
    @SerializedName("TransProjectType")
    private int mTransProjectType = 0;

    @SerializedName("ProjectID")
    private int mProjectID = 0;

    @SerializedName("ProjectPCName")
    private String mProjectPCName = null;

    @SerializedName("ServerPath")
    private String mServerPath = null;

    @SerializedName("Enabled")
    private boolean mEnabled = false;

    @SerializedName("ProjectName")
    private String mProjectName = null;

    @SerializedName("DeviceName")
    private String mDeviceName = null;

    @SerializedName("DeviceNameID")
    private int mDeviceNameID = 0;

    @SerializedName("DeviceOSType")
    private int mDeviceOSType = 0;

    @SerializedName("ReaderID")
    private int mReaderID = 0;

    @SerializedName("KeypadType")
    private int mKeypadType = 0;

    @SerializedName("IsExistRFID")
    private boolean mIsExistRFID = false;

    @SerializedName("UpdateOS")
    private boolean mUpdateOS = false;

    @SerializedName("UpdatePartition")
    private boolean mUpdatePartition = false;

    @SerializedName("UpdateSplash")
    private boolean mUpdateSplash = false;

    @SerializedName("UpdateConfiguration")
    private boolean mUpdateConfiguration = false;

    @SerializedName("UpdateFromSD")
    private boolean mUpdateFromSD = false;

    @SerializedName("OSPath")
    private String mOSPath = null;

    @SerializedName("PartitionPath")
    private String mPartitionPath = null;

    @SerializedName("SplashPath")
    private String mSplashPath = null;

    @SerializedName("AutoInstallation")
    private boolean mAutoInstallation = false;

    @SerializedName("FileTransfer")
    private boolean mFileTransfer = false;

    @SerializedName("AutoRun")
    private boolean mAutoRun = false;

    @SerializedName("ComPort")
    private boolean mComPort = false;

    @SerializedName("BarcodeReader")
    private boolean mBarcodeReader = false;

    @SerializedName("RFIDReader")
    private boolean mRFIDReader = false;

    @SerializedName("ButtonAssignment")
    private boolean mButtonAssignment = false;

    @SerializedName("Wireless")
    private boolean mWireless = false;

    @SerializedName("WiFi")
    private boolean mWiFi = false;

    @SerializedName("CellularData")
    private boolean mCellularData = false;

    @SerializedName("Network")
    private boolean mNetwork = false;

    @SerializedName("Telnet")
    private boolean mTelnet = false;

    @SerializedName("WiFiType")
    private int mWiFiType = 0;

    @SerializedName("Encryped")
    private boolean mEncrypted = false;

    @SerializedName("Reboot")
    private boolean mReboot = false;

    @SerializedName("TimeSync")
    private boolean mTimeSync = false;

    @SerializedName("CustomDefine")
    private boolean mCustomDefine = false;

    @SerializedName("SyncValue")
    private String mSyncValue = null;

    @SerializedName("TimeZoneId")
    private String mTimeZoneId = null;

    @SerializedName("SystemUpdate")
    private boolean mSystemUpdate = false;

    @SerializedName("AppLock")
    private boolean mAppLock = false;

    @SerializedName("ProjectFileCount")
    private int mProjectFileCount = 0;

    @SerializedName("ProjectFileSize")
    private long mProjectFileSize = 0;

    @SerializedName("ProjectFileInfoList")
    private ArrayList<ProjectFileInfo> mProjectFileInfoList = new ArrayList<>();

    @SerializedName("TaskTestState")
    private int mTaskTestState = 0;

    public TransProject() {
    }

    public int getProjectFileCount() {
        return mProjectFileCount;
    }

    /**
     * Narrows the stored long to int with a plain cast.
     */
    public int getProjectFileSize() {
        return (int) mProjectFileSize;
    }

    public ArrayList<ProjectFileInfo> getProjectFileInfoList() {
        // Returns the field itself, not a copy, so adding or removing entries changes this
        // project.
        return mProjectFileInfoList;
    }

    public ETransProjectType getTransProjectType() {
        // Converts on each call: a stored 2 gives ADC and a stored 9 gives MDS.
        return ETransProjectType.fromValue(mTransProjectType);
    }

    public int getProjectID() {
        return mProjectID;
    }

    public String getProjectPCName() {
        return mProjectPCName;
    }

    public String getServerPath() {
        return mServerPath;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * This is the only setter. The new value replaces the decoded one, so a later serialize of
     * this object carries it under the Enabled key.
     */
    public void setEnabled(boolean enable) {
        mEnabled = enable;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public EDeviceModelID getDeviceNameID() {
        // The lookup is done by EDeviceModelID.fromValue, so what unmatched codes become depends
        // on that enum.
        return EDeviceModelID.fromValue(mDeviceNameID);
    }

    public EDeviceOSType getDeviceOSType() {
        return EDeviceOSType.fromValue(mDeviceOSType);
    }

    public int getReaderID() {
        return mReaderID;
    }

    public int getKeypadType() {
        return mKeypadType;
    }

    public boolean isExistRFID() {
        return mIsExistRFID;
    }

    public boolean isUpdateOS() {
        return mUpdateOS;
    }

    public boolean isUpdatePartition() {
        return mUpdatePartition;
    }

    public boolean isUpdateSplash() {
        return mUpdateSplash;
    }

    public boolean isUpdateConfiguration() {
        return mUpdateConfiguration;
    }

    public boolean isUpdateFromSD() {
        return mUpdateFromSD;
    }

    public String getOSPath() {
        return mOSPath;
    }

    public String getPartitionPath() {
        return mPartitionPath;
    }

    public String getSplashPath() {
        return mSplashPath;
    }

    public boolean isAutoInstallation() {
        return mAutoInstallation;
    }

    public boolean isFileTransfer() {
        return mFileTransfer;
    }

    public boolean isAutoRun() {
        return mAutoRun;
    }

    public boolean isBarcodeReader() {
        return mBarcodeReader;
    }

    public boolean isRFIDReader() {
        return mRFIDReader;
    }

    public boolean isButtonAssignment() {
        return mButtonAssignment;
    }

    public boolean isWireless() {
        return mWireless;
    }

    public boolean isWiFi() {
        return mWiFi;
    }

    public boolean isCellularData() {
        return mCellularData;
    }

    public boolean isNetwork() {
        return mNetwork;
    }

    public boolean isTelnet() {
        return mTelnet;
    }

    public int getWiFiType() {
        return mWiFiType;
    }

    public boolean isEncrypted() {
        return mEncrypted;
    }

    public boolean isReboot() {
        return mReboot;
    }

    public boolean isTimeSync() {
        return mTimeSync;
    }

    public boolean isCustomDefine() {
        return mCustomDefine;
    }

    public String getSyncValue() {
        return mSyncValue;
    }

    public String getTimeZoneId() {
        return mTimeZoneId;
    }

    public boolean isSystemUpdate() {
        return mSystemUpdate;
    }

    public boolean isAppLock() {
        return mAppLock;
    }

    public int getTaskTestState() {
        return mTaskTestState;
    }

    /**
     * Prints raw int codes rather than enum names, e.g. TransProjectType=2 rather than ADC. It
     * includes ComPort, which has no getter, and prints Wireless under the label WirelessManager.
     */
    public String toString() {
        return "[TransProjectType=" + mTransProjectType +
                ",ProjectID=" + mProjectID +
                ",ProjectPCName=" + mProjectPCName +
                ",ServerPath=" + mServerPath +
                ",Enabled=" + mEnabled +
                ",ProjectName=" + mProjectName +
                ",DeviceName=" + mDeviceName +
                ",DeviceNameID=" + mDeviceNameID +
                ",DeviceOSType=" + mDeviceOSType +
                ",ReaderID=" + mReaderID +
                ",KeypadType=" + mKeypadType +
                ",IsExistRFID=" + mIsExistRFID +
                ",UpdateOS=" + mUpdateOS +
                ",UpdatePartition=" + mUpdatePartition +
                ",UpdateSplash=" + mUpdateSplash +
                ",UpdateConfiguration=" + mUpdateConfiguration +
                ",UpdateFromSD=" + mUpdateFromSD +
                ",OSPath=" + mOSPath +
                ",PartitionPath=" + mPartitionPath +
                ",SplashPath=" + mSplashPath +
                ",AutoInstallation=" + mAutoInstallation +
                ",FileTransfer=" + mFileTransfer +
                ",AutoRun=" + mAutoRun +
                ",ComPort=" + mComPort +
                ",BarcodeReader=" + mBarcodeReader +
                ",RFIDReader=" + mRFIDReader +
                ",ButtonAssignment=" + mButtonAssignment +
                ",WirelessManager=" + mWireless +
                ",WiFi=" + mWiFi +
                ",CellularData=" + mCellularData +
                ",Network=" + mNetwork +
                ",Telnet=" + mTelnet +
                ",WiFiType=" + mWiFiType +
                ",Encrypted=" + mEncrypted +
                ",Reboot=" + mReboot +
                ",TimeSync=" + mTimeSync +
                ",CustomDefine=" + mCustomDefine +
                ",SyncValue=" + mSyncValue +
                ",TimeZoneId=" + mTimeZoneId +
                ",SystemUpdate=" + mSystemUpdate +
                ",AppLock=" + mAppLock +
                ",TaskTestState=" + mTaskTestState + "]";
    }

    /**
     * Returns null when the bytes give null or empty text or fail to parse; otherwise it returns a
     * new TransProject filled from the JSON.
     */
    public static TransProject deserializeEx(byte[] serialize) {
        return (TransProject) new TransProject().deserialize(serialize);
    }
}
