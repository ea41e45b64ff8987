package sw.programme.wmdsagent.system.trans.type;

/**
 * Lookups match these numbers, not ordinals, so renumbering changes how stored values are read.
 */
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
        ETransProjectType[] projectTypes = ETransProjectType.values();
        int length = projectTypes.length;
        int index = 0;
        while (index < length) {
            ETransProjectType tp = projectTypes[index];
            if (tp.getValue() == value) {
                return tp;
            }
            ++index;
        }
        // An unmatched number is treated as MDS, the same as 0.
        return MDS;
    }
}
