/*
 * Opens the download-list page on a new thread, either at the service's default list URL or at a
 * given URL.
 */
package cn.solratra.ad;

import android.content.Context;

public class DownListAd {
	public static void show(Context context){
		DownListOpenThread downListThread = new DownListOpenThread(context);
		downListThread.start();
	}
	public static void show(Context context,String url){
		DownListOpenThread downListThread = new DownListOpenThread(context,url);
		downListThread.start();
	}
}
