/*
 * Recognises and decodes labels made of one or more segments, each opening with SOH plus three
 * header characters (Type, Count, Index) and ending at ETX. isWMDSBarcodeLabel screens the header
 * after the first SOH. readBarcodeData then cuts the text before the last ETX into segments and
 * files each payload by its Index. It joins the payloads into items split on RS with SUB dropped,
 * and accepts the result only when every expected segment is present. readBarcodeDataForCheckInput
 * follows the same path without the completeness checks. Any malformed piece makes the readers
 * return null.
 */
package sw.programme.wmdsagent.help.barcode;

import java.util.ArrayList;

import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class BarcodeLabelReaderHelper {
    private static final String _TAG = "WMDSAgent/BarcodeLabelReaderHelper";

    /**
     * 是否為 MDS 格式的條碼
     */
    public static boolean isWMDSBarcodeLabel(String labelData) {
        // [格式]
        // ##TCI...^^##TCI...^^
        // T: Type,      1=ABCDEFGHIJKLMNOPQRSTUVWXYZ，S=伺服器
        // C: Count,     1=0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ
        // I: Index(序),  1=0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ
        // ##: 資料直接開始
        // ^^: 資料結束
        // #: 一般Split符號
        // ;: 資料的Split符號
        // [範例]
        // ##000COM;;^^
        // ##000IP;192.168.0.1#SPORT;8090^^

        if (labelData == null || labelData.isEmpty()) {
            return false;
        }

        // Only the first SOH is checked, and ETX just has to appear somewhere; later segments are
        // validated by the readers.
        int start = labelData.indexOf(BarcodeLabelInfo.SOH);
        if (start < 0) {
            return false;
        }

        // 是否包含 End 字串
        if (labelData.indexOf(BarcodeLabelInfo.ETX) < 0) {
            return false;
        }

        // The three characters right after the two-character SOH are Type, Count and Index; for
        // "##S10A#B^^" they are 'S', '1' and '0'.
        String type = StringHelper.getSubString(labelData, start + 2, 1);
        if (!BarcodeLabelInfo.isTypeValue(type)) {
            return false;
        }

        String count = StringHelper.getSubString(labelData, start + 3, 1);
        if (!BarcodeLabelInfo.isCountValue(count)) {
            return false;
        }

        String index = StringHelper.getSubString(labelData, start + 4, 1);
        if (!BarcodeLabelInfo.isIndexValue(index)) {
            return false;
        }

        return true;
    }

    /**
     * Barcode 標籤資訊讀取
     */
    public static BarcodeLabelResult readBarcodeData(String labelData) {
        if (!isWMDSBarcodeLabel(labelData)) {
            return null;
        }

        // Text after the last ETX is discarded along with that ETX, so the final segment leaves no
        // trailing piece.
        int loc = labelData.lastIndexOf(BarcodeLabelInfo.ETX);
        if (loc < 0) {
            return null;
        }

        // This trimmed text is also what setData stores as the label's data.
        labelData = StringHelper.getSubString(labelData, 0, loc);
        String[] list = toSplitStringList(labelData);
        if (list == null || list.length == 0) {
            return null;
        }

        //Create Result
        BarcodeLabelResult result = new BarcodeLabelResult();
        result.setData(labelData);

        // One slot per segment, prefilled with "" so that slots never filled count as missing
        // below and toValueData never meets null.
        String[] dataList = new String[list.length];
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = "";
        }

        int readTagCount = 0;
        // Segments are read in the order they appear but placed by their own Index, so they may
        // arrive out of order.
        for (String data : list) {
            if (data.length() == 0) {
                return null;
            }

            // 尋找起始位置
            int start = data.indexOf(BarcodeLabelInfo.SOH);
            if (start < 0) {
                return null;
            }

            try {
                // Type is not validated here; only the first segment's Type was checked by
                // isWMDSBarcodeLabel.
                String type = StringHelper.getSubString(data, start + 2, 1);

                String sCount = StringHelper.getSubString(data, start + 3, 1);
                int count = BarcodeLabelInfo.getIndexInt(sCount);
                if (count < 0) {
                    return null;
                }

                String sIndex = StringHelper.getSubString(data, start + 4, 1);
                int index = BarcodeLabelInfo.getIndexInt(sIndex);
                if (index < 0) {
                    return null;
                }

                // The payload starts after SOH and the three header characters; a segment with no
                // payload rejects the whole label.
                String tempData = data.substring(start + 5);

                if (tempData.isEmpty()) {
                    return null;
                }

                // Each segment overwrites type and count, so the last segment's header is what the
                // result keeps.
                result.setBarcodeType(type);
                result.setTagCount(count);

                // An Index at or beyond the number of segments throws
                // ArrayIndexOutOfBoundsException, caught below, so the label is rejected; a
                // repeated Index overwrites the earlier payload.
                dataList[index] = tempData;
            } catch (Exception ex) {
                LogHelper.e(_TAG, "Get exception on ReadBarcodeData(data=" + labelData + ") error!! return null", ex);
                return null;
            }


            readTagCount++;
            result.setTagReadSize(readTagCount);
            // Rebuilt after each segment from all slots; only the list built after the last
            // segment remains.
            result.setBarcodeDataList(toValueData(dataList));
        }

        if (dataList.length == 0) {
            return null;
        }

        // Count must equal the number of segments found; "##S20A^^" has one segment but Count 2,
        // so it is rejected.
        if (dataList.length != result.getTagCount()) {
            return null;
        }

        int notEmptyCount = 0;
        for (String sv : dataList) {
            if (sv == null || sv.isEmpty()) {
                continue;
            }

            notEmptyCount++;
        }

        if (notEmptyCount <= 0) {
            return null;
        }

        //collect data null
        if (result.getTagCount() != notEmptyCount) {
            return null;
        }

        // For "##S10A#B^^": one segment, Count 1, Index 0, payload "A#B", items "A" and "B", one
        // filled slot matching Count 1, so the result is returned.
        return result;
    }

    /**
     * Barcode 標籤資訊讀取(for only check length)
     */
    public static BarcodeLabelResult readBarcodeDataForCheckInput(String labelData) {
        // Same decoding as readBarcodeData but without the Count and filled-slot checks, so
        // incomplete multi-segment input still yields a result.
        if (!isWMDSBarcodeLabel(labelData)) {
            return null;
        }

        int loc = labelData.lastIndexOf(BarcodeLabelInfo.ETX);
        if (loc < 0) {
            return null;
        }

        labelData = StringHelper.getSubString(labelData, 0, loc);
        String[] list = toSplitStringList(labelData);
        if (list == null || list.length == 0) {
            return null;
        }

        //Create Result
        BarcodeLabelResult result = new BarcodeLabelResult();
        result.setData(labelData);

        String[] dataList = new String[list.length];
        for (int i = 0; i < dataList.length; i++) {
            dataList[i] = "";
        }

        int readTagCount = 0;
        for (String data : list) {
            if (data.length() == 0) {
                return null;
            }

            // 尋找起始位置
            int start = data.indexOf(BarcodeLabelInfo.SOH);
            if (start < 0) {
                return null;
            }

            try {
                String type = StringHelper.getSubString(data, start + 2, 1);

                String sCount = StringHelper.getSubString(data, start + 3, 1);
                int count = BarcodeLabelInfo.getIndexInt(sCount);
                if (count < 0) {
                    return null;
                }

                String sIndex = StringHelper.getSubString(data, start + 4, 1);
                int index = BarcodeLabelInfo.getIndexInt(sIndex);
                if (index < 0) {
                    return null;
                }

                String tempData = data.substring(start + 5);

                if (tempData.isEmpty()) {
                    return null;
                }

                result.setBarcodeType(type);
                result.setTagCount(count);

                // Every payload goes to slot 0 and replaces the previous one, so Index is parsed
                // only to reject invalid codes and the items reflect the last segment read.
                dataList[0] = tempData;
            } catch (Exception ex) {
                LogHelper.e(_TAG, "Get exception on ReadBarcodeData(data=" + labelData + ") error!!", ex);
                return null;
            }


            readTagCount++;
            result.setTagReadSize(readTagCount);
            result.setBarcodeDataList(toValueData(dataList));
        }

        return result;
    }

    /**
     * Concatenates the slots in index order and cuts an item at each RS while dropping SUB
     * characters; itemData is not reset between slots, so an item runs on into the next slot
     * unless RS ends it. "IP;1#8" gives "IP1" and "8".
     */
    private static ArrayList<String> toValueData(String[] dataList) {
        if (dataList == null || dataList.length == 0) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();
        StringBuilder itemData = new StringBuilder();

        char[] splitCharList = BarcodeLabelInfo.RS.toCharArray();
        char[] subSplitCharList = BarcodeLabelInfo.SUB.toCharArray();
        for (String data : dataList) {
            char[] charList = data.toCharArray();
            for (char item : charList) {
                if (item == splitCharList[0]) {
                    list.add(itemData.toString());
                    itemData = new StringBuilder();
                } else if (item == subSplitCharList[0]) {
                    // do nothing
                } else {
                    itemData.append(String.valueOf(item));
                }
            }
        }

        // The text after the last RS is always added, so the list is never empty and a trailing RS
        // yields a final "".
        list.add(itemData.toString());

        return list;
    }

    private static String[] toSplitStringList(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        String[] result = null;

        try {
            // Splits on ETX; each piece keeps its SOH prefix, which the readers locate again.
            result = StringHelper.splitString(data, BarcodeLabelInfo.ETX);
        } catch (Exception ex) {
            LogHelper.d(_TAG, data + ".split(" + BarcodeLabelInfo.ETX + ") error!! return null", ex);

            return null;
        }

        if (result == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<String>();
        for (String item : result) {

            if (item == null || item.isEmpty()) {
                continue;
            }

            // Pieces made only of '0' characters, like "00", are dropped along with empty ones.
            if (isEmpty(item)) {
                continue;
            }

            list.add(item);
        }

        int size = list.size();
        if (size == 0) {
            // An empty array rather than null when every piece was filtered; the readers reject
            // both alike.
            return new String[0];
        }

        String[] newList = new String[size];
        int index = 0;
        for (String item : list) {
            newList[index] = item;
            index++;
        }

        return newList;
    }

    /**
     * True for null, empty, or strings in which every character is '0'.
     */
    private static boolean isEmpty(String data) {
        if (data == null || data.isEmpty()) {
            return true;
        }

        String temp = data.replace("0", "");

        if (temp.isEmpty()) {
            return true;
        }

        return false;
    }
}
