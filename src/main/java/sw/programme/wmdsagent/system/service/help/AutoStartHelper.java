/*
 * Asks the user to turn on device auto start when the shared agent setting shows it is off.
 * showAutoStartMessage returns early when there is no context or when the setting is already true.
 * Otherwise it shows a yes/no dialog. Each of the two listeners writes true or false into the
 * WMDSAgentSetting singleton and then calls save on it.
 */
package sw.programme.wmdsagent.system.service.help;

import android.content.Context;
import android.content.DialogInterface;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;
import sw.programme.wmdsagent.ui.help.MsgDialogHelper;

public class AutoStartHelper {
	private final static String TAG = "WMDSAgent/AutoStartHelper";
	
	public static void showAutoStartMessage(final Context context){
		if(context==null){
			LogHelper.w(TAG, "No context, on showAutoStartMessage(context=null)");
			return;
		}
		
		boolean isAutoStart = WMDSAgentSetting.getInstance().isDeviceAutoStart();
		// When auto start is already on, there is nothing to ask, so no dialog is shown.
		if(isAutoStart){
			return;
		}
		
		MsgDialogHelper.showMessageYesNoDialog(context, context.getString(R.string.app_name),
				context.getString(R.string.auto_start_of_wmds_agent_is_disabled_do_you_want_to_enable_auto_start), 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WMDSAgentSetting.getInstance().setDeviceAutoStart(true);
						WMDSAgentSetting.getInstance().save();
					}
		}, 
		new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing no writes false and saves it, instead of leaving the setting untouched.
				WMDSAgentSetting.getInstance().setDeviceAutoStart(false);
				WMDSAgentSetting.getInstance().save();
			}
		});
	}

}
