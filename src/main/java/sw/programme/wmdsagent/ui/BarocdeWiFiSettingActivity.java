/*
 * Screen that reads Wi-Fi configuration barcodes and hands a complete configuration to the ADC
 * Client to apply. Barcodes arrive either as text entered in the edit box or as a reader
 * broadcast. Every input goes through mEditInputBarcode_onBarcode. That method parses the input,
 * keeps only Wi-Fi setting barcodes and adds them to the WiFiSettingAdapterData singleton, which
 * also backs the list view. Once that data yields a successful WiFiBarcodeData, the ADC Client is
 * started and a progress bar stays visible until the matching ADC finish broadcast arrives; the
 * input is then cleared and the screen closes. onStart and onStop set up and release the receiver,
 * the reader and the WMDSCache flags as a pair.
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
import sw.programme.help.StringHelper;
import sw.programme.help.file.log.LogHelper;
import sw.programme.reader.ReaderControl;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.ui.data.WiFiSettingAdapterData;

/**
 * 使用条码设置WiFi的Activity对象
 */
public class BarocdeWiFiSettingActivity extends AppCompatActivity {

    private static final String TAG = "BWiFiSettingActivity";		// log的标记

    private EditText   mEditScanBarcode             = null;         // 条码输入框
    private TextView   mTxtBarcodeLabel             = null;         // 显示条码名称的文本框
    /**
     * Shows the adapter from the WiFiSettingAdapterData singleton, so its rows are the barcodes
     * collected so far until clearInput empties that shared data.
     */
    private ListView   mListScannedBarcode          = null;         // 扫描到的设置的条码

    /**
     * Visible only while the ADC Client is applying settings. It is shown after
     * createADCWiFiProject reports success and hidden when a finish broadcast with the query ID
     * arrives.
     */
    private ProgressBar mProgressBar                 = null;        // 显示ADC Client设定好的WiFi的等待信息

    /**
     * 创建Activity时，进行的初期处理
     *
     * @param savedInstanceState 保存重启动的参数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything, including super.onCreate, is inside one try. A failure is only logged, and
        // any view not yet looked up stays null; every setter below checks for that and then does
        // nothing.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_barcode_wifi_setting);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();        // 获取Activity的ActionBar
            // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
            // closes the screen.
            actionBar.setDisplayHomeAsUpEnabled(true);      // 在左上部分设置一个菜单图标
            actionBar.setHomeButtonEnabled(true);           // 点击该Icon

            // 默认拿到焦点
            mEditScanBarcode = findViewById(R.id.edit_scan_barcode);
            if(mEditScanBarcode != null) {
                // The editor action, such as Enter from the keyboard or a scanner, submits the
                // box's whole text as one barcode. The returned value tells the framework whether
                // the action was consumed. It is true only when the collected data formed a
                // successful Wi-Fi configuration, and false for a rejected barcode or a barcode
                // that was added while the data is not yet successful.
                mEditScanBarcode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        return mEditInputBarcode_onEditorAction(textView, actionId, keyEvent);
                    }
                });
                // Every focus change on the box hides the soft keyboard, so the field takes
                // scanner or hardware-key input without the on-screen keyboard covering the list.
                mEditScanBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mEditScanBarcode_onFocusChange(v, hasFocus);
                    }
                });

            }

            // 显示当前输入的条码Label
            mTxtBarcodeLabel = findViewById(R.id.txt_barcode_label);
            // Starts empty; the label is filled only after a Wi-Fi barcode has been added.
            setBarcodeLabelText("");

            // 用于显示设置的条码与WiFi设置信息
            BaseAdapter adapterEvent = WiFiSettingAdapterData.getInstance().getListAdapter(this);

            mListScannedBarcode = findViewById(R.id.list_scanned_barcode);
            if(mListScannedBarcode != null) {
                // Focus that lands on the list is sent back to the edit box, so the next scanned
                // input still reaches the box.
                mListScannedBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mListScannedBarcode_onFocusChange(v, hasFocus);
                    }
                });

                // Without an adapter the list stays empty, but barcode processing still works
                // because it reads the singleton directly.
                if(adapterEvent != null) {
                    mListScannedBarcode.setAdapter(adapterEvent);
                }
            }

            mProgressBar = findViewById(R.id.pgs_adcclinet_runing);
            // Starts hidden so nothing suggests the ADC Client is running before a configuration
            // has been sent.
            setProgressBarEnabled(false);

            // 显示画面的处理
            setEditScanBarcodeText("");

        }
        catch (Exception Ex) {
            LogHelper.e(TAG, String.format("onCreate(savedInstanceState=%s)",savedInstanceState), Ex);
        }
    }
    /**
     * Activity变得可见前的处理，onStop释放的都在这里重新取得
     */
    @Override
    public void onStart(){
        try {

            LogHelper.d(TAG, "onStart()");
            super.onStart();

            //调用接收Broadcast，接收到扫描枪的按键信号处理
            IntentFilter intentFilter = new IntentFilter();
            // The reader's pass-to-app action carries scanned data, and the ADC finish action
            // reports that the ADC Client has completed. Both are delivered to mBroadcastReceiver,
            // which dispatches on the action name.
            intentFilter.addAction(ReaderControl.getInstance().getReader_Intent_PASS_TO_APP());

            intentFilter.addAction(ADCClientInfo.ADCClient_Action_Finish_Name);

            if(mBroadcastReceiver != null) {
                registerReceiver(mBroadcastReceiver, intentFilter);
            }

            //获取扫描枪的信号
            ReaderControl.getInstance().initReader(this);

            // 设置是否停止通信
            WMDSCache.setStoppedConnection(true);
            // Setting the stopped-connection flag to true and registering this activity in
            // WMDSCache here, then resetting both in onStop, keeps the shared cache in step with
            // whether this screen is started.
            WMDSCache.setSecondActivity(this);

        } catch(Exception Ex) {
            LogHelper.e(TAG, "onStart()", Ex);
        }
    }

