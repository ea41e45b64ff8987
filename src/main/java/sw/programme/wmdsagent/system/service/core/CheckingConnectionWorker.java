/*
 * A background thread that asks DeviceInfoCache every two minutes whether the device is connected,
 * and sends flag_checking_connection_changed_code to the owner's Handler each time it is not. It
 * sends the started code once before looping, and the stopped code when interrupt() runs while it
 * is active. As with the broadcast worker, dispatchMessage runs the handler on this thread.
 * mRunning is volatile so a stop from another thread is seen by the loop, which checks the flag
 * after each sleep before querying.
 */
package sw.programme.wmdsagent.system.service.core;

import android.os.Handler;
import android.os.Message;

import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;

public class CheckingConnectionWorker extends Thread
{
    private static final String TAG = "WMDSAgent/CheckingConnectionWorker";

    public Handler              mThreadHandler;

    public volatile boolean      mRunning;

    public CheckingConnectionWorker(Handler threadHandler)
    {
        super(TAG);

        mRunning = false;

        LogHelper.d(TAG, "CheckingConnectionWorker(threadHandler=" + threadHandler + ")");
        mThreadHandler = threadHandler;
    }

    @Override
    public void run()
    {
        LogHelper.d(TAG, "run()");

        // Refuses a second run() while the loop is active; the inherited Thread.run() below has no
        // Runnable to execute.
        if (mRunning)
        {
            LogHelper.w(TAG, "Can not run CheckingConnectionWorker again!!");
            return;
        }
        try
        {
            super.run();

            // A stop that came before this line leaves the worker stopped
            mRunning = !isInterrupted();

            //start doing work...
            onStart();
        }
        catch (Exception e)
        {
            LogHelper.e(TAG, "run() error!!", e);
        }
    }

    /**
     * Unlike the broadcast worker, this override sets the thread's interrupt flag even when not
     * running. run() reads that flag when it sets mRunning, so an early stop still keeps the
     * worker stopped.
     */
    public void interrupt()
    {
        if (!mRunning)
        {
            LogHelper.d(TAG, "Stop interrupt!!");
            super.interrupt();
            return;
        }
        try
        {
            LogHelper.d(TAG, "Interrupt");
            // Clearing mRunning before interrupting means that when the sleep ends, the loop exits
            // without sending a changed event.
            onClose();

            super.interrupt();
        }
        catch (Exception e)
        {
            LogHelper.e(TAG, "interrupt() error!!", e);
        }
    }

    private void onStart()
    {
        LogHelper.d(TAG, "Started");

        // Sent before the first sleep, so the first connection check happens two minutes after the
        // start.
        fireCheckingConnectionStarted();
        /* 讓執行緒固定執行 */
        while (mRunning)
        {
            try
            {
                /* 寫 doWork 內容讓執行緒不會一直執行 */
                sleepWorker();

                // mRunning is checked again after the sleep and again after the cache query, so a
                // stop that lands during either step sends no changed event. For example, a stop
                // during the sleep leaves the flag false, nothing is sent and the loop ends.
                if(mRunning && !DeviceInfoCache.isConnected())
                {
                    if(mRunning)
                    {
                        LogHelper.d(TAG, "fireCheckingConnectionChanged");
                        fireCheckingConnectionChanged();
                    }
                }
            }
            catch (Exception e)
            {
                // An exception ends the thread here without sending the stopped event.
                LogHelper.e(TAG, "onStart() error!!", e);
                return;
            }
        }
        LogHelper.d(TAG, "CheckingConnectionWorker ended");
    }

    /**
     * Unlike the broadcast worker, this sends the stopped event on every call, since there is no
     * socket to check.
     */
    private void onClose()
    {
        LogHelper.d(TAG, "Closed");

        mRunning = false;
        fireCheckingConnectionStopped();
    }

    private void fireCheckingConnectionStarted()
    {
        LogHelper.d(TAG, "fireCheckingConnectionStarted()");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireCheckingConnectionStarted()");
        }
        else
        {
            try
            {
                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_checking_connection_started_code;
                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireCheckingConnectionStarted() error!!", e);
            }
        }
    }

    /**
     * Carries no obj, so the receiver learns only that the cache reported no connection on this
     * cycle.
     */
    private void fireCheckingConnectionChanged()
    {
        LogHelper.d(TAG, "fireCheckingConnectionChanged()");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireCheckingConnectionChanged()");
        }
        else
        {
            try
            {
                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_checking_connection_changed_code;
                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireCheckingConnectionChanged() error!!", e);
            }
        }
    }

    private void fireCheckingConnectionStopped()
    {
        LogHelper.d(TAG, "fireCheckingConnectionStopped()");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireCheckingConnectionStopped()");
        }
        else
        {
            try
            {
                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_checking_connection_stopped_code;
                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireCheckingConnectionStopped() error!!", e);
            }
        }
    }

    private void sleepWorker()
    {
        // 120000 ms is two minutes between checks.
        ThreadHelper.sleep(TAG, 120000);
    }
}
