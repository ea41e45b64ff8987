/*
 * Lets the user enter the deployment server IP and port, prefilled from WMDSServerSetting. The
 * values are validated and saved, then a connect command is broadcast with the WMDSInfo.MainACTION
 * action and the screen closes. The menu can clear both the fields and the saved setting, or
 * switch to BarcodeConnectionActivity after emptying the shared ConnectionBarcodeAdapterData.
 * WMDSCache is pointed at this activity in onCreate and cleared in onStop.
 */
package sw.programme.wmdsagent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.WMDSAgentService;
import sw.programme.wmdsagent.system.service.help.AutoStartHelper;
import sw.programme.wmdsagent.ui.data.ConnectionBarcodeAdapterData;

public class ConnectionActivity extends AppCompatActivity {
    private static final String TAG = "WMDSAgent/ConnectionActivity";

    private EditText mEditInputDeploymentServerIP = null;
    private EditText mEditInputDeploymentServerPort = null;
    private Button mButtonConnectToServer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_connection);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Get a reference to the AppCompat ActionBar.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Show the Up button in the action bar.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            mEditInputDeploymentServerIP = findViewById(R.id.edit_input_deployment_server_ip);
            mEditInputDeploymentServerPort = findViewById(R.id.edit_input_deployment_server_port);

            mButtonConnectToServer = findViewById(R.id.button_connect_to_server);
            if (mButtonConnectToServer != null) {
                mButtonConnectToServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnConnectToServer_onClick(view);
                    }
                });
            }

            // The fields and button start enabled; they are disabled only after a valid connect
            // request.
            setEditEnabled(true);

            WMDSServerSetting settings = WMDSServerSetting.getInstance();
            String serverIP = settings.getDeploymentServerIP();
            // A missing IP is shown as an empty field. The port string is placed in its field as
            // the setting returns it.
            String serverPorts = settings.getDeploymentServerPortString();

            if (serverIP == null || serverIP.isEmpty()) {
                serverIP = "";
            }

            if (mEditInputDeploymentServerPort != null) {
                mEditInputDeploymentServerPort.setText(serverPorts);
            }
            if (mEditInputDeploymentServerIP != null) {
                mEditInputDeploymentServerIP.setText(serverIP);

                mEditInputDeploymentServerIP.requestFocus();
            }

            // Sets the same cache entries the barcode screens use; onStop resets both.
            WMDSCache.setStoppedConnection(true);
            // Keep a reference to this activity in the cache.
            WMDSCache.setSecondActivity(this);

            // Auto Start APP message
            AutoStartHelper.showAutoStartMessage(this);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ") error!!", ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();

            // Resets the cache entries that onCreate set.
            WMDSCache.setStoppedConnection(false);

            // Clear the cached reference to this activity.
            WMDSCache.setSecondActivity(null);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onStop() error!!", ex);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu is cleared before inflating, so repeated calls do not duplicate its items.
            menu.clear();
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_connection, menu);

            return true;
        } catch (Exception ex) {
            LogHelper.e(TAG, "onCreateOptionsMenu(menu=" + menu + ") error!!", ex);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear empties both fields and the saved setting, the scan item switches to the barcode
        // screen, and the Up button finishes; all cases still fall through to the base class,
        // whose result is returned.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_clear: {
                LogHelper.i(TAG, "Clear...");
                clearInput();
                break;
            }
            case R.id.menu_scan_barcode: {
                LogHelper.i(TAG, "Open Server-Location(Barcode)");
                gotoBarcodeConnectionActivity();
                break;
            }
            case android.R.id.home: {
                finish();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles both fields and the button together. If the button was not found it returns early
     * and leaves the fields untouched, even when they exist.
     */
    public void setEditEnabled(boolean enabled) {
        try {
            LogHelper.d(TAG, "onsetEditEnabled(enabled=" + enabled + ")");
            if (mButtonConnectToServer == null) {
                LogHelper.d(TAG, "No mButtonConnectToServer is on onsetEditEnabled(enabled=" + enabled + ")");
                return;
            }

            if (mEditInputDeploymentServerIP != null) {
                mEditInputDeploymentServerIP.setEnabled(enabled);
            }
            if (mEditInputDeploymentServerPort != null) {
                mEditInputDeploymentServerPort.setEnabled(enabled);
            }
            if (mButtonConnectToServer != null) {
                mButtonConnectToServer.setEnabled(enabled);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "setEditEnabled(enabled=" + enabled + ") error!!", ex);
        }
    }

    /**
     * Checks are made in order: empty IP, empty port, then the parsed port. Each refusal moves
     * focus to the offending field and returns. Only empty, unparsable and zero ports are refused
     * here. For example, "abc" fails to parse, portNum stays 0 and focus goes to the port field.
     */
    private void btnConnectToServer_onClick(View view) {
        try {
            String serverIP = null;
            String serverPorts = null;
            int portNum = 0;

            if (mEditInputDeploymentServerIP != null) {
                serverIP = mEditInputDeploymentServerIP.getText().toString();
            }
            if (mEditInputDeploymentServerPort != null) {
                serverPorts = mEditInputDeploymentServerPort.getText().toString();
            }

            if (serverIP == null || serverIP.isEmpty()) {
                if (mEditInputDeploymentServerIP != null) {
                    mEditInputDeploymentServerIP.requestFocus();
                }
                return;
            }
            if (serverPorts == null || serverPorts.isEmpty()) {
                if (mEditInputDeploymentServerPort != null) {
                    mEditInputDeploymentServerPort.requestFocus();
                }
                return;
            }
            try {
                // A parse failure is caught and logged, leaving portNum at 0 so the zero check
                // below refuses it.
                portNum = Integer.parseInt(serverPorts);
            } catch (Exception ex) {
                LogHelper.e(TAG, "No Server-Post parse is from " + serverPorts, ex);
            }
            if (portNum == 0) {
                if (mEditInputDeploymentServerPort != null) {
                    mEditInputDeploymentServerPort.requestFocus();
                }
                return;
            }

            // Disabled only once the input is valid, so a refused entry can be corrected.
            setEditEnabled(false);
            fireConnect(serverIP, portNum);
        } catch (Exception ex) {
            LogHelper.e(TAG, "btnConnectToServer_onClick(view=" + view + ") error!!", ex);
        }
    }

    /**
     * The IP and port are saved before the broadcast. The broadcast carries the connect command
     * code plus the IP and port as extras for the receiver of WMDSInfo.MainACTION, and the
     * activity finishes once it is sent.
     */
    private void fireConnect(String ipAddr, int port) {
        try {
            LogHelper.d(TAG, "Fire connecting to IP[" + ipAddr + "] and Port[" + port + "]");

            // Save IP and port to the settings
            WMDSServerSetting.getInstance().saveDeploymentServerInfo(ipAddr, port);

            Intent intent = new Intent();
            intent.setAction(WMDSInfo.MainACTION);
            intent.putExtra(WMDSAgentService.KEY_COMMAND_CODE, WMDSAgentConstant.flag_command_connect_code);
            intent.putExtra("wmdsagent_ip", ipAddr);
            intent.putExtra("wmdsagent_port", port);
            sendBroadcast(intent);

            finish();
        } catch (Exception ex) {
            LogHelper.e(TAG, "fireConnect(ip=" + ipAddr + ",port=" + port + ") error!!", ex);
        }
    }

    private void gotoBarcodeConnectionActivity() {
        try {
            // The shared barcode data is emptied so the barcode screen starts without earlier
            // scans. This activity then finishes, so Back does not return to it.
            ConnectionBarcodeAdapterData.getInstance().clearAllBarcode();

            Intent intent = new Intent(this, BarcodeConnectionActivity.class);
            startActivity(intent);

            finish();
        } catch (Exception ex) {
            LogHelper.e(TAG, "gotoBarcodeConnectionActivity() error!!", ex);
        }
    }

    /**
     * Clears both fields and also overwrites the saved setting, so the cleared state persists
     * beyond this screen.
     */
    private void clearInput() {
        try {
            if (mEditInputDeploymentServerIP != null) {
                mEditInputDeploymentServerIP.setText("");
            }
            if (mEditInputDeploymentServerPort != null) {
                mEditInputDeploymentServerPort.setText("");
            }
            // The IP is saved as empty and the port reset to WMDSInfo's default port.
            WMDSServerSetting.getInstance().saveDeploymentServerInfo("", WMDSInfo.flag_default_deployment_server_port);

            if (mEditInputDeploymentServerIP != null) {
                mEditInputDeploymentServerIP.requestFocus();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "clearInput() error!!", ex);
        }
    }
}
