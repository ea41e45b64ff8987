/*
 * Sleeps the current thread for a positive number of milliseconds, logging under the given or a
 * default tag; non-positive values return at once and an interruption is only logged.
 */
package sw.programme.help;

import android.util.Log;

public class ThreadHelper {

    public static void sleep(String tag, long millis) {
        if (millis <= 0) {
            return;
        }

        if (tag == null) {
            tag = "WMDSAgent/ThreadHelper";
        }

        try {
            Log.d(tag, "Thread.sleep(millis=" + millis + ") Start");
            Thread.sleep(millis);
        } catch (Exception ex) {
            Log.e(tag, "Thread.sleep(millis=" + millis + ") Stopped");
        }

    }
}
