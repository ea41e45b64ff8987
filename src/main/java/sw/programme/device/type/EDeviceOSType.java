/*
 * Lists device operating system families with a numeric id and a display name; fromValue scans the
 * constants for a matching id and answers Unknown when none matches, the same constant as for id
 * 0.
 */
package sw.programme.device.type;

/** EDeviceOSType **/
public enum EDeviceOSType {

    Unknown(0, "Unknown"),
    CE(1, "CE"),
    WEH(2, "WEH"),
    Android(3, "Android");

    private int mValue;
    private String mName;

    /** EDeviceOSType(value, name) **/
    EDeviceOSType(int value, String name) {
        mValue = value;
        mName = name;
    }

    /** getValue() **/
    public int getValue() {
        return mValue;
    }

    /** getName() **/
    public String getName() {
        return mName;
    }

    /** fromValue(nValue) **/
    public static EDeviceOSType fromValue(int nValue) {

        for (EDeviceOSType deviceOSType : EDeviceOSType.values()) {

            if (deviceOSType.getValue() == nValue) {
                return deviceOSType;
            }
        }

        return Unknown;
    }

}
