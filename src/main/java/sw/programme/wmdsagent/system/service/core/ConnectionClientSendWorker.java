/*
 * Sends this device's information to the deployment server over an already-open output stream, as
 * two separately flushed writes: a command head first, then the serialized trans data. Both are
 * built from one DeploymentPack wrapping the TransDevice snapshot from DeviceInfoCacheHelper.
 * Fixed sleeps separate the steps. Each outcome goes to an optional listener through fire methods
 * that log, rather than rethrow, listener exceptions. Sending also updates shared static state in
 * DeviceInfoCache and reads receive flags from DeploymentCache, so the listener should be set
 * before the first send or outcomes are only logged.
 */
package sw.programme.wmdsagent.system.service.core;

import android.content.Context;

import java.io.OutputStream;
import java.util.Date;

import sw.programme.help.DateHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.DeviceInfoCacheHelper;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.data.TransDevice;
import sw.programme.wmdsagent.system.trans.type.EExtraDataType;
import sw.programme.wmdsagent.system.trans.type.ETransDataType;

public class ConnectionClientSendWorker {

    private static final String TAG = "WMDSAgent/ConnectionClientSendWorker";

    /**
     * Used only to label log lines; the writes go to mOutputStream whatever these values are.
     */
    private String mServerIp;
    private int mServerPort;
    private OutputStream mOutputStream;
    /**
     * Stays null until the first call in which both the head and the body were written and
     * flushed.
     */
    private Date mSendLastDate;
    public boolean mRunning = false;
    private IConnectionClientSendListener mListener;

    public ConnectionClientSendWorker(ConnectionClientWorker connectionClientService,
                                      OutputStream outputStream,
                                      String serverIp,
                                      int serverPort) {

        LogHelper.d(TAG,
                "ConnectionClientSendWorker(connectionClientService="+connectionClientService+
                        ",outputStream="+outputStream+",serverIp="+serverIp+
                        ",serverPort="+serverPort+")");

        mOutputStream = outputStream;
        mServerIp = serverIp;
        mServerPort = serverPort;
    }

    public void setDeploymentClientSendListener(IConnectionClientSendListener listener) {
        LogHelper.d(TAG,
                "setDeploymentClientSendListener(listener="+listener+")");
        mListener = listener;
    }

    /*
     *  Send
     */
    private void updateSendLastDate() {
        mSendLastDate = DateHelper.getCurrentDate();

        LogHelper.i(TAG, "Updated SendLastDate=" +DateHelper.toDateString(mSendLastDate));
    }

    /**
     * Returns null if no send has fully completed yet.
     */
    public Date getSendLastDate() {
        return mSendLastDate;
    }

