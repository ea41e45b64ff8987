/*
 * Wraps android.util.Log so every message carries a "(WMDS:tag)" prefix, and forwards info
 * messages to one shared LogMonitor. Only i reaches the monitor; the d, w and e overloads write to
 * the Android log alone. A listener set through setOnLogMonitorEventListener gets a LogDataItem
 * for each i call and each direct log2Monitor call.
 */
package sw.programme.wmdsagent.help.log;

import android.util.Log;

import sw.programme.wmdsagent.help.log.type.LogDataItem;
import sw.programme.wmdsagent.help.log.type.LogLevel;

public class LogHelper {
    private static LogMonitor _LogMonitor = new LogMonitor();

    public static void i(String tag, String message){

        // For tag "Net" and message "up" the Android log gets "(WMDS:Net)up", with no space after
        // the prefix.
        Log.i(tag, "(WMDS:" + tag +")" + message);

        log2Monitor(tag, LogLevel.Info, message, null);
    }

    public static void d(String tag, String message){

        Log.d(tag, "(WMDS:" + tag +")" + message);
    }

    public static void d(String tag, String message, Exception ex){
        Log.d(tag, "(WMDS:" + tag +")" + message, ex);
    }

    public static void w(String tag, String message){
        Log.w(tag, "(WMDS:" + tag +")" + message);
    }

    public static void w(String tag, String message, Exception ex){
        Log.w(tag, "(WMDS:" + tag +")" + message, ex);
    }

    public static void e(String tag, String message){
        Log.e(tag, "(WMDS:" + tag +")" + message);
    }

    public static void e(String tag, String message, Exception ex){
        Log.e(tag, "(WMDS:" + tag +")" + message, ex);
    }

    public static void setOnLogMonitorEventListener(LogMonitor.OnLogMonitorListener eventListener){
        if(_LogMonitor == null)
            _LogMonitor = new LogMonitor();

        _LogMonitor.setOnLogEventListener(eventListener);
    }

    public static void log2Monitor(String tag, LogLevel level, String message, Exception ex){

        LogDataItem logDataItem = new LogDataItem(tag, level, message, ex);

        // Reads the shared field once, so the null check and the call use the same object.
        LogMonitor monitor = _LogMonitor;
        if(monitor != null) {
            monitor.fireLogChangedEvent(logDataItem);
        }
    }
}
