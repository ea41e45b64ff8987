/*
 * Runs the agent's long-lived Android service, which connects the device to a deployment server,
 * downloads deployment packs, unzips them and hands the resulting settings to the ADC client
 * through broadcasts. Four workers report back through Handlers built on the single mServiceThread
 * looper, so their callbacks run one after another on that thread: a broadcast client that reports
 * a server host, IP and port, a connection checker, the connection client and the file unzipper.
 * System, activity and ADC broadcasts reach the service through three receivers. State is shared
 * through the static DeploymentCache, DeviceInfoCache and WMDSCache, and progress is re-broadcast
 * to the UI with action KEY_ACTION and a WMDSAgentConstant code under KEY_SERVICE_CONSTANT_CODE. A
 * deployment runs from connection receive, through FileUnzipWorker and description.json, to ADC
 * setSystemSettings and/or setAll, and ADC finish and status broadcasts are matched back to that
 * run through the stored finish IDs.
 */
package sw.programme.wmdsagent.system.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import sw.programme.adc.ADCClientInfo;
import sw.programme.adc.declare.Description;
import sw.programme.adc.help.AdcClientActionHelper;
import sw.programme.adc.help.AdcClientFileHelper;
import sw.programme.adc.help.DescriptionHelper;
import sw.programme.device.help.ConnectivityHelper;
import sw.programme.help.CalculateHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.help.file.FileHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.WMDSNotificationHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.service.core.BroadcastClientWorker;
import sw.programme.wmdsagent.system.service.core.CheckingConnectionWorker;
import sw.programme.wmdsagent.system.service.core.ConnectionClientWorker;
import sw.programme.wmdsagent.system.service.core.FileUnzipWorker;
import sw.programme.wmdsagent.system.service.core.data.BroadcastReceived;
import sw.programme.wmdsagent.system.service.help.HandlerMessage;
import sw.programme.wmdsagent.system.trans.DeploymentPack;
import sw.programme.wmdsagent.system.trans.data.TransMessage;
import sw.programme.wmdsagent.system.trans.data.TransProject;
import sw.programme.wmdsagent.ui.data.DeviceLogAdapterData;
import sw.programme.wmdsagent.ui.dialog.MessageDialog;

/**
 * Each worker has a start method that creates it on first use and a stop method that interrupts it
 * and clears its field, so a stopped worker is rebuilt on the next start. Every worker Handler
 * needs mServiceThread's looper, which is why onCreate starts that thread before any worker and
 * onDestroy quits it after all of them are stopped.
 */
public class WMDSAgentService extends Service {
    private static final String TAG = "WMDSAgent/WMDSAgentService";

    // Service Action
    public static final String KEY_ACTION="sw.programme.wmdsagent.system.service.WMDSAgentService";
    /**
     * Extra key used two ways: in onStartCommand it holds a String (the TransMessage class name
     * written by do_send_message), while in MainACTION broadcasts from the activity it holds an
     * int command such as flag_command_connect_code.
     */
    public static final String KEY_COMMAND_CODE = "CommandCode";
    /**
     * Extra key on every UI broadcast this service sends with KEY_ACTION; its int value is the
     * WMDSAgentConstant flag that tells the listener which event happened.
     */
    public static final String KEY_SERVICE_CONSTANT_CODE = "ServiceConstantCode";

    // Connection Client
    private ConnectionClientWorker mConnectionClientWorker;
    /**
     * Set to false by ConnectionClientWorker_startWorker and to true by
     * ConnectionClientWorker_stopWorker. Handlers check it so a stop the service already made is
     * not repeated, and ConnectionClientWorker_sendDeviceInfo2Server refuses to send while it is
     * true.
     */
    private boolean mConnectionClientWorkerStopped = false;

    // Broadcast Client
    private BroadcastClientWorker mBroadcastClientWorker;
    /**
     * Shared background thread whose looper backs all worker Handlers and the remote desktop
     * response post; anything that sleeps inside those callbacks delays every other queued worker
     * message.
     */
    private HandlerThread mServiceThread;

    // Checking Connection
    private CheckingConnectionWorker mCheckingConnectionWorker;

    // File unzip
    public FileUnzipWorker mFileUnzipWorker;

    // Receiver
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Listens for ADC finish, ADC deploy status and remote desktop responses; kept in a field so
     * onDestroy can unregister it.
     */
    private BroadcastReceiver mBroadcastADCReceiver;
    /**
     * Listens only for WMDSInfo.MainACTION from the activity and shares
     * mBroadcastReceiver_onReceive with mBroadcastReceiver.
     */
    private BroadcastReceiver mBroadcastActivityReceiver;
    /**
     * Filled by onFileUnzipSucceed from description.json and reset to null when a new unzip
     * starts; do_ADC_setSystemSettings and do_ADC_setAll do nothing while it is null.
     */
    private Description mADC_Description;
    /**
     * The three finish IDs are produced by WMDSInfo.getAppFinishID when an ADC call is made and
     * compared with the Finish_ID extra of ADC broadcasts to decide which call just finished;
     * onFileUnzipStarted resets them to empty strings.
     */
    private String mADC_SystemSettings_FinishID;
    private String mADC_setAll_FinishID;
    private String mADC_setReboot_FinishID;

    /******************************************************************************************************
     * Service
     */

    @Override
    public void onCreate() {
        // A failure anywhere in this block skips the remaining setup steps, but updateTheme below
        // still runs because it sits outside the try.
        try {
            LogHelper.d(TAG, "onCreate()");
            DeviceLogAdapterData.getInstance(); // Init DeviceLogAdapterData
            super.onCreate();

            // Thread
            mServiceThread = new HandlerThread("MyServiceThreadHandler");
            // Started before any Handler is built on it, because getLooper() gives no usable
            // looper for a thread that is not running.
            mServiceThread.start();

            // Enable long running works within activities
            try {
                // For API levels above KITKAT, installs a permit-all policy on the thread running
                // onCreate, the main thread, so disk and network calls made on it are not flagged
                // by StrictMode.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
            }
            catch(Exception e) {
                LogHelper.e(TAG,"[onCreate]Error!!",e);
            }

            // BroadcastReceiver
            IntentFilter filter = new IntentFilter();
            // Connectivity changes and device shutdown are always watched; the ADC response and
            // user switch actions are added only when the ADC client defines a response action.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_SHUTDOWN);

            // ADC Events
            if(ADCClientInfo.ADCClient_Action_Response == null || ADCClientInfo.ADCClient_Action_Response.isEmpty()) {
                // Without a response action, mBroadcastReceiver_onReceivedADCClientResponse can
                // never be reached, so the ADC client is marked as working up front instead of
                // waiting for a user report.
                DeploymentCache.setAdcClientWorked(true);
            }
            else {
                filter.addAction(ADCClientInfo.ADCClient_Action_Response);
                // User background and foreground broadcasts update isAdcClientUserForeGround,
                // which gates both ui_onConnect and the automatic reconnect in
                // mCheckingConnectionWorkerHandler_onCheckingConnectionChanged.
                filter.addAction(Intent.ACTION_USER_BACKGROUND);
                filter.addAction(Intent.ACTION_USER_FOREGROUND);
            }

            // Register Receiver
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mBroadcastReceiver_onReceive(context, intent);
                }
            };
            // Registered without a Handler, so onReceive and the dispatch below run on the main
            // thread, not on mServiceThread.
            this.registerReceiver(mBroadcastReceiver, filter);

