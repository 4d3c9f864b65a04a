/*
 * Requests the banner ad list over HTTP. It builds a GET URL from the device and app values that
 * AdService keeps in static fields, then runs an AsyncHttpGetter on an HttpGetJob while an
 * HttpGetMonitorThread watches the same job. When the local Handler receives DOWNLOAD_FINISHED, it
 * passes the response text to a BannerAdAssembler with the caller's handler and AdTurn.
 */
package cn.solratra.ad;

import android.os.Handler;
import android.os.Message;

import cn.solratra.ad.model.AdTurn;
import cn.solratra.base.AppContext;
import cn.solratra.base.net.AsyncHttpGetter;
import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.HttpGetMonitorThread;
import cn.solratra.base.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class AdGetter{
	
	/**
	 * 获取Banner广告数据
	 * @param globalHandler
	 * @param adTurn
	 * @param appContext
	 */
	public static void getBannerAd(final Handler globalHandler, final AdTurn adTurn, final AppContext appContext){
		LogUtils.d(AdService.tag, "in getBannerAd");
		final BannerAdAssembler bannerAdAssembler = new BannerAdAssembler();
		
		final HttpGetJob httpGetJob = new HttpGetJob();
		try {
			// The 13 arguments fill GET_AD_LIST_PARAMS in order, with API_VERSION filling
			// sdk_version. Only DEVICE_NAME is URL-encoded, so a model such as "Nexus S" is sent
			// as "Nexus+S".
			httpGetJob.setUrl(
					AdService.DOMAIN
					+
					AdService.GET_AD_LIST_URI
					+
					String.format(
							AdService.GET_AD_LIST_PARAMS,
							AdService.IMEI, AdService.IMSI, AdService.CID, AdService.SID, AdService.DEVICE_TYPE,
							URLEncoder.encode(AdService.DEVICE_NAME,"utf-8"), AdService.DEVICE_RESOLUTION, AdService.OS_VERSION,
							AdService.COUNTRY_CODE, AdService.LANGUAGE, AdService.APP_VERSION, AdService.API_VERSION, AdService.LOCATION
					)
			);
		} catch (UnsupportedEncodingException e) {
		}
		
		LogUtils.d(AdService.tag, "get ad url : " + httpGetJob.getUrl());
		
		// This Handler is created without a Looper argument, so it binds to the calling thread's
		// Looper. Any message other than DOWNLOAD_FINISHED is ignored.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HttpGetMonitorThread.DOWNLOAD_FINISHED:
					LogUtils.i(AdService.tag, 
							"获得广告列表 => " + httpGetJob.getResult());
					
					//将返回的数据组装成广告对象，放入adTurn中
					bannerAdAssembler.assemble(globalHandler, adTurn, httpGetJob.getResult(), appContext);
					
					break;
				}
				
			}
			
		};
		
		LogUtils.d(AdService.tag, "in getBannerAd -> new AsyncHttpGetter");
		AsyncHttpGetter asyncHttpGetter = new AsyncHttpGetter(httpGetJob, appContext);
		asyncHttpGetter.execute();
		new HttpGetMonitorThread(handler, httpGetJob).start();
	}
}
