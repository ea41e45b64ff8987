/*
 * Plain data carrier for server connection details. Its JSON keys match the ones WMDSServerSetting
 * persists.
 */
package sw.programme.wmdsagent.setting.help;

import com.google.gson.annotations.SerializedName;

public class ServerIPInfo
{

	@SerializedName("DeploymentServerIP")
	public String DeploymentServerIP = "";

	@SerializedName("BroadcastServerPort")
	public int BroadcastServerPort = 0;

	@SerializedName("DeploymentServerPort")
	public int DeploymentServerPort = 0;

	public ServerIPInfo()
	{
	}

	@Override
	public String toString()
	{
		return "[ServerIPInfo=" + DeploymentServerIP + "," + BroadcastServerPort + "," + DeploymentServerPort + "]";
	}

}
