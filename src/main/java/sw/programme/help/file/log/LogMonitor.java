/*
 * Holds at most one listener and passes each log item to it; any exception thrown by the listener
 * is caught and logged here so it does not reach the code that logged.
 */
package sw.programme.help.file.log;

import android.util.Log;

import sw.programme.help.file.log.type.LogDataItem;

public class LogMonitor
{
    private static final String TAG = "LogEvent" ;
    private OnLogMonitorListener mOnLogMonitorListener;

    /**
     * Set the log event listener
     */
    public void setOnLogEventListener(OnLogMonitorListener LogEventListener){
        this.mOnLogMonitorListener = LogEventListener;
    }

    /**
     * Fire OnLogEventListener
     */
    public void fireLogChangedEvent(LogDataItem logDataItem) {
        // With no listener set, the item is dropped and nothing is logged to Logcat.
        if (mOnLogMonitorListener == null){
            return;
        }
        try {
            Log.d(TAG, "fireLogChangedEvent(logDataItem=" + logDataItem+ ")");
            mOnLogMonitorListener.onLogChanged(logDataItem);
        } catch (Exception e) {
            Log.w(TAG, "fireLogChangedEvent()", e);
        }
    }

    /**
     * Log monitor event listener
     */
    public interface OnLogMonitorListener {
        void onLogChanged(LogDataItem logDataItem);
    }

}
