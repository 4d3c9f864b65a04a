/*
 * Holds two integer switches decoded from a single JSON config object. The array form of
 * decodeFromJSON leaves them untouched, so a CONFIG_LIST request keeps the defaults of 0.
 */
package cn.solratra.config.model;

import cn.solratra.config.Configer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置实体，内置于ConfigLib，请按需更改
 * 
 *
 */
public class Config implements Configer{
	//adListSwitch，不宜改动
	private int adListSwitch = 0;
	//adBannerSwitch，不宜改动
	private int adBannerSwitch = 0;
	
	@Override
	public void decodeFromJSON(JSONObject jObj) throws JSONException {
		// Each key is read in its own try block, so a missing or non-integer value keeps that
		// field's current value and does not stop the other read.
		try {
			adListSwitch = jObj.getInt("adListSwitch");
		} catch (Exception e) {
			
		}
		try {
			adBannerSwitch = jObj.getInt("adBannerSwitch");
		} catch (Exception e) {
			
		}
	}

	@Override
	public void decodeFromJSON(JSONArray jArry) throws JSONException {
		
	}

	public int getAdListSwitch() {
		return adListSwitch;
	}

	public void setAdListSwitch(int adListSwitch) {
		this.adListSwitch = adListSwitch;
	}

	public int getAdBannerSwitch() {
		return adBannerSwitch;
	}

	public void setAdBannerSwitch(int adBannerSwitch) {
		this.adBannerSwitch = adBannerSwitch;
	}
}
