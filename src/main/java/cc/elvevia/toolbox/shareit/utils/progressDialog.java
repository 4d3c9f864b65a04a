/*
 * Shows an indeterminate, non-cancellable loading dialog with the app's waiting message as soon as
 * it is constructed; DilogDismiss hides it again and only dismisses while it is still showing, so
 * extra calls do nothing.
 */
package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;

import cc.elvevia.toolbox.shareit.MyProgressDialog;
import cc.elvevia.toolbox.shareit.R;

/**
 * 加载中的对话框
 */
public class progressDialog {
	
	public MyProgressDialog pDialog;

	/**
	 * 加载本地文件时显示的动画，此处为dialog的形式
	 */
	public progressDialog(Context context){
		pDialog = new MyProgressDialog(context);
		pDialog.setMessage(context.getString(R.string.loadapp_waiting));
		// 设置ProgressDialog 的进度条是否不明确
		pDialog.setIndeterminate(true);
		// 设置ProgressDialog 是否可以按退回按键取消
		pDialog.setCancelable(false);
		if (!pDialog.isShowing()) {
			// 显示对话框
			pDialog.show();
		}
	}
	
	/**
	 * 隐藏Loading 的对话框
	 */
	public void DilogDismiss() {
		if (pDialog.isShowing()) {
			// 隐藏Loading 的对话框
			pDialog.dismiss();
		}
	}
	
	public void DilogShow(){
		
	}

}
