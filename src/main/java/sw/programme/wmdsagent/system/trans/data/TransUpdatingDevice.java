/*
 * Holds a terminal device's custom name for an update transfer, with a bracketed string form and a
 * static helper that rebuilds an instance from bytes.
 */
package sw.programme.wmdsagent.system.trans.data;

// 设备更新同步类
public class TransUpdatingDevice extends TransObj {

    // ---------------------自定义属性:

    // 终端设备名称
    private String DeviceCustomName = "";

    // ---------------------set,get
    public String getDeviceCustomName() {
        return DeviceCustomName;
    }
    public void setDeviceCustomName(String val)
    {
        this.DeviceCustomName = val;
    }

    @Override
    public String toString()
    {
        return "["
                + "DeviceCustomName=" + DeviceCustomName
                + "]";
    }

    // 反序列化
    public static TransUpdatingDevice deserializeEx(byte[] buff)
    {
        // Runs the inherited deserialize on a new empty instance and casts whatever it returns to
        // this type.
        return (TransUpdatingDevice)(new TransUpdatingDevice()).deserialize(buff);
    }


}
