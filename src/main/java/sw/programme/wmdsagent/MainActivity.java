package sw.programme.wmdsagent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import sw.programme.device.AboutInfo;
import sw.programme.device.help.BatteryHelper;
import sw.programme.device.help.PermissionHelper;
import sw.programme.help.SoftInputHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.ActionHelper;
import sw.programme.wmdsagent.help.AppNotificationSettingHelper;
import sw.programme.wmdsagent.help.WMDSNotificationHelper;
import sw.programme.wmdsagent.help.WMDSPermissionHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.setting.remocloud.WMDSRestrictionsFactory;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.WMDSAgentService;
import sw.programme.wmdsagent.ui.BarcodeConnectionActivity;
import sw.programme.wmdsagent.ui.BarcodeWiFiSettingActivity;
import sw.programme.wmdsagent.ui.ConnectionActivity;
import sw.programme.wmdsagent.ui.DeviceInfoActivity;
import sw.programme.wmdsagent.ui.DeviceLogActivity;
import sw.programme.wmdsagent.ui.DeviceSettingActivity;
import sw.programme.wmdsagent.ui.dialog.AboutDialog;
import sw.programme.wmdsagent.ui.dialog.ConnectionDialog;
import sw.programme.wmdsagent.ui.fragment.DeploymentFragment;
import sw.programme.wmdsagent.ui.fragment.IWMDSAgentFragmentListener;
import sw.programme.wmdsagent.ui.fragment.OfflineFragment;
import sw.programme.wmdsagent.ui.fragment.OnlineFragment;
import sw.programme.wmdsagent.ui.fragment.type.FragmentStatus;

