/*
 * Keeps the CPU and Wi-Fi awake on a background thread by holding a partial wake lock and a full
 * Wi-Fi lock, re-acquiring both every six seconds until stopped. startWorker creates and starts a
 * thread only when _Instance is null, and stopWorker interrupts it and clears that reference. The
 * overridden interrupt doubles as the stop request. Once the loop is running, interrupt clears
 * Running through onClose, so the loop and sleepWorker exit and onStart releases both locks.
 * Before Running is set, a stop is carried only by the thread's interrupt flag.
 */
package sw.programme.wmdsagent.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import sw.programme.device.help.SystemServiceHelper;
import sw.programme.help.Stopwatch;
import sw.programme.help.file.log.LogHelper;

public class WakeLockThread extends Thread
{
    /**
     * startWorker uses this reference to avoid starting a second thread; both stopWorker and
     * interrupt set it to null.
     */
    public static WakeLockThread _Instance;
    private final static String TAG = "WakeLockThread";
    private Context mContext = null;
    /**
     * Volatile because interrupt, usually called from another thread, clears it while the worker
     * thread loops on it.
     */
    private volatile boolean Running = false;
    private Handler mThreadHandler = null;


    public static void startWorker(Context context, Handler threadHandler) {
        try {
            LogHelper.i(TAG, "Start WakeLockThread");

            if (_Instance == null) {
                LogHelper.d(TAG, "Create WakeLockThread");
                _Instance = new WakeLockThread(context, threadHandler);
                _Instance.start();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "startWorker(context=" + context + ",threadHandler=" + threadHandler + ")", ex);
        }
    }


    public static void stopWorker() {
        try {
            LogHelper.i(TAG, "Stop WakeLockThread");

            if (_Instance == null) {
                LogHelper.d(TAG, "The WakeLockThread[null] was stopped");
                return;
            }

            // The overridden interrupt below does the stopping work. _Instance is then cleared so
            // that a later startWorker builds a fresh thread, since a Thread cannot be started
            // twice.
            _Instance.interrupt();
            _Instance = null;
        } catch (Exception ex) {
            LogHelper.e(TAG, "stopWorker()", ex);
        }
    }


    public WakeLockThread(Context context, Handler threadHandler) {
        super("WakeLockThread");

        try {
            LogHelper.d(TAG, "WakeLockThread(context=" + context + ",threadHandler=" + threadHandler + ")");

            mContext = context;
            mThreadHandler = threadHandler;
        } catch (Exception ex) {
            LogHelper.e(TAG, "WakeLockThread(threadHandler=" + threadHandler + ")", ex);
        }
    }


    @Override
    public void run()
    {
        try{
            LogHelper.d(TAG, "run()");

            // Running is already true only while onStart is looping, so calling run again on the
            // same object returns at once.
            if(Running){
                LogHelper.w(TAG, "Cannot run WakeLockThread again!!");
                return;
            }

            // Does nothing here, because the thread was created with only a name and no Runnable.
            super.run();

            this.onStart();
        }
        catch(Exception ex){
            LogHelper.e(TAG, "run()", ex);
        }
    }



    @Override
    public void interrupt()
    {
        try{
            LogHelper.d(TAG, "interrupt()");

            // Until onStart sets Running, the stop is kept in the thread's interrupt flag, which
            // onStart reads before its loop. The interrupt() at the end of onStart only sets it.
            if(!Running){
                LogHelper.d(TAG, "Stop interrupt!!");
                super.interrupt();
                return;
            }


            // The loop is live at this point. Clearing Running through onClose lets the loop and
            // sleepWorker leave within one 10 ms sleep step.
            _Instance = null;

            LogHelper.d(TAG, "Stop WakeLockThread");

            onClose();

            if(mThreadHandler != null)
            {
                // Drops any pending post of this thread as a Runnable on the handler before the
                // handler reference is dropped.
                mThreadHandler.removeCallbacks(this);
                mThreadHandler = null;
            }

            super.interrupt();

        }
        catch(Exception ex){
            LogHelper.e(TAG, "interrupt()", ex);
        }
    }



