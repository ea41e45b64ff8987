/*
 * Keeps one shared TransDevice record describing this device and refreshes it from device helpers
 * before it is sent. getSystemTransDevice fills the identity and hardware fields: IDs, MAC, model,
 * reader, RFID and keypad modules, OS and agent versions, and IMEI. getUpdatedTransDevice calls it
 * first and then adds the changing state: IP, Wi-Fi signal and SSID, package versions, battery,
 * clock, storage space, UID, custom name, auto-start, deployment progress and uptimes. The
 * remaining static accessors read or write single fields of the same record, so connection flag,
 * connected date and server address persist across refreshes because no refresh writes them.
 */
package sw.programme.wmdsagent.info;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import sw.programme.device.AboutInfo;
import sw.programme.device.help.BatteryHelper;
import sw.programme.device.help.BatteryInfoEx;
import sw.programme.device.help.DeviceIDHelper;
import sw.programme.device.help.StorageHelper;
import sw.programme.device.help.WiFiInfoEx;
import sw.programme.device.help.WiFiInfoHelper;
import sw.programme.device.type.EBarcodeReaderType;
import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.EDeviceModelID;
import sw.programme.device.type.EDeviceOSType;
import sw.programme.device.type.ERfidReaderType;
import sw.programme.help.DateHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.system.trans.data.TransDevice;

/**
 * DeviceInfoCache
 */
public class DeviceInfoCache {

    private static final String TAG = "WMDSAgent/DeviceInfoCache";

    /**
     * Single record shared by every static method here; getUpdatedTransDevice returns this object
     * itself, so a caller holding it also sees later refreshes and setter calls.
     */
    private static TransDevice _TransDevice = new TransDevice();

