/*
 * Drives the barcode connection screen from the main screen's drawer. It checks that a server
 * label, whether scanned through the scanner's broadcast or typed into the scan field, saves the
 * server and turns the main screen Online. Each test ends by taking the device report the server
 * received, so a connection that sends no report fails the test.
 */
package sw.programme.wmdsagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Job 3: connect by scanning the server label. */
public class BarcodeConnectionActivityTest extends AgentTestBase {

    @Test
    public void scannedLabelConnects() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_server_location_barcode);
        // The label holds the loopback IP and the server's listening port, so the saved port must
        // equal server.getPort().
        scan("##S10127.0.0.1#" + server.getPort() + "^^");

        awaitScreen(main, FragmentStatus.Online);
        assertEquals(server.getPort(), WMDSServerSetting.getInstance().getDeploymentServerPort());
        nextDevice();
    }

    @Test
    public void theScreenTakesLabelsAfterTheUserLeavesAndReturns() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_server_location_barcode);
        // The user goes Home and comes back, so the screen is stopped and restarted; the
        // connection is still marked stopped, and a scan taken after that must still connect.
        AppHost.leaveAndReturn(true);
        assertTrue(WMDSCache.isStoppedConnection());

        scan("##S10127.0.0.1#" + server.getPort() + "^^");
        awaitScreen(main, FragmentStatus.Online);
        nextDevice();
    }

    @Test
    public void typedPartsAreListedUntilTheLabelIsComplete() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_server_location_barcode);
        BarcodeConnectionActivity screen = (BarcodeConnectionActivity) AppHost.top();
        TextView label = screen.findViewById(R.id.txt_barcode_label);
        ListView list = screen.findViewById(R.id.list_scanned_barcode);

        // The first part of a two-part label shows 1/2 and adds one row to the list. A Wi-Fi label
        // leaves the count at 1/2. Only the second part, which carries the port, completes the
        // label and connects to the IP from the first part.
        type(screen, "##S20127.0.0.1#^^");
        assertEquals("1/2", label.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        type(screen, "##W10MyWiFi#2#3#secret123^^"); // a Wi-Fi label is not a server label
        assertEquals("1/2", label.getText().toString());

        type(screen, "##S21" + server.getPort() + "^^");
        awaitScreen(main, FragmentStatus.Online);
        assertEquals("127.0.0.1", WMDSServerSetting.getInstance().getDeploymentServerIP());
        nextDevice();
    }
}
