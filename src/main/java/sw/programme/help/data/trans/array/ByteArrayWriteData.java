/*
 * Builds the same length-prefixed format in memory: each write call appends a length prefix from
 * ByteArrayNetHelper, then the value's bytes. Null, empty and negative numeric values are written
 * as an entry of length 0, which the matching reader turns into its default. close sets the stream
 * to null, after which writes are ignored and toByteArray returns null, so the bytes must be taken
 * before closing.
 */
package sw.programme.help.data.trans.array;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.util.Date;

import sw.programme.help.data.ByteArrayHelper;
import sw.programme.help.data.ByteArrayNetHelper;

/**
 * 資料格式:<br>
 * <ul><li>[整數長度(4)][資料]</li></ul>
 */
public class ByteArrayWriteData implements Closeable, Flushable {
    private static final String TAG = "WMDSAgent/ByteArrayWriteData";
    private ByteArrayOutputStream mStream;

    public ByteArrayWriteData() {
        mStream = new ByteArrayOutputStream();
    }

    /**
     * 取得寫入資料長度
     *
     * @return 傳回資料長度
     */
    public long getLength() {
        if (mStream == null) return 0L;
        // Counts prefix bytes as well as payload bytes.
        return mStream.size();
    }

    public byte[] toByteArray() {
        if (mStream == null) return null;
        try {
            return mStream.toByteArray();
        } catch (Exception ex) {
            Log.w(TAG, "toByteArray() error!! return null", ex);
        }
        return null;
    }

    public void write(final byte[] Datas) {
        if (mStream == null) return;
        if (Datas == null)
            writeDataLength(0);
        else
            writeDataWithLength(Datas, Datas.length);
    }

    public void write(String texts) {
        // Null and "" both become a zero-length entry, which readString reads back as "".
        if ((texts == null) || (texts.isEmpty()))
            writeDataLength(0);
        else
            write(ByteArrayHelper.toByteArray(texts));
    }

    public void write(int value) {
        byte[] datas = null;
        // Negative values are not encoded; write(-5) stores an empty entry, so readInt returns 0
        // rather than -5.
        if (value >= 0)
            datas = ByteArrayNetHelper.toByteArray(value);
        write(datas);
    }

    public void write(long value) {
        byte[] datas = null;
        if (value >= 0)
            datas = ByteArrayNetHelper.toByteArray(value);
        write(datas);
    }

    public void write(double value) {
        byte[] datas = null;
        if (value >= 0)
            datas = ByteArrayNetHelper.toByteArray(value);
        write(datas);
    }

    public void write(boolean value) {
        // No null branch is needed here; the boolean always goes through the helper.
        write(ByteArrayHelper.toByteArray(value));
    }

    public void write(Date value) {
        byte[] datas = null;
        if (value != null)
            datas = ByteArrayHelper.toByteArray(value);
        write(datas);
    }

    @Override
    public void close() throws IOException {
        if (mStream == null) return;
        flush();
        mStream.close();
        // Clearing the field makes every later call take its early-return path.
        mStream = null;
    }

    @Override
    public void flush() throws IOException {
        if (mStream == null) return;
        mStream.flush();
    }

    private void writeDataWithLength(final byte[] Datas, int size) {
        if (mStream == null) return;
        if ((Datas == null) || (Datas.length == 0) || (size <=0)){
            writeDataLength(0);
            return;
        }
        // The smaller of the two lengths is used; for a 10-byte array with size 4, the prefix is 4
        // and only the first 4 bytes follow.
        int length = Math.min(Datas.length, size);
        writeDataLength(length);
        mStream.write(Datas, 0 , length);
    }

    private void writeDataLength(int length) {
        if (mStream == null){
            Log.w(TAG, "writeDataLength(length="+ length+") error!! no Stream");
            return;
        }
        int bufferLength;
        byte[] buffer = ByteArrayNetHelper.toByteArray(length);
        if (buffer == null){
            Log.w(TAG, "writeDataLength(length="+ length+") error!! no Buffer Data");
            return;
        }
        bufferLength = buffer.length;
        try {
            mStream.write(buffer, 0, bufferLength);
        }catch (Exception ex) {
            Log.w(TAG, "", ex);
            // Failure is logged and then rethrown to the caller, unlike the missing-stream and
            // missing-buffer cases, which only log.
            throw ex;
        }

    }
}
