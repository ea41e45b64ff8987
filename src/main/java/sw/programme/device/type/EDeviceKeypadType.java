/*
 * Decodes and names keypad layouts whose meaning depends on the device model. fromValue and
 * getName both first settle on an EDeviceModelID, either passed in or derived from a model name
 * through EDeviceModelID.fromName, then switch on that model, so the same code or constant can
 * mean different things per model. Only _9700A, RK25 and RK95 have tables; any other model logs a
 * warning and yields None or "None". Each table accepts a keypad code either as a raw number or as
 * its digit character.
 */
package sw.programme.device.type;

import sw.programme.wmdsagent.help.log.LogHelper;

/** EDeviceKeypadType **/
public enum EDeviceKeypadType {

    None(0),
    Key29_Numeric(1),
    Key47_Qwerty(2),
    Keys30_Numeric(3),
    Keys38(4),
    Keys53_VT(5),
    Keys53_TN5250(6),
    Keys53_TN3270(7),
    Keys25_China(8),
    Keys28_Eu(9),
    Key28_Numeric(10),
    Keys38_NumericFunction(11),
    Keys52_VT(12),
    Keys52_TN3270(13),
    Keys52_TN5250(14),
    Keys38_Numeric12Function(15);

    /**
     * Returned by getValue but not consulted by fromValue, whose per-model codes differ from it:
     * Keys38_NumericFunction holds 11 here yet is decoded from code 3 on RK95.
     */
    private int mValue;

    /** DeviceKeypadType **/
    EDeviceKeypadType(int value) {
        mValue = value;
    }

    /** getValue **/
    public int getValue() {
        return mValue;
    }

    /** getName(deviceModelName) **/
    public String getName(String deviceModelName) {
        // A null or empty name, or one matching no model, becomes Unknown and so reaches the
        // default branch below, returning "None".
        return getName(EDeviceModelID.fromName(deviceModelName));
    }

    /** getName **/
    public String getName(EDeviceModelID deviceModelID) {

        // Switching on a null deviceModelID throws NullPointerException; the String overload never
        // passes null because fromName falls back to Unknown.
        switch (deviceModelID) {

            // _9700A
            case _9700A: {

                // Every inner case returns, so control never falls through into the RK25 case
                // below; a keypad constant that belongs to another model gets "None" here.
                switch (this) {

                    // 30 Keys Numeric
                    case Keys30_Numeric: {
                        return "Alpha-Numeric";
                    }

                    // 38 Keys NumericFunction
                    case Keys38: {
                        return "Numeric+Function";
                    }

                    // 53 Keys VT
                    case Keys53_VT: {
                        return "VT(53 Keys)";
                    }

                    // 53 Keys TN5250
                    case Keys53_TN5250: {
                        return "TN5250(53 Keys)";
                    }

                    // 53 Keys TN3270
                    case Keys53_TN3270: {
                        return "TN3270(53 Keys)";
                    }

                    default:{
                        return "None";
                    }
                }

            }

            // RK25
            case RK25: {

                switch (this) {

                    // 25 Keys China
                    case Keys25_China: {
                        return "China(25 Keys)";
                    }

                    // 28 Keys Eu
                    case Keys28_Eu: {
                        return "Eu(28 Keys)";
                    }

                    default:{
                        return "None";
                    }
                }
            }

            // RK95
            case RK95: {

                switch (this) {

                    // 28 Keys Numeric
                    case Key28_Numeric: {
                        return "Numeric";
                    }

                    // 38 Keys NumericFunction
                    case Keys38_NumericFunction: {
                        return "Numeric+Function";
                    }

                    // 52 Keys VT
                    case Keys52_VT: {
                        return "VT(52 Keys)";
                    }

                    // 52 Keys TN3270
                    case Keys52_TN3270: {
                        return "TN3270(52 keys)";
                    }

                    // 52 Keys TN5250
                    case Keys52_TN5250: {
                        return "TN5250(52 keys)";
                    }

                    // 38 Keys Numeric+12Function
                    case Keys38_Numeric12Function: {
                        return "Numeric+12Function";
                    }

                    default:{
                        return "None";
                    }
                }

            }

            default:{
                // Reached for every model without its own table, for instance Unknown or RS30,
                // whatever the keypad constant.
                LogHelper.w(this.getClass().getSimpleName(), "No name!! on getName(deviceKeypadType=" + this + ")");
                return "None";
            }
        }
    }

    /** fromValue(deviceModelName, value) **/
    public static EDeviceKeypadType fromValue(String deviceModelName, int value) {
        return fromValue(EDeviceModelID.fromName(deviceModelName), value);
    }

