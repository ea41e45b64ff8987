/*
 * Holds the result of turning a scanned label into server connection details: the raw barcode
 * text, a server IP and port, and a flag telling whether parsing finished. An instance starts with
 * null strings, port 0 and not successful, and ServerBarcodeHelper fills it through the setters,
 * so callers should check isSuccess before using IP and Port.
 */
package sw.programme.wmdsagent.barcode.server;

public class ServerBarcodeData {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Field

    private String IP = null;
    /**
     * Stays 0 unless a parse fills it, so 0 here means no port was read.
     */
    private int Port = 0;

    private String Barcode = null;

    private boolean Success = false;
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Property

    /**
     Barcode 값
     */
    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    /**
     Server IP
     */
    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    /**
     Server Port
     */
    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    /**
     파싱 성공여부
     */
    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Initial
    public ServerBarcodeData(){

    }
}
