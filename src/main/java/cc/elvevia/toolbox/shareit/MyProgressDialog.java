package cc.elvevia.toolbox.shareit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cc.elvevia.toolbox.shareit.view.Sub_same;

/**
 * 进度对话框。TYPE_SEND（1）为多发时的发送进度：按返回键只是隐藏，标题栏的dialog_show图标可再次打开它
 */
public class MyProgressDialog extends ProgressDialog {
	public static final int TYPE_SEND = 1;

	public MyProgressDialog(Context context) {
		super(context);
	}

	public MyProgressDialog(Context context, int theme, int type) {
		super(context, theme);
		if (type == TYPE_SEND) {
			setCancelable(true);
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					new Sub_same().dialog_show();
				}
			});
		}
	}
}