    /** fromValue(deviceModelID, value) **/
    public static EDeviceKeypadType fromValue(EDeviceModelID deviceModelID, int value) {

        // Codes overlap between models: 3 is Keys30_Numeric on _9700A but Keys38_NumericFunction
        // on RK95, and 8 is Keys25_China on RK25 but Keys52_TN5250 on RK95.
        switch (deviceModelID) {

            // _9700A
            case _9700A: {

                switch (value) {

                    // 30 Keys Numeric
                    case 0x03:{
                        return EDeviceKeypadType.Keys30_Numeric;
                    }

                    // The digit character '3' is 0x33, so a code received as text decodes the same
                    // way as the raw byte 0x03.
                    case '3':{
                        return EDeviceKeypadType.Keys30_Numeric;
                    }

                    // 38 Keys NumericFunction
                    case 0x04:{
                        return EDeviceKeypadType.Keys38;
                    }

                    case '4':{
                        return EDeviceKeypadType.Keys38;
                    }

                    // 53 Keys VT
                    case 0x05:{
                        return EDeviceKeypadType.Keys53_VT;
                    }

                    case '5':{
                        return EDeviceKeypadType.Keys53_VT;
                    }

                    // 53 Keys TN5250
                    case 0x06:{
                        return EDeviceKeypadType.Keys53_TN5250;
                    }

                    case '6':{
                        return EDeviceKeypadType.Keys53_TN5250;
                    }

                    // 53 Keys TN3270
                    case 0x07:{
                        return EDeviceKeypadType.Keys53_TN3270;
                    }

                    case '7':{
                        return EDeviceKeypadType.Keys53_TN3270;
                    }

                    default: {
                        return EDeviceKeypadType.None;
                    }
                }

            }

            // RK25
            case RK25: {


                // RK25 knows only codes 8 and 9 in either form; anything else, including the
                // _9700A codes, gives None.
                switch (value) {

                    // 25 Keys China
                    case 0x08:{
                        return EDeviceKeypadType.Keys25_China;
                    }

                    case '8':{
                        return EDeviceKeypadType.Keys25_China;
                    }

                    // 28 Keys Eu
                    case 0x09:{
                        return EDeviceKeypadType.Keys28_Eu;
                    }

                    case '9':{
                        return EDeviceKeypadType.Keys28_Eu;
                    }

                    default: {
                        return EDeviceKeypadType.None;
                    }
                }
            }

            // RK95
            case RK95: {

                switch (value) {

                    // 28 Keys Numeric
                    case 0x02:{
                        return EDeviceKeypadType.Key28_Numeric;
                    }

                    case '2':{
                        return EDeviceKeypadType.Key28_Numeric;
                    }

                    // 38 Keys NumericFunction
                    case 0x03:{
                        return EDeviceKeypadType.Keys38_NumericFunction;
                    }

                    case '3':{
                        return EDeviceKeypadType.Keys38_NumericFunction;
                    }

                    // 38 Keys Numeric+12Function
                    case 0x04:{
                        return EDeviceKeypadType.Keys38_Numeric12Function;
                    }

                    case '4':{
                        return EDeviceKeypadType.Keys38_Numeric12Function;
                    }

                    // 52 Keys VT
                    case 0x05:{
                        return EDeviceKeypadType.Keys52_VT;
                    }

                    case '5':{
                        return EDeviceKeypadType.Keys52_VT;
                    }

                    // 52 Keys TN3270
                    case 0x06:{
                        return EDeviceKeypadType.Keys52_TN3270;
                    }

                    case '6':{
                        return EDeviceKeypadType.Keys52_TN3270;
                    }

                    // 52 Keys TN5250
                    case 0x08:{
                        // RK95 has no case for 7, so both 0x07 and '7' fall to the default and
                        // give None.
                        return EDeviceKeypadType.Keys52_TN5250;
                    }

                    case '8':{
                        return EDeviceKeypadType.Keys52_TN5250;
                    }

                    default: {
                        return EDeviceKeypadType.None;
                    }
                }

            }

            // Logs the unmatched model and raw value before answering None; an unknown code on a
            // known model also gives None, but without a log.
            default:{
                LogHelper.w(EDeviceKeypadType.class.getSimpleName(), "No DeviceKeypadType!! on getName(deviceModelID=" + deviceModelID + ",nDeviceKeypad=" + value + ")");
                return EDeviceKeypadType.None;
            }
        }

    }

}
