/*
 * Maps result codes 0 to 2 to constants; fromValue returns Success for any unmatched code, so an
 * unknown code reads as success.
 */
package sw.programme.wmdsagent.help.barcode.type;

public enum  EPdfResult {
    Success(0),
    Error(1),
    DeletedError(2);

    private int mValue;
    EPdfResult(int intValue){
        mValue = intValue;
    }
    public int getValue(){
        return mValue;
    }
    public static EPdfResult fromValue(int value) {

        for (EPdfResult e : EPdfResult.values()){
            if (e.getValue() == value) return e;
        }
        return EPdfResult.Success;
    }
}
