/*
 * Loads the project description from Description.json in the ADC Settings folder.
 */
package sw.programme.adc.help;

import sw.programme.adc.declare.Description;
import sw.programme.help.file.FileHelper;
import sw.programme.help.serialize.JSonHelper;

public class DescriptionHelper {
    public static Description loadDescription()
    {
        String adc_setting_path = AdcClientFileHelper.getADCSettingPath();
        // Returns null when the Settings folder is absent; if the folder exists, the
        // deserializer's result is returned unchecked.
        if(!FileHelper.exists(adc_setting_path))
        {
            return null;
        }

        String description_path = adc_setting_path + "/Description.json";
        Description description = JSonHelper.JSonDeserializeFromFile(description_path,Description.class);

        return description;
    }


}
