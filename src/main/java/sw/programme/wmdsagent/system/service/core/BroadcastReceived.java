/*
 * Holds a host name, IP address and port as public fields, and formats them as a bracketed
 * key=value string.
 */
package sw.programme.wmdsagent.system.service.core;

public class BroadcastReceived {
    public String Host;
    public String IP;
    public int Port;

    @Override
    public String toString() {
        return "[" +
                "Host=" + Host +
                ",IP=" + IP +
                ",Port=" + Port +
                ']';
    }
}
