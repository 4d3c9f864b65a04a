/*
 * Checks a server for a newer version, then downloads the new package and launches it. getStrategy
 * sends an HTTP GET carrying sid, cid and the local version code, decodes the reply into a
 * Strategy, and calls prepareUpdate when the reply signals an update. prepareUpdate picks a flow
 * from updateType: an optional dialog, a mandatory dialog or a silent download. down runs the file
 * download with a monitor thread whose Handler updates either a notification (background) or a
 * progress dialog (foreground), and opens the package installer when the download finishes.
 */
package cn.solratra.update;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.solratra.base.AppContext;
import cn.solratra.base.net.AsyncHttpGetter;
import cn.solratra.base.net.AsyncRemoteFileDownloader;
import cn.solratra.base.net.FileDownloadJob;
import cn.solratra.base.net.FileDownloadMonitorThread;
import cn.solratra.base.net.HttpGetJob;
import cn.solratra.base.net.HttpGetMonitorThread;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;
import cn.solratra.update.model.Strategy;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级服务
 * 
 *
 */
public class UpdateService {
	//UPDATE_TYPE_BYSERVER 参见Strategy.updateType
	public static final int UPDATE_TYPE_BYSERVER = 0;
	//UPDATE_TYPE_SELECT 参见Strategy.updateType
	public static final int UPDATE_TYPE_SELECT = 1;
	//UPDATE_TYPE_FORCE 参见Strategy.updateType
	public static final int UPDATE_TYPE_FORCE = 2;
	//UPDATE_TYPE_AUTO 参见Strategy.updateType
	public static final int UPDATE_TYPE_AUTO = 3;
	//UpdateService单例
	private static UpdateService updateService;
	//sid，不宜改动
	private int sid = 0;
	//cid，不宜改动
	private int cid = 0;
	//updateType，不宜改动
	private int updateType = 0;
	//当前版本号
	private int versionCode = 0;
	//获取升级策略的 URL
	private String strategyGetUrl = "";
	//Application 上下文
	private AppContext appContext;
	//应用关闭回调，可以为null
	private CloseAppable closeAppable;
	
	
	//后台下载类
	private static final int DOWN_TYPE_BACKGROUND = 1; 
	//前台下载类
	private static final int DOWN_TYPE_FOREGROUND = 2; 
	
	//后台下载 notification 的 layout。与项目工程中的外观分离。这是一个编译后资源 ID ，不该改动
	private int updatelib_notification_down;
	//后台下载 notification 中的 ProgressBar。与项目工程中的外观分离。这是一个编译后资源 ID ，不该改动
	private int updatelib_notification_pb;
	//后台下载 notification 中的显示百分比 TextView。与项目工程中的外观分离。这是一个编译后资源 ID ，不该改动
	private int updatelib_notification_percentTv;
	//后台下载 notification 中的 AppName TextView。与项目工程中的外观分离。这是一个编译后资源 ID ，不该改动
	private int updatelib_notification_appName;
	//后台下载 notification 中的 ImageView。与项目工程中的外观分离。这是一个编译后资源 ID ，不该改动
	private int updatelib_notification_iconView;
	
	//下载进度监听句柄
	private Handler downHandler;
	//获取升级策略监听句柄
	private Handler strategyGetHandler;
	
	
	//私有化构造
	private UpdateService() {
		
	}
	
	/**
	 * 获取UpdateService单例
	 * 
	 * @return UpdateService单例
	 */
	public static UpdateService getInstance() {
		// Lazily creates the single instance; everything set through init, setUpdateType and
		// setCloseAppable lives on this one object and is shared by all later checks.
		if(updateService == null) {
			updateService = new UpdateService();
		}
		return updateService;
	}
	
