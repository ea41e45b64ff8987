package sw.programme.wmdsagent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;
import wmdsstub.AdcClient;
import wmdsstub.WMDSServer;

/** A device with the ADC client installed and the stand-in server listening on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AgentTestBase {
    protected WMDSServer server;
    protected AdcClient adcClient;

    @Before
    public void startHost() throws Exception {
        AppHost.setUpDevice();
        adcClient = AdcClient.install(AppHost.app());
        server = new WMDSServer(0);
        server.start();
    }

    @After
    public void stopHost() throws Exception {
        AppHost.stopAll();
        server.stop();
    }

    protected static void tapDrawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        AppHost.step();
    }

    protected static void awaitScreen(MainActivity main, FragmentStatus status) {
        assertTrue("screen " + status, AppHost.waitFor(20000, () -> main.getFragmentStatus() == status));
    }

    /** The text of a view of the fragment on the main screen. */
    protected static String text(MainActivity main, FragmentStatus fragment, int id) {
        androidx.fragment.app.Fragment shown = fragment == FragmentStatus.Online ? main.getOnlineFragment()
                : fragment == FragmentStatus.Deploying ? main.getDeploymentFragment()
                : main.getSupportFragmentManager().getFragments().get(0);
        return ((TextView) shown.getView().findViewById(id)).getText().toString();
    }

    /** Saves the stand-in as the server, launches the app and waits for it to connect and report. */
    protected MainActivity launchConnected() throws Exception {
        WMDSServerSetting.getInstance().saveDeploymentServerInfo("127.0.0.1", server.getPort());
        MainActivity main = AppHost.launch();
        awaitScreen(main, FragmentStatus.Online);
        nextDevice();
        return main;
    }

    /** The next TransDevice the server received. */
    protected Map<String, String> nextDevice() throws InterruptedException {
        Map<String, String> device = server.devices.poll(20, TimeUnit.SECONDS);
        assertTrue("the server received a TransDevice", device != null);
        return device;
    }

    /** The scanner reads a label: its broadcast to the app. */
    protected static void scan(String label) {
        Intent scan = new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
        scan.putExtra("Decoder_Data", label);
        AppHost.app().sendBroadcast(scan);
        AppHost.step();
    }

    /** The user types a label into the screen's scan field and presses Enter. */
    protected static void type(Activity screen, String label) {
        EditText edit = screen.findViewById(R.id.edit_scan_barcode);
        edit.setText(label);
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.step();
    }

    protected static String storageFile(String path) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), path).toPath()),
                StandardCharsets.UTF_8);
    }
}
