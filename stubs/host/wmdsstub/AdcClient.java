/*
 * Stand-in for the ADC client, another app on the device (a host program; not rebuilt here). The
 * launcher and the tests install it on the (Robolectric) device as the installed app would be. It takes the
 * agent's actions (sw.programme.adcclient.SetSettingAll, SystemSettings, SetReboot, MaxVolume,
 * GetSystemInfo) and answers each with sw.programme.adcclient.ADCClient_FINISH carrying the same
 * Finish_ID. For SetSettingAll the state is SUCCESS when the Description.json that the agent wrote
 * under <external storage>/adc/Settings is there, and FAIL when it is not; the other actions
 * answer SUCCESS.
 */
package wmdsstub;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdcClient extends BroadcastReceiver {
    public static final String ACTION_PREFIX = "sw.programme.adcclient.";
    public static final String FINISH = ACTION_PREFIX + "ADCClient_FINISH";

    /** The actions received, in order, as "Action Finish_ID". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /** Installs the app's package on the device and registers its receiver. */
    public static AdcClient install(Context context) {
        PackageInfo info = new PackageInfo();
        info.packageName = "sw.application.adcclient";
        info.versionName = "stand-in";
        shadowOf(context.getPackageManager()).installPackage(info);
        AdcClient client = new AdcClient();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"SetSettingAll", "SystemSettings", "SetReboot", "MaxVolume", "GetSystemInfo"})
            filter.addAction(ACTION_PREFIX + action);
        context.getApplicationContext().registerReceiver(client, filter);
        return client;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction().substring(ACTION_PREFIX.length());
        String finishId = intent.getStringExtra("Finish_ID");
        received.add(action + " " + finishId);
        String state = "SUCCESS";
        if (action.equals("SetSettingAll")) {
            File description = new File(Environment.getExternalStorageDirectory(), "adc/Settings/Description.json");
            state = description.isFile() ? "SUCCESS" : "FAIL";
        }
        System.out.println("ADC client: " + action + " (" + finishId + ") -> " + state);
        finish(context, finishId, state);
    }

    /** The ADC client's answer: ADCClient_FINISH with the action's Finish_ID and its state. */
    public static void finish(Context context, String finishId, String state) {
        Intent finish = new Intent(FINISH);
        finish.putExtra("Finish_ID", finishId);
        finish.putExtra("Finish_State", state);
        context.sendBroadcast(finish);
    }
}
