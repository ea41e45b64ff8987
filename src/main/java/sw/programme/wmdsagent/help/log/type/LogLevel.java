/*
 * Maps four log levels to numeric values and display names; fromValue returns Debug for any number
 * that matches none.
 */
package sw.programme.wmdsagent.help.log.type;

public enum LogLevel {
    Debug(0, "DEBUG"),
    /**
     * Names are padded to five characters so all four have the same width.
     */
    Info(1, "INFO "),
    Warn(2, "WARN "),
    Error(3, "ERROR");

    private int Value;
    private String Name;

    private LogLevel(int value, String name){
        Value = value;
        Name = name;
    }

    /**
     * @return the value
     */
    public int getValue() {
        return Value;
    }

    public String getName() {
        return Name;
    }

    public static LogLevel fromValue(int value) {

        for (LogLevel e : LogLevel.values()){
            if (e.getValue() == value) return e;
        }
        return LogLevel.Debug;
    }
}