    /**
     * Activity停止时的处理
     */
    @Override
    public void onStop() {
        try {

            LogHelper.d(TAG, "onStop()");
            super.onStop();

            // Undoes onStart: the cache flags are reset, the collected input is cleared, the
            // receiver is unregistered and the reader is released, so each onStart is matched by
            // one release.
            WMDSCache.setStoppedConnection(false);
            WMDSCache.setSecondActivity(null);

            //清除页面数据
            clearInput();

            if(mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
            }

            ReaderControl.getInstance().releaseReader();

        } catch(Exception Ex) {
            LogHelper.e(TAG, "onStop()", Ex);
        }
    }

    /**
     * 创建Activity时的ToolBar菜单的处理
     *
     * @param menu 菜单
     * @return boolean Activity是否继续进行
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {

            // The inflated menu includes menu_clear, which onOptionsItemSelected maps to
            // clearInput.
            getMenuInflater().inflate(R.menu.menu_barcode_wifi_setting, menu);
            return true;

        } catch (Exception Ex) {
            LogHelper.e(TAG, String.format("onCreateOptionsMenu(menu=%s)", menu), Ex);
        }

        return false;
    }

    /**
     * ToolBar里的菜单选中的处理
     *
     * @param item 菜单项
     * @return boolean 处理是否正常
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            if (item == null) {
                LogHelper.d(TAG, String.format("No item on onOptionsItemSelected(item=%s)", item));
                return false;
            }

            // 获得菜单项的ID
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if(id == android.R.id.home) {
                // finish leaves the collected barcodes in place; the onStop that follows finishing
                // clears them.
                finish();
            }
            else if (id == R.id.menu_clear) {
                LogHelper.i(TAG, "Clear...");
                // 清除设置数据
                clearInput();
            }

            // Handled items are still passed to the superclass, and its return value is what the
            // framework receives for every item.
            return super.onOptionsItemSelected(item);

        }
        catch (Exception Ex) {
            LogHelper.e(TAG, "clearAllBarcode()", Ex);
        }

        return false;
    }

    /**
     * 输入框获得焦点时的处理
     * @param v             TextView
     * @param hasFocus      true:获得焦点；false:失去焦点
     */
    private void mEditScanBarcode_onFocusChange(View v, boolean hasFocus){
        try{
            // Runs on both focus gain and loss, so the keyboard is also hidden when the box is
            // refocused from code.
            SoftInputHelper.hideKeyboard(this);
        }catch(Exception Ex){
            LogHelper.e(TAG, String.format("EditScanBarcode_onFocusChange(v=%s,hasFocus=%b)", v ,hasFocus ), Ex);
        }
    }

