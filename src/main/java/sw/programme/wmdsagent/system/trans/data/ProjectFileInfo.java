/*
 * Describes one project file as carried in JSON. Gson's SerializedName keys map the wire fields,
 * and the type travels as an int that is turned into EProjectFileType on read. No setters exist,
 * so the values arrive only by reflection.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

import sw.programme.wmdsagent.system.trans.type.EProjectFileType;

public class ProjectFileInfo {
	@SerializedName("ProjectFileType")		private int mProjectFileType = 0;
	@SerializedName("FileName")				private String mFileName = null;
	@SerializedName("FileSize")				private long mFileSize = 0;
	@SerializedName("MobileFilePath")		private String mMobileFilePath = null;
	@SerializedName("ServerFilePath")		private String mServerFilePath = null;
	
	public ProjectFileInfo() {
		mProjectFileType = 0;
		mFileName = null;
		mFileSize = 0;
		mMobileFilePath = null;
		mServerFilePath = null;
	}
	
	public EProjectFileType getProjectFileType() {
		// Converts the stored int on every call, so the field itself stays the raw wire value.
		return EProjectFileType.fromValue(mProjectFileType);
	}	
	public String getFileName() {
		return mFileName;
	}
	public long getFileSize() {
		return mFileSize;
	}		
	public String toString() {
		return "[ProjectFileType=" + mProjectFileType + ",FileName=" + mFileName + ",FileSize=" + mFileSize + ",MobileFilePath=" + mMobileFilePath + ",ServerFilePath=" + mServerFilePath + "]";
	}
}
