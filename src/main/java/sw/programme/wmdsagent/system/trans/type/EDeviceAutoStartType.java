/*
 * Models a three-state auto-start setting, mapped to and from wire ints and booleans.
 * fromValue(int) scans the constants and returns Unknown for any unmatched code, e.g. 7 gives
 * Unknown.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum EDeviceAutoStartType {
    Unknown(0),
    ON(1),
    OFF(2);

    private int mValue;

    EDeviceAutoStartType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Only ON counts as enabled, so both OFF and Unknown read as false.
     */
    public boolean isDeviceAutoStart() {
        return this == ON;
    }

    public static EDeviceAutoStartType fromValue(int value) {
        for (EDeviceAutoStartType type : EDeviceAutoStartType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * This overload never returns Unknown: true maps to ON (1) and false to OFF (2).
     */
    public static EDeviceAutoStartType fromValue(boolean bEnabled) {
        if (bEnabled) {
            return ON;
        }
        return OFF;
    }
}
