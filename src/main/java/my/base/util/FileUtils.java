package my.base.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除文件，或删除目录及其中的全部内容
	 */
	public static void deleteFileOrDir(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFileOrDir(child);
			}
		}
		file.delete();
	}

	/**
	 * 文件或目录（含全部内容）的大小，单位MB
	 */
	public static double getFileSizeMB(File file) {
		return getFileSize(file) / (1024.0 * 1024.0);
	}

	private static long getFileSize(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSize(child);
		}
		return size;
	}
}
