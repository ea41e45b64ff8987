/*
 * Collects the pieces of one multi-label set and reassembles them. The first stored piece supplies
 * the set's type and expected count. isOK checks that each index from 0 to count-1 is present, and
 * getTotalBarcodeData joins the payloads in index order. getBarcodeValueList then splits the
 * joined text on '#' into the fields read by the server and Wi-Fi helpers.
 */
package sw.programme.barcode.data;

import java.util.ArrayList;

import sw.programme.wmdsagent.help.log.LogHelper;

public class WMDSBarcodeDataArray extends ArrayList<WMDSBarcodeData>  {
	private static final String TAG = "WMDSAgent/WMDSBarcodeDataArray";
	
	/**
	 * Uses WMDSBarcodeData.equals on raw scan text, so a rescan of the same label is found even
	 * when it is a different object.
	 */
	public boolean exist(WMDSBarcodeData inData){
		if(inData==null) return false;
		boolean retBool = false;
		for(WMDSBarcodeData data:this){
			if(data==null) continue;
			if(inData.equals(data)){
				retBool = true;
				break;
			}
		}
		return retBool;
	}
	
	/**
	 * The outer loop only counts non-null entries. For each count j, the inner loop appends the
	 * first non-empty payload whose index is j. For example, pieces stored as index 1 "B" then
	 * index 0 "A" give "AB". Indices at or above the number of non-null entries are never
	 * appended.
	 */
	public String getTotalBarcodeData(){
		StringBuilder sb = new StringBuilder();
		int j = 0;
		for(WMDSBarcodeData data:this){
			if(data==null) continue;
			for(WMDSBarcodeData inData:this){
				if(inData!=null && inData.getBarcodeIndex()==j){
					String barcode = inData.getBarcode();
					if(barcode!=null && !barcode.isEmpty()){
						sb.append(barcode);
						break;
					}
				}
			}
			j++;
		}
		// A Wi-Fi label holds the network key, so only the length is logged
		LogHelper.d(TAG, "getTotalBarcodeData.length = "+sb.length());
		return sb.toString();
	}
	
	/**
	 * Returns null when nothing was joined. Semicolons are dropped, '#' closes a field, and the
	 * text after the last '#' is always added. So "a#b;" gives ["a","b"], and text without '#'
	 * gives a single field.
	 */
	public ArrayList<String> getBarcodeValueList(){
		String TotalBarcodeData = getTotalBarcodeData();
		if(TotalBarcodeData==null || TotalBarcodeData.isEmpty()){
			LogHelper.d(TAG, "No TotalBarcodeData is in toBarcodeValueList()");
			return null;
		}
		
		ArrayList<String> _Values = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		char[] charDivisionArray = "#".toCharArray();
		char divisionChar = charDivisionArray[0];
		
		char[] charSemicolonArray = ";".toCharArray();
		char semicolonChar = charSemicolonArray[0];
		
		for(char inChar: TotalBarcodeData.toCharArray()){
			if(inChar==divisionChar){
				_Values.add(sb.toString());
				sb = new StringBuilder();
			}else if(inChar==semicolonChar){
				// ignore
			}else{
				sb.append(String.valueOf(inChar));
			}
			
		}
		_Values.add(sb.toString());
		return _Values;
	}
	
	public WMDSBarcodeData getFirstWMDSBarcodeData(){
		WMDSBarcodeData retData = null;
		try{
			if(this.size()>0){
				retData = this.get(0);
			}
		}catch (Exception ex) {
			LogHelper.w(TAG, "The ex is on getFirstBarcodeLabelResult() error!! return null", ex);
			retData = null;
		}
		return retData;
	}
	/**
	 * Type and count come only from the first stored piece; the other pieces are not compared
	 * against it.
	 */
	public String getBarcodeType(){
		WMDSBarcodeData firstInfo = getFirstWMDSBarcodeData();
		if(firstInfo==null) return null;
		return firstInfo.getBarcodeType();
	}
	public int getBarcodeCount(){
		WMDSBarcodeData firstInfo = getFirstWMDSBarcodeData();
		if(firstInfo==null) return 0;
		return firstInfo.getBarcodeCount();
	}
	/**
	 * Shows received against expected pieces, e.g. 2 of 3 gives "2/3".
	 */
	public String getBarcodeLabel(){
		WMDSBarcodeData firstData = getFirstWMDSBarcodeData();
		if(firstData==null) return "";
		return this.size()+"/"+this.getBarcodeCount();
	}
	public WMDSBarcodeData getWMDSBarcodeData(int index){
		if(index<0) return null;
		WMDSBarcodeData retData = null;
		boolean isOK = false;
		
		for(WMDSBarcodeData Data:this){
			if(Data==null) continue;
			if(Data.getBarcodeIndex()==index){
				isOK = true;
				retData = Data;
				break;
			}
		}
		if(isOK){
			return retData;
		}else{
			return null;
		}
	}
	
	/**
	 * True only when the expected count is positive, equals the list size, and a piece exists for
	 * each index 0..count-1. Because the size must equal the count, this also rules out duplicate
	 * indices, out-of-range indices and null entries.
	 */
	public boolean isOK(){
		int itemCount = this.getBarcodeCount();
		if(itemCount<=0) return false;
		
		if(itemCount!=this.size()) return false;
		boolean isOK = true;
		for(int i = 0;i<itemCount;i++){
			WMDSBarcodeData Data = this.getWMDSBarcodeData(i);
			if(Data==null){
				isOK = false;
				break;
			}
		}
		return isOK;
	}
	
	/**
	 * A null argument gives 0 without searching. Other arguments use ArrayList lookup, which
	 * compares by identity because WMDSBarcodeData only overloads equals.
	 */
	public int indexOf(WMDSBarcodeData inData){
		if(inData==null) return 0;
		return super.indexOf(inData);
	}
}
