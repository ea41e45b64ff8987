/*
 * Sends broadcasts that ask the ADC client app to run an action. Each public method except
 * setRemoteDesktop picks an action name from ADCClientInfo and passes it, with a caller-supplied
 * finish ID, to one private sender that targets the client's package. setRemoteDesktop instead
 * sends an untargeted broadcast with an int Enable extra.
 */
package sw.programme.adc.help;

import android.content.Context;
import android.content.Intent;

import sw.programme.adc.ADCClientInfo;
import sw.programme.wmdsagent.help.log.LogHelper;

public class AdcClientActionHelper {
    private final static String TAG = "WMDSAgent/AdcClientActionHelper";

    public static void setAll(Context context,String finishID)
    {
        // Only this call passes true, so only the set-all broadcast carries the Delay extra.
        sendBroadcastToADCClient(context, ADCClientInfo.ADCClient_Action_SettingAll_Name,finishID,true);
    }

    public static void setSystemSettings(Context context,String finishID)
    {
        sendBroadcastToADCClient(context, ADCClientInfo.ADCClient_Action_SystemSettings_Name,finishID,false);
    }

    public static void setReboot(Context context,String finishID)
    {
        sendBroadcastToADCClient(context, ADCClientInfo.ADCClient_Action_Reboot_Name, finishID,false);
    }

    public static void setRemoteDesktop(Context context,int enable)
    {
        // No package is set and no Finish_ID is attached, so any receiver registered for this
        // action gets it.
        Intent intent = new Intent(ADCClientInfo.RemoteDesktop_Action_Intent);
        intent.putExtra(ADCClientInfo.RemoteDesktop_Extra_Data_Enable, enable);

        context.sendBroadcast(intent);
    }

    public static void setMaxVolume(Context context,String finishID)
    {
        sendBroadcastToADCClient(context, ADCClientInfo.ADCClient_Action_SetMaxVolume_Name, finishID,false);
    }

    public static void getSystemInfo(Context context,String finishID) {
        sendBroadcastToADCClient(context, ADCClientInfo.ADCClient_Action_GetSystemInfo_Name, finishID,false);
    }

    /**
     * Checks context and action name first, logging a warning and sending nothing if either is
     * null or the name is empty; finishID is not checked and may be null.
     */
    private static void sendBroadcastToADCClient(Context context,String adc_intent_name, String finishID ,Boolean isSetSettingAll) {
        String trace = "sendBroadcastToADCClient(context=" + context + ",adc_intent_name=" + adc_intent_name + ",finishID=" + finishID + ")";
        if (context == null) {
            LogHelper.w(TAG, trace + "[activity is illegal value]");
            return;
        }

        if (adc_intent_name == null || adc_intent_name.isEmpty()) {
            LogHelper.w(TAG, trace + "[adc_intent_name is illegal value]");
            return;
        }
        LogHelper.d(TAG,trace);

        Intent ADCClient_Intent = new Intent(adc_intent_name);
        // setPackage restricts delivery to the ADC client package.
        ADCClient_Intent.setPackage(ADCClientInfo.ADCClient_PackageName);
        ADCClient_Intent.putExtra("Finish_ID",finishID);

        if(isSetSettingAll) {
            ADCClient_Intent.putExtra("Delay", 30000);
        }

        context.sendBroadcast(ADCClient_Intent);
    }


}
