/*
 * Lists the security kinds a Wi-Fi setup label can carry, each tied to the integer code (0 to 2)
 * stored in the label, with fromValue mapping a code back to its constant.
 */
package sw.programme.wmdsagent.barcode.type;

/**
 Wi-Fi 접속 정보 Security Type
 */
public enum EWiFiSecurityType {
    ///< 보안 적용하지 않음
    None(0),
    ///< WPA/WPS Personal 보안 적용
    WPA_Personal(1),
    ///< WPA2 Personal 보안 적용
    WPA2_Personal(2);

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field

    private int mValue;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Initial

    EWiFiSecurityType(int value) { this.mValue = value; }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Property

    public int getValue()                   { return this.mValue; }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function

    public static EWiFiSecurityType fromValue(int value) {
        EWiFiSecurityType[] array = values();

        for (EWiFiSecurityType wiFiSecurityType : array) {
            if (wiFiSecurityType.getValue() == value) {
                return wiFiSecurityType;
            }
        }

        // Any unknown code, for example 5, falls back to None instead of throwing, so a malformed
        // label field still yields a usable value.
        return None;
    }
}
