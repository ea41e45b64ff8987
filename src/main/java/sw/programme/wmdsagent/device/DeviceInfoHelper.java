/*
 * Builds the TransDevice description of this device by filling one shared static instance.
 * getSystemTransDevice gathers identity data: the UID, IDs, model, OS version, reader, RFID and
 * keypad modules, agent version and IMEI. getUpdatedTransDevice calls it first and then adds
 * changing state: Wi-Fi, companion service versions, battery, storage, server settings and the
 * connection status copied from WMDSCashe. Both custom-name methods write into the same instance
 * and mirror its display string into WMDSCashe.DeviceDisplayName. Every call returns the same
 * object, so a result a caller holds is overwritten by later calls.
 */
package sw.programme.wmdsagent.device;

import android.content.Context;

import java.util.Date;

import sw.programme.device.AboutInfo;
import sw.programme.device.help.BatteryHelper;
import sw.programme.device.help.DeviceIDHelper;
import sw.programme.device.help.PhoneInfoEx;
import sw.programme.device.help.PhoneInfoHelper;
import sw.programme.device.help.StorageHelper;
import sw.programme.device.help.WiFiInfoEx;
import sw.programme.device.help.WiFiInfoHelper;
import sw.programme.device.type.EBarcodeReaderType;
import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.ERFIDReaderType;
import sw.programme.help.DateHelper;
import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.WMDSCashe;
import sw.programme.wmdsagent.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.system.trans.data.TransDevice;
import sw.programme.wmdsagent.system.trans.type.EDeviceModelID;
import sw.programme.wmdsagent.system.trans.type.EDeviceOSType;

