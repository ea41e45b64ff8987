package sw.programme.help;

import android.util.Log;

/**
 * <pre>
 * 계산  관련 함수
 * </pre>
 */
public class CalculateHelper {
	
	final private static String tag = "WMDSAgent/CalculateHelper";
	
	/**
	 * <pre>
	 * 전체 사이즈에서 현재 숫자가 몇 % 인지 계산
	 * </pre>
	 * @param value
	 * @param total_value
	 * @return 성공시 값의 표현 ex) "5% (10/200)" 
	 * 		   실패시 null 
	 */
	public static String toPercentageString(int value, int total_value) {
		// With no data at all the result is an empty string, not "0%".
		if(value == 0 && total_value == 0) {
			return "";
		}
		
		if(value == 0) {
			return "0%";
		}
		
		try {
			int percentage = toPercentage(value, total_value);
			// Small ratios truncate to 0. For example, 1 of 300 is 0.33%, which returns "0%"
			// without the counts.
			if(percentage <= 0) {
				return "0%";
			}
			else {
				// Example: 10 of 200 gives "5% (10/200)".
				return percentage + "% (" + value + "/" + total_value + ")"; 
			}
		
		} catch (Exception e) {
			Log.w(tag, "toPercentageString(value=" + value + ",total_value=" + total_value + ") error!! return null", e);
			return null;
		}
	}
	
	/**
	 * <pre>
	 * 전체 사이즈에서 현재 숫자가 몇 % 인지 계산
	 * </pre>
	 * @param value
	 * @param total_value
	 * @return % 값 (최대 100)
	 */
	private static int toPercentage(int value, int total_value) {
		// This also covers total_value 0 with a positive value, so division by zero is never
		// reached and the result is 100.
		if(value > total_value) {
			return 100;
		}
		else {
			float f = ((float)value / total_value) * 100;
			if(f > 100) {
				return 100;
			}
			else {
				// The float-to-int cast truncates, so 199 of 200 (99.5%) gives 99.
				return (int)f;
			}
		}
	}
}
