/*
 * Holds a snapshot of Wi-Fi state filled through setters. It normalises the BSSID and SSID as they
 * are stored and joins them with the network type name into one display label.
 */
package sw.programme.device.help;

/**
 * WiFi 信息 类 的扩展
 *
 */
public class WiFiInfoEx {
    private boolean mIsWifiEnabled = false;//WiFi 是否开启
    private int mRssi = 0;//信号强度
    private String mIP = null;//唯一性 注意IPv6 地址
    private String mBSSID = null;//路由器物理地址(MAC ADD)
    private String mSSID = null;//路由器名字
    private String mTypeName = null;//网络类型名称
    private int mType = 0;//网络类型
    private boolean mIsError;//错误标记

    public String getBSSID() {
        return mBSSID;
    }

    public void setBSSID(String bssid) {
        if (bssid == null) bssid = "";
        // Colons are removed and letters upper-cased, e.g. "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF", and null is stored as "".
        mBSSID = bssid.replace(":", "").toUpperCase();
    }

    public String getIP() {
        return mIP;
    }

    public void setIP(String ip) {
        mIP = ip;
    }

    public boolean isError() {
        return mIsError;
    }

    public void setError(boolean isError) {
        mIsError = isError;
    }

    public int getRssi() {

        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getDisplaySSID() {
        String ssid = "";
        if (mSSID != null && !mSSID.isEmpty()) {
            ssid = mSSID;
        }
        if (mTypeName != null && !mTypeName.isEmpty()) {
            ssid += "(" + mTypeName + ")";
        }
        // A BSSID equal to this fixed value is left out of the label, as is an empty one.
        if (mBSSID != null && !mBSSID.isEmpty() && !mBSSID.equals("020000000000")) {
            // E.g. SSID "Office", type name "WIFI" and BSSID "AABBCCDDEEFF" give
            // "Office(WIFI)/AABBCCDDEEFF"; with no SSID the label starts at the bracket.
            ssid += "/" + mBSSID;
        }
        return ssid;
    }

    public void setSSID(String ssid) {
        if (ssid != null && !ssid.isEmpty()) {
            // Every double quote is removed, so a quoted SSID such as "\"Office\"" is stored as
            // Office, while null and "" are stored unchanged.
            ssid = ssid.replace("\"", "");// 去除双引号
        }
        mSSID = ssid;
    }

    public boolean isWifiEnabled() {
        return mIsWifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        mIsWifiEnabled = wifiEnabled;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

}
