/*
 * Sizes a view to fill the screen while keeping an image's aspect ratio, centring it with margins
 * inside a RelativeLayout. All state lives on one static instance. build(Context) creates that
 * instance if needed and records the display size, build(int, int) records the image size, and
 * finishBuild computes the fitted size and sets the view's layout params. Calls must follow that
 * order, and getInstance throws IllegalAccessError until build(Context) has run. The instance
 * methods write to the static instance.
 */
package my.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import cn.solratra.base.util.LogUtils;

/**
 * 查看设备分辩率的适配者模式
 * 
 * 写在AndroidManifest.xml 里面
 * <!--1-$支持任何大小的屏幕，所提供的密度;2-该应用程序不支持小屏；3-中等屏（如HVGA）；4-大屏；5-超大屏（如VGA）；-->
 * <supports-screens android:anyDensity="true" android:largeScreens="true"
 * android:normalScreens="true" android:resizeable="true" android:smallScreens="false"
 * android:xlargeScreens="true"></supports-screens> 主要功能是用来适配图片大小，不会出现图片拉伸变形
 * 
 * 1.通过build(this)获得设备分辩率。 2.初始化图片分辩率build(int imageWidth, int imageHeight)
 * 3.完成适配 finishBuild(View)
 * 
 * 注：width和height为实际比例
 */
public class ResolutionAdatper {
    private int imageWidth;
    private int imageHeight;
    private int deviceWidth;
    private int deviceHeight;
    private int realWidth;
    private int realHight;
    private static ResolutionAdatper ra;

    private ResolutionAdatper() {
    };

    /**
     * The context is cast to Activity, so any other context type throws ClassCastException.
     */
    private void getDeviceResolution(Context activityContext) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activityContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
    }

    public static ResolutionAdatper getInstance() {
        if (ra == null) {
            throw new IllegalAccessError("must build first");
        }
        return ra;
    }

    /**
     * 获取设备分辨率
     * 
     * @param activityContext 必须是Activity
     */
    public static ResolutionAdatper build(Context activityContext) {
        if (ra == null) {
            ra = new ResolutionAdatper();
        }
        // The device size is read again on every call, so a later build picks up a changed display
        // size.
        ra.getDeviceResolution(activityContext);
        return ra;
    }

    /**
     * 设置图片大小
     * 
     * @param imageWidth
     * @param imageHeight
     */
    public ResolutionAdatper build(int imageWidth, int imageHeight) {
        if (ra == null) {
            LogUtils.d("resolution", "must call build(Context activityContext first) ");
        }
        ra.imageWidth = imageWidth;
        ra.imageHeight = imageHeight;
        return ra;
    }

    public ResolutionAdatper finishBuild(View childView) {
        if (ra == null) {
            LogUtils.d("resolution", "must build first");
        }
        // Height over width for both the device and the image; whichever ratio is larger decides
        // which side of the view touches the screen edge.
        float devRate = (float) ra.deviceHeight / ra.deviceWidth;
        float imageRate = (float) ra.imageHeight / ra.imageWidth;
        RelativeLayout.LayoutParams childLp;
        // Screen taller than the image: fill the width and centre vertically, e.g. a 1080x1920
        // screen with a 1600x900 image gives 1080x607 and topMargin 656.
        if (devRate - imageRate > 0) {
            ra.realWidth = ra.deviceWidth;
            ra.realHight = (int) (ra.deviceWidth * imageRate);
            childLp = new RelativeLayout.LayoutParams(ra.realWidth,
                    ra.realHight);
            childLp.topMargin = (ra.deviceHeight - ra.realHight) / 2;
        } else {
            // Image as tall as the screen or taller: fill the height and centre horizontally, e.g.
            // a 1080x2400 image on a 1080x1920 screen gives 864x1920 and leftMargin 108. The image
            // height must be nonzero here, or the integer division throws.
            ra.realHight = ra.deviceHeight;
            ra.realWidth = (ra.deviceHeight * ra.imageWidth) / ra.imageHeight;
            childLp = new RelativeLayout.LayoutParams(ra.realWidth,
                    ra.realHight);
            childLp.leftMargin = (ra.deviceWidth - ra.realWidth) / 2;
        }
        childView.setLayoutParams(childLp);
        return ra;
    }

    /**
     * Zero until finishBuild has run.
     */
    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHight() {
        return realHight;
    }

}
