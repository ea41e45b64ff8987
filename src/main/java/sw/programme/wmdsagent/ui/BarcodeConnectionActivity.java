/*
 * Lets the user connect to a server by scanning barcodes, either delivered by a hardware reader
 * broadcast or typed into an edit field. Both paths feed the scanned string into
 * mEditScanBarcode_onBarcode. That method parses it, keeps only server barcodes, and adds them to
 * the shared ConnectionBarcodeAdapterData singleton behind the list. Once that data yields a
 * successful ServerBarcodeData, it opens ConnectionDialog.Connect with its IP and port and
 * finishes. The receiver and reader are set up in onStart and torn down in onStop, which also
 * resets the WMDSCache flags and the collected barcodes.
 */
package sw.programme.wmdsagent.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.programme.barcode.data.ServerBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.help.ServerBarcodeHelper;
import sw.programme.barcode.help.WMDSBarcodeParserHelper;
import sw.programme.help.SoftInputHelper;
import sw.programme.reader.ReaderControl;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.system.service.help.AutoStartHelper;
import sw.programme.wmdsagent.ui.data.ConnectionBarcodeAdapterData;
import sw.programme.wmdsagent.ui.dialog.ConnectionDialog;

public class BarcodeConnectionActivity extends AppCompatActivity {
    /**
     * Prefix for every log line written by this screen.
     */
    private static final String TAG = "WMDSAgent/BarcodeConnectionActivity";

