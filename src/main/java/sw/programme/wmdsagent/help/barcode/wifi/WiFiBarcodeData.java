package sw.programme.wmdsagent.help.barcode.wifi;

import sw.programme.wmdsagent.help.barcode.type.EWiFiEncryptionType;
import sw.programme.wmdsagent.help.barcode.type.EWiFiSecurityType;

/**
 * Holds one parsed Wi-Fi setup barcode. The network fields stay null unless parsing reached them,
 * so check isSuccess() before using them.
 */
public class WiFiBarcodeData {

    private String Barcode;

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    /**
     * WiFiBarcodeHelper sets this true only after network name, security type, encryption type and
     * key were all filled.
     */
    private boolean Success;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }


    private EWiFiEncryptionType EncryptionType;

    private String NetworkName;

    /**
     * Holds the network key as read from the barcode.
     */
    private String NetworkSecurityKey;

    private EWiFiSecurityType SecurityType;

    /**
     * @return the encryptionType
     */
    public EWiFiEncryptionType getEncryptionType() {
        return EncryptionType;
    }

    /**
     * @param encryptionType the encryptionType to set
     */
    public void setEncryptionType(EWiFiEncryptionType encryptionType) {
        EncryptionType = encryptionType;
    }

    /**
     * @return the networkName
     */
    public String getNetworkName() {
        return NetworkName;
    }

    /**
     * @param networkName the networkName to set
     */
    public void setNetworkName(String networkName) {
        NetworkName = networkName;
    }

    /**
     * @return the networkSecurityKey
     */
    public String getNetworkSecurityKey() {
        return NetworkSecurityKey;
    }

    /**
     * @param networkSecurityKey the networkSecurityKey to set
     */
    public void setNetworkSecurityKey(String networkSecurityKey) {
        NetworkSecurityKey = networkSecurityKey;
    }

    /**
     * @return the securityType
     */
    public EWiFiSecurityType getSecurityType() {
        return SecurityType;
    }

    /**
     * @param securityType the securityType to set
     */
    public void setSecurityType(EWiFiSecurityType securityType) {
        SecurityType = securityType;
    }

}