    /**
     * 列表获得焦点时，让输入框重新获得焦点
     * @param v             ListView
     * @param hasFocus      true:获得焦点；false:失去焦点
     */
    private void mListScannedBarcode_onFocusChange(View v, boolean hasFocus){
        // Runs on both gain and loss; pulling focus back keeps the edit box the target for key
        // input from the scanner.
        setEditScanBarcodeRequestFocus();
    }
    /**
     * 输入完条码时的处理
     * @param textView      TextView
     * @param actionId      动作的ID
     * @param keyEvent      获得的KeyEvent
     */
    private boolean mEditInputBarcode_onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        try {
            // 发送条码输入完了信息，则进行条码信息添加
            CharSequence objEditable = textView.getText();	// 保存输入的条码信息
            // The whole box text is treated as one barcode whatever actionId or keyEvent is. A
            // null keyEvent is fine here because it is only logged.
            return mEditInputBarcode_onBarcode(objEditable.toString());
        }
        catch (Exception Ex) {
            LogHelper.e(TAG,
                    "EditInputBarcode_onEditorAction(textView=" + textView + ",actionId=" + actionId
                            + ",keyEvent=" + keyEvent + ")", Ex);
        }

        return false;
    }

    /**
     * 清除输入的信息
     */
    private void clearInput() {

        try {

            // The adapter data is a singleton that outlives this activity, so it must be cleared
            // here. Otherwise barcodes from an earlier, unfinished configuration would be combined
            // with the next scan.
            WiFiSettingAdapterData.getInstance().clearAllBarcode();
            setBarcodeLabelText("");

            // 设置编辑条码的输入框没有内容
            setEditScanBarcodeText("");

        }
        catch (Exception Ex) {
            LogHelper.e(TAG, "clearInput()", Ex);
        }
    }

    /**
     * 条码设置画面的OK
     */
    private void onOK() {

        // clearInput runs before finish so the shared adapter data is empty the next time this
        // screen opens.
        try {

            // 清除所有的内容，并且返回上级画面
            clearInput();

            // 结束当前画面
            finish();
        }
        catch (Exception Ex) {
            LogHelper.e(TAG, "onOK()", Ex);
        }
    }

    /**
     * 处理输入的条码的输入的条码，并进行处理
     *
     * @param strInputBarcode        设置的条码
     * @return boolean 返回商品的处理结果。true = 成功，false = 失败。
     */
    private boolean mEditInputBarcode_onBarcode(String strInputBarcode)
    {
        // Returns true only when the data gathered so far forms a successful Wi-Fi configuration
        // and it has been handed to the ADC Client. It returns false for empty input, unparsable
        // or non-Wi-Fi barcodes, a barcode that was added while the data is not yet successful,
        // and any exception.
        try {

            // 条码可能含有密钥，不输出到log
            LogHelper.d(TAG, "EditInputBarcode_onBarcode()");

            // 条码输入的当前段的处理
            if(StringHelper.isNullOrEmpty(strInputBarcode)) {
                // 无参数，直接返回。
                return false;
            }

            // （1）对输入的条码进行解析
            WMDSBarcodeData dstBarData = WMDSBarcodeParserHelper.parserBarcodeDataForOnce(strInputBarcode);

            // A null parse result means the text was not a recognised barcode. The box is cleared
            // so the next scan starts empty, and nothing is added.
            if(dstBarData == null) {
                // 解析失败
                setEditScanBarcodeText("");
                return false;
            }

            // Only Wi-Fi setting barcodes are collected; any other parsed barcode is discarded the
            // same way.
            if(!WiFiBarcodeHelper.isWiFiSettingBarcode(dstBarData)) {
                // 不是WiFi设置的条码
                setEditScanBarcodeText("");
                return false;
            }

            // 把已设置成功的条码添加到列表数组中
            WiFiSettingAdapterData wiFiSettingAdapterData = WiFiSettingAdapterData.getInstance();
            // The label is refreshed from the combined data after each addition, so it reflects
            // everything gathered so far rather than only the latest scan.
            wiFiSettingAdapterData.addBarcode(dstBarData);
            setBarcodeLabelText(wiFiSettingAdapterData.getBarcodeLabel());

            // 设置更新了，则进行下重新设置画面的显示
            setEditScanBarcodeText("");

            // 获取扫描信息
            WiFiBarcodeData wiFiBarcodeData = wiFiSettingAdapterData.getWiFiBarcodeData();

            // getWiFiBarcodeData reads the combined data. Until it reports success the method
            // stops here with false, keeps what was collected and waits for the next barcode.
            if(wiFiBarcodeData == null || !wiFiBarcodeData.isSuccess()) {
                return false;
            }

            // 隐藏键盘
            SoftInputHelper.hideKeyboard(this);

            //获取扫描条码的项目内容
            String NetworkName = wiFiBarcodeData.getNetworkName();
            EWiFiSecurityType securityType = wiFiBarcodeData.getSecurityType();
            EWiFiEncryptionType encryptionType = wiFiBarcodeData.getEncryptionType();
            String NetworkSecurityKey = wiFiBarcodeData.getNetworkSecurityKey();

            LogHelper.d(TAG, "WiFiBarcodeData.networkName=" + NetworkName);
            LogHelper.d(TAG, "WiFiBarcodeData.securityType=" + securityType);
            LogHelper.d(TAG, "WiFiBarcodeData.encryptionType=" + encryptionType);
            // 密钥不输出到log
            LogHelper.d(TAG, "WiFiBarcodeData.networkSecurityKey="
                    + (StringHelper.isNullOrEmpty(NetworkSecurityKey) ? "" : "******"));


            // 启动ADC Client，开始对工具进行通信及设定
            boolean result = WiFiSettingHelper.createADCWiFiProject(this,wiFiBarcodeData);

            // If createADCWiFiProject reports failure the progress bar stays hidden. The method
            // still returns true because the barcode data itself was complete.
            if(result) {
                // 设置 ADCClient正在运行状态
                setProgressBarEnabled(true);
            }

            return true;
        }
        catch (Exception Ex) {
            LogHelper.e(TAG, "EditInputBarcode_onBarcode()", Ex);
        }

        return false;
    }

    /**
     * 接收到ADC Client 运行结果Finish的处理
     * @param context					目标Activity
     * @param intent						跳转的intent
     */
    private void onReceiveADC_FINISH(Context context, Intent intent) {

        try {
            LogHelper.i(TAG, "[ADC]Received ADC-FINISH");

            // 从其他应用返回时要加入 ADC-FINISH接收
            String finishID = intent.getStringExtra("Finish_ID");	// 获取完成的ID
            LogHelper.d(TAG, "[ADC]Receive ADC-Finish->Finish_ID:" + finishID);

            // A missing Finish_ID is replaced by a placeholder, so the equals call below never
            // runs on null and the placeholder simply fails the comparison.
            if(StringHelper.isNullOrEmpty(finishID)) {
                finishID = "Nuknown";
            }

            // Only a finish whose ID equals ADCClient_Action_Query ends the Wi-Fi setup. Other IDs
            // are logged, and the progress bar and collected data stay as they are.
            if(!finishID.equals(ADCClientInfo.ADCClient_Action_Query)) {
                // Other
                LogHelper.d(TAG, "[ADC]Error Finish_ID:" + finishID);
                return;
            }

            // 设置 ADCClient已经运行结束
            setProgressBarEnabled(false);

            // 隐藏键盘
            SoftInputHelper.hideKeyboard(this);

            // 设置WiFi成功
            Toast.makeText(this, R.string.ui_wifi_setting_wifi_setting_is_done, Toast.LENGTH_LONG).show();

            // 清除设置数据
            onOK();

        }catch(Exception Ex) {

            LogHelper.e(TAG,
                    String.format("onReceiveADC_FINISH(context=%s,intent=%s)",
                            context,intent
                            ), Ex);
        }
    }

    /**
     * 接收到了扫描枪输入
     * @param context					目标Activity
     * @param intent						跳转的intent
     */
    private void onReceiveBcReaderData(Context context, Intent intent) {

        try {

            LogHelper.i(TAG, "[ADC]Received Reader-BcReaderData");

            // The extra key that holds the scanned text is supplied by ReaderControl, paired with
            // the action registered in onStart.
            String extra_name = ReaderControl.getInstance().getReader_BcReaderData();
            String input = intent.getStringExtra(extra_name);

            // Empty scans are ignored. Otherwise the text is shown in the box first and then
            // processed, and processing clears the box again whether or not the barcode is
            // accepted.
            if(StringHelper.isNullOrEmpty(input) == false) {
                setEditScanBarcodeText(input);  // 进行条码设置

                // 输入完毕，则自动进行条码设置
                mEditInputBarcode_onBarcode(input);
            }

        }catch(Exception Ex) {

            LogHelper.e(TAG,
                    String.format("onReceiveBcReaderData(context=%s,intent=%s)",
                            context,intent
                    ), Ex);
        }
    }

    /**
     * 接收广播的事件处理的对象
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Dispatches by action name. A receiver registered with registerReceiver and no handler
        // runs on the main thread, so the handlers can update views directly.
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                if(intent == null) {
                    LogHelper.d(TAG,
                            String.format("No intent is on BroadcastReceiver_onReceive(context=%s,intent=%s)!!",
                                    context,intent
                                    ));

                    return;
                }


                String action = intent.getAction();
                LogHelper.d(TAG, "BroadcastReceiver_onReceive.action=" + action);
                if(StringHelper.isNullOrEmpty(action)) {
                    LogHelper.d(TAG,
                            String.format("No action is on BroadcastReceiver_onReceive(context=%s,intent=%s)!!",
                                    context,intent
                                    ));

                    return;
                }

                // Compared with the ReaderControl action registered in onStart. The ADC finish
                // action is tested first.
                String READER_RECEIVE_DATA = ReaderControl.getInstance().getReader_Intent_PASS_TO_APP();
                if(action.equals(ADCClientInfo.ADCClient_Action_Finish_Name)) {
                    // 结束接收
                    onReceiveADC_FINISH(context, intent);
                }
                else if(action.equals(READER_RECEIVE_DATA)) {
                    // 获取扫描信息

                    onReceiveBcReaderData(context, intent);
                }
                else {
                    // Other
                    LogHelper.d(TAG, "No define is on BroadcastReceiver_onReceive()!!");
                }

            }catch(Exception Ex) {

                LogHelper.e(TAG,
                        String.format("onReceive(context=%s,intent=%s)",
                                context,intent
                                ), Ex);
            }
        }
    };

    /**
     * 设置进度条Enabled
     */
    private void setProgressBarEnabled(boolean bEnabled) {

        // Does nothing if the view lookup in onCreate returned null.
        if(mProgressBar == null) {
            return;
        }

        // INVISIBLE rather than GONE keeps the bar's space in the layout, so showing it does not
        // shift the other views.
        int value = View.INVISIBLE;

        if(bEnabled) {
            // 显示
            value = View.VISIBLE;
        }

        try {
            // Visibility is changed and logged only when it differs, so repeated calls with the
            // same flag do nothing.
            if(mProgressBar.getVisibility() != value) {
                LogHelper.d(TAG, "ProgressBar.setVisibility(value=" + value + ",bEnabled=" + bEnabled + ")");
                mProgressBar.setVisibility(value);
                mProgressBar.invalidate();  // 更新画面的显示
            }
        }catch(Exception Ex) {
            LogHelper.e(TAG, String.format("setProgressBarEnabled(bEnabled=%b) Error!!", bEnabled), Ex);
        }
    }

    /**
     * 设置条码输入的显示
     */
    private void setBarcodeLabelText(String strText) {

        if(mTxtBarcodeLabel == null) {
            return;
        }

        // A null text is shown as an empty label rather than passed to setText.
        if(strText == null) {
            strText = "";
        }

        mTxtBarcodeLabel.setText(strText);   // 更新内容
        mTxtBarcodeLabel.invalidate();
    }

    /**
     * 设置条码输入框的内容
     */
    private void setEditScanBarcodeText(String strText) {

        if(mEditScanBarcode == null) {
            return;
        }

        if(strText == null) {
            strText = "";
        }

        // Every text update also pulls focus back to the box, so after each processed scan the
        // next input lands there.
        mEditScanBarcode.setText(strText);   // 更新内容
        // 设置条码输入区域获得焦点
        setEditScanBarcodeRequestFocus();
    }

    /**
     * 设置条码输入区域获得焦点
     */
    private void setEditScanBarcodeRequestFocus(){
        if (mEditScanBarcode == null) {
            // 没有条码输入的画面
            return;
        }
        // 设置条码输入区域获得焦点
        mEditScanBarcode.requestFocus();
        // The focus request and redraw together let the focused box show as such straight after
        // its text is replaced.
        mEditScanBarcode.invalidate();
    }
}
