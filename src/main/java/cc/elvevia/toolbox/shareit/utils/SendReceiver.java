/*
 * Turns Bluetooth link broadcasts into handler messages: an ACL connection posts code 9
 * (START_THREAD) and a disconnection posts code 10 (DISCONNECT). Media scanner start and finish
 * and ACTION_SEND are only logged.
 */
package cc.elvevia.toolbox.shareit.utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.solratra.base.util.LogUtils;

/**
 * 监听蓝牙连接情况，并通知handler
 */
public class SendReceiver extends BroadcastReceiver {
	private final static String TAG = "ShareIt";

	private Handler handler ;
	
	/** 开始发送线程 */
	private static final int START_THREAD =9;
	/** disconnect  */
	private static final int DISCONNECT =10;

	/**
	 * The handler must not be null, as onReceive posts to it without a check.
	 */
	public SendReceiver(Handler handler){
		this.handler = handler;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d(TAG, "ACTION =" + action );
        // Only the action string is checked; the intent's device extra is not read, so a link
        // change on any device posts the message.
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
        	handler.sendEmptyMessage(START_THREAD);
            LogUtils.d(TAG, "已经连接");
            LogUtils.d(TAG,"handler="+ handler);
        }
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
            handler.sendEmptyMessage(DISCONNECT);
            LogUtils.d(TAG, "失去连接");
        }
        if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
        	 LogUtils.d(TAG, "ACTION_MEDIA_SCANNER_STARTED");
        }
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
       	 LogUtils.d(TAG, "ACTION_MEDIA_SCANNER_FINISHED");
       }
        if(Intent.ACTION_SEND.equals(action)){
       	 LogUtils.d(TAG, "Intent.ACTION_SEND 4");
        }
    }
}
