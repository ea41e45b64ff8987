/*
 * Maps result codes 0, 1 and 2 to constants and back; fromValue scans the constants and returns
 * Success for any unlisted code, such as 7.
 */
package sw.programme.barcode.type;

public enum EPdfResult
{
    Success(0), Error(1), DeletedError(2);

    EPdfResult(int value)
    {
        mValue = value;
    }

    public int getValue()
    {
        return mValue;
    }

    public static EPdfResult fromValue(int value)
    {
        for (EPdfResult epr : values())
        {
            if (epr.getValue() == value)
            {
                return epr;
            }
        }
        return Success;
    }

    private int mValue;
}
