/*
 * Reads back entries from an in-memory byte array, where each entry is a four-byte length followed
 * by that many bytes. Each typed reader takes one entry through readDataWithLength and converts it
 * with a helper. When an entry is absent it falls back to 0, false, an empty string or null. The
 * stream position is the only state shared between calls, so entries must be read in the same
 * order and with the same types they were written.
 */
package sw.programme.help.data.trans.array;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Date;

import sw.programme.help.StringHelper;
import sw.programme.help.data.ByteArrayHelper;
import sw.programme.help.data.ByteArrayNetHelper;

/**
 * 資料格式:<br>
 * <ul><li>[整數長度(4)][資料]</li></ul>
 */
public class ByteArrayReadData implements Closeable {
    private static final String TAG = "WMDSAgent/ByteArrayReadData";
    private ByteArrayInputStream mStream;

    public ByteArrayReadData(final byte[] Datas) {
        mStream = new ByteArrayInputStream(Datas);
    }

    @Override
    public void close() throws IOException {
        if (mStream == null) return;
        mStream.close();
    }

    public int readInt() {
        byte[] datas = readDataWithLength();
        if (datas != null)
            return ByteArrayNetHelper.toInt(datas);
        return 0;
    }

    public long readLong() {
        byte[] datas = readDataWithLength();
        if (datas != null)
            return ByteArrayNetHelper.toLong(datas);
        return 0;
    }

    public double readDouble() {
        byte[] datas = readDataWithLength();
        if (datas != null)
            return ByteArrayNetHelper.toDouble(datas);
        return 0;
    }

    public boolean readBoolean() {
        byte[] datas = readDataWithLength();
        if (datas != null)
            return ByteArrayHelper.toBoolean(datas);
        return false;
    }

    /**
     * Starts from the empty string, so an empty entry or any exception while decoding both yield
     * "" rather than null.
     */
    public String readString() {
        String buffer = "";
        try {
            byte[] datas = readDataWithLength();
            if (datas != null)
                buffer = StringHelper.toString(datas, "");
        } catch (Exception ex) {
            Log.w(TAG, "readString.ex=", ex);
        }
        return buffer;
    }

    /**
     * Returns null, not a default date, when the entry has length 0 or is refused.
     */
    public Date ReadDate() {
        byte[] datas = readDataWithLength();
        if (datas != null)
            return ByteArrayHelper.toDate(datas);
        return null;
    }

    public byte[] readByteArray() {
        return readDataWithLength();
    }

    private byte[] readDataWithLength() {
        if (mStream == null) return null;

        // The four prefix bytes are consumed here before the size is checked.
        int size = readDataLength();
        // A size larger than the bytes left is refused. The four length bytes are already
        // consumed, so the next read starts at what follows them.
        if (size > mStream.available()){
            // 無法處理太大的資料
            Log.d(TAG, "size["+size+"] was error on readDataWithLength()");
            return null;
        }

        // A size of 0 or less returns null, so each typed reader falls back to its default; for
        // example, a zero-length entry makes readInt return 0.
        if ((size > 0)) {
            try {
                byte[] datas = new byte[size];
                // The count from read is only logged; the array is sized to size, which the check
                // above keeps within available().
                Log.d(TAG, "Stream.read():"+ mStream.read(datas, 0, size));
                return datas;
            } catch (Exception ex) {
                Log.w(TAG, "readDataWithLength.ex=", ex);
                return null;
            }
        }
        return null;
    }

    private int readDataLength() {
        if (mStream == null) return 0;
        int length = 0;
        try {
            // 0~3 is Length
            byte[] buffer = new byte[4];
            // Always asks for exactly four bytes, matching the writer's length prefix.
            Log.d(TAG, "Stream.read():"+ mStream.read(buffer, 0, 4));
            length = ByteArrayNetHelper.toInt(buffer);
        } catch (Exception ex) {
            Log.w(TAG, "readDataLength.ex=", ex);
        }
        return length;
    }
}
