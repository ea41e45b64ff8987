/*
 * Maps WiFi encryption codes 0 to 3 to constants; fromValue scans all constants and returns None
 * for any unmatched code, such as 7 or -1.
 */
package sw.programme.wmdsagent.help.barcode.type;

public enum EWiFiEncryptionType {
    None(0),
    WEP(1),
    TKIP(2),
    AES(3);

    private int mValue;
    EWiFiEncryptionType(int intValue){
        mValue = intValue;
    }
    public int getValue(){
        return mValue;
    }
    public static EWiFiEncryptionType fromValue(int value) {

        for (EWiFiEncryptionType e : EWiFiEncryptionType.values()){
            if (e.getValue() == value) return e;
        }
        return EWiFiEncryptionType.None;
    }
}
