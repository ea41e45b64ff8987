/*
 * Writes a whole string to a file, replacing any file already there, and reads a file back as one
 * string. Both methods build the File through FileHelper.newFile, catch exceptions, log problems
 * and report failure only by their return value, false or null. write deletes the old file,
 * creates missing parent directories and a fresh empty file before writing, while read pulls the
 * text in 4096-char chunks.
 */
package sw.programme.help.file;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileDataHelper {

    private static final String TAG = "WMDSAgent/FileDataHelper";

    /**
     * Returns true only when the file was newly created and the data fully written; an empty
     * string gives an empty file and true.
     */
    public static boolean write(String data, String pFileNamePath) {
        boolean bResult = false;

        if (data == null) {
            Log.w(TAG, "Can not write null to " + pFileNamePath);
            return false;
        }

        if (pFileNamePath == null || pFileNamePath.isEmpty()) {
            Log.w(TAG, "Can not use " + pFileNamePath);
            return false;
        }

        File pFile = null;
        try {
            pFile = FileHelper.newFile(pFileNamePath);
            if (pFile == null) {
                Log.w(TAG, "No file " + pFileNamePath);
                return false;
            }
            // The old file is removed so createNewFile below can succeed, because createNewFile
            // returns false when a file is already there, which would end the write.
            if (pFile.exists()) {
                boolean bDelete = pFile.delete();
                Log.w(TAG, "Cannot delete " + pFileNamePath +"("+bDelete+")");
            }
            // Parent directories are made first because createNewFile throws when the directory is
            // missing, for example when writing a/b/c.json with no a/b.
            File parentFile = pFile.getParentFile();
            if(parentFile != null && !parentFile.exists()){
                boolean mkdirs = parentFile.mkdirs();
                Log.d(TAG, "Created "+parentFile+"("+mkdirs+")");
            }
            bResult = pFile.createNewFile();
        } catch (Exception ex) {
            Log.w(TAG, "Can not create " + pFileNamePath, ex);
            bResult = false;
        }

        // Reached with false both when createNewFile reported an existing file and when it threw.
        if (!bResult) {
            Log.w(TAG, "Can not create " + pFileNamePath);
            return false;
        }

        try {
            // FileWriter encodes with the platform default charset, and the whole string goes out
            // in one write call.
            BufferedWriter writer = new BufferedWriter(new FileWriter(pFile));
            writer.write(data);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception ex) {
            Log.w(TAG, "Can not write " + pFileNamePath, ex);
            return false;
        }
    }

    /**
     * Returns the file as text, or null for an empty path, a missing file, a read error or a close
     * error; an existing empty file gives an empty string.
     */
    public static String read(String pFileNamePath) {
        try {
            if (pFileNamePath == null || pFileNamePath.isEmpty()) {
                return null;
            }

            File pFile = FileHelper.newFile(pFileNamePath);
            BufferedReader bufferedReader = null;

            if(pFile != null) {
                if (!pFile.exists()) {
                    Log.w(TAG, "Can not open " + pFileNamePath);
                    return null;
                }
                bufferedReader = new BufferedReader(new FileReader(pFile));
            }

            if (bufferedReader == null) {
                Log.w(TAG, "Can not open BufferedReader(" + pFileNamePath + ")");
                return null;
            }

            StringBuilder pStringBuilder = new StringBuilder();
            // The loop appends only length chars of each chunk, so a 5000-char file arrives as
            // 4096 chars and then 904.
            char[] buffer = new char[4096];
            int length;
            boolean bHasError = false;

            try {
                // The text comes back as written, line terminators included.
                while ((length = bufferedReader.read(buffer)) != -1) {
                    pStringBuilder.append(buffer, 0, length);
                }
            } catch (Exception ex) {
                Log.w(TAG, "Can not read " + pFileNamePath, ex);
                bHasError = true;
            }

            // The reader is closed even after a read error, and the error flag is checked only
            // afterwards.
            try {
                bufferedReader.close();
            } catch (Exception ex) {
                Log.w(TAG, "Can not close " + pFileNamePath, ex);
                return null;
            }

            if(bHasError){
                return null;
            }

            return pStringBuilder.toString();
        }catch (Exception e){
            Log.e(TAG, "Can not open BufferedReader("+pFileNamePath+") error!! return null", e);
            return null;
        }
    }
}
