package cc.elvevia.toolbox.shareit.view;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cc.elvevia.toolbox.shareit.MyProgressDialog;
import cc.elvevia.toolbox.shareit.R;
import cc.elvevia.toolbox.shareit.utils.SendReceiver;

import cn.solratra.base.util.LogUtils;

/**
 * 发送进度：蓝牙连上时显示进度对话框，连接断开时结束它（由SendReceiver的广播驱动）
 */
public class SendProgess {
	private final static String TAG = "ShareIt";
	/** 与SendReceiver的消息一致 */
	private static final int START_THREAD = 9;
	private static final int DISCONNECT = 10;

	private Context context;
	private MyProgressDialog hProgressDialog;
	private SendReceiver sendReceiver;
	private boolean isRegistered = false;
	/** 本次多发的文件个数 */
	private int mutilNum = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_THREAD:
				hProgressDialog.setMessage(context.getString(R.string.sendFile_waiting) + " (" + mutilNum + ")");
				hProgressDialog.setIndeterminate(true);
				hProgressDialog.show();
				break;
			case DISCONNECT:
				if (hProgressDialog.isShowing()) {
					hProgressDialog.dismiss();
				}
				new Sub_same().dialog_diss();
				Toast.makeText(context, R.string.sendFile_complement, Toast.LENGTH_SHORT).show();
				mutilNum = 1;
				break;
			default:
				break;
			}
		}
	};

	public SendProgess(Context context, MyProgressDialog hProgressDialog) {
		this.context = context;
		this.hProgressDialog = hProgressDialog;
		sendReceiver = new SendReceiver(handler);
	}

	public void setMutilNum(int mutilNum) {
		this.mutilNum = mutilNum;
	}

	public void registerReceiver() {
		if (!isRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(sendReceiver, filter);
			isRegistered = true;
			LogUtils.d(TAG, "SendProgess registerReceiver");
		}
	}

	public void unregisterReceiver() {
		if (isRegistered) {
			context.unregisterReceiver(sendReceiver);
			isRegistered = false;
		}
	}
}
