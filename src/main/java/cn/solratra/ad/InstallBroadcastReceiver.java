/*
 * Watches package-install broadcasts. When the installed package matches the one this receiver was
 * created for, it launches that package, unregisters itself and removes its entry from
 * AdService.myBroadcastReceiverMap.
 */
package cn.solratra.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

class InstallBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Stays empty when the constructor gets a blank name, and then no installed package can match.
	 */
	private String correlatedPackageName = "";	
	
	public InstallBroadcastReceiver(String correlatedPackageName){
		if(StringUtils.isNotBlank(correlatedPackageName)){
			this.correlatedPackageName = correlatedPackageName;
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		LogUtils.d(AdService.tag,
				"receive broadcast intent=" + intent.getAction());
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// The data string has the form package:name, and substring(8) drops the 8-character
			// "package:" prefix.
			String packageName = intent.getDataString().substring(8);
			LogUtils.d(AdService.tag, packageName + " installed");
			if (StringUtils.isNotBlank(packageName) && correlatedPackageName.equals(packageName)) {
				PackageManager packagemanager = context.getPackageManager();
				Intent runIntent = packagemanager
						.getLaunchIntentForPackage(packageName);
				// packages without a launcher activity have no launch intent
				if (runIntent != null) {
					context.startActivity(runIntent);
				}
				LogUtils.i(AdService.tag, "开始运行 => " + packageName);
				// Runs after a match whether or not a launch intent was found, and the map entry
				// is removed by the same package name.
				context.unregisterReceiver(this);
				AdService.myBroadcastReceiverMap.remove(packageName);
			}else{
				LogUtils.d(AdService.tag, packageName+" not equal "+correlatedPackageName);
			}
		}
	}
}
