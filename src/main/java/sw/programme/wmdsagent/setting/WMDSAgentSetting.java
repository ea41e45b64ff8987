/*
 * Holds the agent's persisted settings, currently only whether the device should auto-start. A
 * single shared instance is loaded from its JSON file on first access. When the file is absent or
 * cannot be loaded, a default instance is initialised and saved immediately, so later calls reuse
 * it.
 */
package sw.programme.wmdsagent.setting;

import com.google.gson.annotations.SerializedName;

import sw.programme.help.file.SettingBase;
import sw.programme.wmdsagent.info.WMDSFileInfo;

public class WMDSAgentSetting extends SettingBase
{

	private static WMDSAgentSetting _instance = null;

	public static WMDSAgentSetting getInstance()
	{
		if (_instance != null) return _instance;

		_instance = new WMDSAgentSetting();
		if (_instance.exists())
		{
			WMDSAgentSetting instance = _instance.load(WMDSAgentSetting.class);
			_instance = instance;

			if (instance != null) return instance;
		}

		if (_instance == null) _instance = new WMDSAgentSetting();

		_instance.initial();
		_instance.save();

		return _instance;
	}

	@Override
	public String getFileNamePath()
	{
		return WMDSFileInfo.getWMDSAgentSettingFilePath();
	}

	@SerializedName("DeviceAutoStart")
	private boolean mDeviceAutoStart = true;

	public boolean isDeviceAutoStart()
	{
		return mDeviceAutoStart;
	}

	public void setDeviceAutoStart(boolean deviceAutoStart)
	{
		mDeviceAutoStart = deviceAutoStart;
	}

	@Override
	public void initial()
	{
	}

}
