package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON-mapped message from the server. MessageType 2 asks for a reboot, 3 and 4 turn adb over
 * Wi-Fi on and off; any other type is a text shown to the user with BeepCount beeps.
 */
public class TransMessage extends TransObj {
    @SerializedName("Message")
    private String mMessage = "";

    @SerializedName("BeepCount")
    private int mBeepCount;

    @SerializedName("MessageType")
    private int mMessageType;

    public TransMessage() {
    }

    public String getMessage() {
        return mMessage;
    }

    public int getBeepCount() {
        return mBeepCount;
    }

    public int getMessageType() {
        return mMessageType;
    }

    @Override
    public String toString() {
        return "[Message=" + mMessage + ",BeepCount=" + mBeepCount + ",MessageType=" + mMessageType + "]";
    }

    /**
     * Returns null when the bytes are empty or do not parse.
     */
    public static TransMessage deserializeEx(byte[] serialize) {
        return (TransMessage) new TransMessage().deserialize(serialize);
    }
}