    /**
     * getSystemTransDevice
     *
     * @param context
     */
    public static void getSystemTransDevice(Context context) {
        LogHelper.d(TAG, "getSystemTransDevice(context=" + context + "):begin");

        // The device ID is read first because the barcode, RFID and keypad lookups below are all
        // derived from it.
        String sDeviceUID = AboutInfo.getDeviceID();
        String sMAC = WiFiInfoHelper.getMacAddress();
        String sManufacturer = AboutInfo.getManufacturer();
        String sOSVersion = AboutInfo.getCustomBuildVersion();
        String sIMEI = "";
        String sSerialNumber = AboutInfo.getSerialNumber(context);


        EDeviceModelID enumModelID = AboutInfo.getDeviceModelID();
        String sModelID = enumModelID.getName();
        // OS type 3 is reported for this agent
        String sOSType = EDeviceOSType.fromValue(3).getName();

        // Defaults for the module fields: on the model branch that skips the RFID and keypad
        // lookups, these None values and empty strings are what gets stored.
        String sRFIDModuleName = "";
        ERfidReaderType enumRfidReaderType = ERfidReaderType.None;

        EBarcodeReaderType enumBarcodeReaderType;
        String sReader = "";
        EDeviceKeypadType enumDeviceKeypadType = EDeviceKeypadType.None;
        String sKeypadTypeString = "";

        // For this one model only the barcode reader type is resolved, named through its
        // model-specific name method, while RFID and keypad stay at their None defaults. Every
        // other model also resolves RFID and keypad types, and the keypad name depends on the
        // model ID.
        if (enumModelID == EDeviceModelID.BHT1600) {
            enumBarcodeReaderType = DeviceIDHelper.getBarcodeReaderType(sDeviceUID);
            sReader = enumBarcodeReaderType.getNameForDenso();
        } else {
            enumBarcodeReaderType = DeviceIDHelper.getBarcodeReaderType(sDeviceUID);
            sReader = enumBarcodeReaderType.getName();

            enumRfidReaderType = DeviceIDHelper.getRFIDReaderType(sDeviceUID);
            sRFIDModuleName = enumRfidReaderType.getName();

            enumDeviceKeypadType = DeviceIDHelper.getDeviceKeypadType(enumModelID, sDeviceUID);
            sKeypadTypeString = enumDeviceKeypadType.getName(enumModelID);
        }

        int iReaderType = enumBarcodeReaderType.getValue();
        int iRFIDModule = enumRfidReaderType.getValue();
        int iKeypadTypeCode = enumDeviceKeypadType.getValue();

        // The codes are stored as char, so a value of 2 becomes the character with code 2, not the
        // digit '2'; the logs below print the int form.
        char cReaderModule = (char) iReaderType;
        char cRFID_Module = (char) iRFIDModule;
        char cKeypadTypeCode = (char) iKeypadTypeCode;

        LogHelper.d(TAG, "==" + "SystemTransDevice" + ".begin" + "==");
        LogHelper.i(TAG, "MacAddress[" + sMAC + "]");
        LogHelper.i(TAG, "ReaderModule[" + iReaderType + "]");
        LogHelper.i(TAG, "ReaderModuleString[" + sReader + "]");
        LogHelper.i(TAG, "RFID_Module[" + iRFIDModule + "]");
        LogHelper.i(TAG, "RFID_ModuleString[" + sRFIDModuleName + "]");
        LogHelper.i(TAG, "KeypadType[" + iKeypadTypeCode + "]");
        LogHelper.i(TAG, "KeypadTypeString[" + sKeypadTypeString + "]");
        LogHelper.i(TAG, "DeviceID[" + sDeviceUID + "]");
        LogHelper.i(TAG, "SerialNumber[" + sSerialNumber + "]");
        LogHelper.i(TAG, "Manufacturer[" + sManufacturer + "]");
        LogHelper.i(TAG, "ModelName[" + sModelID + "]");
        LogHelper.i(TAG, "DeviceOSTypeString[" + sOSType + "]");

        _TransDevice.setDeviceID(sDeviceUID);
        _TransDevice.setManufacturer(sManufacturer);
        _TransDevice.setOSVersion(sOSVersion);
        _TransDevice.setMACAddress(sMAC);
        _TransDevice.setSerialNumber(sSerialNumber);

        _TransDevice.setDeviceModelID(enumModelID);
        _TransDevice.setDeviceOSType(3);
        _TransDevice.setDeviceOSTypeString(sOSType);

        _TransDevice.setDeviceReaderModule(cReaderModule);
        _TransDevice.setDeviceReaderModuleString(sReader);

        _TransDevice.setDeviceRFIDModule(cRFID_Module);
        _TransDevice.setDeviceRFIDModuleString(sRFIDModuleName);

        _TransDevice.setDeviceKeypadType(cKeypadTypeCode);
        _TransDevice.setDeviceKeypadTypeString(sKeypadTypeString);

        // WMDSInfo returns an empty string here when the context is null or the agent package is
        // not found.
        String sAgentVersion = WMDSInfo.getAgentVersion(context);
        _TransDevice.setWMDSAgentVersion(sAgentVersion);

        // The IMSI is read only for the log below; the record receives the IMEI alone.
        String sIMSI = "";
        sIMEI = AboutInfo.getTelephonyIMEI(context);
        sIMSI = AboutInfo.getTelephonyIMSI(context);

        _TransDevice.setIMEI(sIMEI);

        // The Android release version goes to DeviceOSVersion, separate from the custom build
        // string stored as OSVersion above.
        String sOSVerString = AboutInfo.getAndroidVersion();
        _TransDevice.setDeviceOSVersion(sOSVerString);


        LogHelper.i(TAG, "AgentVersion[" + sAgentVersion + "]");
        LogHelper.i(TAG, "IMEI[" + sIMEI + "]");
        LogHelper.i(TAG, "IMSI[" + sIMSI + "]");
        LogHelper.i(TAG, "AndroidVersion[" + sOSVerString + "]");

        LogHelper.d(TAG, "==" + "SystemTransDevice" + ".end" + "==");
    }

