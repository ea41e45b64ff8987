/*
 * Keeps one offline, one online and one deployment fragment in static fields, stacked in a single
 * container and switched by hiding and showing rather than replacing. initFragment must run first:
 * it creates and adds all three with only the offline one visible. switchFragment then shows the
 * requested one and records the new status, while closeFragment drops the references and the
 * status. The status is shared process-wide and read through isOffline, isDeploying and
 * getFragmentStatus; the menu item is enabled only while the offline fragment is being shown.
 */
package sw.programme.wmdsagent.ui.fragment;

import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.ui.dialog.AboutDialog;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

public class WMDSFragmentManager {
    private static final String TAG = "WMDSFragmentManager";

    /**
     * Null until initFragment succeeds and again after closeFragment; switchFragment refuses to
     * act while any of the three is null.
     */
    private static OfflineFragment s_OfflineFragment;
    private static OnlineFragment s_OnlineFragment;
    private static DeploymentFragment s_DeploymentFragment;

    /**
     * Starts as Offline but becomes null after closeFragment, and initFragment does not reset it,
     * so isOffline is false until a switchFragment call commits.
     */
    private static FragmentStatus s_FragmentStatus = FragmentStatus.Offline;

    /**
     * Returns a newly begun transaction, or null when the activity is null or the fragment manager
     * or transaction cannot be obtained; callers treat null as a reason to stop.
     */
    private static FragmentTransaction getFragmentTransaction(MainActivity mainActivity) {
        if (mainActivity == null) {
            Log.w(TAG, "No activity, on getFragmentTransaction(activity=null)");
            return null;
        }
        FragmentManager fragmentManager;
        try {
            fragmentManager = mainActivity.getSupportFragmentManager();
        } catch (Exception e) {
            Log.w(TAG, "No FragmentManager, on getFragmentTransaction(activity=" + mainActivity + ")", e);
            return null;
        }
        FragmentTransaction fragmentTransaction;
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
        } catch (Exception e) {
            Log.w(TAG, "No FragmentTransaction, on getFragmentTransaction(activity=" + mainActivity + ")", e);
            return null;
        }
        return fragmentTransaction;
    }

    public static void initFragment(MainActivity mainActivity) {
        LogHelper.d(TAG, "initFragment(activity=" + mainActivity + ")");
        if (mainActivity == null) {
            LogHelper.w(TAG, "No activity, on initFragment(activity=null)");
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentTransaction(mainActivity);
        if (fragmentTransaction == null) {
            LogHelper.w(TAG, "initFragment(activity=" + mainActivity + ") error!!");
            return;
        }
        // Each call builds fresh instances; if a factory throws, fields assigned before it keep
        // their new values and nothing is added to the container.
        try {
            s_OfflineFragment = OfflineFragment.newInstance();
            s_OnlineFragment = OnlineFragment.newInstance();
            s_DeploymentFragment = DeploymentFragment.newInstance();
        } catch (Exception e) {
            LogHelper.e(TAG, "No Fragment error!!, on initFragment(activity=" + mainActivity + ") error!! ", e);
            return;
        }
        try {
            if (!fragmentTransaction.isEmpty()) {
                LogHelper.w(TAG, "Remove Fragment, on initFragment(activity=" + mainActivity + ")");
                fragmentTransaction.remove(s_OfflineFragment);
                fragmentTransaction.remove(s_OnlineFragment);
                fragmentTransaction.remove(s_DeploymentFragment);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "initFragment(activity=" + mainActivity + ") error!!", e);
        }
        // All three share the R.id.wmdsagent_content container, so later switches only toggle
        // visibility and each fragment keeps its instance; this uses commit, which runs
        // asynchronously, unlike the commitNow in switchFragment.
        try {
            fragmentTransaction.add(R.id.wmdsagent_content, s_OfflineFragment);
            fragmentTransaction.add(R.id.wmdsagent_content, s_OnlineFragment);
            fragmentTransaction.add(R.id.wmdsagent_content, s_DeploymentFragment);
            fragmentTransaction.hide(s_OnlineFragment);
            fragmentTransaction.hide(s_DeploymentFragment);
            fragmentTransaction.show(s_OfflineFragment);
            mainActivity.setMenuItemEnabled(true);
            fragmentTransaction.commit();
        } catch (Exception e) {
            LogHelper.e(TAG, "initFragment(activity=" + mainActivity + ") error!!", e);
        }
    }

    /**
     * Only clears the references and the status; it begins no transaction and removes nothing from
     * the container.
     */
    public static void closeFragment(MainActivity mainActivity) {
        LogHelper.d(TAG, "closeFragment(activity=" + mainActivity + ")");
        s_OfflineFragment = null;
        s_OnlineFragment = null;
        s_DeploymentFragment = null;
        s_FragmentStatus = null;
    }

    public static FragmentStatus getFragmentStatus() {
        return s_FragmentStatus;
    }

    public static void switchFragment(MainActivity mainActivity, FragmentStatus fragmentStatus) {
        if (mainActivity == null) {
            LogHelper.e(TAG, "No activity, on switchFragment(activity=null,fragmentStatus=" + fragmentStatus +")");
            return;
        }
        if (fragmentStatus == null) {
            LogHelper.i(TAG, "Set FragmentStatus to Offline.");
            fragmentStatus = FragmentStatus.Offline;
        }
        FragmentTransaction fragmentTransaction = getFragmentTransaction(mainActivity);
        if (fragmentTransaction == null) {
            LogHelper.e(TAG, "No FragmentTransaction, on switchFragment(activity=" + mainActivity + ",fragmentStatus=" + fragmentStatus +")");
            return;
        }
        try {
            if (s_OfflineFragment == null) {
                LogHelper.e(TAG, "No s_OfflineFragment, on switchFragment(activity=" + mainActivity + ",fragmentStatus=" + fragmentStatus +")");
                return;
            }
            if (s_DeploymentFragment == null) {
                LogHelper.e(TAG, "No s_DeploymentFragment, on switchFragment(activity=" + mainActivity + ",fragmentStatus=" + fragmentStatus +")");
                return;
            }
            if (s_OnlineFragment == null) {
                LogHelper.e(TAG, "No s_OnlineFragment, on switchFragment(activity=" + mainActivity + ",fragmentStatus=" + fragmentStatus +")");
                return;
            }
            // Checks whether the target is already on screen; for example, switching to Online
            // while the online fragment is visible returns without committing or updating
            // s_FragmentStatus.
            boolean bExistence = false;
            switch (fragmentStatus) {
                default:
                    bExistence = s_OfflineFragment.isVisible();
                    break;
                case Online:
                    bExistence = s_OnlineFragment.isVisible();
                    break;
                case Deploying:
                    bExistence = s_DeploymentFragment.isVisible();
                    break;
            }
            if (bExistence)
                return;
            // default sits before Offline, so any status other than Online or Deploying shows the
            // offline fragment and re-enables the menu item; the other two cases disable it.
            switch (fragmentStatus) {
                default:
                case Offline:
                    fragmentTransaction.hide(s_OnlineFragment);
                    fragmentTransaction.hide(s_DeploymentFragment);
                    fragmentTransaction.show(s_OfflineFragment);
                    mainActivity.setMenuItemEnabled(true);
                    break;
                case Online:
                    fragmentTransaction.hide(s_OfflineFragment);
                    fragmentTransaction.hide(s_DeploymentFragment);
                    fragmentTransaction.show(s_OnlineFragment);
                    mainActivity.setMenuItemEnabled(false);
                    break;
                case Deploying:
                    fragmentTransaction.hide(s_OfflineFragment);
                    fragmentTransaction.hide(s_OnlineFragment);
                    fragmentTransaction.show(s_DeploymentFragment);
                    mainActivity.setMenuItemEnabled(false);
                    break;
            }
            // commitNow applies the hide and show synchronously, so isVisible in the next call
            // reflects this switch; the status is stored only after the commit succeeds, since an
            // exception skips the assignment.
            fragmentTransaction.commitNow();

            s_FragmentStatus = fragmentStatus;
        } catch (Exception e) {
            LogHelper.e(TAG, "switchFragment(activity=" + mainActivity + ",fragmentStatus=" + fragmentStatus +") error!!", e);
        }
    }

    /**
     * Compares by identity against the shared status; this and isDeploying both return false while
     * it is null.
     */
    public static boolean isOffline() {
        return s_FragmentStatus == FragmentStatus.Offline;
    }

    public static boolean isDeploying() {
        return s_FragmentStatus == FragmentStatus.Deploying;
    }

    /**
     * Returns null before initFragment or after closeFragment.
     */
    public static DeploymentFragment getDeploymentFragment() {
        return s_DeploymentFragment;
    }

    public static OnlineFragment getOnlineFragment() {
        return s_OnlineFragment;
    }

    /**
     * The transaction is begun only to check that the activity and its fragment manager are
     * usable; it is never committed, and the dialog is built on the activity.
     */
    public static void showAbout(MainActivity mainActivity) {
        if (getFragmentTransaction(mainActivity) == null)
            return;
        AboutDialog aboutDialog = new AboutDialog(mainActivity);
        aboutDialog.show();
    }
}
