/*
 * Keeps a shared list of recent info-level log messages for the log screen. The first getInstance
 * call creates the instance and registers a LogHelper listener that passes each new log item to
 * addLogEvent, so collecting starts only once something asks for the instance. Rows use the "Date"
 * and "Msg" keys that getListAdapter binds to the row layout. Adding and clearing do not notify
 * any adapter, so the screen showing the list has to call notifyDataSetChanged itself.
 */
package sw.programme.wmdsagent.ui.data;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.help.log.LogMonitor;
import sw.programme.wmdsagent.help.log.type.LogDataItem;
import sw.programme.wmdsagent.help.log.type.LogLevel;

public class DeviceLogAdapterData
{
    private static final String TAG = "WMDSAgent/DeviceLogFragmentData";

    private static DeviceLogAdapterData _Instance = null;

    /**
     * Built with the object, so it is non-null unless replaced, and getListAdapter always wraps
     * this same list.
     */
    private ArrayList<HashMap<String, String>> mLogList = new ArrayList<HashMap<String, String>>();
    private SimpleAdapter mSimpleAdapter = null;

    /**
     * An instance made with this constructor instead of getInstance has no listener and receives
     * no log items.
     */
    public DeviceLogAdapterData()
    {
    }

    //-------------------------------------------------------------------------------------//

    public static DeviceLogAdapterData getInstance()
    {
        try {
            if (_Instance == null) {
                _Instance = new DeviceLogAdapterData();

                // Inside the null check, so the listener is registered only once, together with
                // the first instance.
                LogHelper.setOnLogMonitorEventListener(new LogMonitor.OnLogMonitorListener() {
                    @Override
                    public void onLogChanged(LogDataItem logDataItem) {
                        // Forwards every log item; addLogEvent keeps only the Info ones.
                        _Instance.addLogEvent(logDataItem);
                    }
                });
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getInstance() error!!", ex);
        }

        return _Instance;
    }

    //-------------------------------------------------------------------------------------//

    public SimpleAdapter getListAdapter(Context context)
    {
        try {
            mSimpleAdapter = new SimpleAdapter(
                context,
                mLogList,
                R.layout.row_device_log,
                new String[] { "Date", "Msg" },
                new int[] { R.id.devicelog_row_date, R.id.devicelog_row_msg });
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getListAdapter() error!!", ex);
        }
        // On failure this returns the adapter from an earlier call, or null if there was none.
        return mSimpleAdapter;
    }

    //-------------------------------------------------------------------------------------//

    public void addLogEvent(LogDataItem logDataItem)
    {
        if (logDataItem == null) {
            LogHelper.w(TAG, "addLogEvent(logDataItem=null) error!! no logDataItem");
            return;
        }
        try {
            // Only Info items become rows; other levels are dropped silently.
            if (logDataItem.getLevel() != LogLevel.Info)
                return;

            if (mLogList == null)
                return;

            // The list is emptied once it holds 1000 rows, so it keeps 1 to 1000 rows: the 1001st
            // message leaves a list with only that message.
            if (mLogList.size() > 999)
                mLogList.clear();

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Date", logDataItem.getDateString());
            map.put("Msg", logDataItem.getMessage());
            mLogList.add(map);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "addLogEvent(logDataItem=" + logDataItem + ") error!!", ex);
        }
    }

    public void clearLog()
    {
        try {
            // Empties the list in place, so an adapter over it still points to the same, now
            // empty, list.
            mLogList.clear();
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "clearLog() error!!", ex);
        }
    }

}