    /**
     * getUpdatedTransDevice
     *
     * @param context
     * @return the updated cached device
     */
    public static TransDevice getUpdatedTransDevice(Context context) {
        LogHelper.d(TAG, "==" + "UpdatedTransDevice" + ".begin" + "==" + "(context=" + context + ")");

        // Identity fields are re-read on every update before the changing state below is layered
        // on top of them.
        getSystemTransDevice(context);

        WiFiInfoEx wifiInfo = WiFiInfoHelper.getWiFiInfoEx(context);
        String sIPAddress = wifiInfo.getIP();
        // The IP from the Wi-Fi info is preferred; the direct Wi-Fi address lookup is used only
        // when that is null or empty.
        if ( sIPAddress==null || sIPAddress.isEmpty() )
            sIPAddress = WiFiInfoHelper.getWiFiIpAddress(context);

        // With no address the update still continues and stores the empty IP below; a failed
        // broadcast is only logged.
        if (sIPAddress.equals("")) {
            LogHelper.e(TAG, "(Error) IPAddress[" + sIPAddress + "]");

            // No IP address: ask the main activity to disconnect
            try {
                Intent intent = new Intent();
                intent.setAction(WMDSInfo.MainACTION);
                intent.putExtra("CommandCode", 502);
                context.sendBroadcast(intent);
            } catch (Exception ex) {
                LogHelper.e(TAG, "getUpdatedTransDevice fireDisConnect() error!!", ex);
            }
        }

        _TransDevice.setIPAddress(sIPAddress);
        LogHelper.i(TAG, "IPAddress[" + sIPAddress + "]");

        _TransDevice.setWiFiStatusValue(wifiInfo.getRssi());
        _TransDevice.setSSID(wifiInfo.getDisplaySSID());

        String sCoreClientVersion = WMDSInfo.getCoreClientVersion(context);
        LogHelper.i(TAG, "CoreClient Ver.:" + sCoreClientVersion);

        // The core client version is reported only while DeploymentCache says that client works;
        // otherwise an empty string is sent even if the package is installed.
        if ( !DeploymentCache.isAdcClientWorked() ) {
            LogHelper.i(TAG, "ADC-Client was disabled");
            sCoreClientVersion = "";
        }
        _TransDevice.setMDSClientVersion(sCoreClientVersion);

        String sReaderServiceVersion = WMDSInfo.getReaderServiceVersion(context);
        _TransDevice.setReaderServiceVersion(sReaderServiceVersion);
        LogHelper.i(TAG, "ReaderService Ver.:" + sReaderServiceVersion);

        BatteryInfoEx batteryInfoEx = BatteryHelper.getBatteryInfo(context);
        // With no battery info, the battery fields keep whatever the previous update stored, since
        // the record is reused.
        if (batteryInfoEx != null) {
            _TransDevice.setBatteryStatusValue(batteryInfoEx.getLevel());

            _TransDevice.setBatteryHealthValue(batteryInfoEx.getHealth());
            _TransDevice.setBatteryHealthString(batteryInfoEx.getHealthString());
        }

        Date deviceDatetime = AboutInfo.getSystemDate();
        _TransDevice.setDeviceDatetime(deviceDatetime);

        //deviceInternalPath
        String deviceUserDataPath = StorageHelper.getInternalStoragePath();
        // Free space is computed in GB as a double for the internal storage root.
        double deviceUserDataFreeSpace = StorageHelper.getDirectoryFreeSpaceGB(deviceUserDataPath);
        _TransDevice.setDeviceUserDataPath(deviceUserDataPath);
        _TransDevice.setDeviceUserDataFreeSpace(deviceUserDataFreeSpace);

        //deviceExternalPath
        EDeviceModelID deviceModelID = _TransDevice.getDeviceModelID();
        // SD card fields are set only for models that support a card; for others they keep earlier
        // values, or the record's defaults if never set.
        if (deviceModelID.isSupportedSDCard()) {
            String deviceExternalPath = deviceModelID.getSDCardPath();
            double deviceSDCardFreeSpace = StorageHelper.getDirectoryFreeSpaceGB(deviceExternalPath);
            _TransDevice.setDeviceSDCardPath(deviceExternalPath);
            _TransDevice.setDeviceSDCardFreeSpace(deviceSDCardFreeSpace);
        }

        // UID type and value come from the persisted device UID singleton; when it is null they
        // keep their previous values.
        WMDSDeviceUID deviceUID = WMDSCache.getDeviceUID();
        if (deviceUID != null) {
            _TransDevice.setDeviceUIDType(deviceUID.getDeviceUIDType());
            _TransDevice.setDeviceUID(deviceUID.getDeviceUID());
            LogHelper.i(TAG, "Updated DeviceUID[" + _TransDevice.getDeviceUIDType() + "," + _TransDevice.getDeviceUID() + "]");
        } else {
            LogHelper.i(TAG, "No WMDSDeviceUID!!");
        }

        //DeviceCustomName
        String sCustomName = WMDSAgentInfo.getInstance().getDeviceCustomName();
        // Custom name and auto-start are re-read from the settings instances each time,
        // overwriting any value put into the record by setDeviceCustomName or setDeviceAutoStart.
        _TransDevice.setDeviceCustomName(sCustomName);

        boolean isAutoStart = WMDSAgentSetting.getInstance().isDeviceAutoStart();
        _TransDevice.setDeviceAutoStart(isAutoStart);

        //DeploymentCache
        _TransDevice.setEDeviceStatus( DeploymentCache.getDeviceStatusType() );
        _TransDevice.setDeviceStatusMessage( DeploymentCache.GetADCDeployFinishMessage() );
        _TransDevice.setDeviceDeployTaskName( DeploymentCache.getDeploymentTaskName() );
        _TransDevice.setDeviceDeployTaskDeviceUID( DeploymentCache.getDeploymentTaskDeviceUID() );
        _TransDevice.setDeviceDeployTaskDeviceDeployeVersion( DeploymentCache.getDeploymentTaskDeviceDeployeVersion() );
        _TransDevice.setDeviceDeployPercentage( DeploymentCache.getDeployPercentage() );
        _TransDevice.setDeviceDeployReboot( DeploymentCache.getDeployReboot() );
        _TransDevice.setDeviceDeployUpdateOS( DeploymentCache.getDeployUpdateOS() );
        _TransDevice.setDeviceDeployUpdateOSFail( DeploymentCache.getDeployUpdateOSFail() );

        //Remote Desktop
        _TransDevice.setDeviceDeployRemoteDesktop(DeploymentCache.getDeployRemoteDesktop_adboverwifi());

        //UpTime
        String sUpTime = AboutInfo.getUpTimeString();
        _TransDevice.setUpTimeString(sUpTime);
        LogHelper.i(TAG, "UpTimeString[" + sUpTime + "]");

        //DeviceConnectedUpTime
        // Before the first connection there is no connected date, and so no connected up time.
        Date connectedDate = _TransDevice.getDeviceConnectedDate();
        // Counts from the date stored by setConnectedDate, so the value grows on each update while
        // that date stays unchanged.
        String sConnectedUpTime = connectedDate == null ? "" : DateHelper.getUpTimeString(connectedDate);
        _TransDevice.setConnectedUpTimeString(sConnectedUpTime);
        LogHelper.i(TAG, "ConnectedUpTimeString[" + sConnectedUpTime + "]");

        LogHelper.d(TAG, "==" + "UpdatedTransDevice" + ".end" + "==" + "(context=" + context + ")");

        return _TransDevice;
    }

