/*
 * Shows a refreshable list of device properties on a screen whose toolbar has an up arrow.
 * onCreate builds the list through a DeviceInfoAdapterData, whose row list backs the SimpleAdapter
 * set on the ListView. The refresh menu item makes that object refill the same list in place and
 * then tells the adapter to redraw. The activity registers itself in WMDSCache as the second
 * activity on create and restart, and clears that on stop. Failures in the lifecycle and content
 * steps are logged, not thrown.
 */
package sw.programme.wmdsagent.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.ui.data.DeviceInfoAdapterData;

public class DeviceInfoActivity extends AppCompatActivity
{
    private static final String TAG = "WMDSAgent/DeviceInfoActivity";

    private ListView mListView = null;
    /**
     * Owns the row list that the adapter shows; updateContentData depends on it refilling that
     * same list object.
     */
    private DeviceInfoAdapterData mDeviceInfoData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_device_info);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            // initContentData catches its own errors, so the registration below still runs when
            // the list cannot be built.
            initContentData();
            WMDSCache.setSecondActivity(this);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ") error!!", ex);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Held again when the user returns, as onStop cleared it
        WMDSCache.setSecondActivity(this);
    }

    @Override
    public void onStop()
    {
        try {
            super.onStop();
            // Cleared on every stop, so WMDSCache holds no second activity while this screen is in
            // the background.
            WMDSCache.setSecondActivity(null);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onStop() error!!", ex);
        }
    }

    @Override
    protected void onDestroy()
    {
        try {
            LogHelper.d(TAG, "onDestroy()");
            super.onDestroy();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onDestroy() error!!", ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try {
            // Clearing first keeps items from an earlier inflate from being added twice.
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_device_info, menu);
            return true;
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onCreateOptionsMenu(menu=" + menu + ") error!! return false", ex);
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id) {
            // This is the up arrow enabled in onCreate; finishing the activity goes back to the
            // screen below it.
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.menu_refresh:
                LogHelper.i(TAG, "Refresh Device-Info");
                updateContentData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initContentData()
    {
        try {
            mListView = this.findViewById(R.id.deviceinfo_list);

            mDeviceInfoData = new DeviceInfoAdapterData();
            // getListAdapter fills the rows before it builds the adapter, so the list opens with
            // current values; on failure it returns null and the ListView gets no adapter.
            SimpleAdapter listAdapter = mDeviceInfoData.getListAdapter(this);
            if (mListView != null)
                mListView.setAdapter(listAdapter);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "initContentData() error!!", ex);
        }
    }

    private void updateContentData()
    {
        try {
            if (mDeviceInfoData != null) {
                mDeviceInfoData.updateDeviceInfo();
            }
            // The cast holds because initContentData set a SimpleAdapter; a null view or adapter
            // throws here, and the catch only logs it.
            SimpleAdapter listAdapter = (SimpleAdapter) mListView.getAdapter();
            // Needed because updateDeviceInfo changed the list contents in place without telling
            // the adapter.
            listAdapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "updateContentData() error!!", ex);
        }
    }
}
