/*
 * Collects Wi-Fi state from WifiManager and the network interfaces: signal level, a CustomWiFiInfo
 * snapshot, the wlan0 MAC, enabled state, and the Wi-Fi settings screen. getCustomWiFiInfo fills
 * the snapshot through the private ToCustomRSSI and ToCustomIP converters. Every public method
 * catches its own exceptions and falls back to 0, false, "", a fixed MAC string or an error flag,
 * so callers get a result and not an exception.
 */
package sw.programme.device.help;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

import sw.programme.device.info.CustomWiFiInfo;
import sw.programme.help.StringHelper;
import sw.programme.help.file.log.LogHelper;

public class WiFiHelper {
    private static final String TAG = "WiFiHelper";

    /**
     * Returns 0 for a null context or on any failure, including a null WifiManager, which surfaces
     * here as a NullPointerException inside the try.
     */
    public static int getWiFiInfoSignalLevel(Context context, int numLevels) {
        if (context == null) {
            Log.w(TAG, "No context is on getWiFiInfoSignalLevel(context=" + context + ",levelCount=" + numLevels + ")");
            return 0;
        }
        try {
            return WifiManager.calculateSignalLevel(
                    ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getRssi(),
                    numLevels);
        } catch (Exception e) {
            Log.e(TAG, "getWiFiInfoSignalLevel(context=" + context + ",levelCount=" + numLevels + ")", e);
            return 0;
        }
    }

    public static CustomWiFiInfo getCustomWiFiInfo(Context context) {
        CustomWiFiInfo customWiFiInfo = null;
        try {
            customWiFiInfo = new CustomWiFiInfo();
            // Set before the manager lookup so that an error result still reports Wi-Fi as
            // disabled.
            customWiFiInfo.setWifiEnabled(false);
            WifiManager wifiManager = SystemServiceHelper.getWifiManager(context);
            if (wifiManager == null) {
                customWiFiInfo.setError(true);
                return customWiFiInfo;
            }
            customWiFiInfo.setWifiEnabled(wifiManager.isWifiEnabled());
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            // Strips the double quotes WifiInfo puts around an SSID; a null or empty SSID is
            // stored unchanged.
            customWiFiInfo.setSSID(StringHelper.isNullOrEmpty(ssid) ? ssid : ssid.replace("\"", ""));
            customWiFiInfo.setBSSID(wifiInfo.getBSSID());
            customWiFiInfo.setRssi(ToCustomRSSI(wifiInfo.getRssi()));
            customWiFiInfo.setIP(ToCustomIP(wifiInfo.getIpAddress()));
            customWiFiInfo.setError(false);
            return customWiFiInfo;
        } catch (Exception ex) {
            Log.d(TAG, "getCustomWiFiInfo.ex=", ex);
            // This is null only if the constructor itself threw, so the method can return null in
            // that case.
            if (customWiFiInfo != null) {
                customWiFiInfo.setError(true);
            }
            return customWiFiInfo;
        }
    }

    private static String ToCustomIP(int ip) {
        try {
            String value = "" + (ip & 255);
            value = value + "." + ((ip >> 8) & 255);
            value = value + "." + ((ip >> 16) & 255);
            return value + "." + ((ip >> 24) & 255);
        } catch (Exception e) {
            Log.w(TAG, "ToCustomIP(ipValue=" + ip + ")", e);
            return null;
        }
    }

    /**
     * Returns the hex MAC of the first interface named wlan0, ignoring case; it returns "" if that
     * interface has no hardware address, and the fixed fallback string if there is no wlan0 or
     * lookup throws.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) {
                        // Formatter prints a negative Byte as its unsigned value, so each byte
                        // becomes exactly two uppercase hex digits followed by a colon.
                        buf.append(String.format("%02X:", Byte.valueOf(aMac)));
                    }
                    // Removes the trailing colon; an empty address array skips this and returns
                    // "".
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, "Cannot get MAC", ex);
        }
        return "02:00:00:00:00:00";
    }

    public static void openWiFiSetting(Context context) {
        try {
            if (context == null) {
                LogHelper.d(TAG, "No context is on openWiFiSetting(context=" + context + ")");
            } else {
                context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "openWiFiSetting(context=" + context + ")", e);
        }
    }

    /**
     * Returns false for a null context, no WifiManager, or an exception.
     */
    public static boolean getWiFiEnabled(Context context) {
        boolean bReturn = false;
        try {
            if (context == null) {
                LogHelper.d(TAG, "No context is on getWiFiEnabled(context=" + context + ")");
                return false;
            }
            WifiManager wifiManager = SystemServiceHelper.getWifiManager(context);
            if (wifiManager == null) {
                LogHelper.d(TAG, "No WifiManager is on getWiFiEnabled(context=" + context + ")");
                return false;
            }
            bReturn = wifiManager.isWifiEnabled();
            return bReturn;
        } catch (Exception e) {
            Log.w(TAG, "getWiFiEnabled(context=" + context + ")", e);
            return bReturn;
        }
    }

    public static void setWiFiEnabled(Context context, boolean bEnabled) {
        try {
            if (context == null) {
                LogHelper.d(TAG, "No context is on setWiFiEnabled(context=" + context + ",bEnabled=" + bEnabled + ")");
                return;
            }
            WifiManager wifiManager = SystemServiceHelper.getWifiManager(context);
            if (wifiManager == null) {
                LogHelper.d(TAG, "No WifiManager is on setWiFiEnabled(context=" + context + ",bEnabled=" + bEnabled + ")");
                return;
            }
            boolean bWiFi = wifiManager.isWifiEnabled();
            // setWifiEnabled is called only when the requested state differs from the current one;
            // when both are on or both are off, the method only logs.
            if (bEnabled && bWiFi) {
                LogHelper.d(TAG, "WifiManager was enabled on setWiFiEnabled(context=" + context + ",bEnabled=" + bEnabled + ")");
            } else if (bEnabled || bWiFi) {
                LogHelper.d(TAG, "Set WiFi to " + bEnabled);
                wifiManager.setWifiEnabled(bEnabled);
            } else {
                LogHelper.d(TAG, "WifiManager was disabled on setWiFiEnabled(context=" + context + ",bEnabled=" + bEnabled + ")");
            }
        } catch (Exception e) {
            LogHelper.d(TAG, "setWiFiEnabled(context=" + context + ",bEnabled=" + bEnabled + ")", e);
        }
    }

    /**
     * Maps a dBm reading to a 0 to 100 score with a different offset per band: -89 gives 12, -70
     * gives 41, -50 gives 77, and -30 gives 107, which is clamped to 100. A value of -99 or lower,
     * 0, or any positive value matches no band and yields 0.
     */
    private static int ToCustomRSSI(int rssi) {
        int i = 0;
        if (rssi <= -89 && rssi > -99) {
            i = rssi + 101;
        } else if (rssi <= -69 && rssi > -89) {
            i = rssi + 111;
        } else if (rssi <= -49 && rssi > -69) {
            i = rssi + 127;
        } else if (rssi < 0 && rssi > -49) {
            i = rssi + 137;
        }
        if (i > 100) {
            i = 100;
        }
        // i can only be negative when it was never set in a band, so this returns 0 for
        // out-of-range input.
        if (i < 0) {
            return 0;
        }
        return i;
    }
}
