/*
 * Collects scanned barcode parts for a connection screen in one shared instance. It holds a
 * WMDSBarcodeDataArray that a WMDSBarcodeDataArrayAdapter shows, adds each part at most once, and
 * hands the whole array to ServerBarcodeHelper to build ServerBarcodeData. The adapter made by
 * getListAdapter is kept so that adding and clearing can redraw the list; parts added before any
 * adapter exists are stored but cause no redraw.
 */
package sw.programme.wmdsagent.ui.data;

import android.content.Context;
import android.widget.BaseAdapter;

import sw.programme.barcode.data.ServerBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.barcode.help.ServerBarcodeHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.ui.help.WMDSBarcodeDataArrayAdapter;

/**
 *
 * The class is for "barcode connection"<br>
 *
 */
public class ConnectionBarcodeAdapterData
{
    public static final String TAG = "WMDSAgent/ConnectionBarcodeAdapterData";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConnectionBarcodeAdapterData _Instance = null;

    private WMDSBarcodeDataArray mWMDSBarcodeDataArray = new WMDSBarcodeDataArray();
    /**
     * Only the most recent adapter from getListAdapter; an earlier one is no longer notified.
     */
    private BaseAdapter mBaseAdapter = null;

    //-------------------------------------------------------------------------------------//

    /**
     * Get the instance of the class.
     *
     * @return - instance of ConnectionBarcodeAdapterData
     */
    public static ConnectionBarcodeAdapterData getInstance()
    {
        if (_Instance == null)
            _Instance = new ConnectionBarcodeAdapterData();

        return _Instance;
    }

    //-------------------------------------------------------------------------------------//

    /**
     * Get temp barcode-label.
     *
     * @return return temp barcode-label.
     */
    public String getBarcodeLabel()
    {
        // With no array there is no label, so an empty string is returned.
        if (mWMDSBarcodeDataArray == null)
            return "";

        return mWMDSBarcodeDataArray.getBarcodeLabel();
    }

    //-------------------------------------------------------------------------------------//

    /**
     * Check if the WMDSBarcodeData exists on the array.
     *
     * @param wmdsBarcodeData - WMDSBarcodeData
     * @return return true if the barcode exists.
     */
    public boolean exist(WMDSBarcodeData wmdsBarcodeData)
    {
        if (mWMDSBarcodeDataArray == null)
            return false;

        return mWMDSBarcodeDataArray.exist(wmdsBarcodeData);
    }

    /**
     * Add WMDSBarcodeData to the barcode array.
     *
     * @param wmdsBarcodeData - WMDSBarcodeData
     */
    public void addBarcode(WMDSBarcodeData wmdsBarcodeData)
    {
        if (wmdsBarcodeData == null)
            return;

        // A part that exist reports as already held is skipped, so repeated scans of one label add
        // one entry.
        if (this.exist(wmdsBarcodeData))
            return;

        // Recreates the array when it is null, so an add still has somewhere to go.
        if (mWMDSBarcodeDataArray == null)
            mWMDSBarcodeDataArray = new WMDSBarcodeDataArray();

        try {
            mWMDSBarcodeDataArray.add(wmdsBarcodeData);
            // The adapter reads the same array object, so a redraw is all it needs to show the new
            // part.
            if (mBaseAdapter != null)
                mBaseAdapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            LogHelper.w(TAG, "addBarcode(wmdsBarcodeData=" + wmdsBarcodeData + ") error!!", ex);
        }
    }

    //-------------------------------------------------------------------------------------//

    /**
     * Get ServerBarcodeData from the array.
     *
     * @return return ServerBarcodeData otherwise null.
     */
    public ServerBarcodeData getServerBarcodeData()
    {
        try {
            // The helper gets the whole collected array; a null result and a thrown exception both
            // end as null for the caller.
            ServerBarcodeData serverBarcodeData = ServerBarcodeHelper.toServerBarcodeData(
                mWMDSBarcodeDataArray);
            if (serverBarcodeData == null)
                return null;

            return serverBarcodeData;
        }
        catch (Exception ex) {
            LogHelper.w(TAG, "The ex is on getServerBarcodeData() error!! return null", ex);
            return null;
        }
    }

    //-------------------------------------------------------------------------------------//

    /**
     * Clear all data of the list.
     */
    public void clearAllBarcode()
    {
        try {
            // Empties the array in place, keeping the object the adapter holds, then redraws to
            // show the empty list.
            mWMDSBarcodeDataArray.clear();
            if (mBaseAdapter != null)
                mBaseAdapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            LogHelper.w(TAG, "clearAllBarcode() error!!", ex);
        }
    }

    /**
     * Get the BaseAdapter.
     *
     * @param context - Context
     * @return - return BaseAdapter or null on error.
     */
    public BaseAdapter getListAdapter(Context context)
    {
        try {
            // The adapter wraps this same array object rather than a copy, so later adds and
            // clears reach it.
            mBaseAdapter = new WMDSBarcodeDataArrayAdapter(context, mWMDSBarcodeDataArray);
            return mBaseAdapter;
        }
        catch (Exception ex) {
            LogHelper.w(TAG, "getListAdapter(context=" + context + ") error!! return null", ex);
            return null;
        }
    }

}
