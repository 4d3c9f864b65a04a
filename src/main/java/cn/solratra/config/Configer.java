package cn.solratra.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置自解析接口
 * 
 *
 */
public interface Configer {
	/**
	 * 单个配置的解析
	 * 
	 * @param jObj 表示单个配置的JSONObject对象
	 */
	public void decodeFromJSON(JSONObject jObj) throws JSONException;
	
	/**
	 * 列表型配置的解析
	 * 
	 * @param jArry 表示列表配置的JSONArray对象
	 */
	public void decodeFromJSON(JSONArray jArry) throws JSONException;
}
