/*
 * Writes log items as lines to a text file under LogPath, named log_wmds_agent_ plus a date from
 * DateHelper and an index, and moves to a new file once a line count is reached. setLogPath must
 * run first to fix the folder, since openLogPath refuses an empty AppName or LogPath. Each write
 * checks storage permission, reopens the file when it is gone, rotates when full, then appends and
 * flushes one line. Opening a file first prunes old log files from the folder.
 */
package sw.programme.help.file.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import sw.programme.device.PermissionExInfo;
import sw.programme.device.help.StorageHelper;
import sw.programme.help.DateHelper;
import sw.programme.help.file.FileHelper;
import sw.programme.help.file.log.type.LogDataItem;

public class LogFile {

    private static final String TAG = "LogFile";

    private Context mContext ;
    private String AppName = "";
    private String LogPath = "";
    /**
     * Static, so the line count is shared by every LogFile instance; openLogFile sets it back to 0
     * and each appended line adds one.
     */
    private static int LogCurLength = 0;
    /**
     * Lines per file: after 29999 appended lines, the next write2file closes the file and opens a
     * new one.
     */
    private static int LogMaxLength = 29999;
    private String LogCurrentlyFileNamePath = "";
    private BufferedWriter mBufferedWriter = null;

    LogFile(Context context){
        mContext = context;
    }

    public boolean isLogFileOpened(){
        return mBufferedWriter != null;
    }

    void  openLogFile() {

        clearLogFile();

        String fileNamePath = null;
        try {
            LogCurLength = 0;
            LogCurrentlyFileNamePath = null;

            // Index 0 is tried first; getLogFileNamePath moves to the next free index if that name
            // is taken.
            fileNamePath = getLogFileNamePath("log_wmds_agent_" + DateHelper.printLogFileDate(), 0);
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "No log file :" + fileNamePath);
                return;
            }

            File file = FileHelper.openFile(fileNamePath);
            if (file == null) {
                Log.w(TAG, "Can not open " + fileNamePath);
                return ;
            }

            mBufferedWriter = new BufferedWriter(new FileWriter(file, true));
            Log.d(TAG, "Open log file:" + fileNamePath);

