/*
 * Hides the on-screen keyboard for an activity. It asks the input method service to close input
 * tied to the window of the focused view.
 */
package sw.programme.help;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputHelper {

	private final static String tag = "WMDSAgent/SoftInputHelper";
	
	/**
	 * <pre>
	 * 소프트 키보드를 숨긴다.
	 * </pre>
	 * @param activity
	 */
	public static void hideKeyboard(final Activity activity) {
		if(activity == null) {
			return;
		}
		
		try {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm == null) {
				return;
			}
			
			// With nothing focused, a new unattached view stands in so the hide call still has a
			// view to take a token from; any error is only logged.
			View v = activity.getCurrentFocus();
			if(v == null) {
				v = new View(activity);
			}
			
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		} catch (Exception e) {
			Log.w(tag, "hideKeyboard(activity=" + activity + ") error!!", e);
		}
	}

}
