/*
 * Passes every message this Handler receives to
 * WMDSAgentService.FileUnzipWorkerHandler_handleMessage. The service is held only weakly, so this
 * handler does not keep it reachable, and messages arriving after it has been collected are
 * dropped with a warning.
 */
package sw.programme.wmdsagent.system.service.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class FileUnzipWorkerHandler extends Handler {
    private static final String TAG = "FileUnzipWorkerHandler";

    private WeakReference<WMDSAgentService> mWeakReference;

    public FileUnzipWorkerHandler(WMDSAgentService wmdsAgentService) {
        mWeakReference = new WeakReference<>(wmdsAgentService);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WeakReference");
            return;
        }
        // Null here means the service has been garbage-collected; the message is then not
        // forwarded.
        WMDSAgentService wmdsAgentService = mWeakReference.get();
        if (wmdsAgentService == null) {
            Log.w(TAG, "handleMessage(msg) error!! no WMDSAgentService");
            return;
        }
        LogHelper.d(TAG, "mFileUnzipWorkerHandler_handleMessage(obtainMessage=" + msg + ")");
        wmdsAgentService.FileUnzipWorkerHandler_handleMessage(msg);
    }
}
