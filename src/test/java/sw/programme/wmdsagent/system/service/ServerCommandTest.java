package sw.programme.wmdsagent.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sw.programme.adc.ADCClientInfo;
import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.ui.dialog.RingtonePlay;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/** Jobs 8, 9 and 10: the server's message, rename and auto-start commands. */
public class ServerCommandTest extends AgentTestBase {

    private static RingtonePlay ringtone() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof RingtonePlay && thread.isAlive()) return (RingtonePlay) thread;
        return null;
    }

    /** Job 8: the message shows over the app and beeps until OK is pressed. */
    @Test
    public void messageShowsAndBeepsUntilOk() throws Exception {
        launchConnected();
        server.command("message 1 1 Please return the device");
        assertTrue(AppHost.waitFor(15000, () -> ShadowDialog.getLatestDialog() != null && ringtone() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please return the device", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());

        RingtonePlay ringtone = ringtone();
        Thread.sleep(4000); // past its one beep, it keeps going until OK
        assertTrue(ringtone.isAlive());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.step();
        ringtone.join(5000);
        assertFalse(dialog.isShowing());
        assertFalse(ringtone.isAlive());
    }

    /** Job 8: type 2 asks the ADC client to reboot; 3 and 4 turn adb over Wi-Fi on and off. */
    @Test
    public void messageTypesRebootAndAdbOverWiFi() throws Exception {
        launchConnected();
        server.command("message 2 0 reboot");
        assertTrue(AppHost.waitFor(15000, () -> adcClient.received.stream().anyMatch(a -> a.startsWith("SetReboot "))));
        Thread.sleep(2000); // the server sends one command at a time
        server.command("message 3 0 on");
        assertTrue(AppHost.waitFor(15000, () -> adbOverWiFi() == 1));
        Thread.sleep(2000);
        server.command("message 4 0 off");
        assertTrue(AppHost.waitFor(15000, () -> adbOverWiFi() == 0));
    }

    /** Job 8: the answer to adb over Wi-Fi is reported to the server while the screens go on. */
    @Test
    public void adbOverWiFiAnswerIsReportedWithoutHoldingUpTheScreens() throws Exception {
        launchConnected();
        server.command("message 3 0 on");
        assertTrue(AppHost.waitFor(15000, () -> adbOverWiFi() == 1));
        server.devices.clear();
        long start = System.currentTimeMillis();
        AppHost.app().sendBroadcast(new Intent(ADCClientInfo.RemoteDesktop_Action_Response)
                .putExtra(ADCClientInfo.RemoteDesktop_Extra_Data_Status, 1));
        AppHost.step();
        assertTrue(System.currentTimeMillis() - start < 2000);
        nextDevice();
    }

    private static int adbOverWiFi() {
        int enable = -1;
        for (Intent intent : shadowOf(AppHost.app()).getBroadcastIntents())
            if ("com.cipherlab.adboverwifi.enable".equals(intent.getAction())) enable = intent.getIntExtra("Enable", -1);
        return enable;
    }

    /** Job 9: the new name is saved and shown on the main screen. */
    @Test
    public void renameIsSavedAndShown() throws Exception {
        MainActivity main = launchConnected();
        server.command("rename Shelf 4");
        assertTrue(AppHost.waitFor(15000, () -> text(main, FragmentStatus.Online, R.id.text_device_display_name).equals("Shelf 4-RS35")));
        assertTrue(storageFile("WMDS/WMDSAgentInfo.json").contains("\"DeviceCustomName\": \"Shelf 4\""));
    }

    /** Job 10: the auto-start setting is saved. */
    @Test
    public void autoStartSettingIsSaved() throws Exception {
        launchConnected();
        server.command("autostart off");
        assertTrue(AppHost.waitFor(15000, () -> {
            try {
                return storageFile("WMDS/WMDSAgentSetting.json").contains("\"DeviceAutoStart\": false");
            } catch (Exception ex) {
                return false;
            }
        }));
    }
}
