package cc.elvevia.toolbox.shareit;

import android.graphics.Bitmap;

import cn.solratra.config.Configer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表头部的广告，一条为一个对象；列表型配置解析到adList
 */
public class Ad implements Configer {
	public List<Ad> adList = new ArrayList<Ad>();
	private String title = "";
	private String url = "";
	private String logoUrl = "";
	private Bitmap logoBitmap;

	@Override
	public void decodeFromJSON(JSONObject jObj) throws JSONException {
		title = jObj.optString("title", title);
		url = jObj.optString("url", url);
		logoUrl = jObj.optString("logoUrl", logoUrl);
	}

	@Override
	public void decodeFromJSON(JSONArray jArry) throws JSONException {
		adList.clear();
		for (int i = 0; i < jArry.length(); i++) {
			Ad ad = new Ad();
			ad.decodeFromJSON(jArry.getJSONObject(i));
			adList.add(ad);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public Bitmap getLogoBitmap() {
		return logoBitmap;
	}

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;
	}
}
