package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.system.service.core.CheckingConnectionWorker;
import sw.programme.wmdsagent.ui.ConnectionActivity;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Job 5: reconnect. */
public class ReconnectTest extends AgentTestBase {

    @Test
    public void offlineConnectUsesTheSavedServer() throws Exception {
        MainActivity main = launchConnected();
        shadowOf(main).clickMenuItem(R.id.menu_disconnect);
        awaitScreen(main, FragmentStatus.Offline);

        shadowOf(main).clickMenuItem(R.id.menu_connect);
        awaitScreen(main, FragmentStatus.Online);
        nextDevice();
    }

    @Test
    public void offlineConnectWithoutSavedServerOpensTheConnectionScreen() {
        MainActivity main = AppHost.launch();
        shadowOf(main).clickMenuItem(R.id.menu_connect);
        AppHost.step();
        assertTrue(AppHost.top() instanceof ConnectionActivity);
    }

    @Test
    public void checkingConnectionConnectsAgainAfterTheServerDroppedTheLink() throws Throwable {
        MainActivity main = launchConnected();

        server.disconnect();
        awaitScreen(main, FragmentStatus.Offline);
        // the worker's two minutes pass: its sleep ends as Thread.interrupt ends it
        CheckingConnectionWorker worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof CheckingConnectionWorker && thread.isAlive()) worker = (CheckingConnectionWorker) thread;
        assertTrue("the checking worker runs", worker != null);
        MethodHandles.privateLookupIn(CheckingConnectionWorker.class, MethodHandles.lookup())
                .findSpecial(Thread.class, "interrupt", MethodType.methodType(void.class), CheckingConnectionWorker.class)
                .invoke(worker);

        awaitScreen(main, FragmentStatus.Online);
        nextDevice();
    }
}
