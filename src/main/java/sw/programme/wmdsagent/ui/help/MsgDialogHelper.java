/*
 * Builds an alert dialog with the launcher icon, a title and a message, and shows it immediately.
 * Yes and No buttons are added only for non-null listeners, so passing null for both gives a
 * dialog with no buttons.
 */
package sw.programme.wmdsagent.ui.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import sw.programme.wmdsagent.R;

public class MsgDialogHelper {

    public static void showMessageYesNoDialog(Context context, String title, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(title);
        builder.setMessage(msg);
        if(positiveListener != null) {
            builder.setPositiveButton(android.R.string.yes, positiveListener);
        }
        if(negativeListener != null) {
            builder.setNegativeButton(android.R.string.no, negativeListener);
        }
        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
