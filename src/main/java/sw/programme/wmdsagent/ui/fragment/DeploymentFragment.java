/*
 * Shows the progress of one deployment run as a fixed sequence of stages: a download percentage,
 * an unzip percentage, then three checkboxes for file packing, device settings initialisation and
 * finish, plus a progress bar. On creation the view is reset by clear() and then refilled from
 * DeploymentCache by init(). After that, the host pushes updates through the public update and set
 * methods. Each stage update resets every later stage, and marking a later stage forces the
 * earlier percentage labels to read 100%. Marking the finish stage also resets flags in
 * DeploymentCache, and the cancel menu item clears the view and tells the host listener.
 */
package sw.programme.wmdsagent.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sw.programme.help.CalculateHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeploymentCache;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;

public class DeploymentFragment extends Fragment {
    public static final String TAG = "WMDSAgent/DeploymentFragment";

    /**
     * Returns null, after logging, if construction throws, so callers get no fragment in that
     * case.
     */
    public static DeploymentFragment newInstance() {
        try {
            return new DeploymentFragment();
        } catch (Exception e) {
            LogHelper.e(TAG, "newInstance() error!!", e);
        }
        return null;
    }

    private View mView;
    private TextView mTxtDeviceUID;
    private TextView mTxtDeviceDisplayName;
    private TextView mTxtDeploymentIP;
    private TextView mTxtDeploymentTaskName;
    private TextView mTxtDeploymentDownloadProgressValue;
    private TextView mTxtDeploymentUnzipProgressValue;
    private CheckBox mChkDeploymentFilePackingAndConversion;
    private CheckBox mChkDeploymentInitializingDeviceSettingsTask;
    private CheckBox mChkDeploymentFinish;
    /**
     * Stays null until onCreateView finds it, so setProgressBarEnabled does nothing when an update
     * method runs before the view exists.
     */
    private ProgressBar mProgressBar = null;
    /**
     * Set in onAttach by casting the host context; it stays null if the host does not implement
     * the listener, and cancel then only clears the view.
     */
    private IWMDSAgentFragmentListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            LogHelper.d(TAG, "[onCreateView]...");
            mView = inflater.inflate(R.layout.fragment_deployment, container, false);

            mTxtDeviceUID = mView.findViewById(R.id.text_download_device_uid);
            mTxtDeviceDisplayName = mView.findViewById(R.id.text_device_display_name);
            mTxtDeploymentIP = mView.findViewById(R.id.text_download_deployment_ip);

            mTxtDeploymentTaskName = mView.findViewById(R.id.text_deployment_task_name);
            mTxtDeploymentDownloadProgressValue = mView.findViewById(R.id.text_download_progress_value);
            mChkDeploymentFilePackingAndConversion = mView.findViewById(R.id.chk_deployment_file_packing_and_conversion);
            mTxtDeploymentUnzipProgressValue = mView.findViewById(R.id.text_deployment_progress_value);
            mChkDeploymentInitializingDeviceSettingsTask = mView.findViewById(R.id.chk_deployment_initializing_device_settings_task);
            mChkDeploymentFinish = mView.findViewById(R.id.chk_deployment_finish);

