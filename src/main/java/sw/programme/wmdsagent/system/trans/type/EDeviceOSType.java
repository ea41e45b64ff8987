/*
 * Lists terminal operating system types with integer codes and converts codes to constants and
 * codes or constants to display names. Codes with no match become Unknown, whose name is
 * "Unknown".
 */
package sw.programme.wmdsagent.system.trans.type;

// 终端设备: 系统类型
public enum EDeviceOSType {

    // 未知
    Unknown(0),

    CE(1),

    WEH(2),

    Android(3);

    // 值数.
    private int mValue;

    // 构造方法.
    private EDeviceOSType(int value) {
        mValue = value;
    }

    // 取值
    public int getValue()
    {
        return mValue;
    }

    //  值转换成枚举
    public static EDeviceOSType fromValue(int value) {
        // 查找
        for (EDeviceOSType item: EDeviceOSType.values()) {
            if(item.getValue() == value){
                return item;
            }
        }
        // 没找到, 返回未知.
        return EDeviceOSType.Unknown;
    }

    // 值转换名称
    public static String getName(int value)
    {
        // Goes through fromValue, so getName(3) gives "Android" and getName(9) gives "Unknown".
        return EDeviceOSType.getName(EDeviceOSType.fromValue(value));
    }

    // 枚举转换成名称
    public static String getName(EDeviceOSType value)
    {
        // A null argument throws NullPointerException. No current constant reaches default.
        switch (value)
        {
            case Unknown:
                return "Unknown";
            case CE:
                return "CE";
            case WEH:
                return "WEH";
            case Android:
                return "Android";
            default:
                return "";
        }
    }
}
