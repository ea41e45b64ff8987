/*
 * Keeps a single static TransDevice that describes this device to the server. getSystemTransDevice
 * fills in the identity fields: IDs, manufacturer, model, reader, RFID and keypad modules,
 * versions and IMEI. getUpdatedTransDevice calls it first and then adds changing data: Wi-Fi,
 * client and reader-service versions, battery, clock, free storage, device UID, custom name,
 * auto-start and deployment status. Every refresh writes into, and returns, the same shared
 * object. The other accessors read or patch its connection and naming fields. Of those, the server
 * address, connected flag and connected date are never touched by a refresh, so they persist
 * between calls.
 */
package sw.programme.wmdsagent;

import android.content.Context;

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
import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.system.trans.data.TransDevice;
import sw.programme.wmdsagent.system.trans.type.EDeviceStatusType;

public class DeviceInfoCache {
    private static final String TAG = "DeviceInfoCache";

    // Cached device info sent to the server
    private static TransDevice _TransDevice = new TransDevice();

    /**
     * Returns nothing. It overwrites the identity fields of the shared _TransDevice and logs each
     * value as it goes.
     */
    public static void getSystemTransDevice(Context context) {
        LogHelper.d(TAG, "getSystemTransDevice(context=" + context + "):begin");

        // Get the values
        String deviceID = AboutInfo.getDeviceID();
        String macAddress = WiFiInfoHelper.getMacAddress();

        String deviceManufacturer = AboutInfo.getManufacturer();
        String osVersion = AboutInfo.getCustomBuildVersion();
        String serialNumber = AboutInfo.getSerialNumber(context);

        EDeviceModelID deviceModelID = AboutInfo.getDeviceModelID();
        String deviceModelName = deviceModelID.getName();
        // The OS type number 3 is used both here, for the name, and in setDeviceOSType below; the
        // two must stay in step.
        String deviceOSTypeString = EDeviceOSType.fromValue(3).getName();

        // RFID module and keypad type default to none
        ERfidReaderType RFID_ModuleType = ERfidReaderType.None;
        EDeviceKeypadType keypadTypeType = EDeviceKeypadType.None;
        // Starts empty, so the BHT1600 branch reports an empty RFID string while the RFID enum
        // stays None.
        String RFID_ModuleString = "";
        EBarcodeReaderType readerModuleType;
        String readerModuleString;
        String keypadTypeString;

        // To get registered and fixed readerModule
        if (deviceModelID == EDeviceModelID.BHT1600) {
            // Reader name in the Denso naming, no RFID module and no keypad type
            readerModuleType = DeviceIDHelper.getBarcodeReaderType(deviceID);
            readerModuleString = readerModuleType.getNameForDenso();
            keypadTypeString = "";
        }
        else {
            // for internal readerModule
            readerModuleType = DeviceIDHelper.getBarcodeReaderType(deviceID);
            // Non-BHT1600 models look up the reader, RFID and keypad types from the device ID. The
            // keypad type and its name also depend on the model.
            readerModuleString = readerModuleType.getName();

            RFID_ModuleType = DeviceIDHelper.getRFIDReaderType(deviceID);
            RFID_ModuleString = RFID_ModuleType.getName();

            keypadTypeType = DeviceIDHelper.getDeviceKeypadType(deviceModelID, deviceID);
            keypadTypeString = keypadTypeType.getName(deviceModelID);
        }

        // Setting Values and Logging all values
        char readerModule = (char)readerModuleType.getValue();
        char RFID_Module = (char)RFID_ModuleType.getValue();
        char keypadType = (char)keypadTypeType.getValue();

        LogHelper.d(TAG, "==SystemTransDevice.begin==");
        LogHelper.i(TAG, "MacAddress[" + macAddress + "]");
        LogHelper.i(TAG, "ReaderModule[" + readerModuleType.getValue() + "]");
        LogHelper.i(TAG, "ReaderModuleString[" + readerModuleString + "]");
        LogHelper.i(TAG, "RFID_Module[" + RFID_ModuleType.getValue() + "]");
        LogHelper.i(TAG, "RFID_ModuleString[" + RFID_ModuleString + "]");
        LogHelper.i(TAG, "KeypadType[" + keypadTypeType.getValue() + "]");
        LogHelper.i(TAG, "KeypadTypeString[" + keypadTypeString + "]");
        LogHelper.i(TAG, "DeviceID[" + deviceID + "]");
        LogHelper.i(TAG, "SerialNumber[" + serialNumber + "]");
        LogHelper.i(TAG, "Manufacturer[" + deviceManufacturer + "]");
        LogHelper.i(TAG, "ModelName[" + deviceModelName + "]");
        LogHelper.i(TAG, "DeviceOSTypeString[" + deviceOSTypeString + "]");

        // Set into class member
        _TransDevice.setDeviceID(deviceID);
        _TransDevice.setManufacturer(deviceManufacturer);
        _TransDevice.setOSVersion(osVersion);
        _TransDevice.setMACAddress(macAddress);
        _TransDevice.setSerialNumber(serialNumber);

        _TransDevice.setDeviceModelID(deviceModelID);
        _TransDevice.setDeviceOSType(3);
        _TransDevice.setDeviceOSTypeString(deviceOSTypeString);
        _TransDevice.setDeviceReaderModule(readerModule);
        _TransDevice.setDeviceReaderModuleString(readerModuleString);
        _TransDevice.setDeviceRFIDModule(RFID_Module);
        _TransDevice.setDeviceRFIDModuleString(RFID_ModuleString);

        _TransDevice.setDeviceKeypadType(keypadType);
        _TransDevice.setDeviceKeypadTypeString(keypadTypeString);

        String agentVersion = WMDSInfo.getAgentVersion(context);
        _TransDevice.setWMDSAgentVersion(agentVersion);

        String imeiString = AboutInfo.getTelephonyIMEI(context);
        String imsiString = AboutInfo.getTelephonyIMSI(context);
        _TransDevice.setIMEI(imeiString);

        String androidVersion = AboutInfo.getAndroidVersion();
        _TransDevice.setDeviceOSVersion(androidVersion);

        // Log additional infos
        LogHelper.i(TAG, "AgentVersion[" + agentVersion + "]");
        LogHelper.i(TAG, "IMEI[" + imeiString + "]");
        LogHelper.i(TAG, "IMSI[" + imsiString + "]");
        LogHelper.i(TAG, "AndroidVersion[" + androidVersion + "]");

        LogHelper.d(TAG, "==SystemTransDevice.end==");
    }

