/*
 * Fits an image of known size inside the screen with its aspect ratio kept, centring it through
 * margins on a child view. Calls go build(Context), then build(width, height), then
 * finishBuild(view), all on one static instance whose fields carry the sizes between steps;
 * getInstance throws until build(Context) has run.
 */
package cn.solratra.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/**
 *分辨率适配
 */
public class ResolutionAdatper {

	private static ResolutionAdatper ra;

	private int deviceWidth;
	private int deviceHeight;

	private int realWidth;
	private int realHight;
	
	private int imageWidth;
	private int imageHeight;

	private ResolutionAdatper() {

	}

	private void getDeviceResolution(Context activityContext) {
		// The context must be an Activity, since it is cast to one to read the default display's
		// pixel size.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) activityContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		deviceWidth = dm.widthPixels;
		deviceHeight = dm.heightPixels;
	}

	/**
	 * 必须首先调用build（）方法
	 */
	public static ResolutionAdatper getInstance() {
		if (ra == null) {
			throw new IllegalAccessError("must build first");
		}
		return ra;
	}

	public static ResolutionAdatper build(Context activityContext) {
		if (ra == null) {
			ra = new ResolutionAdatper();
		}
		ra.getDeviceResolution(activityContext);
		return ra;
	}

	public ResolutionAdatper build(int imageWidth,int imageHeight) {
		if (ra == null) {
			Log.d("resolution", "must call build(Context activityContext first) ");
		}
		ra.imageWidth = imageWidth;
		ra.imageHeight = imageHeight;
		return ra;
	}
	
	public ResolutionAdatper finishBuild(View childView) {
		if (ra == null) {
			Log.d("resolution", "must build first");
		}
		
		float devRate = (float)ra.deviceHeight/ra.deviceWidth;
		float imageRate = (float)ra.imageHeight/ra.imageWidth;
		RelativeLayout.LayoutParams childLp ;
		// A screen taller than the image fills the width and splits the spare height: screen
		// 1080x1920 and image 1080x1620 give 1080x1620 with topMargin 150; otherwise the height is
		// filled and half the spare width becomes the left margin.
		if(devRate-imageRate>0){
			//宽度固定，高度按图片比例计算，上下居中
			ra.realWidth = ra.deviceWidth;
			ra.realHight = (int)(ra.deviceWidth*imageRate);
			childLp = new RelativeLayout.LayoutParams(ra.realWidth, ra.realHight);
			childLp.topMargin = (ra.deviceHeight-ra.realHight)/2;
		}else{
			//高度固定，宽度按图片比例计算，左右居中
			ra.realHight = ra.deviceHeight;
			// Multiplying before dividing keeps this integer result from losing precision until
			// the final division.
			ra.realWidth = ra.deviceHeight * ra.imageWidth/ra.imageHeight;
			childLp = new RelativeLayout.LayoutParams(ra.realWidth, ra.realHight);	
			childLp.leftMargin = (ra.deviceWidth - ra.realWidth) / 2;
		}
		childView.setLayoutParams(childLp);
		return ra;
	}



	public int getRealWidth() {
		return realWidth;
	}

	public int getRealHight() {
		return realHight;
	}
	
}
