/*
 * Plays the default notification sound on its own thread, up to mBeepCount times and two seconds
 * apart, while mRunning holds. run sets mRunning from the interrupt flag and then enters the play
 * loop in onStart. interrupt clears mRunning through onClose and then interrupts the thread, which
 * ends the loop at its next check. A count of 15 first raises the volume to maximum and turns the
 * limit into a very large number.
 */
package sw.programme.wmdsagent.ui.dialog;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import sw.programme.adc.help.AdcClientActionHelper;
import sw.programme.help.ThreadHelper;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;

public class RingtonePlay extends Thread {
    private static final String TAG = "WMDSAgent/RingtonePlay";

    private Context mContext;
    private int mBeepCount;
    /**
     * Volatile because interrupt() clears it from the calling thread while the play loop reads it
     * on this one.
     */
    private volatile boolean mRunning;

    public RingtonePlay (Context context,int beepCount){
        this.mContext = context;
        this.mBeepCount = beepCount;
    }

    /**
     * Once run() has set mRunning, clearing it ends the play loop, and then the thread itself is
     * interrupted. Before that, the interrupt flag keeps run() from playing.
     */
    @Override
    public void interrupt() {
        if (mRunning == false){
            LogHelper.d(TAG,"Stop interrupt!!");
            super.interrupt();
            return;
        }
        try {
            LogHelper.d(TAG,"Stop " + "RingtonePlay");
            onClose();
            super.interrupt();
        } catch (Exception e) {
            LogHelper.e(TAG,"interrupt() error!!",e);
        }
    }

    @Override
    public void run() {
        LogHelper.d(TAG,"run()");
        // Stops a second run() on the same object while the first one is still running.
        if (mRunning){
            LogHelper.w(TAG,"Can not run BroadcastClientWorker again!!");
            return;
        }
        try {
            super.run();
            // An interrupt sent before the thread started leaves mRunning false, so onStart looks
            // up the ringtone but its loop never plays.
            mRunning = !isInterrupted();
            onStart();
        } catch (Exception e) {
            LogHelper.e(TAG,"run() error!!",e);
        }
    }


    private void onStart(){
        LogHelper.d(TAG,"BroadcastClient started");
        Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (notificationUri == null){
            LogHelper.w(TAG,"No notification!!");
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(mContext,notificationUri);
        if (ringtone == null){
            LogHelper.w(TAG,"No Ringtone!!");
            return;
        }
        int beepCount = 0;
        // For 15 the limit becomes 99999999 beeps, which at one play every two seconds comes to
        // about 6.3 years, so in practice only interrupt() stops the sound.
        if (mBeepCount == 15) {
            AdcClientActionHelper.setMaxVolume(mContext, WMDSInfo.getAppFinishID(mContext, "setMaxVolume"));
            mBeepCount = 99999999;
        }

        while (mRunning){
            // Once beepCount reaches mBeepCount the loop stops playing but keeps checking
            // mRunning, so the thread ends only when interrupt() clears it.
            if (beepCount < mBeepCount){
                try {
                    ringtone.play();
                    sleepWorker();
                } catch (Exception e) {
                    LogHelper.e(TAG,"ringtone.play() error!!",e);
                    // If play or sleep throws, the loop ends and the thread finishes.
                    break;
                }
                beepCount = beepCount + 1;
            }

        }
    }

    private void onClose(){
        LogHelper.d(TAG,"Closed");
        mRunning = false;
    }

    private void sleepWorker(){
        // Two seconds between plays; this delay sets the spacing, whatever the length of the
        // sound.
        ThreadHelper.sleep(TAG,2000);
    }
}
