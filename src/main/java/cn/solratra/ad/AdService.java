/*
 * Holds the ad library's shared settings in static fields: the request URL parts and formats,
 * polling intervals, default styling and the device and app values read from the AppContext. The
 * single instance comes from getInstance. init stores the AppContext, fills the device fields
 * through fetchLocalData, looks up the notification layout's resource IDs by name through
 * initView, and then calls ConfigGetter.getConfig. Other classes in the package read the static
 * fields directly; AdGetter, for example, formats GET_AD_LIST_PARAMS with them. Until
 * fetchLocalData runs, those fields keep the defaults declared here. destroy sets a flag and
 * replaces both JSON caches with empty references.
 */
package cn.solratra.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;

public class AdService {
	public static String tag = "AdLib";
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static AdService adService;
	
	/**
	 * CID and SID stay 0 until init or the setters assign them. IMEI and IMSI fall back to "" so
	 * the query never carries the text "null".
	 */
	static int SID = 0;
    static int CID = 0;
    static String IMEI = "";
    static String IMSI = "";
    
    /**
     * A request URL is DOMAIN, then one of the *_URI values, then the matching *_PARAMS filled in
     * by String.format.
     */
    static String DOMAIN = "http://ads.example/ad/";		//服务器
	static String GET_CONFIG_URI = "config.jsp";
	static String GET_AD_LIST_URI = "banner.jsp";
	static String GET_DOWNLOADLIST_URI = "list.jsp";
	
	/**
	 * %d takes the int CID and SID; every other placeholder is %s. The arguments passed to
	 * String.format must follow the placeholder order.
	 */
	static String GET_CONFIG_PARAMS = "?imei=%s&imsi=%s&cid=%d&sid=%d";
	static String GET_AD_LIST_PARAMS = "?imei=%s&imsi=%s&cid=%d&sid=%d&device_type=%s&device_name=%s&device_resolution=%s&os_version=%s&country_code=%s&language=%s&app_version=%s&sdk_version=%s&location=%s";
	static String GET_DOWNLOADLIST_PARAMS = "?imei=%s&imsi=%s&cid=%d&sid=%d";
	
	static int INTERVAL_GET_CONFIG = 300;			//调取config接口的时间周期，秒
	static int INTERVAL_GET_AD_LIST = 300;			//调取ad接口的时间周期，秒
	/**
	 * BannerAd uses INTERVAL_AD_TAKE_TURN as the fixed-rate period, in TimeUnit.SECONDS, of its
	 * rotation task.
	 */
	static int INTERVAL_AD_TAKE_TURN = 15;			//广告轮转的时间周期，秒 
	
	static String DEVICE_TYPE = "android";
	static String DEVICE_NAME = "";
	static String DEVICE_RESOLUTION = "";
	static String OS_VERSION = "";
	static String COUNTRY_CODE = "";
	static String LANGUAGE = "";
	static String APP_VERSION = "";
	/**
	 * Sent as the sdk_version query parameter.
	 */
	static String API_VERSION = "2";
	/**
	 * Holds Location.toString() of the last known network fix, or stays "" when there is none.
	 */
	static String LOCATION = "";
	
	/**
	 * Pixel size of the default display, set together with DEVICE_RESOLUTION.
	 */
	static int width = 0;
	static int height = 0;
	
	static int DEFAULT_AD_TYPE = 1;		//1：图片，2：html
	static int DEFAULT_BG_TYPE = 1;		//1：背景颜色，2：背景图片
	static int DEFAULT_BG_COLOR = Color.WHITE;
	
	
	/**
	 * BannerAd wraps an ad's icon word in this header and footer before loading it into a WebView.
	 * The style gives white text with no padding or margin.
	 */
	static String HTML_HEADER = "<html><style>body{color:#FFFFFF;padding:0px;margin:0px;}</style><body>";
	static String HTML_FOOTER = "</body></html>";
	
	static String PREFERENCES_NAME = "Wap3AdLibPrefrences";			//SharedPreferences的文件名
	static String EMULATOR_UID_NAME = "EMULATOR_UID";					//SharedPreferences中保存模拟器运行生成的imei的名称
	
	//以下缓存都应该返回原始的Json字符串
	static SoftReference<String> configJsonCache = new SoftReference<String>(null);
	/**
	 * These are soft references, so the garbage collector may clear them under memory pressure and
	 * get() can return null. destroy, and BannerAd.getAd when it creates a new AdTurn, reset them
	 * to empty references.
	 */
	static SoftReference<String> adListJsonCache = new SoftReference<String>(null);
	
	//正在下载的APK对应的安装广播
	static HashMap<String, InstallBroadcastReceiver> myBroadcastReceiverMap = new HashMap<String, InstallBroadcastReceiver>(); 
	