	//获取本地数据
	private void fetchLocalData() {
		// Without a context nothing is loaded, so the version code and every notification resource
		// ID stay 0.
		if(appContext != null) {
			versionCode = appContext.getVersionCode();
			//根据编译出来的包，获取layout, id 的资源ID,这里基本不需要改动,如果自定义layout,视情况改动
			updatelib_notification_down = appContext.getApplicationContext().getResources()
					.getIdentifier("updatelib_notification_down", "layout", 
							appContext.getApplicationContext().getPackageName());
			// getIdentifier searches the host app's own package and returns 0 when no resource has
			// that name, so the host app needs a layout and views with exactly these names for the
			// background notification.
			updatelib_notification_pb = appContext.getApplicationContext().getResources()
					.getIdentifier("updatelib_notification_pb", "id", 
							appContext.getApplicationContext().getPackageName());
			updatelib_notification_percentTv = appContext.getApplicationContext().getResources()
					.getIdentifier("updatelib_notification_percentTv", "id", 
							appContext.getApplicationContext().getPackageName());
			updatelib_notification_appName = appContext.getApplicationContext().getResources()
					.getIdentifier("updatelib_notification_appName", "id", 
							appContext.getApplicationContext().getPackageName());
			// The name looked up here is all lower case, "updatelib_notification_iconview", so the
			// view in the layout must use that spelling rather than the field's.
			updatelib_notification_iconView = appContext.getApplicationContext().getResources()
					.getIdentifier("updatelib_notification_iconview", "id", 
							appContext.getApplicationContext().getPackageName());
		}
	}
	
	/**
	 * 初始化
	 * 
	 * @param appContext Application 上下文
	 * @param sid sid
	 * @param cid cid
	 * @param strategyGetUrl 获取升级策略 URL
	 */
	public void init(AppContext appContext, int sid, int cid, 
			String strategyGetUrl) {
		// Keeps the update type at UPDATE_TYPE_BYSERVER, so the Strategy returned by the server
		// decides how each update is presented.
		init(appContext, sid, cid, strategyGetUrl, UPDATE_TYPE_BYSERVER);
	}
	
	/**
	 * 初始化
	 * 
	 * @param appContext Application 上下文
	 * @param sid sid
	 * @param cid cid
	 * @param strategyGetUrl 获取升级策略 URL
	 * @param updateType 业务强制设定更新方式
	 */
	public void init(AppContext appContext, int sid, int cid, 
			String strategyGetUrl, int updateType) {
		// A null context is not rejected here, unlike in ConfigService.init; fetchLocalData then
		// loads nothing.
		this.appContext = appContext;
		this.sid = sid;
		this.cid = cid;
		this.strategyGetUrl = strategyGetUrl;
		this.updateType = updateType;
		fetchLocalData();
	}
	
	/**
	 * 设置UpdateType
	 * 
	 * @param updateType 更新方式
	 */
	public void setUpdateType(int updateType) {
		// prepareUpdate reads this field anew on each check, so a change applies from the next
		// update onward.
		this.updateType = updateType;
	}
	
	/**
	 * 设置关闭应用回调
	 * 
	 * @param closeAppable 关闭应用回调
	 */
	public void setCloseAppable(CloseAppable closeAppable) {
		// null is allowed; refusing a forced update and finishing a foreground download then skip
		// closing the app.
		this.closeAppable = closeAppable;
	}
	
