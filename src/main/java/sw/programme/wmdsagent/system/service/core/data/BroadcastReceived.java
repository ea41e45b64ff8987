/*
 * Plain mutable holder for a host string, an IP string and a port, printed in brackets by
 * toString.
 */
package sw.programme.wmdsagent.system.service.core.data;

public class BroadcastReceived {
	public String Host = null;
	public String IP = null;
	public int Port = 0;
	
	@Override
	public String toString(){
		return "[Host="+Host+",IP="+IP+",Port="+Port+"]";
	}
}
