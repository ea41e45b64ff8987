/*
 * Turns a complete set of label pieces of type "W" into Wi-Fi settings. Once isOK passes, the
 * joined text is stored. The '#'-separated fields are then read in order as network name, security
 * type number, encryption type number and key. A missing or unreadable field is caught and logged,
 * leaving Success false.
 */
package sw.programme.barcode.help;

import java.util.List;

import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.barcode.data.WiFiBarcodeData;
import sw.programme.barcode.type.EWiFiEncryptionType;
import sw.programme.barcode.type.EWiFiSecurityType;
import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * Wi-Fi Barcode Helper Class
 */
public class WiFiBarcodeHelper {
	private static final String TAG = "WMDSAgent/WiFiBarcodeHelper";
	
	/**
	 * Get Parsing Data
	 * @param sender
	 * @return
	 */
	public static WiFiBarcodeData toWiFiBarcodeData(WMDSBarcodeDataArray sender){
		if(sender==null) return null;
		if(!sender.isOK()) return null;
		WiFiBarcodeData retData = new WiFiBarcodeData();
		retData.setBarcode(sender.getTotalBarcodeData());
		retData.setSuccess(false);
		
		String barcodeType = sender.getBarcodeType();
		if(barcodeType==null || barcodeType.isEmpty()){
			return retData;
		}
		
		if(!barcodeType.equals("W")){
			return retData;
		}
		List<String> values = sender.getBarcodeValueList();
		// A non-null list always holds at least one field. Fewer than four fields throw in the get
		// calls below, and the catch handles them.
		if(values==null) return retData;
		try{
			retData.setNetworkName(values.get(0));
			
			// Fields 1 and 2 are converted to integers and then to enum values through each enum's
			// fromValue.
			retData.setSecurityType(EWiFiSecurityType.fromValue(IntegerHelper.toInt(values.get(1))));
			
			retData.setEncryptionType(EWiFiEncryptionType.fromValue(IntegerHelper.toInt(values.get(2))));
			
			retData.setNetworkSecurityKey(values.get(3));
			retData.setSuccess(true);
	
		}catch(Exception ex){
			LogHelper.e(TAG, "toWiFiBarcodeData() error!!", ex);
		}
		return retData;
	}
	
	/**
	 * Is Wi-Fi Setting Barcode
	 * @param barcodeData
	 * @return
	 */
	public static boolean isWiFiSettingBarcode(WMDSBarcodeData barcodeData){
		if(barcodeData==null) return false;
		// Like isServerBarcode, this reads only the one piece's type letter.
		if(barcodeData.getBarcodeType().equals("W")){
			return true;
		}
		return false;
	}
}