public class DeviceInfoHelper
{
	private static final String TAG = "DeviceInfoHelper";
	/**
	 * The one instance that every method fills and returns. Fields set only conditionally, such as
	 * the IMEI or the SD card path, keep whatever an earlier call stored.
	 */
	private static TransDevice _Device = new TransDevice();
	
	
	
	
	public static TransDevice getSystemTransDevice(Context context)
	{
		LogHelper.d(TAG, "getSystemTransDevice(context="+context+"):begin");
		
		// As a side effect, the UID is also published to WMDSCashe.DeviceUID.
		WMDSCashe.DeviceUID		= DeviceUIDHelper.getDeviceUID(context);
		String deviceID			= AboutInfo.getDeviceID();
		String macAddress		= WiFiInfoHelper.getMacAddr();
		String manufacturer		= AboutInfo.getManufacturer();
		String serialNumber		= AboutInfo.getSerialNumber();
		
		String deviceModel		= AboutInfo.getModelName();
		// The model name is mapped to an EDeviceModelID. That ID then picks the source of the OS
		// build version and the module decoding below.
		EDeviceModelID dmID		= EDeviceModelID.toDeviceModelID(deviceModel);
		
		String deviceOSVersion	= CustomBuildVersionHelper.getCustomBuildVersion(dmID);
		// The OS type code is fixed rather than detected; its display name comes from
		// EDeviceOSType.getName.
		int deviceOSType		= 3;
		String deviceOSTypeName	= EDeviceOSType.getName(deviceOSType);

		// None and empty strings stay in place for any module the chosen branch does not read, so
		// the numeric values below then come from None.
		EBarcodeReaderType readerType = EBarcodeReaderType.None;
		ERFIDReaderType rfidType = ERFIDReaderType.None;
		EDeviceKeypadType deviceKeypadType = EDeviceKeypadType.None;
		String deviceBarcodeReaderModuleString	= "";
		String deviceRFIDModuleString = "";
		String deviceKeypadTypeString = "";
		
		switch (dmID)
		{
		// For BHT1600 only the barcode reader is read, and it is named with the Denso naming
		// table. The RFID and keypad modules stay None.
		case BHT1600:
			readerType = DeviceIDHelper.getBarcodeReaderType(deviceID);
			deviceBarcodeReaderModuleString	= EBarcodeReaderType.getNameForDenso(readerType);
			break;
			
		default:
			readerType = DeviceIDHelper.getBarcodeReaderType(deviceID);
			deviceBarcodeReaderModuleString	= EBarcodeReaderType.getName(readerType);
			rfidType = DeviceIDHelper.getRFIDReaderType(deviceID);
			deviceRFIDModuleString = ERFIDReaderType.getName(rfidType);
			deviceKeypadType = DeviceIDHelper.getDeviceKeypadType(deviceID);
			deviceKeypadTypeString = EDeviceKeypadType.getName(deviceKeypadType);
			break;
		} 
		
		// Each enum is reduced to its numeric value and sent alongside its name string.
		int deviceReaderModule	= readerType.getValue();
		int deviceRFIDModule	= rfidType.getValue();
		int deviceKeypadTypeValue = deviceKeypadType.getValue(); 

		

		LogHelper.d(TAG, "Get macAddress["+macAddress+"] on getSystemTransDevice(context="+context+")");
		LogHelper.d(TAG, "Get readerModule["+deviceReaderModule+"] on getSystemTransDevice(context="+context+")");
		LogHelper.d(TAG, "Get rfidModule["+deviceRFIDModule+"] on getSystemTransDevice(context="+context+")");
		LogHelper.d(TAG, "Get keypadType["+deviceKeypadTypeValue+"] on getSystemTransDevice(context="+context+")");
		LogHelper.d(TAG, "Get deviceID["+deviceID+"] on getSystemTransDevice(context="+context+")");

		_Device.setDeviceUID(WMDSCashe.DeviceUID);
		_Device.setDeviceID(deviceID);
		_Device.setManufacturer(manufacturer);
		_Device.setOSVersion(deviceOSVersion);
		_Device.setMACAddress(macAddress);
		_Device.setSerialNumber(serialNumber);
		// Both the device name and the device model receive the raw model name.
		_Device.setDeviceName(deviceModel);
		_Device.setDeviceModel(deviceModel);
		_Device.setDeviceModelID(dmID);
		
		_Device.setDeviceOSType(deviceOSType);
		_Device.setDeviceOSTypeString(deviceOSTypeName);
		
		_Device.setDeviceReaderModule(deviceReaderModule);
		_Device.setDeviceReaderModuleString(deviceBarcodeReaderModuleString);
		
		_Device.setDeviceRFIDModule(deviceRFIDModule);
		_Device.setDeviceRFIDModuleString(deviceRFIDModuleString);
		_Device.setDeviceKeypadType(deviceKeypadTypeValue);
		_Device.setDeviceKeypadTypeString(deviceKeypadTypeString);
		String agentVersion = WMDSInfo.getAgentVersion(context);
		LogHelper.d(TAG, "Get agentVersion["+agentVersion+"] on getSystemTransDevice(context="+context+")");
		_Device.setWMDSAgentVersion(agentVersion);
		
		// IMEI
		PhoneInfoEx phoneInfoEx = PhoneInfoHelper.getPhoneInfoEx(context);
		// The IMEI is set only when phone info is available; otherwise an IMEI from an earlier
		// call remains.
		if(phoneInfoEx != null) {
			_Device.setIMEI(phoneInfoEx.IMEI);
		}
		
		// The Android release is stored separately from the custom build string that was set as
		// the OS version above.
		String deviceOSVerion = AboutInfo.getAndroidVersion();
		_Device.setDeviceOSVerion(deviceOSVerion);
		
		
		LogHelper.d(TAG, "getSystemTransDevice(context="+context+"):end");
		return _Device;
	}

	
	
