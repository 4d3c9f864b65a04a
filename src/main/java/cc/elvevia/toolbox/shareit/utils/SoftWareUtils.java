package cc.elvevia.toolbox.shareit.utils;

import java.text.DecimalFormat;

/**
 * 文件大小的显示
 */
public class SoftWareUtils {

	/**
	 * 例如 512 为 "512B"，1536 为 "1.50KB"，5242880 为 "5.00MB"
	 */
	public static String getFileSizeReadable(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
