/*
 * Turns a string into a char array: null gives null, an empty string gives a new zero-length
 * array, and anything else gives the result of String.toCharArray.
 */
package sw.programme.help;

import android.util.Log;

public class CharArrayHelper {
	
	final private static String tag = "WMDSAgent/CharArrayHelper";
	
	public static char[] toCharArray(String src) {
		
		if(src == null) {
			return null;
		}
		try {
			if(src.length() <= 0) {
				return new char[0];
			}
			else {
				return src.toCharArray();
			}
		}
		catch (Exception e) {
			Log.w(tag, "toCharArray(src=" + src + ") error!! return null", e);
			return null;
		}
	}
}
