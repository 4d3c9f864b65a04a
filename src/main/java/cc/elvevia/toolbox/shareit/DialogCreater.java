/*
 * Builds the app's alert dialogs. One helper gives an information dialog with a single acknowledge
 * button; the other gives a confirm/cancel dialog whose button actions come from the caller. Both
 * return the dialog without showing it, so the caller must call show().
 */
package cc.elvevia.toolbox.shareit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogCreater {

	public static AlertDialog createAlertDialog(Context context,
			String Title, String Message) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.app_icon)
				.setTitle(Title)
				.setMessage(Message)
				.setPositiveButton(R.string.know,new DialogInterface.OnClickListener(){

					// Left empty on purpose: pressing the button only dismisses the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		return dialog;
	}

	public static AlertDialog createAlertDialog(Context context,
			String Title, String Message,
			DialogInterface.OnClickListener positiveClickListener, 
			DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(Title)
				.setMessage(Message)
				.setPositiveButton(R.string.sure,positiveClickListener)
				.setNegativeButton(R.string.cancel,negativeClickListener)
				.create();
		return dialog;
	}
}
