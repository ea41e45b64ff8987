/*
 * Turns scanned barcode text into WiFiBarcodeData by passing it to BarcodeLabelReaderHelper and
 * accepting only results of type "W". toWiFiBarcodeData returns null when the reader gives
 * nothing; otherwise it returns an object whose success flag is set only after all four fields are
 * filled. isWiFiSettingBarcode uses the reader's check-input variant and tests just the type,
 * without reading fields.
 */
package sw.programme.wmdsagent.help.barcode.wifi;

import java.util.List;

import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.help.barcode.BarcodeLabelReaderHelper;
import sw.programme.wmdsagent.help.barcode.BarcodeLabelResult;
import sw.programme.wmdsagent.help.barcode.type.EWiFiEncryptionType;
import sw.programme.wmdsagent.help.barcode.type.EWiFiSecurityType;
import sw.programme.wmdsagent.help.log.LogHelper;

public class WiFiBarcodeHelper {

    private static final String TAG = "WMDSAgent/WiFiBarcodeHelper";

    public static WiFiBarcodeData toWiFiBarcodeData(String data){

        BarcodeLabelResult result = BarcodeLabelReaderHelper.readBarcodeData(data);
        if(result == null)
            return null;

        WiFiBarcodeData barcodeData = new WiFiBarcodeData();
        barcodeData.setBarcode(result.getData());
        // Starts as failed, so each early return below hands back the raw barcode with success
        // false.
        barcodeData.setSuccess(false);

        String aType = result.getBarcodeType();
        if(aType == null || aType.isEmpty())
            return barcodeData;

        if(!aType.equals("W"))
            return barcodeData;

        List<String> values = result.getBarcodeDataList();
        if(values == null)
            return barcodeData;

        // Rejected when the reader's tag count and read size differ.
        if(result.getTagCount() != result.getTagReadSize())
            return barcodeData;

        try {

            // Fixed order: name, security number, encryption number, key. A list shorter than four
            // throws and is caught below, which leaves success false but keeps any fields already
            // set; unmatched numbers fall back to None.
            barcodeData.setNetworkName(values.get(0));
            barcodeData.setSecurityType(EWiFiSecurityType.fromValue(IntegerHelper.toInt(values.get(1))));
            barcodeData.setEncryptionType(EWiFiEncryptionType.fromValue(IntegerHelper.toInt(values.get(2))));
            barcodeData.setNetworkSecurityKey(values.get(3));

            barcodeData.setSuccess(true);
        }
        catch (Exception ex){
            // the barcode holds the network key, so it is not written to the log
            LogHelper.e(TAG, "ToServerBarcodeData() error!!", ex);
        }

        return barcodeData;
    }

    public static boolean isWiFiSettingBarcode(String data){

        BarcodeLabelResult result = BarcodeLabelReaderHelper.readBarcodeDataForCheckInput(data);
        if(result == null)
            return false;

        if(result.getBarcodeType().equals("W"))
            return true;

        return false;
    }
}
