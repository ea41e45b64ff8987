package sw.programme.wmdsagent.system.trans.type;

/**
 * The numbers, not the ordinals, are what getValue and fromValue use, so reordering constants is
 * harmless but renumbering is not.
 */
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
        ETransDataType[] transDataTypes = ETransDataType.values();
        int length = transDataTypes.length;
        int index = 0;
        while (index < length) {
            ETransDataType tp = transDataTypes[index];
            if (tp.getValue() == value) {
                return tp;
            }
            ++index;
        }
        // No match returns NoDefault, the same constant as 0.
        return NoDefault;
    }
}
