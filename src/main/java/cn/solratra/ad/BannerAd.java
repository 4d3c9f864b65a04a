/*
 * A LinearLayout that shows banner ads one at a time and rotates them on a timer. On its first
 * call, show runs getAd, which creates the shared static AdTurn if it is absent. It then either
 * has AdGetter fetch and assemble ads into that AdTurn, or, when the AdTurn already existed, posts
 * message 1 directly to its own handler. On message 1 the handler cancels any running rotation
 * and, unless the view is destroyed or hidden, notifies the callback and schedules adTurner on a
 * single-thread executor. Each tick posts to updateUiHandler, which builds or reuses the current
 * ad's layout, background, click listener and slide-in animation.
 */
package cn.solratra.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solratra.ad.model.Ad;
import cn.solratra.ad.model.AdTurn;
import cn.solratra.base.AppContext;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerAd extends LinearLayout{
	//上下文对象
	private final Context context;
	
	//本身Handler
	private Handler handler;
	
	//更新UI用的Handler
	private Handler updateUiHandler;
	
	//动画转播用的线程池
	private ScheduledExecutorService sesTurnAd;
	
	//广告轮播对象
	private static AdTurn adTurn;
	
	//异步方法的控制对象
	private Future futureTurnAd;
	
	//广告服务对象
	private AdService adService;
	
	//当前应用访问的AppContext
	private AppContext appContext;
	
	//获取Banner广告回执方法
	private GetBannerAdCallBack getBannerAdCallBack;
	
	/**
	 * 这个布尔值标记调用了destroy方法
	 */
	private boolean isDestroy = false;
	
	/**
	 * 这个布尔值标记当前是否显示
	 */
	private boolean isShow = true;
	
	/**
	 * 是否第一次启动，用于决定是否发起http请求获取广告
	 */
	private boolean isFirstStart = true;
	
	/**
	 * 通过XML文件生成View时调用的构造方法
	 */
	public BannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// Both constructors call init, so the handlers, the executor and AdService exist before
		// show, hide or destroy can run. The handlers bind to the Looper of the thread that
		// constructs the view.
		init();//初始化View
		
	}

	/**
	 * 直接通过硬编码生成View时调用的构造方法
	 */
	public BannerAd(Context context) {
		super(context);
		this.context = context;
		
		init();//初始化View
	}
	
	/**
	 * 设置应用的AppContext对象
	 * @param appContext
	 */
	public void setAppContext(AppContext appContext){
		// Must be set before the first show, because getAd hands appContext to AdGetter.
		this.appContext = appContext;
	}
	
	/**
	 * 设置获取广告回执方法
	 * @param getBannerAdCallBack
	 */
	public void setGetBannerAdCallBack(GetBannerAdCallBack getBannerAdCallBack){
		// The callback fires each time message 1 starts a rotation, both after the first load and
		// on each later show.
		this.getBannerAdCallBack = getBannerAdCallBack;
	}
	
	/**
	 * 销毁
	 */
	public void destroy(){
		LogUtils.d(AdService.tag, "========> BannerAd destroy");
		isDestroy = true;

		// The rotation is cancelled with interrupt before shutdown stops the executor from taking
		// new tasks.
		cancelAllFuture();
		// the rotation's thread is released with the banner
		sesTurnAd.shutdown();
		
		if(adService != null){
			adService.destroy();
		}
	}
	
	/**
	 * 取消广告轮播任务
	 */
	private void cancelAllFuture(){
		LogUtils.d(AdService.tag, "========> BannerAd cancelAllFuture");
		// futureTurnAd stays null until the first rotation is scheduled.
		if(futureTurnAd != null){
			futureTurnAd.cancel(true);
		}
	}

	/**
	 * 获取广告
	 */
	private void getAd(){
		LogUtils.d(AdService.tag, "========> BannerAd getAd");
		boolean needGetAd = false;
		
		//首次创建广告轮播对象时需要获取广告
		if(adTurn == null){
			LogUtils.d(AdService.tag, "adTurn is null");
			adTurn = new AdTurn();
			AdService.adListJsonCache = new SoftReference<String>(null);
			needGetAd = true;
		}else{
			LogUtils.d(AdService.tag, "adTurn is not null");
		}
		// Runs on the executor thread and touches no views. It only posts an empty message, so the
		// UI work happens on updateUiHandler's thread.
		final Runnable adTurner = new Runnable(){
			@Override
			public void run() {
				LogUtils.d(AdService.tag, "run turn ad");
				updateUiHandler.sendMessage(updateUiHandler.obtainMessage());
			}
		};
		
		
		
		//设置广告被获取成功后的回调方式
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				 
				// Message 1 arrives from show or getAd through AdService.sendMsg. The same handler
				// is also passed to AdGetter, which gives it to the assembler.
				if(msg.what == 1){
					LogUtils.d(AdService.tag, "data load finished");
						
					// The previous schedule is cancelled first so that repeated show calls never
					// leave two rotations running. cancel(false) lets a tick that is already
					// running finish.
					if(futureTurnAd != null){
						LogUtils.d(AdService.tag, "cancel turn ad");
						futureTurnAd.cancel(false);
					}
					
					// If hide or destroy was called while the ads were loading, no rotation
					// starts.
					if(!isDestroy && isShow){

						LogUtils.d(AdService.tag, "begin new turn ad with interval:"+AdService.INTERVAL_AD_TAKE_TURN);	

						if(getBannerAdCallBack != null){
							getBannerAdCallBack.getBannerAdFinished();
						}
						
						// The first tick comes after 1 second and then every INTERVAL_AD_TAKE_TURN
						// seconds; with 15, ticks fall at 1, 16, 31 and so on.
						futureTurnAd = sesTurnAd.scheduleAtFixedRate(adTurner 
								, 1 
								, AdService.INTERVAL_AD_TAKE_TURN
								, TimeUnit.SECONDS);
					}else{
						LogUtils.d(AdService.tag, "isDestroyed or hidden, turn ad will not start");
					}
					
				}
				
			}
		};
		
		//调用异步线程获取广告
		if(!isDestroy){
			// needGetAd is true only when this call created the AdTurn. Otherwise the existing
			// AdTurn is reused without a request.
			if(needGetAd){
				AdGetter.getBannerAd(handler, adTurn, appContext);
			}else{
				AdService.sendMsg(handler, 1, null);				
			}
		}
		
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		LogUtils.d(AdService.tag, "========> BannerAd init");
		adService = AdService.getInstance();

		updateUiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				LogUtils.d(AdService.tag, 
						"*************************** \n get update ui message");
				
				// adTurn is set by this point, because this handler is only messaged by adTurner,
				// which getAd schedules after creating adTurn.
				final Ad ad = adTurn.getCurrentAd();
				if(ad != null){
					LogUtils.d(AdService.tag,  "ad.id:"+ad.getId()+" / ad.type:"+ad.getType()+" / ad.bgColor:"+ad.getBgColor());
					
					//设置点击事件
					if(ad.getOnClickListener() == null){
						// The listener is built once per Ad, and only when toUrl is not blank; it
						// is then cached on the Ad. A click clears PageView.downloadingApkSet and
						// opens PageView with url, appName and from set to FROM_BANNER.
						if(StringUtils.isNotBlank(ad.getToUrl())){
							ad.setOnClickListener(
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											PageView.downloadingApkSet.clear();
											Intent intent = new Intent(context, PageView.class);

											Bundle bundle = new Bundle();
											bundle.putString("url", ad.getToUrl());
											bundle.putString("appName", ad.getAppName());
											bundle.putInt("from", PageView.FROM_BANNER);
											intent.putExtras(bundle);

											context.startActivity(intent);
										}
									}
									);
						}
					}
					if(ad.getOnClickListener() != null){
						setOnClickListener(ad.getOnClickListener());
					}
					
					
					//设置背景
					if(ad.getBgType() == 1){
						
						// bgType 1 sets a colour and bgType 2 sets an image. Any other value
						// leaves the current background in place.
						setBackgroundColor(ad.getBgColor());
					
					}else if(ad.getBgType() == 2){
						
						// The first time an ad is shown with an image background, its bitmap is
						// wrapped, repeated horizontally and cached on the Ad; later ticks reuse
						// that drawable.
						if(ad.getBgImgBitmapDrawable() != null){
							
							setBackgroundDrawable(ad.getBgImgBitmapDrawable());
							
						}else{
							if(ad.getBgImgBitmap() != null){
								BitmapDrawable bitmapDrawable 
								= new BitmapDrawable(ad.getBgImgBitmap());
								
								bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
								
								setBackgroundDrawable(bitmapDrawable);
								
								ad.setBgImgBitmapDrawable(bitmapDrawable);
								
							}
							
						}
						
					}
					
					
					//设置RelativeLayout布局; a layout that another banner made with its own context is
					//made anew here, so it never has two parents and no banner keeps another's activity
					RelativeLayout relativeLayout = ad.getRelativeLayout();
					
					if(relativeLayout == null || relativeLayout.getContext() != context){
						
						//实例化RelativeLayout
						relativeLayout = new RelativeLayout(context);
						
						// A type 1 ad gets an empty layout when its bitmap is null. A type 2 ad
						// shows its icon with text when the icon bitmap exists, and otherwise
						// shows only its icon word in a WebView.
						if(ad.getType() == 1){//图片类型广告
							
							if(ad.getImgBitmap() != null){
								
								LogUtils.d(AdService.tag, "img bitmap is not null");
								
								//实例化ImageView，设置ad图片位图
								ImageView imageView = new ImageView(context);
								
								imageView.setImageBitmap(ad.getImgBitmap());
								
								//把imageView放入relativeLayout当中
								relativeLayout.addView(imageView);
								
							}
							
						}else if (ad.getType() == 2){//自定义类型广告
							
							if(ad.getIconBitmap() != null){
								
								LogUtils.d(AdService.tag, "icon bitmap is not null");
								
								//实例化ImageView，设置ad图标图片位图
								ImageView imageView = new ImageView(context);
								// The id lets the TextView's RIGHT_OF rule refer to this
								// ImageView; it only has to be unique within this RelativeLayout.
								imageView.setId(1);
								imageView.setImageBitmap(ad.getIconBitmap());
								
								//设置ImageView layoutParams
								RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																			  RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
								
								//把imageView放入relativeLayout当中
								relativeLayout.addView(imageView,layoutParams1);
								
								
								//实例化TextView，设置图片广告文字
								TextView textView = new TextView(context);
								// Html.fromHtml renders simple markup in the icon word as styled
								// text.
								textView.setText(Html.fromHtml(ad.getIconWord()));
								
								LogUtils.d(AdService.tag, "icon world is :" + ad.getIconWord());
								
								//设置textView layoutParams
								RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																			  RelativeLayout.LayoutParams.WRAP_CONTENT);
								layoutParams2.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
								layoutParams2.setMargins(5, 0, 0, 0);
								
								//把textView放入relativeLayout当中
								relativeLayout.addView(textView,layoutParams2);
								
							}else{
								
								// The WebView has a transparent background, a 12pt default font,
								// JavaScript turned off and no base URL, and it loads the icon
								// word between HTML_HEADER and HTML_FOOTER.
								WebView webView  = new WebView(context);
								webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
								webView.getSettings().setDefaultFontSize(12);
								webView.getSettings().setJavaScriptEnabled(false);
								webView.loadDataWithBaseURL(null,AdService.HTML_HEADER + ad.getIconWord() + AdService.HTML_FOOTER,"text/html","utf-8",null);
								
								RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
																			  RelativeLayout.LayoutParams.WRAP_CONTENT);
								
								relativeLayout.addView(webView,layoutParams2);			
								
							}
							
						}
						
						//绑定RelativeLayout视图和ad
						ad.setRelativeLayout(relativeLayout);
							
					}
					
					//把RelativeLayout添加到LinearLayout当中
					removeAllViews();
					// The layout is cached on the Ad, so with a single ad the same layout is
					// removed and added again on every tick. clearAnimation drops the animation
					// left over from its previous showing.
					relativeLayout.clearAnimation();
					
					ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																  ViewGroup.LayoutParams.WRAP_CONTENT);
					
					addView(relativeLayout,layoutParams3);
					
					//设置进入动画
					TranslateAnimation animationTranslate = (TranslateAnimation) ad.getAnimation();
					// ad.getAnimation() must return a TranslateAnimation or null, or the cast
					// fails. The default slides the layout up from 42 px below to its place over
					// 1000 ms and is then cached on the Ad.
					if(animationTranslate == null){
						
						animationTranslate
						= new TranslateAnimation(0,0,42,0);
						
						animationTranslate.setDuration(1000);
						animationTranslate.setInterpolator(new AccelerateDecelerateInterpolator());						
						
						ad.setAnimation(animationTranslate);
					}
					
					relativeLayout.startAnimation(animationTranslate);
					

					LogUtils.d(AdService.tag, "update ui end");
				}
				
			}
		};
		
		// A single thread means rotation ticks never run concurrently.
		sesTurnAd = Executors.newScheduledThreadPool(1);
		
		//设置组内元素居中
		setGravity(Gravity.CENTER);
		
		//默认颜色设置为透明。用户可以按照自定义的布局手动设置颜色
		setBackgroundColor(Color.argb(0, 0, 0, 0));
	}
	
	/**
	 * 隐藏界面
	 */
	public void hide(){
		LogUtils.d(AdService.tag, "========> BannerAd hide");
		// INVISIBLE keeps the banner's space in the layout. Setting isShow to false makes a
		// message 1 that is still pending skip the rotation.
		setVisibility(INVISIBLE);
		removeAllViews();
		 
		//停止轮询广告
		cancelAllFuture();
		
		isShow = false;
	}

	/**
	 * 显示界面
	 */
	public void show(){
		LogUtils.d(AdService.tag, "========> BannerAd show");
		// The first show fetches ads; each later show restarts the rotation through message 1.
		if(isFirstStart){
			getAd();
			isFirstStart = false;
		}else{
			setVisibility(VISIBLE);
			// handler was set by getAd on the first show. sendMessage only queues the message, so
			// when show runs on the handler's thread the handler sees isShow already true.
			AdService.sendMsg(handler, 1, null);
			isShow = true;
		}
	}
	
}
