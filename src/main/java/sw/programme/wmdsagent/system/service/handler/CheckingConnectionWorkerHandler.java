/*
 * Forwards each message this Handler receives to
 * WMDSAgentService.CheckingConnectionWorkerHandler_handleMessage. The service is reached through a
 * weak reference, so a handler with queued messages does not keep it reachable; if the service is
 * gone, the message is logged and ignored.
 */
package sw.programme.wmdsagent.system.service.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class CheckingConnectionWorkerHandler extends Handler {
    private static final String TAG = "CheckingConnectionWorkerHandler";

    private WeakReference<WMDSAgentService> mWeakReference;

    /**
     * Uses the no-argument Handler constructor, which binds to the looper of the creating thread,
     * so forwarding runs on that thread.
     */
    public CheckingConnectionWorkerHandler(WMDSAgentService wmdsAgentService) {
        mWeakReference = new WeakReference<>(wmdsAgentService);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WeakReference");
            return;
        }
        WMDSAgentService wmdsAgentService = mWeakReference.get();
        if (wmdsAgentService == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WMDSAgentService");
            return;
        }
        LogHelper.d(TAG, "mCheckingConnectionWorkerHandler_handleMessage(msg=" + msg + ")");
        wmdsAgentService.CheckingConnectionWorkerHandler_handleMessage(msg);
    }
}
