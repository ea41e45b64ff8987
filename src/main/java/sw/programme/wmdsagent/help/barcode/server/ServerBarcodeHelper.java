/*
 * Turns label text into server connection details when the label's Type is WMDS_LABEL_SERVER:
 * readBarcodeData decodes it, then the first two items become IP and port. isServerBarcode uses
 * the lenient reader to test only the Type, so it can accept labels that toServerBarcodeData later
 * marks unsuccessful.
 */
package sw.programme.wmdsagent.help.barcode.server;

import java.util.List;

import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.help.barcode.BarcodeLabelReaderHelper;
import sw.programme.wmdsagent.help.barcode.BarcodeLabelResult;
import sw.programme.wmdsagent.help.barcode.BarcodeLibInfo;
import sw.programme.wmdsagent.help.log.LogHelper;

public class ServerBarcodeHelper {
    private static final String _TAG = "WMDSAgent/ServerBarcodeHelper";

    public static ServerBarcodeData toServerBarcodeData(String data) {
        // Null here means the text is not a complete, valid label; any decodable label gets an
        // object back.
        BarcodeLabelResult resut = BarcodeLabelReaderHelper.readBarcodeData(data);
        if (resut == null) {
            return null;
        }

        ServerBarcodeData serverBarcode = new ServerBarcodeData();
        serverBarcode.setBarcode(resut.getData());
        // Success stays false on each early return below, so callers must check isSuccess, not
        // just non-null.
        serverBarcode.setSuccess(false);

        String type = resut.getBarcodeType();
        if (type == null || type.isEmpty()) {
            return serverBarcode; //Server-Barcode
        }

        if (!type.equals(BarcodeLibInfo.WMDS_LABEL_SERVER)) {
            return serverBarcode; //Server-Barcode
        }

        List<String> dataList = resut.getBarcodeDataList();
        if (dataList == null || dataList.size() == 0) {
            return serverBarcode; //Server-Barcode
        }

        //check data count and read count
        if (resut.getTagCount() != resut.getTagReadSize()) {
            return serverBarcode; //Server-Barcode
        }

        try {
            //read server-barcode data
            serverBarcode.setIP(dataList.get(0));
            // With fewer than two items get(1) throws; the catch leaves Success false while the IP
            // already set remains.
            serverBarcode.setPort(IntegerHelper.toInt(dataList.get(1)));
            serverBarcode.setSuccess(true);
        } catch (Exception ex) {
            LogHelper.e(_TAG, "toServerBarcodeData(data=" + data + ") error!!", ex);
        }

        return serverBarcode;
    }

    public static boolean isServerBarcode(String data) {
        // The completeness checks are skipped here, so a well-formed first segment of Type 'S' is
        // enough.
        BarcodeLabelResult resut = BarcodeLabelReaderHelper.readBarcodeDataForCheckInput(data);

        if (resut == null) {
            return false;
        }

        String type = resut.getBarcodeType();
        if (type.equals(BarcodeLibInfo.WMDS_LABEL_SERVER)) {
            return true;
        }

        return false;
    }
}
