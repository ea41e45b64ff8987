/*
 * Recognizes and parses multi-part barcode labels. Each part starts with SOH, then a type letter,
 * a count character and an index character, followed by its payload, and parts are separated by
 * ETX. isWMDSBarcodeLabel checks only the header after the first SOH and that some ETX exists. The
 * read methods then cut the text at the last ETX, split it into parts, slot each payload and turn
 * the slots into item strings with toValueData. readBarcodeData also requires the declared count
 * to match the parts found.
 */
package sw.programme.wmdsagent.barcode;

import java.util.ArrayList;

import sw.programme.help.StringHelper;
import sw.programme.wmdsagent.help.log.LogHelper;

public class BarcodeLabelReaderHelper {

    /************************ Field ****************************/

    private static final String TAG = "WMDSAgent/" + BarcodeLabelReaderHelper.class.getSimpleName();

    /************************ Method ****************************/

    /**
     * 確認 data 是否為 WMDSAgent BarcodeLabel
     *
     * @param data
     * @return
     */
    public static boolean isWMDSBarcodeLabel(String data) {
        if (data == null || data.isEmpty()) {
            return false;
        }

        // ##
        int firstIndex = data.indexOf(BarcodeLabelInfo.SOH);
        if (firstIndex < 0) {
            return false;
        }

        // ^^
        int endIndex = data.indexOf(BarcodeLabelInfo.ETX);
        // ETX may appear anywhere, even before SOH; only its presence is checked.
        if (endIndex < 0) {
            return false;
        }

        // [Type：Carton or Item]
        String type = StringHelper.getSubString(data, firstIndex + BarcodeLabelInfo.SOH.length(), 1);
        if (!BarcodeLabelInfo.isTypeValue(type)) {
            return false;
        }

        // [Conut]
        String count = StringHelper.getSubString(data, firstIndex + BarcodeLabelInfo.SOH.length() + 1, 1);
        if (!BarcodeLabelInfo.isCountValue(count)) {
            return false;
        }

        // [Index]
        String index = StringHelper.getSubString(data, firstIndex + BarcodeLabelInfo.SOH.length() + 2, 1);
        if (!BarcodeLabelInfo.isIndexValue(index)) {
            return false;
        }

        return true;
    }

