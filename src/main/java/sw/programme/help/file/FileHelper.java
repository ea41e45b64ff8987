/*
 * Small static wrappers around java.io.File that turn null or empty paths and exceptions into
 * false or null results plus a log entry. newFile is the shared entry point used by most of the
 * other methods and by FileDataHelper and SettingBase. The rest test existence, delete a file or a
 * whole directory tree, or open a file or directory path, creating it when absent.
 */
package sw.programme.help.file;

import android.util.Log;

import java.io.File;

public class FileHelper {

    private static final String TAG = "WMDSAgent/FileHelper";

    /**
     * Returns null instead of throwing; new File throws NullPointerException for a null path, and
     * that is logged here.
     */
    public static File newFile(String pFileNamePath){
        try{
            return new File(pFileNamePath);
        }catch (Exception ex){
            Log.w(TAG, "newFile(filePath="+pFileNamePath+") error!! return null", ex);
        }
        return null;
    }
    public static boolean exists(String pFileNamePath){
        try{
            if(pFileNamePath == null || pFileNamePath.isEmpty()){
                return false;
            }
            File pFile = newFile(pFileNamePath);
            if(pFile != null)
                return pFile.exists();
        }catch (Exception ex){
            Log.w(TAG,"exists(filePath="+pFileNamePath+") error!! return false", ex);
        }
        return false;
    }

    /**
     * Returns true when the path does not exist, so deleting twice succeeds, and false for a null
     * or empty path.
     */
    public static boolean deleteFileOrDirectory(String pFileNamePath) {
        try {
            if(pFileNamePath == null || pFileNamePath.isEmpty()){
                return false;
            }

            File pFile = newFile(pFileNamePath);
            if(pFile == null){
                return false;
            }
            if(!pFile.exists()){
                Log.d(TAG, "No file " + pFileNamePath);
                return true;
            }

            if(pFile.isFile()){
                Log.d(TAG, "Delete " + pFileNamePath);
                return pFile.delete();
            }else{
                String[] entries = pFile.list();
                // list returns null when the entries cannot be read; nothing is deleted then.
                if(entries == null){
                    return false;
                }
                // Each child is removed by recursion through this method, with child paths joined
                // by '/', such as dir/sub/file.txt. Child results are not checked, and the final
                // delete returns false if any entry is left, since File.delete removes only empty
                // directories.
                for(String s : entries)
                {
                    FileHelper.deleteFileOrDirectory(pFileNamePath + "/" + s);
                }
                return pFile.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, "delete " + pFileNamePath, e);
        }

        return false;
    }

    /**
     * Returns true whenever delete runs without throwing, whatever its boolean result, which is
     * only logged.
     */
    public static boolean deleteFile(File pFile){
        if(pFile == null){
            return false;
        }
        String filename = "";
        try {
            boolean bDelete = pFile.delete();
            filename = pFile.getName();
            Log.d(TAG, "delete " + filename +"("+bDelete+")");
            return true;
        } catch (Exception e) {
            Log.w(TAG, "delete " + filename, e);
        }
        return false;
    }

    /**
     * Returns an existing file as is or creates an empty one; parent directories are not created,
     * so createNewFile throws when they are missing and null is returned.
     */
    public static File openFile(String pFileNamePath){
        if(pFileNamePath == null || pFileNamePath.isEmpty()){
            return null;
        }
        try {
            File pFile = newFile(pFileNamePath);
            if(pFile == null){
                return null;
            }
            if(pFile.exists()){
                return pFile;
            }
            if(pFile.createNewFile()){
                return pFile;
            }else{
                Log.w(TAG, "Cannot create " + pFileNamePath);
            }
        } catch (Exception e) {
            Log.w(TAG, "Can not create file:" + pFileNamePath, e);
        }
        return null;
    }
    /**
     * Like openFile but for directories: mkdirs creates every missing level, such as a/b/c when
     * only a exists, and an existing path is returned even if it is a plain file.
     */
    public static File openPath(String pFileNamePath){
        if(pFileNamePath == null || pFileNamePath.isEmpty()){
            return null;
        }
        try {
            File pFile = newFile(pFileNamePath);
            if(pFile == null){
                return null;
            }
            if(pFile.exists()){
                return pFile;
            }
            if(pFile.mkdirs()){
                return pFile;
            }else{
                Log.w(TAG, "Cannot create " + pFileNamePath);
            }
        } catch (Exception e) {
            Log.w(TAG, "Can not create path:" + pFileNamePath, e);
        }
        return null;
    }
}
