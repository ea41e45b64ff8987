/*
 * Turns a TransDevice snapshot from DeviceInfoCache into name and value rows for a SimpleAdapter.
 * getListAdapter stores the context, fills the row list, then binds the "Name" and "Value" keys to
 * the two text views of the row layout. updateDeviceInfo refills that same list in place, so a
 * caller only has to call notifyDataSetChanged afterwards. Every row goes through the
 * setDeviceInfoItem overloads, which turn booleans and dates into text, look the label up from a
 * string resource, and put "Unknown" in place of a null value. No rows are added until
 * getListAdapter has set the context, since labels need it.
 */
package sw.programme.wmdsagent.ui.data;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import sw.programme.device.type.EDeviceUIDType;
import sw.programme.help.DateHelper;
import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.DeviceInfoCache;
import sw.programme.wmdsagent.system.trans.data.TransDevice;

public class DeviceInfoAdapterData
{
    private static final String TAG = "WMDSAgent/DeviceInfoAdapterData";

    /**
     * Set by getListAdapter; until then setDeviceInfoItem adds nothing.
     */
    private Context mContext = null;
    /**
     * The one list the adapter reads; it is cleared and refilled, never replaced once made.
     */
    private ArrayList<HashMap<String, String>> mListData = null;

    public DeviceInfoAdapterData()
    {
    }

