/*
 * Holds a battery level and an Android health code, which default to -1 and good until set, and
 * formats them as display text.
 */
package sw.programme.device.help;

import android.os.BatteryManager;

import sw.programme.help.StringHelper;

/**
 * 电池信息 扩展类
 */
public class BatteryInfoEx {
    private int mLevel = -1;//电池电量 0~100
    private int mHealth = BatteryManager.BATTERY_HEALTH_GOOD;//电池健康状态值

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setHealth(int health) {
        mHealth = health;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getHealth() {
        return mHealth;
    }

    /**
     * The level text comes from StringHelper.toString with "0" as its fallback and is followed by
     * the health text.
     */
    public String getBatteryStatusString() {
        return StringHelper.toString(mLevel, "0") + "%, " + getHealthString();
    }

    /**
     * Only cold and dead get their own text; good and every other health code, such as overheat,
     * fall through to "Good".
     */
    public String getHealthString() {
        String ret = "Good";//good
        int health = mHealth;
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                ret = "Cold";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                ret = "Suggestion to replace battery";
                break;
        }
        return ret;
    }
}