            // Action from the main activity
            IntentFilter filter_activity = new IntentFilter();
            filter_activity.addAction(WMDSInfo.MainACTION);
            mBroadcastActivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mBroadcastReceiver_onReceive(context, intent);
                }
            };
            // From API 33 the activity receiver is registered as not exported, so only broadcasts
            // from this app reach it; older releases take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(mBroadcastActivityReceiver, filter_activity, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                this.registerReceiver(mBroadcastActivityReceiver, filter_activity);
            }

            // Check WMDS Setting
            boolean checkConnectedInfo = WMDSServerSetting.getInstance().checkConnectedInfo();
            // Posts a "not connected" notification whenever checkConnectedInfo returns true,
            // before any connection attempt has been made.
            if(checkConnectedInfo){
                WMDSNotificationHelper.notify(this, R.string.the_device_is_not_connected_to_the_server, null);
            }

            // Set main program service
            WMDSCache.setMainService(this);
            DeviceInfoCache.getSystemTransDevice(this);

            // Connect
            WMDSServerSetting setting = WMDSServerSetting.getInstance();
            String ip = setting.getDeploymentServerIP();
            int port = setting.getDeploymentServerPort();
            // A stored server address with a positive port connects straight away; a missing IP or
            // a port of 0 falls back to the broadcast client, whose received host, IP and port are
            // forwarded to the UI by mBroadcastClientWorkerHandler_onBroadcastClientReceived.
            if(ip != null && !ip.isEmpty() && port > 0) {
                LogHelper.i(TAG, "Auto connect to " + ip + " and " + port);
                ConnectionClientWorker_startWorker(ip,port);
            }
            else {
                LogHelper.d(TAG, "[onCreate]No IP or Port(ip=" + ip + ",port=" + port + ")");
                BroadcastClientWorker_startWorker();
            }

            // ADC BroadcastReceiver
            IntentFilter filter_adc = new IntentFilter();
            // Finish, deploy status and remote desktop responses are kept on a separate receiver,
            // dispatched by mBroadcastReceiver_ADC_onReceive.
            filter_adc.addAction(ADCClientInfo.ADCClient_Action_Finish_Name);
            filter_adc.addAction(ADCClientInfo.ADCClient_Action_DeployStatus);
            filter_adc.addAction(ADCClientInfo.RemoteDesktop_Action_Response);

            // Register Receiver
            mBroadcastADCReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mBroadcastReceiver_ADC_onReceive(context, intent);
                }
            };
            this.registerReceiver(mBroadcastADCReceiver, filter_adc);

        } catch (Exception e) {
            // Errors are only logged; the service keeps running with whatever receivers and
            // workers were set up before the failure.
            LogHelper.e(TAG, "[onCreate]Error!!", e);
        }

        // Set theme
        updateTheme();
    }

    /**
     * Only intents whose KEY_COMMAND_CODE equals the TransMessage class name are acted on, and
     * those come from do_send_message; a null intent or another command just falls through to the
     * base return value. This runs on the main thread, so do_cmd_message shows MessageDialog from
     * there.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.d(TAG, "onStartCommand(intent="+ intent +
                ",flags="+flags +
                ",startId="+startId+")");
        String cmd;
        if(intent != null) {
            // trans to ui
            cmd = intent.getStringExtra(KEY_COMMAND_CODE);
            if(cmd != null) {
                if(cmd.equals(TransMessage.class.getName())) {
                    do_cmd_message(intent);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Workers are stopped first so no further worker messages start new work, then the foreground
     * notification, the three receivers and the service thread are torn down.
     */
    @Override
    public void onDestroy() {
        try {
            LogHelper.d(TAG, "onDestroy()");
            super.onDestroy();

            // Checking connection
            CheckingConnectionWorker_stopWorker();

            // Broadcast
            BroadcastClientWorker_stopWorker();

            // File unzip
            FileUnzipWorker_stopWorker();

            // Connection
            ConnectionClientWorker_stopWorker();

            // Passing true also removes the notification tied to the foreground state.
            stopForeground(true);

            // All teardown shares one try, so if an unregister call throws, the later unregister
            // calls and quitSafely are skipped and only a log line remains.
            unregisterReceiver(mBroadcastReceiver);
            unregisterReceiver(mBroadcastADCReceiver);
            unregisterReceiver(mBroadcastActivityReceiver);

            // quitSafely lets messages already due on mServiceThread finish and discards those
            // scheduled for later.
            mServiceThread.quitSafely();
        }
        catch (Exception e) {
            LogHelper.e(TAG, "onDestroy error!!", e);
        }
    }

    /**
     * Binding is not supported; the activity talks to the service through broadcasts and
     * startService intents instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.d(TAG, "onBind()");
        return null;
    }

    /******************************************************************************************************
     * Receiver
     */

    private void mBroadcastReceiver_ADC_onReceive(Context context, Intent intent) {
        // Null intents and intents without an action are logged and dropped before any dispatch.
        if(intent == null) {
            LogHelper.d(TAG, "[BroadcastReceive_ADCr_onReceive]No intent!!");
            return;
        }

        // Check Action
        String action = intent.getAction();
        if(action == null || action.isEmpty()) {
            LogHelper.d(TAG, "[BroadcastReceiver_ADC_onReceive]No action!!");
            return;
        }

        // Log
        LogHelper.d(TAG, "BroadcastReceiver_ADC_onReceive(context="+ context +
                ",intent="+intent+")");
        // Finish and deploy status broadcasts are handled directly on the receiving thread; only
        // the remote desktop response is posted to mServiceThread.
        if(action.equals(ADCClientInfo.ADCClient_Action_Finish_Name)) {
            mBroadcastReceiver_onReceiveADC_FINISH(intent);
        }
        else if (action.equals(ADCClientInfo.ADCClient_Action_DeployStatus)) {
            mBroadcastReceiver_onReceiveADC_DeployStatus(intent);
        }
        else if (action.equals(ADCClientInfo.RemoteDesktop_Action_Response)) {
            // Handled on the service's thread, as it waits for seconds
            new Handler(mServiceThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mBroadcastReceiver_onReceiveRemoteDesktop(intent);
                }
            });
        }
        else {
            // Any other action registered on this receiver is only logged.
            LogHelper.d(TAG, "[BroadcastReceiver_ADC_onReceive]No define(action=" + action + ")!!");
        }
    }

    /**
     * Entry point for both mBroadcastReceiver and mBroadcastActivityReceiver, so system, ADC user
     * and activity actions are all dispatched here by action string.
     */
    private void mBroadcastReceiver_onReceive(Context context, Intent intent) {
        if(intent == null) {
            LogHelper.d(TAG, "[BroadcastReceiver_onReceive]No intent!!");
            return;
        }

        // Check Action
        String action = intent.getAction();
        if(action == null || action.isEmpty()) {
            LogHelper.d(TAG, "[BroadcastReceiver_onReceive]No action!!");
            return;
        }

        // Log
        LogHelper.d(TAG, "mBroadcastReceiver_onReceive(context="+ context +
                ",intent="+intent+")");
        // Actions that were not added to a filter, such as the ADC response when none is defined,
        // never arrive here, so their branches stay idle.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mBroadcastReceiver_onReceiveConnectivityAction(context);
        }
        else if (action.equals(WMDSInfo.MainACTION)) {
            mBroadcastReceiver_onReceiveWMDSAgentActivityAction(intent);
        }
        else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            mBroadcastReceiver_onReceivedShutDown();
        }
        else if (action.equals(ADCClientInfo.ADCClient_Action_Response)) {
            mBroadcastReceiver_onReceivedADCClientResponse(intent);
        }
        else if (action.equals(Intent.ACTION_USER_BACKGROUND)) {
            mBroadcastReceiver_onReceivedUserBackGround();
        }
        else if (action.equals(Intent.ACTION_USER_FOREGROUND)) {
            mBroadcastReceiver_onReceivedUserForeGround();
        }
        else {
            LogHelper.d(TAG, "[BroadcastReceiver_onReceive]No define(action=" + action + ")!!");
        }
    }

    /******************************************************************************************************
     * Broadcast Client
     */

    private void BroadcastClientWorker_startWorker() {
        // Creates the worker only once and calls start() on every call, including on an existing
        // instance; any exception is logged and the field keeps its value.
        LogHelper.i(TAG, "BroadcastClientWorker_startWorker()");
        try {
            // The Handler passed in routes worker messages to
            // BroadcastClientWorkerHandler_handleMessage on mServiceThread.
            if(mBroadcastClientWorker == null) {
                LogHelper.d(TAG, "Create BroadcastClientWork");
                mBroadcastClientWorker =
                        new BroadcastClientWorker(new Handler(mServiceThread.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                BroadcastClientWorkerHandler_handleMessage(msg);
                            }
                        });
            }

            // Start Broadcast Client
            mBroadcastClientWorker.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "BroadcastClientWorker_startWorker(threadHandle) error!!", e);
        }
    }

    /**
     * A null field means the worker was never created or is already stopped, so nothing is
     * interrupted.
     */
    private void BroadcastClientWorker_stopWorker() {
        if(mBroadcastClientWorker == null) {
            LogHelper.d(TAG, "The BroadcastClientWorker[null] was stopped");
            return;
        }

        // Interrupt
        try {
            LogHelper.i(TAG, "BroadcastClientWorker_stopWorker()");
            mBroadcastClientWorker.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "stopWorker() error!!", e);
        }
        // Cleared even when interrupt throws, so the next BroadcastClientWorker_startWorker builds
        // a fresh worker.
        mBroadcastClientWorker = null;
    }

    /**
     * Runs on mServiceThread and maps each broadcast worker code to a handler that re-broadcasts
     * it to the UI; unknown codes are only logged.
     */
    public void BroadcastClientWorkerHandler_handleMessage(Message msg) {
        switch (msg.what) {
            case WMDSAgentConstant.flag_broadcast_client_started_code:
                mBroadcastClientWorkerHandler_onBroadcastClientStarted(msg);
                break;

            case WMDSAgentConstant.flag_broadcast_client_received_code:
                mBroadcastClientWorkerHandler_onBroadcastClientReceived(msg);
                break;

            case WMDSAgentConstant.flag_broadcast_client_failed_code:
                mBroadcastClientWorkerHandler_onBroadcastClientFailed(msg);
                break;

            case WMDSAgentConstant.flag_broadcast_client_stopped_code:
                mBroadcastClientWorkerHandler_onBroadcastClientStopped(msg);
                break;

            default:
                LogHelper.d(TAG,"[BroadcastClientWorkerHandler_handleMessage]No define(obtainMessage="+msg+")");
                break;
        }
    }

    /******************************************************************************************************
     * Checking Connection
     */

    private void CheckingConnectionWorker_startWorker() {
        // The worker object is created before the preconditions are checked, so it can exist
        // without having been started; a later call reuses it.
        LogHelper.d(TAG, "CheckingConnectionWorker_startWorker()");
        try {
            if(mCheckingConnectionWorker == null) {
                LogHelper.d(TAG, "Create CheckingConnectionWorker");

                mCheckingConnectionWorker = new CheckingConnectionWorker(new Handler(mServiceThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        CheckingConnectionWorkerHandler_handleMessage(msg);
                    }
                });
            }

            // Check IP
            WMDSServerSetting setting = WMDSServerSetting.getInstance();
            String ip = setting.getDeploymentServerIP();
            int port = setting.getDeploymentServerPort();
            // Starting is refused without a stored IP and positive port, or while DeviceInfoCache
            // already reports a connection, because the checker only exists to bring back a lost
            // connection.
            if(ip == null || ip.isEmpty() || port <= 0) {
                LogHelper.i(TAG, "Can not start CheckingConnectionWorker(No ip=" + ip + " or port="+port+")");
                return;
            }

            // Check connection
            if (DeviceInfoCache.isConnected()) {
                LogHelper.d(TAG, "Can not start CheckingConnectionWorker(Connected=true)");
                return;
            }

            // Start
            LogHelper.i(TAG, "Start CheckingConnectionWorker");
            mCheckingConnectionWorker.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "CheckingConnectionWorker_startWorker(threadHandler) error!!", e);
        }
    }

    /**
     * Interrupts and forgets the checker; called when the connection client starts and when the
     * service is destroyed.
     */
    private void CheckingConnectionWorker_stopWorker() {
        if(mCheckingConnectionWorker == null) {
            LogHelper.d(TAG, "The CheckingConnectionWorker[null] was stopped");
            return;
        }

        // Interrupt
        try {
            LogHelper.d(TAG, "Stop CheckingConnectionWorker");
            mCheckingConnectionWorker.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "CheckingConnectionWorker_stopWorker() error!!", e);
        }
        mCheckingConnectionWorker = null;
    }

    /**
     * A changed report runs the same reconnect routine as a network connectivity change; the
     * started and stopped reports are only logged.
     */
    public void CheckingConnectionWorkerHandler_handleMessage(Message msg) {
        switch (msg.what) {
            case WMDSAgentConstant.flag_checking_connection_started_code:
                mCheckingConnectionWorkerHandler_onCheckingConnectionStarted(msg);
                break;

            case WMDSAgentConstant.flag_checking_connection_changed_code:
                mCheckingConnectionWorkerHandler_onCheckingConnectionChanged();
                break;

            case WMDSAgentConstant.flag_checking_connection_stopped_code:
                mCheckingConnectionWorkerHandler_onCheckingConnectionStopped(msg);
                break;

            default:
                LogHelper.d(TAG, "[CheckingConnectionWorkerHandler_handleMessage]No define(obtainMessage=" + msg + ")");
                break;
        }
    }

    /******************************************************************************************************
     * File Unzip
     */

    public void FileUnzipWorker_startWorker(DeploymentPack deploymentPack) {
        // Called from mConnectionClientWorkerHandler_onConnectionClientReceiveSucceed when a
        // received pack must be deployed.
        try {
            LogHelper.d(TAG, "FileUnzipWorker_startWorker");
            // The pack is given to the worker only when it is created;
            // mFileUnzipWorkerHandler_onFileUnzipStopped clears the field so the next pack gets a
            // new worker.
            if(mFileUnzipWorker == null) {
                LogHelper.d(TAG, "Create FileUnzipWorker");

                mFileUnzipWorker = new FileUnzipWorker(new Handler(mServiceThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        FileUnzipWorkerHandler_handleMessage(msg);
                    }
                }, deploymentPack);
            }

            // Start
            LogHelper.d(TAG, "Start FileUnzipWorker");
            mFileUnzipWorker.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "mFileUnzipWorker_startWorker(deploymentPack="+deploymentPack+") error!!", e);
        }
    }

    /**
     * With no worker there is nothing to interrupt, so only a warning is logged.
     */
    public void FileUnzipWorker_stopWorker() {
        if(mFileUnzipWorker == null) {
            LogHelper.w(TAG, "mFileUnzipWorker_stopWorker() error!! no mFileUnzipWorker");
            return;
        }

        // Interrupt
        try {
            LogHelper.d(TAG, "mFileUnzipWorker_stopWorker()");
            mFileUnzipWorker.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "mFileUnzipWorker_stopWorker() error!!", e);
        }
        // Cleared regardless of interrupt errors so a later start creates a new worker.
        mFileUnzipWorker = null;
    }

    /**
     * Runs on mServiceThread and routes unzip events in the order the worker posts them: started,
     * changed, then succeed, failed or stopped.
     */
    public void FileUnzipWorkerHandler_handleMessage(Message msg) {
        switch (msg.what) {
            case WMDSAgentConstant.flag_file_unzip_started_code:
                mFileUnzipWorkerHandler_onFileUnzipStarted(msg);
                break;

            case WMDSAgentConstant.flag_file_unzip_changed_code:
                mFileUnzipWorkerHandler_onFileUnzipChanged(msg);
                break;

            case WMDSAgentConstant.flag_file_unzip_succeed_code:
                mFileUnzipWorkerHandler_onFileUnzipSucceed(msg);
                break;

            case WMDSAgentConstant.flag_file_unzip_failed_code:
                mFileUnzipWorkerHandler_onFileUnzipFailed(msg);
                break;

            case WMDSAgentConstant.flag_file_unzip_stopped_code:
                mFileUnzipWorkerHandler_onFileUnzipStopped(msg);
                break;

            default:
                LogHelper.d(TAG, "[FileUnzipWorkerHandler_handleMessage]No define(obtainMessage=" + msg + ")");
                break;
        }
    }

    /******************************************************************************************************
     * Connection Client
     */

    private void ConnectionClientWorker_startWorker(final String serverIp, final int serverPort) {
        // serverIp and serverPort reach only a newly created worker; an existing worker is started
        // again as it was built.
        LogHelper.i(TAG, "ConnectionClientWorker_startWorker(serverIp=" + serverIp + ",serverPort=" + serverPort+")");
        try {
            if (mConnectionClientWorker == null) {
                LogHelper.d(TAG,"Create BroadcastClientWork");
                mConnectionClientWorker =
                        new ConnectionClientWorker(this,
                                serverIp,
                                serverPort,
                                new Handler(mServiceThread.getLooper()) {
                                    @Override
                                    public void handleMessage (Message msg) {
                                        ConnectionClientWorkerHandler_handleMessage(msg);
                                    }
                                });
            }

            // Reset before start() so ConnectionClientWorker_sendDeviceInfo2Server works again and
            // the stop handlers know this worker was not stopped by the service.
            mConnectionClientWorkerStopped = false;

            // Start Connection Client
            mConnectionClientWorker.start();
        } catch (Exception e) {
            LogHelper.e(TAG, "BroadcastClientWorker_startWorker(threadHandle) error!!", e);
        }
    }

    /**
     * Used by the disconnect, failure and network loss paths as well as onDestroy; a null field
     * returns early.
     */
    private void ConnectionClientWorker_stopWorker() {
        LogHelper.d(TAG, "ConnectionClientWorker_stopWorker()");
        if (mConnectionClientWorker == null) {
            LogHelper.d(TAG, "ConnectionClientWorker_stopWorker() error!! no mConnectionClientWorker");
            return;
        }

        // Interrupt
        try {
            // The remote desktop command mark and the stopped flag are set before interrupting, so
            // stop or disconnect messages the worker posts afterwards skip a second stop and
            // device info is not sent until the next start.
            LogHelper.i(TAG, "ConnectionClientWorker.interrupt()");

            // Clear RemoteDesktop
            DeploymentCache.setCommandRemoteDesktop(false);

            // Close
            mConnectionClientWorkerStopped = true;
            mConnectionClientWorker.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG, "ConnectionClientWorker_stopWorker() error!!", e);
        }
        // Cleared even when interrupt fails, so ConnectionClientWorker_startWorker creates a new
        // worker next time.
        mConnectionClientWorker = null;
    }

    /**
     * Sends the current device info to the server only when a worker exists and was not stopped by
     * the service; otherwise the call is a logged no-op. Many handlers call it after changing
     * DeploymentCache so the server sees the new state.
     */
    private void ConnectionClientWorker_sendDeviceInfo2Server() {
        if (mConnectionClientWorker == null) {
            LogHelper.d(TAG,"[sendDeviceInfo2Server]No mConnectionClientWorker");
            return;
        }

        if (mConnectionClientWorkerStopped) {
            LogHelper.d(TAG,"[sendDeviceInfo2Server]ConnectionClientWorkerStopped=true");
            return;
        }

        try {
            LogHelper.i(TAG, "sendDeviceInfo2Server(false)");
            // The false argument is passed through to the worker unchanged; any error is logged
            // and not rethrown.
            mConnectionClientWorker.sendDeviceInfo2Server(this, false);
        } catch (Exception e) {
            LogHelper.e(TAG, "[sendDeviceInfo2Server]Error!!", e);
        }
    }

    /**
     * Runs on mServiceThread and maps every connection worker code, covering connect, send and
     * receive phases, to its handler; unknown codes are only logged.
     */
    private void ConnectionClientWorkerHandler_handleMessage(Message msg) {
        switch (msg.what) {
            case WMDSAgentConstant.flag_connection_client_started_code:
                mConnectionClientWorkerHandler_onConnectionClientStarted(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_connected_code:
                mConnectionClientWorkerHandler_onConnectionClientConnected(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_disconnected_code:
                mConnectionClientWorkerHandler_onConnectionClientDisconnected(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_failed_code:
                mConnectionClientWorkerHandler_onConnectionClientFailed(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_stopped_code:
                mConnectionClientWorkerHandler_onConnectionClientStopped(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_send_started_code:
                mConnectionClientWorkerHandler_onConnectionClientSendStart(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_send_succeed_code:
                mConnectionClientWorkerHandler_onConnectionClientSendSucceed(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_send_failed_code:
                mConnectionClientWorkerHandler_onConnectionClientSendFailed(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_send_stopped_code:
                mConnectionClientWorkerHandler_onConnectionClientSendStopped(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_started_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveStarted(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_changed_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveChanged(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_succeed_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveSucceed(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_failed_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveFailed(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_stopped_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveStopped(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_device_info_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveDeviceInfo(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_device_setting_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveDeviceSetting(msg);
                break;

            case WMDSAgentConstant.flag_connection_client_receive_message_code:
                mConnectionClientWorkerHandler_onConnectionClientReceiveMessage(msg);
                break;

            default:
                LogHelper.d(TAG, "[ConnectionClientWorkerReceiver_onReceiveResult]No define(obtainMessage=" + msg + ")");
                break;
        }
    }

    /******************************************************************************************************
     * UI
     */

    private void updateTheme(){
        // Below API 28 the theme is left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            // applyStyle with force set to true lets AppAlertDialog attributes override ones
            // already in the service theme; when no theme is available the style is set on the
            // application instead.
            Resources.Theme newTheme = getTheme();
            if(newTheme != null){
                newTheme.applyStyle(R.style.AppAlertDialog, true);
                LogHelper.d(TAG, "[updateTheme]applyStyle(AppAlertDialog)");
            }
            else{
                getApplication().setTheme(R.style.AppAlertDialog);
                LogHelper.d(TAG, "[updateTheme]setTheme(AppAlertDialog)");
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "[updateTheme]Error", e);
        }
    }

    /******************************************************************************************************
     * Broadcast Client
     */

    private void mBroadcastClientWorkerHandler_onBroadcastClientStarted(Message resultData) {
        // Forwards only the started code to the UI; the message contents are just logged.
        LogHelper.d(TAG, "[onBroadcastClientStarted](resultData=" + resultData + ")");
        try {
            // Start broadcast client
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_broadcast_client_started_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onBroadcastClientStarted]Error", e);
        }
    }

    /**
     * A missing BroadcastReceived object still produces a UI broadcast, carrying a null host, a
     * null IP and port 0.
     */
    private void mBroadcastClientWorkerHandler_onBroadcastClientReceived(Message msg) {
        LogHelper.d(TAG,"[onBroadcastClientReceived](obtainMessage="+msg+")");
        BroadcastReceived br = null;
        String host=null;
        String ip=null;
        int port=0;
        try {
            // Obtain Broadcast message
            br = (BroadcastReceived)msg.obj;
            if(br != null) {
                host = br.Host;
                ip = br.IP;
                port = br.Port;
            }

            LogHelper.i(TAG, "Received IP["+ip+"] and Port["+port+"] from BroadcastClient");

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_broadcast_client_received_code);
            intent.putExtra("wmdsagent_host", host);
            intent.putExtra("wmdsagent_ip", ip);
            intent.putExtra("wmdsagent_port", port);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onBroadcastClientReceived](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * The failure text from msg.obj is logged but not forwarded; the UI receives only the failed
     * code.
     */
    private void mBroadcastClientWorkerHandler_onBroadcastClientFailed(Message resultData) {
        LogHelper.d(TAG, "[onBroadcastClientFailed](resultData=" + resultData + ")");
        try {
            // Get msg
            String msg = (String) resultData.obj;
            LogHelper.d(TAG, "[onBroadcastClientFailed]message=" + msg);

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_broadcast_client_failed_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "onBroadcastClientFailed(obtainMessage="+resultData+") error!!", e);
        }
    }

    /**
     * Forwards the stopped code; no worker state changes here.
     */
    private void mBroadcastClientWorkerHandler_onBroadcastClientStopped(Message resultData) {
        LogHelper.d(TAG, "[onBroadcastClientStopped](resultData=" + resultData + ")");
        try {
            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_broadcast_client_stopped_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onBroadcastClientStopped](obtainMessage="+resultData+") error!!", e);
        }
    }

    /******************************************************************************************************
     * Connection Client
     */

    private void mConnectionClientWorkerHandler_onConnectionClientStarted(Message msg) {
        // With the connection client running, the broadcast client and connection checker are
        // stopped; onConnectionClientStopped starts both again when the connection ends.
        LogHelper.d(TAG, "[onConnectionClientStarted](obtainMessage=" + msg + ")");

        try {
            // Stop
            BroadcastClientWorker_stopWorker();
            CheckingConnectionWorker_stopWorker();

            // Start
            WMDSNotificationHelper.notify(this, R.string.started, null);

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_started_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientStarted](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * Marks the device as not connected and forwards the worker's failure text as
     * wmdsagent_message; the worker itself is not stopped here.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientFailed(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientFailed](obtainMessage=" + msg + ")");

        try {
            // Set connected flag
            DeviceInfoCache.setConnected(false);
            LogHelper.d(TAG, "[onConnectionClientFailed]Set Connected=false");

            // Get msg
            String str = (String) msg.obj;
            LogHelper.d(TAG, "[onConnectionClientFailed]msg=" + str);

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_failed_code);
            intent.putExtra("wmdsagent_message",str);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "onConnectionClientFailed(obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Fallback path after the connection client ends: drop the worker, go back to the broadcast
     * client and the checker, clear the connected flag, optionally notify, and tell the UI.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientStopped(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientStopped](obtainMessage=" + msg + ")");
        try {
            // Stop Connection Client
            if (!mConnectionClientWorkerStopped) {
                // Skipped when ConnectionClientWorker_stopWorker already ran, that is when the
                // service itself ended the connection.
                ConnectionClientWorker_stopWorker();
            }

            // Start Broadcast Client
            BroadcastClientWorker_startWorker();

            // Start Checking Connection
            CheckingConnectionWorker_startWorker();

            // Set connected flag
            DeviceInfoCache.setConnected(false);
            LogHelper.d(TAG,"[onConnectionClientStopped]Set Connected=false");

            // Show message
            if(!WMDSCache.isFireDisconnected()) {
                LogHelper.d(TAG, "[onConnectionClientStopped]Notify disconnected message...");
                // isFireDisconnected is set by onFileUnzipSucceed just before it stops the client
                // after network or Wi-Fi settings, so that expected drop produces no "not
                // connected" notification.
                boolean checkConnectedInfo = WMDSServerSetting.getInstance().checkConnectedInfo();
                if(checkConnectedInfo){
                    WMDSNotificationHelper.notify(this, R.string.the_device_is_not_connected_to_the_server, null);
                }
            }

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_stopped_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientStopped](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * Marks the device as connected and no longer connecting, which makes
     * onCheckingConnectionChanged stop trying to reconnect.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientConnected(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientConnected](obtainMessage="+msg+")");

        try {
            // Set flag
            DeviceInfoCache.setConnected(true);
            WMDSCache.setConnecting(false);
            LogHelper.d(TAG,"[onConnectionClientConnected]Set Connected=true");
            LogHelper.d(TAG,"[onConnectionClientConnected]Set Connecting=false");

            // Obtain IP and Port
            HandlerMessage handlerMessage = new HandlerMessage(msg);
            // IP and port come from the message bundle through HandlerMessage, not from msg.obj,
            // and are forwarded to the UI under the same keys.
            String ip = handlerMessage.getBundleString("wmdsagent_ip");
            int port = handlerMessage.getBundleInt("wmdsagent_port");
            LogHelper.d(TAG, "[onConnectionClientConnected]Set ip="+ip);
            LogHelper.d(TAG, "[onConnectionClientConnected]Set port="+port);

            // Trans to UI
            WMDSNotificationHelper.notify(this, R.string.the_device_is_connected_to_the_server, null);
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_connected_code);
            intent.putExtra("wmdsagent_ip", ip);
            intent.putExtra("wmdsagent_port",port);
            this.sendBroadcast(intent);

            // Set theme
           updateTheme();
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientConnected](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Same clean-up as onConnectionClientStopped except that the broadcast client and connection
     * checker are not restarted here.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientDisconnected(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientDisconnected](obtainMessage=" + msg + ")");
        try {
            // Stop Connection Client
            if (!mConnectionClientWorkerStopped) {
                ConnectionClientWorker_stopWorker();
            }

            // Set connected flag
            DeviceInfoCache.setConnected(false);
            LogHelper.d(TAG, "[onConnectionClientDisconnected]Set Connected=false");

            // Show message
            if (!WMDSCache.isFireDisconnected()) {
                LogHelper.d(TAG, "Notify disconnected message...");
                boolean checkConnectedInfo = WMDSServerSetting.getInstance().checkConnectedInfo();
                if (checkConnectedInfo) {
                    WMDSNotificationHelper.notify(this, R.string.the_device_is_not_connected_to_the_server, null);
                }
            }

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_disconnected_code);
            this.sendBroadcast(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientDisconnected](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * The start of a send is taken as proof of a live connection, so the connected and connecting
     * flags are set as in onConnectionClientConnected.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientSendStart(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientSendStart](obtainMessage=" + msg + ")");

        try {
            // Set flag
            DeviceInfoCache.setConnected(true);
            WMDSCache.setConnecting(false);
            LogHelper.d(TAG, "[onConnectionClientSendStart]Set Connected=true");
            LogHelper.d(TAG, "[onConnectionClientSendStart]Set Connecting=false");

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_send_started_code);
            this.sendBroadcast(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientSendStart](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * Refreshes the "connected" notification after each successful send and forwards the code.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientSendSucceed(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientSendSucceed](obtainMessage="+msg+")");

        try {
            // Trans to ui
            WMDSNotificationHelper.notify(this, R.string.the_device_is_connected_to_the_server, null);
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_send_succeed_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientSendSucceed](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Unlike onConnectionClientFailed, the failure text is read from the bundle key
     * wmdsagent_message rather than msg.obj, and the worker is stopped.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientSendFailed(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientSendFailed](obtainMessage=" + msg + ")");

        try {
            // Stop Connection Client
            if (!mConnectionClientWorkerStopped) {
                ConnectionClientWorker_stopWorker();
            }

            // Obtain msg
            String str = new HandlerMessage(msg).getBundleString("wmdsagent_message");

            // Set flag
            DeviceInfoCache.setConnected(false);
            LogHelper.d(TAG, "[onConnectionClientSendFailed]msg=" + str);
            LogHelper.d(TAG, "[onConnectionClientSendFailed]Set Connected=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_send_failed_code);
            intent.putExtra("wmdsagent_message", str);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientSendFailed](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Ends the connection client if the service did not already, then clears the connected flag.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientSendStopped(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientSendStopped](obtainMessage=" + msg + ")");

        try {
            // Stop Connection Client
            if (!mConnectionClientWorkerStopped) {
                ConnectionClientWorker_stopWorker();
            }

            // Set flag
            DeviceInfoCache.setConnected(false);
            LogHelper.d(TAG, "[onConnectionClientSendStopped]Set connected=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_send_stopped_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientSendStopped](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * Download progress is zeroed at the start of each transfer; the ADC success branch in
     * mBroadcastReceiver_onReceiveADC_FINISH later checks these values to decide whether to send a
     * status 3 update.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveStarted(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientReceiveStarted](obtainMessage=" + msg + ")");
        try {
            // Reset download progress
            DeploymentCache.setDownloadProgressValue(0);
            DeploymentCache.setDownloadMaxValue(0);

            // Set flag
            DeploymentCache.setReceivingTask(true);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveStarted]Set DownloadProgressValue=0");
            LogHelper.d(TAG, "[onConnectionClientReceiveStarted]Set DownloadMaxValue=0");
            LogHelper.d(TAG, "[onConnectionClientReceiveStarted]Set ReceivingTask=true");
            LogHelper.d(TAG, "[onConnectionClientReceiveStarted]Set DeployingTask=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_started_code);
            this.sendBroadcast(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveStarted](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * A message from the server ends any receive or deploy state, then is shown as a notification
     * and handed to do_send_message; updateTheme runs first so a dialog shown later uses
     * AppAlertDialog.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveMessage(Message msg) {
        LogHelper.d(TAG,"[onConnectionClientReceiveMessage](obtainMessage="+msg+")");

        try {
            // Set theme
            updateTheme();

            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveMessage]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveMessage]Set DeployingTask=false");

            // Check TransMessage
            TransMessage transMessage = (TransMessage)msg.obj;
            LogHelper.d(TAG,"[onConnectionClientReceiveMessage]transMessage="+transMessage);
            // A missing TransMessage returns after the flags were cleared, so nothing is shown.
            if(transMessage == null) {
                LogHelper.w(TAG, "No TransMessage!! on onConnectionClientReceiveMessage()");
                return;
            }

            // Get message
            String message = transMessage.getMessage();
            LogHelper.d(TAG, "Message:"+message);

            // Show notification
            WMDSNotificationHelper.notify(this, R.string.message, ":"+message);

            // Server to device
            do_send_message(transMessage);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveMessage](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Serializes the message into an intent for this same service, with the class name as
     * KEY_COMMAND_CODE and the bytes under that class name as key; startService on a running
     * service delivers it to onStartCommand, which passes it to do_cmd_message.
     */
    private void do_send_message(TransMessage transMessage) {
        if(transMessage == null) {
            LogHelper.w(TAG, "do_send_message(transMessage=null) error!! no transMessage");
            return;
        }

        // Trans to Service
        try {
            String cmd = TransMessage.class.getName();
            byte[] serialize = transMessage.serialize();

            // Start
            Intent newIntent = new Intent(this, WMDSAgentService.class);
            newIntent.putExtra(KEY_COMMAND_CODE, cmd);
            newIntent.putExtra(cmd, serialize);

            // Send
            this.startService(newIntent);
            LogHelper.d(TAG, "Started "+newIntent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "do_send_message(transMessage="+transMessage+") error!!", e);
        }
    }

    /**
     * Reads back the bytes written by do_send_message; a null intent or a failed deserialization
     * returns without action.
     */
    private void do_cmd_message(Intent intent) {
        if(intent == null) {
            LogHelper.w(TAG, "do_cmd_message(intent=null) error! no intent");
            return;
        }

        TransMessage transMessage = TransMessage.deserializeEx(intent.getByteArrayExtra(TransMessage.class.getName()));
        if(transMessage == null) {
            LogHelper.w(TAG, "do_cmd_message(intent="+intent+") error! no transMessage");
            return;
        }

        // Get content
        String message = transMessage.getMessage();
        // Beep count and message type travel with the text; the type decides between a reboot,
        // opening or closing remote desktop, or a plain message dialog.
        int message_sound_times = transMessage.getBeepCount();
        int message_type = transMessage.getMessageType();

        // Types 2, 3 and 4 first clear the same deployment state as do_ADC_setAll, including
        // percentage -1; any other type shows MessageDialog with the text and beep count.
        if(message_type == 2) { // Reboot
            LogHelper.i(TAG, "Reboot Device(s)");

            // Clear cache
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            DeploymentCache.setADCDeployFinishTask(false);
            DeploymentCache.SetADCDeployFinishMessage("");
            LogHelper.d(TAG,"[do_cmd_message_Reboot]Set ReceivingTask=false");
            LogHelper.d(TAG,"[do_cmd_message_Reboot]Set DeployingTask=false");
            LogHelper.d(TAG,"[do_cmd_message_Reboot]Set ADCDeployFinishTask=false");
            DeploymentCache.setADCDeployStatus(false);
            DeploymentCache.setDeployPercentage(-1);
            DeploymentCache.setDeployReboot(false);
            DeploymentCache.setDeployUpdateOS(false);
            DeploymentCache.setDeployUpdateOSFail(false);
            DeploymentCache.setRemoteDesktop(false);
            DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set ADCDeployStatus=false");
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set DeploymentPercentage=-1");
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set DeploymentReboot=false");
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set DeploymentUpdateOS=false");
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set DeployUpdateOSFail=false");
            LogHelper.d(TAG, "[do_cmd_message_Reboot]Set DeployRemoteDesktop_adboverwifi=-1");

            // AdcClient
            mADC_setReboot_FinishID = WMDSInfo.getAppFinishID(this, "setReboot");
            AdcClientActionHelper.setReboot(this, mADC_setReboot_FinishID);
        }
        else if (message_type == 3) { //Remote Desktop

            // Opens remote desktop through the ADC client with value 1 and sets the command mark,
            // so mBroadcastReceiver_onReceiveRemoteDesktop reports the response status to the
            // server instead of discarding it.
            LogHelper.i(TAG, "Remote Desktop");

            // Clear cache
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            DeploymentCache.setADCDeployFinishTask(false);
            DeploymentCache.SetADCDeployFinishMessage("");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ReceivingTask=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployingTask=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ADCDeployFinishTask=false");
            DeploymentCache.setADCDeployStatus(false);
            DeploymentCache.setDeployPercentage(-1);
            DeploymentCache.setDeployReboot(false);
            DeploymentCache.setDeployUpdateOS(false);
            DeploymentCache.setDeployUpdateOSFail(false);
            DeploymentCache.setRemoteDesktop(false);
            DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ADCDeployStatus=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentPercentage=-1");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentReboot=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentUpdateOS=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployUpdateOSFail=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployRemoteDesktop_adboverwifi=-1");

            // Remote desktop
            AdcClientActionHelper.setRemoteDesktop(this , 1);

            // Mark remote desktop command
            DeploymentCache.setCommandRemoteDesktop(true);
        }
        else if (message_type == 4) { //Close Remote Desktop

            // Closes remote desktop with value 0 and clears the command mark, so a response
            // arriving afterwards only resets the cache.
            LogHelper.i(TAG, "Close Remote Desktop");

            // Clear cache
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            DeploymentCache.setADCDeployFinishTask(false);
            DeploymentCache.SetADCDeployFinishMessage("");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ReceivingTask=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployingTask=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ADCDeployFinishTask=false");
            DeploymentCache.setADCDeployStatus(false);
            DeploymentCache.setDeployPercentage(-1);
            DeploymentCache.setDeployReboot(false);
            DeploymentCache.setDeployUpdateOS(false);
            DeploymentCache.setDeployUpdateOSFail(false);
            DeploymentCache.setRemoteDesktop(false);
            DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set ADCDeployStatus=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentPercentage=-1");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentReboot=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeploymentUpdateOS=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployUpdateOSFail=false");
            LogHelper.d(TAG, "[do_cmd_message_RemoteDesktop]Set DeployRemoteDesktop_adboverwifi=-1");

            // Remote desktop
            AdcClientActionHelper.setRemoteDesktop(this , 0);

            // Clear RemoteDesktop
            DeploymentCache.setCommandRemoteDesktop(false);
        }
        else {
            // Show message
            MessageDialog.doMessageDialog(this,message,message_sound_times);
        }
    }

    /**
     * The request text in msg.obj is only logged; the service forwards the code to the UI and
     * answers with current device info.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveDeviceInfo(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientReceiveDeviceInfo](resultData=" + msg + ")");

        try {
            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceInfo]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceInfo]Set DeployingTask=false");

            String str = (String) msg.obj;
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceInfo]msg=" + str);

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_device_info_code);
            this.sendBroadcast(intent);

            // Send device info to server
            this.ConnectionClientWorker_sendDeviceInfo2Server();
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveDeviceInfo](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Handled like a device info request: clear task flags, forward the code and reply with device
     * info; the setting text is only logged.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveDeviceSetting(Message msg) {
        LogHelper.d(TAG,"[onConnectionClientReceiveDeviceSetting](resultData="+msg+")");

        try {
            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceSetting]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceSetting]Set DeployingTask=false");

            // Get message
            String str = (String) msg.obj;
            LogHelper.d(TAG, "[onConnectionClientReceiveDeviceSetting]msg=" + str);

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_device_setting_code);
            this.sendBroadcast(intent);

            // Send device info to server
            ConnectionClientWorker_sendDeviceInfo2Server();
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveDeviceSetting](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Receiving progress sets both the receiving and deploying flags to true until the transfer
     * ends.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveChanged(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientReceiveChanged](obtainMessage=" + msg + ")");

        try {
            // Set flag
            DeploymentCache.setReceivingTask(true);
            DeploymentCache.setDeployingTask(true);
            LogHelper.d(TAG, "[onConnectionClientReceiveChanged]Set ReceivingTask=true");
            LogHelper.d(TAG, "[onConnectionClientReceiveChanged]Set DeployingTask=true");

            // Get progress information
            int progressValue = msg.arg1;
            // arg1 carries the progress and arg2 the maximum; for arg1=512 and arg2=2048 both are
            // stored, CalculateHelper.toPercentageString builds the notification text from them,
            // and the UI broadcast carries 512 and 2048.
            int maxValue = msg.arg2;

            // Save current values
            DeploymentCache.setDownloadProgressValue(progressValue);
            DeploymentCache.setDownloadMaxValue(maxValue);

            // Calculate percentage
            String percentage =
                    CalculateHelper.toPercentageString(DeploymentCache.getDownloadProgressValue(),
                            DeploymentCache.getDownloadMaxValue());

            // Tell ui
            WMDSNotificationHelper.notify(this, R.string.download, " "+percentage);
            LogHelper.d(TAG,"[onConnectionClientReceiveChanged]percentageString="+percentage);

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_changed_code);
            intent.putExtra("wmdsagent_progress_value", DeploymentCache.getDownloadProgressValue());
            intent.putExtra("wmdsagent_max_value", DeploymentCache.getDownloadMaxValue());
            this.sendBroadcast(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveChanged](obtainMessage=" + msg + ") error!!", e);
        }
    }

    /**
     * The final progress pair is stored before the pack is checked, so the ADC success branch can
     * later tell that a download took place.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveSucceed(Message msg) {
        LogHelper.d(TAG,"[onConnectionClientReceiveSucceed](obtainMessage="+msg+")");

        try {
            DeploymentCache.setDownloadProgressValue(msg.arg1);
            DeploymentCache.setDownloadMaxValue(msg.arg2);
            DeploymentPack deploymentPack = (DeploymentPack) msg.obj;
            LogHelper.d(TAG, "[onConnectionClientReceiveSucceed]progress=" + DeploymentCache.getDownloadProgressValue() + "/max=" + DeploymentCache.getDownloadMaxValue());

            // Without a pack the UI gets a receive failed code and the method returns before any
            // task flag changes.
            if(deploymentPack == null) {
                // Trans to ui
                Intent intent = new Intent();
                intent.setAction(WMDSAgentService.KEY_ACTION);
                intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_failed_code);
                intent.putExtra("wmdsagent_message", "No deploymentPack!!");
                this.sendBroadcast(intent);
                return;
            }

            String filePath = deploymentPack.getExtraDataDeviceFilePath();
            WMDSNotificationHelper.notify(this, R.string.download, ":"+filePath);
            LogHelper.d(TAG,"[onConnectionClientReceiveSucceed]filePath="+filePath);

            // Defaults to an empty name so the task notification still posts when the pack has no
            // project.
            String projectName = "";
            TransProject transProject = deploymentPack.getTransProject();
            if(transProject != null) {
                projectName = transProject.getProjectName();
            }
            WMDSNotificationHelper.notify(this, R.string.task, ":"+projectName);

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_succeed_code);
            intent.putExtra("wmdsagent_progress_value", DeploymentCache.getDownloadProgressValue());
            intent.putExtra("wmdsagent_max_value", DeploymentCache.getDownloadMaxValue());
            intent.putExtra("wmdsagent_file_path", filePath);
            this.sendBroadcast(intent);

            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(true);
            LogHelper.d(TAG, "[onConnectionClientReceiveSucceed]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveSucceed]Set DeployingTask=true");

            // Check Task
            int nTaskTestState = 0;
            // Without a project the test state stays 0, which takes the unzip path.
            if (transProject != null)
            {
                nTaskTestState = transProject.getTaskTestState();
            }

            LogHelper.d(TAG,"[onConnectionClientReceiveSucceed]nTaskTestState:"+nTaskTestState);
            // Test state 1 skips unzipping and ADC work entirely: deploying is cleared and a
            // deployment succeed code goes straight to the UI.
            if (nTaskTestState == 1)
            {
                LogHelper.d(TAG,"[onConnectionClientReceiveSucceed]Stop FileUnzipWorker:"+projectName);
                DeploymentCache.setDeployingTask(false);

                // Trans to ui
                Intent sintent = new Intent();
                sintent.setAction(WMDSAgentService.KEY_ACTION);
                sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_succeed_code);
                LogHelper.d(TAG, "[onConnectionClientReceiveSucceed]Broadcast:Deployment succeed");
                this.sendBroadcast(sintent);
            }
            else
            {
                //should deploy
                // Unzip
                LogHelper.d(TAG,"[onConnectionClientReceiveSucceed]Start FileUnzipWorker:"+projectName);
                // Any other state deploys the pack; the unzip worker's messages come back through
                // FileUnzipWorkerHandler_handleMessage.
                FileUnzipWorker_startWorker(deploymentPack);
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveSucceed](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Marks the connection and both task flags as off and forwards the failure text from msg.obj;
     * the worker is not stopped here.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveFailed(Message msg) {
        LogHelper.d(TAG, "[onConnectionClientReceiveFailed](obtainMessage=" + msg + ")");

        try {
            // Set connected flag
            DeviceInfoCache.setConnected(false);
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveFailed]Set Connected=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveFailed]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveFailed]Set DeployingTask=false");

            // Show msg
            String msgStr = (String) msg.obj;
            LogHelper.d(TAG, "[onConnectionClientReceiveFailed]mag=[" + msgStr + "]");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_failed_code);
            intent.putExtra("wmdsagent_message", msgStr);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveFailed](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Stops the connection client unless the service already did, then clears connected and task
     * flags.
     */
    private void mConnectionClientWorkerHandler_onConnectionClientReceiveStopped(Message msg) {
        LogHelper.d(TAG,"[onConnectionClientReceiveStopped](obtainMessage="+msg+")");

        try {
            // Stop socket
            if (!mConnectionClientWorkerStopped) {
                ConnectionClientWorker_stopWorker();
            }

            // Set connected flag
            DeviceInfoCache.setConnected(false);
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onConnectionClientReceiveStopped]Set Connected=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveStopped]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onConnectionClientReceiveStopped]Set DeployingTask=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_connection_client_receive_stopped_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onConnectionClientReceiveStopped](obtainMessage="+msg+") error!!", e);
        }
    }

    /******************************************************************************************************
     * File Unzip
     */

    private void mFileUnzipWorkerHandler_onFileUnzipStarted(Message msg) {
        // Begins a deployment run: earlier ADC IDs and description are cleared, deployment
        // progress is zeroed and the server is told deploying is under way.
        LogHelper.d(TAG, "[onFileUnzipStarted](obtainMessage=" + msg + ")");

        try {
            // The finish IDs are set again only by do_ADC_setSystemSettings, do_ADC_setAll and the
            // reboot command, so each run starts without them.
            this.mADC_SystemSettings_FinishID = "";
            this.mADC_setAll_FinishID = "";
            this.mADC_setReboot_FinishID = "";
            this.mADC_Description = null;

            // Reset data
            DeploymentCache.setDeploymentProgressValue(0);
            DeploymentCache.setDeploymentMaxValue(0);
            // msg.obj is the file name reported by the unzip worker; the UI broadcasts below read
            // it back from DeploymentCache.
            DeploymentCache.setDeploymentFileName((String) msg.obj);

            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(true);
            LogHelper.d(TAG, "[onFileUnzipStarted]Set DeploymentProgressValue=0");
            LogHelper.d(TAG, "[onFileUnzipStarted]Set DeploymentMaxValue=0");
            LogHelper.d(TAG, "[onFileUnzipStarted]Set DeploymentFileName="+DeploymentCache.getDeploymentFileName());
            LogHelper.d(TAG, "[onFileUnzipStarted]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onFileUnzipStarted]Set DeployingTask=true");

            // Send device info to server
            ConnectionClientWorker_sendDeviceInfo2Server();

            // Trans to ui
            Intent intent = new Intent();
            // Three UI broadcasts follow, separated by 100 ms pauses: unzip started, deployment
            // started and deployment changed with status 1 carrying the download values. The
            // pauses run on mServiceThread, so later unzip messages wait behind them.
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_started_code);
            intent.putExtra("wmdsagent_file_path", DeploymentCache.getDeploymentFileName());
            this.sendBroadcast(intent);
            this.sleepWorker(100);

            // Trans to ui
            Intent tintent = new Intent();
            tintent.setAction(WMDSAgentService.KEY_ACTION);
            tintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_started_code);
            tintent.putExtra("wmdsagent_file_path", DeploymentCache.getDeploymentFileName());
            this.sendBroadcast(tintent);
            this.sleepWorker(100);

            // Trans to ui
            Intent sintent = new Intent();
            sintent.setAction(WMDSAgentService.KEY_ACTION);
            sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_changed_code);
            sintent.putExtra("wmdsagent_status", 1);
            sintent.putExtra("wmdsagent_progress_value", DeploymentCache.getDownloadProgressValue());
            sintent.putExtra("wmdsagent_max_value", DeploymentCache.getDownloadMaxValue());
            WMDSNotificationHelper.notify(this,R.string.initializing_file_unpacking_and_file_handling, null);
            this.sendBroadcast(sintent);

            // Clear ADC
            LogHelper.d(TAG, "[onFileUnzipStarted]Clear ADC path "+ AdcClientFileHelper.getADCFilePath());
            // Clears the ADC setting and files before the new unzip output is used, then pauses
            // one second on the service thread.
            AdcClientFileHelper.clearADCSettingAndFile();
            this.sleepWorker(1000);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onFileUnzipStarted](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * Deployment progress is kept apart from download progress; arg1, arg2 and msg.obj give the
     * current value, maximum and file name, e.g. 3, 10 and the current entry.
     */
    private void mFileUnzipWorkerHandler_onFileUnzipChanged(Message msg) {
        LogHelper.d(TAG, "[onFileUnzipChanged](obtainMessage="+msg+")");

        try {
            DeploymentCache.setDeploymentProgressValue(msg.arg1);
            DeploymentCache.setDeploymentMaxValue(msg.arg2);
            DeploymentCache.setDeploymentFileName((String) msg.obj);
            LogHelper.d(TAG, "[onFileUnzipChanged]Set DeploymentProgressValue="+DeploymentCache.getDeploymentProgressValue());
            LogHelper.d(TAG, "[onFileUnzipChanged]Set DeploymentMaxValue="+DeploymentCache.getDeploymentMaxValue());
            LogHelper.d(TAG, "[onFileUnzipChanged]Set DeploymentFileName="+DeploymentCache.getDeploymentFileName());

            // Trans to UI
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_changed_code);
            intent.putExtra("wmdsagent_progress_value", DeploymentCache.getDeploymentProgressValue());
            intent.putExtra("wmdsagent_max_value", DeploymentCache.getDeploymentMaxValue());
            intent.putExtra("wmdsagent_file_name", DeploymentCache.getDeploymentFileName());
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onFileUnzipChanged](obtainMessage="+msg+") error!!", e);
        }
    }

    private void mFileUnzipWorkerHandler_onFileUnzipSucceed(Message msg) {
        LogHelper.d(TAG, "[onFileUnzipSucceed](obtainMessage=" + msg + ")");
        try {
            // msg.obj here is the deployment path; it is reused below as the zip to delete.
            DeploymentCache.setDeploymentFileName((String) msg.obj); //deploymentPath;

            // Get task
            TransProject transProject = DeploymentCache.getCurrentlyTransProject();
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set DeploymentFileName="+DeploymentCache.getDeploymentFileName());
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set TransProject="+transProject);

            // Without a current project in DeploymentCache the run is reported as an unzip failure
            // and the task flags are cleared.
            if (transProject == null) {
                // Tell UI
                Intent intent = new Intent();
                intent.setAction(WMDSAgentService.KEY_ACTION);
                intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_failed_code);
                intent.putExtra("wmdsagent_message", "No transProject");
                this.sendBroadcast(intent);

                // Clear flag
                DeploymentCache.setReceivingTask(false);
                DeploymentCache.setDeployingTask(false);
                LogHelper.d(TAG, "[onFileUnzipSucceed]Set ReceivingTask=false");
                LogHelper.d(TAG, "[onFileUnzipSucceed]Set DeployingTask=false");
                return;
            }

            //ADC setting
            boolean isNetwork = transProject.isNetwork();
            boolean isWifi = transProject.isWiFi();
            // Only the network and Wi-Fi flags change the flow, at the end of this method; app
            // lock, reboot, system update and time sync are just logged.
            boolean isAppLock = transProject.isAppLock();
            boolean isReboot = transProject.isReboot();
            boolean isSystemUpdate = transProject.isSystemUpdate();
            boolean isTimeSync = transProject.isTimeSync();
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set Network=" + isNetwork + " on onFileUnzipSucceed()");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set Wifi=" + isWifi + " on onFileUnzipSucceed()");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set AppLock=" + isAppLock + " on onFileUnzipSucceed()");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set Reboot=" + isReboot + " on onFileUnzipSucceed()");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set SystemUpdate=" + isSystemUpdate + " on onFileUnzipSucceed()");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set TimeSync=" + isTimeSync + " on onFileUnzipSucceed()");

            // Trans to ui
            Intent intent = new Intent();
            // The UI gets the unzip succeed code, then after 100 ms a deployment changed broadcast
            // with status 2 carrying the download values, then a 300 ms pause.
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_succeed_code);
            intent.putExtra("wmdsagent_file_path", DeploymentCache.getDeploymentFileName());
            this.sendBroadcast(intent);
            this.sleepWorker(100);

            // Trans to ui
            Intent sintentIsOnDeploy = new Intent();
            sintentIsOnDeploy.setAction(WMDSAgentService.KEY_ACTION);
            sintentIsOnDeploy.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_changed_code);
            sintentIsOnDeploy.putExtra("wmdsagent_status", 2);
            sintentIsOnDeploy.putExtra("wmdsagent_progress_value", DeploymentCache.getDownloadProgressValue());
            sintentIsOnDeploy.putExtra("wmdsagent_max_value", DeploymentCache.getDownloadMaxValue());
            this.sendBroadcast(sintentIsOnDeploy);
            WMDSNotificationHelper.notify(this, R.string.initializing_device_settings_task, null);
            this.sleepWorker(300);

            // This "deployment done" notification is posted before any ADC call below;
            // mBroadcastReceiver_onReceiveADC_FINISH posts it again when setAll succeeds.
            WMDSNotificationHelper.notify(this, R.string.deployment_done, null);

            // Clear flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set ReceivingTask=false");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set DeployingTask=false");

            //Call ADC SetAll();
            LogHelper.d(TAG, "[onFileUnzipSucceed]Call ADC-SetAll");
            LogHelper.d(TAG, "[onFileUnzipSucceed]Set project name="+transProject.getProjectName());

            // Send device info to server
            ConnectionClientWorker_sendDeviceInfo2Server();
            // The device info report and the zip deletion are each followed by a 400 ms pause on
            // the service thread.
            this.sleepWorker(400);

            //Delete .zip
            FileHelper.deleteFileOrDirectory(DeploymentCache.getDeploymentFileName());
            this.sleepWorker(400);

            // Loads the description.json in the deployment project folder.
            Description mADC_description = DescriptionHelper.loadDescription();
            // Stored in the field for do_ADC_setSystemSettings and do_ADC_setAll; a null result
            // returns before any ADC call and before the disconnect step, so FireDisconnected
            // keeps its earlier value.
            this.mADC_Description = mADC_description;
            if (mADC_description == null) {
                LogHelper.w(TAG, "[onFileUnzipSucceed]Can not load description.json");
                return;
            }

            //Config.System.setSettings
            boolean setSettings = mADC_description.Setting;
            // Setting true runs setSystemSettings first, and its finish broadcast triggers setAll
            // in mBroadcastReceiver_onReceiveADC_FINISH; false calls setAll at once.
            LogHelper.d(TAG, "[onFileUnzipSucceed]ADC-Description.Setting="+setSettings);
            if (setSettings) { //description.setting == true
                do_ADC_setSystemSettings();
            }
            else {
                do_ADC_setAll();
            }

            //check if disconnected
            if (!isNetwork && !isWifi) {
                // A project without network or Wi-Fi settings keeps the connection and re-enables
                // the disconnect notification.
                WMDSCache.setFireDisconnected(false);
                LogHelper.d(TAG,"[onFileUnzipSucceed]Set FireDisconnected to false");
            }
            else {
                // Wait 20 seconds before disconnecting
                this.sleepWorker(20000);
                // After a 20 second pause that blocks the service thread, the flag is set before
                // stopping the client, so the stop and disconnect handlers skip the "not
                // connected" notification for this expected drop.
                WMDSCache.setFireDisconnected(true);
                LogHelper.d(TAG,"[onFileUnzipSucceed]Set FireDisconnected to true");

                if (!mConnectionClientWorkerStopped) {
                    ConnectionClientWorker_stopWorker();
                }
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onFileUnzipSucceed](obtainMessage="+msg+") error!!", e);
        }
    }

    /**
     * First step of the two-step ADC path; the new finish ID lets
     * mBroadcastReceiver_onReceiveADC_FINISH recognize the end of this call and go on to setAll.
     */
    private void do_ADC_setSystemSettings() {
        if(this.mADC_Description == null) {
            LogHelper.w(TAG, "[do_ADC_setSystemSettings][ADC]No Description!!");
            return;
        }

        this.mADC_SystemSettings_FinishID = WMDSInfo.getAppFinishID(this, "SystemSettings");
        LogHelper.d(TAG, "[do_ADC_setSystemSettings][ADC]setSystemSettings(finishID="+ this.mADC_SystemSettings_FinishID +")");
        AdcClientActionHelper.setSystemSettings(this, this.mADC_SystemSettings_FinishID);
    }

    /**
     * Clears the deployment result state and sets the percentage to -1 before starting setAll, so
     * the first deploy status report always counts as a change and triggers the double send in
     * mBroadcastReceiver_onReceiveADC_DeployStatus.
     */
    private void do_ADC_setAll() {
        if(this.mADC_Description == null) {
            LogHelper.w(TAG, "[do_ADC_setAll][ADC]No Description!!");
            return;
        }

        // Clear cache
        DeploymentCache.setReceivingTask(false);
        DeploymentCache.setDeployingTask(false);
        DeploymentCache.setADCDeployFinishTask(false);
        DeploymentCache.SetADCDeployFinishMessage("");
        LogHelper.d(TAG,"[do_ADC_setAll]Set ReceivingTask=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeployingTask=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set ADCDeployFinishTask=false");
        DeploymentCache.setADCDeployStatus(false);
        DeploymentCache.setDeployPercentage(-1);
        DeploymentCache.setDeployReboot(false);
        DeploymentCache.setDeployUpdateOS(false);
        DeploymentCache.setDeployUpdateOSFail(false);
        DeploymentCache.setRemoteDesktop(false);
        DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
        LogHelper.d(TAG,"[do_ADC_setAll]Set ADCDeployStatus=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeploymentPercentage=0");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeploymentReboot=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeploymentUpdateOS=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeployUpdateOSFail=false");
        LogHelper.d(TAG,"[do_ADC_setAll]Set DeployRemoteDesktop_adboverwifi=-1");

        // Send device info to server
        ConnectionClientWorker_sendDeviceInfo2Server();

        // The ID is stored before the ADC call so finish and deploy status broadcasts that arrive
        // for it match the stored ID.
        this.mADC_setAll_FinishID = WMDSInfo.getAppFinishID(this, "setAll");
        LogHelper.d(TAG, "[do_ADC_setAll][ADC]setAll(finishID="+ this.mADC_setAll_FinishID +")");
        AdcClientActionHelper.setAll(this, this.mADC_setAll_FinishID);
    }

    /**
     * Clears the task flags and reports device info to the server before forwarding the failure
     * text to the UI.
     */
    private void mFileUnzipWorkerHandler_onFileUnzipFailed(Message msg) {
        try {
            String message = (String) msg.obj;
            LogHelper.i(TAG, "[onFileUnzipFailed]Unzip failed : " + message);

            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);

            // Send device info to server
            this.ConnectionClientWorker_sendDeviceInfo2Server();

            LogHelper.i(TAG, "[onFileUnzipFailed]Set ReceivingTask=false");
            LogHelper.i(TAG,"[onFileUnzipFailed]Set DeployingTask=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_failed_code);
            intent.putExtra("wmdsagent_message", message);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onFileUnzipFailed](obtainMessage=" + msg + ") error", e);
        }
    }

    /**
     * The worker is stopped after the try block, so the field is cleared even if the UI broadcast
     * fails, and the next pack gets a new worker.
     */
    private void mFileUnzipWorkerHandler_onFileUnzipStopped(Message msg) {
        try {
            // Set flag
            DeploymentCache.setReceivingTask(false);
            DeploymentCache.setDeployingTask(false);
            LogHelper.i(TAG, "[onFileUnzipStopped]Set ReceivingTask=false");
            LogHelper.i(TAG,"[onFileUnzipStopped]Set DeployingTask=false");

            // Trans to ui
            Intent intent = new Intent();
            intent.setAction(WMDSAgentService.KEY_ACTION);
            intent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_file_unzip_stopped_code);
            this.sendBroadcast(intent);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onFileUnzipStopped](obtainMessage=" + msg + ") error", e);
        }

        this.FileUnzipWorker_stopWorker();
    }

    /******************************************************************************************************
     * Broadcast Receiver
     */

    private void mBroadcastReceiver_onReceiveConnectivityAction(Context context) {
        // A network that comes up runs the same reconnect checks as the connection checker; a
        // network that goes down stops the connection client unless the service already did.
        try {
            if(ConnectivityHelper.isConnected(context)) {
                LogHelper.i(TAG,"[onReceiveConnectivityAction]connected=true");
                this.mCheckingConnectionWorkerHandler_onCheckingConnectionChanged(); // Do connection
            }
            else {
                LogHelper.i(TAG, "[onReceiveConnectivityAction]connected=false");

                // Stop Connection Client
                if (!mConnectionClientWorkerStopped) {
                    ConnectionClientWorker_stopWorker();
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "[onReceiveConnectivityAction]Error", e);
        }
    }

    /**
     * Reads the Users extra; after trimming, only "Owner" marks the ADC client as working and any
     * other value marks it as not working, while a missing or empty extra leaves the flag
     * unchanged.
     */
    private void mBroadcastReceiver_onReceivedADCClientResponse(Intent intent) {
        LogHelper.i(TAG, "[onReceivedADCClientResponse]");

        String strUser = intent.getStringExtra("Users");
        if(strUser == null || strUser.isEmpty()) {
            LogHelper.d(TAG, "[onReceivedADCClientResponse]No user info");
            return;
        }

        LogHelper.d(TAG, "[onReceivedADCClientResponse]user=" + strUser);
        if (strUser.trim().equals("Owner")) { //Owner is ACE
            LogHelper.i(TAG, "[onReceivedADCClientResponse]Set ACE to enabled!!");
            DeploymentCache.setAdcClientWorked(true);
        }
        else {
            LogHelper.i(TAG, "[onReceivedADCClientResponse]Set ACE to disabled!!");
            DeploymentCache.setAdcClientWorked(false);
        }
    }

    /**
     * Records that the user moved to the background and drops the connection; reconnects are then
     * refused until a foreground broadcast arrives.
     */
    private void mBroadcastReceiver_onReceivedUserBackGround() {
        LogHelper.d(TAG, "[onReceivedUserBackGround]");

        DeploymentCache.setAdcClientUserForeGround(false);
        this.ui_onDisconnect();

    }

    /**
     * Records the foreground state and also drops the connection, after which the connection
     * checker or a UI connect can bring it back.
     */
    private void mBroadcastReceiver_onReceivedUserForeGround() {
        LogHelper.d(TAG, "[onReceivedUserForeGround]");

        DeploymentCache.setAdcClientUserForeGround(true);
        this.ui_onDisconnect();
    }

    /**
     * Decides which ADC call finished by comparing Finish_ID with the stored IDs; only the setAll
     * finish reports a result, the SystemSettings finish chains into setAll and the reboot finish
     * is only logged.
     */
    private void mBroadcastReceiver_onReceiveADC_FINISH(Intent intent) {
        try {
            LogHelper.i(TAG, "[onReceiveADC_FINISH]Receive ADC-Finish");
            String finishID = intent.getStringExtra("Finish_ID");
            LogHelper.d(TAG, "[onReceiveADC_FINISH]Finish_ID=" + finishID);

            // A missing ID becomes "Unknown" so the comparisons below cannot fail on null.
            if(finishID == null) {
                finishID = "Unknown";
            }

            // IDs containing the GetSystemInfo action name are ignored entirely.
            if (!finishID.contains(ADCClientInfo.ADCClient_Action_GetSystemInfo_Name)) { //not getSystemInfo()
                if(finishID.equals(this.mADC_setReboot_FinishID)) {
                    LogHelper.d(TAG, "[onReceiveADC_FINISH]ADC-setReboot");
                }
                else if(finishID.equals(this.mADC_SystemSettings_FinishID)) {//description.setting == true
                    LogHelper.d(TAG, "[onReceiveADC_FINISH]ADC-SystemSettings");
                    // Completes the two-step path chosen in onFileUnzipSucceed when
                    // description.Setting is true.
                    do_ADC_setAll();
                }
                else {
                    // An ID matching none of the stored ones falls through with nothing done.
                    boolean isADCsetAll = false;
                    if(finishID.equals(this.mADC_setAll_FinishID)) {
                        LogHelper.d(TAG, "[onReceiveADC_FINISH]ADC-setAll");
                        isADCsetAll = true;
                    }
                    if(isADCsetAll) { // Finish ID = setAll()
                        // Check status
                        String status = intent.getStringExtra("Finish_State");
                        LogHelper.d(TAG, "[onReceiveADC_FINISH]ADC-Finish_State="+status);
                        // Finish_State is mapped as follows: null or empty and FAIL both record
                        // FAIL, BUSY records BUSY, and any other value counts as success. Each
                        // outcome records the result in DeploymentCache, tells the UI and sends
                        // device info to the server.
                        if (status == null || status.isEmpty()) {
                            LogHelper.d(TAG, "[onReceiveADC_FINISH]state=null");

                            // Record the ADC deployment result
                            DeploymentCache.setDeployingTask(false);
                            DeploymentCache.setADCDeployStatus(false);
                            DeploymentCache.setRemoteDesktop(false);
                            DeploymentCache.setADCDeployFinishTask(true);
                            DeploymentCache.SetADCDeployFinishMessage(ADCClientInfo.ADCClient_Finish_FAIL);
                            LogHelper.d(TAG,"[onReceiveADC_FINISH]Set setADCDeployFinishTask=true");
                            LogHelper.d(TAG,"[onReceiveADC_FINISH]Set SetADCDeployFinishMessage="+ADCClientInfo.ADCClient_Finish_FAIL);

                            // Trans to ui
                            Intent sintent = new Intent();
                            sintent.setAction(WMDSAgentService.KEY_ACTION);
                            sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_failed_code);
                            sintent.putExtra("wmdsagent_message", "No state");
                            this.sendBroadcast(sintent);

                            // Send device info to server
                            this.ConnectionClientWorker_sendDeviceInfo2Server();
                        } else {
                            if (status.equals(ADCClientInfo.ADCClient_Finish_FAIL)) {

                                LogHelper.d(TAG, "[onReceiveADC_FINISH][ADC]Failed");

                                // Record the ADC deployment result
                                DeploymentCache.setDeployingTask(false);
                                DeploymentCache.setADCDeployStatus(false);
                                DeploymentCache.setRemoteDesktop(false);
                                DeploymentCache.setADCDeployFinishTask(true);
                                DeploymentCache.SetADCDeployFinishMessage(ADCClientInfo.ADCClient_Finish_FAIL);
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set setADCDeployFinishTask=true");
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set SetADCDeployFinishMessage="+ADCClientInfo.ADCClient_Finish_FAIL);

                                // Trans to ui
                                Intent sintent = new Intent();
                                sintent.setAction(WMDSAgentService.KEY_ACTION);
                                sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_failed_code);
                                sintent.putExtra("wmdsagent_message", "[ADC]Failed");
                                this.sendBroadcast(sintent);

                                // Send device info to server
                                this.ConnectionClientWorker_sendDeviceInfo2Server();

                            } else if (status.equals(ADCClientInfo.ADCClient_Finish_BUSY)) {

                                LogHelper.d(TAG, "[onReceiveADC_FINISH][ADC]BUSY");

                                // Record the ADC deployment result
                                DeploymentCache.setDeployingTask(false);
                                DeploymentCache.setADCDeployStatus(false);
                                DeploymentCache.setRemoteDesktop(false);
                                DeploymentCache.setADCDeployFinishTask(true);
                                DeploymentCache.SetADCDeployFinishMessage(ADCClientInfo.ADCClient_Finish_BUSY);
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set setADCDeployFinishTask=true");
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set SetADCDeployFinishMessage="+ADCClientInfo.ADCClient_Finish_BUSY);

                                // Trans to ui
                                Intent sintent = new Intent();
                                sintent.setAction(WMDSAgentService.KEY_ACTION);
                                sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_failed_code);
                                sintent.putExtra("wmdsagent_message", "[ADC]BUSY");
                                this.sendBroadcast(sintent);

                                // Send device info to server
                                this.ConnectionClientWorker_sendDeviceInfo2Server();

                            } else {
                                // The status 3 update is sent only when a download left progress
                                // data; after a transfer of 2048 of 2048 it carries those values,
                                // while zero values from a reset skip it.
                                if (DeploymentCache.getDownloadProgressValue() > 0 || DeploymentCache.getDownloadMaxValue() > 0) {
                                    // Trans to ui
                                    Intent sintent = new Intent();
                                    sintent.setAction(WMDSAgentService.KEY_ACTION);
                                    sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_changed_code);
                                    sintent.putExtra("wmdsagent_status", 3);
                                    sintent.putExtra("wmdsagent_progress_value", DeploymentCache.getDownloadProgressValue());
                                    sintent.putExtra("wmdsagent_max_value", DeploymentCache.getDownloadMaxValue());
                                    this.sendBroadcast(sintent);
                                } else {
                                    LogHelper.d(TAG, "[onReceiveADC_FINISH]DownloadProgressValue<=0 && DownloadMaxValue<=0");
                                }

                                // Delay 1s to trans message to ui
                                this.sleepWorker(1000);

                                // Trans to ui
                                Intent sintent = new Intent();
                                sintent.setAction(WMDSAgentService.KEY_ACTION);
                                sintent.putExtra(KEY_SERVICE_CONSTANT_CODE, WMDSAgentConstant.flag_deployment_client_succeed_code);
                                LogHelper.d(TAG, "[onReceiveADC_FINISH]Deployment succeed");
                                this.sendBroadcast(sintent);

                                // Record the ADC deployment result
                                DeploymentCache.setDeployingTask(false);
                                DeploymentCache.setADCDeployStatus(false);
                                DeploymentCache.setRemoteDesktop(false);
                                DeploymentCache.setADCDeployFinishTask(true);
                                // The success message is stored after the UI broadcast and before
                                // the device info report, so the server receives SUCCESS.
                                DeploymentCache.SetADCDeployFinishMessage(ADCClientInfo.ADCClient_Finish_SUCCESS);
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set setADCDeployFinishTask=true");
                                LogHelper.d(TAG,"[onReceiveADC_FINISH]Set SetADCDeployFinishMessage="+ADCClientInfo.ADCClient_Finish_SUCCESS);

                                WMDSNotificationHelper.notify(this, R.string.deployment_done, null);

                                // Send device info to server
                                this.ConnectionClientWorker_sendDeviceInfo2Server();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onReceiveADC_FINISH]Error", e);
        }
    }

    /**
     * Tracks ADC progress during setAll and reports to the server only when something changed
     * since the last report.
     */
    private void mBroadcastReceiver_onReceiveADC_DeployStatus(Intent intent) {
        try {
            LogHelper.i(TAG, "[onReceiveADC_DeployStatus]Receive ADC-DeployStatus");

            // Check setAll or not
            String finishID = intent.getStringExtra("Finish_ID");
            LogHelper.d(TAG, "[onReceiveADC_DeployStatus]Finish_ID=" + finishID);
            LogHelper.d(TAG, "[onReceiveADC_DeployStatus]this.mADC_setAll_FinishID=" + this.mADC_setAll_FinishID);
            if(finishID == null) {
                finishID = "Unknown";
            }
            // Status broadcasts for any ID other than the current setAll ID are ignored.
            if(!finishID.equals(this.mADC_setAll_FinishID)) { // Not setAll()
                LogHelper.w(TAG, "[onReceiveADC_DeployStatus]not ADC-setAll");
                return;
            }

            // Get information
            int before_Percentage = DeploymentCache.getDeployPercentage();
            // The previous values are read before being overwritten below so they can be compared
            // with the new report.
            boolean before_Reboot = DeploymentCache.getDeployReboot();
            boolean before_UpdateOS = DeploymentCache.getDeployUpdateOS();
            boolean before_UpdateOSFail = DeploymentCache.getDeployUpdateOSFail();
            LogHelper.d(TAG, "[onReceiveADC_DeployStatus][ADC] before_Percentage = "+before_Percentage+" , before_Reboot = "+before_Reboot+" , before_UpdateOS = "+before_UpdateOS);

            // Get intent
            Double percentage = intent.getDoubleExtra(ADCClientInfo.ADCClient_DeployStatus_Percentage, 0);
            // A missing percentage extra reads as 0 and missing flags read as false.
            Boolean reboot = intent.getBooleanExtra(ADCClientInfo.ADCClient_DeployStatus_Reboot , false);
            Boolean updateOS = intent.getBooleanExtra(ADCClientInfo.ADCClient_DeployStatus_UpdateOS , false);
            Boolean updateOSFail = intent.getBooleanExtra(ADCClientInfo.ADCClient_DeployStatus_UpdateOSFail , false);
            LogHelper.d(TAG, "[onReceiveADC_DeployStatus][ADC] percentage = "+percentage.intValue()+" , reboot = "+reboot+" , updateOS = "+updateOS+" , updateOSFail = "+updateOSFail);

            // Set Variable
            DeploymentCache.setDeployingTask(false);
            // ADC deploy status mode is switched on and the remote desktop mode off, so the next
            // device info report describes ADC progress.
            DeploymentCache.setADCDeployStatus(true);
            DeploymentCache.setRemoteDesktop(false);

            // intValue truncates, so a reported 37.9 is stored and compared as 37.
            DeploymentCache.setDeployPercentage(percentage.intValue());
            DeploymentCache.setDeployReboot(reboot);
            DeploymentCache.setDeployUpdateOS(updateOS);
            DeploymentCache.setDeployUpdateOSFail(updateOSFail);

            // Compare
            boolean send_Percentage = false;
            boolean send_Reboot = false;
            boolean send_UpdateOS = false;
            boolean send_UpdateOSFail = false;
            // Any change in whole percent counts, e.g. 37 to 38. The three flags count only when
            // they turn true, so a reboot flag going from true back to false sends nothing.
            if(before_Percentage != percentage.intValue())
                send_Percentage = true;
            if(reboot && before_Reboot != reboot.booleanValue())
                send_Reboot = true;
            if(updateOS && before_UpdateOS != updateOS.booleanValue())
                send_UpdateOS = true;
            if(updateOSFail && before_UpdateOSFail != updateOSFail.booleanValue())
                send_UpdateOSFail = true;
            LogHelper.d(TAG, "[onReceiveADC_DeployStatus][ADC] send_Percentage = "+send_Percentage+" , send_Reboot = "+send_Reboot+" , send_UpdateOS = "+send_UpdateOS+" , send_UpdateOSFail = "+send_UpdateOSFail);

            // Send information
            if (send_Percentage || send_Reboot || send_UpdateOS || send_UpdateOSFail) {
                this.ConnectionClientWorker_sendDeviceInfo2Server();
                // The first percentage after do_ADC_setAll reset it to -1 is reported twice, the
                // second time 3 seconds later, which also delays the thread that delivered the
                // broadcast.
                if(send_Percentage && before_Percentage == -1){
                    this.sleepWorker(3000);
                    this.ConnectionClientWorker_sendDeviceInfo2Server();
                }
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onReceiveADC_DeployStatus]Receive ADC-DeployStatus Error: "+e);
        }
    }

    /**
     * Runs on mServiceThread because it sleeps 8 seconds in total; a missing status extra reads as
     * -1.
     */
    private void mBroadcastReceiver_onReceiveRemoteDesktop(Intent intent) {
        try {
            LogHelper.i(TAG,"[onReceiveRemoteDesktop]Receive RemoteDesktop response");
            int Response_Status = intent.getIntExtra(ADCClientInfo.RemoteDesktop_Extra_Data_Status, -1);
            LogHelper.d(TAG,"[onReceiveRemoteDesktop]Response_status="+Response_Status);

            LogHelper.d(TAG,"[onReceiveRemoteDesktop]isCommandRemoteDesktop="+DeploymentCache.isCommandRemoteDesktop());
            // Only a response to a remote desktop command sent by do_cmd_message is reported. The
            // state is held for 3 seconds before the device info report and 5 seconds after it,
            // then reset to off with status -1.
            if(DeploymentCache.isCommandRemoteDesktop()) {
                // Set
                DeploymentCache.setDeployingTask(false);
                DeploymentCache.setADCDeployStatus(false);
                DeploymentCache.setRemoteDesktop(true);
                DeploymentCache.setDeployRemoteDesktop_adboverwifi(Response_Status);

                // Send information to server, then keep the state for a while
                this.sleepWorker(3000);
                this.ConnectionClientWorker_sendDeviceInfo2Server();
                this.sleepWorker(5000);

                // Reset the state after the result has been reported
                DeploymentCache.setRemoteDesktop(false);
                //adboverwifi
                DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
            }
            else {
                // Set
                DeploymentCache.setDeployingTask(false);
                DeploymentCache.setADCDeployStatus(false);
                DeploymentCache.setRemoteDesktop(false);
                //adboverwifi
                DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onReceiveRemoteDesktop]Receive RemoteDesktop response error : "+e);
        }
    }

    /**
     * On device shutdown the connection client is stopped unless the service already stopped it.
     */
    private void mBroadcastReceiver_onReceivedShutDown() {
        LogHelper.d(TAG, "[onReceivedShutDown]");
        this.ui_onDisconnect();
    }

    /**
     * The command arrives as an int under KEY_COMMAND_CODE, with 0 for a missing extra; connect
     * and disconnect are handled and anything else is only logged.
     */
    private void mBroadcastReceiver_onReceiveWMDSAgentActivityAction(Intent intent) {
        LogHelper.d(TAG, "[onReceiveWMDSAgentActivityAction]");

        try {
            int commandCode = intent.getIntExtra(KEY_COMMAND_CODE, 0);
            LogHelper.d(TAG, "[onReceiveWMDSAgentActivityAction]commandCode="+commandCode);
            switch (commandCode) {
                case WMDSAgentConstant.flag_command_connect_code:
                    this.ui_onConnect(intent);
                    break;

                case WMDSAgentConstant.flag_command_disconnect_code:
                    this.ui_onDisconnect();
                    break;

                default:
                    LogHelper.d(TAG, "[onReceiveWMDSAgentActivityAction]No command");
                    break;
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "[onReceiveWMDSAgentActivityAction]Error", e);
        }
    }

    /**
     * Connects to the IP and port carried in the activity intent, but only while the ADC user is
     * in the foreground; a missing IP or a port of 0 or less is refused.
     */
    private void ui_onConnect(Intent intent) {
        LogHelper.d(TAG, "[ui_onConnect]");

        // Only connect while the user is in the foreground
        if(!DeploymentCache.isAdcClientUserForeGround()) {
            LogHelper.i(TAG,"[ui_onConnect]Background service!! Stop connecting action.");
            return;
        }

        try {
            String ip = intent.getStringExtra("wmdsagent_ip");
            int port = intent.getIntExtra("wmdsagent_port", 0);
            if (ip == null || ip.isEmpty() || port <= 0) {
                LogHelper.d(TAG, "[[ui_onConnect]]Stop to connect(no ip[" + ip + "] or port[" + port + "])");
                return;
            }

            // Start Connection Client
            ConnectionClientWorker_startWorker(ip, port);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[ui_onConnect]Error", e);
        }
    }

    /**
     * Shared by the activity disconnect command, device shutdown and user switch events; skipped
     * when the service has already stopped the client.
     */
    private void ui_onDisconnect() {
        LogHelper.d(TAG, "[ui_onDisconnect]");
        try {
            // Stop Connection Client
            if (!mConnectionClientWorkerStopped) {
                ConnectionClientWorker_stopWorker();
            }
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[ui_onDisconnect]Error", e);
        }
    }

    /******************************************************************************************************
     * Checking Connection
     */

    private void mCheckingConnectionWorkerHandler_onCheckingConnectionStarted(Message msg) {
        // Only logged; the checker's start needs no further action.
        LogHelper.d(TAG, "[onCheckingConnectionStarted](obtainMessage=" + msg + ")");
    }

    /**
     * Checks in order whether connecting was stopped, a connect is already under way, the device
     * is already connected, a stored IP and positive port exist, and the user is in the
     * foreground; the first failing check returns, otherwise a connection client is started with
     * the stored server.
     */
    private void mCheckingConnectionWorkerHandler_onCheckingConnectionChanged() {
        LogHelper.d(TAG, "[onCheckingConnectionChanged]");

        if(WMDSCache.isStoppedConnection()) {
            LogHelper.d(TAG,"[onCheckingConnectionChanged]isStoppedConnection=true");
            return;
        }

        if(WMDSCache.isConnecting()) {
            LogHelper.d(TAG,"[onCheckingConnectionChanged]isConnecting=true");
            return;
        }

        if (DeviceInfoCache.isConnected()) { // Connected
            LogHelper.d(TAG,"[onCheckingConnectionChanged]isConnected=true");
            return;
        }

        try {
            // Get ip and port
            WMDSServerSetting setting = WMDSServerSetting.getInstance();
            String ip = setting.getDeploymentServerIP();
            int port = setting.getDeploymentServerPort();

            if(ip == null || ip.isEmpty()) {
                LogHelper.w(TAG, "[onCheckingConnectionChanged]No ip");
                return;
            }
            if(port <= 0) {
                LogHelper.w(TAG, "[onCheckingConnectionChanged]No port");
                return;
            }

            // Only connect while the user is in the foreground
            if(!DeploymentCache.isAdcClientUserForeGround()) {
                LogHelper.i(TAG,"[onCheckingConnectionChanged]Background service!! Stop connecting action.");
                return;
            }

            // Start connection client
            ConnectionClientWorker_startWorker(ip, port);
        }
        catch (Exception e) {
            LogHelper.e(TAG, "[onCheckingConnectionChanged]Error", e);
        }
    }

    /**
     * Only logged; the checker is restarted from onConnectionClientStopped when a connection ends.
     */
    private void mCheckingConnectionWorkerHandler_onCheckingConnectionStopped(Message msg) {
        LogHelper.d(TAG, "[onCheckingConnectionStopped](obtainMessage=" + msg + ")");
    }

    /******************************************************************************************************
     * Worker
     */

    private void sleepWorker(int miliseconds) {
        // Blocks whichever thread calls it: mServiceThread for worker handlers and remote desktop
        // responses, the receiving thread for ADC finish and deploy status broadcasts.
        ThreadHelper.sleep(TAG, miliseconds);
    }
}
