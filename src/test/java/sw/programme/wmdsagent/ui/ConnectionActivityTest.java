/*
 * Types a server into the connection screen reached from the drawer, first with input the screen
 * must refuse, then with the listening server. It then checks the Online screen, the toast, the
 * shown IP and date, the address saved in WMDSAgent.json on external storage, and the device
 * report the server receives.
 */
package sw.programme.wmdsagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Job 2: connect by typing the server. */
public class ConnectionActivityTest extends AgentTestBase {

    @Test
    public void typedServerIsSavedAndConnects() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_server_location);
        ConnectionActivity screen = (ConnectionActivity) AppHost.top();
        EditText ip = screen.findViewById(R.id.edit_input_deployment_server_ip);
        EditText port = screen.findViewById(R.id.edit_input_deployment_server_port);
        Button connect = screen.findViewById(R.id.button_connect_to_server);

        // an empty IP, then a port that is no number, are refused and the fields stay usable
        port.setText(String.valueOf(server.getPort()));
        // The first click has no IP, and the second has a port that does not parse; after both,
        // the screen must not be finishing.
        connect.performClick();
        ip.setText("127.0.0.1");
        port.setText("port");
        connect.performClick();
        assertTrue(ip.isEnabled() && port.isEnabled() && connect.isEnabled());
        assertFalse(screen.isFinishing());

        port.setText(String.valueOf(server.getPort()));
        connect.performClick();
        awaitScreen(main, FragmentStatus.Online);
        // The toast is polled with waitFor rather than checked once, so a toast shown in a later
        // step of the host still passes.
        assertTrue(AppHost.waitFor(5000, () -> main.getString(R.string.the_device_is_connected_to_the_server)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("127.0.0.1", text(main, FragmentStatus.Online, R.id.text_connected_ip));
        // The date is only required to differ from "No value"; its format is not checked.
        assertNotEquals("No value", text(main, FragmentStatus.Online, R.id.text_connected_date));
        String saved = storageFile("WMDSAgent.json");
        // The saved JSON is matched as plain text, with a space after each colon and the port
        // unquoted; on failure the assert message shows the whole file.
        assertTrue(saved, saved.contains("\"DeploymentServerIP\": \"127.0.0.1\"")
                && saved.contains("\"DeploymentServerPort\": " + server.getPort()));
        nextDevice();
    }
}
