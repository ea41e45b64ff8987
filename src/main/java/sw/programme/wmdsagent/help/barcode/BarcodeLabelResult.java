/*
 * Holds what the label readers decoded: the text before the last ETX, the Type and Count of the
 * last segment read, how many segments were processed, and the payload items. Fields start at 0 or
 * null until the readers set them.
 */
package sw.programme.wmdsagent.help.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeLabelResult {
    private int TagCount = 0;
    private int TagReadSize = 0;
    private String BarcodeType = null;
    private ArrayList<String> BarcodeDataList = null;

    private String Data = null;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getBarcodeDataList() {
        return BarcodeDataList;
    }

    public void setBarcodeDataList(ArrayList<String> value) {
        this.BarcodeDataList = value;
    }

    public String getBarcodeType() {
        return BarcodeType;
    }

    public void setBarcodeType(String value) {
        this.BarcodeType = value;
    }

    public String getData() {
        return Data;
    }

    public void setData(String value) {
        this.Data = value;
    }

    public int getTagCount() {
        return TagCount;
    }

    public void setTagCount(int value) {
        this.TagCount = value;
    }

    public int getTagReadSize() {
        return TagReadSize;
    }

    public void setTagReadSize(int value) {
        this.TagReadSize = value;
    }

}
