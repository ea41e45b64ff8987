/*
 * Wraps the CipherLab ReaderManager in a lazily created singleton. getInstance returns the one
 * shared ReaderControl, initReader creates the manager from a Context and logs the barcode service
 * version, and releaseReader frees it. initReader has to succeed before releaseReader can return
 * true. The two string getters return fixed names and need no manager.
 */
package sw.programme.reader;

import android.content.Context;

import com.cipherlab.barcode.ReaderManager;

import sw.programme.wmdsagent.help.log.LogHelper;

public class ReaderControl {

    /************************ Field ****************************/

    private static final String TAG = "WMDSAgent/" + "CipherLabReaderControl";

    /************************ CipherLab Field ****************************/

    private static ReaderControl _ReaderControl = null;
    /**
     * Set only by initReader and null until it succeeds. releaseReader checks it to decide whether
     * there is anything to free.
     */
    private ReaderManager mReaderManager = null;

    /************************ Method ****************************/

    /**
     * the getter of [_ReaderControl]
     *
     * @return
     */
    public static ReaderControl getInstance() {
        // Created on the first call and reused afterwards, so every caller shares the same manager
        // field.
        if (_ReaderControl == null)
            _ReaderControl = new ReaderControl();
        return _ReaderControl;
    }

    /************************ CipherLab Method ****************************/

    public boolean initReader(Context context) {
        if (context == null) {
            LogHelper.w(TAG, "No context is on initReader(context=null)");
            return false;
        }

        // 依據Context, 實體化Reader API Class
        mReaderManager = ReaderManager.InitInstance(context);
        // A failed InitInstance leaves mReaderManager null, so a later releaseReader returns
        // false.
        if (mReaderManager == null) {
            LogHelper.w(TAG, "No ReaderManager is on initReader(context=" + context + ")!!");
            return false;
        }

        // Get Barcode Service version.
        final String barcodeServiceVer = mReaderManager.Get_BarcodeServiceVer();
        LogHelper.i(TAG, "BarcodeServiceVer:" + barcodeServiceVer);

        return true;
    }

    /**
     * 釋放 ReaderManager 所佔用的資源
     *
     * @return
     */
    public boolean releaseReader() {
        if (mReaderManager == null) {
            LogHelper.w(TAG, "No ReaderManager is on releaseReader()!!");
            return false;
        }

        try {
            // Errors from Release are logged and reported as false rather than thrown.
            mReaderManager.Release();
            return true;
        } catch (Exception ex) {
            LogHelper.e(TAG, "Can not release ReaderManager", ex);
            return false;
        }
    }

    /**
     * 取得 CipherLab Reader Manager 接收掃瞄資料的 Extra [Decoder_Data]
     */
    public String getReader_BcReaderData() {
        return "Decoder_Data";
    }

    public String getReader_Intent_PASS_TO_APP() {
        return "com.cipherlab.barcodebaseapi.PASS_DATA_2_APP";
    }
}
