/*
 * Models one deployment transfer: a command head (data type, data length, extra-data type,
 * extra-data length) plus an optional payload of serialized Trans* objects. A sender fills the
 * payload through a typed setter, which also records its length, and takes the head bytes from
 * getCommandHead(). A receiver parses a head with the static getCommandHead(byte[]), attaches the
 * payload with setTransData, and decodes it with the getter that matches the head's data type.
 * getCommandTaskName parses a separate frame that holds only a task name. Buffer sizes come from
 * the fixed COMMAND_HEAD_LEN plus the recorded payload length.
 */
package sw.programme.wmdsagent.system.trans;

import com.google.gson.annotations.SerializedName;

import sw.programme.help.StringHelper;
import sw.programme.help.data.trans.array.ByteArrayReadData;
import sw.programme.help.data.trans.array.ByteArrayWriteData;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.system.trans.data.TransDevice;
import sw.programme.wmdsagent.system.trans.data.TransDeviceInfo;
import sw.programme.wmdsagent.system.trans.data.TransDeviceSetting;
import sw.programme.wmdsagent.system.trans.data.TransMessage;
import sw.programme.wmdsagent.system.trans.data.TransProject;
import sw.programme.wmdsagent.system.trans.type.EExtraDataType;
import sw.programme.wmdsagent.system.trans.type.ETransDataType;

public class DeploymentPack {	
	private final static String TAG = "WMDSAgent/DeploymentPack";
	
	private final static String COMMAND_HEAD_BEGIN_KEY = "WHB";
	private final static String COMMAND_HEAD_END_KEY = "WHE";
	
	/**
	 * Fixed head size used by getCommandHeadAndDataLength; nothing in this class computes it from
	 * the fields.
	 */
	public final static int COMMAND_HEAD_LEN = 94;
	
	//====================================================================================
	// Transmission Command Head
	@SerializedName("TransDataType")			private int 		mTransDataType = 0; 	 	//4 bytes (uint)
	/**
	 * Holds the raw wire int, so values unknown to ETransDataType are kept and only mapped on
	 * read.
	 */
	@SerializedName("TransDataLength")			private int 		mTransDataLength = 0; 		//4 bytes (uint)
	@SerializedName("ExtraDataType")			private int 		mExtraDataType = 0; 		//4 bytes (uint)
	@SerializedName("ExtraDataLength")			private int 		mExtraDataLength = 0; 		//4 bytes (uint)
	
	@SerializedName("TaskName")					private String		mWMDSTaskName = ""; 		//4 bytes (uint) + {TaskNameLength} bytes
	@SerializedName("TaskNameLength")			private int 		mWMDSTaskNameLength = 0; 		//4 bytes (uint) + {TaskNameLength} bytes
	
	@SerializedName("TaskDeviceUID")				private String		mTaskDeviceUID = ""; 

	/**
	 * Stays -1 until a parsed head or the setter supplies a version.
	 */
	@SerializedName("TaskDeviceDeployeVersion")	private int 		mTaskDeviceDeployeVersion = -1; 		
	
	/**
	 * Raw bytes held only through its setter and getter; nothing in this class parses them.
	 */
	private byte[] mTransTaskNameData = null;
	
	// Transmission Device Commands, Projects, ...
	private byte[] 		mTransData = null;
	
	public DeploymentPack(){
		// With no type given, the pack reports NoDefault.
		setTransDataType(ETransDataType.NoDefault);
	}
	public DeploymentPack(ETransDataType type){
		setTransDataType(type);
	}
	
	public ETransDataType getTransDataType(){return ETransDataType.fromValue(mTransDataType);}
	public void setTransDataType(ETransDataType value){
		// A null type is ignored, so the previous type is kept.
		if(value==null){
			return;
		}
		mTransDataType = value.getValue();
	}
	
	/**
	 * Used by the parser to store the wire value unchecked.
	 */
	public void setTransDataType(int value){mTransDataType = value;}
	
