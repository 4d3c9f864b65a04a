/*
 * Holds one ad's display data as decoded from a server JSON record, plus the bitmaps, layout,
 * listener and animation attached to it at runtime. The static decodeFromJSON turns a JSON array
 * into a list by running the instance decodeFromJSON on each element, which fills fields from
 * optional keys and keeps defaults for anything absent or malformed. The type field selects one of
 * three templates, each using its own subset of URL and text fields, and bgType chooses between a
 * plain bgColor and an image from bgImgUrl. prevAd and nextAd are public links for chaining ads.
 */
package cn.solratra.ad.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.solratra.ad.AdService;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad {
	// 背景类型
	public static final int BG_COLOR = 1;
	/**
	 * BG_IMG is 2 and BG_COLOR is 1, matching the values of the bg_type key in the JSON.
	 */
	public static final int BG_IMG = BG_COLOR + 1;
	// 模板类型

	public static final int TYPE_IMG = 1;
	
	public static final int TYPE_ICON_WORD = TYPE_IMG + 1;
	
	/**
	 * Template codes run from 1 to 3 and match the type key; setType does not check the range, so
	 * any other integer is stored as it is.
	 */
	public static final int TYPE_LOGO_WORD_LOGO = TYPE_ICON_WORD + 1;

	/**
	 * Returns an empty list for an empty array; the list keeps array order, minus any skipped
	 * elements.
	 */
	public static List<Ad> decodeFromJSON(JSONArray jsArray) {
		List<Ad> list = new LinkedList<Ad>();

		for (int i = 0; i < jsArray.length(); i++) {
			try {
				Ad ad = new Ad();
				// getJSONObject throws JSONException when element i is not an object, so that
				// element is logged and skipped and the loop carries on with the next one.
				ad.decodeFromJSON(jsArray.getJSONObject(i));
				list.add(ad);
			} catch (JSONException je) {
				LogUtils.e(AdService.tag, je.getMessage());
			}
		}
		return list;
	}

	// 编号
	private int id = 0;
	// 类型，1：图片模板，2：文字模板，3：LOGO_WORD_LOGO模板
	private int type = TYPE_IMG;
	// 应用名称，或是广告名称
	private String appName = "";
	// 权重, 最大100
	private int weight = 0;

	// 图片模板资源
	// 图片链接
	private String imgUrl = "";

	/*
	 * 文字模板的内容
	 * 图标链接
	 */
	private String iconUrl = "";
	// 文字
	private String iconWord = "";

	// LOGO_WORD_LOGO模板资源
	// logo1链接
	private String logo1Url = "";
	// 文字
	private String logoWord = "";
	// logo2链接
	private String logo2Url = "";

	// 位图资源
	// 图片模板图片位图
	private Bitmap imgBitmap = null;
	// 文字模板icon位图
	private Bitmap iconBitmap = null;
	// logo1位图
	private Bitmap logo1Bitmap = null;
	// logo2位图
	private Bitmap logo2Bitmap = null;

	// 转向链接地址
	private String toUrl = "";

	// 字体颜色
	private int fontColor = Color.rgb(0x00, 0x00, 0x00);// 默认黑色

	// 背景类型 1:纯颜色， 2:图片
	private int bgType = BG_COLOR;
	// 背景颜色
	private int bgColor = Color.argb(0xff, 0xff, 0xff, 0xff);// 默认白色
	// 背景链接
	private String bgImgUrl = "";
	// 背景位图
	private Bitmap bgImgBitmap = null;
	// 背景位图的缓存
	private BitmapDrawable bgImgBitmapDrawable = null;

	/*
	 * 运行时临时构造的内容
	 */
	// 展现时所在的RelativeLayout
	private RelativeLayout relativeLayout;
	// 监听器
	private View.OnClickListener onClickListener;;
	// 动画对象
	private Animation animation;

	// 前一个广告
	public Ad prevAd;
	// 后一个广告
	public Ad nextAd;
	
	/**
	 * Each key is read in its own try block, so a missing key, a wrong type or a bad hex string
	 * leaves only that field at its current value while the other keys still decode.
	 */
	public void decodeFromJSON(JSONObject js) throws JSONException {

		try {
			this.setId(js.getInt("id"));
		} catch (Exception e) {
		}
		try {
			this.setType(js.getInt("type"));
		} catch (Exception e) {
		}
		try {
			this.setWeight(js.getInt("weight"));
		} catch (Exception e) {
		}
		// Only the upper bound is enforced: a weight of 250 becomes 100, while a negative weight
		// is kept as it is.
		if (this.getWeight() > 100) {
			this.setWeight(100);
		}
		try {
			this.setAppName(js.getString("app_name"));
		} catch (Exception e) {
		}
		try {
			this.setImgUrl(js.getString("img_url"));
		} catch (Exception e) {
		}
		try {
			this.setIconUrl(js.getString("icon_url"));
		} catch (Exception e) {
		}
		try {
			this.setIconWord(js.getString("icon_word"));
		} catch (Exception e) {
		}
		try {
			this.setLogo1Url(js.getString("logo1_url"));
		} catch (Exception e) {
		}
		try {
			this.setLogoWord(js.getString("logo_word"));
		} catch (Exception e) {
		}
		try {
			this.setLogo2Url(js.getString("logo2_url"));
		} catch (Exception e) {
		}
		try {
			String context = js.getString("font_color");
			// Expects exactly six hex digits in RRGGBB order; a leading '#' makes the length
			// seven, so the string is ignored and the default black stays.
			if (StringUtils.isNotBlank(context) && context.length() == 6) {
				// For example, "FF8000" gives rgb(255, 128, 0); a non-hex pair throws
				// NumberFormatException, which is caught, so the colour is left unchanged.
				this.setFontColor(Color.rgb(
						Integer.parseInt(context.substring(0, 2), 16),
						Integer.parseInt(context.substring(2, 4), 16),
						Integer.parseInt(context.substring(4, 6), 16)));
			}
		} catch (Exception e) {
		}
		try {
			// bgType is stored without a range check, so it need not agree with whether bg_color
			// or bg_img_url was supplied.
			this.setBgType(js.getInt("bg_type"));
		} catch (Exception e) {
		}
		try {
			String context = js.getString("bg_color");
			// Expects eight hex digits with alpha first, AARRGGBB, because the first pair goes
			// into the alpha argument of Color.argb.
			if (StringUtils.isNotBlank(context) && context.length() == 8) {
				// For example, "80FF0000" gives argb(128, 255, 0, 0), a half-transparent red; any
				// other length keeps the default opaque white.
				this.setBgColor(Color.argb(
						Integer.parseInt(context.substring(0, 2), 16),
						Integer.parseInt(context.substring(2, 4), 16),
						Integer.parseInt(context.substring(4, 6), 16),
						Integer.parseInt(context.substring(6), 16)));
			}
		} catch (Exception e) {
		}
		try {
			this.setBgImgUrl(js.getString("bg_img_url"));
		} catch (Exception e) {
		}
		try {
			this.setToUrl(js.getString("to_url"));
		} catch (Exception e) {
		}
	}

	public Animation getAnimation() {
		return animation;
	}

	public int getBgColor() {
		return bgColor;
	}

	public Bitmap getBgImgBitmap() {
		return bgImgBitmap;
	}

	public BitmapDrawable getBgImgBitmapDrawable() {
		return bgImgBitmapDrawable;
	}

	public String getBgImgUrl() {
		return bgImgUrl;
	}

	public int getBgType() {
		return bgType;
	}

	public int getFontColor() {
		return fontColor;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIconWord() {
		return iconWord;
	}

	public int getId() {
		return id;
	}

	public Bitmap getImgBitmap() {
		return imgBitmap;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Bitmap getLogo1Bitmap() {
		return logo1Bitmap;
	}

	public String getLogo1Url() {
		return logo1Url;
	}

	public Bitmap getLogo2Bitmap() {
		return logo2Bitmap;
	}

	public String getLogo2Url() {
		return logo2Url;
	}

	public String getLogoWord() {
		return logoWord;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public String getToUrl() {
		return toUrl;
	}

	public int getType() {
		return type;
	}

	public int getWeight() {
		return weight;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setBgImgBitmap(Bitmap bgImgBitmap) {
		this.bgImgBitmap = bgImgBitmap;
	}

	public void setBgImgBitmapDrawable(BitmapDrawable bgImgBitmapDrawable) {
		this.bgImgBitmapDrawable = bgImgBitmapDrawable;
	}

	public void setBgImgUrl(String bgImgUrl) {
		this.bgImgUrl = bgImgUrl;
	}

	public void setBgType(int bgType) {
		this.bgType = bgType;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIconWord(String iconWord) {
		this.iconWord = iconWord;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImgBitmap(Bitmap imgBitmap) {
		this.imgBitmap = imgBitmap;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLogo1Bitmap(Bitmap logo1Bitmap) {
		this.logo1Bitmap = logo1Bitmap;
	}

	public void setLogo1Url(String logo1Url) {
		this.logo1Url = logo1Url;
	}

	public void setLogo2Bitmap(Bitmap logo2Bitmap) {
		this.logo2Bitmap = logo2Bitmap;
	}

	public void setLogo2Url(String logo2Url) {
		this.logo2Url = logo2Url;
	}

	public void setLogoWord(String logoWord) {
		this.logoWord = logoWord;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
