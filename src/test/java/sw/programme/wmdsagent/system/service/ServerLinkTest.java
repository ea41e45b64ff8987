package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Jobs 4, 6 and 7: the link with the server. */
public class ServerLinkTest extends AgentTestBase {

    /** Job 4: the server announces itself and the agent connects to the address it gave. */
    @Test
    public void connectsWhenTheServerAnnouncesItself() throws Exception {
        MainActivity main = AppHost.launch();
        // as the server does, it announces itself again until the agent, once listening, connects
        for (int i = 0; i < 20 && main.getFragmentStatus() != FragmentStatus.Online; i++) {
            server.announce();
            AppHost.waitFor(1000, () -> main.getFragmentStatus() == FragmentStatus.Online);
        }
        awaitScreen(main, FragmentStatus.Online);
        assertEquals(server.getPort(), WMDSServerSetting.getInstance().getDeploymentServerPort());
        nextDevice();
    }

    /** Job 6: the Online menu's disconnect closes the link and the screen turns Offline. */
    @Test
    public void disconnectClosesTheLink() throws Exception {
        MainActivity main = launchConnected();

        shadowOf(main).clickMenuItem(R.id.menu_disconnect);
        awaitScreen(main, FragmentStatus.Offline);
        assertNotNull(server.closedLinks.poll(10, TimeUnit.SECONDS));
    }

    /** Job 7: right after connecting, the server receives the device's UID, name and IP. */
    @Test
    public void reportsTheDeviceOnConnect() throws Exception {
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", server.getPort());
        AppHost.launch();
        Map<String, String> device = nextDevice();
        assertEquals("RB0000001", device.get("DeviceUID"));
        assertEquals(WMDSDeviceUID.getInstance().getDeviceUID(), device.get("DeviceUID"));
        assertEquals("RS35", device.get("DeviceName"));
        assertEquals("127.0.0.1", device.get("IPAddress"));
    }
}
