/*
 * Stand-in for the scanner device's SDK class com.cipherlab.barcode.ReaderManager (the scanner
 * is a device, not rebuilt here). Only the members the agent calls. Scan data reaches the app as
 * the broadcast com.cipherlab.barcodebaseapi.PASS_DATA_2_APP with the String extra Decoder_Data,
 * which a test or the launcher sends in the scanner's place.
 */
package com.cipherlab.barcode;

import android.content.Context;
import android.content.pm.PackageManager;

public class ReaderManager {
    private static final String BARCODE_SERVICE_PACKAGE = "com.cipherlab.clbarcodeservice";

    private Context mContext;

    private ReaderManager(Context context) {
        mContext = context;
    }

    public static ReaderManager InitInstance(Context context) {
        return context == null ? null : new ReaderManager(context.getApplicationContext());
    }

    /**
     * The versionName of the installed barcode service, or "" when it is not installed.
     */
    public String Get_BarcodeServiceVer() {
        try {
            String version = mContext.getPackageManager().getPackageInfo(BARCODE_SERVICE_PACKAGE, 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException ex) {
            return "";
        }
    }

    public void Release() {
        mContext = null;
    }
}