    public SimpleAdapter getListAdapter(Context context)
    {
        try {
            mContext = context;
            // Filling first makes mListData exist and hold rows before the adapter is built over
            // it.
            updateDeviceInfo();

            SimpleAdapter rAdapterData = new SimpleAdapter(
                    mContext,
                    mListData,
                    R.layout.row_device_info,
                    new String[] { "Name", "Value" },
                    new int[] { R.id.deviceinfo_row_name, R.id.deviceinfo_row_value });
            return rAdapterData;
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "getListAdapter(context=" + context + ") error!!", ex);
            return null;
        }
    }

    public void updateDeviceInfo()
    {
        try {
            if (mListData == null)
                mListData = new ArrayList<HashMap<String, String>>();
            // Clearing the existing list rather than making a new one keeps the adapter's
            // reference valid.
            mListData.clear();

            // If this throws, or returns null so the next call throws, the catch logs it and the
            // list keeps only the rows added so far, which here is none.
            TransDevice transDevice = DeviceInfoCache.getUpdatedTransDevice(mContext);

            // Stays empty when the type is None, so the row shows blank instead of "Unknown".
            String deviceUID = "";
            EDeviceUIDType deviceUIDType = transDevice.getDeviceUIDType();
            if (deviceUIDType != EDeviceUIDType.None) {
                String deviceUIDTypeName = deviceUIDType.getName();
                // For a UID of "ABC" whose type name is "X" the value is "ABC\n(X)", shown on two
                // lines.
                deviceUID = transDevice.getDeviceUID() + "\n(" + deviceUIDTypeName + ")";
            }
            setDeviceInfoItem(mListData, R.string.device_uid, deviceUID);

            setDeviceInfoItem(mListData, R.string.device_name, transDevice.getDeviceDisplayString());
            setDeviceInfoItem(mListData, R.string.customer_build_version,
                transDevice.getOSVersion());
            setDeviceInfoItem(mListData, R.string.ip_address, transDevice.getIPAddress());
            setDeviceInfoItem(mListData, R.string.mac_address, transDevice.getMACAddress());
            setDeviceInfoItem(mListData, R.string.ssid, transDevice.getSSID());
            setDeviceInfoItem(mListData, R.string.serial_number, transDevice.getSerialNumber());
            setDeviceInfoItem(mListData, R.string.battery_status,
                transDevice.getBatteryStatusValue()
                    + "%[" + transDevice.getBatteryHealthString() + "]");
            setDeviceInfoItem(mListData, R.string.wifi_status,
                StringHelper.toString(transDevice.getWiFiStatusValue(), "0"));
            setDeviceInfoItem(mListData, R.string.device_storage,
                transDevice.getDeviceUserDataPath());
            setDeviceInfoItem(mListData, R.string.free_space,
                StringHelper.toString(transDevice.getDeviceUserDataFreeSpace(), "0"));
            // The SD card rows appear only for models that report SD card support; they reuse the
            // free_space label, so two rows can share a name.
            if (transDevice.getDeviceModelID().isSupportedSDCard()) {
                setDeviceInfoItem(mListData, R.string.sdcard,
                    transDevice.getDeviceSDCardPath());
                setDeviceInfoItem(mListData, R.string.free_space,
                    StringHelper.toString(transDevice.getDeviceSDCardFreeSpace(), "0"));
            }
            setDeviceInfoItem(mListData, R.string.deployment_ip,
                transDevice.getDeploymentServerIP());
            setDeviceInfoItem(mListData, R.string.deployment_port,
                transDevice.getDeploymentServerPortString());
            setDeviceInfoItem(mListData, R.string.agent_version,
                transDevice.getWMDSAgentVersion());
            setDeviceInfoItem(mListData, R.string.core_client_version,
                transDevice.getMDSClientVersion());
            setDeviceInfoItem(mListData, R.string.device_model,
                transDevice.getDeviceModel());
            setDeviceInfoItem(mListData, R.string.device_os,
                transDevice.getDeviceOSTypeWithVersionString());
            setDeviceInfoItem(mListData, R.string.reader_id,
                transDevice.getDeviceReaderModuleString());
            setDeviceInfoItem(mListData, R.string.keypad_type,
                transDevice.getDeviceKeypadTypeString());
            setDeviceInfoItem(mListData, R.string.device_id,
                transDevice.getDeviceID());
            setDeviceInfoItem(mListData, R.string.imei,
                transDevice.getIMEI());
            setDeviceInfoItem(mListData, R.string.up_time,
                transDevice.getUpTimeString());
            // Goes through the boolean overload, which turns the flag into text with StringHelper.
            setDeviceInfoItem(mListData, R.string.connected,
                transDevice.isDeviceConnected());
            // Goes through the Date overload, which formats the date with DateHelper's system
            // format.
            setDeviceInfoItem(mListData, R.string.connected_date,
                transDevice.getDeviceConnectedDate());
            setDeviceInfoItem(mListData, R.string.connected_up_time,
                transDevice.getConnectedUpTimeString());
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "updateDeviceInfo() error!!", ex);
        }
    }

    private void setDeviceInfoItem(ArrayList<HashMap<String, String>> dataList, int nameID, boolean isOn)
    {
        setDeviceInfoItem(dataList, nameID, StringHelper.toString(isOn));
    }

    private void setDeviceInfoItem(ArrayList<HashMap<String, String>> dataList, int nameID, Date date)
    {
        setDeviceInfoItem(dataList, nameID, DateHelper.toStringBySystemFormat(date));
    }

    /**
     * Resolves the label from its resource id; a missing context skips the row, and a bad id
     * throws into the catch, so one failed row does not stop the others.
     */
    private void setDeviceInfoItem(ArrayList<HashMap<String, String>> dataList, int nameID, String value)
    {
        try {
            if (mContext == null)
                return;
            String name = mContext.getResources().getString(nameID);

            setDeviceInfoItem(dataList, name, value);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "setDeviceInfoItem() error!!", ex);
        }
    }

    /**
     * Rows with a null or empty name are dropped, while a null value is kept and shown as
     * "Unknown".
     */
    private void setDeviceInfoItem(ArrayList<HashMap<String, String>> dataList, String name, String value)
    {
        if (dataList == null)
            return;

        if (name == null || name.isEmpty())
            return;

        try {
            String valueText = value;
            if (valueText == null)
                valueText = "Unknown";

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Name", name);
            map.put("Value", valueText);
            dataList.add(map);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "setDeviceInfoItem() error!!", ex);
        }
    }

}
