/*
 * Holds one process-wide list of scanned barcode data and converts the collected entries into a
 * single WiFiBarcodeData. addBarcode skips null and duplicate entries, and both it and
 * clearAllBarcode notify the adapter most recently returned by getListAdapter, so a visible list
 * refreshes after each change. getListAdapter builds a new adapter over the list held at that
 * moment and keeps it as the one to notify. Changes made before any adapter exists are stored but
 * notify nothing.
 */
package sw.programme.wmdsagent.ui.data;

import android.content.Context;
import android.widget.BaseAdapter;

import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.barcode.data.WiFiBarcodeData;
import sw.programme.barcode.help.WiFiBarcodeHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.ui.help.WMDSBarcodeDataArrayAdapter;

public class WiFiSettingAdapterData {
    private static final String TAG = "WMDSAgent/WiFiSettingAdapterData";
    /**
     * Created on the first getInstance call and then reused, so every caller works on the same
     * barcode list.
     */
    private static WiFiSettingAdapterData _Instance = null;
    private WMDSBarcodeDataArray mWMDSBarcodeDataArray = new WMDSBarcodeDataArray();
    /**
     * Last adapter handed out by getListAdapter; once it is replaced, earlier adapters no longer
     * receive notifyDataSetChanged calls from this class.
     */
    private BaseAdapter mBaseAdapter = null;


    public static WiFiSettingAdapterData getInstance(){
        try {
            if (_Instance == null){
                _Instance = new WiFiSettingAdapterData();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getInstance() error!!", e);
        }
        return _Instance;
    }

    public String getBarcodeLabel() {
        if (mWMDSBarcodeDataArray == null){
            return "";
        }
        return mWMDSBarcodeDataArray.getBarcodeLabel();
    }

    public boolean exist(WMDSBarcodeData wmdsBarcodeData){
        if (mWMDSBarcodeDataArray == null){
            return false;
        }
        return mWMDSBarcodeDataArray.exist(wmdsBarcodeData);
    }

    public void addBarcode(WMDSBarcodeData wmdsBarcodeData) {
        if (wmdsBarcodeData == null){
            return;
        }
        // Duplicates are dropped silently, as judged by the array's own exist check, so scanning
        // the same code twice leaves both the list and the adapter unchanged.
        if (exist(wmdsBarcodeData)){
            return;
        }
        if (mWMDSBarcodeDataArray == null){
            mWMDSBarcodeDataArray = new WMDSBarcodeDataArray();
        }
        try {
            mWMDSBarcodeDataArray.add(wmdsBarcodeData);
            if (mBaseAdapter != null) {
                mBaseAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "addBarcode(wmdsBarcodeData=" + wmdsBarcodeData + ") error!!", e);
        }
    }

    public  WiFiBarcodeData getWiFiBarcodeData(){
        try {
            // Turning the whole collected array into WiFi settings is left to the helper; a null
            // result or any exception it throws reaches the caller as null.
            WiFiBarcodeData wifiBarcodeData = WiFiBarcodeHelper.toWiFiBarcodeData(mWMDSBarcodeDataArray);
            if (wifiBarcodeData == null){
                return null;
            }
            return wifiBarcodeData;
        } catch (Exception e) {
            LogHelper.e(TAG, "getWiFiBarcodeData() error!! return null", e);
        }
        return null;
    }

    public void clearAllBarcode(){
        try {
            mWMDSBarcodeDataArray.clear();
            if (mBaseAdapter != null){
                mBaseAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "clearAllBarcode() error!!", e);
        }
    }

    public BaseAdapter getListAdapter(Context context){
        try {
            // Replaces the stored adapter, so later add and clear calls refresh this one.
            mBaseAdapter = new WMDSBarcodeDataArrayAdapter(context,mWMDSBarcodeDataArray);
            return  mBaseAdapter;
        } catch (Exception e) {
            LogHelper.e(TAG, "getListAdapter(context=" + context + ") error!! return null", e);
        }
        return null;
    }


}
