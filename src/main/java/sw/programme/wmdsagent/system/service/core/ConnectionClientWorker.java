/*
 * Runs one TCP client session to a deployment server on its own thread. run() connects a socket,
 * takes a wake lock, starts a send worker on the socket's output stream and a receive worker on
 * its input stream, and records the connection in DeviceInfoCache and WMDSServerSetting. It then
 * loops, re-sending device info, while mRunning stays true. In the code shown, interrupt() is the
 * only path into onClose(), which clears mRunning to end that loop, stops the workers, closes
 * streams and socket, and reports the stop. Each lifecycle, send and receive event becomes an
 * android Message handed to the caller's Handler through dispatchMessage, so the handler runs
 * synchronously on whichever thread fires the event.
 */
package sw.programme.wmdsagent.system.service.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

import javax.net.SocketFactory;

import sw.programme.help.DateHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.data.TransMessage;

/**
 * Thread subclass whose run() drives the whole session; mRunning is set just before onStart() and
 * cleared only in onClose(), so it marks the span in which interrupt() still has teardown work to
 * do.
 */
public class ConnectionClientWorker extends Thread {

    private static final String TAG = "WMDSAgent/ConnectionClientWorker";

    /**
     * Created lazily by ConnectionClientReceiveWorker_startWorker and set back to null on stop;
     * its events come back through mConnectionClientReceiveWorkerHandler_handleMessage.
     */
    private ConnectionClientReceiveWorker mConnectionClientReceiveWorker;
    /**
     * Public so other code can reach the sender; it is null before a successful connect and after
     * onClose(), and the methods here test it for null before use.
     */
    public ConnectionClientSendWorker mConnectionClientSendWorker;
    /**
     * Started only after connectToServer() succeeds and stopped from
     * ConnectionClientReceiveWorker_stopWorker(), so it spans the connected part of the session.
     */
    public WakeLockThread mWakeLockThread;
    /**
     * Gates the device-info loop in onStart() and makes interrupt() return at once after onClose()
     * has cleared it, so repeated interrupt() calls after the first do nothing.
     */
    public boolean mRunning = false;
    private Context mContext;
    private String mServerIp;
    private int mServerPort;
    /**
     * Receives every outward event and also supplies the looper for the receive worker's handler.
     * With a null handler each fire method logs a warning and returns, and the receive worker
     * fails to start because getLooper() is then called on null; that exception is caught and
     * logged.
     */
    private Handler mThreadHandler;
    /**
     * The socket and its two streams are created by connectToServer() and closed and nulled by
     * onClose(); the streams are handed to the send and receive workers, which share them with
     * this class.
     */
    private Socket mSocketClient = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Set only when the connected event is actually dispatched, so onClose() reports a disconnect
     * only for sessions that announced a connection; a failed connect ends with just the failed
     * and stopped events.
     */
    private boolean mFiredConnection = false;


    /**
     * Only stores the arguments; the address is checked later in onStart(), so an empty IP or a
     * non-positive port shows up as a failed event after start(), not as a constructor error.
     */
    public ConnectionClientWorker(Context context, String serverIp, int serverPort
            , Handler threadHandler) {
        super(TAG);
        mContext = context;
        mServerIp = serverIp;
        mServerPort = serverPort;
        mThreadHandler = threadHandler;
    }


