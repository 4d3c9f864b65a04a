/*
 * Fetches remote configuration with an asynchronous HTTP GET and hands the JSON body to a Configer
 * supplied by the caller. init stores the context plus the sid, cid and version code that
 * getConfig appends as query parameters; if init has not run, all three are sent as 0. getConfig
 * starts the request and a monitor thread that share one HttpGetJob, and a Handler parses the
 * result and reports success or failure through GetConfigCallBack.
 */
package cn.solratra.config;

import android.os.Handler;
import android.os.Message;

import cn.solratra.base.AppContext;
import cn.solratra.base.net.AsyncHttpGetter;
import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.HttpGetMonitorThread;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置读取服务
 * 
 *
 */
public class ConfigService {
	
	//获取配置成功
	public static final int CONFIG_GET_SUCCESS = 1;
	//获取配置失败
	public static final int CONFIG_GET_FAILED = 2;
	
	//单个配置
	public static final int CONFIG_OBJECT = 1;
	//配置列表
	public static final int CONFIG_LIST = 2;
	
	//ConfigService单例
	private static ConfigService configService;
	//sid，不宜改动
	private int sid = 0;
	//cid，不宜改动
	private int cid = 0;
	//当前版本号
	private int versionCode = 0;
	//Application上下文
	private AppContext appContext;
	
	//私有化构造
	private ConfigService() {
		
	}
	
	/**
	 * 获取ConfigService单例
	 * 
	 * @return ConfigService单例
	 */
	public static ConfigService getInstance() {
		if(configService == null) {
			configService = new ConfigService();
		}
		return configService;
	}
	
	//获取本地数据
	private void fetchLocalData() {
		if(appContext != null) {
			versionCode = appContext.getVersionCode();
		}
	}
	
	/**
	 * 初始化
	 * 
	 * @param appContext Application上下文
	 * @param sid sid
	 * @param cid cid
	 */
	public void init(AppContext appContext, int sid, int cid) {
		if(appContext == null) {
			throw new IllegalArgumentException();
		}
		this.appContext = appContext;
		this.sid = sid;
		this.cid = cid;
		fetchLocalData();
	}
	
	/**
	 * 初始化
	 * 
	 * @param appContext Application上下文
	 */
	public void init(AppContext appContext) {
		if(appContext == null) {
			throw new IllegalArgumentException();
		}
		this.appContext = appContext;
		this.sid = appContext.getSid();
		this.cid = appContext.getCid();
		fetchLocalData();
	}
	
	/**
	 * 获取配置
	 * 
	 * @param configer 实现配置解析的回调接口
	 * @param configType 配置的类型，是单个配置或者是配置列表
	 * @param configGetUrl 获取配置的URL
	 * @param getConfigCallBack 获取配置后的回调接口
	 * 
	 * @see GetConfigCallBack
	 */
	public void getConfig(final Configer configer, final int configType, 
			String configGetUrl, final GetConfigCallBack getConfigCallBack) {
		if(StringUtils.isBlank(configGetUrl)) {
			throw new IllegalArgumentException();
		}
		//get请求相关
		final HttpGetJob httpGetJob = new HttpGetJob();
		// For sid 3, cid 7 and version code 12 this appends "?sid=3&cid=7&vCode=12", so
		// configGetUrl should not already contain a query string.
		httpGetJob.setUrl(configGetUrl + "?sid=" + sid + "&cid=" + cid + "&vCode=" + versionCode);
		//AsyncTask异步获取配置
		new AsyncHttpGetter(httpGetJob, appContext).execute();
		//get请求结果监听线程
		new HttpGetMonitorThread(new Handler() {
			
			// The anonymous Handler binds to the Looper of the thread that calls getConfig, so
			// parsing and the callback both run on that thread.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//GET请求完成
				case HttpGetMonitorThread.DOWNLOAD_FINISHED:
					LogUtils.d("ConfigLib", "get config json finished");
					if(StringUtils.isNotBlank(httpGetJob.getResult())) {
						LogUtils.d("ConfigLib", "parse config");
						try {
							// Any configType other than CONFIG_LIST, unknown values included, is
							// parsed as a single JSON object.
							if(configType == CONFIG_LIST) {//是列表类型
								configer.decodeFromJSON(new JSONArray(httpGetJob.getResult()));
							}else {//是对象类型
								configer.decodeFromJSON(new JSONObject(httpGetJob.getResult()));
							}
							if(getConfigCallBack != null) {//解析成功的回调
								getConfigCallBack.doAfterGetConfig(configer, ConfigService.CONFIG_GET_SUCCESS);
							}
						} catch (JSONException e) {
							// A JSONException from either JSON constructor or from the Configer
							// itself is reported as CONFIG_GET_FAILED.
							LogUtils.e("ConfigLib", e.getMessage());
							if(getConfigCallBack != null) {//解析失败的回调
								getConfigCallBack.doAfterGetConfig(configer, ConfigService.CONFIG_GET_FAILED);
							}
						}
					} else if(getConfigCallBack != null) {//请求失败或回应为空的回调
						// A blank or missing body is also reported as CONFIG_GET_FAILED; if no
						// callback was given, the outcome is dropped.
						getConfigCallBack.doAfterGetConfig(configer, ConfigService.CONFIG_GET_FAILED);
					}
					break;

				default:
					break;
				}
			}
			
		}, httpGetJob).start();
	}
}
