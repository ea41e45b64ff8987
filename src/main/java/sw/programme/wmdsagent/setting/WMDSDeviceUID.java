/*
 * Keeps one identifier for this device together with its kind, a saved flag and a creation date,
 * stored as JSON. getInstance loads the file when it exists and otherwise returns an empty object
 * without writing it. updateAndSave fills a not-yet-valid identifier from WMDSAgentDataHelper and
 * persists it. isCheckedWMDSDeviceUID decides whether the current value is acceptable.
 */
package sw.programme.wmdsagent.setting;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.Date;

import sw.programme.device.type.EDeviceUIDType;
import sw.programme.help.DateHelper;
import sw.programme.help.file.FileHelper;
import sw.programme.help.serialize.JSonHelper;
import sw.programme.wmdsagent.info.WMDSFileInfo;
import sw.programme.wmdsagent.setting.help.WMDSAgentDataHelper;

public class WMDSDeviceUID
{

	/**
	 * The shortest identifier accepted, in characters after trimming; the helper also uses it when
	 * choosing a source.
	 */
	public static int key_device_uid_min_length = 5;

	private static WMDSDeviceUID _instance = null;

	public static WMDSDeviceUID getInstance()
	{
		if (_instance != null) return _instance;

		if (exists())
		{
			WMDSDeviceUID instance = load();
			_instance = instance;

			if (instance != null) return instance;
		}

		if (_instance == null)
		{
			_instance = new WMDSDeviceUID();
		}

		return _instance;
	}

	@SerializedName("DeviceUIDType")
	private int mDeviceUIDType = 0;

	@SerializedName("DeviceUID")
	private String mDeviceUID = "";

	@SerializedName("Saved")
	private boolean mSaved = false;

	@SerializedName("CreatedDate")
	private Date mCreatedDate = null;

	@SerializedName("VersionCode")
	private int mVersionCode = 0;

	public static String getFilePath()
	{
		return WMDSFileInfo.getWMDSDeviceUIDFilePath();
	}

	public static boolean exists()
	{
		File newFile = FileHelper.newFile(getFilePath());
		if (newFile == null) return false;

		return newFile.exists();
	}

	public static WMDSDeviceUID load()
	{
		return JSonHelper.JSonDeserializeFromFile(getFilePath(), WMDSDeviceUID.class);
	}

	/**
	 * Returns false without changes when the current value already passes the check, when the
	 * helper finds no source, or when the resulting type is None. It returns true only if the file
	 * write succeeds.
	 */
	public boolean updateAndSave(Context context)
	{
		if (isCheckedWMDSDeviceUID()) return false;

		WMDSDeviceUID newDeviceUID = WMDSAgentDataHelper.getNewDeviceUID(context);
		if (newDeviceUID == null) return false;

		mDeviceUIDType = newDeviceUID.getDeviceUIDType().getValue();
		mDeviceUID = newDeviceUID.getDeviceUID();

		if (mDeviceUIDType == EDeviceUIDType.None.getValue()) return false;

		// Saved and the timestamp are set only after a usable type, just before writing.
		mSaved = true;
		mCreatedDate = DateHelper.getCurrentDate();

		return JSonHelper.JSonSerializeToFile(this, getFilePath());
	}

	public EDeviceUIDType getDeviceUIDType()
	{
		return EDeviceUIDType.fromValue(mDeviceUIDType);
	}

	public void setDeviceUIDType(EDeviceUIDType deviceUIDType)
	{
		mDeviceUIDType = deviceUIDType.getValue();
	}

	public String getDeviceUID()
	{
		// A stored value is hidden while the numeric type is still 0.
		if (mDeviceUIDType == 0) return "";

		return mDeviceUID;
	}

	public void setDeviceUID(String deviceUID)
	{
		mDeviceUID = deviceUID;
	}

	public boolean isSaved()
	{
		return mSaved;
	}

	public void setSaved(boolean saved)
	{
		mSaved = saved;
	}

	/**
	 * Trimming and upper-casing are written back into the field, so calling this check also
	 * changes the stored value. Example: " ab:cd " becomes "AB:CD", which has 5 characters and so
	 * meets the minimum.
	 */
	public boolean isCheckedWMDSDeviceUID()
	{
		if (mDeviceUIDType == 0) return false;
		if (mDeviceUID == null) return false;

		mDeviceUID = mDeviceUID.trim().toUpperCase();

		if (mDeviceUID.length() < key_device_uid_min_length) return false;

		final String address = "02:00:00:00:00:00";

		if (mDeviceUID.equals(address)) return false;

		return true;
	}
	
}
