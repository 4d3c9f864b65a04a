/*
 * Collects screen metrics and unit conversions in a lazily created singleton, plus static helpers
 * that change an Activity window's flags and the system brightness settings. init reads the
 * DisplayMetrics once and derives the physical screen size in millimetres. The conversions and
 * pixel-size getters read that stored dm, so init must run before them. The static window helpers
 * each read the window's LayoutParams, change one flag or value, and write them back with
 * setAttributes. The brightness helpers read and write the system settings keys held in the static
 * fields, and setBrightness combines them with the window's own brightness override.
 */
package my.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

import cn.solratra.base.util.LogUtils;
import my.base.AppContext;

/**
 * 获取界面相关信息
 * <p/>
 * 使用DisplayUtils.getInstance().init(appContext);
 * <p/>
 * getAbsoluteWidth 获取全屏幕绝对像素宽度
 * <p/>
 * getAbsoluteHeight 获取全屏幕绝对像素高度
 * <p/>
 * getRealHeight 获取屏幕真实高度
 * <p/>
 * getRealWidth 获取屏幕真实宽度
 * <p/>
 * getPhysicHeight 获取屏幕物理高度(毫米为单位)
 * <p/>
 * getPhysicWidth 获取屏幕物理宽度(毫米为单位)
 * <p/>
 * getStatusBarHeight 获取状态栏高度
 * <p/>
 * 自定义转换 physicHeight2px； physicWidth2px;；px2physic包含尺寸单位换算方法
 * <p/>
 * 伪全屏：enabled/disableFullScreen 状态栏和标题栏设为全屏
 * <p/>
 * enable/disableScreenTouch 启用/禁用屏幕触摸
 * <p/>
 */
