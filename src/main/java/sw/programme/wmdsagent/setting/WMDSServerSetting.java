/*
 * Keeps the deployment server address and port plus the broadcast port, persisted as JSON. The
 * shared instance is loaded from its file on first access, or created new. In both cases initial()
 * then fills unset ports with the defaults from WMDSInfo, and nothing is saved at this point.
 * saveDeploymentServerInfo writes the file after updating the address and port.
 */
package sw.programme.wmdsagent.setting;

import com.google.gson.annotations.SerializedName;

import sw.programme.help.file.SettingBase;
import sw.programme.wmdsagent.info.WMDSFileInfo;
import sw.programme.wmdsagent.info.WMDSInfo;

public class WMDSServerSetting extends SettingBase
{

	private static WMDSServerSetting _instance = null;

	public static WMDSServerSetting getInstance()
	{
		if (_instance != null) return _instance;

		_instance = new WMDSServerSetting();
		if (_instance.exists())
		{
			WMDSServerSetting instance = _instance.load(WMDSServerSetting.class);
			_instance = instance;

			if (instance != null) return instance;
		}

		if (_instance == null) _instance = new WMDSServerSetting();

		_instance.initial();

		return _instance;
	}

	@Override
	public String getFileNamePath()
	{
		return WMDSFileInfo.getWMDSServerSettingFilePath();
	}

	@SerializedName("DeploymentServerIP")
	private String mDeploymentServerIP = "";

	@SerializedName("DeploymentServerPort")
	private int mDeploymentServerPort = 0;

	@SerializedName("BroadcastServerPort")
	private int mBroadcastServerPort = 0;

	/**
	 * A port counts as unset when it is 0 or negative. Stored positive ports are kept.
	 */
	@Override
	public void initial()
	{
		if (mBroadcastServerPort <= 0)
		{
			mBroadcastServerPort = WMDSInfo.flag_default_broadcast_server_port;
		}

		if (mDeploymentServerPort <= 0)
		{
			mDeploymentServerPort = WMDSInfo.flag_default_deployment_server_port;
		}
	}

	public void setBroadcastServerPort(int port)
	{
		mBroadcastServerPort = port;
	}

	/**
	 * The IP must be non-empty. The port is read through the getter, which swaps in the default
	 * when the value is not positive.
	 */
	public boolean checkConnectedInfo()
	{
		String serverIP = getDeploymentServerIP();
		if (serverIP == null || serverIP.isEmpty()) return false;

		return (getDeploymentServerPort() > 0);
	}

	public String getDeploymentServerIP()
	{
		return mDeploymentServerIP;
	}

	public void setDeploymentServerIP(String ip)
	{
		mDeploymentServerIP = ip;
	}

	public int getDeploymentServerPort()
	{
		// The stored field is changed in place here. For example, after
		// setDeploymentServerPort(0), the next call returns and keeps the default port.
		if (mDeploymentServerPort <= 0) mDeploymentServerPort = WMDSInfo.flag_default_deployment_server_port;

		return mDeploymentServerPort;
	}

	public String getDeploymentServerPortString()
	{
		int port = getDeploymentServerPort();
		if (port <= 0) return "";

		return Integer.toString(port);
	}

	public void setDeploymentServerPort(int port)
	{
		mDeploymentServerPort = port;
	}

	/**
	 * The values are not validated before saving; the fallback to the default port happens only
	 * when the port is next read.
	 */
	public void saveDeploymentServerInfo(String ip, int port)
	{
		setDeploymentServerIP(ip);
		setDeploymentServerPort(port);

		save();
	}

}
