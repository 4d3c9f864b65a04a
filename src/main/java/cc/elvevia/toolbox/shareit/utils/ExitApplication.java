package cc.elvevia.toolbox.shareit.utils;

import android.bluetooth.BluetoothAdapter;

import my.base.util.AppUtils;

/**
 * 打开蓝牙，以及关闭程序打开过的所有界面
 */
public class ExitApplication {
	private static ExitApplication instance;

	public static ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 * 蓝牙未打开时打开它
	 * @return 本次打开了蓝牙时为true
	 */
	public boolean openBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && !adapter.isEnabled()) {
			return adapter.enable();
		}
		return false;
	}

	/**
	 * 关闭ApplicationUtils.addActivity登记过的所有界面（由AppUtils保管）
	 */
	public void exit() {
		AppUtils.closeApp();
	}
}
