/*
 * Plain record written to and read from the identifier file; the SerializedName annotations set
 * the JSON keys FUid, CreatedDate and VersionCode, independent of the field names.
 */
package sw.programme.help.file.fuid;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * @see sw.programme.help.file.fuid.FUidHelper#getFUid(android.content.Context)
 */
public class FUidObj {
    @SerializedName("FUid")
    private String mFUid;

    @SerializedName("CreatedDate")
    private Date mCreatedDate;

    @SerializedName("VersionCode")
    private int mVersionCode;

    /**
     * VersionCode starts at 0, below the version FUidHelper requires, so a record that never had
     * it set counts as outdated.
     */
    public FUidObj() {
        mFUid = null;
        mCreatedDate = null;
        mVersionCode = 0;
    }

    public String getFUid() {
        return mFUid;
    }

    public void setFUid(String mFUid) {
        this.mFUid = mFUid;
    }

    public Date getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Date mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }
}
