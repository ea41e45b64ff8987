package sw.programme.wmdsagent.system.service.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import sw.programme.device.help.SystemServiceHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * [WMDS]Wake Lock Thread
 *
 */
public class WakeLockThread extends Thread {

    /**
     * Thread that keeps the CPU and the Wi-Fi radio awake until it is interrupted.
     */
    private static final String TAG = "WMDSAgent/WakeLockThread";

    /** 실행 여부 */
    private volatile boolean mRunning = false;
    /** Application Context */
    private Context     mContext;

    /**
     * 생성자
     *
     * @param context Context
     */
    public WakeLockThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /** {@inheritDoc} */
    public void run() {
        try {
            LogHelper.d(TAG, "run()");
            // A second call to run() while the loop is active returns at once.
            if (mRunning) {
                LogHelper.w(TAG, "Can not run WakeLockThread again!!");
                return;
            }

            // Thread.run() does nothing here because no Runnable was given. mRunning must be true
            // before onStart() enters its loop; a stop that came before it leaves it false.
            super.run();
            mRunning = !isInterrupted();
            onStart();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "run() error!!", ex);
        }
    }

    /** {@inheritDoc} */
    public void interrupt() {
        // While running, interrupt() clears mRunning, which ends the loop in onStart(), and then
        // wakes the thread from its sleep. Before that, the stop is kept in the interrupt flag.
        if (!mRunning) {
            LogHelper.d(TAG, "Stop interrupt!!");
            super.interrupt();
            return;
        }

        try {
            LogHelper.d(TAG, "interrupt()");
            onClose();
            super.interrupt();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "interrupt() error!!", ex);
        }
    }

    /** onStart() */
    private void onStart() {
        LogHelper.d(TAG, "Started");
        // Wake-Lock 획득
        PowerManager.WakeLock wakeLock = getWakeLock();
        if (wakeLock == null) {
            LogHelper.d(TAG, "No wakeLock is on onStart()");
            interrupt();
            return;
        }

        // Wi-Fi Lock 획득
        WifiManager.WifiLock wifiLock = getWiFiLock();
        if (wifiLock == null) {
            LogHelper.d(TAG, "No wifiLock is on onStart()");
            interrupt();
            return;
        }

        // The wake lock is renewed every minute, so a single release must free it
        wakeLock.setReferenceCounted(false);

        LogHelper.d(TAG, "Loop wakeLock.acquire()");
        while(mRunning) {
            try {
                // The timed acquire is renewed every minute. If renewals stop without a release,
                // the lock lapses on its own after 10 minutes.
                wakeLock.acquire(10*60*1000L /*10 minutes*/);
            }
            catch (Exception ex) {
                LogHelper.e(TAG, "wakeLock.acquire() error!!", ex);
            }
            try {
                // Wi-Fi Lock은 참조 계수 방식이므로 한 번만 획득한다.
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            }
            catch (Exception ex) {
                LogHelper.e(TAG, "wifiLock.acquire() error!!", ex);
            }
            // interrupt를 위해 Delay 한다.
            sleepWorker();
        }

        try {
            // Reached only after interrupt() has cleared mRunning and the loop has ended.
            wakeLock.release();
            LogHelper.d(TAG, "WakeLock Release");
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "wakeLock.release() error!!", ex);
        }

        try {
            wifiLock.release();
            LogHelper.d(TAG, "WIFILock Release");
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "wifiLock.release() error!!", ex);
        }

        // 정상 종료
        interrupt();
    }

    /** onClose() */
    private void onClose() {
        LogHelper.d(TAG, "Closed");
        mRunning = false;
    }

    /**
     * Wake Lock을 획득한다.
     *
     * @return Wake Lock instance
     */
    private PowerManager.WakeLock getWakeLock() {
        if (mContext == null) {
            LogHelper.d(TAG, "No context is on getWakeLock()");
            return null;
        }

        try {
            PowerManager powerManager = SystemServiceHelper.getPowerManager(mContext);
            if (powerManager == null) {
                LogHelper.d(TAG, "No powerManager is on getWakeLock()");
                return null;
            }

            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may still turn off.
            return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WMDSAgent:WakelockTag");
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getWakeLock() error!!", ex);
        }
        return null;
    }

    /**
     * Wi-Fi Lock을 획득한다.
     *
     * @return Wi-Fi Lock instance
     */
    private WifiManager.WifiLock getWiFiLock() {
        if (mContext == null) {
            LogHelper.d(TAG, "No context is on getWiFiLock()");
            return null;
        }

        try {
            WifiManager wifiManager = SystemServiceHelper.getWifiManager(mContext);
            if (wifiManager == null) {
                LogHelper.d(TAG, "No wifiManager is on getWiFiLock()");
                return null;
            }

            // High-performance mode keeps the Wi-Fi radio active and out of power-save while the
            // lock is held.
            return wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getWiFiLock() error!!", ex);
        }
        return null;
    }

    /**
     * Worker를 sleep 한다.
     */
    private void sleepWorker() {
        // The one-minute interval must stay below the 10-minute wake-lock timeout, or the lock
        // would lapse between renewals.
        ThreadHelper.sleep(TAG, 60*1000);
    }
}
