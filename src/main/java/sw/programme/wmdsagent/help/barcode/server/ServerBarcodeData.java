/*
 * Holds the result of reading a server label: the label text, the IP and port taken from its first
 * two items, and a Success flag that stays false unless both were read.
 */
package sw.programme.wmdsagent.help.barcode.server;

public class ServerBarcodeData {

    private String IP = null;
    private int Port = 0;

    private String Barcode = null;
    private boolean Success = false;

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String value) {
        this.Barcode = value;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String value) {
        this.IP = value;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int value) {
        this.Port = value;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

}
