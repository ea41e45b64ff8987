/*
 * Writes raw bytes to a file whose path is set before createFile. createFile opens the file with
 * append false, so earlier contents are replaced. While no stream is open, write returns 0 and
 * flush and close do nothing. Write failures are logged and rethrown, while flush and close
 * failures are only logged, so close always clears the stream.
 */
package sw.programme.help.data.trans.file;

import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;

import sw.programme.help.file.FileHelper;

public class ByteArrayFileWriteStream implements Closeable, Flushable {
    private static final String TAG = "WMDSAgent/BArrayFileWStream";

    /** 開啟Write檔案的名稱 */
    private String mFileNamePath = null;
    /** 檔案資料流 */
    private FileOutputStream mFileStream = null;

    public ByteArrayFileWriteStream(String fileNamePath) {
        setFileNamePath(fileNamePath);
    }

    public void setFileNamePath(String fileNamePath) {
        mFileNamePath = fileNamePath;
    }

    public String getFileNamePath() {
        return mFileNamePath;
    }

    /**
     * 創造檔案
     *
     * @return 傳回是否成功開啟檔案
     */
    public boolean createFile() {
        if ((mFileNamePath == null) || (mFileNamePath.isEmpty())) {
            Log.w(TAG, "FileNamePath="+ mFileNamePath);
            return false;
        }

        // FileHelper.openFile must return non-null for the path before an output stream is opened.
        if(FileHelper.openFile(mFileNamePath) == null){
            Log.w(TAG, "Can not open "+ mFileNamePath);
            return false;
        }

        try {
            mFileStream = new FileOutputStream(mFileNamePath, false);
        }catch (Exception ex){
            Log.w(TAG, "Open "+ mFileNamePath, ex);
            return false;
        }
        Log.w(TAG, "Opened "+ mFileNamePath);
        return true;

    }

    /**
     * 刪除檔案
     */
    public void deleteFile(){
        if ((mFileNamePath == null) || (mFileNamePath.isEmpty())) return;
        if(FileHelper.deleteFileOrDirectory(mFileNamePath)){
            Log.d(TAG, "Deleted "+ mFileNamePath);
        }else{
            Log.w(TAG, "Can not deleted "+ mFileNamePath);
        }
    }

    /**
     * 寫入資料到檔案
     *
     * @param buffer
     *            A buffer of bytes to be written to this stream.
     * @param count
     *            The number of bytes to be written.
     * @throws IOException
     *             If an error occurs attempting to write to this stream(
     *             including a lack of space to write all of the required
     *             bytes).
     */
    public int write(byte[] buffer, int count) throws IOException {
        if (mFileStream == null)
            return 0;
        try {
            // Always writes from offset 0; a count larger than buffer.length makes
            // FileOutputStream throw, and that exception is rethrown below.
            mFileStream.write(buffer, 0, count);
            Log.d(TAG, "Wrote to "+ mFileNamePath);
        } catch (Exception ex) {
            Log.w(TAG, "Write to "+ mFileNamePath, ex);
            throw ex;
        }
        // Returns the requested count, since the stream either writes all of it or throws.
        return count;
    }


    @Override
    public void close() {
        if (mFileStream == null)
            return;
        try {
            // Flushes before closing; an exception from close is logged, and the field is still
            // cleared afterward.
            flush();
            mFileStream.close();
        } catch (Exception ex) {
            Log.e(TAG, "FileStream.close() error!!", ex);
        }
        mFileStream = null;
    }

    @Override
    public void flush() {
        if (mFileStream == null) return;
        try {
            mFileStream.flush();
        } catch (Exception ex) {
            Log.e(TAG, "FileStream.flush() error!!", ex);
        }
    }
}
