package sw.programme.wmdsagent.system.service.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

/**
 * Forwards each message to the service's connection-check handler method. A weak reference lets
 * the service be collected while messages are still queued; any message arriving after that is
 * logged and dropped.
 */
public class CheckingConnectionWorkerHandler extends Handler {
    private static final String TAG = "CheckingConnectionWorkerHandler";

    private WeakReference<WMDSAgentService> mWeakReference;

    public CheckingConnectionWorkerHandler(WMDSAgentService WMDSAgentService) {
        mWeakReference = new WeakReference(WMDSAgentService);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WeakReference");
            return;
        }
        WMDSAgentService WMDSAgentService = mWeakReference.get();
        if (WMDSAgentService == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WMDSAgentService");
            return;
        }
        LogHelper.d(TAG, "mCheckingConnectionWorkerHandler_handleMessage(msg=" + msg + ")");
        WMDSAgentService.CheckingConnectionWorkerHandler_handleMessage(msg);
    }
}