	/**
	 * 这个方法检查升级策略，如果有更新则下载
	 * @param context 上下文
	 * @param isByHand 是否手动调用，如果是手动调用，则没有更新要提示用户
	 */
	public void getStrategy(final Context context, final boolean isByHand) {
		final Strategy strategy = new Strategy();
		final HttpGetJob httpGetJob = new HttpGetJob();
		// Same query scheme as ConfigService: with sid 3, cid 7 and version code 12 the URL gains
		// "?sid=3&cid=7&vCode=12".
		httpGetJob.setUrl(strategyGetUrl + "?sid=" + sid + "&cid=" + cid + 
				"&vCode=" + versionCode);
		// Created on the calling thread's Looper, so the dialogs and toasts it triggers run on
		// that thread; the field is replaced on every call.
		strategyGetHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HttpGetMonitorThread.DOWNLOAD_FINISHED:
					LogUtils.d("UpdateLib", "get strategy json finished");
					if(StringUtils.isNotBlank(httpGetJob.getResult())) {
						LogUtils.d("UpdateLib", "parse strategy");
						try {
							strategy.decodeFromJSON(new JSONObject(httpGetJob.getResult()));
							// Only a needUpdate of exactly 1 starts an update; every other value
							// is treated as no update.
							if(strategy.getNeedUpdate() == 1) {//需要升级
								prepareUpdate(context, strategy);
							}else if(isByHand){//如果是手工更新时，需要提示用户具体什么都没做
								Toast.makeText(appContext.getApplicationContext(), 
										strategy.getComment(), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Parse errors are only logged, and a blank response is ignored
							// entirely, so even a manual check shows the user nothing in these
							// cases.
							LogUtils.e("UpdateLib", e.getMessage());
						}
					}
					break;

				default:
					break;
				}
			}
			
		};
		// The getter and the monitor thread share httpGetJob; strategyGetHandler reads the job's
		// result once DOWNLOAD_FINISHED arrives.
		new AsyncHttpGetter(httpGetJob, appContext).execute();
		new HttpGetMonitorThread(strategyGetHandler, httpGetJob).start();
	}
	
	
	/**
	 * 准备下载这个方法需要根据设定的升级方式选择提示用户或不提示用户
	 * @param context 上下文
	 * @param strategy 升级策略
	 */
	private void prepareUpdate(final Context context, final Strategy strategy) {
		// A local type other than BYSERVER overrides the server: after
		// setUpdateType(UPDATE_TYPE_AUTO), a server that asks for SELECT still gets a silent
		// background download.
		int type = updateType;
		if(type == UPDATE_TYPE_BYSERVER) {//升级方式由升级服务器返回，每次检查都重新取
			type = strategy.getUpdateType();
		}
		//升级方式
		switch (type) {
		// Reached only when the server's own updateType is also 0; nothing happens beyond the log
		// line.
		case UPDATE_TYPE_BYSERVER:
			LogUtils.i("UpdateLib", "updateType : UPDATE_TYPE_BYSERVER");
			break;
		// Optional update: 是 starts a background download shown in a notification, while 否 has no
		// listener and only closes the dialog.
		case UPDATE_TYPE_SELECT:
			LogUtils.i("UpdateLib", "updateType : UPDATE_TYPE_SELECT");
			new AlertDialog.Builder(context)
			.setTitle("确认升级")// 标题
			.setMessage(strategy.getComment())// 内容
			.setPositiveButton("是", new DialogInterface.OnClickListener() {// 确定按钮
				@Override
				public void onClick(DialogInterface dialog, int which) {
					down(context, strategy, UpdateService.DOWN_TYPE_BACKGROUND);
					dialog.dismiss();
				}
			}).setNegativeButton("否", null).show();
			break;
		// Mandatory update: 是 downloads in the foreground behind a non-cancelable progress dialog,
		// and 否 asks closeAppable to close the app.
		case UPDATE_TYPE_FORCE:
			LogUtils.i("UpdateLib", "updateType : UPDATE_TYPE_FORCE");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
				.setTitle("确认升级")// 标题
				.setMessage(strategy.getComment())// 内容
				.setPositiveButton("是",// 确定按钮
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						down(context, strategy,
								UpdateService.DOWN_TYPE_FOREGROUND);
						dialog.dismiss();
					}
				})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {// 取消按钮
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(closeAppable != null) {
											closeAppable.closeApp();
										}
									}
								});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCancelable(false);// 屏蔽“返回键”按钮，强制用户更新或者退出
			// Returning true consumes the search key so it cannot act while the dialog is up; all
			// other keys fall through, and setCancelable(false) above keeps back from closing it.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				
	            @Override  
	            public boolean onKey(DialogInterface dialog, int keyCode, 
	            		KeyEvent event) {  
	            	if(keyCode == KeyEvent.KEYCODE_SEARCH){//屏蔽“搜索”键  
	               		return true;  
	            	}else{  
	                    return false; 
	            	}
	            }  
	        });  
			alertDialog.show();
			break;
		// Downloads in the background without asking; the only prompt is the toast that down shows
		// with the server's comment.
		case UPDATE_TYPE_AUTO:
			LogUtils.i("UpdateLib", "updateType : UPDATE_TYPE_AUTO");
			down(context, strategy, UpdateService.DOWN_TYPE_BACKGROUND);
			break;
		// Any unknown type value, whether from the server or set locally, does nothing.
		default:
			break;
		}
	}
	
	
	
	/**
	 * 
	 * 根据downType的值判断采取哪种更新方式。
	 * BACKGROUND：后台更新，使用notification
	 * FOREGROUND:前台更新，使用progressDialog
	 */
	private void down(final Context context, final Strategy strategy, int downType){
		
		final NotificationManager mNotificationManager = appContext.getNotificationManager();// 获得通知管理器
		// The save path is appended directly to the canonical storage root, so it should start
		// with a separator; e.g. root /sdcard with save path /app/ gives /sdcard/app/. If
		// resolving the root throws, the error is logged and the path stays empty.
		String SDPath="";
		try {
			SDPath = Environment.getExternalStorageDirectory().getCanonicalPath()+strategy.getSavePath();
		} catch (IOException e1) {
			LogUtils.e("UpdateLib", e1.getMessage());
		}
		//要下载文件的job
		final FileDownloadJob fileDownloadJob = new FileDownloadJob(strategy.getDownUrl(), 
				SDPath, strategy.getFileName());
		//后台
		if(downType == UpdateService.DOWN_TYPE_BACKGROUND){
			
			//声明notification
			final Notification notification = new Notification(
					android.R.drawable.stat_sys_download, 
					"正在下载，请稍后...", 
					System.currentTimeMillis());
			//设置notification的RemoteViews对象
			notification.contentView=new RemoteViews(
					context.getPackageName(), 
					updatelib_notification_down);
			// Progress uses a 0–10000 scale to match the downloadedPercent values the handler
			// receives, so 100 units equal one percent.
			notification.contentView.setProgressBar(
					updatelib_notification_pb, 
					10000,
					0, 
					false);
			notification.contentView.setTextViewText(
					updatelib_notification_percentTv, 
					"0%");
			//设置notification通知的显示标题
			notification.contentView.setTextViewText(
					updatelib_notification_appName, 
					StringUtils.isNotBlank(strategy.getAppName())?strategy.getAppName():"下载中...");
			notification.contentView.setImageViewResource(
					updatelib_notification_iconView, 
					android.R.drawable.stat_sys_download);
			
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击通知后自动清除
			// Tapping the notification reopens the activity class of the passed context;
			// SINGLE_TOP reuses that activity if it is already on top, and AUTO_CANCEL removes the
			// notification on that tap.
			Intent notificationIntent = new Intent(context, context.getClass()); 
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);
			notification.contentIntent = pendingIntent;
			
			//下载进度监听
			downHandler = new Handler() {
				//下载进度数据
				private Bundle bundle;
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Example: a downloadedPercent of 4567 fills the bar to 4567 of 10000 and
					// shows "45%", since integer division by 100 drops the fraction.
					case FileDownloadMonitorThread.DOWNLOAD_INPROCESS:
						LogUtils.d("UpdateLib", "downHandler DOWNLOAD_INPROCESS");
						bundle = msg.getData();
						notification.contentView.setProgressBar(
								updatelib_notification_pb, 
								10000, 
								bundle.getInt("downloadedPercent"), false);
						notification.contentView.setTextViewText(
								updatelib_notification_percentTv, 
								String.valueOf(bundle.getInt("downloadedPercent")/100)+"%");
						// Posting with the same id (sid) each time replaces the existing
						// notification instead of stacking new ones.
						mNotificationManager.notify(sid, notification);
						break;
					case FileDownloadMonitorThread.DOWNLOAD_FINISHED:
						LogUtils.d("UpdateLib", "downHandler DOWNLOAD_FINISHED");
						notification.contentView.setProgressBar(
								updatelib_notification_pb, 
								10000, 
								10000, 
								false);
						notification.contentView.setTextViewText(
								updatelib_notification_percentTv, 
								"100%");
						notification.contentView.setTextViewText(
								updatelib_notification_appName, 
								StringUtils.isNotBlank(strategy.getAppName())?strategy.getAppName()+"下载完成！"
										:"下载完成！");
						mNotificationManager.notify(sid, notification);
						//下载完毕安装新版本
						Uri uri = Uri.fromFile(fileDownloadJob.getFile()); 
						Intent i = new Intent(Intent.ACTION_VIEW); 
						i.setDataAndType(uri,"application/vnd.android.package-archive"); 
						context.startActivity(i);
						break;

					default:
						break;
					}
				}
			};
			// The 0% notification is posted before the download starts, and the toast shows the
			// server's comment alongside it.
			mNotificationManager.notify(sid, notification);// 把Notification传递给NotificationManager
			Toast.makeText(appContext.getApplicationContext(), 
					strategy.getComment(), Toast.LENGTH_SHORT).show();
		}else if(downType == UpdateService.DOWN_TYPE_FOREGROUND){
			//声明progressDialog
			final ProgressDialog progressDialog = new ProgressDialog(
					context);
			//设置progressDialog风格为水平
			progressDialog.setProgressStyle(
					ProgressDialog.STYLE_HORIZONTAL);
			//设置progressDialog标题
			progressDialog.setTitle(strategy.getAppName());
			//设置progressDialog标题图标
			progressDialog.setIcon(
					android.R.drawable.stat_sys_download);
			//设置progressDialog提示信息
			progressDialog.setMessage("下载中...");
			//设置progressDialog最大进度
			progressDialog.setMax(10000);
			// Same 0–10000 scale as the notification, and the dialog cannot be cancelled, so it
			// stays up until the finish message dismisses it.
			progressDialog.setProgress(0);
			//设置progressDialog是否明确显示进度
			progressDialog.setIndeterminate(false);
			//设置progressDialog不可取消
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			downHandler = new Handler() {
				//下载进度数据
				private Bundle bundle;
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case FileDownloadMonitorThread.DOWNLOAD_INPROCESS:
						LogUtils.d("UpdateLib", "downHandler DOWNLOAD_INPROCESS");
						// downloadedPercent is passed straight through, because the dialog's
						// maximum is already 10000.
						bundle = msg.getData();
						progressDialog.setProgress(bundle.getInt("downloadedPercent")
								);
						break;
					case FileDownloadMonitorThread.DOWNLOAD_FINISHED:
						LogUtils.d("UpdateLib", "downHandler DOWNLOAD_FINISHED");
						
						progressDialog.setProgress(10000);
						progressDialog.setMessage("下载完成！");
						//下载完毕安装新版本
						Uri uri = Uri.fromFile(fileDownloadJob.getFile());  
						Intent i = new Intent(Intent.ACTION_VIEW);  
						i.setDataAndType(uri, "application/vnd.android.package-archive");  
						context.startActivity(i);
						// After the installer is launched the dialog is closed and, if
						// closeAppable is set, the app is closed too; the background flow never
						// closes the app.
						progressDialog.dismiss();
						if(closeAppable != null) {
							closeAppable.closeApp();
						}
						break;

					default:
						break;
					}
				}
			};
		}
		// The monitor thread is built after the branch above so that it receives the handler just
		// assigned; for a downType matching neither constant, downHandler is not reassigned and
		// the monitor gets whatever an earlier call left there, or null.
		AsyncRemoteFileDownloader downloader = new AsyncRemoteFileDownloader(
				fileDownloadJob, appContext);
		downloader.execute();
		FileDownloadMonitorThread downloadMonitorThread = new FileDownloadMonitorThread(downHandler, 
				fileDownloadJob);
		downloadMonitorThread.start();// 启动下载监听线程
	}
}
