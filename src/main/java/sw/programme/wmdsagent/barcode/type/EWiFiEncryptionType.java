/*
 * Lists the encryption kinds a Wi-Fi setup label can carry, each tied to the integer code (0 to 3)
 * stored in the label, with fromValue mapping a code back to its constant.
 */
package sw.programme.wmdsagent.barcode.type;

/**
 Wi-Fi 접속 정보 Encryption Type
 */
public enum EWiFiEncryptionType {
    ///< 암호화하지 않음
    None(0),
    ///< WEP
    WEP(1),
    ///< TKIP
    TKIP(2),
    ///< AES
    AES(3);

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field

    private int     mValue;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Initial

    EWiFiEncryptionType(int value) { this.mValue = value; }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Property

    public int getValue()                   { return this.mValue; }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function

    public static EWiFiEncryptionType fromValue(int value) {
        EWiFiEncryptionType[] array = values();

        for (EWiFiEncryptionType wiFiEncryptionType : array) {
            if (wiFiEncryptionType.getValue() == value) {
                return wiFiEncryptionType;
            }
        }

        // Any code outside 0..3, for example 7 or -1, falls back to None instead of throwing, so a
        // bad label field still gives a usable value.
        return None;
    }
}
