/*
 * Reads Wi-Fi details from Android system services: the dotted IPv4 address, a combined WiFiInfoEx
 * snapshot and the wlan0 hardware address. getWiFiIpAddress and getWiFiInfoEx both get the
 * WifiManager from the application context and read its current WifiInfo, and both pass that
 * WifiInfo to getWiFiIPString for the address text. getWiFiInfoEx then asks ConnectivityManager,
 * whose active network can fill a missing SSID and replace the type name and flags. getMacAddress
 * works alone from NetworkInterface. The methods log failures and answer with empty strings, a
 * fallback MAC or default fields instead of throwing.
 */
package sw.programme.device.help;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import sw.programme.wmdsagent.help.log.LogHelper;

/** WiFiInfoHelper **/
public class WiFiInfoHelper {

    private static final String TAG = "WMDSAgent/WiFiInfoHelper";

    /**
     * Returned by getMacAddress when no interface is named wlan0 or enumeration throws; a wlan0
     * without a hardware address yields "" instead.
     */
    public static final String Wifi_Empty_Mac = "02:00:00:00:00:00";

    /** getWiFiIPAddress(context) **/
    public static String getWiFiIpAddress(Context context) {

        if (context == null) {
            Log.w(TAG, "getWiFiIpAddress(context=null) error!! no context.");
            return "";
        }

        // Any exception from the system services or the conversion is logged and turned into "",
        // so callers always get a non-null string.
        try {

            // getApplicationContext
            Context applicationContext = context.getApplicationContext();

            // WifiManager
            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
            // A null manager or null connection info means no address is known, answered with ""
            // as in the null-context case.
            if (wifiManager == null) {
                return "";
            }

            // WifiInfo
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }

            // GetWiFIIP
            String wiFiIP = getWiFiIPString(wifiInfo);
            Log.d(TAG, "getWiFiIpAddress():" + wiFiIP);

            // Return
            return wiFiIP;

        } catch (Exception ex) {

            Log.w(TAG, "getWiFiIpAddress() error!!", ex);
            return "";
        }
    }

    /** getWiFiInfoEx(context) **/
    public static WiFiInfoEx getWiFiInfoEx(Context context) {

        // Each value starts at an empty or zero default and is copied into the result unchanged if
        // neither lookup below sets it.
        String SSID            = "";
        String BSSID            = "";
        String WIFI_IP         = "";

        String TypeName        = "";

        int    rssi            = 0;

        boolean Wifi_Enabled   = false;
        // Starts true and is cleared only when the WifiManager block finishes without throwing or
        // when the active-network block finds a connected network; the final value goes to
        // setError.
        boolean bHasException = true;

        // Create WiFiInfoEx
        WiFiInfoEx info = new WiFiInfoEx();
        // The early null-context return relies on this, so the caller gets an object with Wi-Fi
        // marked disabled and every other field as WiFiInfoEx initialises it.
        info.setWifiEnabled(false);

        if (context == null) {
            Log.w(TAG, "getWiFiInfoEx(context=null) error!! no context.");
            return info;
        }

        /* getWifiManager */ {

            // Values assigned before an exception here, such as BSSID and rssi, are kept, and
            // bHasException stays true unless the second block clears it.
            try {

                // getApplicationContext
                Context applicationContext = context.getApplicationContext();

                // WifiManager
                WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                // A null manager skips both the reads and the clearing of bHasException.
                if (wifiManager != null ) {

                    // bWifi_Enabled
                    Wifi_Enabled = wifiManager.isWifiEnabled();

                    // getConnectionInfo
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // A null WifiInfo still counts as success: the flag is cleared while BSSID, IP
                    // and SSID stay empty.
                    if (wifiInfo != null) {

                        // BSSID
                        BSSID = wifiInfo.getBSSID();

                        // Rssi
                        rssi = wifiInfo.getRssi();

                        // GetWiFIIP
                        WIFI_IP = getWiFiIPString(wifiInfo);

                        // Set whenever a WifiInfo exists; the active-network block replaces it
                        // with the reported type name if it finds a connected network.
                        TypeName = "WIFI";

                        // getNetworkId
                        int networkId = wifiInfo.getNetworkId();

                        // For SSID
                        for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                            // SSID comes from the saved configuration whose networkId matches the
                            // current connection; the loop does not stop at a match, so a later
                            // matching entry would overwrite an earlier one.
                            if (config.networkId == networkId) {

                                // Strips every double quote, so a stored value of "\"Office\""
                                // becomes Office.
                                SSID = config.SSID.replace("\"", "");
                                LogHelper.d(TAG, "WifiInfo-SSID:" + SSID);
                            }
                        }
                    }

                    // Has No Exception.
                    bHasException = false;
                }

            } catch (Exception ex) {

                LogHelper.e(TAG, "getWifiManager() error!!", ex);
            }
        }

        /* getActiveNetworkInfo */ {

            // Uses the passed context directly, not the application context, and runs even when
            // the WifiManager block failed.
            try {

                ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null) {

                    // NetworkInfo
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    // Only a connected active network changes the result; a missing or
                    // disconnected one leaves the WifiManager values as they are.
                    if (networkInfo != null && networkInfo.isConnected()) {

                        // SSID
                        if (SSID.isEmpty()) {

                            // Used only when the configured-network lookup found no SSID; the
                            // extra info is stored as returned, without the quote stripping
                            // applied above.
                            SSID = networkInfo.getExtraInfo();

                            LogHelper.d(TAG, "networkInfo: " + networkInfo.toString());
                            LogHelper.d(TAG, "NetworkInfo-SSID: " + SSID);
                        }

                        // A connected active network counts as enabled and error-free
                        Wifi_Enabled = true;
                        bHasException = false;

                        // Overrides the earlier "WIFI" with whatever type the active network
                        // reports, which need not be Wi-Fi.
                        TypeName = networkInfo.getTypeName();
                    }
                }

            } catch (Exception ex) {

                LogHelper.e(TAG, "getActiveNetworkInfo() error!!", ex);
            }
        }

        // All fields are set here at the end, so both lookup blocks only write locals and the
        // later block can overwrite the earlier one.
        info.setSSID(SSID);
        info.setBSSID(BSSID);
        info.setIP(WIFI_IP);
        info.setRssi(rssi);
        info.setWifiEnabled(Wifi_Enabled);
        info.setError(bHasException);
        info.setTypeName(TypeName);

        // Return
        return info;
    }

    /** getWiFiIP(wifiInfo) **/
    public static String getWiFiIPString(WifiInfo wifiInfo) {

        // Check parameter
        if (wifiInfo == null) {
            Log.w(TAG, "getWiFiIP() error!! no wifiInfo");
            return "";
        }

        // WiFiIP
        int WiFIP = wifiInfo.getIpAddress();

        // strWiFIP
        String strWiFIP = "";

        try {

            // WiFiIP String
            strWiFIP += ((WiFIP) & 0xFF) + ".";
            strWiFIP += ((WiFIP >> 8) & 0xFF) + ".";
            strWiFIP += ((WiFIP >> 16) & 0xFF) + ".";
            // Masking after the shift also removes sign extension, so a negative int still yields
            // octets from 0 to 255.
            strWiFIP += ((WiFIP >> 24) & 0xFF);

            // Return Success.
            return strWiFIP;
        }
        catch (Exception ex) {
            LogHelper.w(TAG, "getWiFiIP(wifiInfo=" + wifiInfo + ") error!! return empty", ex);
        }

        // return
        return "";
    }

    /** getMac() **/
    public static String getMacAddress() {

        // Interfaces are scanned in enumeration order and only the first whose name equals wlan0,
        // ignoring case, is used; the method returns from inside the loop.
        try {

            // NetworkInterface
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            // for
            for (NetworkInterface networkInterface : networkInterfaceList) {

                Log.d(TAG, "NetworkInterface:" + networkInterface);

                if (! networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                // HardwareAddress
                byte[] HardwareAddress = networkInterface.getHardwareAddress();
                // A wlan0 with no hardware address answers "" rather than the Wifi_Empty_Mac
                // fallback.
                if (HardwareAddress == null) {
                    return "";
                }

                // Mac String Builder
                StringBuilder macStrBuilder = new StringBuilder();

                for (byte mac : HardwareAddress) {
                    // %02X prints each byte as two upper-case hex digits, negative bytes included,
                    // so bytes 0x00, 0x1A and (byte) 0xFF build "00:1A:FF:" before the trim.
                    macStrBuilder.append(String.format("%02X:", mac));
                }

                // Removes the trailing colon; an empty address array skips this and returns "".
                if (macStrBuilder.length() > 0) {
                    macStrBuilder.deleteCharAt(macStrBuilder.length() - 1);
                }

                // Return
                return macStrBuilder.toString();
            }

        } catch (Exception ex) {

            // Both an exception and a list without wlan0 end at the fallback return below.
            LogHelper.e(TAG, "getMacAddress() error!! return 02:00:00:00:00:00", ex);
        }

        // return
        return Wifi_Empty_Mac;
    }
}
