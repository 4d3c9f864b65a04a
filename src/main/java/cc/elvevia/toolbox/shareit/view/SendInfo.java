/*
 * Mutable holder for one send category's state: whether the current click is a send, whether its
 * dialog may be hidden, the progress dialog, its icon view and a context; SendInfos keeps one
 * instance per category.
 */
package cc.elvevia.toolbox.shareit.view;

import android.content.Context;
import android.widget.ImageView;

import cc.elvevia.toolbox.shareit.MyProgressDialog;

public class SendInfo {
	// 本次点击是否是发送处理
	private boolean sending = false;
	// 本次发送是否可隐藏对话框
	private boolean hind = false;
	// 进度对话框
	private MyProgressDialog hProgressDialog;
	// 进度条显示图标对象
	private ImageView dialog_show;

	/**
	 * SendInfos.init sets this to null along with the other fields.
	 */
	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	public boolean isHind() {
		return hind;
	}

	public void setHind(boolean hind) {
		this.hind = hind;
	}

	public MyProgressDialog gethProgressDialog() {
		return hProgressDialog;
	}

	public void sethProgressDialog(MyProgressDialog hProgressDialog) {
		this.hProgressDialog = hProgressDialog;
	}

	public ImageView getDialog_show() {
		return dialog_show;
	}

	public void setDialog_show(ImageView dialog_show) {
		this.dialog_show = dialog_show;
	}
}
