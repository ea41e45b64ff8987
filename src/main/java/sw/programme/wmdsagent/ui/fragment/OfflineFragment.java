/*
 * Shows the device UID, display name and deployment server IP while the agent is offline, and
 * refreshes them on creation and whenever the fragment is shown again. Its two menu items forward
 * to the host through IWMDSAgentFragmentListener, which onAttach gets by casting the context.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sw.programme.help.SoftInputHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.setting.WMDSDeviceUID;
import sw.programme.wmdsagent.setting.WMDSServerSetting;

public class OfflineFragment extends Fragment {
    public static final String TAG = "WMDSAgent/OfflineFragment";

    /**
     * Returns null if construction throws; the error is only logged.
     */
    public static OfflineFragment newInstance() {
        try {
            return new OfflineFragment();
        } catch (Exception e) {
            LogHelper.e(TAG, "clearAllBarcode() error!!", e);
        }
        return null;
    }

    private View mView;
    /**
     * Null if the host does not implement the listener; the menu handlers then do nothing.
     */
    private IWMDSAgentFragmentListener mListener;
    private TextView mTextDeviceUID;
    private TextView mTxtDeviceDisplayName;
    private TextView mTextConnectedIP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.fragment_offline, container, false);
            mTextDeviceUID = mView.findViewById(R.id.text_device_uid);
            mTxtDeviceDisplayName = mView.findViewById(R.id.text_device_display_name);
            mTextConnectedIP = mView.findViewById(R.id.text_connected_ip);

            setHasOptionsMenu(true);
            // Hides the soft keyboard whenever the view is created.
            SoftInputHelper.hideKeyboard(getActivity());

            // Runs inside this try, so a failure while reading the caches is logged and the view
            // is still returned.
            updateUiData();
        } catch (Exception e) {
            LogHelper.e(TAG, "onCreateView(inflater=" + inflater + ",container=" + container +
                    ",savedInstanceState=" + savedInstanceState + ") error!!", e);
        }
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Replaces any existing items, so only the offline menu's items remain.
            menu.clear();
            inflater.inflate(R.menu.menu_offline, menu);
            super.onCreateOptionsMenu(menu, inflater);
        } catch (Exception e) {
            LogHelper.e(TAG, "onCreateOptionsMenu(menu=" + menu + ",inflater=" + inflater +
                    ") error!!", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The connect item is handled by menu_disconnect_onClick, which calls
            // onOfflineConnect.
            case R.id.menu_connect:
                menu_disconnect_onClick();
                break;
            case R.id.menu_location:
                menu_location_onClick();
                break;
        }

        // Handled items are still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // A ClassCastException from a host without the listener is logged, leaving mListener
            // null.
            mListener = (IWMDSAgentFragmentListener) context;
        } catch (Exception e) {
            LogHelper.e(TAG, "onAttach() error!!", e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);

        // Only showing triggers a refresh; hiding leaves the old values in place.
        if(hidden){
            return;
        }
        updateUiData();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    private void menu_disconnect_onClick() {
        try {
            LogHelper.d(TAG, "Click disconnect");
            if (mListener != null) {
                mListener.onOfflineConnect();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "menu_disconnect_onClick() error!!", e);
        }
    }

    private void menu_location_onClick() {
        try {
            LogHelper.d(TAG, "Click goto Location");
            if (mListener != null) {
                mListener.onOfflineLocation();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "menu_location_onClick() error!!", e);
        }
    }

    /**
     * Reads fresh values on each call, and a missing device UID shows as empty. Unlike the
     * deployment screen, the IP comes from the stored deployment server setting, not the connected
     * server IP.
     */
    private void updateUiData() {
        WMDSDeviceUID deviceUID = WMDSCache.getDeviceUID();
        String uid = "";
        if (deviceUID != null) {
            uid = deviceUID.getDeviceUID();
        }
        String name = DeviceInfoCache.getDeviceDisplayName();
        String ip = WMDSServerSetting.getInstance().getDeploymentServerIP();
        // The text views are used without null checks, so this must run after onCreateView has
        // found them.
        mTextDeviceUID.setText(uid);
        mTxtDeviceDisplayName.setText(name);
        mTextConnectedIP.setText(ip);
    }
}
