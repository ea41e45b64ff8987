/*
 * A builder for Android alert dialogs that also keeps the Context it was created with; all dialog
 * building comes from the inherited AlertDialog.Builder methods.
 */
package sw.programme.wmdsagent.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialog2 extends AlertDialog.Builder {
	private static final String TAG = "MessageDialog2";
	private Context mContext;
	private String mMessage = null;

	public MessageDialog2(Context context) {
		super(context);
		
		mContext = context;
		
		
	}

}
