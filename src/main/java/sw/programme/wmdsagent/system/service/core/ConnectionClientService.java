/*
 * Runs the agent's client connection to the deployment server on the IntentService worker thread.
 * It reads the server IP, port and a ResultReceiver from the starting intent, opens a TCP socket,
 * and hands the socket's output stream to ConnectionClientSendWorker and its input stream to
 * ConnectionClientReceiveWorker. It then stays in a loop that resends device info at most once per
 * 120000 ms until Running is cleared. Each state change reaches the ResultReceiver as an integer
 * result code with an optional Bundle: send events come in through a listener and receive events
 * through a Handler. Running is the shared stop flag: onDestroy clears it, which ends the loop and
 * any sleepWorker wait, and onClose then stops both workers, closes the streams and socket, and
 * reports the disconnect.
 */
package sw.programme.wmdsagent.system.service.core;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;

import javax.net.SocketFactory;

import sw.programme.help.DateHelper;
import sw.programme.help.Stopwatch;
import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.DeploymentCache;
import sw.programme.wmdsagent.DeviceInfoCache;
import sw.programme.wmdsagent.WMDSCache;
import sw.programme.wmdsagent.help.WakeLockThread;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.trans.DeploymentPack;

/**
 * IntentService hands intents to onHandleIntent one at a time on a single worker thread, and
 * onHandleIntent does not return while Running stays true, so further start intents queue until
 * the current connection ends.
 */
public class ConnectionClientService extends IntentService {
    private static final String TAG = "ConnectionClientService";
    /**
     * Static, so other components can read the last received pack; result code 233 carries only
     * progress values in its Bundle. fireConnectionClientReceiveStarted sets it to null and
     * fireConnectionClientReceiveSucceed sets it, and both do so only when mResultReceiver is
     * non-null.
     */
    public static DeploymentPack gDeploymentPack;
    //Result
    private ResultReceiver mResultReceiver = null;
    /**
     * Overwritten from the intent at the start of onHandleIntent before any use; a null or empty
     * value makes both onHandleIntent and connectToServer give up.
     */
    private String mServerIp = null;
    /**
     * The initial 4669 is replaced in onHandleIntent by the intent's port extra, which defaults to
     * 0 there, so a missing extra yields 0 and fails the port check rather than falling back to
     * 4669.
     */
    private int mServerPort = 4669;

    //Status
    public boolean Running = false;

    //ClientSocket
    private Socket mSocketClient = null;
    /**
     * Taken from mSocketClient in connectToServer and handed to the receive worker; onClose closes
     * it and sets it to null.
     */
    private InputStream mInputStream = null;
    /**
     * Taken from mSocketClient in connectToServer and handed to the send worker together with the
     * server IP and port; onClose closes it and sets it to null.
     */
    private OutputStream mOutputStream = null;
    /**
     * True only after result code 211 was actually delivered, so onClose sends the disconnected
     * code 212 only to a receiver that saw the connect.
     */
    private boolean mFiredConnection = false;

