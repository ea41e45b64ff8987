/*
 * One auto-run entry: an ordering number, a file name and its path.
 */
package sw.programme.adc.declare;

public class AutoRun {
    public int Number = 0;
    public String Filename = "";
    public String FilePath = "";
}