    /**
     * DeviceDisplayName
     */
    public static String getDeviceDisplayName() {
        // Reflects whatever the last update or setter left in the record; before any update it
        // comes from a freshly constructed TransDevice.
        return _TransDevice.getDeviceDisplayString();
    }

    public static void setDeviceCustomName(String sNewValue) {
        _TransDevice.setDeviceCustomName(sNewValue);
    }

    /**
     * ConnectedServerIP
     */
    public static String getConnectedServerIP() {
        return _TransDevice.getDeploymentServerIP();
    }

    /**
     * Server IP and port change only through these setters; neither update method touches them.
     */
    public static void setConnectedServerIP(String newIP) {
        _TransDevice.setDeploymentServerIP(newIP);
    }

    public static void setConnectedServerPort(int newPort) {
        _TransDevice.setDeploymentServerPort(newPort);
    }

    /**
     * IsConnected
     */
    public static boolean isConnected() {
        // The connected flag is set only through setConnected; updates never change it.
        return _TransDevice.isDeviceConnected();
    }

    public static void setConnected(boolean bIsSetConnect) {
        _TransDevice.setDeviceConnected(bIsSetConnect);
    }

    /**
     * ConnectedDate
     */
    public static String getConnectedDateString() {
        // Formats the stored connected date with the system format; the date is whatever
        // setConnectedDate last stored.
        return DateHelper.toStringBySystemFormat(_TransDevice.getDeviceConnectedDate());
    }

    public static void setConnectedDate(Date newDate) {
        _TransDevice.setDeviceConnectedDate(newDate);
    }

    /**
     * Changes only the cached record; DeviceInfoCacheHelper.saveDeviceAutoStart persists the
     * setting, which the next update reads back.
     */
    public static void setDeviceAutoStart(boolean newAutoStart) {
        _TransDevice.setDeviceAutoStart(newAutoStart);
    }
}
