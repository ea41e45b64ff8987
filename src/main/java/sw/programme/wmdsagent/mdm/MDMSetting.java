/*
 * Reads whether the app can obtain managed-configuration restrictions on this device. It needs
 * Android M or later, a RestrictionsManager service and a non-null restrictions bundle. A failure
 * at any step logs a warning and returns false.
 */
package sw.programme.wmdsagent.mdm;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Build;
import android.os.Bundle;

import sw.programme.wmdsagent.help.log.LogHelper;

public class MDMSetting
{

	private final static String TAG = "WMDSAgent/MDMSetting";


	public static boolean load(Activity activity)
	{
		// Below API 23 no lookup is attempted; the method returns false without logging.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

		RestrictionsManager restrictionsManager = (RestrictionsManager)activity.getSystemService(Context.RESTRICTIONS_SERVICE);

		if (restrictionsManager == null)
		{
			LogHelper.w(TAG, "No RestrictionsManager, on load(activity=" + activity + ")");
			return false;
		}

		// The bundle's contents are not read; only whether it is null decides the result.
		Bundle bundle = restrictionsManager.getApplicationRestrictions();
		if (bundle == null)
		{
			LogHelper.w(TAG, "No Bundle, on load(activity=" + activity + ")");
			return false;
		}

		return true;
	}

}
