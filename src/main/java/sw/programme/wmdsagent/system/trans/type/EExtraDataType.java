/*
 * Lists wire codes 0 to 3 for the kind of extra data. fromValue returns None for any code it does
 * not know, so an unknown code is treated as no extra data.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum EExtraDataType {
    None(0),
    Data(1),
    OnceZip(2),
    MutiZip(3);

    private int mValue;

    EExtraDataType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static EExtraDataType fromValue(int value) {
        for (EExtraDataType type : EExtraDataType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return None;
    }
}
