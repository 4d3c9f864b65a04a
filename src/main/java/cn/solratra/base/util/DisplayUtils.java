/*
 * Caches screen metrics from one Context in a lazily created singleton and converts between px,
 * dp, sp and millimetres with them. init must run before the getters or converters: until then
 * sizes and factors are 0 and dm is null, so the millimetre methods throw. Only the first init
 * reads metrics; later calls do nothing.
 */
package cn.solratra.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

import cn.solratra.base.AppContext;

public class DisplayUtils {
	
	private static DisplayUtils instance;

	private boolean hasInitialed = false;

	private int widthPixel = 0;

	private int heightPixel = 0;

	private int physicWidth = 0;
	private int physicHeight = 0;
	private float scale = 0;
	private float scaledDensity =0;
	private DisplayMetrics dm;

	private DisplayUtils() {
		
	}

	public static DisplayUtils getInstance() {
		if (instance == null) {
			synchronized (DisplayUtils.class) {
				if (instance == null) {
					instance = new DisplayUtils();
				}
			}
		}
		return instance;
	}

	public synchronized void init(Context context) {
		if (!hasInitialed) {
			
			dm = context.getResources()
					.getDisplayMetrics();

			widthPixel = dm.widthPixels;
			heightPixel = dm.heightPixels;

			// Millimetres from pixels and dots per inch at 25.4 mm to the inch: 1080 px at 420
			// xdpi is 1080 / 16.54, truncated to 65.
			physicWidth = (int) (dm.widthPixels / (dm.xdpi / 25.4));
			physicHeight = (int) (dm.heightPixels /( dm.ydpi / 25.4));
			scale = dm.density;
			scaledDensity = dm.scaledDensity;
		}
		hasInitialed = true;
	}

	public int getWidthPixel() {
		return widthPixel;
	}

	public int getHeightPixel() {
		return heightPixel;
	}

	public int getPhysicWidth() {
		return physicWidth;
	}

	public int getPhysicHeight() {
		return physicHeight;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public int px2sp(float pxValue) {
		// Before init scaledDensity is 0, so a positive pxValue becomes Infinity and casts to
		// Integer.MAX_VALUE.
		return (int) (pxValue / scaledDensity + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public int sp2px(float spValue) {
		return (int) (spValue * scaledDensity + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		// Adding 0.5 before the cast rounds positive results to the nearest int: 10 dp at density
		// 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}

	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * px(像素)转换到mm
	 */
	public float px2Hight_MM(float pxValue) {
		return (float) (pxValue*25.4 / dm.ydpi);
	}
	

	public float px2Width_MM(float pxValue) {
		return (float) (pxValue*25.4 / dm.xdpi);
	}
	
	public int physicWidth2px(float physicWidth){
		return (int)(dm.xdpi*physicWidth/25.4+0.5);
	}
	public int physicHeight2px(float physicHeight){
		return (int)(dm.ydpi*physicHeight/25.4+0.5);
	}
	
	public int getStatusBarHeight(AppContext appContext) {
		if (appContext == null) {
			throw new  IllegalArgumentException(
					"appContext must not be null!!");
		}

		int sbar = 0;
		try {
			// Reads the status bar dimension's resource id by reflection from the platform's
			// internal dimen class, then resolves it to pixels; any failure is logged and the
			// method returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = appContext.getApplicationContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e1) {
			Log.e("baby", "get status bar height fail");
			e1.printStackTrace();
		}
		return sbar;
	}

}
