/*
 * Collects a Wi-Fi setting barcode, either typed into the scan field and confirmed with an editor
 * action or delivered by a reader broadcast, and feeds it to the shared WiFiSettingAdapterData
 * singleton whose adapter backs the list. Once the accumulated data reports success, it is passed
 * to WiFiSettingHelper.createADCWiFiProject and the progress bar is shown. An ADC finish broadcast
 * whose Finish_ID equals the query action hides the bar, shows a toast, clears the input and
 * closes the screen. The receiver and the barcode reader are acquired in onStart and released in
 * onStop, which also empties the accumulated barcodes, so every started session begins empty.
 */
package sw.programme.wmdsagent.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.programme.adc.ADCClientInfo;
import sw.programme.adc.help.WiFiSettingHelper;
import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WiFiBarcodeData;
import sw.programme.barcode.help.WMDSBarcodeParserHelper;
import sw.programme.barcode.help.WiFiBarcodeHelper;
import sw.programme.barcode.type.EWiFiEncryptionType;
import sw.programme.barcode.type.EWiFiSecurityType;
import sw.programme.help.SoftInputHelper;
import sw.programme.reader.ReaderControl;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.ui.data.WiFiSettingAdapterData;

public class BarcodeWiFiSettingActivity extends AppCompatActivity {
    private static final String TAG = "WMDSAgent/BarcodeWiFiSettingActivity";

    private EditText mEditScanBarcode = null;
    private TextView mTxtBarcodeLabel = null;

    private ProgressBar mProgressBar = null;

