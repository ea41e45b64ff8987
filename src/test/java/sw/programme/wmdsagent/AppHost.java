package sw.programme.wmdsagent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.setting.WMDSAgentInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.trans.data.TransDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests and the launcher: the device (serial number, Wi-Fi link),
 * the user allowing the permissions, and the system starting the launcher activity, the
 * activities and services the app starts (Robolectric records them without running them) and
 * finishing what the app finishes.
 */
public final class AppHost {
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new LinkedHashMap<>();
    /** The app's task, bottom first; the last one is on top. */
    private static final List<ActivityController<? extends Activity>> TASK = new ArrayList<>();
    private static int startId = 0;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's part: a serial number, a model, a notification sound, a Wi-Fi link with this machine's loopback address, and
     * the runtime and overlay permissions allowed as a user allowing them would.
     */
    public static void setUpDevice() {
        newProcess();
        ShadowSystemProperties.override("ro.serialno", "RB0000001");
        ShadowBuild.setModel("RS35");
        // its notification sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HostWiFi");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app().getPackageName(), true);
    }

    /** The app's process starts: its settings are read again from the (new) device's storage. */
    public static void newProcess() {
        try {
            for (Class<?> setting : new Class<?>[]{WMDSServerSetting.class, WMDSAgentSetting.class,
                    WMDSAgentInfo.class, WMDSDeviceUID.class}) {
                Field instance = setting.getDeclaredField("_instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field device = DeviceInfoCache.class.getDeclaredField("_TransDevice");
            device.setAccessible(true);
            device.set(null, new TransDevice());
            // a command the last test's link was taking when it ended does not hold up the reports
            DeploymentCache.setReceivingCmd(false);
            DeploymentCache.setReceivingTask(false);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Launches MainActivity with the launcher intent the manifest declares. */
    public static MainActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        TASK.add(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        step();
        return (MainActivity) top();
    }

    /** The activity on top of the app's task, or null. */
    public static Activity top() {
        return TASK.isEmpty() ? null : TASK.get(TASK.size() - 1).get();
    }

    /** One turn of the system: the main looper's work, then the services and activities the app started or ended. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        runStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            step();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                return false;
            }
        }
    }

    /** Creates each service the app asked for (once), hands it every start request, and destroys stopped ones. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = SERVICES.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException(ex);
                }
                SERVICES.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = SERVICES.remove(intent.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app().getPackageName())) {
                System.out.println("[host] no screen on this device for " + intent);
                continue;
            }
            ActivityController<? extends Activity> below = TASK.isEmpty() ? null : TASK.get(TASK.size() - 1);
            if (below != null && !below.get().isFinishing()) below.pause();
            try {
                TASK.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(component.getClassName()), intent).setup());
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(ex);
            }
            if (below != null && !below.get().isFinishing()) below.stop();
        }
        boolean topFinished = false;
        for (int i = TASK.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = TASK.get(i);
            if (!controller.get().isFinishing() || controller.get().isDestroyed()) continue;
            boolean onTop = i == TASK.size() - 1;
            if (onTop) controller.pause();
            controller.stop().destroy();
            TASK.remove(i);
            topFinished |= onTop;
        }
        if (topFinished && !TASK.isEmpty()) TASK.get(TASK.size() - 1).restart().resume(); // restart() also starts it
    }

    /** The user leaves the top screen and returns to it: by the Home key (stopped), or past a dialog in front (only paused). */
    public static void leaveAndReturn(boolean stopped) {
        ActivityController<? extends Activity> top = TASK.get(TASK.size() - 1);
        top.pause();
        if (stopped) top.stop().restart();
        top.resume();
        step();
    }

    public static Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = SERVICES.get(cls.getName());
        return controller == null ? null : controller.get();
    }

    /** Ends the app's activities and services, as the system does when the process ends. */
    public static void stopAll() {
        for (int i = TASK.size() - 1; i >= 0; i--) {
            Activity activity = TASK.get(i).get();
            if (!activity.isDestroyed()) {
                if (i == TASK.size() - 1) TASK.get(i).pause();
                TASK.get(i).stop().destroy();
            }
        }
        TASK.clear();
        for (ServiceController<? extends Service> controller : SERVICES.values()) controller.destroy();
        SERVICES.clear();
    }
}
