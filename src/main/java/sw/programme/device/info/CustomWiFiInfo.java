/*
 * Holds one Wi-Fi snapshot filled by WiFiHelper, with an error flag that tells callers whether the
 * other fields could be read. The setters are plain except setBSSID, which normalises its value.
 * getSSID combines the SSID and BSSID into one string.
 */
package sw.programme.device.info;

import sw.programme.help.StringHelper;

public class CustomWiFiInfo {
    private String mBSSID = null;
    private String mIP = null;
    private boolean mIsError;
    private int mRssi = 0;
    private String mSSID = null;
    private boolean mWifiEnabled = false;

    public String getBSSID() {
        return this.mBSSID;
    }

    /**
     * Removes colons and uppercases, so "aa:bb:cc:dd:ee:ff" is stored as "AABBCCDDEEFF"; null or
     * empty values are stored as given.
     */
    public void setBSSID(String bssid) {
        if (!StringHelper.isNullOrEmpty(bssid)) {
            bssid = bssid.replace(":", "").toUpperCase();
        }
        this.mBSSID = bssid;
    }

    public String getIP() {
        return this.mIP;
    }

    public void setIP(String mIP) {
        this.mIP = mIP;
    }

    public boolean isError() {
        return this.mIsError;
    }

    public void setError(boolean mIsError) {
        this.mIsError = mIsError;
    }

    public int getRssi() {
        return this.mRssi;
    }

    public void setRssi(int mRssi) {
        this.mRssi = mRssi;
    }

    /**
     * Returns "SSID/BSSID" when a BSSID is present, such as "Home/AABBCCDDEEFF", or
     * "/AABBCCDDEEFF" when there is no SSID. Without a BSSID it returns the SSID alone, or "" when
     * both are empty.
     */
    public String getSSID() {
        String sSID = "";
        if (!StringHelper.isNullOrEmpty(this.mSSID)) {
            sSID = this.mSSID;
        }
        return !StringHelper.isNullOrEmpty(this.mBSSID) ? sSID + "/" + this.mBSSID : sSID;
    }

    public void setSSID(String mSSID) {
        this.mSSID = mSSID;
    }

    public boolean isWifiEnabled() {
        return this.mWifiEnabled;
    }

    public void setWifiEnabled(boolean mWifiEnabled) {
        this.mWifiEnabled = mWifiEnabled;
    }
}