public class DisplayUtils {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DisplayUtils instance = null;
    /**
     * Keys of the system settings that the brightness helpers read and write; the mode values 1
     * and 0 are what is compared with, and stored under, the mode key.
     */
    private static String SCREEN_BRIGHTNESS = "screen_brightness";
    private static String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";
    private static int SCREEN_BRIGHTNESS_MODE_AUTOMATIC = 1;
    private static int SCREEN_BRIGHTNESS_MODE_MANUAL = 0;
    /**
     * Set after the first init, so later calls keep the metrics taken from the first context.
     */
    private boolean hasInitialed = false;
    private int physicWidth = 0;
    private int physicHeight = 0;
    /**
     * Null until init runs; every conversion and pixel getter dereferences it.
     */
    private DisplayMetrics dm = null;

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance() {
        // The class lock makes sure only one instance is created even when first calls run
        // concurrently.
        synchronized (DisplayUtils.class) {
            if (instance == null) {
                instance = new DisplayUtils();
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (!hasInitialed) {
            // 获取屏幕显示参数
            dm = context.getResources().getDisplayMetrics();
            // 物理尺寸
            physicWidth = (int) (dm.widthPixels / (dm.xdpi / 25.4));
            physicHeight = (int) (dm.heightPixels / (dm.ydpi / 25.4));
        }
        // Set outside the if, so a repeat call with another context changes nothing.
        hasInitialed = true;
    }

    /**
     * 获取屏幕绝对像素宽度
     *
     * @return AbsoluteWidth(px)
     */
    public int getAbsoluteWidth() {
        return dm.widthPixels;
    }

    /**
     * 获取屏幕绝对像素高度
     *
     * @return AbsoluteHeight(px)
     */
    public int getAbsoluteHeight() {
        return dm.heightPixels;
    }

    /**
     * 获取屏幕的实际高度
     *
     * @return RealHeight
     */
    public float getRealHeight() {
        // Multiplies the pixel count by the density factor, e.g. 1920 px at density 3.0 gives
        // 5760.
        return dm.heightPixels * dm.density;
    }

    /**
     * 获取屏幕的实际宽度
     *
     * @return RealWidth
     */
    public float getRealWidth() {
        return dm.widthPixels * dm.density;
    }

    /**
     * 获取屏下物理宽度(毫米为单位)
     *
     * @return PhysicWidth(mm)
     */
    public int getPhysicWidth() {
        return physicWidth;
    }

    /**
     * 获取屏下物理高度(毫米为单位)
     *
     * @return physicHeight(mm)
     */
    public int getPhysicHeight() {
        return physicHeight;
    }

    /**
     * 根据手机的分辨率从px(像素)的单位专成为sp
     *
     * @param pxValue (px)
     * @return sp_value(sp)
     */
    public int px2sp(float pxValue) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest whole number: 42
        // px at scaledDensity 3.0 gives 14.0 + 0.5, cast to 14.
        return (int) (pxValue / dm.scaledDensity + 0.5f);
    }

    /**
     * 根据手机的分辨率从sp(放大像素)的单位专成为px(像素)
     *
     * @param spValue(sp)
     * @return px_value(px)
     */
    public int sp2px(float spValue) {
        return (int) (dm.scaledDensity * spValue + 0.5f);
    }

    // 像素单位转换
    /**
     * dp(设备独立像素)转成px
     *
     * @param dp
     * @return px
     */
    public int dp2px(float dp) {
        // e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) ((dp * dm.density) + 0.5f);
    }

    /**
     * px转成dp
     *
     * @param px
     * @return dp
     */
    public int px2dp(float px) {
        return (int) (px / dm.density + 0.5f);
    }

    /**
     * px转换到physicHeight
     *
     * @param pxValue (px)
     * @return physicHeight(mm)
     */
    public float px2physicHeight(float pxValue) {
        // Pixels times 25.4 over the vertical dpi gives millimetres, unrounded; 432 px at ydpi 432
        // gives 25.4 mm.
        return (float) ((pxValue * 25.4) / dm.ydpi);
    }

    /**
     * px转换到physicWidth
     *
     * @param pxValue (px)
     * @return physicWidth(mm)
     */
    public float px2physicWidth(float pxValue) {
        return (float) ((pxValue * 25.4) / dm.xdpi);
    }

    public int physicWidth2px(float physicWidth) {
        // Inverse of px2physicWidth with rounding: 10 mm at xdpi 432 gives 170.08 + 0.5, cast to
        // 170 px.
        return (int) ((physicWidth * dm.xdpi) / 25.4 + 0.5);
    }

    public int physicHeight2px(float physicHeight) {
        // Same rounding as physicWidth2px but uses the vertical dpi, so the two give different
        // results when xdpi and ydpi differ.
        return (int) ((physicHeight * dm.ydpi) / 25.4 + 0.5);
    }

    /**
     * 获取状态栏高度
     *
     * @param appContext
     * @return StatusBarHeight
     */
    public int getStatusBarHeight(AppContext appContext) {
        if (appContext == null)
            throw new IllegalArgumentException("appContext must not be null!!");
        // Stays 0 when any reflective step fails, and callers then receive 0 as the height.
        int sbar = 0;
        try {
            Class<?> c;
            // Looks up the platform's internal dimen resource class by name, creates an instance
            // of it, and reads its status_bar_height field as a resource id.
            c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // The id is resolved against the application's resources to a size in pixels.
            sbar = appContext.getApplicationContext().getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            // Any failure, from a missing class to a missing resource, is logged and swallowed.
            LogUtils.e(DisplayUtils.class, e.getMessage(), e);
        }
        return sbar;
    }

    /**
     * 取消全屏并使能虚拟按键
     *
     * @param activity
     */
    public static void disableFullScreen(Activity activity) {
        // 取消全屏
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears only the full-screen bit and leaves the other window flags as they were;
        // setAttributes then pushes the edited params to the window.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        // 恢复虚拟按键
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 设置全屏并禁用虚拟按键
     *
     * @param activity
     */
    public static void enableFullScreen(Activity activity) {
        // 设置全屏
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Sets the bit without touching the other flags; FLAG_LAYOUT_NO_LIMITS, added below, lets
        // the window lay out beyond the screen bounds.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        // 解除虚拟按键
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void disableScreenTouch(Activity activity) {
        // 禁止窗口接收触摸
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // While this flag is set, the window receives no touch events; enableScreenTouch clears
        // the same bit.
        attrs.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        activity.getWindow().setAttributes(attrs);
    }

    public static void enableScreenTouch(Activity activity) {
        // 恢复窗口接收触摸
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        activity.getWindow().setAttributes(attrs);
    }

    /**
     * 获取屏幕亮度
     *
     * @param activity
     * @return 当前亮度值，读取失败时为0
     */
    public static int getBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Reads the stored system value; a missing setting throws, and the result then stays
            // 0.
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 是否启动自动亮度调节
     *
     * @param activity
     * @return 是否为自动亮度模式
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean automicBrightness = false;
        try {
            // True only when the stored mode equals the automatic value 1; a missing setting gives
            // false.
            automicBrightness = Settings.System.getInt(
                    activity.getContentResolver(), SCREEN_BRIGHTNESS_MODE) == SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? true
                    : false;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 保存屏幕亮度
     *
     * @param activity
     * @param value
     */
    public static void saveBrightness(Activity activity, int value) {
        Uri uri = android.provider.Settings.System
                .getUriFor(SCREEN_BRIGHTNESS);
        // Writes the global system setting, then notifies observers registered on that setting's
        // URI so they see the new value.
        android.provider.Settings.System.putInt(activity.getContentResolver(),
                SCREEN_BRIGHTNESS, value);
        activity.getContentResolver().notifyChange(uri, null);
    }

    /**
     * 停止自动亮度调节
     *
     * @param activity
     */
    public static void disableAutoBrightness(Activity activity) {
        // Stores the manual mode value; setBrightness calls this whenever auto mode is on.
        android.provider.Settings.System.putInt(activity.getContentResolver(),
                SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 开启亮度自动调节
     *
     * @param activity
     */
    public static void enableAutoBrightness(Activity activity) {
        android.provider.Settings.System.putInt(activity.getContentResolver(),
                SCREEN_BRIGHTNESS_MODE,
                SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 手动设置屏幕亮度值
     *
     * @param activity
     * @param value
     */
    public static void setBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The system setting is switched from auto to manual before the window brightness is
        // changed.
        if (isAutoBrightness(activity)) {
            disableAutoBrightness(activity);
        }
        // value is a step on a 0..255 scale added to the current window brightness, e.g. +51
        // raises it by 0.2. A window still at its default (negative) brightness starts from the
        // system brightness. The result is clamped to 0.05..1.
        if (lp.screenBrightness < 0) {
            lp.screenBrightness = getBrightness(activity) / 255.0f;
        }
        lp.screenBrightness = lp.screenBrightness + value / 255.0f;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.05) {
            lp.screenBrightness = (float) 0.05;
        }
        // Applies the clamped level to this window only; the system brightness setting is not
        // written here.
        activity.getWindow().setAttributes(lp);
    }
}
