/*
 * ADC folder paths that AdcClientFileHelper appends to the internal storage path.
 */
package sw.programme.adc;

public class AdcClientPathInfo {
    public final static String ADC_Path = "/adc";
    public final static String ADC_Setting_Path = "/adc/Settings";
    public final static String ADC_File_Path = "/adc/File";
}
