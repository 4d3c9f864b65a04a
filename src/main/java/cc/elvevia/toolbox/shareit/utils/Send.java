package cc.elvevia.toolbox.shareit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.solratra.base.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 通过蓝牙发送文件：把文件作为stream交给系统蓝牙的发送界面
 */
public class Send {
	private final static String TAG = "ShareIt";
	/** 系统蓝牙OPP的包名和发送界面 */
	public final static String BT_PACKAGE = "com.android.bluetooth";
	public final static String BT_LAUNCHER = "com.android.bluetooth.opp.BluetoothOppLauncherActivity";

	private Context context;

	public Send(Context context) {
		this.context = context;
	}

	/**
	 * 发送单个文件
	 */
	public void sendFile(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		startBluetooth(context, intent);
		LogUtils.d(TAG, "sendFile " + path);
	}

	/**
	 * 一次发送多个文件；没有scheme的Uri按文件路径处理
	 */
	public void DoShareFilesByBt(Context context, ArrayList<Uri> uris) {
		ArrayList<Uri> streams = new ArrayList<Uri>();
		for (Uri uri : uris) {
			streams.add(uri.getScheme() == null ? Uri.fromFile(new File(uri.getPath())) : uri);
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
		startBluetooth(context, intent);
		LogUtils.d(TAG, "DoShareFilesByBt " + streams.size());
	}

	private void startBluetooth(Context context, Intent intent) {
		intent.setClassName(BT_PACKAGE, BT_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
