/*
 * Encryption types with fixed integer codes 0 to 3; fromValue does a linear scan over the
 * constants and falls back to None for any other code, such as -1 or 4.
 */
package sw.programme.barcode.type;

public enum EWiFiEncryptionType
{
    None(0), WEP(1), TKIP(2), AES(3);

    EWiFiEncryptionType(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public static EWiFiEncryptionType fromValue(int value)
    {
        for (EWiFiEncryptionType type : values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        return None;
    }

    private int mValue;
}