            mProgressBar = mView.findViewById(R.id.pgs_deployment_finish);
            // The bar starts hidden, and clear() and init() below keep it hidden because each of
            // them ends by hiding it again.
            setProgressBarEnabled(false);
            // The fragment adds its cancel item to the options menu.
            setHasOptionsMenu(true);
            // clear() first resets every widget to zero and unchecked, then init() overwrites them
            // with whatever progress DeploymentCache holds, so a recreated view shows the cached
            // state.
            clear();
            init();
        } catch (Exception e) {
            LogHelper.e(TAG, "onCreateView(inflater=" + inflater + ",container=" + container +
                    ",savedInstanceState=" + savedInstanceState + ") error!!", e);
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Removing existing items first leaves only this fragment's menu, with its cancel
            // item.
            menu.clear();
            inflater.inflate(R.menu.menu_deployment, menu);
            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            LogHelper.e(TAG, "onCreateOptionsMenu(menu=" + menu + ",inflater=" + inflater +
                    ") error!!", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cancel:
                do_menu_cancel();
                break;
            default:
                break;
        }

        // Every item, including a handled cancel, is still passed to the superclass, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        try {
            LogHelper.d(TAG, "onAttach...");
            super.onAttach(context);

            // A host context that does not implement the listener throws ClassCastException here;
            // it is logged and mListener stays null.
            mListener = (IWMDSAgentFragmentListener) context;
        } catch (Exception e) {
            LogHelper.e(TAG, "onAttach() error!!", e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);

        // Hiding wipes the progress display through clear(). Showing again refreshes only the
        // device UID, name and IP, so progress stays at zero until the host pushes new values.
        if(hidden){
            clear();
        }else{
            updateUiFixedData();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void clear() {
        try {
            LogHelper.d(TAG, "clear...");
            // Runs on every clear(), which covers onCreateView, each hide and each cancel.
            DeploymentCache.DownloadStarted();
            updateUiFixedData();
            // Resetting download progress also resets the unzip text to 0% and unchecks all
            // stages, so the calls that follow restate that reset explicitly.
            updateDeploymentDownloadProgress(0, 100);
            updateDeploymentUnzipProgress(0, 100);
            setDeploymentFilePackingAndConversionChecked(false);
            setDeploymentInitializingDeviceSettingsTaskChecked(false);
            setDeploymentFinishChecked(false);
            // Required last: setDeploymentFinishChecked always makes the bar visible, even when
            // unchecking, so it must be hidden again afterwards.
            setProgressBarEnabled(false);
        } catch (Exception e) {
            LogHelper.e(TAG, "clear() err", e);
        }
    }

    private void init() {
        try {
            LogHelper.d(TAG, "init...");
            // The task name is not restored from the cache; it stays empty until the host calls
            // updateDeploymentTaskName.
            updateDeploymentTaskName("");
            // Order matters: the download update resets unzip and all checkboxes, so unzip and
            // checkbox state must be applied after it.
            updateDeploymentDownloadProgress(DeploymentCache.getDownloadProgressValue(), DeploymentCache.getDownloadMaxValue());
            // If the cached unzip progress is above 0, this also forces the download label to 100%
            // and checks file packing. The next line may uncheck packing again from the cache
            // flag, while the download label stays at 100%.
            updateDeploymentUnzipProgress(DeploymentCache.getDeploymentProgressValue(), DeploymentCache.getDeploymentMaxValue());
            setDeploymentFilePackingAndConversionChecked(DeploymentCache.isDeploymentFilePackingAndConversionChecked());
            setDeploymentInitializingDeviceSettingsTaskChecked(DeploymentCache.isDeploymentInitializingDeviceSettingsTaskChecked());
            setDeploymentFinishChecked(DeploymentCache.isDeploymentFinishChecked());
            // Hides the bar that setDeploymentFinishChecked just made visible, even when the cache
            // says the run is finished.
            setProgressBarEnabled(false);
        } catch (Exception e) {
            LogHelper.e(TAG, "init() error!!", e);
        }
    }

    /**
     * Fills the three fields that do not depend on progress. A missing device UID shows as an
     * empty string, and a null name or IP also becomes empty in setTextViewText.
     */
    private void updateUiFixedData() {
        WMDSDeviceUID uid = WMDSCache.getDeviceUID();
        String strDeviceUID = "";
        if (uid != null) {
            strDeviceUID = uid.getDeviceUID();
        }
        setTextViewText("DeviceUID", mTxtDeviceUID, strDeviceUID, false);

        String strDeviceDisplayName = DeviceInfoCache.getDeviceDisplayName();
        setTextViewText("DeviceDisplayName", mTxtDeviceDisplayName, strDeviceDisplayName, false);

        //IP
        String strDeploymentIP = DeviceInfoCache.getConnectedServerIP();
        setTextViewText("DeploymentIP", mTxtDeploymentIP, strDeploymentIP, false);
    }

    /**
     * A null task name is shown as an empty string; views not yet created are skipped.
     */
    public void updateDeploymentTaskName(String taskName) {
        setTextViewText("DeploymentTaskName", mTxtDeploymentTaskName, taskName, false);
    }

    /**
     * The last percentage strings computed for each stage. They stay null until the first update,
     * and a later stage reuses them when it forces an earlier label to complete.
     */
    private String mTxtDeploymentDownloadProgressText;
    private String mTxtDeploymentUnzipProgressText;

    /**
     * Starting or advancing the download resets everything after it: the unzip text goes to 0%,
     * all three checkboxes are unchecked and the bar is hidden. The text is stored even when the
     * views do not exist yet.
     */
    public void updateDeploymentDownloadProgress(int progress, int max_value) {
        try {
            mTxtDeploymentDownloadProgressText = CalculateHelper.toPercentageString(progress, max_value);
            setTextViewText("DownloadProgressValue", mTxtDeploymentDownloadProgressValue, mTxtDeploymentDownloadProgressText, false);

            mTxtDeploymentUnzipProgressText = "0%";
            setTextViewText("UnzipProgressValue", mTxtDeploymentUnzipProgressValue, "0%", false);

            setDeploymentFilePackingAndConversionChecked(false);
            setDeploymentInitializingDeviceSettingsTaskChecked(false);
            setDeploymentFinishChecked(false);
            setProgressBarEnabled(false);
        } catch (Exception e) {
            LogHelper.e(TAG, "updateDownloadProgress(progress=" + progress + ",max_value=" + max_value +
                    ") error!!", e);
        }
    }

    /**
     * An unzip update resets the two later stages and hides the bar; this method only ever checks
     * file packing, never unchecks it.
     */
    public void updateDeploymentUnzipProgress(int progress, int max_value) {
        try {
            mTxtDeploymentUnzipProgressText = CalculateHelper.toPercentageString(progress, max_value);
            setTextViewText("UnzipProgressValue", mTxtDeploymentUnzipProgressValue, mTxtDeploymentUnzipProgressText, false);

            // Any positive progress counts as download done: progress 1 of 100 forces the download
            // label to 100% and checks file packing, while progress 0 leaves both as they are.
            if (progress > 0) {
                setTextViewText("DownloadProgressValue", mTxtDeploymentDownloadProgressValue, mTxtDeploymentDownloadProgressText, true);
                setCheckBoxChecked("FilePackingAndConversion", mChkDeploymentFilePackingAndConversion, true);
            }

            setDeploymentInitializingDeviceSettingsTaskChecked(false);
            setDeploymentFinishChecked(false);
            setProgressBarEnabled(false);
        } catch (Exception e) {
            LogHelper.e(TAG, "updateDeploymentUnzipProgress(progress=" + progress + ",max_value=" + max_value +
                    ") error!!", e);
        }
    }

    /**
     * Checking this stage forces the download label to complete; unchecking leaves the label as it
     * is. The bar is hidden either way.
     */
    public void setDeploymentFilePackingAndConversionChecked(boolean checked) {
        if (checked) {
            setTextViewText("DownloadProgressValue", mTxtDeploymentDownloadProgressValue, mTxtDeploymentDownloadProgressText, true);
        }
        setCheckBoxChecked("FilePackingAndConversion", mChkDeploymentFilePackingAndConversion, checked);
        setProgressBarEnabled(false);
    }

    /**
     * Checking the device-settings stage forces both the download and unzip labels to 100%;
     * unchecking changes only the checkbox.
     */
    public void setDeploymentInitializingDeviceSettingsTaskChecked(boolean checked) {
        if (checked) {
            setTextViewText("DownloadProgressValue", mTxtDeploymentDownloadProgressValue, mTxtDeploymentDownloadProgressText, true);
            setTextViewText("UnzipProgressValue", mTxtDeploymentUnzipProgressValue, mTxtDeploymentUnzipProgressText, true);
        }

        setCheckBoxChecked("InitializingDeviceSettingsTask", mChkDeploymentInitializingDeviceSettingsTask, checked);
        setProgressBarEnabled(false);
    }

    /**
     * Checking the finish stage completes both percentage labels and resets the finished-run flags
     * in DeploymentCache, even if no views exist yet; unchecking only clears the checkbox. Either
     * way the progress bar ends up visible.
     */
    public void setDeploymentFinishChecked(boolean checked) {
        if (checked) {
            setTextViewText("DownloadProgressValue", mTxtDeploymentDownloadProgressValue, mTxtDeploymentDownloadProgressText, true);
            setTextViewText("UnzipProgressValue", mTxtDeploymentUnzipProgressValue, mTxtDeploymentUnzipProgressText, true);

            // Each group of cache flags is reset only when its leading flag is set, so a second
            // finish call leaves the cache unchanged and logs nothing.
            if(DeploymentCache.isADCDeployFinishTask()){
                DeploymentCache.setADCDeployFinishTask(false);
                DeploymentCache.SetADCDeployFinishMessage("");

                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setADCDeployFinishTask=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set SetADCDeployFinishMessage=null");
            }

            if(DeploymentCache.isADCDeployStatus()){
                DeploymentCache.setADCDeployStatus(false);

                DeploymentCache.setDeployUpdateOS(false);
                DeploymentCache.setDeployReboot(false);
                DeploymentCache.setDeployPercentage(-1);
                DeploymentCache.setDeployUpdateOSFail(false);

                DeploymentCache.setDeploymentTaskName("");
                DeploymentCache.setDeploymentTaskDeviceUID("");

                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setADCDeployStatus=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeployUpdateOS=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeployReboot=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeployPercentage=-1");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeployUpdateOSFail=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeploymentTaskName=null");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeploymentTaskDeviceUID=null");
            }

            if(DeploymentCache.isRemoteDesktop()){
                DeploymentCache.setRemoteDesktop(false);
                DeploymentCache.setDeployRemoteDesktop_adboverwifi(-1);

                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setRemoteDesktop=false");
                LogHelper.d(TAG, "[setDeploymentFinishChecked]Set setDeployRemoteDesktop_adboverwifi=-1");
            }
        }

        setCheckBoxChecked("DeploymentFinish", mChkDeploymentFinish, checked);
        // Runs for both true and false, so callers that uncheck finish (clear, init and the update
        // methods) hide the bar again afterwards.
        setProgressBarEnabled(true);
    }

    /**
     * The view is cleared before the host is told, so the display is already reset when
     * onDeploymentCancel runs; with no listener, only the clear happens.
     */
    private void do_menu_cancel() {
        try {
            clear();
            if (mListener != null) {
                mListener.onDeploymentCancel();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "do_menu_cancel() error!!", e);
        }
    }


    private void setProgressBarEnabled(boolean enabled) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so surrounding views do not
        // shift when it appears.
        int value = (enabled) ? (View.VISIBLE) : (View.INVISIBLE);
        if (mProgressBar != null) {
            try {
                // Visibility is changed and logged only when it actually differs, so the frequent
                // repeated hide calls add no log lines.
                if (mProgressBar.getVisibility() != value) {
                    mProgressBar.setVisibility(value);
                    LogHelper.d(TAG, "ProgressBar.setVisibility(value=" + value +
                            ",bEnabled=" + enabled + ")");
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "setProgressBarEnabled(bEnabled=" + enabled + ") error!!", e);
            }
        }
    }

    private void setTextViewText(String name, TextView textView, String text, boolean set_complete) {
        if (textView == null) {
            return;
        }
        // Null text is shown as empty.
        String value = (text != null) ? (text) : ("");
        if (set_complete) {
            // Completion forces the text to 100% unless "100%" appears after its first character.
            // For example, 45% becomes 100%, and null or empty text also becomes 100%.
            if (value.indexOf("100%") <= 0) {
                value = "100%";
            }
        }
        try {
            textView.setText(value);
            LogHelper.d(TAG, "setProgressText(name=" + name + ",text=" + value + ")");
        } catch (Exception e) {
            LogHelper.e(TAG, "setProgressText(name=" + name + ",text=" + value + ")" +
                    " error!!", e);
        }
    }

    /**
     * Skips a null checkbox, so callers may run before onCreateView; a failure from setChecked is
     * logged, not thrown.
     */
    private void setCheckBoxChecked(String name, CheckBox checkBox, boolean checked) {
        if (checkBox == null) {
            return;
        }
        try {
            checkBox.setChecked(checked);
            LogHelper.d(TAG, "setChecked(name=" + name + ",checked=" + checked + ")");
        } catch (Exception e) {
            LogHelper.e(TAG, "setChecked(name=" + name + ",checked=" + checked + ")" +
                    " error!!", e);
        }
    }
}
