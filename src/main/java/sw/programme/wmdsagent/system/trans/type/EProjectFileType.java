/*
 * Lists project file kinds, each with a wire code and a display name. fromValue finds a kind by
 * scanning the constants' codes.
 */
package sw.programme.wmdsagent.system.trans.type;

public enum EProjectFileType {
    Setting(0, "Setting"),
    OS(1, "OS"),
    Partition(2, "Partition"),
    Splash(3, "Splash"),
    AutoInstallation(4, "AutoInstallation"),
    FileTransfer(5, "FileTransfer");

    private int mValue;
    private String mName;

    EProjectFileType(int value, String name) {
        mValue = value;
        mName = name;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }

    /**
     * Unmatched codes fall back to Setting, which also owns 0, so 0 and, say, 8 both decode as
     * Setting.
     */
    public static EProjectFileType fromValue(int value) {
        for (EProjectFileType type : EProjectFileType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Setting;
    }
}
