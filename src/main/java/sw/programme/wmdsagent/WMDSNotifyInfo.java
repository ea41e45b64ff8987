/*
 * Holds one shared notification id as a static, non-final int.
 */
package sw.programme.wmdsagent;

public class WMDSNotifyInfo {
    /*************************** Field ***********************************/

    public static int app_notify_id = 181131;
}
