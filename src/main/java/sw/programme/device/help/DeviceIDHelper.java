/*
 * Treats a device ID string as a row of one-character codes, one position per hardware component,
 * and passes the character at a component's position to that component's type enum. The Index
 * constants fix those positions, and getDeviceValue supplies the character, with '0' as its
 * fallback.
 */
package sw.programme.device.help;

import sw.programme.device.type.EBarcodeReaderType;
import sw.programme.device.type.EDeviceKeypadType;
import sw.programme.device.type.EDeviceModelID;
import sw.programme.device.type.ERfidReaderType;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * 设备ID 帮助类
 *
 */
public class DeviceIDHelper {
    private static final String TAG = "WMDSAgent/DeviceIDHelper";

    /**
     * These are positions in the device ID string, so changing a value changes which character
     * every lookup reads.
     */
    public static final int IndexBarcodeReader = 0;//条码扫描仪
    public static final int IndexRFIDReader = 1;//RFID读写器
    public static final int IndexBluetooth = 2;//蓝牙
    public static final int IndexWiFi = 3;//无限局域网（Wireless Local Area Network
    public static final int IndexCamera = 4;//摄像头
    public static final int IndexKeypad = 5;//键盘
    public static final int IndexLCD = 6;//液晶屏
    public static final int IndexWWAN = 7;//无限广域网（Wireless Wide Area Network
    public static final int IndexGPS = 8;//Global Positioning System=GPS
    public static final int IndexTouchPanel = 9;//触控面板
    public static final int IndexOther = 10;//其他
    //region Model ID

    public static EBarcodeReaderType getBarcodeReaderType(String deviceId){
        return EBarcodeReaderType.fromValue(getDeviceValue(deviceId,IndexBarcodeReader));
    }

    public static ERfidReaderType getRFIDReaderType(String deviceId){
        return ERfidReaderType.fromValue(getDeviceValue(deviceId,IndexRFIDReader));
    }

    /**
     * Unlike the other lookups, the keypad type also depends on the model ID, which is passed on
     * to the enum.
     */
    public static EDeviceKeypadType getDeviceKeypadType(EDeviceModelID modelId,String deviceId){
        return EDeviceKeypadType.fromValue(modelId, getDeviceValue(deviceId,IndexKeypad));
    }

    //endregion

    //region Model ID 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYX

    private static final String DEVICE_ID_VALUE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYX";

    private static char getDeviceValue(String deviceID,int index){
        try{
            // A null, empty or too short ID yields '0'; e.g. an ID of length 5 asked for
            // IndexKeypad (5) gives '0' because only positions 0 to 4 exist.
            if(deviceID == null || deviceID.isEmpty()) return '0';
            char []device = deviceID.toCharArray();
            if(device.length <= index) return '0';
            return device[index];

        }catch (Exception ex){
            LogHelper.w(TAG,"getDeviceValue(deviceID=" + deviceID + ",index=" + index + ") error!! return 0",ex);
            return '0';
        }
    }

    private static int char2int(char idChar) {
        char id = idChar;
        int length = DEVICE_ID_VALUE.length();
        for (int i = 0; i < length; i++) {
            if (DEVICE_ID_VALUE.charAt(i) == id) {
                return i;
            }
        }
        return 0;
    }

    //endregion
}
