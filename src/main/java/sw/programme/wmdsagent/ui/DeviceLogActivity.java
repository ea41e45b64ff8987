/*
 * Shows the info-level log messages held by the shared DeviceLogAdapterData instance, with menu
 * items to clear or redraw them. The rows live in that singleton, not in this activity, so entries
 * collected before the screen opened appear at once. The activity only attaches an adapter over
 * the shared list and asks it to redraw after changes. Like the device info screen, it registers
 * itself in WMDSCache as the second activity on create and restart and clears that on stop.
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
import sw.programme.wmdsagent.ui.data.DeviceLogAdapterData;

public class DeviceLogActivity extends AppCompatActivity
{
    /**
     * This tag is the same string the device info screen uses, so log lines from both screens
     * carry one tag.
     */
    private static final String TAG = "WMDSAgent/DeviceInfoActivity";

    private ListView mListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_device_log);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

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
            // Cleared on every stop; onRestart sets it again when the user comes back.
            WMDSCache.setSecondActivity(null);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onStop() error!!", ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try {
            // Clearing first keeps a second inflate from adding the items twice.
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_device_log, menu);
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
            case android.R.id.home:
                this.finish();
                return true;

            // Clearing empties the shared list, so the messages are also gone the next time this
            // screen opens.
            case R.id.menu_clear:
                LogHelper.i(TAG, "Clear Log");
                clearContentData();
                return true;

            case R.id.menu_refresh:
                LogHelper.i(TAG, "Refresh Log");
                // addLogEvent appends rows without notifying the adapter, so this redraw is what
                // makes rows added since the last redraw appear.
                refresh();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the shared list, then redraws so the view does not keep showing rows that are no
     * longer there.
     */
    public void clearContentData()
    {
        try {
            // The first getInstance call also registers the log listener that fills this list.
            DeviceLogAdapterData logAdapterData = DeviceLogAdapterData.getInstance();
            if (logAdapterData != null)
                logAdapterData.clearLog();

            if (mListView != null) {
                SimpleAdapter listAdapter = (SimpleAdapter) mListView.getAdapter();
                // The adapter is null when initContentData could not attach one; then there is
                // nothing to redraw.
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "clearContentData() error!!", ex);
        }
    }

    private void initContentData()
    {
        try {
            mListView = this.findViewById(R.id.devicelog_list);

            DeviceLogAdapterData logAdapterData = DeviceLogAdapterData.getInstance();
            if (logAdapterData != null) {
                // Each call makes a new adapter over the same shared list and replaces the one the
                // singleton remembers.
                SimpleAdapter listAdapter = logAdapterData.getListAdapter(this);
                if (listAdapter != null && mListView != null)
                    mListView.setAdapter(listAdapter);
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "initContentData() error!!", ex);
        }
    }

    private void refresh()
    {
        try {
            // A null mListView throws here; the catch only logs it.
            SimpleAdapter listAdapter = (SimpleAdapter) mListView.getAdapter();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "refresh() error!!", ex);
        }
    }
}
