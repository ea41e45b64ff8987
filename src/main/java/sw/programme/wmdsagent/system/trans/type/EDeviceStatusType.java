/*
 * Lists the device status codes exchanged as ints, 0 to 6. fromValue does a linear scan of the
 * constants and returns Unknown when no value matches, so a code of 7 or -1 decodes as Unknown
 * rather than throwing.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum EDeviceStatusType {
    Unknown(0),
    Receiving(1),
    Deploying(2),
    ADC(3),
    ADCDeployFinish(4),
    ADCDeployStatus(5),
    RemoteDesktopStatus(6);

    private int mValue;

    EDeviceStatusType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static EDeviceStatusType fromValue(int value) {
        for (EDeviceStatusType type : EDeviceStatusType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Unknown;
    }
}
