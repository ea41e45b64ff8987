/*
 * Drives deployments end to end: the test server sends a deploy command naming a project and
 * type:path pairs. The agent shows the Deploying screen, unpacks the files under the adc folder of
 * external storage and hands them to the ADC client, which in most tests is the stub that answers
 * on its own. Two tests unregister that stub so that a finish is sent by hand or never arrives.
 * The helpers at the end find the Finish_ID the agent broadcast and answer it.
 */
package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;
import wmdsstub.AdcClient;

/** Job 11: deployment. */
public class DeploymentTest extends AgentTestBase {

    private static Path file(String name, String content) throws Exception {
        // Each file gets its own temporary folder, so two files of one project never clash and the
        // name given is the one the agent sees.
        Path file = Files.createTempDirectory("project").resolve(name);
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void projectIsUnpackedAndHandedToTheAdcClient() throws Exception {
        MainActivity main = launchConnected();
        // Types 4 and 5 both end up under adc/File, as the assertions below check.
        server.command("deploy Demo 4:" + file("app.apk", "apk") + " 5:" + file("data.txt", "data"));

        awaitScreen(main, FragmentStatus.Deploying);
        assertTrue(AppHost.waitFor(10000, () -> text(main, FragmentStatus.Deploying, R.id.text_deployment_task_name).equals("Demo")));
        assertTrue(AppHost.waitFor(30000, () -> main.getString(R.string.deployment_done).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(FragmentStatus.Online, main.getFragmentStatus());

        File adc = new File(Environment.getExternalStorageDirectory(), "adc");
        assertTrue(new String(Files.readAllBytes(new File(adc, "Settings/Description.json").toPath())).contains("Demo"));
        assertEquals("apk", new String(Files.readAllBytes(new File(adc, "File/app.apk").toPath())));
        assertEquals("data", new String(Files.readAllBytes(new File(adc, "File/data.txt").toPath())));
        assertTrue(adcClient.received.stream().anyMatch(action -> action.startsWith("SetSettingAll ")));
        Map<String, String> device;
        // Device reports may arrive before the deployment ends, so reports are taken in turn until
        // one carries SUCCESS, and only that one's status is checked.
        do device = nextDevice(); while (!"SUCCESS".equals(device.get("DeviceStatusMessage")));
        assertEquals("4", device.get("DeviceStatus"));
    }

    @Test
    public void projectWithAFileOfAnotherTypeFails() throws Exception {
        MainActivity main = launchConnected();
        server.command("deploy Bad 1:" + file("os.img", "os"));

        assertTrue(AppHost.waitFor(30000, () -> main.getString(R.string.deployment_failed).equals(ShadowToast.getTextOfLatestToast())));
        awaitScreen(main, FragmentStatus.Online);
        // A type-1 file fails the project before anything is passed on, so the ADC client received
        // no action at all.
        assertTrue(adcClient.received.isEmpty());
    }

    @Test
    public void onlyTheFinishOfTheSetAllSentEndsTheDeployment() throws Exception {
        AppHost.app().unregisterReceiver(adcClient); // the ADC client answers by hand here
        MainActivity main = launchConnected();
        server.command("deploy Demo 5:" + file("data.txt", "data"));
        assertTrue(AppHost.waitFor(30000, () -> finishIdSent() != null));

        // A Finish_ID with one extra letter must not end the deployment: no done toast may show
        // within three seconds.
        finish(finishIdSent() + "x");
        assertTrue(!AppHost.waitFor(3000, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(main.getString(R.string.deployment_done))));
        finish(finishIdSent());
        assertTrue(AppHost.waitFor(10000, () -> main.getString(R.string.deployment_done).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aDeploymentIsCancelledFromItsMenu() throws Exception {
        AppHost.app().unregisterReceiver(adcClient); // the ADC client does not answer
        MainActivity main = launchConnected();
        server.command("deploy Demo 5:" + file("data.txt", "data"));
        awaitScreen(main, FragmentStatus.Deploying);

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(AppHost.waitFor(5000, () -> menu.findItem(R.id.menu_cancel) != null));
        // The cancel item may not be in the toolbar menu yet when the screen changes, so the wait
        // above finds it first; cancelling must leave the screen Offline.
        menu.performIdentifierAction(R.id.menu_cancel, 0);
        awaitScreen(main, FragmentStatus.Offline);
    }

    /** The Finish_ID of the SetSettingAll the agent sent to the ADC client. */
    private static String finishIdSent() {
        // Scans every broadcast the application sent and returns the Finish_ID of the first one
        // with the SetSettingAll action, or null while none has been sent.
        for (Intent intent : shadowOf(AppHost.app()).getBroadcastIntents())
            if ("sw.programme.adcclient.SetSettingAll".equals(intent.getAction())) return intent.getStringExtra("Finish_ID");
        return null;
    }

    private static void finish(String finishId) {
        AdcClient.finish(AppHost.app(), finishId, "SUCCESS");
    }
}
