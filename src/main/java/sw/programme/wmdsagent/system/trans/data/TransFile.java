/*
 * Holds the file-list part of a transfer as Gson-mapped fields. Only the info list has a getter,
 * and toString reports the count and total size but not the list.
 */
package sw.programme.wmdsagent.system.trans.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TransFile extends TransObj {
    @SerializedName("ProjectFileCount")
    private int mProjectFileCount = 0;

    @SerializedName("ProjectFileSize")
    private long mProjectFileSize = 0;

    @SerializedName("ProjectFileInfoList")
    private ArrayList<ProjectFileInfo> mProjectFileInfoList = new ArrayList<>();

    public TransFile() {
    }

    public ArrayList<ProjectFileInfo> getProjectFileInfoList() {
        return mProjectFileInfoList;
    }

    public String toString() {
        return "[ProjectFileCount=" + mProjectFileCount + "[ProjectFileSize=" + this.mProjectFileSize + "]";
    }
}
