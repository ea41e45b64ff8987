/*
 * Holds a server IP and port read from a broadcast payload, and deserializeEx turns bytes into an
 * instance through the inherited deserialize.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

public class TransBroadcast extends TransObj {
	
	@SerializedName("ServerIP")				private String mServerIP = null;
	@SerializedName("ServerPort")			private int mServerPort = 0;
	
	public TransBroadcast() {
	}
	
	public String getServerIP() {
		return mServerIP;
	}
	public int getServerPort() {
		return mServerPort;
	}	
	public String toString() {
		return "[ServerIP=" + mServerIP + ",ServerPort=" + mServerPort + "]";
	}

	public static TransBroadcast deserializeEx(byte[] bytes) {
		TransBroadcast transBroadcast = new TransBroadcast();
		// The cast throws ClassCastException if deserialize returns another subtype, while a null
		// result passes through as null.
		transBroadcast = (TransBroadcast)transBroadcast.deserialize(bytes);
		return transBroadcast;
	}
}