    /**
     * Stays null until init assigns it; fetchLocalData and initView both read it.
     */
    private AppContext appContext;
    
    //这个布尔值标记调用了destroy方法
    private boolean isDestroy = false;  
  
    //wap3_adlib_notification_down布局的标识
    private int wap3_adlib_notification_down = 0;
    //drawable中wap3_adlib_notification_down图标的标识
    private int wap3_adlib_notification_icon = 0;
    //wap3_adlib_notification_down布局中R.id.wap3_adlib_notification_icon标识
    private int wap3_adlib_notification_iconView = 0;
    //wap3_adlib_notification_down布局中R.id.wap3_adlib_notification_pb标识
    private int wap3_adlib_notification_pb = 0;
    //wap3_adlib_notification_down布局中R.id.wap3_adlib_notification_percentTv标识
    private int wap3_adlib_notification_percentTv = 0;
    //wap3_adlib_notification_down布局中R.id.wap3_adlib_notification_appName标识
    private int wap3_adlib_notification_appName = 0;
    
	/**
	 * The constructor is private, so an instance can only be obtained through getInstance.
	 */
	private AdService(){}
	
	/**
	 * 获取本机运行环境信息
	 */
	void fetchLocalData(){
		// Without a stored context this method does nothing, and every static field keeps its
		// current value.
		if(appContext != null){
			//媒体ID
			CID = appContext.getCid();
			
			//广告位ID
			SID = appContext.getSid();
			
			String packageName = appContext.getApplicationContext().getPackageName();
			
			PackageManager packageManager = appContext.getGlobalPackageManager();
			
			// Only getPackageInfo throws NameNotFoundException. When it does, every assignment
			// after it in this block is skipped.
			try {
				//使用PackageManager
				PackageInfo packageInfo = packageManager.getPackageInfo(
						packageName, 0);
				if (packageInfo != null) {
					//应用程序版本号
					APP_VERSION = packageInfo.versionName;
				}else{
					LogUtils.e(tag, "packageInfo is null");
				}

				//设备名
				DEVICE_NAME = Build.MODEL;
				
				//安卓系统版本
				OS_VERSION = Build.VERSION.RELEASE;
				
				//国家代码
				COUNTRY_CODE = Locale.getDefault().getCountry();
				
				//语言
				LANGUAGE = Locale.getDefault().getLanguage();
				
				//插入SIM卡的设备信息
				TelephonyManager telephonyManager = appContext.getTelephonyManager();
				if (telephonyManager != null) {
					// IMEI
					IMEI = telephonyManager.getDeviceId();
					
					//判断是否IMEI为空或者为空串
					if(StringUtils.isBlank(IMEI)){
						IMEI = "";
						LogUtils.e(tag, "IMEI is null or empty.");
					}
					
					//IMSI
					IMSI = telephonyManager.getSubscriberId();
					
					//判断IMSI是否为空或者为空串
					if(StringUtils.isBlank(IMSI)){
						IMSI = "";
						LogUtils.e(tag, "IMSI is null or empty.");
					}
				} else {
					LogUtils.e(tag, "telephonyManager is null");
				}

				//获取设备分辨率
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				if (wm != null) {
					wm.getDefaultDisplay().getMetrics(metrics);
					width = metrics.widthPixels;
					height = metrics.heightPixels;
					// A 480 by 800 screen gives "480x800".
					DEVICE_RESOLUTION = String.valueOf(metrics.widthPixels)
							+ "x" + String.valueOf(metrics.heightPixels);
				} else {
					LogUtils.e(tag, "WindowManager is null");
				}

				//定位
				LocationManager locationManager = appContext.getLocationManager();
				// Reads only the cached network-provider fix and does not request a new one, so
				// LOCATION keeps its old value when no fix exists.
				if (locationManager != null) {
					// 从最近一次的 getLastKnownLocation 中获取所在的经纬度等数据

					Location location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						LOCATION = location.toString();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				LogUtils.e(tag, e.getMessage());
			}
		}
	}
	
	/**
	 * 便捷地发送Handler消息
	 * @param handler 满足 What/Obj/data 条件的Handler
	 * @param what
	 * @param data
	 */
	static void sendMsg(Handler handler, int what, Bundle data){
		// obtainMessage returns a Message already targeted at this handler. BannerAd passes null
		// data and reads only what.
		Message message = handler.obtainMessage();
		message.what = what;
		message.setData(data);
		handler.sendMessage(message);
	}
	
	/**
	 * 初始化AdService
	 * @param context
	 */
	public void init(AppContext context){
		// The context must be stored before fetchLocalData and initView run, because both read it.
		// initView dereferences it without a null check.
		appContext = context;
		fetchLocalData();
		
		//初始化配置文件中对应的资源ID
		initView();
		
		//调用Json对象，获取配置数据，放入缓存
		ConfigGetter.getConfig(null, appContext);
	}
	
	/**
	 * 销毁AdService对象
	 */
	public void destroy(){
		isDestroy = true;

		// A new empty reference makes any later get() return null.
		configJsonCache = new SoftReference<String>(null);
		adListJsonCache = new SoftReference<String>(null);
	}
	
	/**
	 * 初始化渲染wap3_adlib_notification_down布局用的资源ID
	 */
	private void initView(){
		//根据drawable文件夹中的图标名字，获取对应的资源id
		wap3_adlib_notification_icon = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_down", "drawable",
						appContext.getApplicationContext().getPackageName());
		
		//获取下载部分的UI中图标的id
		wap3_adlib_notification_iconView = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_icon", "id",
						appContext.getApplicationContext().getPackageName());
		
