/*
 * Holds one scanned label piece: its type letter, its zero-based position and the total count of
 * the multi-label set, the payload after the header, and the whole trimmed scan text. Pieces are
 * matched by that raw text, and a piece missing either text prints as empty.
 */
package sw.programme.barcode.data;

/**
 * WMDS Barcode Data Class
 */
public class WMDSBarcodeData {
	
	private String BarcodeType = null;
	private int BarcodeIndex = 0;
	private int BarcodeCount = 0;
	
	private String Barcode = null;
	
	private String InputData = null;

	public String getLabel(){
		// The stored index is zero-based, so index 0 gives the label "1".
		return String.valueOf(BarcodeIndex+1);
	}
	public String getBarcodeType() {
		return BarcodeType;
	}
	public void setBarcodeType(String BarcodeType) {
		this.BarcodeType = BarcodeType;
	}
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String Barcode) {
		this.Barcode = Barcode;
	}
	public String getInputData() {
		return InputData;
	}
	public void setInputData(String InputData) {
		this.InputData = InputData;
	}
	public int getBarcodeCount() {
		return BarcodeCount;
	}
	public void setBarcodeCount(int BarcodeCount) {
		this.BarcodeCount = BarcodeCount;
	}
	public int getBarcodeIndex() {
		return BarcodeIndex;
	}
	public void setBarcodeIndex(int BarcodeIndex) {
		this.BarcodeIndex = BarcodeIndex;
	}
	@Override
	public String toString() {
		if(isNullOrEmpty()){
			return "";
		}
		String retString = this.getLabel()+","+this.getBarcode();
		return retString;
	}
	
	/**
	 * Empty when either the raw scan text or the payload is null or empty; toString then returns
	 * "".
	 */
	public boolean isNullOrEmpty(){
		if(this.InputData==null || this.InputData.isEmpty()){
			return true;
		}
		if(this.Barcode==null || this.Barcode.isEmpty()){
			return true;
		}
		return false;
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so ArrayList methods that call
	 * equals(Object) still compare identity. A null raw text on the other side is read as "", but
	 * when this piece's own text is null it never matches.
	 */
	public boolean equals(WMDSBarcodeData other){
		if(other==null) return false;
		String otherInputData = other.getInputData();
		if(otherInputData==null) otherInputData="";
		String input = this.InputData;
		if(otherInputData.equals(input))
			return true;
		else
			return false;
	}
}
