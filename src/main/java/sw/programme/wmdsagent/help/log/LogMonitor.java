/*
 * Holds at most one listener and hands each LogDataItem to it; setting a new listener replaces the
 * old one, and null stops delivery.
 */
package sw.programme.wmdsagent.help.log;

import android.util.Log;

import sw.programme.wmdsagent.help.log.type.LogDataItem;

public class LogMonitor {
    private static final String TAG = "WMDSAgent/LogEvent";

    private OnLogMonitorListener mOnLogMonitorListener;

    public LogMonitor(){

    }

    public void setOnLogEventListener(OnLogMonitorListener eventListener){
        mOnLogMonitorListener = eventListener;
    }

    public void fireLogChangedEvent(LogDataItem logDataItem){

        if(mOnLogMonitorListener == null)
            return;

        // A listener exception is caught and logged as a warning, so it never propagates back into
        // the logging call.
        try {
            Log.d(TAG, "fireLogChangedEvent(logDataItem=" + logDataItem + ")");
            mOnLogMonitorListener.onLogChanged(logDataItem);
        }
        catch (Exception ex){
            Log.w(TAG, "fireLogChangedEvent()", ex);
        }
    }

    public interface OnLogMonitorListener{
        void onLogChanged(LogDataItem logDataItem);
    }
}
