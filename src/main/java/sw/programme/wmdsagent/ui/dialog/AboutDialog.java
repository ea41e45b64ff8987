/*
 * Builds an alert dialog showing the app name, launcher icon and agent version from the about
 * layout, with an OK button that only writes a log line.
 */
package sw.programme.wmdsagent.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import sw.programme.wmdsagent.R;
import sw.programme.wmdsagent.help.log.LogHelper;
import sw.programme.wmdsagent.info.WMDSInfo;

public class AboutDialog extends AlertDialog.Builder {
    public static final String TAG = "WMDSAgent/AboutDialog";


    public AboutDialog(Activity activity) {
        super(activity);

        // Inflated with no parent because setView hands the view to the dialog afterwards.
        ViewGroup vgRoot = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_about,null);

        TextView txtAppVer = vgRoot.findViewById(R.id.text_app_ver);
        // The version text is filled in only when the layout contains text_app_ver; without it the
        // dialog still shows the layout as inflated.
        if (txtAppVer != null) {
            txtAppVer.setText(WMDSInfo.getAgentVersion(activity));
        }

        setView(vgRoot);
        setIcon(R.mipmap.ic_launcher);
        setTitle(R.string.app_name);
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                onOK();
            }
        });
    }

    private void onOK(){
        LogHelper.d(TAG,"onOK()");
    }
}