	public boolean isTransDevice(){
		return getTransDataType()==ETransDataType.TransDevice;
	}
	public boolean isDisconnected(){
		return getTransDataType()==ETransDataType.Disconnected;
	}
	public boolean isTransMessage(){
		return getTransDataType()==ETransDataType.TransMessage;
	}
	public boolean isTransDeviceInfo(){
		return getTransDataType()==ETransDataType.TransDeviceInfo;
	}
	public boolean isTransDeviceSetting(){
		return getTransDataType()==ETransDataType.TransDeviceSetting;
	}
	public boolean isTransProject(){
		return getTransDataType()==ETransDataType.TransProject;
	}
	
	public int getTransDataLength(){return mTransDataLength;}
	public void setTransDataLength(int value){mTransDataLength = value;}
	
	/**
	 * Maps the stored int on every read, like getTransDataType.
	 */
	public EExtraDataType getExtraDataType(){return EExtraDataType.fromValue(mExtraDataType);}
	public void setExtraDataType(EExtraDataType value){
		if(value==null){
			return;
		}
		mExtraDataType = value.getValue();
	}
	
	public void setExtraDataType(int value){mExtraDataType = value;}
	
	public int getExtraDataLength(){return mExtraDataLength;}
	public void setExtraDataLength(int value){mExtraDataLength = value;}
	
	public void setWMDSTaskName(String value){
		mWMDSTaskName = value;
	}	
	
	public String getTaskDeviceUID(){return mTaskDeviceUID;}
	public void setTaskDeviceUID(String value){mTaskDeviceUID = value;}
	
	public int getTaskDeviceDeployeVersion(){return mTaskDeviceDeployeVersion;}
	public void setTaskDeviceDeployeVersion(int value){mTaskDeviceDeployeVersion = value;}
	
	public byte[] getCommandHead(){
		byte[] data = null;
		ByteArrayWriteData write = new ByteArrayWriteData();
		
		// Head layout written here: begin marker, the four ints in field order, then the end
		// marker.
		write.write(COMMAND_HEAD_BEGIN_KEY);
		write.write(mTransDataType);
		write.write(mTransDataLength);
		write.write(mExtraDataType);
		write.write(mExtraDataLength);	
		write.write(COMMAND_HEAD_END_KEY);
		data = write.toByteArray();
		
		try {
			// The bytes are already taken before close, but a close failure still discards them
			// and returns null.
			write.close();
		} catch (Exception e) {
			LogHelper.e(TAG,"GetCommandHead() error!! return null", e);
			return null;
		}
		return data;
	}
	
	public static DeploymentPack getCommandTaskName(byte[] data)
	{
		// Frame layout read: a leading string, then the task name string; every other field keeps
		// its constructor default.
		LogHelper.d(TAG, "getCommandTaskName("+StringHelper.toPrintString(data)+")");
		
		if(data==null){
			LogHelper.d(TAG, "No data is on getCommandTaskName(data=null)");
			return null;
		}
		
		int dataLen = data.length;
		LogHelper.d(TAG, "getCommandTaskName().len="+dataLen);
		
		if(dataLen<=0){
			LogHelper.d(TAG, "No data is on getCommandTaskName(data) len["+dataLen+"]");
			return null;
		}
		
		String dataStr = null;
		
		try{
			dataStr = StringHelper.toPrintString(data);
		}
		catch (Exception e) {
			LogHelper.e(TAG, "Can not print parameters on getCommandTaskName(data)");
			return null;
		}
		
		DeploymentPack cmd = new DeploymentPack();		
		ByteArrayReadData read = new ByteArrayReadData(data);
		
		String temp = "";
		
		// This first string is only logged and never compared with COMMAND_HEAD_BEGIN_KEY, so any
		// leading string is accepted.
		temp = read.readString();
		LogHelper.d(TAG, "dataBegin="+temp);		
		
		temp = read.readString();
		LogHelper.d(TAG, "taskname="+temp);
		cmd.setWMDSTaskName(temp);
		LogHelper.e(TAG, "[dev01] setWMDSTaskName("+temp+")");
		
		try {
			read.close();
		} catch (Exception e) {
			LogHelper.e(TAG,"getCommandTaskName("+dataStr+") error!! return null", e);
			return null;
		}
		LogHelper.d(TAG, "deploymentPack="+cmd);
		
		return cmd;
	}
	
