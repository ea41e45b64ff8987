/*
 * Lazily creates a process-wide agent info object that is persisted as JSON under the path from
 * WMDSFileInfo. On the first call it loads the stored file if present. Otherwise, or if loading
 * yields null, it builds a fresh instance, runs initial() and writes it back.
 */
package sw.programme.wmdsagent.setting;

import com.google.gson.annotations.SerializedName;

import sw.programme.help.file.SettingBase;
import sw.programme.wmdsagent.info.WMDSFileInfo;

public class WMDSAgentInfo extends SettingBase
{

	private static WMDSAgentInfo _instance = null;

	public static WMDSAgentInfo getInstance()
	{
		if (_instance != null) return _instance;

		_instance = new WMDSAgentInfo();
		if (_instance.exists())
		{
			// A failed load leaves _instance null here, so the fallback below replaces it with a
			// new default object.
			WMDSAgentInfo instance = _instance.load(WMDSAgentInfo.class);
			_instance = instance;

			if (instance != null) return instance;
		}

		if (_instance == null) _instance = new WMDSAgentInfo();

		// This fallback path always saves, so a missing or unreadable file is recreated with
		// defaults.
		_instance.initial();
		_instance.save();

		return _instance;
	}

	@Override
	public String getFileNamePath()
	{
		return WMDSFileInfo.getWMDSAgentInfoFilePath();
	}

	@SerializedName("DeviceCustomName")
	private String mDeviceCustomName = "";

	public String getDeviceCustomName()
	{
		return mDeviceCustomName;
	}

	public void setDeviceCustomName(String deviceCustomName)
	{
		mDeviceCustomName = deviceCustomName;
	}

	@Override
	public void initial()
	{
	}

}
