/*
 * A named ArrayList of AutoRun entries, adding no behavior of its own.
 */
package sw.programme.adc.declare;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AutoRunList extends ArrayList<AutoRun> {
}