    /**
     * Dispatches on the action name: the ADC finish action goes to onReceiveADC_FINISH and the
     * reader's pass-to-app action goes to onReceiveBcReaderData. A null intent or an empty action
     * is logged and dropped, and any exception is logged instead of escaping to the broadcast
     * dispatcher.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogHelper.d(TAG, "No intent is on BroadcastReceiver_onReceive(context=" + context + ",intent=null)!!");
                return;
            }
            try {
                String action = intent.getAction();
                LogHelper.d(TAG, "BroadcastReceiver_onReceive.action=" + action);
                if (action == null || action.isEmpty()) {
                    LogHelper.d(TAG, "No action is on BroadcastReceiver_onReceive(context=" + context + ",intent=" + intent + ")!!");
                    return;
                }

                // The reader action is read from ReaderControl on each receive, the same source
                // onStart uses to build the filter, so the comparison matches the registered
                // action.
                String reader_Intent_PASS_TO_APP = ReaderControl.getInstance().getReader_Intent_PASS_TO_APP();

                if (action.equals(ADCClientInfo.ADCClient_Action_Finish_Name)) {
                    onReceiveADC_FINISH(context, intent);
                } else if (action.equals(reader_Intent_PASS_TO_APP)) {
                    onReceiveBcReaderData(context, intent);
                } else {
                    LogHelper.d(TAG, "No define is on BroadcastReceiver_onReceive()!!");
                }
            } catch (Exception ex) {
                LogHelper.e(TAG, "onReceive(context=" + context + ",intent=" + intent + ") error!!", ex);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_barcode_wifi_setting);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Get a reference to the AppCompat ActionBar.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Show the Up button in the action bar.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            mEditScanBarcode = findViewById(R.id.edit_scan_barcode);
            if (mEditScanBarcode != null) {
                // An editor action submits the field's current text through the same barcode path
                // the reader broadcast uses; the returned boolean tells the framework whether the
                // action was consumed.
                mEditScanBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        return mEditInputBarcode_onEditorAction(textView, actionId, keyEvent);
                    }
                });
                // Runs on both gaining and losing focus, so the soft keyboard is hidden whenever
                // focus moves to or from the scan field.
                mEditScanBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        mEditScanBarcode_onFocusChange(view, hasFocus);
                    }
                });
            }

            mTxtBarcodeLabel = findViewById(R.id.txt_barcode_label);
            setBarcodeLabelText("");

            // Set adapter on ListView
            BaseAdapter adapter = WiFiSettingAdapterData.getInstance().getListAdapter(this);

            ListView listViewScannedBarcode = findViewById(R.id.list_scanned_barcode);
            if (listViewScannedBarcode != null) {
                // Whenever the list's focus changes, focus is pushed back to the scan field, so
                // the next typed or scanned input lands there.
                listViewScannedBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        mListScannedBarcode_onFocusChange();
                    }
                });
                if (adapter != null) {
                    listViewScannedBarcode.setAdapter(adapter);
                }
            }

            mProgressBar = findViewById(R.id.pgs_adcclinet_running);
            // The bar stays hidden until a Wi-Fi project has been created and is hidden again by
            // the finish broadcast.
            setProgressBarEnabled(false);

            setEditScanBarcodeText("");
        } catch (Exception ex) {
            LogHelper.e(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ") error!!", ex);
        }
    }

    // Set up while started, as onStop releases it all
    @Override
    public void onStart() {
        try {
            LogHelper.d(TAG, "onStart()");
            super.onStart();

            // Register mBroadcastReceiver
            IntentFilter intentFilter = new IntentFilter();
            // The filter holds exactly the two actions the receiver dispatches on. Registration
            // here is paired with unregistration in onStop, so broadcasts are only handled while
            // the screen is started.
            intentFilter.addAction(ReaderControl.getInstance().getReader_Intent_PASS_TO_APP());
            intentFilter.addAction(ADCClientInfo.ADCClient_Action_Finish_Name);
            if (mBroadcastReceiver != null) {
                registerReceiver(mBroadcastReceiver, intentFilter);
            }

            // Initialize the barcode reader
            boolean btnSuccess = ReaderControl.getInstance().initReader(this);
            LogHelper.d(TAG, "ReaderControl.initReader:" + btnSuccess);

            // These cache entries are set while the screen is started and reset in onStop.
            WMDSCache.setStoppedConnection(true);
            // Keep a reference to this activity in the cache.
            WMDSCache.setSecondActivity(this);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onStart() error!!", ex);
        }
    }

    @Override
    public void onStop() {
        try {
            LogHelper.d(TAG, "onStop()");
            super.onStop();

            // Order on stop: cache entries are reset, the singleton's barcodes and both text views
            // are cleared so nothing carries into the next start, then the receiver is
            // unregistered and the reader released.
            WMDSCache.setStoppedConnection(false);

            // Clear the cached reference to this activity.
            WMDSCache.setSecondActivity(null);

            // Clear input
            clearInput();

            // Unregister mBroadcastReceiver
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }

            // Release the barcode reader
            boolean btnSuccess = ReaderControl.getInstance().releaseReader();
            LogHelper.d(TAG, "ReaderControl.releaseReader:" + btnSuccess);
        } catch (Exception ex) {
            LogHelper.e(TAG, "onStop() error!!", ex);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            menu.clear();
            MenuInflater menuInflater = getMenuInflater();
            // The menu is cleared before inflating, so repeated calls do not duplicate its items.
            menuInflater.inflate(R.menu.menu_barcode_wifi_setting, menu);

            return true;
        } catch (Exception ex) {
            LogHelper.e(TAG, "onCreateOptionsMenu(menu=" + menu + ") error!! return false", ex);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear empties the accumulated barcodes and both text views, and the Up button finishes
        // the activity; both cases still fall through to the base class, whose result is returned.
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_clear: {
                LogHelper.i(TAG, "Clear...");
                clearInput();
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
     * The view and focus flag are used only for logging; the keyboard is hidden unconditionally.
     */
    private void mEditScanBarcode_onFocusChange(View v, boolean hasFocus) {
        try {
            // Keep the soft keyboard hidden on this screen
            SoftInputHelper.hideKeyboard(this);
        } catch (Exception ex) {
            LogHelper.e(TAG, "EditScanBarcode_onFocusChange(v=" + v + ",hasFocus=" + hasFocus + ") error!!", ex);
        }
    }

    private void mListScannedBarcode_onFocusChange() {
        setEditScanBarcodeRequestFocus();
    }

