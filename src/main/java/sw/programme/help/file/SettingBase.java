/*
 * Base for settings objects that store themselves as JSON through JSonHelper. A subclass supplies
 * its path by overriding getFileNamePath and may override initial to adjust a freshly loaded
 * instance. load, save, delete and exists each get their path from that method. The base returns
 * no path, so without an override those calls log and do nothing or return false or null.
 * Exceptions are caught and logged.
 */
package sw.programme.help.file;

import android.util.Log;

import java.io.File;

import sw.programme.help.serialize.JSonHelper;

public class SettingBase {

    private static final String TAG = "WMDSAgent/SettingBase";

    /**
     * Hook called on each instance that loadFrom deserializes and casts, before that instance is
     * returned.
     */
    protected void initial(){
    }

    /**
     * Returns a new instance rather than filling this one. Deserialization uses the runtime class
     * of this, and when that does not match clazz the cast throws into the catch and null is
     * returned.
     */
    public <T extends SettingBase> T loadFrom(final Class<T> clazz, String fileNamePath){
        try {
            if(fileNamePath == null || fileNamePath.isEmpty()){
                Log.w(TAG, "The load " + fileNamePath);
                return null;
            }
            Object outputObj = JSonHelper.JSonDeserializeFromFile(fileNamePath, this.getClass());
            if (outputObj == null) {
                Log.w(TAG, "JSonDeserializeFromFile(" + fileNamePath + ") return null!!");
                return null;
            }
            T output = clazz.cast(outputObj);
            if (output != null) {
                output.initial();
            }
            Log.d(TAG, "load " + fileNamePath);
            return output;
        }catch (Exception e){
            Log.w(TAG, "loadFrom(fileNamePath="+fileNamePath+") error!! return null", e);
            return null;
        }
    }

    /**
     * Override point; the null returned here makes load, save, delete and exists stop at their
     * empty-path checks.
     */
    protected String getFileNamePath(){
        return null;
    }

    public <T extends SettingBase> T load(final Class<T> clazz) {
        try{
            String fileNamePath = getFileNamePath();
            return loadFrom(clazz, fileNamePath);
        }catch (Exception e){
            Log.w(TAG, "load() error!! return null", e);
            return null;
        }
    }

    public void save(){
        try {
            String fileNamePath = getFileNamePath();
            saveTo(fileNamePath);
        }catch (Exception e){
            Log.w(TAG, "save() error", e);
        }
    }

    /**
     * The whole object is handed to the serializer; a null or empty path is only logged.
     */
    public void saveTo(String fileNamePath){
        try {
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                Log.w(TAG, "save to " + fileNamePath + " error!!");
                return;
            }
            JSonHelper.JSonSerializeToFile(this, fileNamePath);
        }catch (Exception e){
            Log.w(TAG, "saveTo(fileNamePath="+fileNamePath+") error!!", e);
        }
    }

    /**
     * Returns true whenever the path is usable, whether or not a file existed or its deletion
     * succeeded; only a null or empty path or an exception gives false.
     */
    public boolean delete(){
        String fileNamePath = null;
        try {
            fileNamePath = getFileNamePath();
            if(fileNamePath == null || fileNamePath.isEmpty()){
                Log.w(TAG, "delete "+fileNamePath+" error!!");
                return false;
            }
            File pFile = FileHelper.newFile(fileNamePath);
            if(pFile != null && pFile.exists()) {
                if(!pFile.delete()) {
                    Log.w(TAG, "Cannot delete " + fileNamePath);
                }
            }
            return true;
        }catch (Exception e){
            Log.w(TAG,"delete "+fileNamePath+" error!! return false", e);
            return false;
        }
    }

    public boolean exists(){
        String fileNamePath = null;
        try {
            fileNamePath = getFileNamePath();
            if(fileNamePath == null || fileNamePath.isEmpty()){
                Log.w(TAG, "exists "+fileNamePath+" error!!");
                return false;
            }
            File pFile = FileHelper.newFile(fileNamePath);
            if(pFile != null) {
                return pFile.exists();
            }
        }catch (Exception e){
            Log.w(TAG,"exists "+fileNamePath+" error!! return false", e);
        }
        return false;
    }
}
