/*
 * Holds the server endpoints and timing values for the ad code, read from one configuration JSON
 * object. decodeFromJSON copies each optional key into its field through the matching setter, and
 * the getters then return either the decoded value or the default empty string or 0. Nothing here
 * checks that a URI is well formed or that an interval is positive, so callers get whatever the
 * server sent.
 */
package cn.solratra.ad.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
	/** 服务器域名 **/
	private String domain = "";
	/**获取配置的Uri**/
	private String getConfigUri = "";
	/** 获取广告的uri */
	private String getAdListUri = "";
	/** 展现日志的uri */
	private String adShowLogUri = "";
	/** 点击日志的uri */
	private String adClickLogUri = "";
	/** 开机日志的uri **/
	private String openLogUri = "";
	/** 下载日志的uri**/
	private String adDownLogUri = "";
	/** 应用建议Uri */
	private String logSuggestUri = "";
	/**获取开关状态**/
	private String getOpenStatusUri = "";
	/**获取下载列表**/
	private String getDownloadListUri = "";
	/**打开下载列表日志的uri**/
	private String openDownloadListUri = "";
	/** 获取配置的时间间隔 */
	private int intervalGetConfig = 0;
	/** 获取广告的时间间隔 */
	private int intervalGetAdList = 0;
	/** 广告展现轮换的间隔 */
	private int intervalAdTakeTurn = 0;
	/** 获取用户积分的uri **/
	private String getScoreUri = "";
	/** 花费积分的uri **/
	private String spendScoreUri ="";

	/**
	 * Each key is looked up in its own try block, so a missing key or a value of the wrong type
	 * leaves that one field at its current value and the rest still decode. Calling this again
	 * with a second object therefore overwrites only the keys that object contains and keeps
	 * earlier values for the others.
	 */
	public void decodeFromJSON(JSONObject js) throws JSONException {
		try {
			// domain is stored on its own; the URIs below are kept separately and are not joined
			// to it here.
			this.setDomain(js.getString("domain"));
		} catch (Exception e) {
		}
		try {
			this.setGetConfigUri(js.getString("get_config_uri"));
		} catch (Exception e) {
		}
		try {
			this.setGetAdListUri(js.getString("get_ad_list_uri"));
		} catch (Exception e) {
		}
		try {
			this.setAdShowLogUri(js.getString("ad_show_log_uri"));
		} catch (Exception e) {
		}
		try {
			this.setAdClickLogUri(js.getString("ad_click_log_uri"));
		} catch (Exception e) {
		}
		try {
			this.setOpenLogUri(js.getString("open_log_uri"));
		} catch (Exception e) {
		}
		try {
			this.setAdDownLogUri(js.getString("ad_down_log_uri"));
		} catch (Exception e) {
		}
		try {
			this.setLogSuggestUri(js.getString("log_suggest_uri"));
		} catch (Exception e) {
		}
		try {
			// This key and get_downloadlist_uri drop the underscore between words, unlike the
			// field names, so the JSON must use these exact spellings.
			this.setGetOpenStatusUri(js.getString("get_openstatus_uri"));
		} catch (Exception e) {
		}
		try {
			this.setGetDownloadListUri(js.getString("get_downloadlist_uri"));
		} catch (Exception e) {
		}
		try {
			// The three intervals are read with getInt, so a value it cannot turn into an int is
			// skipped and, on a fresh object, the field stays 0.
			this.setIntervalGetConfig(js.getInt("interval_get_config"));
		} catch (Exception e) {
		}
		try {
			this.setIntervalGetAdList(js.getInt("interval_get_ad_list"));
		} catch (Exception e) {
		}
		try {
			this.setIntervalAdTakeTurn(js.getInt("interval_ad_take_turn"));
		} catch (Exception e) {
		}
		try {
			this.setGetScoreUri(js.getString("get_score_uri"));
		} catch (Exception e) {
		}
		try {
			this.setSpendScoreUri(js.getString("spend_score_uri"));
		} catch (Exception e) {
		}
		try {
			// The key carries an extra "_log" segment that the field name lacks; a config sending
			// open_downloadlist_uri leaves this field empty.
			this.setOpenDownloadListUri(js.getString("open_downloadlist_log_uri"));
		} catch (Exception e) {
		}
	}

	public String getAdClickLogUri() {
		return adClickLogUri;
	}

	public String getAdShowLogUri() {
		return adShowLogUri;
	}

	public String getDomain() {
		return domain;
	}

	public String getGetAdListUri() {
		return getAdListUri;
	}

	public String getGetConfigUri() {
		return getConfigUri;
	}

	public int getIntervalAdTakeTurn() {
		return intervalAdTakeTurn;
	}

	public int getIntervalGetAdList() {
		return intervalGetAdList;
	}

	public int getIntervalGetConfig() {
		return intervalGetConfig;
	}

	public void setAdClickLogUri(String adClickLogUri) {
		this.adClickLogUri = adClickLogUri;
	}

	public void setAdShowLogUri(String adShowLogUri) {
		this.adShowLogUri = adShowLogUri;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setGetAdListUri(String getAdListUri) {
		this.getAdListUri = getAdListUri;
	}

	public void setGetConfigUri(String getConfigUri) {
		this.getConfigUri = getConfigUri;
	}

	public void setIntervalAdTakeTurn(int intervalAdTakeTurn) {
		this.intervalAdTakeTurn = intervalAdTakeTurn;
	}

	public void setIntervalGetAdList(int intervalGetAdList) {
		this.intervalGetAdList = intervalGetAdList;
	}

	public void setIntervalGetConfig(int intervalGetConfig) {
		this.intervalGetConfig = intervalGetConfig;
	}

	public String getGetOpenStatusUri() {
		return getOpenStatusUri;
	}

	public void setGetOpenStatusUri(String getOpenStatusUri) {
		this.getOpenStatusUri = getOpenStatusUri;
	}

	public String getGetDownloadListUri() {
		return getDownloadListUri;
	}

	public void setGetDownloadListUri(String getDownloadListUri) {
		this.getDownloadListUri = getDownloadListUri;
	}

	public String getLogSuggestUri() {
		return logSuggestUri;
	}

	public void setLogSuggestUri(String logSuggestUri) {
		this.logSuggestUri = logSuggestUri;
	}

	public String getGetScoreUri() {
		return getScoreUri;
	}

	public void setGetScoreUri(String getScoreUri) {
		this.getScoreUri = getScoreUri;
	}

	public String getSpendScoreUri() {
		return spendScoreUri;
	}

	public void setSpendScoreUri(String spendScoreUri) {
		this.spendScoreUri = spendScoreUri;
	}

	public String getOpenLogUri() {
		return openLogUri;
	}

	public void setOpenLogUri(String openLogUri) {
		this.openLogUri = openLogUri;
	}

	public String getAdDownLogUri() {
		return adDownLogUri;
	}

	public void setAdDownLogUri(String adDownLogUri) {
		this.adDownLogUri = adDownLogUri;
	}

	public String getOpenDownloadListUri() {
		return openDownloadListUri;
	}

	public void setOpenDownloadListUri(String openDownloadListUri) {
		this.openDownloadListUri = openDownloadListUri;
	}
	
	
}
