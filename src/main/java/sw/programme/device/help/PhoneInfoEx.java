/*
 * Holds one device's IMEI and IMSI strings, each defaulting to empty.
 */
package sw.programme.device.help;

/**
 * 处理扩展的电话功能的对象
 */
public class PhoneInfoEx {
    public PhoneInfoEx() {
        super();
    }

    public String IMEI = "";        // 国际移动设备身份码
    public String IMSI = "";        // 电话用户的国际移动用户标识
}