	/**
	 * Parsed layout: begin marker, type, length, extra type, extra length, device UID string,
	 * deploy version int, then end marker. Returns null for null or empty input, a wrong begin or
	 * end marker, or a failed close.
	 */
	public static DeploymentPack getCommandHead(byte[] data)
	{
		LogHelper.d(TAG, "getCommandHead("+StringHelper.toPrintString(data)+")");
		
		if(data==null){
			LogHelper.d(TAG, "No data is on getCommandHead(data=null)");
			return null;
		}
		
		int dataLen = data.length;
		LogHelper.d(TAG, "getCommandHead().len="+dataLen);
		
		if(dataLen<=0){
			LogHelper.d(TAG, "No data is on getCommandHead(data) len["+dataLen+"]");
			return null;
		}
		
		String dataStr = null;
		
		try{
			dataStr = StringHelper.toPrintString(data);
		}
		catch (Exception e) {
			LogHelper.e(TAG, "Can not print parameters on getCommandHead(data)");
			return null;
		}
		
		DeploymentPack cmd = new DeploymentPack();		
		ByteArrayReadData read = new ByteArrayReadData(data);
		
		boolean success = true;		
		String temp = "";
		int intTemp = 0;
		
		temp = read.readString();
		LogHelper.d(TAG, "dataBegin="+temp);
		// On a wrong begin marker the field reads are skipped, so no later bytes are interpreted.
		if(temp==null || temp.equals(COMMAND_HEAD_BEGIN_KEY)==false){
			LogHelper.d(TAG, "No Begin String...");
			success = false;	
		}

		if(success)
		{						
			intTemp = read.readInt();
			LogHelper.d(TAG, "dataType="+intTemp);
			cmd.setTransDataType(intTemp);
			
			intTemp = read.readInt();
			LogHelper.d(TAG, "dataLength="+intTemp);
			cmd.setTransDataLength(intTemp);
			
			intTemp = read.readInt();
			LogHelper.d(TAG, "extraDataType="+intTemp);
			cmd.setExtraDataType(intTemp);
			
			intTemp = read.readInt();
			LogHelper.d(TAG, "extraDataLength="+intTemp);
			cmd.setExtraDataLength(intTemp);		
			
			temp = read.readString();
			LogHelper.d(TAG, "TaskDeviceUID="+temp);	
			cmd.setTaskDeviceUID(temp);		

			intTemp = read.readInt();
			LogHelper.d(TAG, "TaskDeviceDeployeVersion="+intTemp);	
			cmd.setTaskDeviceDeployeVersion(intTemp);
			
			temp = read.readString();
			LogHelper.d(TAG, "dataEnd="+temp);
			// Fields are already set on cmd by this point, but cmd is dropped when the end marker
			// does not match.
			if(temp==null || temp.equals(COMMAND_HEAD_END_KEY)==false){
				LogHelper.d(TAG, "No End String...");
				success = false;	
			}
		}
		
		try {
			read.close();
		} catch (Exception e) {
			LogHelper.e(TAG,"getCommandHead("+dataStr+") error!! return null", e);
			return null;
		}
		
		if(success==false){
			LogHelper.w(TAG, "getCommandHead().len="+dataLen);
			LogHelper.w(TAG, "getCommandHead("+StringHelper.toPrintString(data)+")");
			LogHelper.w(TAG, "getCommandHead().deploymentPack=null");
			return null;
		}
		
		LogHelper.d(TAG, "deploymentPack="+cmd);
		
		return cmd;
	}
	
	//====================================================================================
	
	public void setTransTaskNameData(byte[] data){mTransTaskNameData = data;}
	public byte[] getTransTaskNameData(){return mTransTaskNameData;}

