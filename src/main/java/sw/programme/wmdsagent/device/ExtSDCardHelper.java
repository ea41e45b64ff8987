/*
 * Tells which device models have an external SD card the agent reports and where that card is
 * mounted. DeviceInfoHelper calls isSupportedSDCard first and reads the path only when it returns
 * true.
 */
package sw.programme.wmdsagent.device;

import sw.programme.device.AboutInfo;
import sw.programme.wmdsagent.system.trans.type.EDeviceModelID;

public class ExtSDCardHelper
{
	public static boolean isSupportedSDCard(EDeviceModelID modelID)
	{
		switch (modelID) {
			case RS30:
			case RS31:
			case BHT1600:
			case RS50:
			case RK25:
			case RS51:
			case Hera51:
				return true;
			default:
				return false;
		}
		
	}
	
	
	
	public static String getSDCardPath(EDeviceModelID modelID)
	{
		String sdCardPath = "";
		
		switch (modelID) {
			case RS30:
				if(sdCardPath.isEmpty()){
					AboutInfo.getExternalSDCardPath2();
				}

			case RS31:
			case BHT1600:
			case RS50:
			case RK25:
			case RS51:
			case Hera51:
				sdCardPath = AboutInfo.getExternalSDCardPath();
				break;
			default:
		}
		
		// Both null and a path that is literally two double-quote characters are returned as an
		// empty string.
		if(sdCardPath == null)
			sdCardPath = "";
		
		if(sdCardPath.equals("\"\""))
			sdCardPath = "";
		
		return sdCardPath;
	}
}
