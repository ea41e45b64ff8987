/*
 * Checks three platform hooks of the agent: the boot receiver, the managed configuration read
 * through RestrictionsManager, and the status notification. Each test uses Robolectric shadows to
 * send or record broadcasts, started services, started activities and notifications. The link
 * tests also wait on the test server's device report.
 */
package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Jobs 18, 19 and 20: start at boot, managed configuration and notifications. */
public class SystemJobsTest extends AgentTestBase {

    /** Job 18: the receiver the manifest declares starts the service only while auto-start is on. */
    @Test
    public void bootStartsTheServiceWhenAutoStartIsOn() {
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast to the receiver before the started
        // services are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService takes the start off the shadow's list, so the later null check
        // sees only starts made after the restart.
        assertEquals(WMDSAgentService.class.getName(), shadowOf(AppHost.app()).getNextStartedService().getComponent().getClassName());

        WMDSAgentSetting.getInstance().setDeviceAutoStart(false);
        WMDSAgentSetting.getInstance().save();
        // Auto-start is saved off before the restart, so the next boot reads it from the file.
        AppHost.newProcess();
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }

    /** Job 19: the server the device owner set in the app's restrictions is the one connected to. */
    @Test
    public void managedServerIsConnectedTo() throws Exception {
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("settings_enabled", true);
        restrictions.putString("deployment_server_ip", "127.0.0.1");
        restrictions.putInt("deployment_server_port", server.getPort());
        // The restrictions are set before launch, so the agent finds this server at start, and the
        // saved port then equals the test server's.
        shadowOf((RestrictionsManager) AppHost.app().getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(restrictions);

        MainActivity main = AppHost.launch();
        awaitScreen(main, FragmentStatus.Online);
        assertEquals(server.getPort(), WMDSServerSetting.getInstance().getDeploymentServerPort());
        nextDevice();
    }

    /** Job 20: the notification follows the link's state and opens the main screen. */
    @Test
    public void notificationShowsTheStateAndOpensTheApp() throws Exception {
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", server.getPort());
        MainActivity main = AppHost.launch();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The text moves from the connected string to the not-connected one as the link goes down.
        // text returns null until the notification is posted, and equals then just gives false.
        assertTrue(AppHost.waitFor(20000, () -> main.getString(R.string.the_device_is_connected_to_the_server).equals(text(manager))));
        nextDevice();

        server.disconnect();
        assertTrue(AppHost.waitFor(20000, () -> main.getString(R.string.the_device_is_not_connected_to_the_server).equals(text(manager))));

        Notification notification = shadowOf(manager).getNotification(181131);
        // Sending the notification's content intent must start MainActivity.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(NotificationManager manager) {
        Notification notification = shadowOf(manager).getNotification(181131);
        // Returns null when no notification with that id has been posted yet, which lets the waits
        // above poll before the service shows it.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TEXT);
    }
}
