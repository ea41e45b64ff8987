package sw.programme.wmdsagent.barcode.server;

import java.util.List;

import sw.programme.help.IntegerHelper;
import sw.programme.wmdsagent.barcode.BarcodeLabelReaderHelper;
import sw.programme.wmdsagent.barcode.BarcodeLabelResult;
import sw.programme.wmdsagent.help.log.LogHelper;

/**
 Barcode Reader 의 Lable 정보로, 서버 정보를 제공하는 Barcode Helper
 */

public class ServerBarcodeHelper {
    private static final String TAG = "WMDSAgent/ServerBarcodeHelper";
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Static

    /**
     SimpleDataType 의 Results 를 사용하여, ServerBarcodeData Type 으로 변환

     @param data - BarcodeReader 가 읽은 데이터
     @return ServerBarcodeData - 변환된 데이터
     */
    public static ServerBarcodeData toServerBarcodeData(String data){
        //  Barcode Parse
        BarcodeLabelResult results = BarcodeLabelReaderHelper.readBarcodeData(data);

        // Null means the input could not be parsed at all. Callers must tell this apart from a
        // returned object whose Success is false.
        if(results == null) return null;
        //  Server Barcode Data 로 변환
        ServerBarcodeData barcodeData = new ServerBarcodeData();
        barcodeData.setBarcode(results.getData());
        barcodeData.setSuccess(false);

        String barcodeType = results.getBarcodeType();

        // A label with no type still returns the raw Barcode, with Success false.
        if(barcodeType == null || barcodeType.isEmpty()) return barcodeData;
        //  Server Barcode 인 경우
        if(barcodeType.equals("S")){
            List<String> datas = results.getBarcodeDataList();
            //  Server Barcode 의 값이 있는 경우
            if(datas != null && datas.size() != 0){
                //  Barcode 의 값이 모두 읽어진 경우
                if(results.getTagCount() == results.getTagReadSize()){
                    // Only a fully read label is used: entry 0 is the IP and entry 1 the port. A
                    // one-entry list throws on get(1) and is caught, so IP may be set while
                    // Success stays false.
                    try {
                        barcodeData.setIP(datas.get(0));
                        barcodeData.setPort(IntegerHelper.toInt(datas.get(1)));
                        barcodeData.setSuccess(true);
                    }catch (Exception e){
                        LogHelper.e(TAG,"toServerBarcodeData(data="+data+") error!!" ,e);
                    }
                }
            }
        }

        return  barcodeData;
    }

    /**
     Server Barcode 인지 확인

     @param data - 2D Barcode Data
     @return boolean - Server Barcode 인지 여부( True : Server Barcode임 , false : 알수없음 )
     */
    public static boolean isServerBarcode(String data){
        BarcodeLabelResult results = BarcodeLabelReaderHelper.readBarcodeDataForCheckInput(data);

        if(results == null) return false;

        // This checks only the type tag "S". Unlike toServerBarcodeData, it does not require every
        // tag to have been read.
        if("S".equals(results.getBarcodeType())){
            return true;
        }else{
            return false;
        }
    }
}