    /**
     * Reruns every identity lookup and its logging on each call before adding the live values. It
     * returns the shared static instance, so a caller holding an earlier result sees it change on
     * the next refresh.
     */
    public static TransDevice getUpdatedTransDevice(Context context) {
        LogHelper.d(TAG, "==UpdatedTransDevice.begin==(context=" + context + ")");

        // As SystemTransDevice
        getSystemTransDevice(context);

        // WiFi
        WiFiInfoEx wifiInfo = WiFiInfoHelper.getWiFiInfoEx(context);
        String ip = wifiInfo.getIP();
        int wifi_level = wifiInfo.getRssi();
        String ssid = wifiInfo.getDisplaySSID();

        _TransDevice.setIPAddress(ip);
        _TransDevice.setWiFiStatusValue(wifi_level);
        _TransDevice.setSSID(ssid);

        // ADC Client Version
        String adcClientVersion = WMDSInfo.getCoreClientVersion(context);
        // The version is queried and logged before the enabled check, so the log shows it even
        // when an empty string is sent.
        LogHelper.i(TAG, "CoreClient Ver.:" + adcClientVersion);

        if (!DeploymentCache.isAdcClientWorked()) {
            adcClientVersion = "";// to show disabled
            LogHelper.i(TAG, "ADC-Client was disabled");
        }
        _TransDevice.setMDSClientVersion(adcClientVersion);

        // ReaderService Version
        String readerServiceVersion = WMDSInfo.getReaderServiceVersion(context);
        _TransDevice.setReaderServiceVersion(readerServiceVersion);
        LogHelper.i(TAG, "ReaderService Ver.:" + readerServiceVersion);

        // as battery level
        BatteryInfoEx batteryInfo = BatteryHelper.getBatteryInfo(context);
        // When no battery info is available, the battery fields keep whatever the previous refresh
        // stored.
        if (batteryInfo != null) {
            _TransDevice.setBatteryStatusValue(batteryInfo.getLevel());
            _TransDevice.setBatteryHealthValue(batteryInfo.getHealth());
            _TransDevice.setBatteryHealthString(batteryInfo.getHealthString());
        }

        // as SystemDate
        _TransDevice.setDeviceDatetime(AboutInfo.getSystemDate());

        // Disk space for internal directory
        String deviceUserDataPath = StorageHelper.getInternalStoragePath();
        double deviceUserDataFreeSpace = StorageHelper.getDirectoryFreeSpaceGB(deviceUserDataPath);

        _TransDevice.setDeviceUserDataPath(deviceUserDataPath);
        _TransDevice.setDeviceUserDataFreeSpace(deviceUserDataFreeSpace);

        // Disk space for external SD-Card directory
        EDeviceModelID deviceModelID = _TransDevice.getDeviceModelID();
        if (deviceModelID.isSupportedSDCard()) {
            String deviceSDCardPath = deviceModelID.getSDCardPath();
            double deviceSDCardFreeSpace = StorageHelper.getDirectoryFreeSpaceGB(deviceSDCardPath);

            _TransDevice.setDeviceSDCardPath(deviceSDCardPath);
            _TransDevice.setDeviceSDCardFreeSpace(deviceSDCardFreeSpace);
        }

        // As latest DeviceUID
        WMDSDeviceUID deviceUID = WMDSCache.getDeviceUID();
        // A missing UID leaves the UID fields from the previous refresh in place.
        if (deviceUID != null) {
            _TransDevice.setDeviceUIDType(deviceUID.getDeviceUIDType());
            _TransDevice.setDeviceUID(deviceUID.getDeviceUID());

            LogHelper.i(TAG, "Updated DeviceUID[" + _TransDevice.getDeviceUIDType() + "," + _TransDevice.getDeviceUID() + "]");
        } else {
            LogHelper.i(TAG, "No WMDSDeviceUID!!");
        }

        // As latest DeviceCustomName
        String deviceCustomName = WMDSAgentInfo.getInstance().getDeviceCustomName();
        _TransDevice.setDeviceCustomName(deviceCustomName);

        // As latest DeviceAutoStart
        boolean deviceAutoStart = WMDSAgentSetting.getInstance().isDeviceAutoStart();
        _TransDevice.setDeviceAutoStart(deviceAutoStart);

        // As latest DeviceStatus
        EDeviceStatusType deviceStatus = DeploymentCache.getDeviceStatusType();
        _TransDevice.setEDeviceStatus(deviceStatus);

        LogHelper.d(TAG, "==UpdatedTransDevice.end==(context=" + context + ")");
        return _TransDevice;
    }

