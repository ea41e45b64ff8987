package sw.programme.wmdsagent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests and the launcher: allows the permissions as a user would,
 * launches MainActivity from the manifest's launcher intent, and runs the services the app starts
 * (Robolectric records startService without running it).
 */
public final class AppHost {
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new LinkedHashMap<>();
    private static int startId = 0;

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's part: a serial number, a Wi-Fi link with this machine's loopback address, and
     * the runtime and overlay permissions allowed as a user allowing them would.
     */
    public static void setUpDevice() {
        ShadowSystemProperties.override("ro.serialno", "RB0000001");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("HostWiFi");
        shadowOf(wifiInfo).setMacAddress("02:00:00:00:00:01");
        try {
            shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Launches MainActivity with the launcher intent the manifest declares, then runs the started services. */
    public static ActivityController<MainActivity> launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        runStartedServices();
        return controller;
    }

    /** Creates each service the app asked for (once) and hands it every start request. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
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
        for (Map.Entry<String, ServiceController<? extends Service>> entry : SERVICES.entrySet()) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                SERVICES.remove(entry.getKey()).destroy();
                break;
            }
        }
        Intent stopped;
        while ((stopped = shadowOf(app()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = SERVICES.remove(stopped.getComponent().getClassName());
            if (controller != null) controller.destroy();
        }
    }

    public static Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = SERVICES.get(cls.getName());
        return controller == null ? null : controller.get();
    }

    /** Idles the main looper and runs started services until the condition holds or the time is up. */
    public static boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                return false;
            }
        }
    }

    /** Stops every running service, as the system does when the process ends. */
    public static void stopAll() {
        for (ServiceController<? extends Service> controller : SERVICES.values()) controller.destroy();
        SERVICES.clear();
    }
}