    private boolean mEditInputBarcode_onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        try {
            // Returns true only when this text completed a successful Wi-Fi barcode; empty,
            // unparsable, non-Wi-Fi or still-incomplete input returns false.
            return mEditInputBarcode_onBarcode(textView.getText().toString());
        } catch (Exception ex) {
            LogHelper.e(TAG, "EditInputBarcode_onEditorAction(textView=" + textView + ",actionId=" + actionId + ",keyEvent=" + keyEvent + ") error!! return false", ex);
        }
        return false;
    }

    private void clearInput() {
        try {
            // Resets the singleton's accumulated barcodes, which also empties the list backed by
            // its adapter.
            WiFiSettingAdapterData.getInstance().clearAllBarcode();
            setBarcodeLabelText("");
            setEditScanBarcodeText("");
        } catch (Exception ex) {
            LogHelper.e(TAG, "clearInput() error!!", ex);
        }
    }

    /**
     * Reached only after a matching finish broadcast: the accumulated barcodes and text views are
     * cleared before the activity finishes.
     */
    private void onOK() {
        try {
            // Clean Barcode items.
            clearInput();

            finish();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onOK() error!!", ex);
        }
    }

    /**
     * Every non-empty input ends with the scan field cleared. A parsed Wi-Fi barcode is added to
     * the singleton and the label is refreshed from it. If the combined data is still missing or
     * not successful, false is returned and the next scan is awaited. Once it succeeds, true is
     * returned whether or not project creation succeeded.
     */
    private boolean mEditInputBarcode_onBarcode(String barcodeData) {
        try {
            // The label may hold the network key, so it is not logged
            LogHelper.d(TAG, "EditInputBarcode_onBarcode()");

            // Empty input returns without touching the field or the accumulated data.
            if (barcodeData == null || barcodeData.isEmpty()) {
                return false;
            }

            WMDSBarcodeData barcodeObject = WMDSBarcodeParserHelper.parserBarcodeDataForOnce(barcodeData);
            if(barcodeObject == null) {
                setEditScanBarcodeText("");
                return false;
            }
            // Barcodes that parse but are not Wi-Fi setting barcodes are discarded without
            // reaching the singleton.
            if(!WiFiBarcodeHelper.isWiFiSettingBarcode(barcodeObject)) {
                setEditScanBarcodeText("");
                return false;
            }

            WiFiSettingAdapterData wiFiSettingAdapterData = WiFiSettingAdapterData.getInstance();

            wiFiSettingAdapterData.addBarcode(barcodeObject);
            setBarcodeLabelText(wiFiSettingAdapterData.getBarcodeLabel());
            setEditScanBarcodeText("");
            WiFiBarcodeData wiFiBarcodeData = wiFiSettingAdapterData.getWiFiBarcodeData();

            // isSuccess is checked on the data combined from every barcode added since the last
            // clear, not on the latest barcode alone.
            if (wiFiBarcodeData != null && wiFiBarcodeData.isSuccess()) {
                SoftInputHelper.hideKeyboard(this);

                // Get output values (SSID, SecurityType, EncryptionType, SecurityKey)
                String networkName = wiFiBarcodeData.getNetworkName();
                EWiFiSecurityType securityType = wiFiBarcodeData.getSecurityType();
                EWiFiEncryptionType encryptionType = wiFiBarcodeData.getEncryptionType();
                String networkSecurityKey = wiFiBarcodeData.getNetworkSecurityKey();

                LogHelper.d(TAG, "WiFiBarcodeData.networkName=" + networkName);
                LogHelper.d(TAG, "WiFiBarcodeData.securityType=" + securityType);
                LogHelper.d(TAG, "WiFiBarcodeData.encryptionType=" + encryptionType);
                // The security key is never logged; only "(empty)" or "****" is written, depending
                // on whether a key is present.
                LogHelper.d(TAG, "WiFiBarcodeData.networkSecurityKey=" + ((networkSecurityKey == null || networkSecurityKey.isEmpty()) ? "(empty)" : "****"));

                // Create ADC agent project.
                if (WiFiSettingHelper.createADCWiFiProject(this, wiFiBarcodeData)) {
                    // The progress bar is shown only when project creation reports true; it stays
                    // visible until a matching finish broadcast hides it.
                    setProgressBarEnabled(true);
                }

                return true;
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "EditInputBarcode_onBarcode() error!! return false", ex);
        }

        return false;
    }

    /**
     * Only a Finish_ID equal to ADCClient_Action_Query closes the screen. For example, an intent
     * without the extra gets "Unknown", takes the else branch and returns with the bar and input
     * left as they are. If the first block throws instead, the second block still runs onOK and
     * closes the screen.
     */
    private void onReceiveADC_FINISH(Context context, Intent intent) {
        try {
            LogHelper.i(TAG, "[onReceiveADC_FINISH]Received ADC-FINISH");
            String finishId = intent.getStringExtra("Finish_ID");
            LogHelper.d(TAG, "[onReceiveADC_FINISH]Receive ADC-Finish->Finish_ID:" + finishId);
            if(finishId == null || finishId.isEmpty()) {
                finishId = "Unknown";
            }

            if (finishId.equals(ADCClientInfo.ADCClient_Action_Query)) {
                // Hide the progress bar
                setProgressBarEnabled(false);
                SoftInputHelper.hideKeyboard(this);

                // Display finished toast
                LogHelper.d(TAG, "Toast.makeText(wifi setting is done)");
                Toast.makeText(BarcodeWiFiSettingActivity.this, R.string.wifi_setting_is_done, Toast.LENGTH_LONG).show();

            } else {
                LogHelper.d(TAG, "[onReceiveADC_FINISH]Error Finish_ID:" + finishId);
                return;
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "onReceiveADC_FINISH(context=" + context + ",intent=" + intent + ") error!!", ex);
        }

        // Kept in its own try, so a failure in the toast or keyboard handling above does not stop
        // the screen from closing.
        try {
            // Set barcode finish.
            onOK();
        } catch (Exception ex) {
            LogHelper.e(TAG, "onReceiveADC_FINISH.onOK() error!!", ex);
        }
    }

    private void onReceiveBcReaderData(Context context, Intent intent) {
        try {
            LogHelper.i(TAG, "[onReceiveBcReaderData]Received Reader-BcReaderData");
            // Get barcodedata
            String barcodeData = intent.getStringExtra(ReaderControl.getInstance().getReader_BcReaderData());

            // The extra's key also comes from ReaderControl. The text is shown in the field and
            // then processed, and processing clears the field again for any non-empty input.
            if (barcodeData != null && !barcodeData.isEmpty()) {
                setEditScanBarcodeText(barcodeData);

                mEditInputBarcode_onBarcode(barcodeData);
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "onReceiveBcReaderData(context=" + context + ",intent=" + intent + ") error!!", ex);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its layout space. The view is updated and
     * logged only when its visibility actually changes.
     */
    private void setProgressBarEnabled(boolean bEnabled) {
        if (mProgressBar == null) {
            return;
        }
        int value = View.VISIBLE;
        if (!bEnabled) value = View.INVISIBLE;

        try {
            if(mProgressBar.getVisibility() != value) {
                LogHelper.d(TAG, "ProgressBar.setVisibility(value=" + value + ",bEnabled=" + bEnabled + ")");
                mProgressBar.setVisibility(value);
                mProgressBar.invalidate();
            }
        } catch (Exception ex) {
            LogHelper.e(TAG, "setProgressBarEnabled(bEnabled=" + bEnabled + ") error!!", ex);
        }
    }

    /**
     * A null label is normalized to an empty string, so callers may pass the singleton's label
     * directly.
     */
    private void setBarcodeLabelText(String displayText) {
        if (mTxtBarcodeLabel == null) {
            return;
        }
        if (displayText == null) displayText = "";
        mTxtBarcodeLabel.setText(displayText);

        mTxtBarcodeLabel.invalidate();
    }

    /**
     * Every text reset also returns focus to the scan field, keeping it ready for the next input.
     */
    private void setEditScanBarcodeText(String displayText) {
        if (mEditScanBarcode == null) {
            return;
        }
        if (displayText == null) displayText = "";
        mEditScanBarcode.setText(displayText);
        setEditScanBarcodeRequestFocus();
    }

    private void setEditScanBarcodeRequestFocus() {
        if (mEditScanBarcode == null) {
            return;
        }
        mEditScanBarcode.requestFocus();
        mEditScanBarcode.invalidate();
    }
}
