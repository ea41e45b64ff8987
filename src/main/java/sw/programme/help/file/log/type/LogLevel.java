/*
 * Four log severities, each pairing a numeric value from 0 to 3 with a five-character padded
 * label; fromValue maps a number back to its level.
 */
package sw.programme.help.file.log.type;

public enum LogLevel {
    Debug(0, "DEBUG"),
    Info(1, "INFO "),
    Warn(2, "WARN "),
    Error(3, "ERROR");

    private int Value;
    private String Name;

    // Constructor
    private LogLevel(int value, String name) {
        Value = value;
        Name = name;
    }

    public int getValue() {
        return Value;
    }

    public String getName() {
        return Name;
    }

    /**
     * Searches values() in order. Any number outside 0 to 3, for example 7, falls back to Debug
     * instead of failing.
     */
    public static LogLevel fromValue(int value) {
        for (LogLevel type : LogLevel.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        // default
        return Debug;
    }
}
