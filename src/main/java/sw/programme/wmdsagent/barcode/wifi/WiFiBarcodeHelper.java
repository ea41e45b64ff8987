/*
 * Turns text from the barcode reader into Wi-Fi connection settings. toWiFiBarcodeData parses the
 * label through BarcodeLabelReaderHelper and, for a fully read label of type "W", fills a
 * WiFiBarcodeData with network name, security type, encryption type and key. isWiFiSettingBarcode
 * only checks the type, using the separate input-check read. Both methods are static and keep no
 * state.
 */
package sw.programme.wmdsagent.barcode.wifi;

import java.util.List;

import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.barcode.BarcodeLabelReaderHelper;
import sw.programme.wmdsagent.barcode.BarcodeLabelResult;
import sw.programme.wmdsagent.barcode.type.EWiFiEncryptionType;
import sw.programme.wmdsagent.barcode.type.EWiFiSecurityType;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 Barcode Reader 의 Lable 정보로, Wi-Fi 접속 정보를 제공하는 Barcode Helper
 */
public class WiFiBarcodeHelper {
    private static final String TAG = "WMDSAgent/WiFiBarcodeHelper";

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Function
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static WiFiBarcodeData toWiFiBarcodeData(String data) {
        // A null parse result means the text could not be read as a label at all, so null is
        // returned rather than an object with Success false.
        BarcodeLabelResult barcodeResults = BarcodeLabelReaderHelper.readBarcodeData(data);
        if (barcodeResults == null) {
            return null;
        }

        WiFiBarcodeData wifiBarcodeData = new WiFiBarcodeData();
        wifiBarcodeData.setBarcode(barcodeResults.getData());
        wifiBarcodeData.setSuccess(false);

        String barcodeType = barcodeResults.getBarcodeType();

        if ((barcodeType == null) || barcodeType.isEmpty()) {
            return wifiBarcodeData;
        }

        if (barcodeType.equals("W")) {
            List<String> barcodeDataList = barcodeResults.getBarcodeDataList();
            if (barcodeDataList == null) {
                return wifiBarcodeData;
            }

            // Fields are taken only when every tag of the label was read; a partial read returns
            // the object with Success still false.
            if (barcodeResults.getTagCount() == barcodeResults.getTagReadSize()) {
                // Expects four entries in order: name, security code, encryption code, key. Fewer
                // entries make List.get throw, which is logged; Success is set last, so earlier
                // fields may be filled while Success stays false.
                try {
                    wifiBarcodeData.setNetworkName(barcodeDataList.get(0));
                    wifiBarcodeData.setSecurityType(EWiFiSecurityType.fromValue(IntegerHelper.toInt(barcodeDataList.get(1))));
                    wifiBarcodeData.setEncryptionType(EWiFiEncryptionType.fromValue(IntegerHelper.toInt(barcodeDataList.get(2))));
                    wifiBarcodeData.setNetworkSecurityKey(barcodeDataList.get(3));
                    wifiBarcodeData.setSuccess(true);
                }
                catch (Exception e) {
                    LogHelper.e(TAG, "ToServerBarcodeData(data=" + data + ") error!!", e);
                }
            }
        }

        return wifiBarcodeData;
    }

    public static boolean isWiFiSettingBarcode(String data) {
        BarcodeLabelResult barcodeLabelResults = BarcodeLabelReaderHelper.readBarcodeDataForCheckInput(data);
        if (barcodeLabelResults == null) {
            return false;
        }

        if ("W".equals(barcodeLabelResults.getBarcodeType())) {
            return true;
        }

        return false;
    }
}