    /**
     * Synchronized, so two calls on one instance never interleave their head and body writes. A
     * successful call holds the lock for at least 2150 ms (50 + 100 + 1000 + 1000 ms of sleeps).
     * The first send fires SendStart on success, later sends fire SendSucceed. A null stream or an
     * active receive returns with no callback at all.
     */
    public synchronized void sendDeviceInfo2Server(Context context, boolean isFirstSend) {
        byte[] buffer;
        try {
            if(mOutputStream == null) {
                LogHelper.w(TAG,
                        "No OutputStream is on sendDeviceInfo2Server(first="+isFirstSend+")");
                return;
            }

            // Returns silently while DeploymentCache reports a command or task is being received;
            // the caller gets no failure callback in that case.
            if(DeploymentCache.isReceivingCmd()) {
                LogHelper.d(TAG,
                        "Receiving Cmd and stop send device-info, on sendDeviceInfo2Server(first=" + isFirstSend + ")");
                return;
            }

            if(DeploymentCache.isReceivingTask()) {
                LogHelper.d(TAG,
                        "Receiving Task and stop send device-info, on sendDeviceInfo2Server(first=" + isFirstSend + ")");
                return;
            }

            /**
             * 第一次傳送device資訊前，需事前做的流程...
             *
             * 1.先更新DeviceConnectedDate理論上表示跟Server相連成功
             * 2.更新DeviceUID
             * 3.DeviceInfoCacheHelper取得TransDevice
             */
            boolean isDeviceUIDUpdateSucceeded = false;
            // Only the first send stamps the connected date and refreshes the device UID; later
            // sends go straight to building the packet.
            if(isFirstSend) {
                Date connectedDate = DateHelper.getCurrentDate();

                LogHelper.i(TAG, "Set DeviceConnectedDate to ["+DateHelper.toDateString(connectedDate)+"] on sendDeviceInfo2Server(first=true)");
                DeviceInfoCache.setConnectedDate(connectedDate);

                // The result only decides whether the UID is logged below; a failed update does
                // not stop the send.
                isDeviceUIDUpdateSucceeded = WMDSDeviceUID.getInstance().updateAndSave(context);
            }

            if(isDeviceUIDUpdateSucceeded) {
                LogHelper.d(TAG, "sDeviceUID=" + WMDSDeviceUID.getInstance().getDeviceUID());
            }

            // Takes the current snapshot from the cache; a null result is reported as a send
            // failure before anything is written.
            TransDevice transDevice = DeviceInfoCacheHelper.getSendingTransDevice();

            //睡眠50毫秒
            sleepWorker(50);

            if(transDevice == null) {
                LogHelper.w(TAG, "[Send-Data]No transDevice! fireConnectionClientSendFailed");

                fireConnectionClientSendFailed("No transDevice is on sendDeviceInfo2Server(first="+isFirstSend+")", null);

                return;
            }

            // Set on the packet before it is serialized, so the data sent always reports the
            // device as connected.
            transDevice.setDeviceConnected(true);

            LogHelper.i(TAG, "[Send-Data]DeviceUID:"+transDevice.getDeviceUID());
            LogHelper.i(TAG, "[Send-Data]MACAddress:"+transDevice.getMACAddress());
            LogHelper.i(TAG, "[Send-Data]IPAddress:"+transDevice.getIPAddress());
            LogHelper.i(TAG, "[Send-Data]ReaderModule:"+transDevice.getDeviceReaderModule());
            LogHelper.i(TAG, "[Send-Data]ReaderModule(text):"+transDevice.getDeviceReaderModuleString());
            LogHelper.i(TAG, "[Send-Data]RfidModule:"+transDevice.getDeviceRFIDModule());
            LogHelper.i(TAG, "[Send-Data]RfidModule(text):"+transDevice.getDeviceRFIDModuleString());
            LogHelper.i(TAG, "[Send-Data]keypadType:"+transDevice.getDeviceKeypadType());
            LogHelper.i(TAG, "[Send-Data]KeypadType(text):"+transDevice.getDeviceKeypadTypeString());
            LogHelper.i(TAG, "[Send-Data]DeviceID:"+transDevice.getDeviceID());
            LogHelper.i(TAG, "[Send-Data]Agent Ver.:"+transDevice.getWMDSAgentVersion());
            LogHelper.i(TAG, "[Send-Data]CoreClient Ver.:"+transDevice.getMDSClientVersion());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployTaskDeviceUID:"+transDevice.getDeviceDeployTaskDeviceUID());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployTaskDeviceDeployeVersion:"+transDevice.getDeviceDeployTaskDeviceDeployeVersion());
            LogHelper.i(TAG, "[Send-Data]DeviceStatus:"+transDevice.getDeviceStatus());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployPercentage:"+transDevice.getDeviceDeployPercentage());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployReboot:"+transDevice.getDeviceDeployReboot());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployUpdateOS:"+transDevice.getDeviceDeployUpdateOS());
            LogHelper.i(TAG, "[Send-Data]DeviceDeployUpdateOSFail:"+transDevice.getDeviceDeployUpdateOSFail());

            // Typed as TransDevice with no extra data; the command head and the body are both
            // derived from this one pack.
            DeploymentPack deploymentPack = new DeploymentPack();
            deploymentPack.setTransDataType(ETransDataType.TransDevice);
            deploymentPack.setExtraDataType(EExtraDataType.None);
            deploymentPack.setTransDevice(transDevice);

            // 取得與Server傳送的 Command Head
            byte[] commandHeadBytes = deploymentPack.getCommandHead();

            if(commandHeadBytes == null) {
                LogHelper.i(TAG, "[Send-Data]No commandHead, fireConnectionClientSendFailed");

                fireConnectionClientSendFailed("No command-head is on sendDeviceInfo2Server(first="+isFirstSend+")", null);

                return;
            }

            // The body is built before anything is written, so a null body aborts without a lone
            // head reaching the server.
            buffer = deploymentPack.getTransData();

            if(buffer == null) {
                LogHelper.i(TAG, "[Send-Data]No transData, fireConnectionClientSendFailed");

                fireConnectionClientSendFailed("No trans-data is on sendDeviceInfo2Server(first="+isFirstSend+")", null);

                return;
            }

