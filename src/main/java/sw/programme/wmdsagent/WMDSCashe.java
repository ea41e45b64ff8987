/*
 * Holds agent-wide state in static fields: the connection status and the server being contacted,
 * the deploy and receive flags, device naming, and the download and deployment progress counters
 * with their checklist flags. It also keeps references to the main activity, the main service, a
 * second activity and the current TransProject. None of these fields or accessors is synchronized.
 * getMainContext prefers the activity over the service. DownloadStarted clears the progress state
 * before a new download begins.
 */
package sw.programme.wmdsagent;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.Date;

import sw.programme.help.file.log.LogHelper;
import sw.programme.wmdsagent.system.trans.data.TransProject;

public class WMDSCashe
{
	public static boolean Connected;
	public static String ConnectingServerIP;
	public static int ConnectingServerPort;
	public static boolean DeployingTask;
	public static boolean ReceivingTask;
	public static boolean Connecting;
	public static boolean StoppedConnection;
	public static boolean FireDisconnected;
	public static Date ConnectedDate;
	
	public static String DeviceDisplayName = "";
	public static String DeviceUID;
	

	public static boolean ADC_Worked;
	public static boolean ADC_UserForeGround = true;
	
	
	public static int DownloadProgressValue;
	public static int DownloadMaxValue;
	
	public static int DeploymentProgressValue;
	public static int DeploymentMaxValue;
	public static String DeploymentTaskName = "";
	public static String DeploymentFileName = "";
	public static boolean DeploymentFilePackingAndConversionChecked;
	public static boolean DeploymentInitializingDeviceSettingsTaskChecked;
	public static boolean DeploymenttFinishChecked;
	


	
	private final static String TAG = "WMDSCashe";				
	private static MainActivity _MainActivity = null;
	private static Service _MainService = null;
	private static Activity _SecondActivity = null;
	private static TransProject _CurrentlyTransProject = null;
	
	
	/**
	 * Returns true while either a deployment or a receive is in progress, and false only when both
	 * flags are false.
	 */
	public static boolean isDeployingTask()
	{
		if(DeployingTask)
			return true;
		else if(ReceivingTask)
			return true;
		else 
			return false;
	}
	
	
	/**
	 * Restarts the given activity by finishing it and then starting its own launch intent again. A
	 * null activity is only logged, and any exception is logged rather than thrown.
	 */
	public static void goToHome(Activity activity)
	{
		try{
			if(activity == null){
				LogHelper.d(TAG, "No activity is on goToHme(activity="+activity+")");
				return;
			}
			
			activity.finish();
			activity.startActivity(activity.getIntent());
		}
		catch(Exception ex){
			LogHelper.e(TAG, "goToHome(activity="+activity+")", ex);
		}
	}
	
	
	public static void setMainActivity(MainActivity activity){
		_MainActivity = activity;
	}
	
	
	public static MainActivity getMainActivity(){
		return _MainActivity;
	}
	
	
	public static void setMainService(Service service){
		_MainService = service;
	}
	
	
	/**
	 * Falls back from the activity to the service and then to null, so callers must handle null
	 * until one of them has been registered.
	 */
	public static Context getMainContext(){
		if(_MainActivity != null)
			return _MainActivity;
		else if(_MainService != null)
			return _MainService;
		else
			return null;
	}

	
	public static void setSecondActivity(Activity activity){
		_SecondActivity = activity;
	}
	
	
	public static Activity getSecondActivity(){
		return _SecondActivity;
	}

	
	
	public static void setCurrentlyTransProject(TransProject project){
		_CurrentlyTransProject = project;
	}
	
	
	public static TransProject getCurrentlyTransProject(){
		return _CurrentlyTransProject;
	}
	
	
	/**
	 * Sets the counters to zero, the file name to empty and the three checklist flags to false.
	 * DeploymentTaskName and the connection fields are left as they were.
	 */
	public static void DownloadStarted()
	{
		WMDSCashe.DownloadProgressValue = 0;
		WMDSCashe.DownloadMaxValue = 0;
		

		WMDSCashe.DeploymentProgressValue = 0;
		WMDSCashe.DeploymentMaxValue = 0;
		WMDSCashe.DeploymentFileName = "";

		
		WMDSCashe.DeploymentFilePackingAndConversionChecked = false;
		WMDSCashe.DeploymentInitializingDeviceSettingsTaskChecked = false;
		WMDSCashe.DeploymenttFinishChecked = false;
		
	}
	
}
