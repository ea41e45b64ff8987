/*
 * Fetches this app's managed restrictions from the system RestrictionsManager and applies them to
 * the WMDSServerSetting singleton through GeneralSettingsBundle. loadRestrictions is the static
 * entry point: it gets the Bundle, wraps it in a factory and calls updateSettings. The factory
 * constructor parses the Bundle at once, so the values are fixed when it is built. Every failure
 * path returns false, including a thrown exception.
 */
package sw.programme.wmdsagent.setting.remocloud;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Build;
import android.os.Bundle;

import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSServerSetting;

public class WMDSRestrictionsFactory
{
    private static final String TAG = "WMDSAgent/WMDSRestrictionsFactory";

    private      GeneralSettingsBundle      mGeneralSettingsBundle;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean loadRestrictions(final Context context)
    {
        // RestrictionsManager arrived with API 21 (Lollipop), so older devices return false before
        // touching it; the @TargetApi annotation only quiets the lint check for the calls below.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        if (context == null)
        {
            LogHelper.d(TAG, "No context!!");
            return false;
        }

        LogHelper.i(TAG, "Do loadRestrictions...");
        try
        {
            RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
            if (restrictionsManager == null)
            {
                LogHelper.w(TAG, "No RestrictionsManager!!");
                return false;
            }
            // The Bundle holds the key-value pairs that device management set for this package. It
            // can be empty, and GeneralSettingsBundle then reads whatever BundleHelper yields for
            // missing keys.
            Bundle restrictions = restrictionsManager.getApplicationRestrictions();
            if (restrictions == null)
            {
                LogHelper.w(TAG, "No Restrictions!!");
                return false;
            }

            final WMDSRestrictionsFactory restrictionsFactory = new WMDSRestrictionsFactory(restrictions);
            return restrictionsFactory.updateSettings();
        }
        catch (Exception e)
        {
            LogHelper.w(TAG, "loadRestrictions(context=" + context + ") error!!", e);
        }

        return false;
    }

    public WMDSRestrictionsFactory(final Bundle restrictions)
    {
        mGeneralSettingsBundle = new GeneralSettingsBundle(restrictions);
    }

    /**
     * Returns true only when the bundle had settings_enabled set and the singleton's IP and port
     * were written.
     */
    public boolean updateSettings()
    {
        final WMDSServerSetting wmdsServerSetting = WMDSServerSetting.getInstance();

        if (mGeneralSettingsBundle != null)
            return mGeneralSettingsBundle.updateSettings(wmdsServerSetting);
        else
            LogHelper.w(TAG, "No GeneralSettingsBundle!!");

        return false;
    }
}
