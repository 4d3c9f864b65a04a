package cn.solratra.base.net;

import java.util.HashMap;

/**
 * 一个网络请求任务：URL、请求方式、请求数据和头、结果以及完成标志（由HttpGetMonitorThread轮询）
 */
public class HttpGetJob {
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	private String url = "";
	private int method = METHOD_GET;
	private HashMap<String, String> reqData;
	private HashMap<String, String> headerData;
	private String result;
	private boolean isFinished = false;
	private boolean isSuccess = false;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public HashMap<String, String> getReqData() {
		return reqData;
	}

	public HashMap<String, String> getHeaderData() {
		return headerData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	/**
	 * 请求是否得到了结果
	 */
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
}
