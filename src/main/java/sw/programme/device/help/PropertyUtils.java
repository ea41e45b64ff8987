package sw.programme.device.help;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, a hidden class).
 */
public class PropertyUtils {
    private static final String TAG = "PropertyUtils";

    /**
     * Returns the property's value, or "" when it is absent or cannot be read; never null.
     */
    public static String get(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Exception ex) {
            Log.w(TAG, "get(key=" + key + ") error!! return \"\"", ex);
            return "";
        }
    }
}
