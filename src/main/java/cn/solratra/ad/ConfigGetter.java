/*
 * Keeps the ad service's timing and endpoint settings in step with a server-side JSON config. The
 * request URL is built from AdService's domain, config path and the device identifiers.
 * AsyncHttpGetter downloads it while HttpGetMonitorThread watches the same job. The JSON is
 * decoded into an AdConfig only when it differs from the cached copy, and each changed interval is
 * also announced to the caller's handler with its own message code.
 */
package cn.solratra.ad;

import android.os.Handler;
import android.os.Message;

import cn.solratra.ad.model.AdConfig;
import cn.solratra.base.AppContext;
import cn.solratra.base.net.AsyncHttpGetter;
import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.HttpGetMonitorThread;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigGetter {
	/**
	 * Fetches the config and applies changed values to AdService statics. The result is handled
	 * when HttpGetMonitorThread posts DOWNLOAD_FINISHED to the local handler; its other codes are ignored.
	 */
	public static void getConfig(final Handler globalHandler,AppContext appContext){
		// Declared final so the anonymous handler can read its result when the finished message
		// arrives.
		final HttpGetJob configGetJob = new HttpGetJob();
		configGetJob.setUrl(AdService.DOMAIN + AdService.GET_CONFIG_URI
				+ String.format(AdService.GET_CONFIG_PARAMS, AdService.IMEI,
						AdService.IMSI, AdService.CID, AdService.SID));
		// The no-argument Handler binds to the calling thread's Looper, so getConfig must run on a
		// thread that has one, and results are processed on that thread.
		Handler handler  = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpGetMonitorThread.DOWNLOAD_INPROCESS:
					break;
				case HttpGetMonitorThread.DOWNLOAD_PAUSED:
					break;
				case HttpGetMonitorThread.DOWNLOAD_FINISHED:
					// 开始处理获得的广告配置参数
					if (StringUtils.isNotBlank(configGetJob.getResult())) {
						// The cache is a soft reference the collector may clear, which makes the
						// next response count as new.
						String oldJsonString = AdService.configJsonCache.get();
						if (StringUtils.isBlank(oldJsonString)
								|| (StringUtils.isNotBlank(oldJsonString) && !oldJsonString
										.equals(configGetJob.getResult()))) {
							LogUtils.d(AdService.tag, "config.json is not same");
							// Cached before decoding, so malformed JSON is not reparsed until the
							// server sends something different.
							AdService.configJsonCache = new SoftReference<String>(configGetJob.getResult());
							AdConfig adConfig = new AdConfig();
							try {
								adConfig.decodeFromJSON(new JSONObject(configGetJob
										.getResult()));
								// Codes sent to globalHandler are 2 for the turn interval, 3 for
								// the config interval and 4 for the ad-list interval; endpoint
								// changes send nothing.
								if (adConfig.getIntervalAdTakeTurn() != AdService.INTERVAL_AD_TAKE_TURN) {
									AdService.INTERVAL_AD_TAKE_TURN = adConfig
											.getIntervalAdTakeTurn();
									if(globalHandler!=null)AdService.sendMsg(globalHandler, 2, null);
								}
								if (adConfig.getIntervalGetConfig() != AdService.INTERVAL_GET_CONFIG) {
									AdService.INTERVAL_GET_CONFIG = adConfig
											.getIntervalGetConfig();
									if(globalHandler!=null)AdService.sendMsg(globalHandler, 3, null);
								}
								if (adConfig.getIntervalGetAdList() != AdService.INTERVAL_GET_AD_LIST) {
									AdService.INTERVAL_GET_AD_LIST = adConfig
											.getIntervalGetAdList();
									if(globalHandler!=null)AdService.sendMsg(globalHandler, 4, null);
								}
								// Paths are replaced only when the config supplies a non-blank
								// value, so absent fields keep the current paths; a new config
								// path applies from the next getConfig call.
								if (StringUtils.isNotBlank(adConfig
										.getGetConfigUri())) {
									AdService.GET_CONFIG_URI = adConfig
											.getGetConfigUri();
								}
								if (StringUtils.isNotBlank(adConfig
										.getGetAdListUri())) {
									AdService.GET_AD_LIST_URI = adConfig
											.getGetAdListUri();
								}
								if(StringUtils.isNotBlank(adConfig.getGetDownloadListUri())){
									AdService.GET_DOWNLOADLIST_URI = adConfig.getGetDownloadListUri();
								}
							} catch (JSONException e) {
								// The exception can only come from building or decoding the JSON,
								// before any field is applied, so a parse failure changes nothing.
								LogUtils.e(AdService.tag, e.getMessage());
							}
						}
					}
					break;
				case HttpGetMonitorThread.DOWNLOAD_EXCEPTION:
					break;
				}
			}
		};
		// The getter and the monitor share configGetJob; the monitor relays the job's state to the
		// handler above.
		AsyncHttpGetter asyncHttpGetter = new AsyncHttpGetter(configGetJob,appContext);
		asyncHttpGetter.execute();
		new HttpGetMonitorThread(handler, configGetJob).start();
	}
}
