/*
 * Starts a connection to a deployment server and warns the user when the device looks offline.
 * Connect checks its arguments, reads the connectivity state, and then calls fireConnect whatever
 * that state is. fireConnect saves the server address and broadcasts a connect command with the
 * same ip and port. Only after that, when the device was offline, is this builder shown as a
 * notice with a single OK button that logs.
 */
package sw.programme.wmdsagent.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import sw.programme.device.help.ConnectivityHelper;
import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.setting.WMDSServerSetting;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class ConnectionDialog extends AlertDialog.Builder {
    private static final String TAG = "WMDSAgent/ConnectionDialog";

    public ConnectionDialog(Activity activity) {
        super(activity);
        String html = activity.getString(R.string.you_re_offline_please_check_your_internet_connection_and_try_again);
        String stringOK = activity.getString(android.R.string.ok);
        setIcon(R.mipmap.ic_launcher);
        setTitle(R.string.app_name);
        setMessage(html);
        setPositiveButton(stringOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                onOK();
            }
        });
    }

    private void onOK(){
        LogHelper.d(TAG,"onOK()");
    }

    /**
     * Requires a non-null activity, a non-empty ip and a port above zero; for example an empty ip
     * or port 0 returns after a log line, with nothing saved, sent or shown.
     */
    public static void Connect(Activity activity, String ip, int port){
        if (activity == null){
            LogHelper.d(TAG,"No activity is on " + "fireConnect(context=null,ip=" + ip + ",port=" + port + ")");
            return;
        }
        if ((ip == null) || (ip.isEmpty())){
            LogHelper.d(TAG,"No IP is on " + "fireConnect()!!");
            return;
        }
        if (port <= 0){
            LogHelper.d(TAG,"No Port is on " + "fireConnect()!!");
            return;
        }
        try {
            boolean isConnected = ConnectivityHelper.isConnected(activity);
            fireConnect(activity,ip,port);
            // The offline notice comes after the broadcast, so a missing network does not stop the
            // address from being saved or the command from being sent.
            if (isConnected == false){
                new ConnectionDialog(activity).show();
            }
        } catch (Exception e) {
            LogHelper.e(TAG,"Connect(activity=" + activity + ",ip=" + ip + ",port=" + port + ") error!!",e);
        }
    }


    private static void fireConnect(Context context, String ip, int port){
        try {
            LogHelper.d(TAG,"Fire connecting to IP[" + ip + "] and Port[" + port + "]");
            // The address is saved before the broadcast, and the same ip and port also travel as
            // intent extras.
            WMDSServerSetting.getInstance().saveDeploymentServerInfo(ip,port);
            Intent intent = new Intent();
            intent.setAction(WMDSInfo.MainACTION);
            // The broadcast uses the WMDSInfo.MainACTION action and carries the connect code under
            // KEY_COMMAND_CODE; the receiver must match both the action and these extra keys.
            intent.putExtra(WMDSAgentService.KEY_COMMAND_CODE, WMDSAgentConstant.flag_command_connect_code);
            intent.putExtra("wmdsagent_ip", ip);
            intent.putExtra("wmdsagent_port", port);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogHelper.e(TAG,"fireConnect(context=" + context + ",ip=" + ip + ",port=" + port + ") error!!",e);
        }
    }
}
