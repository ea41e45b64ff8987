/*
 * Null-tolerant wrappers around Bundle getters: each returns a fallback instead of throwing when
 * the bundle or key is null, and most log the value read. The choice helpers read a value stored
 * as a string and parse it to a number, so a setting saved as text such as "1" works as an int or
 * a boolean.
 */
package sw.programme.device.help;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * 数据包(Bundle)帮助类
 */
public class BundleHelper {
    private static final String TAG = "WMDSAgent/BundleHelper";
    public static Bundle getBundle(Bundle bundle,String key){
        if(bundle == null) return null;
        if(key == null) return null;
        return bundle.getBundle(key);
    }
    public static Parcelable[] getParcelableArray(Bundle bundle, String key){
        if(bundle == null) return null;
        if(key == null) return null;
        return bundle.getParcelableArray(key);
    }

    /**
     * Each element is cast to Bundle, so an array holding any other Parcelable throws
     * ClassCastException; an absent key gives null rather than an empty list.
     */
    public static ArrayList<Bundle> getBundleArrayList(Bundle bundle, String key){
        if(bundle == null) return null;
        if(key == null) return null;
        Parcelable[] array = bundle.getParcelableArray(key);
        if(array != null){
            ArrayList<Bundle> bundleArrayList = new ArrayList<Bundle>();
            for(Parcelable parcelable : array){
                Bundle bd = (Bundle) parcelable;
                bundleArrayList.add(bd);
            }
            return bundleArrayList;
        }
        return null;
    }
    public static  String getString(Bundle bundle,String key){
        String text = "";
        if(bundle != null && key != null){
            // Bundle.getString returns null for an absent key, so the result is "" only when the
            // bundle or key is null.
            text = bundle.getString(key);
            Log.d(TAG,key + ":" + text);
        }
        return text;
    }

    public static String getString(Bundle bundle, String key,String defaultStr) {
        String text = "";
        if (bundle != null && key != null) {
            text = bundle.getString(key);
        }
        // Both null and "" count as missing; with a null default the value read, possibly null, is
        // returned.
        if (TextUtils.isEmpty(text) && defaultStr != null) {
            Log.d(TAG, key + ":" + defaultStr + "(default)");
            return defaultStr;
        }

        Log.d(TAG, key + ":" + text);
        return text;
    }

    public static int getIntChoice(Bundle bundle,String key){
        String type = getString(bundle,key);
        return toInt(type);
    }

    public static boolean getBooleanChoice(Bundle bundle,String key){
        String type = getString(bundle,key);
        // Any non-zero number is true; unparsable text or a missing value gives 0 and so false,
        // e.g. "2" is true and "yes" is false.
        int choice = toInt(type);
        return choice != 0;
    }

    public static int getInt(Bundle bundle,String key){
        int ret = 0;
        if(bundle != null && key != null){
            ret = bundle.getInt(key);
            Log.d(TAG,key + ":" + ret);
        }
        return ret;
    }

    public static int getInt(Bundle bundle, String key,int defaultValue) {
        int ret = 0;
        if (bundle != null && key != null) {
            ret = bundle.getInt(key);
            // A stored 0 cannot be told apart from an absent key, so both give the default; a null
            // bundle or key gives 0, not the default.
            if (ret == 0) {
                Log.d(TAG, key + ":" + defaultValue + "(default)");
                return defaultValue;
            }
        }

        return ret;
    }

    public static int getIntBoolean(Bundle bundle,String key){
        boolean boolValue = getBoolean(bundle, key);
        if (boolValue) return 1;
        return 0;
    }

    public static boolean getBoolean(Bundle bundle,String key){
        boolean ret = false;
        if(bundle != null && key != null){
            ret = bundle.getBoolean(key);
            Log.d(TAG,key + ":" + ret);
        }
        return ret;
    }

    private static int toInt(String text){
        try {
            // Integer.parseInt throws on null, empty or non-numeric text, and the catch maps each
            // of these to 0.
            return Integer.parseInt(text);
        }catch (Exception ex){
            return 0;
        }
    }

}
