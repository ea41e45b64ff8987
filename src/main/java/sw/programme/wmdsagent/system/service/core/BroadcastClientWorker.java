/*
 * A background thread that listens for UDP broadcasts on the fixed WMDSInfo broadcast port. It
 * decodes each packet into a TransBroadcast through BroadcastPack and reports to the owner's
 * Handler using WMDSAgentConstant codes. run() sets mRunning and enters the onStart loop: open the
 * socket if needed, block on one receive, report the sender address with the server IP and port,
 * then sleep two minutes. interrupt() is the stop path: it clears mRunning and closes the socket,
 * so a blocked receive throws and the loop ends without a failure report. Events go through
 * dispatchMessage, so handler code runs synchronously on this worker thread.
 */
package sw.programme.wmdsagent.system.service.core;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.core.data.BroadcastReceived;
import sw.programme.wmdsagent.system.trans.BroadcastPack;
import sw.programme.wmdsagent.system.trans.data.TransBroadcast;

public class BroadcastClientWorker extends Thread
{
    private static final String TAG = "WMDSAgent/BroadcastClientWorker";

    /**
     * Receives every event this worker sends; when it is null, events are only logged as warnings.
     */
    public Handler              mThreadHandler;

    /**
     * Created lazily inside the loop, and closed and set to null by onClose. Both the worker
     * thread and the thread that calls interrupt() touch it.
     */
    private DatagramSocket      mSocketClient;

    /**
     * True from the start of run() until onClose. While it is false, interrupt() does nothing
     * beyond logging.
     */
    public boolean              mRunning;

    public BroadcastClientWorker(Handler threadHandler)
    {
        super(TAG);

        mRunning = false;
        mSocketClient = null;

        LogHelper.d(TAG, "BroadcastClientWorker(threadHandler=" + threadHandler + ")");
        mThreadHandler = threadHandler;
    }

    @Override
    public void run()
    {
        // Refuses a second run() while the loop is active. After a stop the flag is false again,
        // so this check does not block a later call.
        if (mRunning)
        {
            LogHelper.w(TAG, "Can not run BroadcastClientWorker again!!");
            return;
        }
        try
        {
            // The constructor passes only a name and no Runnable, so Thread.run() here has nothing
            // to execute.
            super.run();

            mRunning = true;

            //start doing work...
            onStart();
        }
        catch (Exception e)
        {
            LogHelper.e(TAG, "run() error!!", e);
        }
    }

