/*
 * Gives each terminal device model a fixed integer code and converts between codes, enum
 * constants, display names and free-form model strings. fromValue and toDeviceModelID both fall
 * back to Unknown when nothing matches, while getName gives an empty string for Unknown.
 */
package sw.programme.wmdsagent.system.trans.type;

import sw.programme.help.StringHelper;

// 终端设备: 品牌型号
public enum EDeviceModelID {

    // 未知
    Unknown(0),

    // CP60
    CP60(1),

    // 9200
    CPT9200(2),

    // CP55
    CP55(3),

    // 9700
    CPT9700(4),

    // RS30
    RS30(5),

    // BHT1600
    BHT1600(6),

    // 9700 A
    _9700A(7),

    // RS31
    RS31(8),

    // RS50
    RS50(9),

    // RK25
    RK25(10),

    // RS51
    RS51(11),

    // Hera51
    Hera51(12),

    // RK95
    RK95(13);

    // 值数.
    private int mValue;

    // 构造方法.
    private EDeviceModelID(int value) {
        mValue = value;
    }

    // 取值
    public int getValue()
    {
        return mValue;
    }

    //  值转换成枚举
    public static EDeviceModelID fromValue(int value) {
        // 查找
        for (EDeviceModelID item: EDeviceModelID.values()) {
            // Linear search over all constants; codes are distinct, so at most one matches, e.g. 7
            // gives _9700A and 99 falls through to Unknown.
            if(item.getValue() == value){
                return item;
            }
        }
        // 没找到, 返回未知.
        return EDeviceModelID.Unknown;
    }

    public static String getName(EDeviceModelID modelID)
    {
        // A null argument throws NullPointerException from the switch. Unknown reaches default and
        // yields an empty string. _9700A is named "9700A" because a Java identifier cannot start
        // with a digit.
        switch (modelID)
        {
            case CP60:
                return "CP60";
            case CPT9200:
                return "CPT9200";
            case CP55:
                return "CP55";
            case CPT9700:
                return "CPT9700";
            case RS30:
                return "RS30";
            case BHT1600:
                return "BHT1600";
            case _9700A:
                return "9700A";
            case RS31:
                return "RS31";
            case RS50:
                return "RS50";
            case RK25:
                return "RK25";
            case RS51:
                return "RS51";
            case Hera51:
                return "Hera51";
            case RK95:
                return "RK95";
            default:
                return "";
        }
    }

    public static EDeviceModelID toDeviceModelID(String modelName)
    {
        if (StringHelper.isNullOrEmpty(modelName))
            return EDeviceModelID.Unknown;
        EDeviceModelID id = EDeviceModelID.Unknown;
        // 原始名称 (MAGC6755_66T_M 按原大小写比对)
        String originalName = modelName;
        // Upper-casing makes every substring test case-insensitive except the MAGC6755_66T_M test,
        // which checks originalName and so needs the exact case.
        modelName = modelName.toUpperCase();
        // Branches are tried in order and the first substring hit wins. For example, "cpt9700a"
        // becomes "CPT9700A", which contains "CPT9700", so it maps to CPT9700 before the 9700A
        // branch is reached. A bare "9200" anywhere in the name selects CPT9200.
        if (modelName.indexOf("CP60") >=0){
            id = EDeviceModelID.CP60;
        } else if (modelName.indexOf("9200") >= 0){
            id = EDeviceModelID.CPT9200;
        } else if (modelName.indexOf("CP55") >= 0)
        {
            id = EDeviceModelID.CP55;
        }
        else if (modelName.indexOf("CPT9700") >= 0)
        {
            id = EDeviceModelID.CPT9700;
        }
        else if (modelName.indexOf("RS30") >= 0)
        {
            id = EDeviceModelID.RS30;
        }
        else if (modelName.indexOf("BHT1600") >= 0)
        {
            id = EDeviceModelID.BHT1600;
        }
        else if (modelName.indexOf("9700A") >= 0
                || originalName.indexOf("MAGC6755_66T_M") >= 0)
        {
            id = EDeviceModelID._9700A;
        }
        else if (modelName.indexOf("RS31") >= 0)
        {
            id = EDeviceModelID.RS31;
        }
        else if (modelName.indexOf("RS50") >= 0)
        {
            id = EDeviceModelID.RS50;
        }
        else if (modelName.indexOf("RK25") >= 0)
        {
            id = EDeviceModelID.RK25;
        }
        else if (modelName.indexOf("RK25WO") >= 0)
        {
            id = EDeviceModelID.RK25;
        }
        else if (modelName.indexOf("RS51") >= 0)
        {
            id = EDeviceModelID.RS51;
        }
        else if (modelName.indexOf("HERA51") >= 0)
        {
            id = EDeviceModelID.Hera51;
        }
        else if (modelName.indexOf("RK95") >= 0
        || modelName.indexOf("CENTAURUS") >= 0)
        {
            id = EDeviceModelID.RK95;
        }

        // Still Unknown if no branch matched a non-empty name.
        return id;
    }

}
