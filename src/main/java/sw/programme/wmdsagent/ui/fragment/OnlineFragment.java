/*
 * Shows this device's UID and display name, plus the server IP and connection time when connected,
 * read from WMDSCache and DeviceInfoCache. updateUiData rereads these caches when the view is
 * built and again on every hidden-state change. The options menu offers a disconnect item, which
 * is forwarded to the host activity through the listener captured in onAttach. Exceptions in these
 * callbacks are caught and logged, not rethrown.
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
import sw.programme.wmdsagent.setting.help.WMDSAgentDataHelper;

public class OnlineFragment extends Fragment {
    public static final String TAG = "WMDSAgent/OnlineFragment";

    /**
     * Root of the inflated layout, returned by onCreateView; it stays null if inflation throws.
     */
    private View mView;
    private TextView mTextDeviceUID;
    private TextView mTxtDeviceDisplayName;
    private TextView mTextConnectedIP;
    private TextView mTextConnectedDate;

    /**
     * Set in onAttach; menu_disconnect_onClick checks it for null before calling it.
     */
    private IWMDSAgentFragmentListener mListener;


    public OnlineFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments or Bundle are set; if construction throws, the error is logged and null is
     * returned.
     */
    public static OnlineFragment newInstance() {
        OnlineFragment fragment = null;

        try {
            fragment = new OnlineFragment();
        } catch(Exception ex) {
            LogHelper.e(TAG,"clearAllBarcode() error!! return null", ex);
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_online, container, false);

            // The four text views are looked up only here, so other methods null-check each one in
            // case they run before the view exists.
            mTextDeviceUID = mView.findViewById(R.id.text_device_uid);

            mTxtDeviceDisplayName = mView.findViewById(R.id.text_device_display_name);

            mTextConnectedIP = mView.findViewById(R.id.text_connected_ip);

            mTextConnectedDate = mView.findViewById(R.id.text_connected_date);

            // Runs after the lookups so that every setText targets a view that was already found.
            updateUiData();

            // Without this, onCreateOptionsMenu is not called for this fragment.
            setHasOptionsMenu(true);
            SoftInputHelper.hideKeyboard(getActivity());
        } catch(Exception ex) {
            LogHelper.e(TAG,"onCreateView(inflater=" + inflater + ",container=" + container + ",savedInstanceState=" + savedInstanceState + ") error!!", ex);
        }

        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // Clearing first removes items already in the menu, so the online menu replaces them
            // instead of adding to them.
            menu.clear();
            inflater.inflate(R.menu.menu_online, menu);
            super.onCreateOptionsMenu(menu, inflater);
        } catch(Exception ex) {
            LogHelper.e(TAG,"onCreateOptionsMenu(menu=" + menu + ",inflater=" + inflater + ") error!!", ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Other items fall through, and the super result is returned in every case, including
        // after a disconnect.
        if (id == R.id.menu_disconnect) {
            menu_disconnect_onClick();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        try {
            super.onAttach(context);
            // The host activity must implement IWMDSAgentFragmentListener; if the cast fails it is
            // logged, mListener stays null and disconnect clicks do nothing.
            mListener = (IWMDSAgentFragmentListener)context;
        } catch(Exception ex) {
            LogHelper.e(TAG,"onAttach() error!!", ex);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes on both hide and show, so the cached values are current whenever the fragment
        // becomes visible again.
        updateUiData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Refreshes only the display name; before onCreateView has found the view, it logs a warning
     * and does nothing.
     */
    public void UpdateDeviceDisplayName() {
        if(mTxtDeviceDisplayName == null) {
            LogHelper.w(TAG,"No mTxtDeviceDisplayName is on UpdateDeviceDisplayName()");
            return;
        }

        String deviceDisplayName = DeviceInfoCache.getDeviceDisplayName();

        mTxtDeviceDisplayName.setText(deviceDisplayName);
    }

    private void menu_disconnect_onClick() {
        try {
            LogHelper.d(TAG,"Click disconnect");
            if(mListener != null) {
                mListener.onOnlineDisconnect();
            }
        } catch(Exception ex) {
            LogHelper.e(TAG,"menu_disconnect_onClick() error!!", ex);
        }
    }


    /**
     * Builds four strings starting from empty defaults, then writes each one to its view if that
     * view exists. For example, when not connected, IP and date stay empty and both show "No
     * value"; when connected but the IP getter returns null, the IP shows "No value".
     */
    private void updateUiData() {
        String deviceUID = "";
        String deviceDisplayName = "";
        String connectedIP = "";
        String connectedDate = "";

        WMDSDeviceUID uid = WMDSCache.getDeviceUID();
        if(uid != null) {
            deviceUID = uid.getDeviceUID();
        }

        deviceDisplayName = DeviceInfoCache.getDeviceDisplayName();

        if(DeviceInfoCache.isConnected()) {
            connectedIP = DeviceInfoCache.getConnectedServerIP();
            connectedDate = DeviceInfoCache.getConnectedDateString();
        }

        // The IP is checked for null as well as empty, while the date is checked only for empty.
        if((connectedIP == null) || (connectedIP.isEmpty())) {
            connectedIP = "No value";
        }

        if(connectedDate.isEmpty()) {
            connectedDate = "No value";
        }

        try {
            if(mTextDeviceUID != null) {
                // When the cache gave no UID, a UID from WMDSAgentDataHelper.getNewDeviceUID is
                // shown instead; this method does not store it in WMDSCache.
                if(deviceUID.equals("")) {
                    uid = WMDSAgentDataHelper.getNewDeviceUID(getContext());
                    if(uid != null) {
                        mTextDeviceUID.setText(uid.getDeviceUID());
                    }
                } else {
                    mTextDeviceUID.setText(deviceUID);
                }
            }

            if(mTxtDeviceDisplayName != null) {
                mTxtDeviceDisplayName.setText(deviceDisplayName);
            }

            if(mTextConnectedIP != null) {
                mTextConnectedIP.setText(connectedIP);
            }

            if(mTextConnectedDate != null) {
                mTextConnectedDate.setText(connectedDate);
            }
        } catch(Exception ex) {
            LogHelper.e(TAG,"updateUiData() error!!", ex);
        }
    }
}
