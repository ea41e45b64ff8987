/*
 * Wraps an Android Message and reads typed values from its data Bundle without letting exceptions
 * escape. Each getter logs and returns a default (null for strings, 0 for ints) when the key is
 * null, when the message has no Bundle, or when the Bundle lookup throws.
 */
package sw.programme.wmdsagent.system.service.help;

import android.os.Bundle;
import android.os.Message;

import sw.programme.wmdsagent.help.log.LogHelper;

public class HandlerMessage {
	private final static String TAG = "WMDSAgent/HandlerMessage";
	
	/**
	 * Set once by the constructor, and both getters dereference it directly, so it must be
	 * non-null.
	 */
	private Message mObtainMessage = null;
	
	public HandlerMessage(Message message){
		mObtainMessage = message;
	}
	
	public String getBundleString(String key){
		if(key==null){
			LogHelper.w(TAG, "getBundleString(key=null) error!! no key");
			return null;
		}
		
		Bundle bundleData = mObtainMessage.getData();
		if(bundleData==null){
			LogHelper.w(TAG, "No Bundle!! on getBundleString(key="+key+")");
			return null;
		}
		
		String data = null;
		try{
			// Bundle.getString gives null for a missing key, so null can mean absent as well as
			// failed.
			data = bundleData.getString(key);
		}
		catch (Exception e) {
			LogHelper.w(TAG, "getBundleString(key="+key+") error!!", e);
		}
		return data;
	}
	
	public int getBundleInt(String key){
		if(key==null){
			LogHelper.w(TAG, "getBundleInt(key=null) error!! no key");
			return 0;
		}
		
		Bundle bundleData = mObtainMessage.getData();
		if(bundleData==null){
			LogHelper.w(TAG, "No Bundle!! on getBundleInt(key="+key+")");
			return 0;
		}
		
		int data = 0;
		try{
			// Bundle.getInt gives 0 for a missing key, so a result of 0 cannot tell an absent key
			// from a stored zero.
			data = bundleData.getInt(key);
		}
		catch (Exception e) {
			LogHelper.w(TAG, "getBundleInt(key="+key+") error!!", e);
		}
		return data;
	}
}
