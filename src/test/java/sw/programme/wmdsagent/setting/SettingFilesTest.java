/*
 * Checks that settings saved through WMDSServerSetting, WMDSAgentSetting and DeviceInfoCacheHelper
 * are read back after AppHost.newProcess. Each test starts from AppHost.setUpDevice, saves, and
 * then asserts on the singletons fetched again after that call. The cases cover a first save, a
 * zero-byte file already at the server settings path, a saved port of zero, a boolean turned off,
 * and a null name saved over a set one.
 */
package sw.programme.wmdsagent.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.info.DeviceInfoCacheHelper;
import sw.programme.wmdsagent.info.WMDSFileInfo;

/** The saved settings files: WMDSAgent.json, WMDS/WMDSAgentSetting.json, WMDS/WMDSAgentInfo.json. */
@RunWith(RobolectricTestRunner.class)
public class SettingFilesTest {

    @Test
    public void savedServerIsReadOnTheNextStart() {
        AppHost.setUpDevice();
        // Before any save there is no connected info, and the port reads as 4668, the same value
        // that a saved port of zero reads as below.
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
    public void anEmptySettingsFileIsWrittenOver() throws Exception {
        AppHost.setUpDevice();
        File file = new File(WMDSFileInfo.getWMDSServerSettingFilePath());
        file.getParentFile().mkdirs();
        // A zero-byte file stands where the server settings live. The save that follows must
        // replace it, as the port 5000 read after the restart shows.
        Files.write(file.toPath(), new byte[0]);
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", 5000);

        AppHost.newProcess();
        assertEquals(5000, WMDSServerSetting.getInstance().getDeploymentServerPort());
    }

    @Test
    public void aPortOfZeroReadsAsTheDefault() {
        AppHost.setUpDevice();
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", 0);
        AppHost.newProcess();
        assertEquals(4668, WMDSServerSetting.getInstance().getDeploymentServerPort());
        assertEquals("4668", WMDSServerSetting.getInstance().getDeploymentServerPortString());
    }

    @Test
    public void autoStartIsOnUntilSavedOff() {
        AppHost.setUpDevice();
        assertTrue(WMDSAgentSetting.getInstance().isDeviceAutoStart());
        assertTrue(WMDSAgentSetting.getInstance().exists());
        DeviceInfoCacheHelper.saveDeviceAutoStart(false);

        AppHost.newProcess();
        assertFalse(WMDSAgentSetting.getInstance().isDeviceAutoStart());
    }

    @Test
    public void customNameIsReadOnTheNextStart() {
        AppHost.setUpDevice();
        DeviceInfoCacheHelper.saveDeviceCustomName("Shelf 4");
        // Saving null after a name must leave the saved name in place: the name read after the
        // restart is still the first one.
        DeviceInfoCacheHelper.saveDeviceCustomName(null);

        AppHost.newProcess();
        assertEquals("Shelf 4", WMDSAgentInfo.getInstance().getDeviceCustomName());
    }
}
