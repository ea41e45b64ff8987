/*
 * Converts objects to and from JSON with Gson, as strings, bytes or files. Serialization goes
 * through JSonSerializeString, and the byte and file forms build on it. Byte and file input is
 * deserialized through the String overload of JSonDeserialize. Apart from isUpdateFile, each
 * method catches exceptions, logs them and returns null or false. A write to an existing path
 * containing WMDSAgent.json is skipped when isUpdateFile finds the server address and ports
 * unchanged.
 */
package sw.programme.help.serialize;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

import sw.programme.help.StringHelper;
import sw.programme.help.data.ByteArrayHelper;
import sw.programme.help.file.FileDataHelper;
import sw.programme.wmdsagent.setting.help.ServerIPInfo;

public class JSonHelper {

    /************************ Field ****************************/

    private static final String TAG = "WMDSAgent/" + JSonHelper.class.getSimpleName();

    /************************ Method ****************************/

    public static <T> byte[] JSonSerialize(T src) {
        try {
            String jsonString = JSonSerializeString(src);
            // An empty or null JSON string yields null rather than an empty array. A null src
            // still produces bytes, since Gson renders it as the text null.
            if (jsonString == null || jsonString.isEmpty()) {
                return null;
            }

            byte[] data = ByteArrayHelper.toByteArray(jsonString);
            return data;
        } catch (Exception ex) {
            Log.w(TAG, "JSonSerialize(src=" + src + ") error!! return null", ex);
            return null;
        }
    }

    public static <T> String JSonSerializeString(T src) {
        try {
            // A new Gson is built on each call with pretty printing, so the output, including the
            // files written by JSonSerializeToFile, is indented over several lines.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String jsonString = gson.toJson(src);
            return jsonString;

        } catch (Exception ex) {
            Log.w(TAG, "JSonSerializeString(src=" + src + ") error!! return null", ex);
            return null;
        }
    }

    /**
     * 將[src]的資訊儲存到[fileNamePath] (覆蓋)
     *
     * @param src
     * @param fileNamePath
     * @return
     */
    public static <T> boolean JSonSerializeToFile(T src, String fileNamePath) {
        // A null src is refused here, unlike JSonSerialize, which returns the bytes of the text
        // null.
        if (src == null) return false;

        if (fileNamePath == null || fileNamePath.isEmpty()) {
            Log.w(TAG, "Can not use " + fileNamePath);
            return false;
        }

        try {
            String dataString = JSonSerializeString(src);
            if (dataString == null || dataString.isEmpty()) {
                Log.w(TAG, "Can not write empty to " + fileNamePath);
                return false;
            }

            // 只用在[WMDSAgent.json]，避免重複寫入檔案
            File file = new File(fileNamePath);
            // When isUpdateFile reports no relevant change, the method returns true without
            // writing, so the caller sees success either way. A first write to a missing file
            // always reaches FileDataHelper.write.
            if (fileNamePath.contains("WMDSAgent.json") && file.exists()) {
                // 如果地址或通訊埠有差異就進行覆寫
                if (isUpdateFile(fileNamePath, dataString) == false) {
                    Log.d(TAG, "The data is the same, do not update the file = " + fileNamePath);
                    return true;
                }
            }

            boolean success = FileDataHelper.write(dataString, fileNamePath);
            return success;

        } catch (Exception ex) {
            // Exceptions from isUpdateFile or from the file write also land here and make the call
            // return false.
            Log.w(TAG, "JSonSerializeToFile(src=" + src + ",fileNamePath=" + fileNamePath + ") error!! return false", ex);
            return false;
        }
    }

    public static <T> Object JSonDeserialize(byte[] data, Class<T> classOfT) {
        String jsonString = null;
        try {
            // The bytes are decoded to text by StringHelper and handed to the String overload. The
            // declared return type is Object, so callers must cast.
            jsonString = StringHelper.toString(data, null);
            if (jsonString == null || jsonString.isEmpty()) {
                return null;
            }

            Object json = JSonDeserialize(jsonString, classOfT);
            return json;
        } catch (Exception ex) {
            Log.w(TAG, "JSonDeserialize.jsonString=" + jsonString, ex);
            return null;
        }
    }

    public static <T> T JSonDeserialize(String jsonString, Class<T> classOfT) {
        try {
            Gson gson = new Gson();
            // A fresh Gson maps the JSON onto classOfT. Malformed JSON or a type mismatch is
            // logged and gives null, so null means either no data or bad data.
            T json = gson.fromJson(jsonString, classOfT);
            return json;
        } catch (Exception ex) {
            Log.w(TAG, "JSonDeserialize(jsonString=" + jsonString + ",classOfT=" + classOfT + ") error!! return null", ex);
            return null;
        }
    }

    /**
     * 將[fileName]檔案內容轉換為對應的資料並回傳
     *
     * @param fileNamePath
     * @param classOfT
     * @param <T>
     * @return
     */
    public static <T> T JSonDeserializeFromFile(String fileNamePath, Class<T> classOfT) {
        try {
            if (fileNamePath == null || fileNamePath.isEmpty()) {
                return null;
            }

            String dataString = FileDataHelper.read(fileNamePath);
            if (dataString == null || dataString.isEmpty()) {
                return null;
            }

            T json = JSonDeserialize(dataString, classOfT);
            return json;
        } catch (Exception ex) {
            Log.w(TAG, "JSonDeserializeFromFile(fileNamePath=" + fileNamePath + ",classOfT=" + classOfT + ") error!!return null", ex);
            return null;
        }
    }

    /**
     * 比較地址或通訊埠是否有差異，沒有差異的話回傳false
     *
     * @param fileNamePath
     * @param src
     * @return
     */
    public static boolean isUpdateFile(String fileNamePath, String src) {
        // Missing input counts as a difference, so the caller goes on to write the file.
        if (src == null) return true;

        if (fileNamePath == null || fileNamePath.isEmpty()) {
            Log.w(TAG, "Can not use " + fileNamePath);
            return true;
        }

        // 確認傳進來的資料是否與檔案中的資料一樣
        final ServerIPInfo src_ = JSonDeserialize(src, ServerIPInfo.class);
        Log.d(TAG, "src_ : " + src_.toString());

        final ServerIPInfo file_ = JSonDeserializeFromFile(fileNamePath, ServerIPInfo.class);
        Log.d(TAG, "file_ : " + file_);
        // An empty or unreadable file is overwritten.
        if (file_ == null) return true;

        // 推播用通訊埠
        if (src_.BroadcastServerPort != file_.BroadcastServerPort) {
            Log.i(TAG, "BroadcastServerPort is different");
            return true;
        }

        // 註冊用通訊埠
        if (src_.DeploymentServerPort != file_.DeploymentServerPort) {
            Log.i(TAG, "DeploymentServerPort is different");
            return true;
        }

        // eAMS 伺服器 IP 位置
        if (!src_.DeploymentServerIP.equals(file_.DeploymentServerIP)) {
            Log.i(TAG, "DeploymentServerIP is different");
            return true;
        }

        return false;
    }
}
