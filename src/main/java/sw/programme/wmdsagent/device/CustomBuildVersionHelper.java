package sw.programme.wmdsagent.device;

import sw.programme.device.AboutInfo;
import sw.programme.wmdsagent.system.trans.type.EDeviceModelID;

public class CustomBuildVersionHelper {
    /**
     * Get a custom build version from AboutInfo.
     *
     * @param deviceModelID DeviceModelID
     * @return the build version string for the given model
     */
    static public String getCustomBuildVersion(EDeviceModelID deviceModelID) {
        // Each model group reports its OS build through a different AboutInfo property. Unlisted
        // models fall back to the custom build version. A null model throws.
        switch (deviceModelID) {
            case BHT1600:
            case RS31:
                return AboutInfo.getBuildDisplayID();
            case _9700A:
            case RS50:
            case RK95:
                return AboutInfo.getMediatekVersionRelease();
            case RK25:
            case RS51:
            case Hera51:
                return AboutInfo.getCustomVersionRelease();
            default:
                return AboutInfo.getCustomBuildVersion();
        }
    }
}
