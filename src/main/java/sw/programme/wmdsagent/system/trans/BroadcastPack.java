/*
 * Carries a TransBroadcast as serialized bytes, along with a length field and an updated date, and
 * converts itself to and from a framed byte layout. serialize writes "[BEGIN]", the length, the
 * payload, the date and "[END]" through ByteArrayWriteData. deserialize reads the same fields in
 * the same order and accepts the data only when both markers match. deserializeEx runs deserialize
 * on a fresh instance, and getSerializeLength serializes the whole pack just to measure it.
 */
package sw.programme.wmdsagent.system.trans;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import sw.programme.help.data.trans.array.ByteArrayReadData;
import sw.programme.help.data.trans.array.ByteArrayWriteData;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.system.trans.data.TransBroadcast;

public class BroadcastPack {
	private final static String TAG = "WMDSAgent/BroadcastPack";
	
	// Transmission Device Commands
	@SerializedName("TransDataLength")	private int 		mTransDataLength = 0; 		//4 bytes (uint)
	@SerializedName("TransData")		private byte[] 		mTransData = null;	 		//{TransDataLength} bytes
	
	@SerializedName("UpdatedDate") 		private Date 		mUpdatedDate = null; 
	
	public int getTransDataLength(){return mTransDataLength;}
	public void setTransDataLength(int value){mTransDataLength = value;}

	/**
	 * Decodes the payload again on every call, so toString pays that cost too.
	 */
	public TransBroadcast getTransBroadcast(){
		if(mTransData==null){
			return null;
		}
		
		return TransBroadcast.deserializeEx(mTransData);
	}
	public boolean setTransBroadcast(TransBroadcast value){
		if(value==null){
			return false;
		}
		mTransData = value.serialize();
		// Returns false when serialization yields null, which leaves mTransData null.
		return mTransData!=null;
	}
	
    @Override
	public String toString(){
    	return "[TransDataLength="+mTransDataLength+",TransData="+getTransBroadcast()+",UpdatedDate="+mUpdatedDate+"]";
    }
    
    // 따로 Property로 명시하지 않고 TOTAL Class Length
 	public int getSerializeLength(){
		// Measuring runs a full serialize, for example 0 when serialize returns null.
		byte[] data = this.serialize();
		if(data==null){
			return 0;
		}
		
		return data.length;
	}
 	
    public byte[] serialize()
	{
		byte[] data = null;
		ByteArrayWriteData write = new ByteArrayWriteData();
		
		write.write("[BEGIN]");
		// The reader has no field tags, so this order must stay identical to the read order in
		// deserialize.
		write.write(mTransDataLength);
		write.write(mTransData);
		write.write(mUpdatedDate);
		write.write("[END]");
		
		data = write.toByteArray();
		try {
			write.close();
		} catch (Exception e) {
			LogHelper.e(TAG, "serialize() error!! return null", e);
			return null;
		}
		return data;
	}
	
	// Returns this instance when the data is framed by [BEGIN]/[END], otherwise null
	public Object deserialize(byte[] data)
	{
		if(data==null || data.length<=0){
			return null;
		}
		
		ByteArrayReadData read = new ByteArrayReadData(data);
		
		boolean success = true;		
		String temp = "";
		
		temp = read.readString();		
		if(temp==null || temp.equals("[BEGIN]")==false){
			success = false;	
		}
		if(success)
		{
			// Fields are overwritten on this instance before the end marker is checked, so a
			// failed parse can still leave them changed.
			mTransDataLength = read.readInt();
			mTransData = read.readByteArray();
			mUpdatedDate = read.ReadDate();
			
			temp = read.readString();
			if(temp==null || temp.equals("[END]")==false){
				success = false;	
			}
		}
		
		try {
			read.close();
		} catch (Exception e) {
			LogHelper.e(TAG, "deserialize() error!! return null", e);
			return null;
		}
		
		if(success==false){
			return null;
		}
		
		return this;
	}

	public static BroadcastPack deserializeEx(byte[] data)
	{
		Object obj = new BroadcastPack().deserialize(data);
		// deserialize returns either the new instance or null, so this cast cannot fail.
		return (BroadcastPack)obj;
	}
 		
}
