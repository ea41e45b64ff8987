/*
 * Keeps the device CPU and Wi-Fi awake on a background thread by holding a partial wake lock and a
 * high-performance Wi-Fi lock for as long as the thread loops. One instance is kept in _Instance:
 * startWorker creates and starts it only when none exists, and stopWorker calls interrupt, which,
 * while the loop runs, clears the Running flag so both the outer loop in onStart and the waiting
 * loop in sleepWorker end. onStart renews both locks about every six seconds and releases them
 * once Running is false. A stop that comes before onStart begins looping is carried by the
 * thread's interrupt flag and read when Running is first set.
 */
package sw.programme.wmdsagent.help;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import sw.programme.device.help.SystemServiceHelper;
import sw.programme.help.Stopwatch;
import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.WMDSInfo;

public class WakeLockThread extends Thread {

    private static final String TAG = "WakeLockThread";

    /**
     * Holds the active worker; set by startWorker and cleared by stopWorker, or by interrupt while
     * the loop runs, so a later startWorker can create a fresh thread.
     */
    public static WakeLockThread _Instance = null;

    private Context mContext = null;
    private Handler mThreadHandler = null;

    /**
     * True only while onStart's loop is active; volatile because the thread calling interrupt
     * writes it while this worker thread reads it.
     */
    private volatile boolean Running = false;

    /**
     * A second call while an instance exists does nothing, so the context and handler of the first
     * call stay in use.
     */
    public static void startWorker(Context context, Handler threadHandler) {
        try {
            LogHelper.i(TAG, "Start WakeLockThread");
            if (_Instance == null) {
                LogHelper.d(TAG, "Create WakeLockThread");
                _Instance = new WakeLockThread(context, threadHandler);
                _Instance.start();//run -> sleepWorker
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "startWorker(context=" + context + ",threadHandler=" + threadHandler + ")" , ex);
        }
    }

    public static void stopWorker() {
        try {
            LogHelper.i(TAG, "Stop WakeLockThread");
            if (_Instance == null) {
                LogHelper.d(TAG, "The WakeLockThread[null] was stopped");
                return;
            }
            // The field is cleared here as well, because interrupt() only clears it once Running
            // is true; before that the stop is kept in the thread's interrupt flag.
            _Instance.interrupt();
            _Instance = null;
        } catch (Exception ex) {
            LogHelper.e(TAG, "stopWorker()" , ex);
        }
    }

    public WakeLockThread(Context context, Handler threadHandler) {
        super("WakeLockThread");
        try {
            mContext = context;
            mThreadHandler = threadHandler;
        } catch (Exception ex) {
            LogHelper.e(TAG, "WakeLockThread(threadHandler=" + threadHandler + ")" , ex);
        }
    }

    @Override
    public void run() {
        try {
            LogHelper.d(TAG, "run()");
            // Running is set only inside onStart, so this guards against a direct second call of
            // run() while the loop is active.
            if (Running) {
                LogHelper.w(TAG, "Can not run WakeLockThread again!!");
                return;
            }
            // The thread was created with only a name, so Thread.run has no Runnable to call and
            // returns at once; the work happens in onStart.
            super.run();
            onStart();
        } catch (Exception ex) {
            LogHelper.e(TAG, "run()" , ex);
        }
    }

    @Override
    public void interrupt() {
        try {
            LogHelper.d(TAG, "interrupt()");
            // Before onStart sets Running, or after its loop has ended, this only sets the thread's
            // interrupt flag, which onStart reads before its loop.
            if (!Running) {
                LogHelper.d(TAG, "Stop interrupt!!");
                super.interrupt();
                return;
            }
            // Clearing the instance first lets startWorker create a new worker even while this one
            // is still releasing its locks.
            _Instance = null;
            LogHelper.d(TAG, "Stop WakeLockThread");
            onClose();
            if (mThreadHandler != null) {
                // Drops any callbacks for this thread queued on the handler, then the reference to
                // the handler, so the handler is not used after the stop.
                mThreadHandler.removeCallbacks(this);
                mThreadHandler = null;
            }
            super.interrupt();
        } catch (Exception ex) {
            LogHelper.e(TAG, "interrupt()" , ex);
        }
    }

