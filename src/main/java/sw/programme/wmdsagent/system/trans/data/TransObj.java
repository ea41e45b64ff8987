/*
 * Base class for the Trans* messages. serialize turns the object into JSON bytes and deserialize
 * turns JSON bytes back into an object of the receiver's runtime class, both through JSonHelper.
 * Each logs a warning and returns null when a step yields nothing.
 */
package sw.programme.wmdsagent.system.trans.data;

import java.io.Serializable;

import sw.programme.help.StringHelper;
import sw.programme.help.serialize.JSonHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class TransObj implements Serializable {
	private static final String TAG = "WMDSAgent/TransObj";

    public byte[] serialize() {
        byte[] result = null;
        byte[] data = JSonHelper.JSonSerialize(this);
        // A null from JSonSerialize is logged and passed back as null, so callers must check the
        // result before sending it.
        if (data == null) {
            LogHelper.w(TAG, "JSonSerialize is null");
            return result;
        }
        return data;
    }
    
    /**
     * The receiver only supplies getClass(), so calling this on a TransProject yields a
     * TransProject; the receiver's own fields are not filled.
     */
    public Object deserialize(byte[] serialize) {
        String jsonString = StringHelper.toString(serialize, null);
        // Null or empty text stops here and returns null before JSonHelper is called.
        if (jsonString == null || jsonString.isEmpty()) {
            LogHelper.w(TAG, "No deserialize data[" + jsonString + "]");
            return null;
        }
        Object obj = JSonHelper.JSonDeserialize(jsonString, getClass());
        if (obj == null) {
        	LogHelper.w(TAG, "The obj was null for jsonString["+jsonString+"]");
            return null;
        }
        return obj;
    }
}
