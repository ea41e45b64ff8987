/*
 * Auto-run settings; the constructor gives FileList an empty list, so it starts non-null.
 */
package sw.programme.adc.declare;

public class AutoRunDefinition {
    public AutoRunList FileList =null;
    public int Delay = 0;

    public AutoRunDefinition()
    {
        this.FileList  = new AutoRunList();
    }
}
