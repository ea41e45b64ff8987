/*
 * Describes one managed device as a Gson-mapped record: each field's SerializedName fixes its JSON
 * key, enum-like values are kept as ints and converted on get or set, and setters fill in
 * hardware, network, storage, version and deploy-progress data. A few accessors derive values
 * instead of returning fields: a display name joining the custom and model names, an OS string
 * with its version, and a port string that hides non-positive ports. Instances compare by
 * DeviceUID, and deserializeEx rebuilds one from bytes through the inherited deserialize.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import sw.programme.device.type.EDeviceModelID;
import sw.programme.device.type.EDeviceUIDType;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.system.trans.type.EDeviceAutoStartType;
import sw.programme.wmdsagent.system.trans.type.EDeviceStatusType;

public class TransDevice extends TransObj {
	
	/**
	 * Log tag used by the warning in setIPAddress.
	 */
	private final static String TAG = "WMDSAgent/TransDevice";
	
	/**
	 * Identity key: equals compares only this field, so it must be non-null before equals is
	 * called on this object.
	 */
	@SerializedName("DeviceUID")					private String mDeviceUID = null;
	@SerializedName("SerialNumber")					private String mSerialNumber = null;
	@SerializedName("DeviceName")					private String mDeviceName = null;
	@SerializedName("Manufacturer")					private String mManufacturer = null;
	@SerializedName("OSVersion")					private String mOSVersion = null;
	@SerializedName("IPAddress")					private String mIPAddress = null;
	@SerializedName("MACAddress")					private String mMACAddress = null;
	/**
	 * Battery and WiFi status are raw ints with no conversion here, so their meaning rests with
	 * whoever sets them.
	 */
	@SerializedName("BatteryStatusValue")			private int mBatteryStatusValue = 0;
	@SerializedName("WiFiStatusValue")				private int mWiFiStatusValue = 0;
	@SerializedName("DeviceDatetime")				private Date mDeviceDatetime = null;
	@SerializedName("DeviceModel")					private String mDeviceModel = null;
	/**
	 * Stored as the enum's int value so the JSON carries a number. getDeviceModelID maps it back,
	 * and setDeviceModelID also writes mDeviceName and mDeviceModel.
	 */
	@SerializedName("DeviceModelID")				private int mDeviceModelID = 0;
	@SerializedName("DeviceOSType")					private int mDeviceOSType = 0;
	/**
	 * The OS type, reader module, RFID module and keypad type each have an int code and a separate
	 * display string. The setters do not keep the two in step, so callers must set both.
	 */
	@SerializedName("DeviceOSTypeString")			private String mDeviceOSTypeString = null;
	@SerializedName("DeviceReaderModule")			private int mDeviceReaderModule = 0;
	@SerializedName("DeviceReaderModuleString")		private String mDeviceReaderModuleString = null;
	@SerializedName("DeviceRFIDModule")				private int mDeviceRFIDModule = 0;
	@SerializedName("DeviceRFIDModuleString")		private String mDeviceRFIDModuleString = null;
	@SerializedName("DeviceKeypadType")				private int mDeviceKeypadType = 0;
	@SerializedName("DeviceKeypadTypeString")		private String mDeviceKeypadTypeString = null;
	@SerializedName("DeviceID")						private String mDeviceID = null;
	@SerializedName("IMEI")							private String mIMEI = null;
	@SerializedName("DeviceOSVerion")				private String mDeviceOSVersion = null;
	@SerializedName("DeviceCustomName")				private String mDeviceCustomName = null;		
	
	/**
	 * The deployment port is exposed only as text through getDeploymentServerPortString.
	 * BroadcastServerPort has no accessor and appears only in toString.
	 */
	@SerializedName("DeploymentServerIP")			private String mDeploymentServerIP = null;
	@SerializedName("DeploymentServerPort")			private int mDeploymentServerPort = 0;
	@SerializedName("BroadcastServerPort")			private int mBroadcastServerPort = 0;
	
	/**
	 * User-data and SD-card storage each pair a free-space double with a path, and the two are set
	 * independently.
	 */
	@SerializedName("DeviceUserDataFreeSpace")		private double mDeviceUserDataFreeSpace = 0;
	@SerializedName("DeviceUserDataPath")			private String mDeviceUserDataPath = null;
	
	@SerializedName("DeviceSDCardFreeSpace")		private double mDeviceSDCardFreeSpace = 0;
	@SerializedName("DeviceSDCardPath")				private String mDeviceSDCardPath = null;
	
	/**
	 * The connected flag and its date are set separately, and nothing here keeps them consistent.
	 */
	@SerializedName("DeviceConnected")				private boolean mDeviceConnected = false;
	@SerializedName("DeviceConnectedDate")			private Date mDeviceConnectedDate = null;
	@SerializedName("WMDSAgentVersion")				private String mWMDSAgentVersion = null;
	@SerializedName("MDSClientVersion")				private String mMDSClientVersion = null;
	
	/**
	 * No method of this class reads or writes this field, and toString leaves it out.
	 */
	@SerializedName("DeviceCDSExisted")				private boolean mDeviceCDSExisted = false;
	
	@SerializedName("SSID")							private String mSSID = null;
	
	@SerializedName("ReaderServiceVersion")			private String mReaderServiceVersion = null;
			
	/**
	 * UID type, auto-start and status are likewise kept as ints and converted through their enum
	 * types in the accessors below.
	 */
	@SerializedName("DeviceUIDType")				private int mDeviceUIDType = 0;
		
	@SerializedName("DeviceAutoStart")				private int mDeviceAutoStart = 0;
	
	@SerializedName("DeviceStatus")					private int mDeviceStatus = 0;
	
	/**
	 * This field and the string fields after it start as empty strings rather than null, unlike
	 * most fields above, so toString shows them blank until they are set.
	 */
	@SerializedName("DeviceStatusMessage")			private String mDeviceStatusMessage = "";
	
	@SerializedName("BatteryHealthValue")			private int mBatteryHealthValue = 0;	
	@SerializedName("BatteryHealthString")			private String mBatteryHealthString = "";	
	
	/**
	 * Uptimes are kept as preformatted strings, so no arithmetic is done on them here.
	 */
	@SerializedName("UpTimeString")					private String mUpTimeString = "";
	@SerializedName("ConnectedUpTimeString")		private String mConnectedUpTimeString = "";
	
	// Deploy status
	@SerializedName("DeviceDeployTaskName")			private String mDeviceDeployTaskName = "";			
	@SerializedName("DeviceDeployTaskDeviceUID")	private String mDeviceDeployTaskDeviceUID = "";
	/**
	 * The deploy version, percentage and remote-desktop value start at -1 rather than 0, so a
	 * fresh object is distinguishable from a reported 0.
	 */
	@SerializedName("DeviceDeployTaskDeviceDeployeVersion")		private int mDeviceDeployTaskDeviceDeployeVersion = -1;	
	@SerializedName("DeviceDeployPercentage")		private int mDeviceDeployPercentage = -1;
	@SerializedName("DeviceDeployReboot")			private boolean mDeviceDeployReboot = false;
	@SerializedName("DeviceDeployUpdateOS")			private boolean mDeviceDeployUpdateOS = false;	
	@SerializedName("DeviceDeployUpdateOSFail")		private boolean mDeviceDeployUpdateOSFail = false;
	
	@SerializedName("DeviceDeployRemoteDesktop")	private int mDeviceDeployRemoteDesktop = -1;
	
	/**
	 * Leaves every field at its initializer, and deserializeEx starts from such an instance.
	 */
	public TransDevice() {
	}
	
	public String getDeviceUID() {
		return mDeviceUID;
	}
	/**
	 * No check is made on the UID, so a null value here later makes equals on this object throw.
	 */
	public void setDeviceUID(String deviceUID) {
		mDeviceUID = deviceUID;
	}
	public String getSerialNumber() {
		return mSerialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		mSerialNumber = serialNumber;
	}
	public String getDeviceName() {
		return mDeviceName;
	}
	/**
	 * Joins the custom name and the model-derived device name with a hyphen, skipping null or
	 * empty parts. For example, custom name Line3 and device name ModelA give Line3-ModelA, ModelA
	 * alone gives ModelA, and neither gives an empty string, never null.
	 */
	public String getDeviceDisplayString() {
		String displayString = "";
		String customdeviceName = mDeviceCustomName;
		if(customdeviceName != null && !customdeviceName.isEmpty()) {
			displayString += getDeviceCustomName();
		}
		String deviceName = getDeviceName();
		if(deviceName != null && !deviceName.isEmpty()) {
			// The hyphen is added only when a custom name came first, so a lone device name has no
			// leading separator.
			if(!displayString.isEmpty()) {
				displayString += "-";
			}
			displayString += deviceName;
		}
		return displayString;
	}
	public String getDeviceCustomName() {
		return mDeviceCustomName;
	}
	public void setDeviceCustomName(String devicecustomName) {
		mDeviceCustomName = devicecustomName;
	}
	public void setManufacturer(String Manufacturer) {
		mManufacturer = Manufacturer;
	}
	public String getOSVersion() {
		return mOSVersion;
	}
	public void setOSVersion(String Version) {
		mOSVersion = Version;
	}
	public String getIPAddress() {
		return mIPAddress;
	}
	/**
	 * Null or empty input is rejected with a warning and the previous address is kept, so this
	 * setter cannot clear the field.
	 */
	public void setIPAddress(String iPAddress) {
		if(iPAddress == null || iPAddress.isEmpty()) {
			LogHelper.w(TAG, "setIPAddress(" + iPAddress + ") error!! no ipAddress");
			return;
		}
		mIPAddress = iPAddress;
	}
	public String getMACAddress() {
		return mMACAddress;
	}
	public void setMACAddress(String mACAddress) {
		mMACAddress = mACAddress;
	}
	public int getBatteryStatusValue() {
		return mBatteryStatusValue;
	}
	public void setBatteryStatusValue(int batteryStatusValue) {
		mBatteryStatusValue = batteryStatusValue;
	}
		
	public void setBatteryHealthValue(int batteryHealthValue) {
		this.mBatteryHealthValue = batteryHealthValue;
	}	
	public String getBatteryHealthString() {
		return mBatteryHealthString;
	}
	public void setBatteryHealthString(String batteryHealthString) {
		this.mBatteryHealthString = batteryHealthString;
	}
	public int getWiFiStatusValue() {
		return mWiFiStatusValue;
	}
	public void setWiFiStatusValue(int wiFiStatusValue) {
		mWiFiStatusValue = wiFiStatusValue;
	}	
	
	public void setDeviceDatetime(Date date) {
		mDeviceDatetime = date;
	}	
	
	//DeviceModel
	public String getDeviceModel() {
		return mDeviceModel;
	}
	
	//DeviceModelID
	public EDeviceModelID getDeviceModelID() {
		return EDeviceModelID.fromValue(mDeviceModelID);
	}
	
	/**
	 * A null model is ignored. Otherwise the numeric ID, the device name and the device model all
	 * take values from the enum, which overwrites any earlier name. This is the only method here
	 * that writes mDeviceName or mDeviceModel.
	 */
	public void setDeviceModelID(EDeviceModelID deviceModelID) {
		if(deviceModelID == null) return;
		mDeviceModelID = deviceModelID.getValue();
		mDeviceName = deviceModelID.getName();
		mDeviceModel = deviceModelID.getName();
	}
	
	public void setDeviceOSType(int deviceOSType) {
		mDeviceOSType = deviceOSType;
	}
	public String getDeviceOSTypeString() {
		return mDeviceOSTypeString;
	}
	/**
	 * Appends a space and mDeviceOSVersion when the version is non-empty, so type Android with
	 * version 11 gives Android 11. With no version it returns the type string unchanged, which may
	 * be null. With a null type and a version present, string concatenation yields the text null
	 * followed by the version.
	 */
	public String getDeviceOSTypeWithVersionString() {
		String result = getDeviceOSTypeString();
		if(mDeviceOSVersion != null && !mDeviceOSVersion.isEmpty()) {
			result += " " + mDeviceOSVersion;
		}
		return result;
	}
	public void setDeviceOSTypeString(String deviceOSTypeString) {
		mDeviceOSTypeString = deviceOSTypeString;
	}
	public int getDeviceReaderModule() {
		return mDeviceReaderModule;
	}
	public void setDeviceReaderModule(int deviceReaderModule) {
		mDeviceReaderModule = deviceReaderModule;
	}
	public String getDeviceReaderModuleString() {
		return mDeviceReaderModuleString;
	}
	public void setDeviceReaderModuleString(String deviceReaderModuleString) {
		mDeviceReaderModuleString = deviceReaderModuleString;
	}
	public int getDeviceRFIDModule() {
		return mDeviceRFIDModule;
	}
	public void setDeviceRFIDModule(int deviceRFIDModule) {
		mDeviceRFIDModule = deviceRFIDModule;
	}
	public String getDeviceRFIDModuleString() {
		return mDeviceRFIDModuleString;
	}
	public void setDeviceRFIDModuleString(String deviceRFIDModuleString) {
		mDeviceRFIDModuleString = deviceRFIDModuleString;
	}
	public int getDeviceKeypadType() {
		return mDeviceKeypadType;
	}
	public void setDeviceKeypadType(int deviceKeypadType) {
		mDeviceKeypadType = deviceKeypadType;
	}
	public String getDeviceKeypadTypeString() {
		return mDeviceKeypadTypeString;
	}
	public void setDeviceKeypadTypeString(String deviceKeypadTypeString) {
		mDeviceKeypadTypeString = deviceKeypadTypeString;
	}
	
	public String getDeploymentServerIP() {
		return mDeploymentServerIP;
	}
	public void setDeploymentServerIP(String deploymentServerIP) {
		mDeploymentServerIP = deploymentServerIP;
	}	
	/**
	 * Non-positive ports, including the default 0, yield an empty string, while a port of 8080
	 * yields 8080.
	 */
	public String getDeploymentServerPortString() {
		if(mDeploymentServerPort <= 0) return "";
		return Integer.toString(mDeploymentServerPort);
	}	
	public void setDeploymentServerPort(int deploymentServerPort) {
		mDeploymentServerPort = deploymentServerPort;
	}
	
	public double getDeviceUserDataFreeSpace() {
		return mDeviceUserDataFreeSpace;
	}
	public void setDeviceUserDataFreeSpace(double deviceUserDataFreeSpace) {
		mDeviceUserDataFreeSpace = deviceUserDataFreeSpace;
	}
	public String getDeviceUserDataPath() {
		return mDeviceUserDataPath;
	}
	public void setDeviceUserDataPath(String deviceUserDataPath) {
		mDeviceUserDataPath = deviceUserDataPath;
	}	
	public double getDeviceSDCardFreeSpace() {
		return mDeviceSDCardFreeSpace;
	}
	public void setDeviceSDCardFreeSpace(double deviceSDCardFreeSpace) {
		mDeviceSDCardFreeSpace = deviceSDCardFreeSpace;
	}
	public String getDeviceSDCardPath() {
		return mDeviceSDCardPath;
	}
	public void setDeviceSDCardPath(String deviceSDCardPath) {
		mDeviceSDCardPath = deviceSDCardPath;
	}	
	public boolean isDeviceConnected() {
		return mDeviceConnected;
	}
	public void setDeviceConnected(boolean deviceConnected) {
		mDeviceConnected = deviceConnected;
	}
	public Date getDeviceConnectedDate() {
		return mDeviceConnectedDate;
	}
	public void setDeviceConnectedDate(Date deviceConnectedDate) {
		mDeviceConnectedDate = deviceConnectedDate;
	}
	public String getWMDSAgentVersion() {
		return mWMDSAgentVersion;
	}
	public void setWMDSAgentVersion(String wmdsAgentVersion) {
		mWMDSAgentVersion = wmdsAgentVersion;
	}	
	public String getMDSClientVersion() {
		return mMDSClientVersion;
	}
	public void setMDSClientVersion(String mdsClientVersion) {
		mMDSClientVersion = mdsClientVersion;
	}
	
	
	public String getSSID() {
		return mSSID;
	}
	public void setSSID(String sSID) {
		mSSID = sSID;
	}	
		
	public String getDeviceID() {
		return mDeviceID;
	}
	public void setDeviceID(String deviceID) {
		mDeviceID = deviceID;
	}	
	public String getIMEI() {
		return mIMEI;
	}
	public void setIMEI(String iMEI) {
		mIMEI = iMEI;
	}	
	public void setDeviceOSVersion(String deviceOSVersion) {
		mDeviceOSVersion = deviceOSVersion;
	}	
	public void setReaderServiceVersion(String readerServiceVersion) {
		mReaderServiceVersion = readerServiceVersion;
	}	
	/**
	 * A null argument throws NullPointerException, since getValue is called on it directly. The
	 * getter maps the int back through fromValue.
	 */
	public void setDeviceUIDType(EDeviceUIDType deviceUIDType) {
		mDeviceUIDType = deviceUIDType.getValue();
	}
	public EDeviceUIDType getDeviceUIDType() {
		return EDeviceUIDType.fromValue(mDeviceUIDType);
	}
		
	/**
	 * Converts the flag through EDeviceAutoStartType.fromValue and delegates, so both overloads
	 * store the same int form.
	 */
	public void setDeviceAutoStart(boolean deviceAutoStart) {
		setDeviceAutoStart(EDeviceAutoStartType.fromValue(deviceAutoStart));
	}
	/**
	 * A null type throws NullPointerException.
	 */
	public void setDeviceAutoStart(EDeviceAutoStartType deviceAutoStartType) {
		mDeviceAutoStart = deviceAutoStartType.getValue();
	}
	/**
	 * Rebuilds the enum from the stored int and asks it for the flag, so the boolean read back is
	 * whatever the enum reports for that value.
	 */
	public boolean isDeviceAutoStart() {
		EDeviceAutoStartType autoStartType = EDeviceAutoStartType.fromValue(mDeviceAutoStart);
		return autoStartType.isDeviceAutoStart();
	}	
	
	/**
	 * Stores the enum's int, and a null argument throws NullPointerException. getDeviceStatus
	 * returns that raw int rather than the enum.
	 */
	public void setEDeviceStatus(EDeviceStatusType eDeviceStatusType) {
		mDeviceStatus = eDeviceStatusType.getValue();
	}
	
	public int getDeviceStatus() {
		return mDeviceStatus;
	}
	
	public void setDeviceStatusMessage(String deviceStatusMessage) {
		mDeviceStatusMessage = deviceStatusMessage;
	}	
	
	// Deploy status
	public void setDeviceDeployTaskName(String deviceDeployTaskName) {
		mDeviceDeployTaskName = deviceDeployTaskName;
	}		
	public void setDeviceDeployTaskDeviceUID(String deviceDeployTaskDeviceUID) {
		mDeviceDeployTaskDeviceUID = deviceDeployTaskDeviceUID;
	}		
	public void setDeviceDeployTaskDeviceDeployeVersion(int deviceDeployTaskDeviceDeployeVersion) {
		mDeviceDeployTaskDeviceDeployeVersion = deviceDeployTaskDeviceDeployeVersion;
	}	
	public void setDeviceDeployPercentage(int deviceDeployPercentage) {
		mDeviceDeployPercentage = deviceDeployPercentage;
	}
	public void setDeviceDeployReboot(boolean deviceDeployReboot) {
		mDeviceDeployReboot = deviceDeployReboot;
	}
	public void setDeviceDeployUpdateOS(boolean deviceDeployUpdateOS) {
		mDeviceDeployUpdateOS = deviceDeployUpdateOS;
	}
	/**
	 * The parameter shadows the field of the same name, so the this qualifier is what makes the
	 * assignment reach the field. setDeviceDeployRemoteDesktop relies on the same.
	 */
	public void setDeviceDeployUpdateOSFail(boolean mDeviceDeployUpdateOSFail) {
		this.mDeviceDeployUpdateOSFail = mDeviceDeployUpdateOSFail;
	}
	
	public void setDeviceDeployRemoteDesktop(int mDeviceDeployRemoteDesktop) {
		this.mDeviceDeployRemoteDesktop = mDeviceDeployRemoteDesktop;
	}
	
	public String getUpTimeString() {
		return mUpTimeString;
	}	
	public void setUpTimeString(String upTimeString) {
		this.mUpTimeString = upTimeString;
	}	
	
	public String getConnectedUpTimeString() {
		return mConnectedUpTimeString;
	}	
	public void setConnectedUpTimeString(String connectedUpTimeString) {
		this.mConnectedUpTimeString = connectedUpTimeString;
	}	
	
	public String getDeviceDeployTaskName() {
		return  mDeviceDeployTaskName;
	}
	public String getDeviceDeployTaskDeviceUID() {
		return  mDeviceDeployTaskDeviceUID;
	}
	public int getDeviceDeployTaskDeviceDeployeVersion(){
		return  mDeviceDeployTaskDeviceDeployeVersion;
	}
	public int getDeviceDeployPercentage() {
		return mDeviceDeployPercentage;
	}
	public boolean getDeviceDeployReboot() {
		return mDeviceDeployReboot;
	}
	public boolean getDeviceDeployUpdateOS() {
		return mDeviceDeployUpdateOS;
	}
	public boolean getDeviceDeployUpdateOSFail() {
		return mDeviceDeployUpdateOSFail;
	}
	
	public int getDeviceDeployRemoteDesktop() {
		return mDeviceDeployRemoteDesktop;
	}
	
	/**
	 * Overloads equals with a TransDevice parameter, so it runs only when the argument's static
	 * type is TransDevice, and calls through Object still use the inherited equals. A null other
	 * or a null other UID gives false, but a null own UID throws NullPointerException.
	 */
	public boolean equals(TransDevice other) {
		if(other == null) return false;
		String deviceUID = other.getDeviceUID();
		return mDeviceUID.equals(deviceUID);
	}
	
	/**
	 * Lists nearly every field for logging, using raw int codes rather than enum names. It leaves
	 * out the OS type, reader, RFID and keypad display strings, the deploy task UID and version,
	 * and DeviceCDSExisted.
	 */
	public String toString() {
		return "[DeviceUID=" + mDeviceUID + 
				",DeviceName=" + mDeviceName + 
				",DeviceCustomName=" + mDeviceCustomName + 
				",SerialNumber=" + mSerialNumber + 
				",Manufacturer=" + mManufacturer +
				",OSVersion=" + mOSVersion + 
				",IPAddress=" + mIPAddress + 
				",MACAddress=" + mMACAddress +
				",BatteryStatusValue=" + mBatteryStatusValue +
				",mBatteryHealthValue=" + mBatteryHealthValue +
				",mBatteryHealthString=" + mBatteryHealthString +
				",WiFiStatusValue=" + mWiFiStatusValue +
				",DeviceDatetime=" + mDeviceDatetime +
				",DeviceModel=" + mDeviceModel +
				",DeviceModelID=" + mDeviceModelID +
				",DeviceOSType=" + mDeviceOSType +
				",DeviceReaderModule=" + mDeviceReaderModule +
				",DeviceRFIDModule=" + mDeviceRFIDModule +
				",DeviceKeypadType=" + mDeviceKeypadType +
				",DeploymentServerIP=" + mDeploymentServerIP +
				",DeploymentServerPort=" + mDeploymentServerPort +
				",BroadcastServerPort=" + mBroadcastServerPort +
				",DeviceUserDataPath=" + mDeviceUserDataPath +
				",DeviceUserDataFreeSpace=" + mDeviceUserDataFreeSpace +
				",DeviceSDCardPath=" + mDeviceSDCardPath +
				",DeviceSDCardFreeSpace=" + mDeviceSDCardFreeSpace +
				",DeviceConnected=" + mDeviceConnected +
				",DeviceConnectedDate=" + mDeviceConnectedDate +
				",WMDSAgentVersion=" + mWMDSAgentVersion +
				",MDSClientVersion=" + mMDSClientVersion +
				",SSID=" + mSSID +
				",DeviceID=" + mDeviceID +
				",IMEI=" + mIMEI +
				",DeviceOSVersion=" + mDeviceOSVersion +
				",ReaderServiceVersion=" + mReaderServiceVersion +
				",DeviceUIDType=" + mDeviceUIDType +
				",UpTimeString=" + mUpTimeString +
				",ConnectedUpTimeString=" + mConnectedUpTimeString +
				",DeviceAutoStart=" + mDeviceAutoStart +
				",DeviceStatus=" + mDeviceStatus +
				",mDeviceStatusMessage=" + mDeviceStatusMessage +
				",mDeviceDeployTaskName=" + mDeviceDeployTaskName +
				",mDeviceDeployPercentage=" + mDeviceDeployPercentage +
				",mDeviceDeployReboot=" + mDeviceDeployReboot +
				",mDeviceDeployUpdateOS=" + mDeviceDeployUpdateOS +
				",mDeviceDeployUpdateOSFail=" + mDeviceDeployUpdateOSFail +
				",mDeviceDeployRemoteDesktop=" + mDeviceDeployRemoteDesktop +
				"]";
	}
		
	/**
	 * Builds a blank instance and casts what its inherited deserialize returns. A result of
	 * another type throws ClassCastException, and a null result is returned as null.
	 */
	public static TransDevice deserializeEx(byte[] bytes) {
		TransDevice transDevice = new TransDevice();
		transDevice = (TransDevice)transDevice.deserialize(bytes);
		return transDevice;
	}
}
