/*
 * Holds the result of turning a server-type label set into a host and port. The joined barcode
 * text is always stored, while Success turns true only after both the IP and the port were read.
 */
package sw.programme.barcode.data;

/**
 * Server Barcode Data Class
 */
public class ServerBarcodeData {
	private String IP = null;
	private int Port = 0;
	
	private String Barcode = null;
	private boolean Success = false;

	public String getBarcode() {
		return Barcode;
	}
	public void setBarcode(String Barcode) {
		this.Barcode = Barcode;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String IP) {
		this.IP = IP;
	}
	public int getPort() {
		return Port;
	}
	public void setPort(int Port) {
		this.Port = Port;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean Success) {
		this.Success = Success;
	}
}