	public void setTransData(byte[] data){mTransData = data;}
	public byte[] getTransData(){return mTransData;}
	
	public int getCommandHeadAndDataLength(){
		// With no payload attached the result is the head size alone, even if mTransDataLength is
		// non-zero. For example, a 200-byte payload whose length was recorded gives 94+200 = 294.
		if(mTransData==null){
			return COMMAND_HEAD_LEN;
		}
		return COMMAND_HEAD_LEN+mTransDataLength;
	}

	public TransDevice getTransDevice(){
		// Decodes only when the head's type matches; a pack of any other type returns null without
		// touching the bytes.
		if(isTransDevice()){
			return TransDevice.deserializeEx(mTransData);
		}
		return null;
	}
	
	public TransMessage getTransMessage(){
		if(isTransMessage()){
			return TransMessage.deserializeEx(mTransData);
		}
		return null;
	}
	
	public TransProject getTransProject(){
		if(isTransProject()){
			return TransProject.deserializeEx(mTransData);
		}
		return null;
	}
	
	public TransDeviceInfo getTransDeviceInfo(){
		if(isTransDeviceInfo()){
			return TransDeviceInfo.deserializeEx(mTransData);
		}
		return null;
	}
	
	public TransDeviceSetting getTransDeviceSetting(){
		if(isTransDeviceSetting()){
			return TransDeviceSetting.deserializeEx(mTransData);
		}
		return null;
	}
		
	/**
	 * These setters store the payload and its byte count but never change the data type, so it
	 * must be set separately for the matching getter to decode. If serialize returns null,
	 * mTransData becomes null and the previous length stays.
	 */
	public void setTransDevice(TransDevice value){
		if(value==null){
			return;
		}
		
		byte[] data = value.serialize();
		
		mTransData = data;
		if(mTransData==null){
			return;
		}
		
		mTransDataLength = mTransData.length;
	}
	
	public void setTransMessage(TransMessage value){
		if(value==null){
			return;
		}
		
		byte[] data = value.serialize();
		
		mTransData = data;
		if(mTransData==null){
			return;
		}
		
		mTransDataLength = mTransData.length;
	}
	
	public void setTransProject(TransProject value){
		if(value==null){
			return;
		}
		
		byte[] data = value.serialize();
		
		mTransData = data;
		if(mTransData==null){
			return;
		}
		
		mTransDataLength = mTransData.length;
	}
	
	public void setTransDeviceInfo(TransDeviceInfo value){
		if(value==null){
			return;
		}
		
		byte[] data = value.serialize();
		
		mTransData = data;
		if(mTransData==null){
			return;
		}
		
		mTransDataLength = mTransData.length;
	}
	
	public void setTransDeviceSetting(TransDeviceSetting value){
		if(value==null){
			return;
		}
		
		byte[] data = value.serialize();
		
		mTransData = data;
		if(mTransData==null){
			return;
		}
		
		mTransDataLength = mTransData.length;
	}	
	
	//====================================================================================

	//====================================================================================
	// Extra Data Commands
	// Source Device File
	private String ExtraDataDeviceFilePath = null;
	/**
	 * Lives only on the object: neither the head writer nor the head parser reads or writes it.
	 */
	public String getExtraDataDeviceFilePath(){return ExtraDataDeviceFilePath;}
	public void setExtraDataDeviceFilePath(String value){ExtraDataDeviceFilePath = value;}
	// Extra Data Commands
	//====================================================================================
	
	@Override
	public String toString(){
		// Uses only head fields and type checks, so printing never decodes the payload.
		return "[TransDataType="+getTransDataType()+",TransDataLength="+getTransDataLength()+",ExtraDataType="+getExtraDataType()+",ExtraDataLength="+getExtraDataLength()+
				",isTransDevice="+isTransDevice()+",isDisconnected="+isDisconnected()+",isTransMessage="+isTransMessage()+",isTransDeviceInfo="+isTransDeviceInfo()+",isTransDeviceSetting="+isTransDeviceSetting()+",isTransProject="+isTransProject()+"]";
	}
}