    /**
     * 讀取 data，若 data 不符合 WMDS_BarcodeLabel 則回傳空結果
     * <br></br><br></br>
     * ex：
     * <br></br><br></br>
     * ##E41#00075#3#
     * <br></br><br></br>
     * ##E41#00075#2#
     * <br></br><br></br>
     * ##E41#00075#1#
     * <br></br><br></br>
     * ##E41#00075#0#EE09A-430S1000E[H1]SBM$Wf&25D101$01$25D1018$50023650$15260$
     * <br></br><br></br>
     * ^^
     * <br></br><br></br>
     *
     * @param data
     * @return
     */
    public static BarcodeLabelResult readBarcodeData(String data) {
        // 排除不是 BarcodeLabel 的字串
        if (!isWMDSBarcodeLabel(data)) {
            return null;
        }

        // Always found, since isWMDSBarcodeLabel already saw an ETX.
        int lastIndexOf = data.lastIndexOf(BarcodeLabelInfo.ETX);
        if (lastIndexOf < 0) {
            return null;
        }
        // Keeps only the text before the last ETX, e.g. "##A20xy^^##A21z^^" becomes
        // "##A20xy^^##A21z".
        data = StringHelper.getSubString(data, 0, lastIndexOf);

        // The example then splits into "##A20xy" and "##A21z". Empty parts and parts made only of
        // '0' are dropped before counting.
        String[] stringList = toSplitStringList(data);
        if (stringList == null || stringList.length == 0) {
            return null;
        }

        BarcodeLabelResult result = new BarcodeLabelResult();
        result.setData(data);

        // 依據 SerialNumber 儲存資料的 String
        int len = stringList.length;
        // One slot per part, filled by the part's own index rather than by its order, so parts may
        // arrive in any order. Slots start as empty strings so that unfilled ones can be counted
        // later.
        String[] barcodeData = new String[len];
        for (int i = 0; i < len; i++) {
            barcodeData[i] = "";
        }

        int readSize = 0;
        for (String s : stringList) {
            if (s.length() == 0) {
                return null;
            }

            // ##(Start)
            int startIndex = s.indexOf(BarcodeLabelInfo.SOH);
            if (startIndex < 0) {
                return null;
            }

            // startIndex now points at the type character; count and index follow it, and the
            // payload starts three characters later.
            startIndex += BarcodeLabelInfo.SOH.length();
            try {
                // [E]
                String type = StringHelper.getSubString(s, startIndex, 1);
                // [Len]
                String lenIndex = StringHelper.getSubString(s, startIndex + 1, 1);
                int countIndex = BarcodeLabelInfo.getIndexInt(lenIndex);
                if (countIndex < 0) {
                    return null;
                }
                // [0]
                String indexString = StringHelper.getSubString(s, startIndex + 2, 1);
                int index = BarcodeLabelInfo.getIndexInt(indexString);
                if (index < 0) {
                    return null;
                }

                // [Data String] (Start)
                String source = s.substring(startIndex + 3);
                if (source.isEmpty()) {
                    return null;
                }

                // Type and count are overwritten by each part, so the values from the last part
                // parsed are kept.
                result.setBarcodeType(type);
                result.setTagCount(countIndex);

                // An index at or beyond the number of parts, e.g. index 5 with two parts, throws,
                // and the catch returns null.
                barcodeData[index] = source;
            } catch (Exception ex) {
                LogHelper.e(TAG, "Get exception on ReadBarcodeData(data=" + data + ") error!! return null", ex);
                return null;
            }

            ++readSize;

            result.setTagReadSize(readSize);
            // The item list is rebuilt after every part, so it reflects the slots filled so far.
            result.setBarcodeDataList(toValueData(barcodeData));
        }

        int tagCount = result.getTagCount();
        // The declared count must equal the number of parts found. In the example, count 2 with
        // two parts passes, while a label declaring 3 parts with only two present returns null.
        if (len != tagCount) {
            return null;
        }

        int count = 0;
        for (int i = 0; i < len; i++) {
            String source = barcodeData[i];
            if (source != null && !source.isEmpty()) {
                ++count;
            }
        }
        if (count <= 0) {
            return null;
        }

        // Duplicate indexes leave a slot empty. For example, two parts that both carry index 0
        // give one filled slot against a count of 2 and return null.
        if (tagCount != count) {
            return null;
        }

        return result;
    }

    /**
     * 檢查input是否為合法的Barcode Label
     *
     * @param input
     * @return
     */
    public static BarcodeLabelResult readBarcodeDataForCheckInput(String input) {
        // 排除不是 BarcodeLabel 的字串
        if (!isWMDSBarcodeLabel(input)) {
            return null;
        }

        int lastIndexOf = input.lastIndexOf(BarcodeLabelInfo.ETX);
        if (lastIndexOf < 0) {
            return null;
        }
        input = StringHelper.getSubString(input, 0, lastIndexOf);

        // Parsing follows readBarcodeData, but no count or slot checks follow the loop, so a label
        // with fewer parts than its count still returns a result.
        String[] stringList = toSplitStringList(input);
        if (stringList == null || stringList.length == 0) {
            return null;
        }

        BarcodeLabelResult result = new BarcodeLabelResult();
        result.setData(input);

        // 依據 SerialNumber 儲存資料的 String
        int len = stringList.length;
        String[] barcodeData = new String[len];
        for (int i = 0; i < len; i++) {
            barcodeData[i] = "";
        }

        int readSize = 0;
        for (String string : stringList) {
            if (string.length() == 0) {
                return null;
            }

            // ##(Start)
            int startIndex = string.indexOf(BarcodeLabelInfo.SOH);
            if (startIndex < 0) {
                return null;
            }

            startIndex += BarcodeLabelInfo.SOH.length();
            try {
                // [E]
                String type = StringHelper.getSubString(string, startIndex, 1);
                // [Len]
                String lenIndex = StringHelper.getSubString(string, startIndex + 1, 1);
                int countIndex = BarcodeLabelInfo.getIndexInt(lenIndex);
                if (countIndex < 0) {
                    return null;
                }
                // [0]
                String indexString = StringHelper.getSubString(string, startIndex + 2, 1);
                int index = BarcodeLabelInfo.getIndexInt(indexString);
                if (index < 0) {
                    return null;
                }

                // [Data String] (Start)
                String source = string.substring(startIndex + 3);
                if (source.isEmpty()) {
                    return null;
                }

                result.setBarcodeType(type);
                result.setTagCount(countIndex);

                barcodeData[0] = source;
            } catch (Exception ex) {
                LogHelper.e(TAG, "Get exception on ReadBarcodeData(data=" + input + ") error!! return null", ex);
                return null;
            }

            ++readSize;

            result.setTagReadSize(readSize);
            result.setBarcodeDataList(toValueData(barcodeData));
        }

        return result;
    }

