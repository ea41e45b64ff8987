/*
 * Supplies list rows from a WMDSBarcodeDataArray, showing each element's label in a row_barcode
 * layout. The count, item and id methods handle a null array or a failing lookup by returning 0 or
 * null and logging it. getView inflates a row only when no recycled view is passed in. It stores a
 * WMDSBarcodeDataArrayViewHolder in the view's tag and reuses that holder for recycled rows.
 */
package sw.programme.wmdsagent.ui.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * Adapter for the barcode rows of a list
 */
public class WMDSBarcodeDataArrayAdapter extends BaseAdapter {
    private static final String TAG = "WMDSAgent/WMDSBarcodeDataArrayAdapter";

    // The adapter data
    private WMDSBarcodeDataArray mWMDSBarcodeDataArray;

    /**
     * Static, so one inflater is shared by all adapter instances, and each new constructor call
     * replaces it.
     */
    private static LayoutInflater gInflater = null;


    public WMDSBarcodeDataArrayAdapter(Context context, WMDSBarcodeDataArray wmdsBarcodeDataArray) {
        mWMDSBarcodeDataArray = wmdsBarcodeDataArray;

        // Initialize inflater (Using by getView())
        gInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (mWMDSBarcodeDataArray == null) {
            return 0;
        }
        else{
            return mWMDSBarcodeDataArray.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // A null or empty array returns null without touching the array; an exception from get,
        // such as for an out-of-range position, is logged and also gives null.
        if (getCount() <= 0) {
            return null;
        }

        try {
            return mWMDSBarcodeDataArray.get(position);
        } catch (Exception ex) {
            LogHelper.w(TAG,"The ex is in getItem(position=" + position + ") error!! return null", ex);
        }

        return null;
    }

    /**
     * Returns null wherever getItem does.
     */
    public WMDSBarcodeData getWMDSBarcodeData(int position) {
        return (WMDSBarcodeData)getItem(position);
    }

    @Override
    public long getItemId(int position) {
        long itemId = 0;

        try {
            WMDSBarcodeData wmdsBarcodeData = getWMDSBarcodeData(position);
            if (wmdsBarcodeData != null) {
                // The id is the index that indexOf reports for the element found at this position,
                // or 0 when no element is found or the lookup throws.
                itemId = mWMDSBarcodeDataArray.indexOf(wmdsBarcodeData);
            }
        } catch (Exception ex) {
            LogHelper.w(TAG,"The ex is on getItemId(position=" + position + ") error!! return 0",ex);
        }

        return itemId;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent){
        WMDSBarcodeDataArrayViewHolder holder;

        // A null view means there is no recycled row; if inflation fails, getView returns null.
        if (view == null) {
            //The ListView row layout
            try {
                view = gInflater.inflate(R.layout.row_barcode, null);
            } catch(Exception ex) {
                LogHelper.e(TAG,"gInflater.inflate(row_barcode) error!!", ex);
                return null;
            }


            // Keep the row's views in a holder so they are looked up only once
            TextView txtLabel = view.findViewById(R.id.txt_lable);

            holder = new WMDSBarcodeDataArrayViewHolder(txtLabel);
            view.setTag(holder);
        } else {
            //Use saved inflated layout
            holder = (WMDSBarcodeDataArrayViewHolder)view.getTag();
        }

        //The Object to show
        WMDSBarcodeData wmdsBarcodeData = (WMDSBarcodeData)getItem(i);

        holder.setLabel(wmdsBarcodeData.getLabel());

        return view;
    }

}
