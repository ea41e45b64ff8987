/*
 * Lists integer codes 0 to 7 naming the type of data in a transfer. fromValue maps codes back by
 * scanning values(), and anything outside the list, such as 8, becomes NoDefault, the same
 * constant as 0.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum ETransDataType {
    NoDefault(0),
    TransMessage(1),
    TransDevice(2),
    TransProject(3),
    Disconnected(4),
    TransDeviceInfo(5),
    TransFile(6),
    TransDeviceSetting(7);

    private int mValue;

    ETransDataType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public static ETransDataType fromValue(int value) {
        for (ETransDataType type : ETransDataType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return NoDefault;
    }
}
