/*
 * One installable file: its name, its path and a local path.
 */
package sw.programme.adc.declare;

public class Installation {
    public String Filename ="";
    public String FilePath ="";
    public String LocalPath ="";
}
