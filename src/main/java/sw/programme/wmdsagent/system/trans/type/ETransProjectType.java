/*
 * Lists project type codes 0 to 3. fromValue scans the constants and returns MDS for unknown
 * codes, so a stored 5 reads the same as 0. TransProject.getTransProjectType depends on this
 * lookup.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum ETransProjectType {
    MDS(0),
    MDS_CheckingAgent(1),
    ADC(2),
    ADCCheckingAgent(3);

    private int mValue;

    ETransProjectType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public static ETransProjectType fromValue(int value) {
        for (ETransProjectType type : ETransProjectType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MDS;
    }
}
