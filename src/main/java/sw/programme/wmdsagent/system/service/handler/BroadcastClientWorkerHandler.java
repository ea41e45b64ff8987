/*
 * Receives Android Handler messages and passes each one to
 * WMDSAgentService.BroadcastClientWorkerHandler_handleMessage. The service is held through a weak
 * reference, so this handler does not keep it reachable; once it has been collected, messages are
 * dropped with a warning.
 */
package sw.programme.wmdsagent.system.service.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class BroadcastClientWorkerHandler extends Handler {
    private static final String TAG = "BroadcastClientWorkerHandler";

    private WeakReference<WMDSAgentService> mWeakReference;

    public BroadcastClientWorkerHandler(WMDSAgentService wmdsAgentService) {
        mWeakReference = new WeakReference<>(wmdsAgentService);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WeakReference");
            return;
        }
        // get() yields null once the service has been garbage-collected, so the reference is
        // re-read on every message rather than cached.
        WMDSAgentService wmdsAgentService = mWeakReference.get();
        if (wmdsAgentService == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WMDSAgentService");
            return;
        }
        LogHelper.d(TAG, "mBroadcastClientWorkerHandler_handleMessage(msg=" + msg + ")");
        wmdsAgentService.BroadcastClientWorkerHandler_handleMessage(msg);
    }
}
