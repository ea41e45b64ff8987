/*
 * Opens MainActivity through AppHost and checks three things: the first screen, that a recreated
 * main screen does not duplicate its fragments, and the dialog shown after a permission is
 * refused. tearDown ends whatever AppHost started, because its task and service lists are static
 * and would otherwise carry over into the next test.
 */
package sw.programme.wmdsagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.system.service.WMDSAgentService;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Job 1: open the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        AppHost.stopAll();
    }

    @Test
    public void opensToOfflineWithDeviceUidAndStartsService() {
        AppHost.setUpDevice();
        // a device that has been connected before keeps the UID made then
        assertTrue(WMDSDeviceUID.getInstance().updateAndSave(AppHost.app()));
        MainActivity activity = AppHost.launch();

        assertEquals(FragmentStatus.Offline, activity.getFragmentStatus());
        TextView uid = activity.findViewById(R.id.text_device_uid);
        assertTrue(uid.isShown());
        assertEquals(WMDSCache.getDeviceUID().getDeviceUID(), uid.getText().toString());
        assertFalse(uid.getText().toString().isEmpty());
        // The app asked for the service and AppHost's step brought it up during launch, so a null
        // here means it was never started.
        assertNotNull(AppHost.service(WMDSAgentService.class));
    }

    @Test
    public void aRecreatedMainScreenHoldsEachFragmentOnce() {
        AppHost.setUpDevice();
        // The activity is built directly rather than through AppHost.launch, so it stays out of
        // AppHost's task and this test destroys it itself at the end.
        Intent launcher = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager restores the fragments after recreate; if the activity added them
        // again on top of that, the count would exceed three.
        assertEquals(3, controller.get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }

    @Test
    public void deniedPermissionShowsPermissionsDialog() {
        // Unlike the other tests there is no setUpDevice, so no permission is granted beforehand
        // and the launch is expected to ask for them.
        MainActivity activity = AppHost.launch();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[requested.length];
        for (int i = 0; i < results.length; i++)
            results[i] = requested[i].equals(Manifest.permission.READ_PHONE_STATE) ? -1 : 0;
        // The answer is fed back with the request's own code, as the system would send it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, requested, results);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.permissions_allow), shadowOf(dialog).getMessage().toString());
    }
}
