package cn.solratra.base.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 去掉URL中?之后的参数
	 */
	public static String removeUrlParams(String url) {
		int index = url.indexOf('?');
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * URL中最后一个/之后、参数之前的文件名
	 */
	public static String getFileNameFromUrl(String url) {
		String path = removeUrlParams(url);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 字节数组转为小写十六进制字符串
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
