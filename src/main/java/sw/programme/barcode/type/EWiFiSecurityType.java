/*
 * Security types with fixed integer codes 0 to 2; fromValue does a linear scan over the constants
 * and falls back to None for any other code, such as -1 or 3.
 */
package sw.programme.barcode.type;

public enum EWiFiSecurityType
{
    None(0), WPA_Personal(1), WPA2_Personal(2);

    EWiFiSecurityType(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public static EWiFiSecurityType fromValue(int value)
    {
        for (EWiFiSecurityType type : values())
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
