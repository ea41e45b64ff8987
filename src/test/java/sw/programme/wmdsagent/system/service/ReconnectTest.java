/*
 * Covers the ways the agent connects again: the Offline menu's connect with and without a saved
 * server, and the service's checking worker after the server dropped the link. The last test
 * reaches the worker through the service's private field and wakes it from its sleep instead of
 * waiting for it to time out.
 */
package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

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
        // Launched without a saved server, connect has nothing to dial and must open
        // ConnectionActivity instead.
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
        Field field = WMDSAgentService.class.getDeclaredField("mCheckingConnectionWorker");
        field.setAccessible(true);
        // A one-slot array carries the worker out of the lambda, which cannot assign a local.
        CheckingConnectionWorker[] sleeping = new CheckingConnectionWorker[1];
        assertTrue("the service's checking worker sleeps", AppHost.waitFor(10000, () -> {
            try {
                sleeping[0] = (CheckingConnectionWorker) field.get(AppHost.service(WMDSAgentService.class));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            // TIMED_WAITING shows the worker is inside its timed sleep, so the interrupt below
            // lands there and not before the sleep starts.
            return sleeping[0] != null && sleeping[0].getState() == Thread.State.TIMED_WAITING;
        }));
        CheckingConnectionWorker worker = sleeping[0];
        // findSpecial calls Thread's own interrupt non-virtually, so any interrupt override in
        // CheckingConnectionWorker is bypassed; privateLookupIn gives the access that call needs.
        MethodHandles.privateLookupIn(CheckingConnectionWorker.class, MethodHandles.lookup())
                .findSpecial(Thread.class, "interrupt", MethodType.methodType(void.class), CheckingConnectionWorker.class)
                .invoke(worker);

        awaitScreen(main, FragmentStatus.Online);
        nextDevice();
    }
}