    /**
     * Passed to ConnectionClientSendWorker.startWorker; each callback maps one-to-one onto a fire
     * method that sends result codes 221 to 224.
     */
    private IConnectionClientSendListener mConnectionClientSendWorkerHandler = new IConnectionClientSendListener() {
        @Override
        public void onConnectionClientSendStart() {
            fireConnectionClientSendStart();
        }

        @Override
        public void onConnectionClientSendSucceed() {
            fireConnectionClientSendSucceed();
        }

        @Override
        public void onConnectionClientSendFailed(String msg, Exception e) {
            // Only the message text is forwarded; the exception is not passed on to the receiver.
            fireConnectionClientSendFailed(msg);
        }

        @Override
        public void onConnectionClientSendStopped() {
            fireConnectionClientSendStopped();
        }
    };
    /**
     * Created with the no-argument Handler constructor while the service is constructed, so it is
     * bound to that thread's looper and the receive worker's messages are handled there, not on
     * the onHandleIntent thread.
     */
    private Handler mConnectionClientReceiveWorkerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                LogHelper.d(TAG, "handleMessage(msg=" + msg + ")");
                if (msg == null) {
                    LogHelper.d(TAG, "No msg!!");
                    return;
                }
                // The Message.what values used here are the same integers later sent to the
                // ResultReceiver, for example 232 arrives here and 232 goes out with progress
                // values; any other what value is ignored.
                switch (msg.what) {
                    case 231:
                        onConnectionClientReceiveStarted(msg);
                        break;
                    case 232:
                        onConnectionClientReceiveChanged(msg);
                        break;
                    case 233:
                        onConnectionClientReceiveSucceed(msg);
                        break;
                    case 237:
                        onConnectionClientReceiveMessage(msg);
                        break;
                    case 239:
                        onConnectionClientReceiveDeviceSetting(msg);
                        break;
                    case 238:
                        onConnectionClientReceiveDeviceInfo(msg);
                        break;
                    case 235:
                        onConnectionClientReceiveFailed(msg);
                        break;
                    case 236:
                        // The stop case needs no payload, so the message is not passed on.
                        onConnectionClientReceiveStopped();
                        break;
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "handleMessage(msg=" + msg + ")", e);
            }
        }
    };

    public ConnectionClientService() {
        // The name is given to IntentService for its worker thread.
        super("ConnectionClientService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Sequence: read extras, report start, validate, connect, start the workers, record and
        // save the server, report connected, then poll until Running is cleared.
        try {
            LogHelper.d(TAG, "onHandleIntent(intent=" + intent + ")");
            //[1]Get Bundle
            if (intent == null) {
                LogHelper.w(TAG, "No intent!!");
                return;
            }
            mServerIp = intent.getStringExtra("wmdsagent_ip");
            // A missing port extra becomes 0, which the check below rejects.
            mServerPort = intent.getIntExtra("wmdsagent_port", 0);
            mResultReceiver = intent.getParcelableExtra("wmdsagent_receiver");
            // Sent before validation, so on bad input the receiver sees 201, then 202 from the
            // check below, then 203 when onDestroy runs onClose.
            fireConnectionClientStarted();
            LogHelper.d(TAG, "ConnectionClientWorker started");

            // Set before the checks so that the sleepWorker waits below actually wait; onDestroy
            // is what clears it on every exit path.
            Running = true;
            // Example: an IP of "" or a port of 0 from a missing extra both lead here, without any
            // socket being created.
            if ((mServerIp == null || mServerIp.isEmpty()) || mServerPort <= 0) {
                LogHelper.w(TAG, "No ServerIp[" + mServerIp + "] or port[" + mServerPort + "] is on onHandleIntent");
                fireConnectionClientFailed("No ServerIp is on onHandleIntent()");
                // After onHandleIntent returns, the service is destroyed and onDestroy performs
                // the shared cleanup and stop report.
                stopSelf();
                return;
            }

            //Connect to Server
            if (!connectToServer()) {
                LogHelper.w(TAG, "Not connected is on onHandleIntent");
                fireConnectionClientFailed("Not connected is on onHandleIntent");
                stopSelf();
                return;
            }

            //Run Connection Send Worker
            WakeLockThread.startWorker(this, null);
            // The send worker writes to the socket's output stream, and its events come back
            // through mConnectionClientSendWorkerHandler.
            ConnectionClientSendWorker.startWorker(this, mOutputStream, mServerIp, mServerPort, mConnectionClientSendWorkerHandler);

            //Run Connection Receive Worker
            ConnectionClientReceiveWorker.startWorker(this, mConnectionClientReceiveWorkerHandler, mInputStream);
            // The connection state is recorded in DeviceInfoCache only after both workers have
            // been started on the open streams.
            DeviceInfoCache.setConnected(true);
            DeviceInfoCache.setConnectedServerIP(mServerIp);
            DeviceInfoCache.setConnectedServerPort(mServerPort);
            DeviceInfoCache.setConnectedDate(DateHelper.getCurrentDate());
            LogHelper.d(TAG, "Save IP[" + mServerIp + "] and Port[" + mServerPort + "] to setting file");
            // The last successful IP and port are saved through WMDSServerSetting, so only
            // addresses that actually accepted a connection are stored.
            WMDSServerSetting.getInstance().saveDeploymentServerInfo(mServerIp, mServerPort);
            // Sends 211 and sets mFiredConnection, which later makes onClose send 212.
            fireConnectionClientConnected(mServerIp, mServerPort);

            //[4]Loop to sent Message
            ConnectionClientSendWorker sendWorker = ConnectionClientSendWorker._ConnectionClientSendWorker;
            // The worker instance is read from a static field of ConnectionClientSendWorker; if it
            // is null, no device info is sent and the loop below only sleeps.
            if (sendWorker != null) {
                // The first report passes true and is sent without the time check; the loop then
                // starts only after a full 120000 ms wait, unless Running is cleared first.
                sendWorker.sendDeviceInfo2Server(this, true);
                sleepWorker(120000);
            }

            // Each pass sleeps 120000 ms, so device info is sent at most once per pass and only
            // when the send worker's last send is at least that old.
            while (Running) {
                if (sendWorker != null) {
                    LogHelper.d(TAG, "WMDSCache.ReceivingTask[" + DeploymentCache.isReceivingTask() + "]");
                    boolean checkSend = false;
                    // A null last date means nothing has been recorded as sent, so the report is
                    // sent.
                    Date lastDate = sendWorker.getSendLastDate();
                    if (lastDate != null) {
                        long lastMilliSecond = lastDate.getTime();
                        long current = DateHelper.getCurrentDate().getTime();
                        // Example: last send at 10:00:00 and now 10:01:30 gives 90000 < 120000, so
                        // the report is skipped; at 10:02:00 the difference is 120000, so it is
                        // sent.
                        if (current - lastMilliSecond < 120000L) {
                            LogHelper.d(TAG, "Do not send deviceInfo[LastDate=" + lastDate + "]!!");
                            checkSend = false;
                        } else {
                            checkSend = true;
                        }
                    } else {
                        checkSend = true;
                    }
                    if (checkSend) {
                        sendWorker.sendDeviceInfo2Server(this, false);
                    }
                }
                sleepWorker(120000);
            }
            // Reached once Running is false, after which onHandleIntent returns and the worker
            // thread ends.
            LogHelper.d(TAG, "ConnectionClientWorker Ended");
        } catch (Exception e) {
            LogHelper.e(TAG, "onHandleIntent(intent=" + intent + ")", e);
        }
    }

    @Override
    public void onDestroy() {
        // Runs the shared teardown for every exit path of onHandleIntent, including the early
        // failures.
        try {
            LogHelper.d(TAG, "onDestroy()");
            super.onDestroy();
            // Clearing Running ends any sleepWorker wait within one 10 ms step and stops the
            // onHandleIntent loop if it is still running.
            Running = false;
            onClose();
            // Passing true removes any foreground notification.
            stopForeground(true);
            LogHelper.d(TAG, "onDestroy(): end");
        } catch (Exception e) {
            LogHelper.e(TAG, "onDestroy()", e);
        }
    }

    //connect to server
    private boolean connectToServer() {
        // Returns true only when a connected socket and both of its streams were obtained; every
        // failure path logs and returns false, and onHandleIntent treats false as a connection
        // failure.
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

            // A new socket is created only when none exists; a socket left from an earlier failed
            // attempt is reused as is and fails the isConnected check below.
            if (mSocketClient == null) {
                InetSocketAddress socketAddress;
                try {
                    socketAddress = new InetSocketAddress(mServerIp, mServerPort);
                } catch (Exception e) {
                    LogHelper.e(TAG, "Can not get Ip Address by " + mServerIp, e);
                    return false;
                }
                try {
                    mSocketClient = SocketFactory.getDefault().createSocket();
                    // SO_TIMEOUT makes a blocking read on the input stream throw
                    // SocketTimeoutException after 90000 ms without data, which the receive worker
                    // encounters.
                    mSocketClient.setSoTimeout(1000 * 90);//Read timeout
                    mSocketClient.setKeepAlive(true);
                    LogHelper.i(TAG, "Socket.SoTimeout=" + mSocketClient.getSoTimeout());
                    LogHelper.i(TAG, "Socket.SoLinger=" + mSocketClient.getSoLinger());
                    LogHelper.i(TAG, "Socket.ReceiveBufferSize=" + mSocketClient.getReceiveBufferSize());
                    LogHelper.i(TAG, "Socket.SendBufferSize=" + mSocketClient.getSendBufferSize());
                    LogHelper.i(TAG, "Socket.KeepAlive=" + mSocketClient.getKeepAlive());
                    // Waits at most 90000 ms for the TCP connect to finish.
                    mSocketClient.connect(socketAddress, 1000 * 90);//Connect Timeout
                } catch (Exception e) {
                    // If createSocket worked but connect failed, mSocketClient stays non-null and
                    // unconnected; the isConnected check below turns that into false.
                    LogHelper.e(TAG, "New Socket(serverIp=" + mServerIp + ",serverPort=" + mServerPort + ")", e);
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
            try {
                // Both streams are stored in fields because onHandleIntent passes them to the
                // workers and onClose closes them.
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
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "connectToServer()", e);
        }
        return false;
    }

    private void onClose() {
        // Stops the workers first, then closes the input stream, output stream and socket, each in
        // its own try so that one failure does not skip the rest, then reports to the receiver.
        try {
            LogHelper.d(TAG, "onClose()");
            LogHelper.d(TAG, "ConnectionClientWorker closed");
            Running = false;
            // The workers are stopped before the streams they were given are closed.
            ConnectionClientSendWorker.stopWorker();
            ConnectionClientReceiveWorker.stopWorker();
        } catch (Exception e) {
            LogHelper.e(TAG, "onClose()", e);
        }
        if (mInputStream != null) {
            try {
                // Closing a socket's stream also closes the socket, so the socket close below may
                // find it already closed; its exception is only logged.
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
        if (mSocketClient != null) {
            try {
                LogHelper.d(TAG, "Close SocketClient");
                mSocketClient.close();
            } catch (Exception e) {
                LogHelper.e(TAG, "Close SocketClient!", e);
            }
            LogHelper.d(TAG, "Set SocketClient is null");
            // Setting the field to null lets a later connectToServer create a fresh socket instead
            // of reusing the closed one.
            mSocketClient = null;
        }

        try {
            // Only a receiver that was sent 211 gets 212; 203 follows in every case where a
            // receiver exists.
            if (mFiredConnection) {
                fireConnectionClientDisconnected();
                sleepWorker(100);
            }
            fireConnectionClientStopped();
        } catch (Exception e) {
            LogHelper.e(TAG, "onClose()", e);
        }
    }

    //Connection
    private void fireConnectionClientStarted() {
        // Reports 201 and marks WMDSCache as connecting; with no receiver the cache is left
        // unchanged as well.
        try {
            LogHelper.d(TAG, "fireConnectionClientStarted()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientStarted()");
                return;
            }
            WMDSCache.setConnecting(true);
            mResultReceiver.send(201, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientStarted()", e);
        }
    }

    private void fireConnectionClientFailed(String msg) {
        try {
            LogHelper.d(TAG, "fireConnectionClientFailed(msg=" + msg + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientFailed(msg=" + msg + ")");
                return;
            }
            // Clears the connecting and connected flags, then sends 202 with the reason under
            // "wmdsagent_message".
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(false);
            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_message", msg);
            mResultReceiver.send(202, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientFailed(msg=" + msg + ")", e);
        }
    }

    private void fireConnectionClientStopped() {
        try {
            LogHelper.d(TAG, "fireConnectionClientStopped()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientStopped()");
                return;
            }
            // Clears the same two flags as the failure report, then sends 203 with no Bundle.
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(false);
            mResultReceiver.send(203, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientStopped()", e);
        }
    }

    //Send Message
    private void fireConnectionClientConnected(String serverIP, int serverPort) {
        try {
            // Sends 211 with the IP and port under the same keys that onHandleIntent reads from
            // its intent; the cache updates and mFiredConnection happen only when a receiver
            // exists.
            LogHelper.d(TAG, "fireConnectionClientConnected(ip=" + serverIP + ",port=" + serverPort + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientConnected()");
                return;
            }
            WMDSCache.setConnecting(false);
            DeviceInfoCache.setConnected(true);
            // Read by onClose to decide whether 212 must be sent.
            mFiredConnection = true;
            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_ip", serverIP);
            bundle.putInt("wmdsagent_port", serverPort);
            mResultReceiver.send(211, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientConnected(ip=" + serverIP + ",port=" + serverPort + ")", e);
        }
    }

    private void fireConnectionClientDisconnected() {
        try {
            LogHelper.d(TAG, "fireConnectionClientDisconnected()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientDisconnected()");
                return;
            }
            DeviceInfoCache.setConnected(false);
            // Reset so that 212 is sent at most once per connection.
            mFiredConnection = false;
            mResultReceiver.send(212, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientDisconnected()", e);
        }
    }


    private void fireConnectionClientSendStart() {
        // The send-side reports 221 to 224 only relay events from the send worker and do not touch
        // any cache flags.
        try {
            LogHelper.d(TAG, "fireConnectionClientSendStart()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientSendStart()");
                return;
            }
            mResultReceiver.send(221, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStart()", e);
        }
    }

    private void fireConnectionClientSendSucceed() {
        try {
            LogHelper.d(TAG, "fireConnectionClientSendSucceed()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientSendSucceed()");
                return;
            }
            mResultReceiver.send(222, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendSucceed()", e);
        }
    }

    private void fireConnectionClientSendFailed(String msg) {
        try {
            LogHelper.d(TAG, "fireConnectionClientSendFailed(msg=" + msg + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientSendFailed(msg=" + msg + ")");
                return;
            }
            // The failure text travels under "wmdsagent_message", the same key used for the other
            // failure reports.
            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_message", msg);
            mResultReceiver.send(223, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendFailed(msg=" + msg + ")", e);
        }
    }

    private void fireConnectionClientSendStopped() {
        try {
            LogHelper.d(TAG, "fireConnectionClientSendStopped()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientSendStopped()");
                return;
            }
            mResultReceiver.send(224, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStopped()", e);
        }
    }

    //Receive Message
    public void onConnectionClientReceiveStarted(Message msg) {
        // Each receive handler follows the same pattern: unpack the Message fields and pass them
        // to the matching fire method, logging any exception.
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveStarted(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveStarted()");
                return;
            }
            fireConnectionClientReceiveStarted();
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveStarted(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveChanged(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveChanged(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveChanged()");
                return;
            }
            // arg1 carries the progress value and arg2 the maximum, which end up under
            // "wmdsagent_progress_value" and "wmdsagent_max_value".
            fireConnectionClientReceiveChanged(msg.arg1, msg.arg2);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveChanged(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveSucceed(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveSucceed(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveSucceed()");
                return;
            }
            // A non-DeploymentPack obj throws ClassCastException, which is caught and logged, and
            // nothing is sent to the receiver.
            fireConnectionClientReceiveSucceed(msg.arg1, msg.arg2, (DeploymentPack) msg.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveSucceed(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveMessage(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveMessage(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveMessage()");
                return;
            }
            fireConnectionClientReceiveMessage((String) msg.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveMessage(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveDeviceInfo(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveDeviceInfo(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveDeviceInfo()");
                return;
            }
            // The name is stored in DeviceInfoCache before the receiver is told, so the cache is
            // updated even when no receiver exists.
            String deviceName = (String) msg.obj;
            DeviceInfoCache.setDeviceCustomName(deviceName);
            fireConnectionClientReceiveDeviceInfo(deviceName);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveDeviceInfo(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveDeviceSetting(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveDeviceSetting(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveDeviceSetting()");
                return;
            }
            // The cast unboxes obj to a boolean, so a null obj throws NullPointerException, which
            // is caught and logged, and no result is sent.
            fireConnectionClientReceiveDeviceSetting((boolean) msg.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveDeviceInfo(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveFailed(Message msg) {
        try {
            LogHelper.d(TAG, "onConnectionClientReceiveFailed(msg=" + msg + ")");
            if (msg == null) {
                LogHelper.w(TAG, "No message is on onConnectionClientReceiveFailed()");
                return;
            }
            fireConnectionClientReceiveFailed((String) msg.obj);
        } catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientReceiveFailed(msg=" + msg + ")", e);
        }
    }

    public void onConnectionClientReceiveStopped() {
        // Called directly from the handler, so it has no null check of its own.
        fireConnectionClientReceiveStopped();
    }

    private void fireConnectionClientReceiveStarted() {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveStarted()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveStarted()");
                return;
            }
            // Clears the previous pack at the start of a new transfer, so a reader never sees an
            // older pack while the next one arrives.
            gDeploymentPack = null;
            mResultReceiver.send(231, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveStarted()", e);
        }
    }

    private void fireConnectionClientReceiveChanged(int value, int max) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveChanged(progress=" + value + ",max=" + max + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveChanged()");
                return;
            }
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putInt("wmdsagent_progress_value", value);
            bundle.putInt("wmdsagent_max_value", max);
            mResultReceiver.send(232, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveChanged(progress=" + value + ",max=" + max + ")", e);
        }
    }

    private void fireConnectionClientReceiveSucceed(int value, int max, DeploymentPack deploymentPack) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveSucceed(progress=" + value + ",max=" + max + ",deploymentPack=" + deploymentPack + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveSucceed(progress=" + value + ",max=" + max + ",deploymentPack)");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("wmdsagent_progress_value", value);
            bundle.putInt("wmdsagent_max_value", max);
            // Stored before the null check, so a null pack also clears gDeploymentPack, and the
            // receiver gets 235 instead of 233.
            gDeploymentPack = deploymentPack;
            if (deploymentPack == null) {
                fireConnectionClientReceiveFailed("No deploymentPack!!");
                return;
            }
            mResultReceiver.send(233, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveSucceed(progress=" + value + ",max=" + max + ",deploymentPack=" + deploymentPack + ")", e);
        }
    }

    private void fireConnectionClientReceiveMessage(String message) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveMessage(message=" + message + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveMessage(message=" + message + ")");
                return;
            }
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("wmdsagent_message", message);
            mResultReceiver.send(237, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveMessage(message=" + message + ")", e);
        }
    }

    private void fireConnectionClientReceiveDeviceInfo(String deviceCustomName) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ")");
                return;
            }
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("wmdsagent_message", deviceCustomName);
            mResultReceiver.send(238, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveDeviceInfo(deviceName=" + deviceCustomName + ")", e);
        }
    }

    private void fireConnectionClientReceiveDeviceSetting(boolean deviceAutoStart) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ")");
                return;
            }
            android.os.Bundle bundle = new android.os.Bundle();
            // The auto-start flag is sent as a boolean under the "wmdsagent_message" key, which
            // other codes use for strings.
            bundle.putBoolean("wmdsagent_message", deviceAutoStart);
            mResultReceiver.send(239, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveDeviceSetting(deviceAutoStart=" + deviceAutoStart + ")", e);
        }
    }

    private void fireConnectionClientReceiveFailed(String msg) {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveFailed(msg=" + msg + ")");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveFailed(msg=" + msg + ")");
                return;
            }
            // Also used by fireConnectionClientReceiveSucceed when the pack is null, with the text
            // "No deploymentPack!!".
            Bundle bundle = new Bundle();
            bundle.putString("wmdsagent_message", msg);
            mResultReceiver.send(235, bundle);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveFailed(msg=" + msg + ")", e);
        }
    }

    private void fireConnectionClientReceiveStopped() {
        try {
            LogHelper.d(TAG, "fireConnectionClientReceiveStopped()");
            if (mResultReceiver == null) {
                LogHelper.w(TAG, "No receiver is on fireConnectionClientReceiveStopped()");
                return;
            }
            // Sent with no Bundle.
            mResultReceiver.send(236, null);
        } catch (Exception e) {
            LogHelper.e(TAG, "fireConnectionClientReceiveStopped()", e);
        }
    }

    //Utils
    private void sleepWorker(int miliseconds) {
        // Returns after about miliseconds ms, or early once Running is false; with Running already
        // false it returns without waiting.
        Stopwatch sw;
        try {
            // Zero or negative values return at once without starting a stopwatch.
            if (miliseconds <= 0) {
                LogHelper.d(TAG, "Stop sleepWorker(interval=" + miliseconds + ")");
                return;
            }
            sw = new Stopwatch();
            sw.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "new Stopwatch", e);
            return;
        }
        // Sleep in small steps so that clearing Running ends the wait early
        while (Running) {
            // Polls every 10 ms, comparing the stopwatch's elapsed time against the requested
            // interval.
            try {
                if (sw.getElapsedMilliseconds() < miliseconds) {
                    Log.d(TAG, "(WMDS)[ConnectionClientService]sleep(10)");
                    Thread.sleep(10);// ms
                } else {
                    break;
                }
            } catch (Exception e) {
                // An exception from sleep, including an interrupt, is only logged, and the loop
                // goes on; the wait ends only by elapsed time or by Running being cleared.
                LogHelper.e(TAG, "(WMDS)[ConnectionClientService][sleepWorker](10) error", e);
            }
        }
        try {
            // Distinguishes in the log a wait cut short by the stop flag from one that ran its
            // full interval.
            if (!Running) {
                LogHelper.d(TAG, "Stop[Running==false]");
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "sleepWorker(interval=" + miliseconds + ")", e);
        }
    }
}