    // ConnectionClientReceiveWorker
    public void ConnectionClientReceiveWorker_startWorker(InputStream inputStream) {
        // Builds the receive worker once, giving it a Handler bound to mThreadHandler's looper, so
        // messages it sends are handled on that looper's thread and routed to
        // mConnectionClientReceiveWorkerHandler_handleMessage. start() is then called whether the
        // worker was just built or already existed, and any exception is caught and logged.
        LogHelper.d(TAG, "ConnectionClientReceiveWorker_startWorker(inputStream=" + inputStream + ")");
        try {
            if (mConnectionClientReceiveWorker == null) {
                LogHelper.d(TAG, "Start ConnectionClientReceiveWorker");
                mConnectionClientReceiveWorker = new ConnectionClientReceiveWorker(
                        new Handler(mThreadHandler.getLooper()) {
                            @Override
                            public void handleMessage(Message obtainMessage) {
                                mConnectionClientReceiveWorkerHandler_handleMessage(obtainMessage);
                            }
                        }
                        , inputStream
                );
            }
            LogHelper.d(TAG, "Start ConnectionClientReceiveWorker");
            mConnectionClientReceiveWorker.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "ConnectionClientReceiveWorker_startWorker(inputStream=" + inputStream + ") error!!", e);
        }
    }
    /**
     * Drops the wake lock first, even when no receive worker exists, then interrupts the receiver
     * and clears the field so a later start builds a fresh one.
     */
    public void ConnectionClientReceiveWorker_stopWorker() {
        LogHelper.d(TAG, "ConnectionClientReceiveWorker_stopWorker()");

        WakeLockThread_stopWorker();

        if (mConnectionClientReceiveWorker == null) {
            LogHelper.w(TAG, "The ConnectionClientReceiveWorker[null] was stopped");
            return;
        }
        try {
            LogHelper.d(TAG, "Stop ConnectionClientReceiveWorker");
            mConnectionClientReceiveWorker.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "ConnectionClientReceiveWorker_stopWorker() error!!", e);
        }
        // Cleared outside the try so the reference is dropped even when interrupt() throws.
        mConnectionClientReceiveWorker = null;
    }

    // ConnectionClientSendWorker
    public void ConnectionClientSendWorker_startWorker(OutputStream outputStream, String serverIp, int serverPort) {
        // One sender per session; a second call is ignored with a warning rather than replacing
        // the sender already wired to the stream.
        if (mConnectionClientSendWorker != null) {
            LogHelper.w(TAG, "Can not start ConnectionClientSendWorker again");
            return;
        }
        try {
            LogHelper.d(TAG, "new ConnectionClientSendWorker(ip=" + serverIp + ",port=" + serverPort + ")");
            // The sender gets this worker as owner plus the socket's output stream; its running
            // flag is set directly on the field, and the listener registered next carries its
            // events back here.
            mConnectionClientSendWorker = new ConnectionClientSendWorker(this, outputStream, serverIp, serverPort);
            mConnectionClientSendWorker.mRunning = true;

            // The listener field is initialised when this object is constructed, so it is already
            // non-null by the time any method runs.
            mConnectionClientSendWorker.setDeploymentClientSendListener(mConnectionClientSendWorkerHandler);
        } catch (Exception e) {
            LogHelper.e(TAG, "startWorker(outputStream=" + outputStream + ",serverIp=" + serverIp
                    + ",serverPort=" + serverPort + ") error!!", e);
        }
    }
    /**
     * Public entry for an immediate device-info send; isFirst is passed through unchanged, and
     * with no sender the call is logged and dropped.
     */
    public void sendDeviceInfo2Server(Context context, boolean isFirst) {
        LogHelper.d(TAG, "ConnectionClientSendWorker_sendDeviceInfo2Server(context,first=" + isFirst + ")");
        if (mConnectionClientSendWorker == null) {
            LogHelper.w(TAG, "ConnectionClientSendWorker_sendDeviceInfo2Server() error!! no ConnectionClientSendWorker");
            return;
        }
        mConnectionClientSendWorker.sendDeviceInfo2Server(context, isFirst);
    }
    /**
     * Clears the sender's running flag and asks it to fire its stopped event before nulling the
     * field; if either call throws, the field keeps its old reference.
     */
    public void ConnectionClientSendWorker_stopWorker() {
        LogHelper.d(TAG, "ConnectionClientSendWorker_stopWorker()");
        if (mConnectionClientSendWorker == null) {
            LogHelper.w(TAG, "The ConnectionClientSendWorker[null] was stopped");
            return;
        }
        try {
            LogHelper.d(TAG, "Stop ConnectionClientSendWorker()");
            mConnectionClientSendWorker.mRunning = false;
            mConnectionClientSendWorker.fireConnectionClientSendStopped();
            mConnectionClientSendWorker = null;
        } catch (Exception e) {
            LogHelper.e(TAG, "stopWorker() error!!", e);
        }
    }

    // WakeLockThread
    public void WakeLockThread_startWorker() {
        // A wake-lock thread is created and started only when none is held, so repeated calls do
        // not stack threads.
        LogHelper.i(TAG, "WakeLockThread_startWorker()");
        try {
            if (mWakeLockThread == null) {
                LogHelper.d(TAG, "Create WakeLockThread");
                mWakeLockThread = new WakeLockThread(mContext);
                mWakeLockThread.start();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "WakeLockThread_startWorker() error!!", e);
        }
    }
    /**
     * Interrupts and forgets the wake-lock thread; nulling happens even if interrupt() throws, so
     * the next start creates a new one.
     */
    public void WakeLockThread_stopWorker() {
        if (mWakeLockThread == null) {
            LogHelper.d(TAG, "The WakeLockThread[null] was stopped");
            return;
        }
        try {
            LogHelper.d(TAG, "Stop WakeLockThread");
            mWakeLockThread.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "stopWorker() error!!", e);
        }
        mWakeLockThread = null;
    }

    /**
     * Refuses a second pass while mRunning is true, then sets mRunning before onStart(). That
     * order lets the interrupt() issued from inside onStart() on failure still run onClose().
     * super.run() does nothing here, because the constructor passes no Runnable to Thread.
     * onStart() blocks for the whole session.
     */
    @Override
    public void run() {
        try {
            LogHelper.d(TAG, "run()");
            if (mRunning) {
                LogHelper.w(TAG, "Can not run CheckingConnectionWorker again!!");
                return;
            }

            super.run();
            mRunning = true;
            onStart();
        } catch (Exception e) {
            LogHelper.e(TAG, "run() error!!", e);
        }
    }
    /**
     * Overridden so that stopping the thread also tears down the session. When mRunning is true,
     * onClose() runs on the caller's thread before the usual interrupt flag is set. When it is
     * false, nothing happens, not even Thread's own interrupt.
     */
    @Override
    public void interrupt() {
        if (!mRunning) {
            LogHelper.d(TAG, "Stop interrupt");
            return;
        }
        try {
            LogHelper.d(TAG, "interrupt()");
            onClose();
            super.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "interrupt() error!!", e);
        }
    }

    /**
     * Runs the session body on the worker thread in this order: the started event, the address
     * check and connect, the wake lock, sender then receiver, the cache and setting updates and
     * the connected event, and finally the periodic device-info loop, which returns only after
     * onClose() clears mRunning.
     */
    private void onStart() {
        LogHelper.d(TAG, "onStart()");
        fireConnectionClientStarted();
        boolean loopRun = false;
        boolean checkSendDate = false;

        // Every path through this block ends in break, so it runs a single pass; loopRun becomes
        // true only after a valid address and a successful connectToServer().
        while (true) {
            // Example: mServerIp "" or mServerPort 0 is rejected here and reported as failed
            // without any network access.
            if (mServerIp == null || mServerIp.isEmpty() || mServerPort <= 0) {
                LogHelper.w(TAG, "No ServerIp[" + mServerIp + "] or port[" + mServerPort + "] is on onHandleIntent");
                fireConnectionClientFailed("No ServerIp is on onHandleIntent()");
                break;
            }

            if (!connectToServer()) {
                LogHelper.w(TAG, "Not connected is on onHandleIntent");
                fireConnectionClientFailed("Not connected is on onHandleIntent");
                break;
            }

            loopRun = true;
            WakeLockThread_startWorker();
            break;
        }
        // On failure interrupt() runs on this thread while mRunning is still true, so onClose()
        // releases anything partly opened and the stopped event follows the failed one.
        if (!loopRun) {
            interrupt();
            return;
        }

        // Both workers receive the streams that connectToServer() has just opened.
        ConnectionClientSendWorker_startWorker(mOutputStream, mServerIp, mServerPort);

        ConnectionClientReceiveWorker_startWorker(mInputStream);

        // Shared static state is set after the workers start and before the connected event is
        // dispatched, so handlers of that event already find the new address in the cache.
        DeviceInfoCache.setConnected(true);
        DeviceInfoCache.setConnectedServerIP(mServerIp);
        DeviceInfoCache.setConnectedServerPort(mServerPort);
        DeviceInfoCache.setConnectedDate(DateHelper.getCurrentDate());

        LogHelper.d(TAG, "Save IP[" + mServerIp + "] and Port[" + mServerPort + "] to setting file");
        // The address is persisted only after a successful connect, so a failed attempt never
        // overwrites the stored server.
        WMDSServerSetting.getInstance().saveDeploymentServerInfo(mServerIp, mServerPort);
        fireConnectionClientConnected(mServerIp, mServerPort);

        // Auto send DeviceInfo
        if (mConnectionClientSendWorker != null) {
            // The first device-info send goes out at once with isFirst true, and one full interval
            // passes before the loop's own checks begin.
            mConnectionClientSendWorker.sendDeviceInfo2Server(mContext, true);
            checkSendDate = true;
            sleepWorker(WMDSInfo.flag_default_send_device_info_time);
        }

        // Each pass sends at most one update and then sleeps for the interval; the loop exits
        // after the sleep in which onClose() cleared mRunning.
        while (mRunning) {
            checkSendDate = false;
            if (mConnectionClientSendWorker != null) {
                LogHelper.d(TAG, "WMDSCache.ReceivingTask[" + DeploymentCache.isReceivingTask() + "]");
                // The interval is measured from the sender's own last-send time rather than from
                // this loop's previous pass.
                Date sendDeviceInfoLastDate = mConnectionClientSendWorker.getSendLastDate();
                int sendInterval = WMDSInfo.flag_default_send_device_info_time;
                if (sendDeviceInfoLastDate != null) {
                    long lastMilliSeconds = sendDeviceInfoLastDate.getTime();
                    long nowMilliSeconds = DateHelper.getCurrentDate().getTime();
                    // Both values are epoch milliseconds from Date.getTime(), so the interval
                    // constant is compared as milliseconds. Example: with an interval of 60000 and
                    // a last send 45000 ms ago, 45000 < 60000 and the send is skipped; at 60000 ms
                    // or more it goes out. A null last date forces a send.
                    if (nowMilliSeconds - lastMilliSeconds < sendInterval) {
                        LogHelper.d(TAG, "Do not send deviceInfo[LastDate=" + sendDeviceInfoLastDate + "]!!");
                        checkSendDate = false;
                    } else {
                        checkSendDate = true;
                    }
                } else {
                    checkSendDate = true;
                }
                if (checkSendDate) {
                    mConnectionClientSendWorker.sendDeviceInfo2Server(mContext, false);
                }
            }
            // The same interval value is slept whether or not a send happened on this pass.
            sleepWorker(WMDSInfo.flag_default_send_device_info_time);
        }

        LogHelper.d(TAG, "ConnectionClientWorker Ended");
    }

    /**
     * Opens the socket and fetches both streams, returning true only when every step succeeds. Any
     * failure returns false and leaves the fields as they are for onClose() to release. A socket
     * that is already connected also returns false, so onStart() reports it as a failed connect.
     */
    private boolean connectToServer() {
        boolean result = false;
        try {
            if (mSocketClient != null && mSocketClient.isConnected()) {
                LogHelper.d(TAG, "Already connect to " + mServerIp + " and " + mServerPort);
                return false;
            }
            if (mServerIp == null || mServerIp.isEmpty()) {
                LogHelper.d(TAG, "No IP");
                return false;
            }
            if (mServerPort <= 0) {
                return false;
            }

            // A new socket is created only when the field is null; a socket left unconnected by an
            // earlier failure is kept and is then caught by the isConnected() check below.
            if (mSocketClient == null) {
                InetSocketAddress ipAddress;
                try {
                    // InetSocketAddress resolves a host name here and throws for a port above
                    // 65535; either failure returns false.
                    ipAddress = new InetSocketAddress(mServerIp, mServerPort);
                } catch (Exception e) {
                    LogHelper.e(TAG, "Can not get Ip Address by " + mServerIp, e);
                    return false;
                }

                try {
                    // The socket comes unbound from the default factory so options can be set
                    // before connect. SoTimeout 0 makes reads block with no time limit, so the
                    // receive side wakes only on data, end of stream or close, and keep-alive lets
                    // the system probe an idle link.
                    mSocketClient = SocketFactory.getDefault().createSocket();
                    mSocketClient.setSoTimeout(0);
                    mSocketClient.setKeepAlive(true);
                    LogHelper.i(TAG, "Socket.SoTimeout=" + mSocketClient.getSoTimeout());
                    LogHelper.i(TAG, "Socket.SoLinger=" + mSocketClient.getSoLinger());
                    LogHelper.i(TAG, "Socket.ReceiveBufferSize=" + mSocketClient.getReceiveBufferSize());
                    LogHelper.i(TAG, "Socket.SendBufferSize=" + mSocketClient.getSendBufferSize());
                    LogHelper.i(TAG, "Socket.KeepAlive=" + mSocketClient.getKeepAlive());
                    // The connect call gives up after 90000 ms; a timeout or refusal is caught
                    // below and leaves mSocketClient set but unconnected.
                    mSocketClient.connect(ipAddress,90000);
                } catch (Exception e) {
                    LogHelper.e(TAG, "New Socket(serverIp=" + mServerIp + ",serverPort=" + mServerPort + ") error!!", e);
                }
            }
            if (mSocketClient == null) {
                LogHelper.w(TAG, "No SocketClient is on connectToServer()");
                return false;
            }
            if (!mSocketClient.isConnected()) {
                LogHelper.w(TAG, "Not connected to " + mServerIp + " and " + mServerPort);
                return false;
            }

            // The streams are fetched only after the connect check, because an unconnected socket
            // throws from getOutputStream() and getInputStream().
            try {
                mOutputStream = mSocketClient.getOutputStream();
            } catch (Exception e) {
                LogHelper.e(TAG, "No OutputStream is on connectToServer()");
                return false;
            }

            try {
                mInputStream = mSocketClient.getInputStream();
            } catch (Exception e) {
                LogHelper.e(TAG, "No InputStream is on connectToServer()");
                return false;
            }
            LogHelper.i(TAG, "Connected to WMDS(ip=" + mServerIp + ",port=" + mServerPort + ")");
            result = true;
        } catch (Exception e) {
            LogHelper.e(TAG, "connectToServer() error!! return false", e);
            result = false;
        }
        return result;
    }

    /**
     * Tears down in this order: clear mRunning so the device-info loop ends, stop the sender and
     * then the receiver, which also drops the wake lock, close both streams and the socket, report
     * a disconnect only if a connection was announced, then report stopped. Each close has its own
     * try, so one failure does not skip the rest.
     */
    private void onClose() {
        LogHelper.d(TAG, "Closed");
        mRunning = false;
        ConnectionClientSendWorker_stopWorker();
        ConnectionClientReceiveWorker_stopWorker();

        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Exception e) {
                LogHelper.e(TAG, "Close InputStream!!", e);
            }
            mInputStream = null;
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (Exception e) {
                LogHelper.e(TAG, "Close OutputStream!!", e);
            }
            mOutputStream = null;
        }
        // Closing the socket makes a read blocked on its input stream fail with an exception,
        // which is what frees a receiver waiting under SoTimeout 0.
        if (mSocketClient != null) {
            try {
                LogHelper.d(TAG, "Close SocketClient");
                mSocketClient.close();
            } catch (Exception e) {
                LogHelper.e(TAG, "Close SocketClient!", e);
            }
            LogHelper.d(TAG, "Set SocketClient is null");
            mSocketClient = null;
        }

        try {
            if (mFiredConnection) {
                fireConnectionClientDisconnected();
                // Brief pause through ThreadHelper between the disconnected event and the stopped
                // event.
                sleepWorker(100);
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "onClose() error!!", e);
        }

        // Outside the mFiredConnection check, so every close, including one after a failed
        // connect, dispatches this event when a handler exists.
        fireConnectionClientStopped();
    }

    // ==============================================================================
    // Event
    private void fireConnectionClientStarted() {
        // Marks WMDSCache as connecting and reports the start. dispatchMessage calls the handler
        // directly instead of queuing, so the caller's handling finishes before the connect
        // attempt begins.
        LogHelper.d(TAG, "fireConnectionClientStarted()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientStarted()");
            return;
        }
        try {
            WMDSCache.setConnecting(true);

            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_started_code;

            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireCheckingConnectionStopped() error!!", e);
        }
    }
    /**
     * Clears both the connecting and connected flags, then sends the failed code with the reason
     * string in obj.
     */
    private void fireConnectionClientFailed(String message) {
        LogHelper.d(TAG, "fireConnectionClientFailed(msg=" + message + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientFailed(msg=" + message + ")");
            return;
        }
        try {
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(false);

            Message messageObj = mThreadHandler.obtainMessage();
            messageObj.what = WMDSAgentConstant.flag_connection_client_failed_code;
            messageObj.obj = message;
            mThreadHandler.dispatchMessage(messageObj);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientFailed(msg=" + message + ") error!!", e);
        }
    }
    /**
     * Applies the same cache resets as the failed event, so after either one DeviceInfoCache
     * reports not connected.
     */
    private void fireConnectionClientStopped() {
        LogHelper.d(TAG, "fireConnectionClientStopped()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientStopped()");
            return;
        }
        try {
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(false);

            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_stopped_code;

            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientStopped() error", e);
        }
    }
    /**
     * Clears connecting, sets connected and mFiredConnection, and passes the address in a Bundle
     * under the keys wmdsagent_ip and wmdsagent_port. With a null handler it returns before any of
     * this, so mFiredConnection stays false and no disconnect is reported later.
     */
    private void fireConnectionClientConnected(String serverIp, int serverPort) {
        LogHelper.d(TAG, "fireConnectionClientConnected(ip=" + serverIp + ",port=" + serverPort + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientConnected()");
            return;
        }
        try {
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(true);
            mFiredConnection = true;

            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_ip", serverIp);
            bundle.putInt("wmdsagent_port", serverPort);

            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_connected_code;
            obtainMessage.setData(bundle);

            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientConnected(ip=" + serverIp + ",port=" + serverPort + ") error!!", e);
        }
    }
    /**
     * Resets mFiredConnection so each announced connection yields one disconnect from onClose();
     * WMDSCache is not touched here.
     */
    private void fireConnectionClientDisconnected() {
        LogHelper.d(TAG, "fireConnectionClientDisconnected()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientDisconnected()");
            return;
        }
        try {
            DeviceInfoCache.setConnected(false);
            mFiredConnection = false;

            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_disconnected_code;

            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientDisconnected() error!!", e);
        }
    }

    /**
     * 處理ConnectionClientSendWorker發生的Event
     */
    // ConnectionClientSendWorker
    private IConnectionClientSendListener mConnectionClientSendWorkerHandler = new IConnectionClientSendListener() {
        // Each callback only forwards to the matching fire method; the exception given to
        // onConnectionClientSendFailed is dropped and only its text is passed on.
        @Override
        public void onConnectionClientSendStart() {
            ConnectionClientWorker.this.fireConnectionClientSendStart();
        }

        @Override
        public void onConnectionClientSendSucceed() {
            ConnectionClientWorker.this.fireConnectionClientSendSucceed();
        }

        @Override
        public void onConnectionClientSendFailed(String errorMessage, Exception e) {
            ConnectionClientWorker.this.fireConnectionClientSendFailed(errorMessage);
        }

        @Override
        public void onConnectionClientSendStopped() {
            ConnectionClientWorker.this.fireConnectionClientSendStopped();
        }
    };

    /**
     * The send events carry no data except the failed one, whose text travels in a Bundle under
     * wmdsagent_message rather than in obj as with the connection-failed event.
     */
    private void fireConnectionClientSendStart() {
        LogHelper.d(TAG, "fireConnectionClientSendStart()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler is on fireConnectionClientSendStart()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_send_started_code;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStart() error!!", e);
        }
    }
    private void fireConnectionClientSendSucceed() {
        LogHelper.d(TAG, "fireConnectionClientSendSucceed()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler is on fireConnectionClientSendSucceed()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_send_succeed_code;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendSucceed() error!!", e);
        }
    }
    private void fireConnectionClientSendFailed(String errorMessage) {
        LogHelper.d(TAG, "fireConnectionClientSendFailed(msg=" + errorMessage + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientSendFailed(msg=" + errorMessage + ")");
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_message", errorMessage);

            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_send_failed_code;
            obtainMessage.setData(bundle);

            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendFailed(msg=" + errorMessage + ") error!!", e);
        }
    }
    private void fireConnectionClientSendStopped() {
        LogHelper.d(TAG, "fireConnectionClientSendStopped()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler is on fireConnectionClientSendStopped()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_send_stopped_code;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStopped() error!!", e);
        }
    }
    // ==============================================================================

    /**
     * mConnectionClientReceiveWorkerHandler_handleMessage發生的Event
     */
    private void mConnectionClientReceiveWorkerHandler_handleMessage(Message obtainMessage) {
        // Runs on the looper of the handler built in ConnectionClientReceiveWorker_startWorker and
        // routes by what code; unknown codes are logged and ignored.
        LogHelper.d(TAG, "mConnectionClientReceiveWorkerHandler_handleMessage(obtainMessage=" + obtainMessage + ")");
        switch (obtainMessage.what) {
            case WMDSAgentConstant.flag_connection_client_receive_started_code: {
                onConnectionClientReceiveStarted(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_changed_code: {
                onConnectionClientReceiveChanged(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_succeed_code: {
                onConnectionClientReceiveSucceed(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_failed_code: {
                onConnectionClientReceiveFailed(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_stopped_code: {
                onConnectionClientReceiveStopped();
                break;
            }

            // These three kinds are re-fired outward with literal what codes rather than
            // WMDSAgentConstant values, so receivers have to match those numbers.
            case WMDSAgentConstant.flag_connection_client_receive_message_code: {
                onConnectionClientReceiveMessage(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_device_info_code: {
                onConnectionClientReceiveDeviceInfo(obtainMessage);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_device_setting_code: {
                onConnectionClientReceiveDeviceSetting(obtainMessage);
                break;
            }
            default: {
                LogHelper.d(TAG, "[mConnectionClientReceiveWorkerHandler_handleMessage]No define(obtainMessage=" + obtainMessage + ")");
                break;
            }
        }
    }
    // ConnectionClientReceiveWorker
    public void onConnectionClientReceiveStarted(Message obtainMessage) {
        // The receive handlers unpack the incoming Message and re-fire it; an obj of the wrong
        // type throws ClassCastException, which the try catches and logs, and no event is sent.
        LogHelper.d(TAG, "onConnectionClientReceiveStarted(obtainMessage=" + obtainMessage + ")");
        try {
            fireConnectionClientReceiveStarted();
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveStarted(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveChanged(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveChanged(obtainMessage=" + obtainMessage + ")");
        try {
            // arg1 and arg2 pass through unchanged and are logged as progress and max.
            fireConnectionClientReceiveChanged(obtainMessage.arg1, obtainMessage.arg2);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveChanged(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveSucceed(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveSucceed(obtainMessage=" + obtainMessage + ")");
        try {
            // A null obj casts without error and is turned into a receive-failed event by the fire
            // method.
            fireConnectionClientReceiveSucceed(obtainMessage.arg1, obtainMessage.arg2, (DeploymentPack)obtainMessage.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveSucceed(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveMessage(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveMessage(obtainMessage=" + obtainMessage + ")");
        try {
            fireConnectionClientReceiveMessage((TransMessage) obtainMessage.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveMessage(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveDeviceInfo(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveDeviceInfo(obtainMessage=" + obtainMessage + ")");
        try {
            // The custom name is stored in DeviceInfoCache before the event, so handlers reading
            // the cache see the new value.
            String deviceCustomName = (String)obtainMessage.obj;
            DeviceInfoCache.setDeviceCustomName(deviceCustomName);
            fireConnectionClientReceiveDeviceInfo(deviceCustomName);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveDeviceInfo(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveDeviceSetting(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveDeviceSetting(obtainMessage=" + obtainMessage + ")");
        try {
            // Unboxing into the fire method's boolean parameter throws on a null obj; the catch
            // below logs it and no event is sent.
            Boolean deviceAutoStart = (Boolean)obtainMessage.obj;
            fireConnectionClientReceiveDeviceSetting(deviceAutoStart);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveDeviceInfo(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveFailed(Message obtainMessage) {
        LogHelper.d(TAG, "onConnectionClientReceiveFailed(obtainMessage=" + obtainMessage + ")");
        try {
            fireConnectionClientReceiveFailed((String)obtainMessage.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveFailed(obtainMessage=" +obtainMessage + ") error!!", e);
        }
    }
    public void onConnectionClientReceiveStopped() {
        LogHelper.d(TAG, "onConnectionClientReceiveStopped()");
        // Has no try of its own, unlike the other receive handlers; the fire method catches its
        // own dispatch errors.
        fireConnectionClientReceiveStopped();
    }

    private void fireConnectionClientReceiveStarted() {
        LogHelper.d(TAG, "fireConnectionClientReceiveStarted()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveStarted()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_receive_started_code;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveStarted() error!!", e);
        }
    }
    /**
     * Each fire method obtains a new Message from mThreadHandler, so the outward message targets
     * that handler rather than reusing the receive worker's message.
     */
    private void fireConnectionClientReceiveChanged(int arg1, int arg2) {
        LogHelper.d(TAG, "fireConnectionClientReceiveChanged(progress=" + arg1 + ",max=" + arg2 + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveChanged()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_receive_changed_code;
            obtainMessage.arg1 = arg1;
            obtainMessage.arg2 = arg2;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveChanged(progress=" +arg1 + ",max=" + arg2 + ") error!!", e);
        }
    }
    /**
     * The handler check comes first, so with no handler even a null pack is only logged and not
     * reported as a failure.
     */
    private void fireConnectionClientReceiveSucceed(int arg1, int arg2, DeploymentPack deploymentPack) {
        LogHelper.d(TAG, "fireConnectionClientReceiveSucceed(progress=" + arg1 + ",max=" + arg2 + ",deploymentPack=" + deploymentPack + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveSucceed(progress=" + arg1 + ",max=" + arg2 + ",deploymentPack)");
            return;
        }
        if (deploymentPack == null) {
            fireConnectionClientReceiveFailed("No deploymentPack!!");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_receive_succeed_code;
            obtainMessage.arg1 = arg1;
            obtainMessage.arg2 = arg2;
            obtainMessage.obj = deploymentPack;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveSucceed(progress=" +arg1 + ",max=" + arg2 + ",deploymentPack=" + deploymentPack + ") error!!", e);
        }
    }
    private void fireConnectionClientReceiveMessage(TransMessage transMessage) {
        LogHelper.d(TAG, "fireConnectionClientReceiveMessage(transMessage=" + transMessage + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveMessage(transMessage=" + transMessage + ")");
            return;
        }
        try {
            Message message = mThreadHandler.obtainMessage();
            // Literal code, not taken from WMDSAgentConstant; the TransMessage goes in obj
            // unchanged.
            message.what =  237;
            message.obj = transMessage;
            mThreadHandler.dispatchMessage(message);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveMessage(transMessage=" + transMessage + ") error!!", e);
        }
    }
    private void fireConnectionClientReceiveDeviceInfo(String deviceCustomName) {
        LogHelper.d(TAG, "fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ")");
            return;
        }
        try {
            Message message = mThreadHandler.obtainMessage();
            // Literal code; the custom name goes in obj as given, including null.
            message.what =  238;
            message.obj = deviceCustomName;
            mThreadHandler.dispatchMessage(message);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ") error!!", e);
        }
    }
    private void fireConnectionClientReceiveDeviceSetting(boolean deviceAutoStart) {
        LogHelper.d(TAG, "fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ")");
            return;
        }
        try {
            Message message = mThreadHandler.obtainMessage();
            // Literal code; the flag is boxed back into a Boolean for obj.
            message.what =  239;
            message.obj = deviceAutoStart;
            mThreadHandler.dispatchMessage(message);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ") error!!", e);
        }
    }
    private void fireConnectionClientReceiveFailed(String message) {
        LogHelper.d(TAG, "fireConnectionClientReceiveFailed(msg=" + message + ")");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveFailed(msg=" + message + ")");
            return;

        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_receive_failed_code;
            obtainMessage.obj = message;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveFailed(msg=" + message + ") error!!", e);
        }
    }
    private void fireConnectionClientReceiveStopped() {
        LogHelper.d(TAG, "fireConnectionClientReceiveStopped()");
        if (mThreadHandler == null) {
            LogHelper.w(TAG, "No handler, on fireConnectionClientReceiveStopped()");
            return;
        }
        try {
            Message obtainMessage = mThreadHandler.obtainMessage();
            obtainMessage.what = WMDSAgentConstant.flag_connection_client_receive_stopped_code;
            mThreadHandler.dispatchMessage(obtainMessage);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveStopped() error!!", e);
        }
    }

    /**
     * Utils
     */
    private void sleepWorker(long sleep) {
        // Every pause in this class goes through here, passing TAG to ThreadHelper.sleep.
        ThreadHelper.sleep(TAG, sleep);
    }
}