            LogHelper.d(TAG, "Send device-info[sleep(100)]");

            sleepWorker(100);

            LogHelper.d(TAG, "Send device-info to(2) "+mServerIp+":"+mServerPort);

            // The head is written and flushed on its own, ahead of the body.
            mOutputStream.write(commandHeadBytes);
            mOutputStream.flush();
        }
        catch(Exception e) {
            // This catch covers every step above, including cache and UID work, yet it always
            // reports "Can not send command-head".
            LogHelper.e(TAG, "Can not send command-head", e);

            fireConnectionClientSendFailed("Can not send command-head", e);

            return;
        }

        // Runs only after a successful head write, because every failure path above returns; this
        // gives a one-second gap between head and body.
        sleepWorker(1000);

        try {
            LogHelper.d(TAG, "Send trans-data to "+mServerIp+":"+mServerPort);

            // buffer is always assigned here, since each path that leaves it unset has already
            // returned.
            mOutputStream.write(buffer);
            mOutputStream.flush();

            // The last-send date and the connected flag change only after the body has been
            // flushed.
            updateSendLastDate();

            LogHelper.d(TAG, "Set DeviceConnected to true on sendDeviceInfo2Server(first="+isFirstSend+")");
            DeviceInfoCache.setConnected(true);

            // isFirstSend decides which success event fires: for example, true fires SendStart
            // once, and each later periodic call fires SendSucceed.
            if(isFirstSend) {
                fireConnectionClientSendStart();
            }
            else {
                fireConnectionClientSendSucceed();
            }

            // This pause still holds the method's lock, so a queued call waits at least one more
            // second before it can start.
            sleepWorker(1000);
        }
        catch(Exception e) {
            LogHelper.e(TAG, "Can not send trans-data", e);

            // By this point the head has already gone out, but the last-send date and connected
            // flag keep their previous values.
            fireConnectionClientSendFailed("Can not send trans-data", e);
        }
    }

    /*
     *  fire
     */
    private void fireConnectionClientSendStart() {
        // Exceptions thrown by the listener are caught and logged, so a faulty listener cannot
        // abort the sending thread.
        try {
            if(mListener == null) {
                LogHelper.d(TAG, "No mListener is on fireConnectionClientSendStart()");
                return;
            }

            LogHelper.d(TAG, "fireConnectionClientSendStart()");

            mListener.onConnectionClientSendStart();
        }
        catch(Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStart() error!!", e);
        }
    }

    /**
     * Fired only for sends after the first; it follows the same null and exception handling as the
     * start event.
     */
    private void fireConnectionClientSendSucceed() {
        try {
            if(mListener == null) {
                LogHelper.d(TAG, "No mListener is on fireConnectionClientSendSucceed()");
                return;
            }

            LogHelper.d(TAG, "fireConnectionClientSendSucceed()");

            mListener.onConnectionClientSendSucceed();
        }
        catch(Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendSucceed() error!!", e);
        }
    }

    /**
     * The exception may be null when the failure is a missing packet part rather than a thrown
     * error.
     */
    private void fireConnectionClientSendFailed(String message, Exception e) {
        try {
            if(mListener == null) {
                LogHelper.d(TAG, "No mListener is on fireConnectionClientSendFailed()");
                return;
            }

            LogHelper.d(TAG, "fireConnectionClientSendFailed()");

            mListener.onConnectionClientSendFailed(message, e);
        }
        catch(Exception ex) {
            LogHelper.e(TAG, "fireConnectionClientSendFailed(msg="+message+",e="+e+") error!!", ex);
        }
    }

    /**
     * Public so code outside the send path can report a stop. Unlike the private fire methods, the
     * null check sits outside the try.
     */
    public void fireConnectionClientSendStopped() {
        if(mListener == null) {
            LogHelper.d(TAG, "No mListener is on fireConnectionClientSendStopped()");
            return;
        }

        try {
            LogHelper.d(TAG, "fireConnectionClientSendStopped()");

            mListener.onConnectionClientSendStopped();
        }
        catch(Exception e) {
            LogHelper.e(TAG, "fireConnectionClientSendStopped() error!!", e);
        }
    }

    /*
     *  Helper
     */
    private void sleepWorker(long msec) {
        // All pauses in this class go through this one helper, with TAG passed along.
        ThreadHelper.sleep(TAG, msec);
    }
}
