/*
 * Turns WiFi barcode data into an ADC project and asks the ADC client to apply it.
 * createADCWiFiProject first clears old ADC settings and files, builds a Description, a
 * WirelessManager and a WiFiContent holding one network entry, and writes them as JSON into the
 * Settings folder. It then stores a finish ID in ADCClientInfo and broadcasts the set-all action
 * with it. Clearing comes before writing and writing before the broadcast, so the new files
 * replace any earlier project before the client is told to act.
 */
package sw.programme.adc.help;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import sw.programme.adc.ADCClientInfo;
import sw.programme.adc.declare.Description;
import sw.programme.adc.declare.WiFiConfiguration;
import sw.programme.adc.declare.WiFiConfigurationList;
import sw.programme.adc.declare.WiFiContent;
import sw.programme.adc.declare.WirelessManager;
import sw.programme.barcode.data.WiFiBarcodeData;
import sw.programme.barcode.type.EWiFiEncryptionType;
import sw.programme.barcode.type.EWiFiSecurityType;
import sw.programme.help.file.FileHelper;
import sw.programme.help.serialize.JSonHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;

public class WiFiSettingHelper {
    public final static String TAG = "WMDSAgent/WiFiSettingHelper";
    public final static String ADC_KEY = "[wifi]";

    @SuppressWarnings("unchecked")
    public static boolean createADCWiFiProject(Context activity, WiFiBarcodeData wifiData) {
        // A null wifiData returns false before anything is cleared, leaving existing settings in
        // place.
        if (wifiData == null) {
            return false;
        }

        AdcClientFileHelper.clearADCSettingAndFile();

        // The description enables only the wireless, WiFi and network groups; every other flag
        // keeps its false default.
        Description description = new Description();
        description.Wireless = true;
        description.WiFi = true;
        description.Network = true;
        description.WiFiType = 0;

        WirelessManager manager = new WirelessManager();
        manager.WiFi = true;
        LogHelper.d(TAG, "Set wirelessManager.WiFi=true");

        WiFiConfiguration wifiConfig = new WiFiConfiguration();

        wifiConfig.SSID = wifiData.getNetworkName();
        wifiConfig.Password = wifiData.getNetworkSecurityKey();
        LogHelper.d(TAG, "Set wifiConfig.SSID=" + wifiConfig.SSID);
        // Logs ****** for a non-empty password and an empty string otherwise, so the key itself is
        // not logged.
        LogHelper.d(TAG, "Set wifiConfig.Password=" + (wifiConfig.Password == null || wifiConfig.Password.isEmpty() ? "" : "******"));

        EWiFiSecurityType securityType = wifiData.getSecurityType();
        // WPA Personal maps to 1 and WPA2 Personal to 2; any other security type, including null,
        // maps to 0.
        if (securityType == EWiFiSecurityType.WPA_Personal) {
            wifiConfig.SecurityType = 1;
        } else if (securityType == EWiFiSecurityType.WPA2_Personal) {
            wifiConfig.SecurityType = 2;
        } else {
            wifiConfig.SecurityType = 0;
        }
        LogHelper.d(TAG, "Set wifiConfig.SecurityType=" + wifiConfig.SecurityType);

        EWiFiEncryptionType type = wifiData.getEncryptionType();
        if (type == EWiFiEncryptionType.WEP) {
            wifiConfig.ProxyType = 1;
        } else {
            wifiConfig.ProxyType = 0;
        }

        LogHelper.d(TAG, "Set wifiConfig.ProxyType=" + wifiConfig.ProxyType);
        WiFiConfigurationList wifiConfigList = new WiFiConfigurationList();
        wifiConfigList.add(wifiConfig);

        String adc_setting_path = AdcClientFileHelper.getADCSettingPath();
        // Created if missing, e.g. when no ADC folder exists yet; a failed mkdirs is only logged
        // and the JSON writes are still attempted.
        if (!FileHelper.exists(adc_setting_path)) {
            File file = FileHelper.newFile(adc_setting_path);
            if (file != null) {
                boolean result = file.mkdirs();
                Log.d(TAG, "Created " + file + "(" + result + ")");
            }
        }

        WiFiContent wifi = new WiFiContent();
        // The network list carries the WiFiConfiguration itself; it serializes to the same JSON fields.
        wifi.setNetworkList(new ArrayList(
                Arrays.asList(wifiConfig)));
        wifi.setAdvanced(new WiFiContent.AdvancedBean());

        JSonHelper.JSonSerializeToFile(description, adc_setting_path + "/Description.json");
        JSonHelper.JSonSerializeToFile(manager, adc_setting_path + "/WirelessManager.json");
        JSonHelper.JSonSerializeToFile(wifi, adc_setting_path + "/WiFi.json");

        // The finish ID is kept in a shared static field before the broadcast carries the same
        // value.
        ADCClientInfo.ADCClient_Action_Query = WMDSInfo.getAppFinishID(activity, ADC_KEY);

        AdcClientActionHelper.setAll(activity, ADCClientInfo.ADCClient_Action_Query);
        return true;
    }

}