	/**
	 * Refreshes the identity fields first, then adds network, version, battery, storage, server
	 * and connection data, and sets the display name last.
	 */
	public static TransDevice getUpdatedTransDevice(Context context)
	{
		LogHelper.d(TAG, "getUpdatedTransDevice(context="+context+"):begin");
		
		getSystemTransDevice(context);
		
		WiFiInfoEx wiFiInfoEx = WiFiInfoHelper.getWiFiInfoEx(context);
		
		String ipAddress = wiFiInfoEx.getIP(); 
		_Device.setIPAddress(ipAddress);
		
		int wiFiStatus = wiFiInfoEx.getRssi();
		_Device.setWiFiStatusValue(wiFiStatus);
		
		String ssid = wiFiInfoEx.getDisplaySSID();
		_Device.setSSID(ssid);
		
		String mdsClientVersion = WMDSInfo.getCoreClientVersion(context);
		
		LogHelper.i(TAG, "CoreClient Ver.:" + mdsClientVersion);
		
		// When ADC_Worked is false, the core client version is reported as empty even though a
		// version was read above.
		if(WMDSCashe.ADC_Worked == false)
		{
			LogHelper.i(TAG, "ADC-Client was disabled");
			mdsClientVersion = "";
		}
		
		
		_Device.setMDSClientVersion(mdsClientVersion);

		String readerServiceVersion = WMDSInfo.getReaderServiceVersion(context);
		_Device.setReaderServiceVersion(readerServiceVersion);
		LogHelper.i(TAG, "ReaderService Ver.:" + readerServiceVersion);
		
		int batteryStatus = BatteryHelper.getBatteryInfoLevel(context);
		_Device.setBatteryStatusValue(batteryStatus);
		
		String deviceDatetime = AboutInfo.getSystemDate();
		
		_Device.setDeviceDatetime(deviceDatetime);

		{
			// Free space is measured in gigabytes on the internal storage path.
			String deviceUserDataPath = StorageHelper.getInternalStoragePath();
			double freeSpace = StorageHelper.getDirectoryFreeSpaceGB(deviceUserDataPath);
			_Device.setDeviceUserDataPath(deviceUserDataPath);
			_Device.setDeviceUserDataFreeSpace(freeSpace);
		}
		
		{
			EDeviceModelID modelID = _Device.getDeviceModelID();
			// SD card data is filled only for models that ExtSDCardHelper lists as supported.
			boolean detected = ExtSDCardHelper.isSupportedSDCard(modelID);
			if(detected)
			{
				String sdCardPath = ExtSDCardHelper.getSDCardPath(modelID);
				double sdCardFreeSpace = StorageHelper.getDirectoryFreeSpaceGB(sdCardPath);
				_Device.setDeviceSDCardPath(sdCardPath);
				_Device.setDeviceSDCardFreeSpace(sdCardFreeSpace);
			}
		}
		
		WMDSAgentSetting agentSetting = WMDSAgentSetting.getInstance();
		
		int broadcastServerPort = agentSetting.getBroadcastServerPort();
		String deploymentServerIP = agentSetting.getDeploymentServerIP();
		int deploymentServerPort = agentSetting.getDeploymentServerPort();
		
		LogHelper.i(TAG, "BroadcastServer Port:" + broadcastServerPort);
		LogHelper.i(TAG, "DeploymentServer IP:" + deploymentServerIP);
		LogHelper.i(TAG, "DeploymentServer Port:" + deploymentServerPort);
		
		
		_Device.setBroadcastServerPort(broadcastServerPort);
		_Device.setDeploymentServerIP(deploymentServerIP);
		_Device.setDeploymentServerPort(deploymentServerPort);
		
		
		// The connection state is copied from WMDSCashe as it stands at this moment, not queried
		// from the network.
		boolean connected = WMDSCashe.Connected;
		Date connectedDate = WMDSCashe.ConnectedDate;
		
		LogHelper.d(TAG, "Get DeviceConnected["+connected+"] on getUpdatedTransDevice()");
		LogHelper.d(TAG, "Get DeviceConnectedDate["+DateHelper.toDatetimeString(connectedDate)+"] on getUpdatedTransDevice()");
		
		_Device.setDeviceConnected(connected);
		_Device.setDeviceConnectedDate(connectedDate);
		

		// The display name is refreshed last, so getDeviceDisplayString sees every field set above
		// plus the stored custom name.
		updateDeviceDisplayName();
		
		LogHelper.d(TAG, "getUpdatedTransDevice(context="+context+"):end");
		return _Device;
	}
	
	
	
	
	/**
	 * Reads the custom name from the agent settings, stores it in the shared instance and mirrors
	 * the resulting display string into WMDSCashe.
	 */
	public static void updateDeviceDisplayName()
	{
		
		WMDSAgentSetting agentSetting = WMDSAgentSetting.getInstance();
		String deviceCustomName = agentSetting.getDeviceCustomName(); 

		LogHelper.d(TAG, "Set DeviceCustomName as "+deviceCustomName+" on getUpdatedTransDevice()");
		_Device.setDeviceCustomName(deviceCustomName);
		
		WMDSCashe.DeviceDisplayName = _Device.getDeviceDisplayString();
	}
	
	
	
	/**
	 * Works like updateDeviceDisplayName but uses a name given by the caller, with null turned
	 * into an empty string. The settings are not written here.
	 */
	public static void setDeviceCustomName(String deviceCustomName)
	{
		if(deviceCustomName == null)
			deviceCustomName = "";
		
		LogHelper.d(TAG, "Set DeviceCustomName on updateDeviceCustomName(deviceCustomName="+deviceCustomName+")");
		_Device.setDeviceCustomName(deviceCustomName);
		
		WMDSCashe.DeviceDisplayName = _Device.getDeviceDisplayString();
	}
}
