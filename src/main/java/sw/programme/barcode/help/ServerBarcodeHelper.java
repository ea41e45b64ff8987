/*
 * Turns a complete set of label pieces of type "S" into a server address. The set must pass isOK,
 * and the joined text is stored even when parsing stops early. Of the '#'-separated fields, the
 * first is taken as the IP and the second as the port.
 */
package sw.programme.barcode.help;

import java.util.List;

import sw.programme.barcode.data.ServerBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.data.WMDSBarcodeDataArray;
import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * Server Barcode Helper Class
 */
public class ServerBarcodeHelper {
	private static final String TAG = "WMDSAgent/ServerBarcodeHelper";
	
	/**
	 * Get Parsing Data
	 * @param sender
	 * @return
	 */
	public static ServerBarcodeData toServerBarcodeData(WMDSBarcodeDataArray sender){
		if(sender==null) return null;
		if(!sender.isOK()) return null;
		ServerBarcodeData retData = new ServerBarcodeData();
		retData.setBarcode(sender.getTotalBarcodeData());
		retData.setSuccess(false);
		
		String barcodeType = sender.getBarcodeType();
		if(barcodeType==null || barcodeType.isEmpty()){
			return retData;
		}
		
		if(!barcodeType.equals("S")){
			return retData;
		}
		// A list with a single field passes this check but fails on get(1). The catch logs it,
		// leaving Success false and the IP already set.
		List<String> values = sender.getBarcodeValueList();
		if(values==null || values.size()==0){
			return retData;
		}
		try{
			retData.setIP(values.get(0));
			
			retData.setPort(IntegerHelper.toInt(values.get(1)));
			retData.setSuccess(true);
			
		}catch(Exception ex){
			LogHelper.e(TAG, "toServerBarcodeData() error!!", ex);
		}
		return retData;
	}
	
	/**
	 * Is Server Barcode
	 * @param barcodeData
	 * @return
	 */
	public static boolean isServerBarcode(WMDSBarcodeData barcodeData){
		// Reads only this one piece's type letter, so it needs none of the other pieces.
		if(barcodeData==null) return false;
		if(barcodeData.getBarcodeType().equals("S")){
			return true;
		}
		return false;
	}
}