    private void onStart() {
        // 600 * 1000 = 600,000 ms: each acquire holds the wake lock for at most ten minutes, far
        // longer than the roughly six-second pass in sleepWorker, so the lock is renewed long
        // before it lapses.
        long interval = 600 * 1000;
        LogHelper.d(TAG, "BroadcastClient started");

        WakeLock wakeLock = getWakeLock();//Android lock CPU work
        if (wakeLock == null) {
            LogHelper.d(TAG, "No wakeLock is on onStart()");
            // Without this lock there is nothing to hold; Running is still false here, so
            // interrupt only sets the interrupt flag before returning.
            interrupt();
            return;
        }

        WifiLock wifiLock = getWiFiLock();//Android lock WiFi work
        if (wifiLock == null) {
            LogHelper.d(TAG, "No wifiLock is on onStart()");
            interrupt();
            return;
        }

        // Both locks are renewed on every pass, so a single release must free them
        wakeLock.setReferenceCounted(false);
        wifiLock.setReferenceCounted(false);

        // A stop that arrived earlier left the interrupt flag set, so Running becomes false, the
        // loop body never runs and control goes straight to the release steps.
        Running = !isInterrupted();

        LogHelper.d(TAG, "Loop wakeLock.acquire()");
        while (Running) {
            try {
                wakeLock.acquire(interval);//timeout 10 minutes = 600,000 ms
            } catch (Exception ex) {
                LogHelper.e(TAG, "wakeLock.acquire() error!!" , ex);
            }

            try {
                wifiLock.acquire();//wifiLock.release()
            } catch (Exception ex) {
                LogHelper.e(TAG, "wifiLock.acquire() error!!" , ex);
            }

            sleepWorker();
        }

        try {
            wakeLock.release();
            LogHelper.d(TAG, "wakeLock.release()");
        } catch (Exception ex) {
            LogHelper.e(TAG, "wakeLock.release() error!!" , ex);
        }
        try {
            wifiLock.release();
            LogHelper.d(TAG, "wifiLock.release()");
            // Running is already false here, so this call only sets the interrupt flag.
            interrupt();
        } catch (Exception ex) {
            LogHelper.e(TAG, "wifiLock.release() error!!" , ex);
        }

        LogHelper.d(TAG, "BroadcastClient ended");
    }

    private void onClose() {
        try {
            LogHelper.d(TAG, "onClose()");
            Running = false;
        } catch(Exception ex) {
            LogHelper.e(TAG, "onClose()" , ex);
        }
    }


    private WakeLock getWakeLock() {
        try {
            if (mContext == null) {
                LogHelper.d(TAG, "No context is on getWakeLock()");
                return null;
            }
            PowerManager powerManager = SystemServiceHelper.getPowerManager(mContext);
            if (powerManager == null) {
                LogHelper.d(TAG, "No powerManager is on getWakeLock()");
                return null;
            }
            String tag = "WMDSAgent:WakelockTag";
            WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            return wakeLock;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWakeLock()" , ex);
        }
        return null;
    }

    private WifiLock getWiFiLock() {
        try {
            if (mContext == null) {
                LogHelper.d(TAG, "No context is on getWiFiLock()");
                return null;
            }
            WifiManager wifiManager = SystemServiceHelper.getWifiManager(mContext);
            if (wifiManager == null) {
                LogHelper.d(TAG, "No wifiManager is on getWiFiLock()");
                return null;
            }
            String tag = "MyWifiLock";
            WifiLock wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, tag);
            return wifiLock;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWiFiLock()" , ex);
        }
        return null;
    }

    /**
     * Waits out one pass of about six seconds in 10 ms steps, roughly 600 sleeps, and ends early
     * once Running turns false.
     */
    private void sleepWorker() {
        Stopwatch stopwatch;
        try {
            stopwatch = new Stopwatch();
            stopwatch.start();
        } catch (Exception ex) {
            LogHelper.e(TAG, "new Stopwatch" , ex);
            return;
        }

        long interval = 6 * 1000;
        long flag_default_sleep_time = (long)WMDSInfo.flag_default_thread_sleep;

        while (Running) {
            try {
                if (stopwatch.getElapsedMilliseconds() < interval) {
                    // Thread.interrupted() also clears the interrupt flag, so an interrupt seen
                    // here skips only one sleep and is not seen again by later steps.
                    if (!Thread.interrupted()) {
                        LogHelper.d(TAG, "sleepWorker0(" + flag_default_sleep_time + ")");
                        Thread.sleep(flag_default_sleep_time);
                    }
                } else {
                    break;
                }
            } catch (InterruptedException ex) {
                LogHelper.d(TAG, "sleepWorker1(" + flag_default_sleep_time + ")" , ex);
            } catch (IllegalArgumentException ex) {
                LogHelper.e(TAG, "sleepWorker2(" + flag_default_sleep_time + ")" , ex);
            } catch (Exception ex) {
                LogHelper.e(TAG, "sleepWorker3(" + flag_default_sleep_time + ")" , ex);
            }
        }

        try {
            if (!Running) {
                LogHelper.d(TAG, "Stop[Running==false]");
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "sleepWorker(interval=" + interval + ")" , ex);
        }
    }

}
