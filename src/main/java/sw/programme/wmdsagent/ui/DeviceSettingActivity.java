/*
 * Lets the user turn the device auto-start setting on or off. The switch is loaded from the
 * WMDSAgentSetting singleton before its listener is attached, so loading it does not write back.
 * Each toggle changes the setting in memory, and onStop writes it with save. The activity
 * registers itself in WMDSCache on create and clears that on stop; unlike the two list screens, it
 * does not set it again on restart.
 */
package sw.programme.wmdsagent.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSCache;
import sw.programme.wmdsagent.setting.WMDSAgentSetting;

public class DeviceSettingActivity extends AppCompatActivity
{
    private static final String TAG = "WMDSAgent/DeviceSettingActivity";

    private Switch m_switchAutoStart;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_device_setting);

            // Must be found before initContentData, which reads it without a null check.
            m_switchAutoStart = this.findViewById(R.id.switchAutoStart);

            initToolbar();
            // Runs before the listener is set, so setChecked here does not call
            // setDeviceAutoStart.
            initContentData();

            m_switchAutoStart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switchAutoStart_onCheckedChanged(isChecked);
                }
            });
            m_switchAutoStart.setFocusable(true);
            WMDSCache.setSecondActivity(this);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onCreate(savedInstanceState=" + savedInstanceState + ") error!!", ex);
        }
    }
    
    private void switchAutoStart_onCheckedChanged(boolean isChecked)
    {
        // Only changes the value in memory; it is written to storage in onStop.
        WMDSAgentSetting.getInstance().setDeviceAutoStart(isChecked);
    }

    @Override
    public void onStop()
    {
        try {
            // Saves before super.onStop on every stop, even when the switch was not touched.
            WMDSAgentSetting.getInstance().save();
            super.onStop();
            // Cleared on stop; onRestart is not overridden here, so it stays cleared after the
            // user returns.
            WMDSCache.setSecondActivity(null);
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "onStop() error!!", ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initToolbar()
    {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
        catch (Exception ex) {
            LogHelper.e(TAG, "initToolbar() error!!", ex);
        }
    }

    /**
     * Has no try block, so a missing switch throws into onCreate's catch, and the listener and
     * registration after it are skipped.
     */
    private void initContentData()
    {
        WMDSAgentSetting agentSetting = WMDSAgentSetting.getInstance();
        m_switchAutoStart.setChecked(agentSetting.isDeviceAutoStart());
    }
}
