package sw.programme.wmdsagent.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.programme.wmdsagent.AppHost;

/** The saved server setting (WMDSAgent.json). */
@RunWith(RobolectricTestRunner.class)
public class WMDSServerSettingTest {

    @Test
    public void savedServerIsReadOnTheNextStart() {
        AppHost.setUpDevice();
        assertFalse(WMDSServerSetting.getInstance().checkConnectedInfo());
        assertEquals(4668, WMDSServerSetting.getInstance().getDeploymentServerPort());
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", 5000);

        AppHost.newProcess();
        WMDSServerSetting setting = WMDSServerSetting.getInstance();
        assertEquals("127.0.0.1", setting.getDeploymentServerIP());
        assertEquals(5000, setting.getDeploymentServerPort());
        assertTrue(setting.checkConnectedInfo());
    }

    @Test
    public void aPortOfZeroReadsAsTheDefault() {
        AppHost.setUpDevice();
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", 0);
        AppHost.newProcess();
        assertEquals(4668, WMDSServerSetting.getInstance().getDeploymentServerPort());
        assertEquals("4668", WMDSServerSetting.getInstance().getDeploymentServerPortString());
    }
}
