/*
 * Keeps the label TextView of one barcode row so the adapter can set text without calling
 * findViewById again. setLabel writes the text and invalidates the view, or only logs if no
 * TextView was found.
 */
package sw.programme.wmdsagent.ui.help;

import android.widget.TextView;

import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * WMDSBarcodeDataArrayAdapter Row of ListView
 */
class WMDSBarcodeDataArrayViewHolder {
    private static final String TAG = "WMDSAgent/WMDSBarcodeDataArrayViewHolder";

    private TextView mTxtLabel;

    public WMDSBarcodeDataArrayViewHolder(TextView txtLabel) {
        mTxtLabel = txtLabel;
    }

    public void setLabel(String label) {
        if(mTxtLabel == null) {
            LogHelper.d(TAG,"No txtLabel is on setLabel(label=" + label + ")");
        } else {
            mTxtLabel.setText(label);
            mTxtLabel.invalidate();
        }
    }
}
