package sw.programme.wmdsagent.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sw.programme.adc.ADCClientInfo;
import sw.programme.wmdsagent.AgentTestBase;
import sw.programme.wmdsagent.AppHost;
import sw.programme.wmdsagent.MainActivity;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.info.WMDSCache;
import wmdsstub.AdcClient;

/** Job 12: Wi-Fi setting by label. */
public class WiFiSettingActivityTest extends AgentTestBase {

    @Test
    public void scannedLabelWritesTheWiFiProjectForTheAdcClient() throws Exception {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_wifi_setting);
        Activity screen = AppHost.top();
        assertTrue(screen instanceof BarcodeWiFiSettingActivity);
        AppHost.app().unregisterReceiver(adcClient); // the ADC client answers by hand first

        scan("##S10127.0.0.1#4668^^"); // a server label is not a Wi-Fi one
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_barcode_label)).getText().toString());
        scan("##W10MyWiFi#2#3#secret123^^");
        String wifi = storageFile("adc/Settings/WiFi.json");
        assertTrue(wifi, wifi.contains("\"SSID\": \"MyWiFi\"") && wifi.contains("\"SecurityType\": 2")
                && wifi.contains("\"Password\": \"secret123\""));
        assertTrue(storageFile("adc/Settings/WirelessManager.json").contains("\"WiFi\": true"));
        assertTrue(storageFile("adc/Settings/Description.json").contains("\"WiFi\": true"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pgs_adcclinet_running).getVisibility());

        finish(ADCClientInfo.ADCClient_Action_Query + "x"); // another action's finish
        assertFalse(screen.isFinishing());
        finish(ADCClientInfo.ADCClient_Action_Query);
        assertEquals(main.getString(R.string.wifi_setting_is_done), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("secret123")));
    }

    @Test
    public void typedLabelInPartsIsAppliedByTheAdcClient() {
        MainActivity main = AppHost.launch();
        tapDrawer(main, R.id.nav_wifi_setting);
        Activity screen = AppHost.top();
        type(screen, "##W20MyWiFi#2#^^");
        assertEquals("1/2", ((TextView) screen.findViewById(R.id.txt_barcode_label)).getText().toString());
        type(screen, "##W213#secret123^^");
        assertTrue(AppHost.waitFor(5000, () -> main.getString(R.string.wifi_setting_is_done).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(adcClient.received.get(0).startsWith("SetSettingAll " + ADCClientInfo.ADCClient_Action_Query));
    }

    /** The older Wi-Fi screen, started by an explicit intent, does the same job. */
    @Test
    public void olderWiFiScreenDoesTheSameJob() {
        AppHost.launch();
        AppHost.app().startActivity(new Intent(AppHost.app(), BarocdeWiFiSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AppHost.step();
        Activity screen = AppHost.top();
        assertTrue(screen instanceof BarocdeWiFiSettingActivity);
        int receivers = scanReceivers();
        AppHost.leaveAndReturn(true);
        AppHost.leaveAndReturn(false);
        assertTrue(WMDSCache.isStoppedConnection());
        assertEquals(receivers, scanReceivers());
        scan("##W10MyWiFi#2#3#secret123^^");
        assertEquals(screen.getString(R.string.ui_wifi_setting_wifi_setting_is_done), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** How many receivers take the scanner's broadcast. */
    private static int scanReceivers() {
        return shadowOf(AppHost.app()).getReceiversForIntent(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")).size();
    }

    private static void finish(String finishId) {
        AdcClient.finish(AppHost.app(), finishId, "SUCCESS");
        AppHost.step();
    }
}
