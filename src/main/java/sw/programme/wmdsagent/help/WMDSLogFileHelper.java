/*
 * Declares only a private log tag constant; it has no methods.
 */
package sw.programme.wmdsagent.help;

public class WMDSLogFileHelper {
    private static final String TAG = "WMDSAgent/WMDSLogFileHelper";
}
