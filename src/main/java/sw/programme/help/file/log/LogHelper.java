/*
 * Static front for logging: each call builds a LogDataItem, hands it to the LogMonitor listener
 * and, once setLogFile has run, to the LogFile, while most levels also go to Logcat. Until
 * setLogFile is called, items reach only Logcat and the monitor.
 */
package sw.programme.help.file.log;

import android.content.Context;
import android.util.Log;

import sw.programme.help.file.log.type.LogDataItem;
import sw.programme.help.file.log.type.LogLevel;

public class LogHelper
{
    /**
     * While true, d() skips Logcat and sends items to the monitor and file; when false, d() logs
     * to Logcat only and nothing else sees the item.
     */
    private static boolean _isDebug = true; //default

    private static LogMonitor _LogMonitor = new LogMonitor() ;
    private static LogFile _LogFile = null;


    public static void i(String tag, String msg){
        Log.i(tag, msg) ;
        write(tag, LogLevel.Info, msg, null);
    }

    public static void d(String tag, String msg){
        if (!_isDebug){
            Log.d(tag, msg) ;
            return;
        }
        write(tag, LogLevel.Debug, msg, null);
    }
    public static void d(String tag, String msg, Exception ex){
        if (!_isDebug){
            Log.d(tag, msg, ex) ;
            return;
        }
        write(tag, LogLevel.Debug, msg, ex);
    }

    public static void w(String tag, String msg){
        Log.w(tag, msg) ;
        write(tag, LogLevel.Warn, msg, null);
    }
    public static void w(String tag, String msg, Exception ex){
        Log.w(tag, msg, ex) ;
        write(tag, LogLevel.Warn, msg, ex);
    }

    public static void e(String tag, String msg){
        Log.e(tag, msg) ;
        write(tag, LogLevel.Error, msg, null);
    }
    public static void e(String tag, String msg, Exception ex){
        Log.e(tag, msg, ex) ;
        write(tag, LogLevel.Error, msg, ex);
    }

    /**
     * Receive event of on LogChanged
     * @param onLogMonitorEventListener
     */
    public static void setOnLogMonitorEventListener(LogMonitor.OnLogMonitorListener onLogMonitorEventListener){
        // Recreates the monitor if it is null; a new listener replaces the previous one rather
        // than adding to it.
        if (_LogMonitor == null){
            _LogMonitor = new LogMonitor() ;
        }
        _LogMonitor.setOnLogEventListener(onLogMonitorEventListener);
    }

    /**
     * Each call closes the old LogFile's file, builds a new LogFile and replaces the static one.
     */
    public static LogFile setLogFile(Context context, String appName, String logPath) {
        if (_LogFile != null) _LogFile.close();
        _LogFile = new LogFile(context);
        _LogFile.setLogPath(appName, logPath);
        return _LogFile;
    }

    public static boolean isLogFileOpened(){
        if (_LogFile == null){
            return false;
        }
        else {
            return _LogFile.isLogFileOpened();
        }
    }

    public static void write(String logTag, LogLevel loglevel, String msg, Exception ex) {

        // The monitor is told before the file is written, and an item is built even when neither
        // is set up.
        LogDataItem logDataItem = new LogDataItem(logTag, loglevel, msg, ex);
        // Fire event
        if (_LogMonitor != null) {
            _LogMonitor.fireLogChangedEvent(logDataItem);
        }

        // Write to file
        if (_LogFile != null) {
            // LogFile.write is synchronized, so items from different threads are written one at a
            // time on that LogFile.
            _LogFile.write(logDataItem);
        }
    }

}
