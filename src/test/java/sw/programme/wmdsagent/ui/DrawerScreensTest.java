/*
 * Opens each drawer screen from the main screen, without connecting to a server, and checks what
 * it shows and saves: the device info list and its refresh, and the device log with clear, refresh
 * and its 1000-line limit. It also covers the auto-start switch and prompt saved to
 * WMDS/WMDSAgentSetting.json, the about dialog, and exit. The exit test installs a SecurityManager
 * that catches System.exit and records the notifications, the activity and the stopped service at
 * that moment.
 */
package sw.programme.wmdsagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.WMDSNotificationHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.help.log.type.LogDataItem;
import sw.programme.wmdsagent.help.log.type.LogLevel;
import sw.programme.wmdsagent.info.DeviceInfoCacheHelper;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.system.service.WMDSAgentService;
import sw.programme.wmdsagent.ui.data.DeviceLogAdapterData;

/** Jobs 13 to 17: the drawer's device info, device log, device setting, about and exit. */
public class DrawerScreensTest extends AgentTestBase {

    @SuppressWarnings("unchecked")
    private static String row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<String, String> row = (Map<String, String>) adapter.getItem(i);
            if (row.get("Name").equals(name)) return row.get("Value");
        }
        return null;
    }

    /** Job 13, and a value that is missing shows as "Unknown". */
    @Test
    public void deviceInfoListsTheDeviceAndRefreshes() {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_device_info);
        DeviceInfoActivity screen = (DeviceInfoActivity) AppHost.top();
        ListView list = screen.findViewById(R.id.deviceinfo_list);
        assertEquals("RS35", row(list, main.getString(R.string.device_name)));
        assertEquals("127.0.0.1", row(list, main.getString(R.string.ip_address)));
        assertEquals("1.1.43", row(list, main.getString(R.string.agent_version)));
        assertEquals("stand-in", row(list, main.getString(R.string.core_client_version)));
        // No server was saved before launch, so connected reads false, and the deployment IP,
        // which has no value, shows as Unknown.
        assertEquals("false", row(list, main.getString(R.string.connected)));
        assertEquals("Unknown", row(list, main.getString(R.string.deployment_ip)));

        DeviceInfoCacheHelper.saveDeviceCustomName("Shelf 4");
        // The custom name is saved without the list knowing. Only refresh rebuilds the rows,
        // giving the name joined to the model by a hyphen.
        shadowOf(screen).clickMenuItem(R.id.menu_refresh);
        assertEquals("Shelf 4-RS35", row(list, main.getString(R.string.device_name)));
    }

    /** Job 14: the info-level lines since the service started; clear empties the list, refresh shows new lines. */
    @Test
    public void deviceLogShowsClearsAndRefreshes() {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_device_log);
        DeviceLogActivity screen = (DeviceLogActivity) AppHost.top();
        ListView list = screen.findViewById(R.id.devicelog_list);
        assertTrue(list.getAdapter().getCount() > 0);

        shadowOf(screen).clickMenuItem(R.id.menu_clear);
        assertEquals(0, list.getAdapter().getCount());
        // After the clear, one debug line and one info line are logged. Refresh must then list
        // exactly two rows, with the info line's message at index 0.
        LogHelper.d("test", "not info");
        LogHelper.i("test", "a new line");
        shadowOf(screen).clickMenuItem(R.id.menu_refresh);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a new line", ((Map<?, ?>) list.getAdapter().getItem(0)).get("Msg"));
    }

    /** The log keeps at most 1000 lines: the next one starts it anew. */
    @Test
    public void deviceLogStartsAnewPast1000Lines() {
        DeviceLogAdapterData log = DeviceLogAdapterData.getInstance();
        log.clearLog();
        // With 1001 lines, the first 1000 fill the log and the 1001st starts it anew, so the
        // adapter holds 1 row.
        for (int i = 0; i < 1001; i++) log.addLogEvent(new LogDataItem("test", LogLevel.Info, "line " + i, null));
        assertEquals(1, log.getListAdapter(AppHost.app()).getCount());
    }

    /** Job 15: the switch is saved when the screen closes. */
    @Test
    public void autoStartSwitchIsSavedOnClose() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_device_setting);
        Switch autoStart = AppHost.top().findViewById(R.id.switchAutoStart);
        assertTrue(autoStart.isChecked());
        // The click turns the switch off from its checked start. finish() only marks the screen,
        // and step() makes the host stop and destroy it so its saving runs.
        autoStart.performClick();
        AppHost.top().finish();
        AppHost.step();
        assertTrue(storageFile("WMDS/WMDSAgentSetting.json").contains("\"DeviceAutoStart\": false"));
    }

    /** Job 15: with auto-start off, the connection screen asks, and Yes is saved. */
    @Test
    public void connectionScreenAsksToTurnAutoStartOn() throws Exception {
        // Auto-start is turned off before launch so that opening the connection screen raises the
        // question dialog.
        WMDSAgentSetting.getInstance().setDeviceAutoStart(false);
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_server_location);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.auto_start_of_wmds_agent_is_disabled_do_you_want_to_enable_auto_start),
                shadowOf(dialog).getMessage().toString());
        // The file is checked right after the click, with no step, so Yes must write the setting
        // during the click itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(storageFile("WMDS/WMDSAgentSetting.json").contains("\"DeviceAutoStart\": true"));
    }

    /** Job 16. */
    @Test
    public void aboutShowsIconNameAndVersion() {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals("1.1.43", ((TextView) dialog.findViewById(R.id.text_app_ver)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    }

    /** Job 17: the service is stopped, the notification cancelled and the screen finished before the process exits. */
    @Test
    public void exitStopsTheServiceAndTheNotificationFirst() {
        MainActivity main = AppHost.launch();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so that exit has one to cancel; the check at exit expects
        // 0 left.
        WMDSNotificationHelper.notify(main, R.string.started, null);
        List<String> atExit = new ArrayList<>();
        // Every permission check passes, but System.exit records the exit status, the notification
        // count, whether the main screen is finishing and the next stopped service, then throws
        // instead of exiting.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                atExit.add("status " + status);
                atExit.add("notifications " + shadowOf(notifications).getAllNotifications().size());
                atExit.add("finishing " + main.isFinishing());
                atExit.add("stopped " + shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
                // The exception unwinds out of the menu action so the test process keeps running.
                // The finally block removes the manager so it does not outlive this test.
                throw new SecurityException("the test keeps the process");
            }
        });
        try {
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        } finally {
            System.setSecurityManager(null);
        }
        // Every recorded value must already hold when exit is called, which shows the service
        // stop, the notification cancel and the finish all come before exit with status 1.
        assertEquals(Arrays.asList("status 1", "notifications 0", "finishing true",
                "stopped " + WMDSAgentService.class.getName()), atExit);
    }
}