		//根据layout文件夹中xml的名字，获取对应布局的id
		wap3_adlib_notification_down = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_down", "layout",
						appContext.getApplicationContext().getPackageName());
		
		//获取下载部分的UI中进度条的id
		wap3_adlib_notification_pb = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_pb", "id",
						appContext.getApplicationContext().getPackageName());
		
		//获取下载部分的UI中进度百分比TextView的Id
		wap3_adlib_notification_percentTv = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_percentTv", "id",
						appContext.getApplicationContext().getPackageName());
		
		//获取下载部分的UI中应用名称的Id
		wap3_adlib_notification_appName = appContext.getApplicationContext().getResources()
				.getIdentifier("wap3_adlib_notification_appName", "id",
						appContext.getApplicationContext().getPackageName());
		
		// getIdentifier returns 0 when no resource of that name and type exists in the package, so
		// a missing resource appears as 0 in this log.
		LogUtils.d(tag, "initView => "+wap3_adlib_notification_down+"/"+wap3_adlib_notification_iconView+"/"
		+wap3_adlib_notification_icon+"/"+wap3_adlib_notification_pb+"/"+wap3_adlib_notification_percentTv+"/"+wap3_adlib_notification_appName);
	}
	
	/**
	 * 设置媒体ID
	 * @param mCid
	 */
	public void setCid(int mCid){
		// A later init replaces this value with appContext.getCid(), and setSid behaves the same
		// way with getSid().
		CID = mCid;
	}

	/**
	 * 设置广告位ID
	 * @param mSid
	 */
	public void setSid(int mSid){
		SID = mSid;
	}
	
	public static AdService getInstance(){
		if(adService == null){
			adService = new AdService();
		}
		return adService;
	}

	
	/**
	 * The values returned by these getters are 0 until init has run initView, and stay 0 when the
	 * resource is absent.
	 */
	int getWap3_adlib_notification_down() {
		return wap3_adlib_notification_down;
	}


	void setWap3_adlib_notification_down(int wap3_adlib_notification_down) {
		this.wap3_adlib_notification_down = wap3_adlib_notification_down;
	}


	int getWap3_adlib_notification_icon() {
		return wap3_adlib_notification_icon;
	}


	void setWap3_adlib_notification_icon(int wap3_adlib_notification_icon) {
		this.wap3_adlib_notification_icon = wap3_adlib_notification_icon;
	}


	int getWap3_adlib_notification_iconView() {
		return wap3_adlib_notification_iconView;
	}


	void setWap3_adlib_notification_iconView(int wap3_adlib_notification_iconView) {
		this.wap3_adlib_notification_iconView = wap3_adlib_notification_iconView;
	}


	int getWap3_adlib_notification_pb() {
		return wap3_adlib_notification_pb;
	}


	void setWap3_adlib_notification_pb(int wap3_adlib_notification_pb) {
		this.wap3_adlib_notification_pb = wap3_adlib_notification_pb;
	}


	int getWap3_adlib_notification_percentTv() {
		return wap3_adlib_notification_percentTv;
	}


	void setWap3_adlib_notification_percentTv(int wap3_adlib_notification_percentTv) {
		this.wap3_adlib_notification_percentTv = wap3_adlib_notification_percentTv;
	}


	int getWap3_adlib_notification_appName() {
		return wap3_adlib_notification_appName;
	}


	void setWap3_adlib_notification_appName(int wap3_adlib_notification_appName) {
		this.wap3_adlib_notification_appName = wap3_adlib_notification_appName;
	}

	/**
	 * Returns null before init.
	 */
	AppContext getAppContext() {
		return appContext;
	}
	
}