    private EditText mEditScanBarcode = null;
    private TextView mTxtBarcodeLabel = null;
    private ProgressBar mProgressBar = null;
    /**
     * Held in a field so that the same instance registered in onStart can be unregistered in
     * onStop; it only logs and delegates to mBroadcastReceiver_onReceive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String SOURCE = "mBroadcastReceiver_onReceive";

            LogHelper.d(TAG, SOURCE + "(context=" + context + ",intent=" + intent + ")");

            mBroadcastReceiver_onReceive(context, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String SOURCE = "onCreate";
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_barcode_connection);
            Toolbar toolbar = findViewById(R.id.toolbar);

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            mEditScanBarcode = findViewById(R.id.edit_scan_barcode);
            if (mEditScanBarcode != null) {
                // Any editor action (IME action or Enter) submits the field's current text as a
                // barcode.
                mEditScanBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                        return mEditScanBarcode_onEditorAction(v, actionId, keyEvent);
                    }
                });
                // The soft keyboard is hidden on every focus change, whether focus is gained or
                // lost.
                mEditScanBarcode.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View v, boolean hasFocus) {
                        mEditScanBarcode_onFocusChange(v, hasFocus);
                    }
                });
            }

            mTxtBarcodeLabel = findViewById(R.id.txt_barcode_label);
            setBarcodeLabelText("");

            // The adapter data is a singleton, so barcodes collected on an earlier visit stay
            // listed until clearInput or gotoConnectionActivity empties it.
            ConnectionBarcodeAdapterData barcodeAdapterData = ConnectionBarcodeAdapterData.getInstance();
            BaseAdapter adapter = barcodeAdapterData.getListAdapter(this);

            ListView listView = findViewById(R.id.list_scanned_barcode);
            if (listView != null) {
                // When the list takes focus, focus is sent back to the edit field so it stays the
                // input target.
                listView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View v, boolean hasFocus) {
                        mListScannedBarcode_onFocusChange();
                    }
                });

                if (adapter != null) {
                    listView.setAdapter(adapter);
                }
            }

            mProgressBar = findViewById(R.id.pgs_adcclinet_running);
            // The bar starts hidden; this screen never switches it on.
            setProgressBarEnabled(false);

            // Besides emptying the field, this requests focus for it, putting the cursor there at
            // startup.
            setEditScanBarcodeText("");

            AutoStartHelper.showAutoStartMessage(this);
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(savedInstanceState=" + savedInstanceState + ") error!!", error);
        }
    }

    // Set up while started, as onStop releases it all
    @Override
    public void onStart() {
        final String SOURCE = "onStart";
        try {
            super.onStart();

            LogHelper.d(TAG, SOURCE + "()");

            // The action name comes from ReaderControl, and mBroadcastReceiver_onReceive compares
            // against the same getter, so filter and dispatch stay in step.
            final IntentFilter filter = new IntentFilter();
            final ReaderControl readerControl = ReaderControl.getInstance();
            filter.addAction(readerControl.getReader_Intent_PASS_TO_APP());

            if (mBroadcastReceiver != null) {
                registerReceiver(mBroadcastReceiver, filter);
            }

            // The reader is initialized after the receiver is registered, so the receiver is
            // already in place when the reader starts.
            readerControl.initReader(this);

            // Both flags are set here and reverted as a pair in onStop.
            WMDSCache.setStoppedConnection(true);
            WMDSCache.setSecondActivity(this);
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "() error!!", error);
        }
    }

    @Override
    public void onStop() {
        final String SOURCE = "onStop";
        try {
            super.onStop();

            LogHelper.d(TAG, SOURCE + "()");

            WMDSCache.setStoppedConnection(false);
            WMDSCache.setSecondActivity(null);

            // A partly collected barcode set is discarded on leaving, so it never carries over to
            // the next start.
            clearInput();

            if (mBroadcastReceiver != null) {
                // This pairs with registerReceiver in onStart; unregistering a receiver that was
                // never registered throws, and the catch below would only log it.
                unregisterReceiver(mBroadcastReceiver);
            }

            ReaderControl readControl = ReaderControl.getInstance();
            // The result of releaseReader is only logged, not acted on.
            LogHelper.d(TAG, "ReaderControl.releaseReader:" + readControl.releaseReader());
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "() error!!", error);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final String SOURCE = "onCreateOptionsMenu";
        try {
            // Clearing first keeps repeated calls from duplicating menu items.
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_barcode_connection, menu);

            return true;
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(menu=" + menu + ") error!!return false", error);

            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, Clear discards collected barcodes, and Manual input switches
        // to ConnectionActivity; every case still returns the result of super.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_clear) {
            LogHelper.i(TAG, "Clear...");
            clearInput();
        } else if (id == R.id.menu_manual_input) {
            LogHelper.i(TAG, "Open Server-Location(Manual)");
            gotoConnectionActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    private void mEditScanBarcode_onFocusChange(android.view.View v, boolean hasFocus) {
        final String SOURCE = "EditScanBarcode_onFocusChange";
        try {
            SoftInputHelper.hideKeyboard(this);
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(v=" + v + ",hasFocus=" + hasFocus + ") error!!", error);
        }
    }

    private void mListScannedBarcode_onFocusChange() {
        setEditScanBarcodeRequestFocus();
    }

    private boolean mEditScanBarcode_onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        final String SOURCE = "EditScanBarcode_onEditorAction";
        try {
            // The text is submitted whatever the actionId or key event is; a true result from
            // onBarcode marks the action as handled.
            String barcode = textView.getText().toString();

            return mEditScanBarcode_onBarcode(barcode);
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(textView=" + textView + ",actionId=" + actionId + ",keyEvent=" + keyEvent + ") error!! return false", error);

            return false;
        }
    }

    /**
     * Returns true only when this scan completes a successful server barcode set and a connection
     * is started. Null or empty input returns false without touching the field. An unparseable or
     * non-server barcode clears the field and returns false, leaving the collected list unchanged.
     */
    private boolean mEditScanBarcode_onBarcode(String strBarcode) {
        final String SOURCE = "EditScanBarcode_onBarcode";

        if ((strBarcode == null) || (strBarcode.isEmpty())) {
            return false;
        }
        try {
            // A null result means the string could not be parsed as a barcode.
            WMDSBarcodeData wmdsBarcodeData = WMDSBarcodeParserHelper.parserBarcodeDataForOnce(strBarcode);
            if (wmdsBarcodeData == null) {
                setEditScanBarcodeText("");

                return false;
            }

            if (!ServerBarcodeHelper.isServerBarcode(wmdsBarcodeData)) {
                setEditScanBarcodeText("");

                return false;
            }

            ConnectionBarcodeAdapterData barcodeAdapterData = ConnectionBarcodeAdapterData.getInstance();
            barcodeAdapterData.addBarcode(wmdsBarcodeData);

            // The label is refreshed from the collected data, then the field is emptied for the
            // next scan.
            setBarcodeLabelText(barcodeAdapterData.getBarcodeLabel());
            setEditScanBarcodeText("");
            ServerBarcodeData serverBarcodeData = barcodeAdapterData.getServerBarcodeData();
            // If the data is absent or not yet successful, the barcode stays collected and false
            // is returned, waiting for further scans.
            if (serverBarcodeData != null) {
                if (serverBarcodeData.isSuccess()) {
                    // The shared list is emptied before connecting; fireConnect's onOK clears it
                    // again before finishing.
                    clearInput();
                    fireConnect(serverBarcodeData.getIP(), serverBarcodeData.getPort());

                    return true;
                }
            }
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(barcode=" + strBarcode + ") error!! return false", error);
        }

        return false;
    }

