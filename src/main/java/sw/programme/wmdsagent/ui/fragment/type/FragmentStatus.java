/*
 * Lists the three fragment states, each pairing a numeric value (0, 1, 2) with a display name,
 * read through getValue and getName.
 */
package sw.programme.wmdsagent.ui.fragment.type;

public enum FragmentStatus {
    Offline(0,"Offline"),
    Online(1,"Online"),
    Deploying(2,"Deploying");

    private int mValue;
    private String mName;
    FragmentStatus(int value, String name) {
        mValue = value;
        mName = name;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mName;
    }
}