    /**
     * 取得每個packing中item的資料
     *
     * @param barcodeData
     * @return
     */
    private static ArrayList<String> toValueData(String[] barcodeData) {
        // Slots are read in index order and merged into one stream: each RS ends an item, SUB
        // characters are dropped, and the builder is not reset between slots, so an item can span
        // two parts. For example, slots "12#ab;c" and "d" give ["12", "abcd"].
        if (barcodeData == null || barcodeData.length == 0) return null;

        ArrayList<String> result = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();

        char[] RSList = BarcodeLabelInfo.RS.toCharArray();
        char[] SUBList = BarcodeLabelInfo.SUB.toCharArray();
        for (String data : barcodeData) {
            char[] dataList = data.toCharArray();
            for (char c : dataList) {
                //處理packing barcode上每個item的資料
                if (c == RSList[0]) {
                    result.add(stringBuilder.toString());
                    stringBuilder = new StringBuilder();
                } else if (c != SUBList[0]) {
                    stringBuilder.append(String.valueOf(c));
                }
            }
        }

        // The text after the last RS is always added. A payload ending in RS therefore adds a
        // trailing empty item, and a payload with no RS at all yields a single item.
        result.add(stringBuilder.toString());
        return result;
    }

    /**
     * 將 data 字串 split 成字串陣列
     *
     * @param data
     * @return
     */
    private static String[] toSplitStringList(String data) {
        if (data == null || data.isEmpty()) return null;

        String[] temp = null;
        try {
            temp = StringHelper.splitString(data, BarcodeLabelInfo.ETX);
        } catch (Exception ex) {
            LogHelper.d(TAG, data + ".split(" + BarcodeLabelInfo.ETX + ") error!! return null", ex);
            return null;
        }

        if (temp == null) return null;

        ArrayList<String> stringList = new ArrayList<>();
        for (String s : temp) {
            // Skipped parts do not count toward the part total that readBarcodeData compares with
            // the declared count.
            if (s == null || s.isEmpty() || isEmpty(s)) {
                continue;
            }

            stringList.add(s);
        }

        int len = stringList.size();
        if (len == 0) {
            // An all-skipped split returns an empty array, which both read methods treat as
            // failure.
            return new String[0];
        }

        String[] result = new String[len];
        int index = 0;
        for (String s : stringList) {
            result[index] = s;
            index++;
        }

        return result;
    }

    /**
     * 是否為空字串
     *
     * @param data
     * @return
     */
    private static boolean isEmpty(String data) {
        if (data == null || data.isEmpty()) return true;

        // Removing every '0' and checking whether anything is left treats "000" as empty but "010"
        // as data.
        data = data.replace("0", "");
        return data.isEmpty();
    }
}
