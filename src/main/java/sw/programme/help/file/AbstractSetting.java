/*
 * Base for settings kept as JSON files: a subclass names the file through getFileNamePath and
 * finishes each loaded object in initial. load and loadFrom build a new object of the subclass's
 * own runtime type from the file, while save, saveTo, delete and exists act on the file at that
 * path. Each public method catches its own exceptions and logs them, reporting failure as null or
 * false, or just returning for the save methods, instead of throwing.
 */
package sw.programme.help.file;

import android.util.Log;

import java.io.File;

import sw.programme.help.serialize.JSonHelper;

public abstract class AbstractSetting<T>
{
    private static final String TAG = "AbstractSetting";

    /**
     * Called on each object just after loadFrom deserializes it, before it is returned; save does
     * not call it.
     */
    public abstract void initial();

    public abstract String getFileNamePath();

    /**
     * Read File of JSon to Object. (use getFileNamePath())
     */
    public T load(){
        try {
            String fileNamePath = getFileNamePath();
            return loadFrom(fileNamePath);
        } catch (Exception ex) {
            Log.w(TAG, "load() error!!", ex);
            return null;
        }
    }

    /**
     * Read File of JSon to Object.
     */
    public T loadFrom(String fileNamePath ){

        try {
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "The load " + fileNamePath);
                return null;
            }

            // Deserializes into this.getClass(), so a subclass gets back its own type; the result
            // is a new object and this instance is left unchanged.
            AbstractSetting<T> obj = (AbstractSetting<T>) JSonHelper.JSonDeserializeFromFile(fileNamePath, this.getClass());
            if (obj == null){
                return null;
            }else {
                // initial runs only when deserialization returned an object; an empty path or a
                // failed read returns null without it.
                obj.initial();
                Log.d(TAG, "load " + fileNamePath);
                return (T) obj;
            }
        } catch (Exception ex) {
            Log.w(TAG, "loadFrom(fileNamePath=" + fileNamePath+ ") error!!", ex);
        }

        return null;
    }

    /**
     * Save Object to File. (use getFileNamePath())
     */
    public void save(){
        try {
            String fileNamePath = getFileNamePath();
            saveTo(fileNamePath);
        } catch (Exception ex) {
            Log.w(TAG, "save()", ex);
        }
    }

    /**
     * Save Object to File.
     */
    public void saveTo(String fileNamePath){
        try {
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "save to " + fileNamePath);
                return;
            }
            // Writes this whole object as JSON; a null or empty path is skipped with only a
            // warning, and the method returns normally either way.
            JSonHelper.JSonSerializeToFile(this, fileNamePath);

        } catch (Exception ex) {
            Log.w(TAG, "saveTo(fileNamePath=" + fileNamePath + ")", ex);
        }
    }

    /**
     * Delete File. (use getFileNamePath())
     */
    public boolean delete(){
        boolean isOK = true;
        String fileNamePath = null;
        try {
            fileNamePath = getFileNamePath();
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "delete " + fileNamePath);
                return false;
            }
            File file = FileHelper.newFile(fileNamePath);
            // A file that does not exist counts as deleted, so delete returns true for it; false
            // comes only from an empty path, a failed File.delete or an exception.
            if (file != null && file.exists()) {
                if (file.delete() == false) {
                    Log.w(TAG, "Cannot delete " + fileNamePath);
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            Log.w(TAG, "delete " + fileNamePath, ex);
            isOK = false;
        }
        return isOK;
    }

    /**
     * Validate file exists (use getFileNamePath())
     */
    public boolean exists(){
        String fileNamePath = null;
        try {
            fileNamePath = getFileNamePath();
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "exists " + fileNamePath);
                return false;
            }
            File file = FileHelper.newFile(fileNamePath);
            if (file != null) {
                return file.exists();
            }
        } catch (Exception ex) {
            Log.w(TAG, "exists " + fileNamePath, ex);
        }
        return false;
    }

}