    /**
     * Before start or after a stop this override only logs and does not set the thread's interrupt
     * flag.
     */
    public void interrupt()
    {
        if (!mRunning)
        {
            LogHelper.d(TAG, "Stop interrupt!!");
            return;
        }
        try
        {
            LogHelper.d(TAG, "Interrupt");
            // onClose runs first so mRunning is already false when the closed socket makes receive
            // throw, which keeps that stop from being reported as a failure.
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
        /* 讓執行緒固定執行 */
        while (mRunning)
        {
            try
            {
                // On the first pass the socket is null. After onClose it is null again, but
                // mRunning is then false, so the loop has already ended and does not reopen it.
                if (mSocketClient == null || mSocketClient.isClosed())
                {
                    // Binds the fixed broadcast port. If another socket already holds it, the
                    // constructor throws and the worker stops below.
                    mSocketClient = new DatagramSocket(WMDSInfo.flag_default_broadcast_server_port);
                    mSocketClient.setBroadcast(true);

                    fireBroadcastClientStarted();
                    LogHelper.d(TAG, "Open BroadcastClient on port[" + WMDSInfo.flag_default_broadcast_server_port + "]");
                }
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "Can not create Socket on port[" + WMDSInfo.flag_default_broadcast_server_port + "]", e);
                // If setBroadcast threw, the socket is already assigned, so onClose closes it and
                // sends 104. If the constructor threw, no socket exists and no stopped event is
                // sent.
                interrupt();
                return;
            }

            if(mSocketClient != null)
            {
                /* 寫 doWork 內容讓執行緒不會一直執行 */
                byte[] bytes = new byte[15000];
                final DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length);

                LogHelper.d(TAG, "Waiting for UDP broadcast");
                try
                {
                    // Blocks until a datagram arrives or another thread closes the socket.
                    mSocketClient.receive(datagramPacket);
                }
                catch (Exception e)
                {
                    // A close from interrupt() has already cleared mRunning, so only unexpected
                    // receive errors send 103. The interrupt() call after that is a no-op once the
                    // flag is false.
                    if(mRunning)
                    {
                        LogHelper.e(TAG, "Can not receive on port[" + WMDSInfo.flag_default_broadcast_server_port + "]", e);
                        fireBroadcastClientFailed("Can not receive on port[" + WMDSInfo.flag_default_broadcast_server_port + "]");
                    }
                    interrupt();
                    return;
                }

                String hostAddress = null;
                try
                {
                    //Get the host address of the device that sent the broadcast:
                    hostAddress = datagramPacket.getAddress().getHostAddress();
                }
                catch (Exception e)
                {
                    LogHelper.e(TAG, "Can not get HOST on doWork() error!!", e);
                    interrupt();
                    return;
                }

                try
                {
                    // getTransBroadcast returns null on any decode error, so a malformed packet is
                    // still reported, with IP "" and port 0, and the handler must allow for that.
                    TransBroadcast transBroadcast = getTransBroadcast(datagramPacket.getData());
                    String serverIP   = "";
                    int serverPort    = 0;
                    if(transBroadcast != null)
                    {
                        serverIP   = transBroadcast.getServerIP();
                        serverPort = transBroadcast.getServerPort();
                    }

                    LogHelper.d(TAG, "Got UDB broadcast(ip=" + serverIP + ",port=" + serverPort + ") from " + hostAddress);
                    fireBroadcastClientReceived(hostAddress, serverIP, serverPort);
                }
                catch (Exception e)
                {
                    LogHelper.e(TAG, "Can not get Data on doWork() error!!", e);
                    interrupt();
                    return;
                }
            }

            // The two-minute pause comes after each packet. Datagrams that arrive meanwhile wait
            // in the socket's receive buffer, or are dropped if it fills.
            sleepWorker();
        }
        LogHelper.d(TAG, "BroadcastClientWorker ended");
    }

    /**
     * Clears the flag before closing so both the loop and the receive error path see the stop. The
     * stopped event is sent only when a socket existed.
     */
    private void onClose()
    {
        LogHelper.d(TAG, "Closed");

        try
        {
            mRunning = false;

            if ( mSocketClient != null )
            {
                LogHelper.d(TAG, "Close SocketClient");
                mSocketClient.close();

                LogHelper.d(TAG, "Set SocketClient is null");
                mSocketClient = null;

                fireBroadcastClientStopped();
            }
        }
        catch (Exception e)
        {
            LogHelper.e(TAG, "onClose() error!!", e);
        }
    }

    /**
     * dispatchMessage calls the handler directly on the current thread instead of queueing on its
     * Looper, so a slow handler delays this worker's next receive.
     */
    private void fireBroadcastClientStarted()
    {
        LogHelper.d(TAG, "fireBroadcastClientStarted()");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireBroadcastClientStarted()");
        }
        else
        {
            try
            {
                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_broadcast_client_started_code;
                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireBroadcastClientStarted() error!!", e);
            }
        }
    }

    /**
     * Host is the datagram's sender; IP and Port are what the packet body claims, or "" and 0 when
     * it did not decode.
     */
    private void fireBroadcastClientReceived(final String host, final String ip, final int port)
    {
        LogHelper.d(TAG, "fireBroadcastClientReceived(host=" + host + ",ip=" + ip + ",port=" + port + ")");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireBroadcastClientReceived(host=" + host + ",ip=" + ip + ",port=" + port + ")");
        }
        else
        {
            try
            {
                final BroadcastReceived broadcastReceived = new BroadcastReceived();
                broadcastReceived.Host = host;
                broadcastReceived.IP   = ip;
                broadcastReceived.Port = port;

                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_broadcast_client_received_code;
                message.obj  = broadcastReceived;

                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireBroadcastClientReceived(host=" + host + ",ip=" + ip + ",port=" + port + ") error!!", e);
            }
        }
    }

    private void fireBroadcastClientFailed(final String message)
    {
        LogHelper.d(TAG, "fireBroadcastClientFailed(message=" + message + ")");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireBroadcastClientFailed(message=" + message + ")");
        }
        else
        {
            try
            {
                final Message newMessage = mThreadHandler.obtainMessage();
                newMessage.what = WMDSAgentConstant.flag_broadcast_client_failed_code;
                // The failure text travels in obj as a String.
                newMessage.obj  = message;

                mThreadHandler.dispatchMessage(newMessage);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireBroadcastClientFailed(message=" + message + ")", e);
            }
        }
    }

    private void fireBroadcastClientStopped()
    {
        LogHelper.d(TAG, "fireBroadcastClientStopped()");

        if (mThreadHandler == null)
        {
            LogHelper.w(TAG, "No handler is on fireBroadcastClientStopped()");
        }
        else
        {
            try
            {
                final Message message = mThreadHandler.obtainMessage();
                message.what = WMDSAgentConstant.flag_broadcast_client_stopped_code;
                mThreadHandler.dispatchMessage(message);
            }
            catch (Exception e)
            {
                LogHelper.e(TAG, "fireBroadcastClientStopped() error!!", e);
            }
        }
    }

    /**
     * Returns null for empty input or any exception from BroadcastPack, so decoding never throws
     * to the caller.
     */
    private TransBroadcast getTransBroadcast(final byte[] transData)
    {
        LogHelper.d(TAG, "getTransBroadcast(transData)");

        if (transData == null || transData.length <= 0)
        {
            LogHelper.d(TAG, "No transData is on getTransBroadcast()");
            return null;
        }

        TransBroadcast transBroadcast = null;
        try
        {
            final BroadcastPack broadcastPack = BroadcastPack.deserializeEx(transData);
            transBroadcast = broadcastPack.getTransBroadcast();
        }
        catch (Exception e)
        {
            LogHelper.e(TAG, "getTransBroadcast(transData) error!! return null", e);
        }

        return transBroadcast;
    }

    private void sleepWorker()
    {
        // 120000 ms is two minutes between receives.
        ThreadHelper.sleep(TAG, 120000);
    }
}
