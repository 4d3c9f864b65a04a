package cn.solratra.update.model;

import cn.solratra.config.Configer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级策略，由升级服务器返回
 */
public class Strategy implements Configer {
	//是否需要升级，1为需要
	private int needUpdate = 0;
	//升级方式，参见UpdateService.UPDATE_TYPE_*
	private int updateType = 0;
	//说明
	private String comment = "";
	//下载地址
	private String downUrl = "";
	//SD卡下的保存目录
	private String savePath = "";
	//保存的文件名
	private String fileName = "";
	//应用名
	private String appName = "";

	@Override
	public void decodeFromJSON(JSONObject jObj) throws JSONException {
		needUpdate = jObj.optInt("needUpdate", needUpdate);
		updateType = jObj.optInt("updateType", updateType);
		comment = jObj.optString("comment", comment);
		downUrl = jObj.optString("downUrl", downUrl);
		savePath = jObj.optString("savePath", savePath);
		fileName = jObj.optString("fileName", fileName);
		appName = jObj.optString("appName", appName);
	}

	@Override
	public void decodeFromJSON(JSONArray jArry) throws JSONException {

	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	public int getUpdateType() {
		return updateType;
	}

	public String getComment() {
		return comment;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getAppName() {
		return appName;
	}
}
