/*
 * Asks for a connection by broadcasting an Intent that carries a connect command code, an IP and a
 * port. Input checks come first: a missing context, a null or empty IP, or a non-positive port
 * each log a debug line and return without broadcasting. Any exception is logged rather than
 * thrown, so callers get no sign of failure.
 */
package sw.programme.wmdsagent.ui.help;

import android.content.Context;
import android.content.Intent;

import sw.programme.help.StringHelper;
import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;
import sw.programme.wmdsagent.system.service.WMDSAgentConstant;
import sw.programme.wmdsagent.system.service.WMDSAgentService;

public class MainActivityHelper 
{
	private static final String TAG = "MainActivityHelper";
	
	public static void fireConnect(Context context, String ip, int port)
	{	
		try
		{
			if(context == null)
			{
				LogHelper.d(TAG, "No context is on fireConnect(context=" + 
						context + 
						",ip=" + ip +
						",port=" + port + 
						")");
				
				return;
			}
			
			if(StringHelper.isNullOrEmpty(ip))
			{
				LogHelper.d(TAG, "No IP is on fireConnect()!!");
				
				return;
			}
			
			// Zero and negative ports are both rejected; ports above 65535 pass this check.
			if(port <= 0)
			{
				LogHelper.d(TAG, "No Port is on fireConnect()!!");
				
				return;
			}
			
			Intent intent = new Intent();
			
			intent.setAction(WMDSInfo.MainACTION);
			// 501: connect request command code
			intent.putExtra(WMDSAgentService.KEY_COMMAND_CODE, WMDSAgentConstant.flag_command_connect_code);
			// These extra keys are literal strings, so a receiver must read them with exactly
			// these spellings.
			intent.putExtra("wmdsagent_ip", ip);
			intent.putExtra("wmdsagent_port", port);
			
			context.sendBroadcast(intent);
		}
		catch(Exception e)
		{
			LogHelper.e(TAG, "fireConnect(" + 
					     "context=" + context + 
					     ",ip=" + ip +
					     ",port=" + port + 
					     ")", 
					     e);
		}
	}
}
