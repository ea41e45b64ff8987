/*
 * Produces random keys using a fresh java.util.Random on each call. One method returns an int
 * below a bound; the other returns a string of characters drawn from a fixed 62-character alphabet
 * of digits and upper- and lower-case letters.
 */
package sw.programme.help;

import android.util.Log;

import java.util.Random;

public class KeyHelper {
    
    final private static String tag = "WMDSAgent/KeyHelper";

    /**
     * Returns a value from 0 up to n minus 1. A bound of zero or less makes nextInt throw, which
     * is caught and turned into 0.
     */
    public static int getRandomNumberKey(int n) {
        try {
            Random random = new Random();
            return random.nextInt(n);
            
        } catch (Exception e) {
            Log.w(tag, "getRandomNumberKey(" + "n=" + n + ") error!! return 0", e);
            return 0;
        }
    }
    
    
    private final static char[] _HexArray = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            .toCharArray();
    /**
     * <pre>
     * 지정된  길이의 Byte 배열을 String으로 변환하여 반환한다. Byte는 Random으로 생성된다.
     * </pre>
     *  @param length 0 이하이면 3
     */
    public static String getRandomStringKey(int length) {
        if(length <= 0) {
            length = 3;
        }
        
        try {
            int nLength = _HexArray.length;
            byte[] b = new byte[length];
            
            Random random = new Random();
            // Each picked character is stored as a byte, which holds these letters and digits
            // without loss; a length of 5 yields five picks in the range 0 to 61.
            for(int i=0 ; i<length ; i++) {
                int n = random.nextInt(nLength);
                b[i] = (byte) _HexArray[n];
            }
            
            return StringHelper.toString(b, "");
            
        } catch (Exception e) {
            Log.w(tag, "getRandomStringKey(" + "length=" + length + ") error!! return null", e);
            return null;
        }
    }
    
}