/**
 * Implements the drawer's item listener, which onCreate wires to the NavigationView, and
 * IWMDSAgentFragmentListener, whose four callbacks (connect, location, disconnect, cancel) are
 * handled further down.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, IWMDSAgentFragmentListener {

    /**
     * Tag passed to every LogHelper call in this class.
     */
    private static final String TAG = "WMDSAgent/MainActivity";

    /**
     * Drawer menu taken in onCreate; it stays null if creation stops before the layout is set, and
     * setMenuItemEnabled checks for that.
     */
    @Nullable
    private Menu mNavigationMenu = null;
    /**
     * True from the successful registerReceiver call in onResume until onStop unregisters the
     * receiver, so onStop never unregisters a receiver that is not registered.
     */
    private boolean m_bRegisterReceiver = false;
    /**
     * Set only as the last step of a complete onCreate; onResume does nothing beyond
     * super.onResume while it is false.
     */
    private boolean m_bOnCreated = false;

    /**
     * The three fragments are created together in initFragment and are null before it runs;
     * switchFragment refuses to work while any of them is null.
     */
    @Nullable
    private OfflineFragment mOfflineFragment = null;
    @Nullable
    private OnlineFragment mOnlineFragment = null;
    @Nullable
    private DeploymentFragment mDeploymentFragment = null;
    /**
     * Status last committed by switchFragment; it starts as Offline, which matches the fragment
     * initFragment shows first. isOffline and getFragmentStatus read this field, not the
     * fragments' visibility.
     */
    @NonNull
    private FragmentStatus mFragmentStatus = FragmentStatus.Offline;

    /**
     * Setup runs as a chain of gates; any gate that returns ends creation without a layout or
     * fragments, and m_bOnCreated then stays false so onResume skips the receiver, the service and
     * the fragment switch.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        {
            {
                // An exception from the permission check is only logged, and creation goes on to
                // the next gate as if the check had passed.
                try {
                    LogHelper.d(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ")");
                    super.onCreate(savedInstanceState);

                    boolean bPermission = WMDSPermissionHelper.allowPermission(this);

                    if (!bPermission) {
                        return;
                    }
                } catch (Exception ex) {
                    LogHelper.e(TAG, "allowPermission!!", ex);
                }
            }

            {
                // A true result from the helper ends creation here; onActivityResult passes
                // results carrying PermissionHelper.REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION
                // back to PermissionHelper.
                boolean bPermission = PermissionHelper.requestAlertWindowPermission(this);

                if (bPermission) {
                    LogHelper.d(TAG, "onCreate.requestAlertWindowPermission.bPermission=" + bPermission);
                    return;
                }
            }

            {
                // The notification request is made only when ActionHelper reports a first launch
                // of the package; on later launches this gate is skipped, and a true result ends
                // creation.
                if (ActionHelper.isPackageFirstLaunch(this)) {
                    boolean bPermission = AppNotificationSettingHelper.requestAppNotificationEnabled(this);

                    if (bPermission)
                        return;
                }
            }

            {
                // Reached on every creation that passes the three gates above, whatever the
                // earlier results were.
                BatteryHelper.ignoreBatteryOptimizations(this);
            }

            {
                if (savedInstanceState == null) {
                    try {
                        Activity objectMainActivity = WMDSCache.getMainActivity();

                        if (objectMainActivity != null)
                            objectMainActivity.finish();

                        objectMainActivity = WMDSCache.getSecondActivity();

                        if (objectMainActivity != null)
                            objectMainActivity.finish();
                    } catch (Exception ex) {
                        LogHelper.e(TAG, "Clear Activity!!", ex);
                    }
                }
            }

            {
                // Any exception from here to the end of setup is logged and leaves m_bOnCreated
                // false, so the activity shows whatever part of the layout was built but onResume
                // does no further work.
                try {
                    setContentView(R.layout.activity_main);

                    Toolbar objectToolBar = findViewById(R.id.toolbar);

                    setSupportActionBar(objectToolBar);

                    DrawerLayout objectDrawerLayout = findViewById(R.id.drawer_layout);
                    // The toggle connects the toolbar's drawer button to the drawer; syncState
                    // makes the button's icon match whether the drawer is currently open or
                    // closed.
                    ActionBarDrawerToggle objectToggle = new ActionBarDrawerToggle(
                            this, objectDrawerLayout, objectToolBar
                            , R.string.navigation_drawer_open, R.string.navigation_drawer_close);

                    objectDrawerLayout.addDrawerListener(objectToggle);
                    objectToggle.syncState();

                    // A second listener hides the soft keyboard on every drawer state change, for
                    // example when the user starts dragging the drawer open over a focused text
                    // field.
                    objectDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener(){

                        @Override
                        public void onDrawerStateChanged(int newState) {
                            SoftInputHelper.hideKeyboard(MainActivity.this);
                        }

                        @Override
                        public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                        }

                        @Override
                        public void onDrawerOpened(@NonNull View drawerView) {
                        }

                        @Override
                        public void onDrawerClosed(@NonNull View drawerView) {
                        }
                    });

                    NavigationView objectNavigationView = findViewById(R.id.nav_view);

                    // The menu is kept so setMenuItemEnabled can enable or disable items later
                    // without looking up the view again.
                    mNavigationMenu = objectNavigationView.getMenu();
                    objectNavigationView.setNavigationItemSelectedListener(this);

                    {
                        WMDSCache.setMainActivity(this);
                    }

                    {
                        AboutInfo.testAboutInfo(this);
                    }

                    {
                        // When loadRestrictions returns false, the server setting singleton is
                        // created here; when it returns true, the getInstance call is skipped at
                        // this point.
                        boolean bLoadRestrictions = WMDSRestrictionsFactory.loadRestrictions(this);

                        if (!bLoadRestrictions)
                            WMDSServerSetting.getInstance();
                    }

                    {
                        // This call and the two that follow create or load their singletons and
                        // the device cache for their side effects; the returned values are
                        // discarded.
                        WMDSAgentSetting.getInstance();
                    }

                    {
                        WMDSDeviceUID.getInstance();
                    }

                    {
                        DeviceInfoCache.getSystemTransDevice(this);
                    }

                    {
                        // Must come before m_bOnCreated is set and before any switchFragment call,
                        // because switchFragment returns early while the fragments are null.
                        initFragment();
                    }

                    {
                        // Set last, so a true value proves every step above completed without an
                        // exception.
                        m_bOnCreated = true;
                    }
                } catch (Exception ex) {
                    LogHelper.e(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ") error!!", ex);
                }
            }
        }
    }

    /**
     * Permission results go only to WMDSPermissionHelper; an exception it throws is logged and not
     * rethrown.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        LogHelper.d(TAG, "onRequestPermissionsResult(permsRequestCode=" + permsRequestCode + ")");

        try {
            WMDSPermissionHelper.onRequestPermissionsResult(this, permsRequestCode, permissions, grantResults);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onRequestPermissionsResult(permsRequestCode=" + permsRequestCode + ") error!!", ex);
        }
    }

    /**
     * Requests are routed by request code, and each recognised code returns after its helper runs;
     * any other code is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.d(TAG, "onActivityResult(requestCode=" + requestCode
                + ",resultCode=" + resultCode
                + ",data=" + data
                + ")");

        {
            // alert window permission request
            if (requestCode == PermissionHelper.REQUEST_CODE_ACTION_MANAGE_OVERLAY_PERMISSION) {
                PermissionHelper.onActivityResultAlertWindowPermission(this, requestCode, resultCode, data);
                return;
            }
        }

        {
            // app notification setting request
            if (requestCode == AppNotificationSettingHelper.REQUEST_CODE_APP_NOTIFICATION_SETTING) {
                LogHelper.d(TAG, "onActivityResult.onActivityResultAlertAppNotification(requestCode=" + requestCode + ")");
                AppNotificationSettingHelper.onActivityResultAlertAppNotification(this, requestCode);
                return;
            }
        }
    }

    /**
     * Only logs and calls super; the receiver is released in onStop, and the service is stopped
     * only in do_exit.
     */
    @Override
    protected void onDestroy() {
        try {
            LogHelper.d(TAG, "onDestroy()");
            super.onDestroy();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onDestroy() error!!", ex);
        }
    }

    /**
     * super.onResume runs first on every resume, even when creation stopped early.
     */
    @Override
    public void onResume() {
        try {
            LogHelper.d(TAG, "onResume()");
            super.onResume();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onResume() error!!", ex);
        }

        {
            // Without a completed onCreate there is no layout or fragment set, so nothing below
            // can run.
            if (!m_bOnCreated) {
                LogHelper.d(TAG, "onResume(), but no creating!!");
                return;
            }
        }

        LogHelper.d(TAG, "onResume()");

        {
            try {
                // The filter admits only WMDSAgentService.KEY_ACTION, and RECEIVER_NOT_EXPORTED
                // keeps other apps from delivering to this receiver.
                IntentFilter objectIntentFilter = new IntentFilter();

                objectIntentFilter.addAction(WMDSAgentService.KEY_ACTION);
                LogHelper.d(TAG, "]RegisterReceiver BroadcastReceiver");
                ContextCompat.registerReceiver(this, mBroadcastReceiver, objectIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
                m_bRegisterReceiver = true;
                // The service is started on every resume; when it is already running, startService
                // delivers another start request instead of creating a second instance.
                startWMDSAgentService();
                {
                    // Broadcasts sent while the receiver was unregistered are lost, so the visible
                    // fragment is recomputed from the caches instead of relying on the last event
                    // seen.
                    switchFragment();
                }
            } catch (Exception ex) {
                LogHelper.e(TAG, "onResume() error-2!!", ex);
            }
        }
    }

    /**
     * The receiver stays registered across onPause and is removed in onStop.
     */
    @Override
    public void onPause() {
        try {
            LogHelper.d(TAG, "onPause()");
            super.onPause();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onPause() error!!", ex);
        }
    }

    @Override
    public void onStop() {
        try {
            LogHelper.d(TAG, "Stop MainActivity");
            super.onStop();

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the flag check and reset keep each registration matched by exactly one
            // unregistration.
            if (m_bRegisterReceiver && mBroadcastReceiver != null) {
                this.unregisterReceiver(mBroadcastReceiver);
                m_bRegisterReceiver = false;
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "unregisterReceiver(receiver=" + mBroadcastReceiver + ") error!!", ex);
        }
    }

    /**
     * Back presses are handled in order: an open drawer closes and consumes the press; during a
     * deploying task the press is ignored, so the activity is not finished; otherwise the default
     * behaviour runs.
     */
    @Override
    public void onBackPressed() {
        try {
            LogHelper.d(TAG, "onBackPressed()");
            DrawerLayout objectDrawerLayout = findViewById(R.id.drawer_layout);

            if (objectDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                objectDrawerLayout.closeDrawer(GravityCompat.START);
                return;
            }

            if (DeploymentCache.isDeployingTask())
                return;

            super.onBackPressed();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onBackPressed() error!!", ex);
        }

    }

    /**
     * Every item except About and Exit opens a screen through the startActivity(Class) helper; ids
     * outside the switch fall through with no action, the drawer is closed afterwards, and
     * returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_about:
                LogHelper.i(TAG, "Open About");
                showAbout();
                break;
            case R.id.nav_device_setting:
                LogHelper.i(TAG, "Open Setting");
                startActivity(DeviceSettingActivity.class);
                break;
            case R.id.nav_device_info:
                LogHelper.i(TAG, "Open Device-Info");
                startActivity(DeviceInfoActivity.class);
                break;
            case R.id.nav_server_location:
                LogHelper.i(TAG, "Open Server-Location");
                startActivity(ConnectionActivity.class);
                break;
            case R.id.nav_wifi_setting:
                LogHelper.i(TAG, "Open WiFi-Setting");
                startActivity(BarcodeWiFiSettingActivity.class);
                break;
            case R.id.nav_device_log:
                LogHelper.i(TAG, "Open Log");
                startActivity(DeviceLogActivity.class);
                break;
            case R.id.nav_server_location_barcode:
                LogHelper.i(TAG, "Open Server-Location(Barcode)");
                startActivity(BarcodeConnectionActivity.class);
                break;
            // do_exit ends the process with System.exit, so the drawer closing below runs for Exit
            // only if do_exit fails before that call.
            case R.id.nav_exit:
                do_exit();
                break;
        }

        {
            DrawerLayout objectDrawerLayout = findViewById(R.id.drawer_layout);

            if (objectDrawerLayout != null)
                objectDrawerLayout.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * The shutdown steps run in a fixed order: mark the connection stopped, stop the service and
     * wait, cancel the notification, finish the activity, wait again, then end the process. An
     * exception at any step is logged and the remaining steps are skipped.
     */
    private void do_exit() {
        LogHelper.i(TAG, "Do exit");

        try {
            // Setting the stopped flag first makes service_onBroadcastClientReceived ignore any
            // connection offer that arrives while the service shuts down.
            WMDSCache.setStoppedConnection(true);

            {
                stopWMDSAgentService();

                {
                    // Holds the calling thread for 300 ms after stopService before going on to
                    // cancel the notification.
                    final long LONG_TEST_TIME = 300;

                    sleepWorker(LONG_TEST_TIME);
                }
            }

            {
                WMDSNotificationHelper.cancel(this);
            }

            // finish is followed by a 100 ms wait and System.exit(1), which ends the whole process
            // with status 1, including any other activity or service still running in it.
            finish();

            {
                LogHelper.d(TAG, "clear log finish!!");
                final long LONG_TEST_TIME = 100;

                sleepWorker(LONG_TEST_TIME);
                System.exit(1);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "Can not exit app!!", ex);
        }
    }


    @Override
    public void onOfflineConnect() {
        LogHelper.d(TAG, "onOfflineConnect()");

        try {
            String strServerIP = null;
            int iServerPort = 0;

            {
                final WMDSServerSetting objectSetting = WMDSServerSetting.getInstance();

                strServerIP = objectSetting.getDeploymentServerIP();

                {
                    iServerPort = objectSetting.getDeploymentServerPort();
                }
            }

            boolean bShowConnection = false;

            // The IP and port are checked separately, and either failing test is enough to show
            // the connection screen instead of connecting.
            if (strServerIP == null || strServerIP.isEmpty()) {
                LogHelper.d(TAG, "No WMDS-IP is on Setting file)");
                bShowConnection = true;
            }

            if (iServerPort <= 0) {
                LogHelper.d(TAG, "No WMDS-Port is on Setting file)");
                bShowConnection = true;
            }

            if (!bShowConnection) {
                LogHelper.d(TAG, "Fire connecting to server["
                        + "ip=" + strServerIP
                        + ",port=" + iServerPort
                        + "]");
                fireConnect(strServerIP, iServerPort);
            } else {
                LogHelper.d(TAG, "Open ConnectionActivity(No IP or Port from setting file)");
                startActivity(ConnectionActivity.class);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "onOfflineConnect() error!!", ex);
        }
    }

    /**
     * Always opens the connection screen, whatever the stored settings hold.
     */
    @Override
    public void onOfflineLocation() {
        LogHelper.d(TAG, "onOfflineLocation()");

        try {
            startActivity(ConnectionActivity.class);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onOfflineLocation() error!!", ex);
        }
    }

    /**
     * Sends the same disconnect broadcast as onDeploymentCancel; the resulting fragment change
     * arrives later as a service broadcast, not from this call.
     */
    @Override
    public void onOnlineDisconnect() {
        LogHelper.d(TAG, "onOnlineDisconnect()");

        try {
            fireDisConnect();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onOnlineDisconnect() error!!", ex);
        }
    }

    /**
     * Cancelling a deployment is handled as a disconnect through the same broadcast.
     */
    @Override
    public void onDeploymentCancel() {
        LogHelper.d(TAG, "onDeploymentCancel()");

        try {
            fireDisConnect();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onDeploymentCancel() error!!", ex);
        }
    }

    //region start WMDSAgentService
    private void startWMDSAgentService() {
        // Called on every onResume once creation has completed; an exception from startService is
        // logged and the resume goes on.
        LogHelper.i(TAG, "startWMDSAgentService()");

        try {
            Intent objectIntent = new Intent(this, WMDSAgentService.class);

            startService(objectIntent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "startWMDSAgentService() error!!", ex);
        }
    }

    private void stopWMDSAgentService() {
        // Called only from do_exit in this class.
        LogHelper.i(TAG, "stop WMDSAgentService()");

        try {
            Intent objectIntent = new Intent(this, WMDSAgentService.class);

            stopService(objectIntent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "stopWMDSAgentService() error!!", ex);
        }
    }
    //endregion

    //region 'startActivity'
    private void startActivity(Class<?> cls) {
        // Overload of startActivity(Intent) that builds an explicit intent for the given activity
        // class; a failure such as an unresolvable activity is logged instead of crashing the
        // caller.
        LogHelper.d(TAG, "startActivity(cls=" + cls + ")");

        try {
            Intent intent = new Intent(this, cls);

            startActivity(intent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "startActivity(cls=" + cls + ") error!!", ex);
        }
    }
    //endregion

    //region 'MenuItem'
    public void setMenuItemEnabled(final boolean bEnabled) {
        // Enables or disables the two server-location items and the Wi-Fi item together.
        // switchFragment enables them on Offline and disables them on Online and Deploying. If
        // findItem returns null for an item, the resulting exception is caught and logged and the
        // items after it stay unchanged.
        LogHelper.d(TAG, "setMenuItemEnabled(bEnabled=" + bEnabled + ")");

        try {
            if (mNavigationMenu == null) {
                LogHelper.d(TAG, "Non NavigationMenu!!");
                return;
            }

            MenuItem objectMenuItem = mNavigationMenu.findItem(R.id.nav_server_location);

            objectMenuItem.setEnabled(bEnabled);

            objectMenuItem = mNavigationMenu.findItem(R.id.nav_server_location_barcode);
            objectMenuItem.setEnabled(bEnabled);

            objectMenuItem = mNavigationMenu.findItem(R.id.nav_wifi_setting);
            objectMenuItem.setEnabled(bEnabled);
        } catch (Exception ex) {
            LogHelper.e(TAG, "setMenuItemEnabled(bEnabled=" + bEnabled + ") error!!", ex);
        }
    }
    //endregion

    //region 'fireConnect'
    private void fireConnect(String strServerIP, int iServerPort) {
        // Both the manual connect path and received connection offers come here; the connection
        // itself is handled by ConnectionDialog.Connect.
        LogHelper.d(TAG, "fireConnect(ip=" + strServerIP + ",port=" + iServerPort + ")");

        try {
            ConnectionDialog.Connect(this, strServerIP, iServerPort);
        } catch (Exception ex) {
            LogHelper.e(TAG, "fireConnect(ip=" + strServerIP + ",port=" + iServerPort + ") error!!", ex);
        }
    }
    //endregion

    //region 'fireDisConnect'
    private void fireDisConnect() {
        // Builds an implicit broadcast with action WMDSInfo.MainACTION and the disconnect command
        // code stored under WMDSAgentService.KEY_COMMAND_CODE; no component is set, so any
        // receiver registered for that action can receive it.
        LogHelper.d(TAG, "fireDisConnect()");

        try {
            Intent objectIntent = new Intent();

            objectIntent.setAction(WMDSInfo.MainACTION);
            // disconnect command
            objectIntent.putExtra(WMDSAgentService.KEY_COMMAND_CODE, WMDSAgentConstant.flag_command_disconnect_code);

            sendBroadcast(objectIntent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "fireDisConnect() error!!", ex);
        }
    }
    //endregion

    private void switchFragment() {
        // Picks the fragment from the caches in priority order: not connected gives Offline, even
        // when a deploying task is flagged; connected and deploying gives Deploying; connected and
        // idle gives Online.
        LogHelper.d(TAG, "updateShowUI()");

        try {
            boolean bConnected = DeviceInfoCache.isConnected();

            if (!bConnected) {
                LogHelper.d(TAG, "switchFragment(Offline), on updateShowUI()");
                switchFragment(FragmentStatus.Offline);
                return;
            }

            if (DeploymentCache.isDeployingTask()) {
                LogHelper.d(TAG, "switchFragment(Deploying), on updateShowUI()");
                switchFragment(FragmentStatus.Deploying);
                return;
            }

            LogHelper.d(TAG, "switchFragment(Online), on updateShowUI()");
            switchFragment(FragmentStatus.Online);
        } catch (Exception ex) {
            LogHelper.e(TAG, "updateShowUI() error!!", ex);
        }
    }

    /**
     * Does not consult DeploymentCache, so it leaves the deployment screen even while
     * isDeployingTask() still reports true; a connected device goes to Online and any other to
     * Offline.
     */
    private void updateShowUIAfterDeploying() {
        boolean bConnected = DeviceInfoCache.isConnected();

        if (bConnected) {
            LogHelper.d(TAG, "setCurrentlyFragment(OnlineFragment) is on updateShowUI()");
            switchFragment(FragmentStatus.Online);

            return;
        }

        LogHelper.d(TAG, "setCurrentlyFragment(OfflineFragment) is on updateShowUI()");
        switchFragment(FragmentStatus.Offline);
    }

    //region 'mBroadcastReceiver'
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is created with the activity instance, so it exists before onResume
            // registers it; it forwards each call to the outer method so the handlers can use
            // MainActivity's members directly.
            MainActivity.this.mBroadcastReceiver_onReceive(context, intent);
        }
    };

    /**
     * Drops a null intent, a null or empty action, and any action other than
     * WMDSAgentService.KEY_ACTION before dispatching.
     */
    private void mBroadcastReceiver_onReceive(@NonNull Context context, @Nullable Intent intent) {
        if (intent == null) {
            LogHelper.d(TAG, "No intent is on BroadcastReceiver.onReceive()");
            return;
        }

        String strAction = intent.getAction();

        if (strAction == null || strAction.isEmpty()) {
            LogHelper.d(TAG, "No action is on BroadcastReceiver.onReceive()");
            return;
        }

        if (strAction.equals(WMDSAgentService.KEY_ACTION))
            onReceiveWMDSAgentService(context, intent);
    }

    /**
     * The intent has already been null-checked by mBroadcastReceiver_onReceive, so the handlers
     * called below receive a non-null intent even though the parameter is marked nullable.
     */
    private void onReceiveWMDSAgentService(@NonNull Context context, @Nullable Intent intent) {
        if (intent == null) {
            LogHelper.d(TAG, "No intent!!");
            return;
        }

        // A broadcast without the code extra yields 0, which reaches the default branch unless one
        // of the WMDSAgentConstant codes equals 0.
        int iCode = intent.getIntExtra(WMDSAgentService.KEY_SERVICE_CONSTANT_CODE, 0);
        {
            LogHelper.d(TAG, "[onReceiveWMDSAgentService]Code=" + iCode);
        }

        // Each code maps to exactly one handler; many of the handlers below only log, and the ones
        // that change the screen are the stopped, connected, disconnected, receive, unzip and
        // deployment handlers.
        switch (iCode) {
            case WMDSAgentConstant.flag_broadcast_client_started_code: {
                service_onBroadcastClientStarted(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_broadcast_client_received_code: {
                service_onBroadcastClientReceived(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_broadcast_client_failed_code: {
                service_onBroadcastClientFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_broadcast_client_stopped_code: {
                service_onBroadcastClientStopped(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_started_code: {
                service_onConnectionClientStarted(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_failed_code: {
                service_onConnectionClientFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_stopped_code: {
                service_onConnectionClientStopped(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_connected_code: {
                service_onConnectionClientConnected(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_disconnected_code: {
                service_onConnectionClientDisconnected(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_send_started_code: {
                service_onConnectionClientSendStart(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_send_succeed_code: {
                service_onConnectionClientSendSucceed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_send_failed_code: {
                service_onConnectionClientSendFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_send_stopped_code: {
                service_onConnectionClientSendStopped(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_started_code: {
                service_onConnectionClientReceiveStarted(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_changed_code: {
                service_onConnectionClientReceiveChanged(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_succeed_code: {
                service_onConnectionClientReceiveSucceed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_failed_code: {
                service_onConnectionClientReceiveFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_stopped_code: {
                service_onConnectionClientReceiveStopped(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_message_code: {
                service_onConnectionClientReceiveMessage(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_device_info_code: {
                service_onConnectionClientReceiveDeviceInfo(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_connection_client_receive_device_setting_code: {
                service_onConnectionClientReceiveDeviceSetting(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_deployment_client_started_code: {
                service_onDeploymentClientTaskStarted(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_deployment_client_changed_code: {
                service_onDeploymentClientTaskChanged(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_deployment_client_succeed_code: {
                service_onDeploymentClientTaskSucceed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_deployment_client_failed_code: {
                service_onDeploymentClientTaskFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_deployment_client_stopped_code: {
                service_onDeploymentClientTaskStopped(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_file_unzip_started_code: {
                service_onFileUnzipStarted(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_file_unzip_changed_code: {
                service_onFileUnzipChanged(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_file_unzip_succeed_code: {
                service_onFileUnzipSucceed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_file_unzip_failed_code: {
                service_onFileUnzipFailed(context, intent);
                break;
            }
            case WMDSAgentConstant.flag_file_unzip_stopped_code: {
                service_onFileUnzipStopped(context, intent);
                break;
            }
            // Unrecognised codes are only logged, so new codes from the service are ignored until
            // a case is added here.
            default: {
                LogHelper.d(TAG, "Unknown code[" + iCode + "]!!");
                break;
            }
        }
    }

    //region 'service_onBroadcastClientStarted'
    private void service_onBroadcastClientStarted(@NonNull Context context, @Nullable Intent intent) {
        // Only logs; the handlers for broadcast-client stopped, connection-client started, send
        // events, receive stopped, unzip stopped and deployment started likewise do nothing else.
        LogHelper.d(TAG, "service_onBroadcastClientStarted(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onBroadcastClientReceived'
    private void service_onBroadcastClientReceived(@NonNull Context context, @Nullable Intent intent) {
        // Reacts to a connection offer carrying host, ip and port extras; only the IP and port are
        // used to connect, and the host is logged.
        try {
            LogHelper.d(TAG, "service_onBroadcastClientReceived(context=" + context + ",intent=" + intent + ")");

            String strHost = intent.getStringExtra("wmdsagent_host");
            String strIP = intent.getStringExtra("wmdsagent_ip");
            int iPort = intent.getIntExtra("wmdsagent_port", 0);

            LogHelper.d(TAG, "service_onBroadcastClientReceived.host=" + strHost);
            LogHelper.d(TAG, "service_onBroadcastClientReceived.ip=" + strIP);
            LogHelper.d(TAG, "service_onBroadcastClientReceived.port=" + iPort);


            // Three guards run in order, and the first that holds cancels the offer: stopped
            // connection (set by do_exit), a connection attempt already in progress, or an
            // existing connection. Only when all three are false does fireConnect run.
            if (WMDSCache.isStoppedConnection()) {
                LogHelper.d(TAG, "Cancel BroadcastClientReceived[StoppedConnection=true]");
                return;
            }

            if (WMDSCache.isConnecting()) {
                LogHelper.d(TAG, "Cancel BroadcastClientReceived[Connecting=true]");
                return;
            }

            if (DeviceInfoCache.isConnected()) {
                LogHelper.d(TAG, "Cancel BroadcastClientReceived[Connected=true]");
                return;
            }

            // A missing port extra reaches fireConnect as 0, and a missing IP as null; neither is
            // checked here.
            fireConnect(strIP, iPort);
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onBroadcastClientReceived(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onBroadcastClientFailed'
    private void service_onBroadcastClientFailed(@NonNull Context context, @Nullable Intent intent) {
        try {
            LogHelper.d(TAG, "service_onBroadcastClientFailed(context=" + context + ",intent=" + intent + ")");

            // The failure message is logged only; no toast or screen change follows.
            String strMessage = intent.getStringExtra("wmdsagent_message");

            LogHelper.d(TAG, "service_onBroadcastClientFailed.msg=" + strMessage + ")");
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onBroadcastClientFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onBroadcastClientStopped'
    private void service_onBroadcastClientStopped(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onBroadcastClientStopped(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onConnectionClientStarted'
    private void service_onConnectionClientStarted(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientStarted(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onConnectionClientFailed'
    private void service_onConnectionClientFailed(@NonNull Context context, @Nullable Intent intent) {
        try {
            LogHelper.d(TAG, "service_onConnectionClientFailed(context=" + context + ",intent=" + intent + ")");

            String strMessage = intent.getStringExtra("wmdsagent_message");

            LogHelper.d(TAG, "service_onConnectionClientFailed().msg=" + strMessage);
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientStopped'
    private void service_onConnectionClientStopped(@NonNull Context context, @Nullable Intent intent) {
        // Switches to Offline only when the screen is not already marked Offline and no deploying
        // task is flagged, so an open deployment screen stays visible after the connection stops.
        try {
            LogHelper.d(TAG, "service_onConnectionClientStopped(context=" + context + ",intent=" + intent + ")");

            {
                // Reads mFragmentStatus rather than fragment visibility, so it reflects the last
                // committed switch.
                boolean bOpenedOfflineFragment = isOffline();

                LogHelper.d(TAG, "service_onConnectionClientStopped.bOpenedOfflineFragment=" + bOpenedOfflineFragment);

                if (!bOpenedOfflineFragment) {
                    boolean bDeployingTask = DeploymentCache.isDeployingTask();

                    LogHelper.d(TAG, "service_onConnectionClientStopped.DeployingTask=" + bDeployingTask);

                    if (!bDeployingTask) {
                        LogHelper.d(TAG, "setCurrentlyFragment(OfflineFragment) is on service_onConnectionClientStopped(context=" + context + ",intent=" + intent + ")");
                        switchFragment(FragmentStatus.Offline);
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientStopped(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientConnected'
    private void service_onConnectionClientConnected(@NonNull Context context, @Nullable Intent intent) {
        // The IP and port are read only for the log; the screen switches to Online before the
        // toast, so the toast appears over the online fragment.
        try {
            LogHelper.d(TAG, "service_onConnectionClientConnected(context=" + context + ",intent=" + intent + ")");

            {
                String strIP = intent.getStringExtra("wmdsagent_ip");
                int iPort = intent.getIntExtra("wmdsagent_port", 0);

                LogHelper.d(TAG, "ip:" + strIP + ":" + iPort);
            }

            LogHelper.d(TAG, "setCurrentlyFragment(OnlineFragment) is on service_onConnectionClientConnected(context=" + context + ",intent=" + intent + ")");
            switchFragment(FragmentStatus.Online);

            {
                LogHelper.d(TAG, "Toast.makeText(The device is connected to the server)");
                Toast.makeText(this, R.string.the_device_is_connected_to_the_server, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientConnected(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientDisconnected'
    private void service_onConnectionClientDisconnected(@NonNull Context context, @Nullable Intent intent) {
        // Applies the same Offline rule as service_onConnectionClientStopped, then decides whether
        // to tell the user about the lost connection.
        try {
            LogHelper.d(TAG, "service_onConnectionClientDisconnected(context=" + context + ",intent=" + intent + ")");

            {
                boolean bFireDisconnect = WMDSCache.isFireDisconnected();

                LogHelper.d(TAG, "service_onConnectionClientDisconnected.FireDisconnected=" + bFireDisconnect);
            }

            {
                boolean bOpenedOfflineFragment = isOffline();

                LogHelper.d(TAG, "service_onConnectionClientDisconnected.bOpenedOfflineFragment=" + bOpenedOfflineFragment);

                if (!bOpenedOfflineFragment) {
                    boolean bDeployingTask = DeploymentCache.isDeployingTask();

                    LogHelper.d(TAG, "service_onConnectionClientDisconnected.DeployingTask=" + bDeployingTask);

                    if (!bDeployingTask) {
                        LogHelper.d(TAG, "setCurrentlyFragment(OfflineFragment) is on service_onConnectionClientDisconnected(context=" + context + ",intent=" + intent + ")");
                        switchFragment(FragmentStatus.Offline);
                    }
                }
            }

            // The toast appears only when WMDSCache.isFireDisconnected() is false and the server
            // setting's checkConnectedInfo() returns true; otherwise a warning is logged when
            // checkConnectedInfo() is false, or nothing at all when the flag is set.
            if (!WMDSCache.isFireDisconnected()) {
                boolean bConnectedInfo = WMDSServerSetting.getInstance().checkConnectedInfo();

                if (bConnectedInfo) {
                    LogHelper.d(TAG, "Toast.makeText(The device is not connected to the server)");
                    Toast.makeText(this, R.string.the_device_is_not_connected_to_the_server, Toast.LENGTH_LONG).show();
                } else {
                    LogHelper.w(TAG, "No Toast!! bConnectedInfo=" + bConnectedInfo);
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientDisconnected(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientSendStart'
    private void service_onConnectionClientSendStart(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientSendStart(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onConnectionClientSendSucceed'
    private void service_onConnectionClientSendSucceed(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientSendSucceed(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onConnectionClientSendFailed'
    private void service_onConnectionClientSendFailed(@NonNull Context context, @Nullable Intent intent) {
        try {
            // The send failure message is logged only.
            LogHelper.d(TAG, "service_onConnectionClientSendFailed(context=" + context + ",intent=" + intent + ")");

            {
                String strMessage = intent.getStringExtra("wmdsagent_message");

                LogHelper.d(TAG, "service_onConnectionClientSendFailed.msg=" + strMessage);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientSendFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientSendStopped'
    private void service_onConnectionClientSendStopped(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientSendStopped(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onConnectionClientReceiveStarted'
    private void service_onConnectionClientReceiveStarted(@NonNull Context context, @Nullable Intent intent) {
        // Shows the deployment screen once DeploymentCache reports a receiving task; without that
        // flag the event changes nothing.
        try {
            LogHelper.d(TAG, "service_onConnectionClientReceiveStarted(context=" + context + ",intent=" + intent + ")");

            {
                boolean bDeploying = DeploymentCache.isReceivingTask();

                LogHelper.d(TAG, "service_onConnectionClientReceiveStarted.ReceivingTask=" + bDeploying);

                if (bDeploying) {
                    {
                        // The current status is read only for the log line, before the switch
                        // changes it.
                        FragmentStatus fragmentStatus = getFragmentStatus();

                        LogHelper.d(TAG, "service_onConnectionClientReceiveStarted.mDeploymentFragment=" + fragmentStatus);
                    }
                    switchFragment(FragmentStatus.Deploying);
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientReceiveStarted(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientReceiveChanged'
    private void service_onConnectionClientReceiveChanged(@NonNull Context context, @Nullable Intent intent) {
        // Feeds receive progress into the deployment fragment while a receiving task is flagged.
        // Missing extras read as 0.
        try {
            LogHelper.d(TAG, "service_onConnectionClientReceiveChanged(context=" + context + ",intent=" + intent + ")");

            {
                int iProgress = intent.getIntExtra("wmdsagent_progress_value", 0);
                int iMax = intent.getIntExtra("wmdsagent_max_value", 0);

                LogHelper.d(TAG, "service_onConnectionClientReceiveChanged.progress=" + iProgress);
                LogHelper.d(TAG, "service_onConnectionClientReceiveChanged.max=" + iMax);

                {
                    boolean bReceiving = DeploymentCache.isReceivingTask();

                    LogHelper.d(TAG, "service_onConnectionClientReceiveChanged.ReceivingTask=" + bReceiving);

                    if (bReceiving) {
                        DeploymentFragment deploymentFragment = getDeploymentFragment();

                        LogHelper.d(TAG, "service_onConnectionClientReceiveChanged.mDeploymentFragment=" + deploymentFragment);

                        if (deploymentFragment != null) {
                            // Progress and max both at or below 0, for example when both extras
                            // are missing, first moves the screen to Online or Offline; the task
                            // name and progress are still written to the deployment fragment
                            // afterwards, even though it is now hidden.
                            if (iProgress <= 0 && iMax <= 0) {
                                LogHelper.d(TAG, "init updateShowUIAfterDeploying");
                                updateShowUIAfterDeploying();
                            }

                            LogHelper.d(TAG, "updateDownloadProgress(progress=" + iProgress + ",max=" + iMax + ") is on service_onConnectionClientReceiveChanged.max=" + iMax);
                            // The task name is refreshed from DeploymentCache on every progress
                            // event, before the progress values are passed on.
                            deploymentFragment.updateDeploymentTaskName(DeploymentCache.getDeploymentTaskName());
                            deploymentFragment.updateDeploymentDownloadProgress(iProgress, iMax);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientReceiveChanged(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientReceiveSucceed'
    private void service_onConnectionClientReceiveSucceed(@NonNull Context context, @Nullable Intent intent) {
        // Progress, max and the received file path are logged only; the screen change after
        // deployment comes from the deployment handlers.
        try {
            LogHelper.d(TAG, "service_onConnectionClientReceiveSucceed(context=" + context + ",intent=" + intent + ")");

            {
                int iProgress = intent.getIntExtra("wmdsagent_progress_value", 0);
                int iMax = intent.getIntExtra("wmdsagent_max_value", 0);

                String strFilePath = intent.getStringExtra("wmdsagent_file_path");

                LogHelper.d(TAG, "service_onConnectionClientReceiveSucceed.progress=" + iProgress);
                LogHelper.d(TAG, "service_onConnectionClientReceiveSucceed.max=" + iMax);
                LogHelper.d(TAG, "service_onConnectionClientReceiveSucceed.filePath=" + strFilePath);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientReceiveSucceed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientReceiveMessage'
    private void service_onConnectionClientReceiveMessage(@NonNull Context context, @Nullable Intent intent) {
        // The message text is only logged; the event's effect is to recompute the visible fragment
        // from the caches.
        try {
            LogHelper.d(TAG, "service_onConnectionClientReceiveMessage(context=" + context + ",intent=" + intent + ")");

            {
                {
                    {
                        String strSyncValue = intent.getStringExtra("wmdsagent_message");

                        LogHelper.d(TAG, "service_onConnectionClientReceiveMessage(syncValue=" + strSyncValue + ")");

                    }
                }

                {
                    LogHelper.d(TAG, "updateShowUI() is on service_onConnectionClientReceiveMessage(context=" + context + ",intent=" + intent + ")");
                    switchFragment();
                }

                {
                    // Pauses for 500 ms through sleepWorker before returning; the receiver runs on
                    // the main thread, so the UI and the next broadcast to this receiver wait
                    // until then.
                    final long LONG_TEST_TIME = 500;

                    sleepWorker(LONG_TEST_TIME);
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientReceiveMessage(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    private void service_onConnectionClientReceiveDeviceInfo(@NonNull Context context, @Nullable Intent intent) {
        // Asks the online fragment to refresh the device's display name after new device info
        // arrives.
        LogHelper.d(TAG, "service_onConnectionClientReceiveDeviceInfo(context=" + context + ",intent=" + intent + ")");
        OnlineFragment onlineFragment = getOnlineFragment();
        onlineFragment.UpdateDeviceDisplayName();
    }

    private void service_onConnectionClientReceiveDeviceSetting(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientReceiveDeviceSetting(context=" + context + ",intent=" + intent + ")");
    }

    //region 'service_onConnectionClientReceiveFailed'
    private void service_onConnectionClientReceiveFailed(@NonNull Context context, @Nullable Intent intent) {
        try {
            // The receive failure message is logged only; leaving the deployment screen is left to
            // the deployment handlers.
            LogHelper.d(TAG, "service_onConnectionClientReceiveFailed(context=" + context + ",intent=" + intent + ")");

            {
                String strMessage = intent.getStringExtra("wmdsagent_message");

                LogHelper.d(TAG, "service_onConnectionClientReceiveFailed.message=" + strMessage);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onConnectionClientReceiveFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onConnectionClientReceiveStopped'
    private void service_onConnectionClientReceiveStopped(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onConnectionClientReceiveStopped(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onFileUnzipStarted'
    private void service_onFileUnzipStarted(@NonNull Context context, @Nullable Intent intent) {
        // Logs the path of the file whose unzip started; nothing on screen changes.
        try {
            LogHelper.d(TAG, "service_onFileUnzipStarted(context=" + context + ",intent=" + intent + ")");

            {
                String strFilePath = intent.getStringExtra("wmdsagent_file_path");

                LogHelper.d(TAG, "service_onFileUnzipStarted.filePath=" + strFilePath);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onFileUnzipStarted(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onFileUnzipChanged'
    private void service_onFileUnzipChanged(@NonNull Context context, @Nullable Intent intent) {
        // Progress comes from the same progress and max extras as the download events, while the
        // name is read from the wmdsagent_file_name key, not wmdsagent_file_path.
        try {
            LogHelper.d(TAG, "service_onFileUnzipChanged(context=" + context + ",intent=" + intent + ")");

            int iProgress = intent.getIntExtra("wmdsagent_progress_value", 0);
            int iMax = intent.getIntExtra("wmdsagent_max_value", 0);

            {
                String strFilePath = intent.getStringExtra("wmdsagent_file_name");

                LogHelper.d(TAG, "service_onFileUnzipChanged.progress=" + iProgress);
                LogHelper.d(TAG, "service_onFileUnzipChanged.max=" + iMax);
                LogHelper.d(TAG, "service_onFileUnzipChanged.filePath=" + strFilePath);


            }

            {
                // Despite the variable name, this tests the deploying flag, not the receiving flag
                // used by the receive handlers.
                boolean bReceiving = DeploymentCache.isDeployingTask();

                LogHelper.d(TAG, "service_onFileUnzipChanged.DeployingTask=" + bReceiving);

                if (bReceiving) {
                    LogHelper.d(TAG, "service_onFileUnzipChanged.switchFragment(Deploying)");
                    // The switch commits with commitNow, so the deployment fragment is shown
                    // before its unzip progress is updated; if it is already visible, the switch
                    // does nothing.
                    switchFragment(FragmentStatus.Deploying);
                    getDeploymentFragment().updateDeploymentUnzipProgress(iProgress, iMax);
                }
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onFileUnzipChanged(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onFileUnzipSucceed'
    private void service_onFileUnzipSucceed(@NonNull Context context, @Nullable Intent intent) {
        try {
            // Logs the unzipped file path only; success of the whole deployment arrives as its own
            // event.
            LogHelper.d(TAG, "service_onFileUnzipSucceed(context=" + context + ",intent=" + intent + ")");

            {
                String strFilePath = intent.getStringExtra("wmdsagent_file_path");

                LogHelper.d(TAG, "service_onFileUnzipSucceed.filePath=" + strFilePath);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onFileUnzipSucceed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onFileUnzipFailed'
    private void service_onFileUnzipFailed(@NonNull Context context, @Nullable Intent intent) {
        try {
            // After logging, the same intent is handed to the deployment-failed handler, which
            // logs the message again, leaves the deployment screen and shows the failure toast.
            LogHelper.d(TAG, "service_onFileUnzipFailed(context=" + context + ",intent=" + intent + ")");

            {
                String strMessage = intent.getStringExtra("wmdsagent_message");

                LogHelper.d(TAG, "service_onFileUnzipFailed.msg=" + strMessage);
            }

            // A project that cannot be unpacked ends the deployment as failed.
            service_onDeploymentClientTaskFailed(context, intent);
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onFileUnzipFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onFileUnzipStopped'
    private void service_onFileUnzipStopped(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onFileUnzipStopped(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onDeploymentClientTaskStarted'
    private void service_onDeploymentClientTaskStarted(@NonNull Context context, @Nullable Intent intent) {
        LogHelper.d(TAG, "service_onDeploymentClientTaskStarted(context=" + context + ",intent=" + intent + ")");
    }
    //endregion

    //region 'service_onDeploymentClientTaskChanged'
    private void service_onDeploymentClientTaskChanged(@NonNull Context context, @Nullable Intent intent) {
        // The status extra selects a step: 1 is download, 2 is initializing device settings, 3 is
        // finish. Download events whose progress equals max are dropped before any screen change;
        // any other status, including unlisted values, switches to the deployment screen, but only
        // 1, 2 and 3 update a step.
        try {
            LogHelper.d(TAG, "service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ")");

            {
                int iStatus = intent.getIntExtra("wmdsagent_status", 0);
                int iProgress = intent.getIntExtra("wmdsagent_progress_value", 0);
                int iMax = intent.getIntExtra("wmdsagent_max_value", 0);

                LogHelper.d(TAG, "service_onDeploymentClientTaskChanged.status=" + iStatus);
                LogHelper.d(TAG, "service_onDeploymentClientTaskChanged.progress=" + iProgress);
                LogHelper.d(TAG, "service_onDeploymentClientTaskChanged.max=" + iMax);

                // For example, status 1 with progress 0 and max 0 returns here, and status 1 with
                // progress 100 and max 100 returns on the next test; because 0 equals 0, the first
                // test is also covered by the second. Status 1 with progress 40 and max 100 goes
                // on.
                if (iStatus == 1 && iProgress == 0 && iMax == 0) {
                    LogHelper.d(TAG, "service_onDeploymentClientTaskChanged(progress==0 && max==0).stop");
                    return;
                } else {
                    if (iStatus == 1 && iProgress == iMax) {
                        LogHelper.d(TAG, "service_onDeploymentClientTaskChanged(progress==max).stop");
                        return;
                    }
                }
            }

            {
                LogHelper.d(TAG, "service_onDeploymentClientTaskChanged.switchFragment(Deploying)");
                // switchFragment uses commitNow, so the deployment fragment taken next is the one
                // now on screen.
                switchFragment(FragmentStatus.Deploying);
                DeploymentFragment deploymentFragment = getDeploymentFragment();

                {
                    // The extras are read again here because the earlier locals went out of scope
                    // with their block.
                    int iStatus = intent.getIntExtra("wmdsagent_status", 0);

                    // status 1: download
                    if (iStatus == 1) {
                        int iProgress = intent.getIntExtra("wmdsagent_progress_value", 0);
                        int iMax = intent.getIntExtra("wmdsagent_max_value", 0);

                        LogHelper.d(TAG, "updateDeploymentDownloadProgress(progress=" + iProgress + ",max=" + iMax + ") is on service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ")");
                        // For status 1 with progress 40 and max 100, the download bar receives 40
                        // of 100, and the packing-and-conversion step is marked done on every such
                        // event.
                        deploymentFragment.updateDeploymentDownloadProgress(iProgress, iMax);

                        {
                            LogHelper.d(TAG, "setDeploymentFilePackingAndConversionChecked(true) is on service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ")");
                            deploymentFragment.setDeploymentFilePackingAndConversionChecked(true);
                        }
                        return;
                    }

                    // status 2: initializing device settings
                    if (iStatus == 2) {
                        {
                            LogHelper.d(TAG, "setDeploymentInitializingDeviceSettingsTaskChecked(true) is on service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ")");
                            // Status 2 only ticks the initializing step; it carries no progress.
                            deploymentFragment.setDeploymentInitializingDeviceSettingsTaskChecked(true);
                        }
                        return;
                    }


                    // status 3: finish
                    if (iStatus == 3) {
                        {
                            LogHelper.d(TAG, "setDeploymentFinishChecked(true) is on service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ")");
                            // Status 3 ticks the finish step; leaving the deployment screen waits
                            // for the succeeded, failed or stopped event.
                            deploymentFragment.setDeploymentFinishChecked(true);
                        }
                        return;
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onDeploymentClientTaskChanged(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onDeploymentClientTaskSucceed'
    private void service_onDeploymentClientTaskSucceed(@NonNull Context context, @Nullable Intent intent) {
        // Ticks the finish step when the fragment exists, then leaves the deployment screen and
        // shows the done toast, in that order.
        try {
            LogHelper.d(TAG, "service_onDeploymentClientTaskSucceed(context=" + context + ",intent=" + intent + ")");

            DeploymentFragment deploymentFragment = getDeploymentFragment();

            LogHelper.d(TAG, "service_onDeploymentClientTaskSucceed.mDeploymentFragment=" + deploymentFragment);

            if (deploymentFragment != null) {
                LogHelper.d(TAG, "setDeploymentFinishChecked(true) is on service_onDeploymentClientTaskSucceed(context=" + context + ",intent=" + intent + ")");
                deploymentFragment.setDeploymentFinishChecked(true);
            }

            LogHelper.d(TAG, "updateShowUIAfterDeploying() is on service_onDeploymentClientTaskSucceed(context=" + context + ",intent=" + intent + ")");
            updateShowUIAfterDeploying();

            {
                LogHelper.d(TAG, "Toast.makeText(Deployment done)");
                Toast.makeText(this, R.string.deployment_done, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onDeploymentClientTaskSucceed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onDeploymentClientTaskFailed'
    private void service_onDeploymentClientTaskFailed(@NonNull Context context, @Nullable Intent intent) {
        // Also reached from service_onFileUnzipFailed with that intent; unlike the success path,
        // it leaves the finish step unchecked before leaving the deployment screen and showing the
        // failure toast.
        try {
            LogHelper.d(TAG, "service_onDeploymentClientTaskFailed(context=" + context + ",intent=" + intent + ")");

            {
                String strMessage = intent.getStringExtra("wmdsagent_message");

                LogHelper.d(TAG, "service_onDeploymentClientTaskFailed(msg=" + strMessage + ")");
            }

            LogHelper.d(TAG, "updateShowUIAfterDeploying() is on service_onDeploymentClientTaskFailed(context=" + context + ",intent=" + intent + ")");
            updateShowUIAfterDeploying();

            {
                LogHelper.d(TAG, "Toast.makeText(Deployment failed)");
                Toast.makeText(this, R.string.deployment_failed, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onDeploymentClientTaskFailed(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion

    //region 'service_onDeploymentClientTaskStopped'
    private void service_onDeploymentClientTaskStopped(@NonNull Context context, @Nullable Intent intent) {
        // Leaves the deployment screen without a toast or a finish mark.
        try {
            LogHelper.d(TAG, "service_onDeploymentClientTaskStopped(context=" + context + ",intent=" + intent + ")");

            LogHelper.d(TAG, "updateShowUIAfterDeploying() is on service_onDeploymentClientTaskStopped(context=" + context + ",intent=" + intent + ")");
            updateShowUIAfterDeploying();
        } catch (Exception ex) {
            LogHelper.e(TAG, "service_onDeploymentClientTaskStopped(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }
    //endregion
    //endregion

    @Nullable
    private FragmentTransaction getFragmentTransaction() {
        // Each call begins a new transaction that the caller must commit; it returns null when the
        // fragment manager or the transaction cannot be obtained, and callers treat null as a
        // reason to stop.
        FragmentManager objectFragmentManager = null;

        try {
            objectFragmentManager = getSupportFragmentManager();
        } catch (Exception ex) {
            LogHelper.w(TAG, "No FragmentManager, on getFragmentTransaction() error!! return null", ex);
            return null;
        }

        FragmentTransaction objectFragmentTransaction = null;

        try {
            objectFragmentTransaction = objectFragmentManager.beginTransaction();
        } catch (Exception ex) {
            LogHelper.w(TAG, "No FragmentTransaction, on getFragmentTransaction() error!! return null", ex);
            return null;
        }

        // Both branches give the same result: the transaction when it is non-null, otherwise null.
        if (objectFragmentTransaction != null)
            return objectFragmentTransaction;
        else
            return null;
    }

    /**
     * Builds the fragment set once per completed onCreate: new instances replace any the manager
     * restored, all three are added to one container, and only the offline one is shown.
     */
    private void initFragment() {
        LogHelper.d(TAG, "initFragment()");

        FragmentTransaction objectFragmentTransaction = getFragmentTransaction();

        if (objectFragmentTransaction == null) {
            LogHelper.w(TAG, "initFragment() error!!");
            return;
        }


        try {
            // Fresh instances are created on every call, so after a recreation the fields never
            // point at fragments the framework restored.
            mOfflineFragment = OfflineFragment.newInstance();
            mOnlineFragment = OnlineFragment.newInstance();
            mDeploymentFragment = DeploymentFragment.newInstance();
        } catch (Exception ex) {
            LogHelper.e(TAG, "No Fragment error!!, on initFragment() error!! ", ex);
            return;
        }

        try {
            // isEmpty reports whether this transaction holds any operations yet; removals are
            // queued only when it does.
            boolean bEmpty = objectFragmentTransaction.isEmpty();

            if (!bEmpty) {
                LogHelper.w(TAG, "Remove Fragment, on initFragment()");
                objectFragmentTransaction.remove(mOfflineFragment);
                objectFragmentTransaction.remove(mOnlineFragment);
                objectFragmentTransaction.remove(mDeploymentFragment);
            }
            // Fragments restored after the activity was recreated give way to the new ones.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                // getFragments lists what the manager already holds; the new instances are not in
                // it because this transaction is not committed yet, so only older fragments, such
                // as ones restored after recreation, are removed.
                objectFragmentTransaction.remove(restored);
            }
        } catch (Exception ex) {
            LogHelper.w(TAG, "initFragment() error!!", ex);
        }

        try {
            // All three fragments share one container and only their hidden state differs, so
            // switching later shows and hides them instead of replacing them.
            objectFragmentTransaction.add(R.id.wmdsagent_content, mOfflineFragment);
            objectFragmentTransaction.add(R.id.wmdsagent_content, mOnlineFragment);
            objectFragmentTransaction.add(R.id.wmdsagent_content, mDeploymentFragment);
            {
                objectFragmentTransaction.hide(mOnlineFragment);
                objectFragmentTransaction.hide(mDeploymentFragment);
                objectFragmentTransaction.show(mOfflineFragment);
            }
            {
                // The drawer items are enabled to match the offline fragment shown first.
                setMenuItemEnabled(true);
            }
            // commit is asynchronous, so the fragments become visible only after the main thread
            // runs the pending transaction.
            objectFragmentTransaction.commit();
        } catch (Exception ex) {
            LogHelper.e(TAG, "initFragment() error!!", ex);
        }
    }

    /**
     * Shows the fragment for the given status and hides the other two; null is treated as Offline.
     * The method returns early without changing anything when a fragment is missing or the target
     * is already visible.
     */
    private void switchFragment(@Nullable FragmentStatus fragmentStatus) {
        if (fragmentStatus == null) {
            LogHelper.i(TAG, "Set FragmentStatus to Offline.");
            fragmentStatus = FragmentStatus.Offline;
        }

        // The transaction is begun before the checks below; on any early return it is dropped
        // without being committed.
        FragmentTransaction objectFragmentTransaction = getFragmentTransaction();

        if (objectFragmentTransaction == null) {
            LogHelper.e(TAG, "No FragmentTransaction, on switchFragment(fragmentStatus=" + fragmentStatus + ")");
            return;
        }

        try {
            // Any null fragment means initFragment did not complete, so nothing is switched.
            if (mOfflineFragment == null) {
                LogHelper.e(TAG, "No s_OfflineFragment, on switchFragment(fragmentStatus=" + fragmentStatus + ")");
                return;
            }
            if (mDeploymentFragment == null) {
                LogHelper.e(TAG, "No s_DeploymentFragment, on switchFragment(fragmentStatus=" + fragmentStatus + ")");
                return;
            }
            if (mOnlineFragment == null) {
                LogHelper.e(TAG, "No s_OnlineFragment, on switchFragment(fragmentStatus=" + fragmentStatus + ")");
                return;
            }

            {
                // isVisible is true only for an added fragment that is not hidden and has a view
                // attached to the window. When the target is already visible, the method returns
                // without touching the menu or mFragmentStatus.
                boolean bCurrentlyShow = false;

                switch (fragmentStatus) {
                    case Online:
                        bCurrentlyShow = mOnlineFragment.isVisible();
                        break;
                    case Deploying:
                        bCurrentlyShow = mDeploymentFragment.isVisible();
                        break;
                    default:
                        bCurrentlyShow = mOfflineFragment.isVisible();
                        break;
                }

                if (bCurrentlyShow)
                    return;
            }

            // Online and Deploying disable the three drawer items, while Offline, and any other
            // status, enables them.
            switch (fragmentStatus) {
                case Online: {
                    objectFragmentTransaction.hide(mOfflineFragment);
                    objectFragmentTransaction.hide(mDeploymentFragment);
                    objectFragmentTransaction.show(mOnlineFragment);
                    setMenuItemEnabled(false);
                    break;
                }
                case Deploying: {
                    objectFragmentTransaction.hide(mOfflineFragment);
                    objectFragmentTransaction.hide(mOnlineFragment);
                    objectFragmentTransaction.show(mDeploymentFragment);
                    setMenuItemEnabled(false);
                    break;
                }
                case Offline:
                default: {
                    objectFragmentTransaction.hide(mOnlineFragment);
                    objectFragmentTransaction.hide(mDeploymentFragment);
                    objectFragmentTransaction.show(mOfflineFragment);
                    setMenuItemEnabled(true);
                    break;
                }
            }

            {
                // commitNow applies the change before returning, so handlers that update the
                // deployment fragment right after a switch see it already shown; it throws once
                // the activity state has been saved, and the catch then logs the error.
                objectFragmentTransaction.commitNow();
            }

            // Updated only after a successful commit, so a failed switch keeps the previous
            // status.
            mFragmentStatus = fragmentStatus;
        } catch (Exception ex) {
            LogHelper.e(TAG, "switchFragment(fragmentStatus=" + fragmentStatus + ") error!!", ex);
        }
    }

    /**
     * True when the last committed switch, or the initial value, is Offline.
     */
    public boolean isOffline() {
        return (mFragmentStatus == FragmentStatus.Offline);
    }

    /**
     * Null until initFragment has run.
     */
    @Nullable
    public DeploymentFragment getDeploymentFragment() {
        return mDeploymentFragment;
    }

    /**
     * Null until initFragment has run.
     */
    @Nullable
    public OnlineFragment getOnlineFragment() {
        return mOnlineFragment;
    }

    @NonNull
    public FragmentStatus getFragmentStatus() {
        return mFragmentStatus;
    }

    /**
     * The transaction is used only as a check that the fragment manager is usable and is never
     * committed; the About dialog is shown directly.
     */
    private void showAbout() {
        FragmentTransaction objectFragmentTransaction = getFragmentTransaction();

        if (objectFragmentTransaction == null)
            return;

        AboutDialog aboutDialog = new AboutDialog(this);
        aboutDialog.show();
    }


    /**
     * Waits through ThreadHelper.sleep for the given number of milliseconds on the calling thread,
     * passing this class's TAG along.
     */
    private void sleepWorker(final long lShortTime) {
        ThreadHelper.sleep(TAG, lShortTime);
    }
}