    /**
     * Empties the shared barcode list, the label and the edit field; the field also regains focus.
     */
    private void clearInput() {
        final String SOURCE = "clearInput";
        try {
            ConnectionBarcodeAdapterData barcodeAdapterData = ConnectionBarcodeAdapterData.getInstance();
            barcodeAdapterData.clearAllBarcode();

            setBarcodeLabelText("");
            setEditScanBarcodeText("");
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "() error!!", error);
        }
    }

    /**
     * If Connect throws, onOK is skipped and this screen stays open with its input already
     * cleared.
     */
    private void fireConnect(final String strIP, final int nPort) {
        final String SOURCE = "fireConnect";

        try {
            LogHelper.d(TAG, "(" + SOURCE + "(ip=" + strIP + ",port=" + nPort + ")");

            ConnectionDialog.Connect(this, strIP, nPort);
            onOK();

        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(ip=" + strIP + ",port=" + nPort + ")" + " error!!", error);
        }
    }

    private void gotoConnectionActivity() {
        final String SOURCE = "gotoConnectionActivity";
        try {
            ConnectionBarcodeAdapterData barcodeAdapterData = ConnectionBarcodeAdapterData.getInstance();
            // Collected barcodes are dropped before switching screens, and finish removes this
            // screen from the back stack.
            barcodeAdapterData.clearAllBarcode();

            Intent barcodeConnectionIntent = new Intent(this, ConnectionActivity.class);
            startActivity(barcodeConnectionIntent);

            finish();
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "() error!!", error);
        }
    }

    private void mBroadcastReceiver_onReceive(Context context, Intent intent) {
        final String SOURCE = "BroadcastReceiver_onReceive";
        // A null intent or an empty action is logged and ignored; only the reader's pass-to-app
        // action is handled.
        if (intent == null) {
            LogHelper.d(TAG, "No intent is on " + SOURCE + "(context=" + context + ",intent=null)");
            return;
        }
        try {
            String action = intent.getAction();

            LogHelper.d(TAG, SOURCE + ".action=" + action);

            if ((action == null) || (action.isEmpty())) {
                LogHelper.d(TAG, "No action is on " + SOURCE + "(context=" + context + ",intent=" + intent + ")");
                return;
            }

            final ReaderControl readerControl = ReaderControl.getInstance();

            if (action.equals(readerControl.getReader_Intent_PASS_TO_APP())) {
                mBroadcastReceiver_onReceiveBcReaderData(context, intent);
            } else {
                LogHelper.d(TAG, "No define is on " + SOURCE + "()!!");
            }
        } catch (Exception error) {
            LogHelper.e(TAG, "onReceive(context=" + context + ",intent=" + intent + ") error!!", error);
        }
    }

    private void mBroadcastReceiver_onReceiveBcReaderData(Context context, Intent intent) {
        final String SOURCE = "BroadcastReceiver_onReceiveBcReaderData";

        try {
            LogHelper.d(TAG, SOURCE + "(context=" + context + ",intent=" + intent + ")");

            LogHelper.i(TAG, "[ADC]Received Reader-BcReaderData");

            final ReaderControl readerControl = ReaderControl.getInstance();
            // The extra key also comes from ReaderControl; a missing or empty value is silently
            // ignored.
            String strScannedBarcode = intent.getStringExtra(readerControl.getReader_BcReaderData());

            if ((strScannedBarcode == null) || (strScannedBarcode.isEmpty())) {
                return;
            }
            // The scanned text is shown in the field first, then processed exactly like typed
            // input, which usually clears the field again.
            setEditScanBarcodeText(strScannedBarcode);

            mEditScanBarcode_onBarcode(strScannedBarcode);

        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(context=" + context + ",intent=" + intent + ") error!!", error);
        }
    }

    /**
     * Clears the shared input and then closes the screen; it is reached only after a connection
     * has been handed to ConnectionDialog.
     */
    private void onOK() {
        final String SOURCE = "onOK";
        try {
            clearInput();

            finish();
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "() error!!", error);
        }
    }

    /**
     * true maps to VISIBLE and false to INVISIBLE, which keeps the bar's layout space, unlike
     * GONE. The view is only touched when its visibility actually changes, which avoids redundant
     * logging and invalidation.
     */
    private void setProgressBarEnabled(boolean bEnabled) {
        if (mProgressBar == null) {
            return;
        }
        int nVisibility = ProgressBar.INVISIBLE;
        if (bEnabled) {
            nVisibility = ProgressBar.VISIBLE;
        }
        final String SOURCE = "setProgressBarEnabled";

        try {
            if (mProgressBar.getVisibility() != nVisibility) {
                LogHelper.d(TAG, "ProgressBar." + "setVisibility(value=" + nVisibility + ",bEnabled=" + bEnabled + ")");

                mProgressBar.setVisibility(nVisibility);
                mProgressBar.invalidate();
            }
        } catch (Exception error) {
            LogHelper.e(TAG, SOURCE + "(bEnabled=" + bEnabled + ") error!!", error);
        }
    }

    private void setBarcodeLabelText(String strText) {
        if (mTxtBarcodeLabel == null) {
            return;
        }
        // Null is shown as empty text; the call does nothing if the label view was not found.
        if (strText == null) {
            strText = "";
        }

        mTxtBarcodeLabel.setText(strText);
        mTxtBarcodeLabel.invalidate();
    }

    private void setEditScanBarcodeText(String strText) {
        if (mEditScanBarcode == null) {
            return;
        }
        if (strText == null) {
            strText = "";
        }

        // Every text change also refocuses the field, so after each scan or clear it is ready for
        // the next input.
        mEditScanBarcode.setText(strText);

        setEditScanBarcodeRequestFocus();
    }

    private void setEditScanBarcodeRequestFocus() {
        if (mEditScanBarcode == null) {
            return;
        }

        // This also runs when the list gains focus, pulling focus straight back to the edit field.
        mEditScanBarcode.requestFocus();
        mEditScanBarcode.invalidate();
    }
}
