/*
 * Reads a file as raw chunks, with no length framing. loadFile must succeed before reading, since
 * read returns 0 while no stream is open. The path can be changed with setFileNamePath before
 * loading. readByteArrayList splits a requested size into 65536-byte blocks plus a remainder, each
 * read in turn from the current file position. close releases the stream and resets the field, so
 * loadFile can open the file again.
 */
package sw.programme.help.data.trans.file;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sw.programme.help.file.FileHelper;

public class ByteArrayFileReadStream implements Closeable {
    private static final String TAG = "WMDSAgent/ByteArrayFileReadStream";
    private static final int blockSize = 65536;

    // 開啟Read檔案的名稱
    private String mFileNamePath = null;

    // 檔案資料流
    private FileInputStream mFileStream = null;

    public ByteArrayFileReadStream(String fileNamePath) {
        setFileNamePath(fileNamePath);
    }

    public void setFileNamePath(String fileNamePath) {
        mFileNamePath = fileNamePath;
    }

    public String getFileNamePath() {
        return mFileNamePath;
    }

    public boolean loadFile() {
        if ((mFileNamePath == null) || (mFileNamePath.isEmpty())) {
            Log.w(TAG, "FileNamePath="+ mFileNamePath);
            return false;
        }
        // A null result from FileHelper.openFile stops loading before any stream is created.
        File file = FileHelper.openFile(mFileNamePath);
        if(file == null){
            Log.w(TAG, "Can not find "+ mFileNamePath);
            return false;
        }
        try {
            mFileStream = new FileInputStream(file);
        }catch (Exception ex) {
            Log.w(TAG, "Open "+ mFileNamePath, ex);
            mFileStream = null;
            return false;
        }
        return true;
    }

    /**
     * The full-length array is returned however many bytes read delivered, and null only when read
     * throws. A negative length fails at allocation, outside the try.
     */
    public byte[] ReadByteArray(int length) {
        byte[] datas = new byte[length];
        try {
            read(datas, 0, length);
        }catch (Exception ex){
            Log.d(TAG, "ReadByteArray("+ length +") "+ mFileNamePath, ex);
            return null;
        }

        Log.d(TAG, "ReadByteArray("+ length+") "+ mFileNamePath);
        return datas;
    }

    /**
     *
     * @param buffer
     *            A buffer for holding the incoming bytes.
     * @param byteOffset
     *            The position where the incoming bytes will be placed.
     * @param byteCount
     *            The required number of bytes to be read
     * @throws Exception
     *             Exceptions that have been handled and Passed that are thrown
     */
    public int read(byte[] buffer, int byteOffset, int byteCount) throws Exception{
        if (mFileStream == null) return 0;
        int readCount;
        try {
            // FileInputStream.read may return fewer than byteCount bytes, or -1 at end of file;
            // that count is passed back as is.
            readCount = mFileStream.read(buffer, byteOffset, byteCount);
            Log.d(TAG, "Read(buffer,"+ byteOffset +","+ byteCount +") "+ mFileNamePath);
        } catch (Exception ex) {
            Log.w(TAG, "Read(buffer,"+ byteOffset +","+ byteCount +") "+ mFileNamePath, ex);
            throw ex;
        }
        return readCount;
    }

    public List<byte[]> readByteArrayList(int size) throws Exception {
        // A size of 0 or less returns null, not an empty list.
        if (size <= 0) return null;

        List<byte[]> dataList = new ArrayList<>();

        // For size 150000: 150000 / 65536 = 2 full blocks (131072 bytes), then 150000 % 65536 =
        // 18928 bytes in one last block.
        int value = size / blockSize;

        int index;
        if (value > 0) {
            for(index=0; index < value; ++index) {
                byte[] datas = new byte[blockSize];
                // Each block is kept at its full size even if the read returned fewer bytes.
                Log.d(TAG, "read():"+ read(datas, 0, blockSize));
                dataList.add(datas);
            }
        }

        value = size % blockSize;

        if (value > 0) {
            byte[] datas = new byte[value];
            Log.d(TAG, "read():"+ read(datas, 0, value));
            dataList.add(datas);
        }

        return dataList;
    }

    @Override
    public void close() throws IOException {
        // EmptyCheck
        if (mFileStream == null) return;

        mFileStream.close();
        mFileStream = null;
    }
}
