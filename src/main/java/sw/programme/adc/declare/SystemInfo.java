/*
 * Device ID loaded from SystemInfo.json; @SerializedName binds the private field to the JSON key
 * DeviceID.
 */
package sw.programme.adc.declare;

import com.google.gson.annotations.SerializedName;

public class SystemInfo {
    @SerializedName("DeviceID")
    private String DeviceID ="";
    @Override
    public String toString()
    {
        return "[DeviceID="+ DeviceID + "]";
    }
}
