package sw.programme.wmdsagent.barcode.wifi;

import sw.programme.wmdsagent.barcode.type.EWiFiEncryptionType;
import sw.programme.wmdsagent.barcode.type.EWiFiSecurityType;

/**
 Wi-Fi 접속 정보 Barcode Data Definition
 */
public class WiFiBarcodeData {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //	Fields

    private String			Barcode;
    /**
     * Null unless parsing reached the encryption field. fromValue itself never returns null.
     */
    private EWiFiEncryptionType	EncryptionType;
    /**
     * Set first, so it can be present even when the rest of the label failed to parse.
     */
    private String			NetworkName;
    /**
     * Kept exactly as read from the barcode, as plain text.
     */
    private String			NetworkSecurityKey;
    private EWiFiSecurityType	SecurityType;

    /**
     * False until all four fields were read. After a failure, fields set before the error may
     * still hold values, so check this before using any of them.
     */
    private boolean			Success;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //	Property

    /**
     Barcode 값

     @return String - Barcode 값
     */
    public String getBarcode() {
        return Barcode;
    }

    /**
     Barcode 값

     @param barcode - Barcode 값
     */
    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    /**
     Encryption Type 값

     @return EWiFiEncryptionType - Encryption Type 값
     */
    public EWiFiEncryptionType getEncryptionType() {
        return EncryptionType;
    }

    /**
     Encryption Type 값

     @param encryptionType - Encryption Type 값
     */
    public void setEncryptionType(EWiFiEncryptionType encryptionType) {
        EncryptionType = encryptionType;
    }

    /**
     Network Name 값

     @return String - Network Name 값
     */
    public String getNetworkName() {
        return NetworkName;
    }

    /**
     Network Name 값

     @param networkName - Network Name 값
     */
    public void setNetworkName(String networkName) {
        NetworkName = networkName;
    }

    /**
     Network 보안 Key 값

     @return String - Network 보안 Key 값
     */
    public String getNetworkSecurityKey() {
        return NetworkSecurityKey;
    }

    /**
     Network 보안 Key 값

     @param networkSecurityKey - Network 보안 Key 값
     */
    public void setNetworkSecurityKey(String networkSecurityKey) {
        NetworkSecurityKey = networkSecurityKey;
    }

    /**
     Security Type

     @return EWiFiSecurityType - Security Type
     */
    public EWiFiSecurityType getSecurityType() {
        return SecurityType;
    }

    /**
     Security Type

     @param securityType - Security Type
     */
    public void setSecurityType(EWiFiSecurityType securityType) {
        SecurityType = securityType;
    }

    /**
     현재 Barcode 데이터 처리 성공 유무

     @return boolean - 현재 Barcode 데이터 처리 성공 유무
     */
    public boolean isSuccess() {
        return Success;
    }

    /**
     현재 Barcode 데이터 처리 성공 유무

     @param success - 현재 Barcode 데이터 처리 성공 유무
     */
    public void setSuccess(boolean success) {
        Success = success;
    }
}
