/*
 * Shows a message in a dialog that can appear over other apps and plays a repeating notification
 * sound until the user confirms. doMessageDialog builds the builder and calls showMessageDialog,
 * which inflates the message layout, sets the overlay window type, starts a RingtonePlay thread
 * and shows a dialog that cannot be cancelled by back press or an outside touch. The OK button
 * interrupts the sound thread. If showing fails, the thread is interrupted at once.
 */
package sw.programme.wmdsagent.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Objects;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;

public class MessageDialog extends AlertDialog.Builder {
    private static final String TAG = "WMDSAgent/MessageDialog";

    /**
     * Context, message and beep count are only stored by the constructor; nothing is inflated or
     * played until showMessageDialog runs.
     */
    private Context mContext;
    private String mMessage;
    private int mBeepCount;
    /**
     * Sound thread started by showMessageDialog and kept so the OK button can stop it.
     */
    private RingtonePlay mRingtonePlay;

    /**
     * Each call creates a new builder and sound thread, so two calls give two dialogs, each with
     * its own sound.
     */
    public static void doMessageDialog(Context context,String message,int beepCount){
        MessageDialog messageDialog = new MessageDialog(context,message,beepCount);
        messageDialog.showMessageDialog();
    }

    public MessageDialog(Context context, String message, int beepCount) {
        super(context);
        this.mContext = context;
        this.mMessage = message;
        this.mBeepCount = beepCount;
    }

    public void showMessageDialog(){
        if (mContext == null){
            LogHelper.w(TAG,"showMessageDialog() error!! no Context");
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (layoutInflater == null){
            LogHelper.w(TAG,"showMessageDialog() error!! no LayoutInflater");
            return;
        }
        ViewGroup vgRoot = (ViewGroup) layoutInflater.inflate(R.layout.dialog_message,null);
        if (vgRoot == null){
            LogHelper.w(TAG,"showMessageDialog() error!! no ViewGroup");
            return;
        }
        TextView txtMessage = vgRoot.findViewById(R.id.text_message);
        if (txtMessage != null){
            txtMessage.setText(getMessage());
        }
        setView(vgRoot);
        setIcon(R.mipmap.ic_launcher);
        setTitle(R.string.app_name);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                btnPositive_onClick();
            }
        });
        // The window type has to be set on the created dialog before show(): TYPE_SYSTEM_ALERT
        // before Android O and TYPE_APPLICATION_OVERLAY from O on, so the dialog can appear
        // outside an activity.
        AlertDialog alertDialog = create();
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                // Needs the SYSTEM_ALERT_WINDOW permission
                Objects.requireNonNull(alertDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                Objects.requireNonNull(alertDialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }

        } catch (NullPointerException e) {
            // A dialog without a window is only logged, and the code still goes on to start the
            // sound and show it.
            LogHelper.e(TAG,"setType() error!!", e);

        }

        try {
            // The beep count is passed on unchanged; RingtonePlay treats 15 as playing until
            // stopped.
            mRingtonePlay = new RingtonePlay(mContext,mBeepCount);
            mRingtonePlay.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            alertDialog.setCanceledOnTouchOutside(false);
            // Back press and outside touch are both turned off, so OK is the way the user closes
            // the dialog and stops the sound.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // With no dialog, nothing could stop the sound later
            if (mRingtonePlay != null) {
                mRingtonePlay.interrupt();
            }
        }

    }

    private void btnPositive_onClick(){
        LogHelper.d(TAG,"onOK()");
        if (mRingtonePlay != null){
            mRingtonePlay.interrupt();
        }
    }

    /**
     * A null or empty message is shown as "..." so the dialog text is never blank.
     */
    private String getMessage(){
        if ((mMessage == null) || (mMessage.isEmpty())){
            return "...";
        }
        return mMessage;
    }
}
