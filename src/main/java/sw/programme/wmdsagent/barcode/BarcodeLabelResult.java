/*
 * Carries the outcome of parsing a barcode label; the read methods fill it through setters and
 * callers read it back. Fields stay 0 or null until set.
 */
package sw.programme.wmdsagent.barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeLabelResult {

    /************************ Field ****************************/

    // 總數
    private int TagCount = 0;

    // 解析數量
    private int TagReadSize = 0;

    // 標籤上的類別(pallet) (E)
    private String BarcodeType = null;

    // 標籤的資料
    private ArrayList<String> BarcodeDataList = null;

    // 原始資料的 String
    private String Data = null;

    /*************************** Getter & Setter ***********************************/

    public List<String> getBarcodeDataList() {
        // Returns the stored list itself, so changes made through it show up in this result.
        return BarcodeDataList;
    }

    public void setBarcodeDataList(ArrayList<String> barcodeDataList) {
        this.BarcodeDataList = barcodeDataList;
    }

    public String getBarcodeType() {
        return BarcodeType;
    }

    public void setBarcodeType(String barcodeType) {
        this.BarcodeType = barcodeType;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }

    public int getTagCount() {
        return TagCount;
    }

    public void setTagCount(int tagCount) {
        this.TagCount = tagCount;
    }

    public int getTagReadSize() {
        return TagReadSize;
    }

    public void setTagReadSize(int tagReadSize) {
        // Set once per parsed part, so after a successful readBarcodeData it equals the tag count.
        this.TagReadSize = tagReadSize;
    }
}