    // As DisplayName
    public static String getDeviceDisplayName() {
        return _TransDevice.getDeviceDisplayString();
    }

    public static void setDeviceCustomName(String deviceCustomName) {
        _TransDevice.setDeviceCustomName(deviceCustomName);
    }

    // As ConnectedServer
    public static String getConnectedServerIP() {
        return _TransDevice.getDeploymentServerIP();
    }

    /**
     * The server IP and port, the connected flag and the connected date are set only through these
     * methods, never by a refresh.
     */
    public static void setConnectedServerIP(String serverIP) {
        _TransDevice.setDeploymentServerIP(serverIP);
    }

    public static void setConnectedServerPort(int serverPort) {
        _TransDevice.setDeploymentServerPort(serverPort);
    }

    // As Connected
    public static boolean isConnected() {
        return _TransDevice.isDeviceConnected();
    }

    public static void setConnected(boolean deviceConnected) {
        _TransDevice.setDeviceConnected(deviceConnected);
    }

    // ConnectedDate
    public static String getConnectedDateString() {
        return sw.programme.help.DateHelper.toStringBySystemFormat(_TransDevice.getDeviceConnectedDate());
    }

    public static void setConnectedDate(Date deviceConnectedDate) {
        _TransDevice.setDeviceConnectedDate(deviceConnectedDate);
    }

    // As AutoStart
    public static void setDeviceAutoStart(boolean deviceAutoStart) {
        _TransDevice.setDeviceAutoStart(deviceAutoStart);
    }
}
