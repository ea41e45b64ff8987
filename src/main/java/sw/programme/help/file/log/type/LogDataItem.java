/*
 * Holds one log entry: a tag, a level, a message and an optional exception, plus a timestamp taken
 * when the item is created. The getters turn null text into empty strings, so getLogFileString can
 * always build one line of the form "[level]date-tag:message". An exception message is added only
 * when an exception is present. toString instead prints the raw fields in a bracketed,
 * comma-separated form.
 */
package sw.programme.help.file.log.type;

import sw.programme.help.DateHelper;

public class LogDataItem {

    /**
     * Set by a field initializer, so the date is computed once, when the item is constructed, and
     * not when the line is later written out.
     */
    private String mDateString = sw.programme.help.DateHelper.printSystemDate("yyyy/MM/dd-HH:mm:ss");
    private String mTag;
    private LogLevel mLevel;
    private String mMessage;
    private Exception mException;

    // Constructor
    public LogDataItem(String tag,
                       LogLevel level,
                       String message,
                       Exception exception) {
        this.mTag = tag;
        this.mLevel = level;
        this.mMessage = message;
        this.mException = exception;
    }

    // Get methods
    public String getDateString() {
        return (mDateString == null ? "" : mDateString);
    }

    public String getTag() {
        return (mTag == null ? "" : mTag);
    }

    public LogLevel getLevel() {
        return mLevel;
    }

    /**
     * Uses the enum's default toString, which is the constant name ("Info"), not the padded label
     * from getName ("INFO ").
     */
    public String getLevelString() {
        if (mLevel == null) {
            return "";
        }
        return mLevel.toString();
    }

    public String getMessage() {
        return (mMessage == null ? "" : mMessage);
    }

    public Exception getException() {
        return mException;
    }

    public String getExceptionMessage() {
        if (mException == null) {
            return "";
        }
        // Can be null when the exception carries no message, even though the null-exception case
        // returns an empty string.
        return mException.getMessage();
    }

    /**
     * Example: level Info, tag "Net", message "sent" and no exception give "[Info]" + date +
     * "-Net:sent". A present exception adds ":" and its message.
     */
    public String getLogFileString() {
        StringBuilder logFileStringBuilder = new StringBuilder();
        logFileStringBuilder.append("[");
        logFileStringBuilder.append(getLevelString());
        logFileStringBuilder.append("]");
        logFileStringBuilder.append(getDateString());
        logFileStringBuilder.append("-");
        logFileStringBuilder.append(getTag());
        logFileStringBuilder.append(":");
        logFileStringBuilder.append(getMessage());
        if (mException != null) {
            logFileStringBuilder.append(":");
            // Reads the exception message directly, so a message-less exception makes
            // StringBuilder append the text "null".
            logFileStringBuilder.append(mException.getMessage());
        }
        return logFileStringBuilder.toString();
    }

    @Override
    public String toString() {
        // Uses the raw fields rather than the getters, so a null tag, level or message prints as
        // "null" instead of an empty string.
        return "[" + mDateString + "," +
               mTag + "," +
               mLevel + "," +
               mMessage + "," +
               getExceptionMessage() + "]";
    }
}
