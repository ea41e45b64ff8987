/*
 * Captures one log event with its time fixed at construction, and renders it two ways:
 * getLogFileString for a file line with nulls shown as empty, and toString for debug output, where
 * null fields print as "null".
 */
package sw.programme.wmdsagent.help.log.type;

import sw.programme.help.DateHelper;

public class LogDataItem {
    private String mDateString;
    private String mTag;
    private LogLevel mLevel;
    private String mMessage;
    private Exception mException;

    public LogDataItem(String tag, LogLevel level, String message, Exception ex){
        // The timestamp is taken when the item is built, not when it is written, using the pattern
        // yyyy/MM/dd-HH:mm:ss.
        mDateString = DateHelper.printSystemDate("yyyy/MM/dd-HH:mm:ss");
        mTag = tag;
        mLevel = level;
        mMessage = message;
        mException = ex;
    }

    public String getDateString() {
        return mDateString == null ? "" : mDateString;
    }

    public String getTag() {
        return mTag == null ? "" : mTag;
    }

    public LogLevel getLevel() {
        return mLevel;
    }

    public String getLevelString(){
        // Uses the enum's toString, so Warn gives "Warn", not the padded name from getName.
        return mLevel == null ? "" : mLevel.toString();
    }

    public String getMessage() {
        return mMessage == null ? "" : mMessage;
    }

    public Exception getException() {
        return mException;
    }

    public String getExceptionMessage(){
        return mException == null ? "" : mException.getMessage();
    }

    /**
     * Example: level Warn, tag "Net", message "down" and exception message "timeout" give
     * "[Warn]<date>-Net:down:timeout"; without an exception the last colon part is dropped.
     */
    public String getLogFileString(){
        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append(getLevelString());
        builder.append("]");

        builder.append(getDateString());
        builder.append("-");
        builder.append(getTag());

        builder.append(":");
        builder.append(getMessage());

        if(mException != null){
            builder.append(":");
            builder.append(mException.getMessage() == null ? "" : mException.getMessage());
        }

        return builder.toString();
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(mDateString);
        sb.append(",");
        sb.append(mTag);
        sb.append(",");
        sb.append(mLevel);
        sb.append(",");
        sb.append(mMessage);
        sb.append(",");
        sb.append(getExceptionMessage());
        sb.append("]");

        return sb.toString();
    }
}
