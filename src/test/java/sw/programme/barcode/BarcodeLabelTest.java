/*
 * Robolectric tests of how scanned labels become server and Wi-Fi settings. Each label is parsed
 * on its own by WMDSBarcodeParserHelper and the parts are gathered in a WMDSBarcodeDataArray.
 * ServerBarcodeHelper or WiFiBarcodeHelper then turns the gathered parts into one result, and
 * isSuccess tells whether it was taken. One test also uses the ConnectionBarcodeAdapterData
 * singleton, whose state outlives a single test.
 */
package sw.programme.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.programme.barcode.data.ServerBarcodeData;
import sw.programme.barcode.data.WiFiBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.barcode.help.ServerBarcodeHelper;
import sw.programme.barcode.help.WMDSBarcodeParserHelper;
import sw.programme.barcode.help.WiFiBarcodeHelper;
import sw.programme.barcode.type.EWiFiEncryptionType;
import sw.programme.barcode.type.EWiFiSecurityType;
import sw.programme.wmdsagent.ui.data.ConnectionBarcodeAdapterData;

/** The label rules the barcode screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeLabelTest {

    /**
     * Parses each label separately and keeps the results in scan order; a malformed label is added
     * as the parser's null, as the tests below show the parser returns.
     */
    private static WMDSBarcodeDataArray parts(String... labels) {
        WMDSBarcodeDataArray array = new WMDSBarcodeDataArray();
        for (String label : labels) array.add(WMDSBarcodeParserHelper.parserBarcodeDataForOnce(label));
        return array;
    }

    @Test
    public void partsJoinInIndexOrderWhateverTheOrderScanned() {
        ServerBarcodeData server = ServerBarcodeHelper.toServerBarcodeData(parts("##S214668^^", "##S20127.0.0.1#^^"));
        assertTrue(server.isSuccess());
        assertEquals("127.0.0.1", server.getIP());
        assertEquals(4668, server.getPort());
    }

    @Test
    public void aRepeatedPartDoesNotCompleteTheLabel() {
        // Both labels carry the same part index, so a part is still missing and no result is built
        // at all; a label of the wrong type, by contrast, gives a result that is not a success.
        assertNull(ServerBarcodeHelper.toServerBarcodeData(parts("##S20127.0.0.1#^^", "##S20127.0.0.2#^^")));
        ConnectionBarcodeAdapterData list = ConnectionBarcodeAdapterData.getInstance();
        // The adapter data is a shared instance, so it is emptied before use.
        list.clearAllBarcode();
        list.addBarcode(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##S20127.0.0.1#^^"));
        list.addBarcode(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##S20127.0.0.1#^^"));
        // The same part added twice counts once: one part of two.
        assertEquals("1/2", list.getBarcodeLabel());
        assertNull(list.getServerBarcodeData());
    }

    @Test
    public void aLabelOfAnotherTypeIsNotTaken() {
        assertFalse(ServerBarcodeHelper.toServerBarcodeData(parts("##W10MyWiFi#2#3#secret123^^")).isSuccess());
        assertFalse(WiFiBarcodeHelper.toWiFiBarcodeData(parts("##S10127.0.0.1#4668^^")).isSuccess());
        assertFalse(ServerBarcodeHelper.isServerBarcode(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##W10a#0#0#b^^")));
    }

    @Test
    public void malformedLabelsAreRefused() {
        // Refused in turn: no closing ^^, a lowercase type letter, a non-digit after the type
        // letter, and no content after the two digits. The last line parses but, lacking a port
        // field, does not make a server setting.
        assertNull(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##S10127.0.0.1#4668"));
        assertNull(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##s10127.0.0.1#4668^^"));
        assertNull(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##S1-127.0.0.1#4668^^"));
        assertNull(WMDSBarcodeParserHelper.parserBarcodeDataForOnce("##S10^^"));
        assertFalse(ServerBarcodeHelper.toServerBarcodeData(parts("##S10127.0.0.1^^")).isSuccess());
    }

    @Test
    public void wiFiLabelFieldsMapToTheirCodes() {
        // The semicolon in the network name is expected to be dropped, and the codes 2 and 1 to
        // map to WPA2_Personal and WEP.
        WiFiBarcodeData wifi = WiFiBarcodeHelper.toWiFiBarcodeData(parts("##W10My;WiFi#2#1#secret123^^"));
        assertTrue(wifi.isSuccess());
        assertEquals("MyWiFi", wifi.getNetworkName());
        assertEquals(EWiFiSecurityType.WPA2_Personal, wifi.getSecurityType());
        assertEquals(EWiFiEncryptionType.WEP, wifi.getEncryptionType());
        assertEquals("secret123", wifi.getNetworkSecurityKey());

        // Codes that map to nothing, 7 and x, fall back to None without failing the label, and an
        // empty key still counts as the fourth field.
        WiFiBarcodeData unknown = WiFiBarcodeHelper.toWiFiBarcodeData(parts("##W10Open#7#x#^^"));
        assertTrue(unknown.isSuccess());
        assertEquals(EWiFiSecurityType.None, unknown.getSecurityType());
        assertEquals(EWiFiEncryptionType.None, unknown.getEncryptionType());
    }

    @Test
    public void aWiFiLabelWithFewerThanFourFieldsIsNotTaken() {
        // The key field is missing entirely, which, unlike an empty key, is not accepted.
        assertFalse(WiFiBarcodeHelper.toWiFiBarcodeData(parts("##W10MyWiFi#2#3^^")).isSuccess());
    }
}
