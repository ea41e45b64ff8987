/*
 * Holds a Wi-Fi setup label set after parsing: the joined barcode text plus the network name,
 * security type, encryption type and key. WiFiBarcodeHelper stores the joined text first and sets
 * Success only after all four fields were read. When Success is false, some of these fields may
 * still be null.
 */
package sw.programme.barcode.data;

import sw.programme.barcode.type.EWiFiEncryptionType;
import sw.programme.barcode.type.EWiFiSecurityType;

/**
 * Wi-Fi Barcode Data Class
 */
public class WiFiBarcodeData {
	private String Barcode;
	
	private EWiFiEncryptionType EncryptionType;
	private String NetworkName;
	/**
	 * Contains the network key exactly as read from the label fields.
	 */
	private String NetworkSecurityKey;
	private EWiFiSecurityType SecurityType;
	
	private boolean Success;
	
	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String Barcode) {
		this.Barcode = Barcode;
	}
	public EWiFiEncryptionType getEncryptionType() {
		return EncryptionType;
	}
	public void setEncryptionType(EWiFiEncryptionType EncryptionType) {
		this.EncryptionType = EncryptionType;
	}
	public String getNetworkName() {
		return NetworkName;
	}
	public void setNetworkName(String NetworkName) {
		this.NetworkName = NetworkName;
	}
	public String getNetworkSecurityKey() {
		return NetworkSecurityKey;
	}
	public void setNetworkSecurityKey(String NetworkSecurityKey) {
		this.NetworkSecurityKey = NetworkSecurityKey;
	}
	public EWiFiSecurityType getSecurityType() {
		return SecurityType;
	}
	public void setSecurityType(EWiFiSecurityType SecurityType) {
		this.SecurityType = SecurityType;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean Success) {
		this.Success = Success;
	}
}
