/*
 * Maps WiFi security codes 0 to 2 to constants; fromValue scans all constants and returns None for
 * any unmatched code, such as 5.
 */
package sw.programme.wmdsagent.help.barcode.type;

public enum EWiFiSecurityType {
    None(0),
    WPA_Personal(1),
    WPA2_Personal(2);

    private int mValue;
    EWiFiSecurityType(int intValue){
        mValue = intValue;
    }
    public int getValue(){
        return mValue;
    }
    public static EWiFiSecurityType fromValue(int value) {

        for (EWiFiSecurityType e : EWiFiSecurityType.values()){
            if (e.getValue() == value) return e;
        }
        return EWiFiSecurityType.None;
    }
}
