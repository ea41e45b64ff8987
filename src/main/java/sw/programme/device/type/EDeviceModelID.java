/*
 * Identifies the device model, each constant carrying a numeric id and a display name, and derives
 * model capabilities from that constant. fromValue looks a model up by id and fromName by
 * substring of a reported model name, both falling back to Unknown. isSupportedSDCard and
 * getSDCardPath decide per model whether an external SD card is available and where, the path
 * coming from PropertyUtils.
 */
package sw.programme.device.type;

import sw.programme.device.help.PropertyUtils;
import sw.programme.wmdsagent.help.log.LogHelper;

/** EDeviceModelID **/
public enum EDeviceModelID {

    /**
     * Ids jump from 0 to 5, so fromValue returns Unknown for 1 to 4 just as for 0 or any other id
     * without a constant.
     */
    Unknown(0, ""),
    RS30(5, "RS30"),
    BHT1600(6, "BHT1600"),
    _9700A(7, "9700A"),
    RS31(8, "RS31"),
    RS50(9, "RS50"),
    RK25(10, "RK25"),
    RS51(11, "RS51"),
    Hera51(12, "Hera51"),
    RK95(13, "RK95"),
    QBIT(14, "QBIT"),
    Q21(15,  "Q21"),
    RS35(16, "RS35")
    ;

    private int mValue;
    private String mName;

    /** DeviceModelID(value, name) **/
    EDeviceModelID(int value, String name) {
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

    /** isCipherLabDevices() **/
    public boolean isCipherLabDevices() {
        // True for every model constant and false only for Unknown, the only one with value 0.
        return mValue > 0;
    }

    /** isSupportedSDCard() **/
    public boolean isSupportedSDCard() {

        // switch
        switch (this) {

            // _9700A, RK95 and Unknown are not listed, so they report no SD card support.
            case RS30:
            case RS31:
            case BHT1600:
            case RS50:
            case RK25:
            case RS51:
            case Hera51:
            case QBIT:
            case Q21:
            case RS35:{
                return true;
            }

            default:{
                return false;
            }
        }

    }

    /** getSDCardPath() **/
    public String getSDCardPath() {

        String sdcardPath = "";

        // switch
        switch (this) {

            // RS30 alone reads the external_sd_path key; the other supported models read
            // vold.path.external_sd, and _9700A, RK95 and Unknown keep the empty string.
            case RS30:{
                sdcardPath = PropertyUtils.get("external_sd_path");
                break;
            }

            case RS31:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case BHT1600:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case RS50:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case RK25:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case RS51:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case Hera51:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case QBIT:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case Q21:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

            case RS35:{
                sdcardPath = PropertyUtils.get("vold.path.external_sd");
                break;
            }

        }

        // check null
        if (sdcardPath == null) {
            // Mapping null to "" guarantees a non-null return and keeps the equals call below from
            // throwing.
            sdcardPath = "";
        }

        // check “”
        if (sdcardPath.equals("\"\"")) {
            // A value made of just two double-quote characters is also treated as no path.
            sdcardPath = "";
        }

        // return
        return sdcardPath;
    }

    /** fromValue(nValue) **/
    public static EDeviceModelID fromValue(int nValue) {

        // Linear scan over all constants; the ids are distinct, so the first match is the only
        // one.
        for (EDeviceModelID deviceModelID : EDeviceModelID.values()) {

            if (deviceModelID.getValue() == nValue) {
                return deviceModelID;
            }
        }

        return Unknown;
    }

    /** fromName(deviceModelName) **/
    public static EDeviceModelID fromName(String deviceModelName) {

        // check parameters
        if (deviceModelName == null || deviceModelName.isEmpty()) {
            // Null and empty names return Unknown before the upper-casing below, which would throw
            // on null.
            LogHelper.d("" , "No deviceModelName!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.Unknown;
        }

        // for toUpper()
        String upperCaseDeviceModelName = deviceModelName.toUpperCase();

        // if-else
        if (upperCaseDeviceModelName.contains("RS30")) {
            LogHelper.d("" , "Get EDeviceModelID[RS30]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RS30;
        }
        else if (upperCaseDeviceModelName.contains("BHT1600")) {
            LogHelper.d("" , "Get EDeviceModelID[BHT1600]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.BHT1600;
        }
        else if (upperCaseDeviceModelName.contains("9700A") || deviceModelName.contains("MAGC6755_66T_M")) {
            LogHelper.d("" , "Get EDeviceModelID[9700A]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID._9700A;
        }
        else if (upperCaseDeviceModelName.contains("RS31")) {
            LogHelper.d("" , "Get EDeviceModelID[RS31]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RS31;
        }
        else if (upperCaseDeviceModelName.contains("RS50")) {
            LogHelper.d("" , "Get EDeviceModelID[RS50]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RS50;
        }
        else if (upperCaseDeviceModelName.contains("RK25")) {
            LogHelper.d("" , "Get EDeviceModelID[RK25]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RK25;
        }
        else if (upperCaseDeviceModelName.contains("RK25WO")) {
            LogHelper.d("" , "Get EDeviceModelID[RK25]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RK25;
        }
        else if (upperCaseDeviceModelName.contains("RS51")) {
            LogHelper.d("" , "Get EDeviceModelID[RS51]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RS51;
        }
        else if (upperCaseDeviceModelName.contains("HERA51")) {
            LogHelper.d("" , "Get EDeviceModelID[HERA51]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.Hera51;
        }
        else if (upperCaseDeviceModelName.contains("RK95") || upperCaseDeviceModelName.contains("CENTAURUS")) {
            LogHelper.d("" , "Get EDeviceModelID[RK95]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RK95;
        }
        else if (upperCaseDeviceModelName.contains("QBIT")) {
            LogHelper.d("" , "Get EDeviceModelID[QBIT]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.QBIT;
        }
        else if (upperCaseDeviceModelName.contains("Q21")) {
            LogHelper.d("" , "Get EDeviceModelID[Q21]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.Q21;
        }
        else if (upperCaseDeviceModelName.contains("RS35")) {
            LogHelper.d("" , "Get EDeviceModelID[RS35]!! on fromName(deviceModelName=" + deviceModelName + ")");
            return EDeviceModelID.RS35;
        }
        else {
            // Message
            LogHelper.w("" , "No EDeviceModelID!! on toDeviceModelID(deviceModelName=" + deviceModelName + ")");
        }

        // Return
        return EDeviceModelID.Unknown;
    }

}
