package sw.programme.help;

import android.util.Log;

/**
 * 배열 관련 함수
 */
public class ArrayHelper {
	
	private static final String tag = "WMDSAgent/ArrayHelper";
	
	/**
	 * Resize buffer size and copy to new buffer
	 * @param src 원본 char[]
	 * @param length 생성될 배열의 길이
	 * @return 성공 = 생성된 배열
	 * 			실패시 = null
	 */
	public static char[] resize(char[] src, int length) {
		if(src == null) {
			Log.w(tag, "resize(buffer," + length + ").buffer is null!");
			return null;
		}
		
		if(length <= 0) {
			Log.w(tag, "resize(buffer," + length + ").length is 0!");
			return null;
		}
		
		try {
			char[] arrayByte = new char[length];
			System.arraycopy(src, 0, arrayByte, 0, Math.min(src.length, length));
			
			return arrayByte;
			
		} catch (Exception e) {
			Log.w(tag, "resize(src,length=" + length + ") error!! return null", e);
			return null;
		}
	}
	
	/**
	 * src byte[] 변수에 append byte[]를 추가한다.
	 * @param src byte[]
	 * @param append byte[]
	 * @return 성공시에 추가되어 생성된 배열
	 * 			실패시에 null
	 */
	public static byte[] append(byte[] src, byte[] append) {
		
		// An empty or missing append leaves src unchanged and returns the same reference, not a
		// copy.
		if(append == null || append.length <= 0) {
			Log.w(tag, "append(src,append).append is 0 or null!");
			return src;
		}
		
		if(src == null || src.length <= 0) {
			Log.w(tag, "append(src,append).src is 0 or null!");
			return append;
		}
		
		// Example: src of 3 bytes and append of 2 bytes give a 5-byte array, with append starting
		// at index 3.
		try {
			int index = 0;
			int dstSize = src.length + append.length;
			 
			byte[] dst = new byte[dstSize];
			 
			// src 배열을 dst 배열로 복사
			System.arraycopy(src, 0, dst, 0, src.length);
			// index marks where the append bytes begin in dst, which is right after the last src
			// byte.
			index += src.length;
			 
			// append 배열을 src 배열에 맨 뒤에 추가
			System.arraycopy(append, 0, dst, index, append.length);
			
			return dst;
			
			
		} catch (Exception e) {
			Log.w(tag, "append(src,append) error!! return null", e);
			return null;
		}
	}
}