    private void onStart()
    {
        LogHelper.d(TAG, "BroadcastClient started");

        // If either lock cannot be created, the thread stops itself through interrupt without
        // holding any lock.
        PowerManager.WakeLock wakeLock = getWakeLock();
        if (wakeLock == null) {
            LogHelper.d(TAG, "No wakeLock is on onStart()");
            interrupt();
            return;
        }

        WifiManager.WifiLock wifiLock = getWiFiLock();
        if (wifiLock == null) {
            LogHelper.d(TAG, "No wifiLock is on onStart()");
            interrupt();
            return;
        }

        // Locks are acquired repeatedly below, so a single release must free them
        wakeLock.setReferenceCounted(false);
        wifiLock.setReferenceCounted(false);

        // Running becomes true only if no stop arrived before this point. An earlier interrupt
        // leaves it false, the loop is skipped and control goes straight to the release step.
        Running = !isInterrupted();

        int sleepMsec = 6000; // 6 seconds
        while (Running)
        {
            try{
                wakeLock.acquire();
                wifiLock.acquire();
                LogHelper.d(TAG, "wakeLock.acquire()");
                // Waits up to 6000 ms but returns as soon as Running is cleared, so a stop is
                // noticed within about 10 ms.
                sleepWorker(sleepMsec);
            }
            catch(Exception ex){
                LogHelper.e(TAG, "wakeLock.acquire()", ex);
            }
        }


        try{
            wakeLock.release();
            wifiLock.release();
            LogHelper.d(TAG, "wakeLock.release()");

            // Running is false here, so this call only marks the thread as interrupted.
            interrupt();
        }
        catch(Exception ex){
            LogHelper.e(TAG, "wakeLock.release()", ex);
        }

        LogHelper.d(TAG, "BroadcastClient ended");
    }




    private void onClose()
    {
        try {
            LogHelper.d(TAG, "onClose()");

            Running = false;
        } catch (Exception ex) {
            LogHelper.e(TAG, "onClose()", ex);
        }
    }


    private PowerManager.WakeLock getWakeLock()
    {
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

            String tag = "WMDSAgentWakelockTag";
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            return wakeLock;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWakeLock()", ex);
        }

        return null;
    }


    private WifiManager.WifiLock getWiFiLock()
    {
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
            WifiManager.WifiLock  wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, tag);
            return wifiLock;
        } catch (Exception ex) {
            LogHelper.e(TAG, "getWiFiLock()", ex);
        }

        return null;
    }



    /**
     * Waits interval milliseconds by checking a Stopwatch every 10 ms while Running stays true, so
     * 6000 ms takes about 600 checks. Returns true when the full interval has passed or the
     * interval is not positive. Returns false when stopped or when the Stopwatch could not be
     * created.
     */
    private boolean sleepWorker(int interval)
    {
        int threadSleepMS = 10;
        Stopwatch stopwatch;
        try {
            if(interval <= 0)
            {
                LogHelper.d(TAG, "Stop sleepWorker(interval="+interval+")");
                return true;
            }

            stopwatch = new Stopwatch();
            stopwatch.start();

        } catch (Exception ex) {
            LogHelper.e(TAG, "new Stopwatch", ex);
            return false;
        }

        while (Running)
        {
            try {
                long msec = stopwatch.getElapsedMilliseconds();
                if(msec < interval){
                    // Thread.interrupted clears a pending interrupt flag and skips that sleep, so
                    // a stray interrupt costs one pass without sleeping rather than an exception.
                    if(!Thread.interrupted()) {
                        Thread.sleep(threadSleepMS);
                    }
                }
                else{
                    break;
                }
            } catch (InterruptedException ex) {
                LogHelper.d(TAG, "sleepWorker1("+threadSleepMS+")", ex);
            } catch (IllegalArgumentException ex) {
                LogHelper.e(TAG, "sleepWorker2("+threadSleepMS+")", ex);
            } catch (Exception ex) {
                LogHelper.e(TAG, "sleepWorker3("+threadSleepMS+")", ex);
            }
        }

        try{
            // Running is checked again so that a wait cut short by a stop returns false rather
            // than looking complete.
            if(!Running)
            {
                LogHelper.d(TAG, "Stop[Running==false]");
                return false;
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "sleepWorker(interval="+interval+")", ex);
        }

        return true;
    }





}
