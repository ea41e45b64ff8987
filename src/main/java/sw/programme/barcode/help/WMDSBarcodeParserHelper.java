/*
 * Parses one scanned label string into a WMDSBarcodeData. A label has a '##' start mark, then
 * type, count and index characters, then the payload, and ends with a '^^' mark. isWMDSBarcodeData
 * first checks the marks and header characters through BarcodeLabelInfo. parserBarcodeDataForOnce
 * then cuts the text at the last '^^' and reads the fields.
 */
package sw.programme.barcode.help;

import java.util.ArrayList;

import sw.programme.barcode.data.WMDSBarcodeData;
import sw.programme.barcode.info.BarcodeLabelInfo;
import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 * WMDS Barcode Parser Helper Class
 */
public class WMDSBarcodeParserHelper {
	private static final String TAG = "WMDSAgent/WMDSBarcodeParserHelper";
	
	/**
	 * Every failure path returns null. For example, "##W21abc^^" gives the type from "W", the
	 * count from "2", the index from "1" and the payload "abc". The stored raw text is the trimmed
	 * input, including both marks.
	 */
	public static WMDSBarcodeData parserBarcodeDataForOnce(String inData){
		if(!isWMDSBarcodeData(inData)){
			LogHelper.d(TAG, "No inData is on parserBarcodeDataForOnce(inData="+inData+")");
			return null;
		}
		inData = inData.trim();
		// The last '^^' is used, so a payload that itself contains '^^' is kept up to the final
		// mark.
		int indexETX = inData.lastIndexOf("^^");
		if(indexETX<0){		
			LogHelper.d(TAG, "No indexETX is on parserBarcodeDataForOnce(inData="+inData+")");
			return null;
		}
		String newInData = StringHelper.getSubString(inData, 0, indexETX);
		if(newInData==null || newInData.isEmpty()){
			LogHelper.d(TAG, "No newInData is on parserBarcodeDataForOnce(inData="+inData+")");
			return null;
		}
		
		WMDSBarcodeData retBarcodeData = new WMDSBarcodeData();
		// The raw text later serves as the piece's identity in equals and exist.
		retBarcodeData.setInputData(inData);
		// Searched again in the cut text, because the validity check looked at the whole string
		// and a '##' found only after the end mark must fail here.
		int indexSOH = newInData.indexOf("##");
		if(indexSOH<0){		
			LogHelper.d(TAG, "No indexSOH is on parserBarcodeData(inData="+inData+")");
			return null;
		}
		
		try{
			String type = StringHelper.getSubString(newInData, indexSOH+2, 1);
			int count = BarcodeLabelInfo.getIndexInt(StringHelper.getSubString(newInData, indexSOH+3, 1));
			// A negative result from getIndexInt rejects the label.
			if(count<0){		
				LogHelper.d(TAG, "No count is on parserBarcodeData(inData="+inData+")");
				return null;
			}
			int index = BarcodeLabelInfo.getIndexInt(StringHelper.getSubString(newInData, indexSOH+4, 1));
			if(index<0){		
				LogHelper.d(TAG, "No index is on parserBarcodeData(inData="+inData+")");
				return null;
			}
			// The payload starts five characters after the start of '##', right after the three
			// header characters.
			String barcode = newInData.substring(indexSOH+5);
			if(barcode.isEmpty()){
				LogHelper.d(TAG, "No data is on parserBarcodeData(inData="+inData+")");
				return null;
			}
			
			retBarcodeData.setBarcodeType(type);
			retBarcodeData.setBarcodeCount(count);
			retBarcodeData.setBarcodeIndex(index);
			retBarcodeData.setBarcode(barcode);
			return retBarcodeData;
			
		}catch(Exception ex){
			LogHelper.w(TAG, "Get exception on ReadBarcodeData(data="+inData+") error!! return null",ex);
			retBarcodeData = null;
		}
		return retBarcodeData;
	}

	/**
	 * Both marks must appear somewhere, in any order, and the three characters after '##' must
	 * pass BarcodeLabelInfo's type, count and index checks.
	 */
	private static boolean isWMDSBarcodeData(String inData){
		if(inData==null || inData.isEmpty()) return false;
		
		int indexSOH = inData.indexOf("##");
		if(indexSOH<0){		
			return false;
		}
		int indexETX = inData.indexOf("^^");
		if(indexETX<0){		
			return false;
		}
		if(!BarcodeLabelInfo.isTypeValue(StringHelper.getSubString(inData, indexSOH+2, 1))) return false;
		if(!BarcodeLabelInfo.isCountValue(StringHelper.getSubString(inData, indexSOH+3, 1))) return false;
		if(!BarcodeLabelInfo.isIndexValue(StringHelper.getSubString(inData, indexSOH+4, 1))) return false;
		return true;
	}
	
	
	/**
	 * Splits on '^^' and drops parts that are empty or made only of '0' characters. It returns
	 * null for empty input or a failed split, and an empty array when no part remains.
	 */
	private static String[] toSplitStringList(String inData){
		if(inData==null || inData.isEmpty()){
			return null;
		}
		String[] splitList = null;
		try{
			splitList = StringHelper.splitString(inData, "^^");
		}catch(Exception ex){
			LogHelper.d(TAG, inData+".split(^^) error!! return null", ex);
			splitList = null;
			return splitList;
		}
		
		if(splitList==null){
			return null;
		}
		
		ArrayList<String> newStringArrayList = new ArrayList<String>();
		for(String newString:splitList){
			if(newString==null || newString.isEmpty()) continue;
			if(isEmpty(newString)) continue;
			newStringArrayList.add(newString);
		}
		
		int count = newStringArrayList.size();
		if(count==0){
			return new String[0];
		}
		
		String[] retList = new String[count];
		int nIndex = 0;
		for(String newString:newStringArrayList){
			retList[nIndex] = newString;
			nIndex++;
		}
		return retList;
	}
	
	/**
	 * A string made only of '0' characters counts as empty: "000" becomes "" once the zeros are
	 * removed.
	 */
	private static boolean isEmpty(String newString){
		String appendFilter = "0";
		String newTempString = newString.replace(appendFilter, "");
		if(newTempString.isEmpty()){
			return true;
		}
		return false;
	}
}