            // Set only after the writer opens, so after a failed open the path stays null,
            // mBufferedWriter stays null and write2file appends nothing.
            LogCurrentlyFileNamePath = fileNamePath;
        } catch (Exception e) {
            Log.w(TAG, "Can not new BufferedWriter:" + fileNamePath, e);
        }
    }

    /**
     * Scans the log files in LogPath, and no other entry. Does nothing when the folder holds one
     * entry or none. Deletes by lastModified against the cutoff from DateHelper.beforeDate(7).
     */
    public void clearLogFile(){
        try {
            File dir = new File(LogPath);
            if (!dir.exists()){
                return;
            }
            File[] files = dir.listFiles();
            if(files == null){
                return;
            }
            int size = files.length;
            if(size <= 1) {
                return;
            }

            Date monthOfYear = DateHelper.beforeDate(7);
            for (File file : files) {
                if(file == null || !file.exists() || !file.getName().startsWith("log_wmds_agent_")){
                    continue;
                }

                Date fdate = new Date(file.lastModified());
                // Only files whose last-modified time falls before the cutoff are deleted; a
                // failed delete is just logged and the loop goes on.
                if (fdate.before(monthOfYear)) {
                    boolean bDeleted = FileHelper.deleteFile(file);
                    Log.d(TAG, "Delete:" + file.getPath() +",bDeleted="+ bDeleted);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "clearOldLogFile Error!!", e);
        }
    }

    public void close(){
        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.flush();
                mBufferedWriter.close();
            } catch (Exception e) {
                Log.w(TAG, "Can not close FileWriter:" + LogCurrentlyFileNamePath, e);
            }
        }
        // Cleared even if flush or close threw, so isLogFileOpened reports false after any close.
        mBufferedWriter = null;
    }

    synchronized void write(LogDataItem logDataItem)
    {
        if (logDataItem == null){
            Log.w(TAG, "write(logDataItem=null) error!! no logDataItem");
            return;
        }

        // Check Permission
        boolean canWrite = false;
        if (mContext != null){
            // Every call checks the permission again, so losing it later stops writing without
            // closing the file.
            canWrite = PermissionExInfo.canWriteExternalStorage(mContext);
        }
        if (!canWrite){
            Log.d(TAG, "write() stoped!! no WriteFilePermission");
            return;
        }

        write2file(logDataItem);
    }

    private void write2file(LogDataItem logDataItem){

        if (logDataItem == null){
            Log.w(TAG, "write2file(logDataItem=null) error!! no logDataItem");
            return;
        }
        // Covers the first write, when no file has been opened, and a file deleted while open;
        // logFileExists also returns false if its check throws.
        if (!logFileExists()) {
            close();
            openLogPath();
            openLogFile();
        }

        // Checked before appending: once 29999 lines are in the file, the next item goes to a
        // fresh file and starts the count at 1.
        if (LogCurLength >= LogMaxLength) {
            LogCurLength = 0;
            Log.d(TAG,"Reset log file(to Big)!!");
            close();
            openLogPath();
            openLogFile();
        }

        String msg = logDataItem.getLogFileString();

        if (mBufferedWriter != null) {
            try {
                mBufferedWriter.append(msg);
                mBufferedWriter.newLine();
                // Flushed after each line so entries reach the file even if the process ends
                // before close.
                mBufferedWriter.flush();
                LogCurLength++;
            } catch (Exception e) {
                Log.e(TAG, "Can not append to " + LogCurrentlyFileNamePath, e);
            }
        }
    }

    private boolean logFileExists(){
        try {
            return FileHelper.exists(LogCurrentlyFileNamePath);
        } catch (Exception ex) {
            Log.w(TAG, "logFileExists()", ex);
        }
        return false;
    }

    public String getCurrentlyLogFileNamePath(){
        return LogCurrentlyFileNamePath;
    }

    /**
     * Recurses until it finds an index whose file does not exist: with name_0.txt and name_1.txt
     * present it returns name_2.txt. An exception returns null, which openLogFile treats as no
     * file.
     */
    private String getLogFileNamePath(String logFileName, int index){
        try {
            String fileNamePath = LogPath + "/" + logFileName ;
            fileNamePath = fileNamePath + "_" + index + ".txt";
            if (FileHelper.exists(fileNamePath)) {
                index++;
                fileNamePath = getLogFileNamePath(logFileName, index);
            }

            return fileNamePath;
        } catch (Exception ex) {
            Log.w(TAG, "getLogFileNamePath(logFileName="+logFileName+",index="+index+")", ex);
        }
        return null ;
    }

    private synchronized boolean openLogPath(){

        try {
            // AppName is only checked here for being non-empty; it is not part of the folder or
            // file name.
            if (AppName == null || AppName.isEmpty()) {
                Log.w(TAG, "The appName is empty.");
                return false;
            }
            if (LogPath == null || LogPath.isEmpty()) {
                Log.w(TAG, "The logPaht is empty.");
                return false;
            }

            // Open Log Path
            File dir = FileHelper.openPath(LogPath);
            if (dir == null) {
                Log.w(TAG, "Can not open " + LogPath);
                return false;
            }

            return true;
        } catch (Exception ex) {
            Log.w(TAG, "openLogPath()", ex);
        }

        return false;
    }

    public synchronized void setLogPath(String appName, String logPath){

        try {
            LogPath = logPath;
            AppName = appName;

            String internalStoragePath = null;
            // A null or empty logPath falls back to the internal storage path from StorageHelper;
            // if that is empty too, LogPath stays empty and openLogPath is not tried.
            if (LogPath == null || LogPath.isEmpty()) {

                internalStoragePath = StorageHelper.getInternalStoragePath();
                if (internalStoragePath == null || internalStoragePath.isEmpty()) {
                    Log.w(TAG, "Can not get Externall SD Path");
                    return;
                }

                LogPath = internalStoragePath;
            }

            boolean openLogPathOk = openLogPath();

            Log.d(TAG, "openLogPath:" + openLogPathOk);
        } catch (Exception ex) {
            Log.w(TAG, "setLogPath(appName=" + appName + ",logPath=" + logPath + ")", ex);
        }
    }

}
