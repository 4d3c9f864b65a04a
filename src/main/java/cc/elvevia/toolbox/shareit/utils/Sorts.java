/*
 * Sorts the cached app, music, video, image and document lists in place, either by size with the
 * largest first or by name with locale-aware collation. Each method picks one of two comparators
 * from the boolean flag and hands it to Collections.sort, doing nothing when the list is null.
 * Because that sort is stable, items with equal size or equal name keep their previous order.
 */
package cc.elvevia.toolbox.shareit.utils;

import cc.elvevia.toolbox.shareit.view.FileInfo;
import cc.elvevia.toolbox.shareit.view.ImageInfo;
import cc.elvevia.toolbox.shareit.view.MusicInfo;
import cc.elvevia.toolbox.shareit.view.VideoInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import my.base.model.AppInfo;

/**
 *排序的实现，多个地方会用到，所以统一进行实现
 */
public class Sorts {
	
	/**
	 * 对应用程序进行排序
	 * @param apkApps
	 * @param sortWithSize
	 */
	public void sortApk(List<AppInfo> apkApps, boolean sortWithSize){
		// True sorts by getSize in descending order; false sorts by the trimmed app name.
		if(sortWithSize){
			
			Comparator<AppInfo> compareWithSzie = new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo object1, AppInfo object2) {
					// Larger first.
					return Long.compare(object2.getSize(), object1.getSize());
				}
			};
			// A null list is skipped silently, leaving the caller with nothing sorted and no
			// error.
			if (apkApps != null) {
				Collections.sort(apkApps, compareWithSzie);
			}
			
		}else{
			Comparator<AppInfo> compareWithName = new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo object1, AppInfo object2) {
					// Collator.getInstance uses the device's default locale, so name order follows
					// that language's rules rather than raw character codes; a new collator and
					// two keys are made on every comparison.
					Collator collator = Collator.getInstance();
					// Trimming means leading or trailing spaces don't move an item; getAppName
					// must not return null or trim throws.
					CollationKey key1 = collator.getCollationKey(object1
							.getAppName().trim());
					CollationKey key2 = collator.getCollationKey(object2
							.getAppName().trim());
					return key1.compareTo(key2);
				}
			};
			if (apkApps != null) {
				Collections.sort(apkApps, compareWithName);
			}
		}
	}
	
	/**
	 * 对音乐进行排序
	 * @param musiclist
	 */
	public void sortMusic(List<MusicInfo> musiclist, boolean sortWithSize){
		if(sortWithSize){
			Comparator<MusicInfo> compareWithSize = new Comparator<MusicInfo>() {

				@Override
				public int compare(MusicInfo lhs, MusicInfo rhs) {
					// Subtracting lhs from rhs gives descending order: sizes 5 and 9 give
					// compare(5, 9) = 9 - 5 = 4, so 9 is placed first.
					return Integer.valueOf(rhs.getSize()).intValue() - Integer.valueOf(lhs.getSize()).intValue();
				}
			};
			if (musiclist != null) {
				Collections.sort(musiclist, compareWithSize);
			}
		}else{
			Comparator<MusicInfo> compareWithName = new Comparator<MusicInfo>() {

				@Override
				public int compare(MusicInfo lhs, MusicInfo rhs) {
					Collator collator = Collator.getInstance();
					CollationKey key1 = collator.getCollationKey(lhs
							.getMusicName().trim());
					CollationKey key2 = collator.getCollationKey(rhs
							.getMusicName().trim());
					return key1.compareTo(key2);
				}
			};
			if (musiclist != null) {
				Collections.sort(musiclist, compareWithName);
			}
		}
	}
	
	/**
	 * 对视频进行排序
	 * @param videoList
	 * @param sortWithSize
	 */
	public void sortVideo(List<VideoInfo> videoList, boolean sortWithSize){
		if(sortWithSize){
			Comparator<VideoInfo> compareWithSize = new Comparator<VideoInfo>() {
				
				@Override
				public int compare(VideoInfo lhs, VideoInfo rhs) {
					// Descending by size; e.g. sizes 300 and 100 give a negative result when lhs is
					// 300, so 300 comes first.
					return Long.compare(rhs.getSize(), lhs.getSize());
				}
			};
			if (videoList != null) {
				Collections.sort(videoList, compareWithSize);
			}
			
		}else{
			Comparator<VideoInfo> compareWithName = new Comparator<VideoInfo>() {

				@Override
				public int compare(VideoInfo lhs, VideoInfo rhs) {
					Collator collator = Collator.getInstance();
					// Videos are compared by the trimmed value of getTITLE, which must not be
					// null.
					CollationKey key1 = collator.getCollationKey(lhs.getTITLE().trim());
					CollationKey key2 = collator.getCollationKey(rhs.getTITLE().trim());
					return key1.compareTo(key2);
				}
			};
			if (videoList != null) {
				Collections.sort(videoList, compareWithName);
			}
		}
	}
	
	/**
	 * 对照片进行排序
	 * @param imageList
	 * @param sortWithSize
	 */
	public void sortImage(List<ImageInfo> imageList, boolean sortWithSize){
		if(sortWithSize){
			Comparator<ImageInfo> compareWithSize = new Comparator<ImageInfo>() {
				@Override
				public int compare(ImageInfo lhs, ImageInfo rhs) {
					// Same descending rule as for music: with sizes 200 and 50, compare(50, 200) =
					// 150 is positive, so 200 comes first.
					return Integer.valueOf(rhs.getSize()).intValue() - Integer.valueOf(lhs.getSize()).intValue();
				}
			};
			if (imageList != null) {
				Collections.sort(imageList, compareWithSize);
			}
			
		}else{
			Comparator<ImageInfo> compareWithName = new Comparator<ImageInfo>() {

				@Override
				public int compare(ImageInfo lhs, ImageInfo rhs) {
					Collator collator = Collator.getInstance();
					CollationKey key1 = collator.getCollationKey(lhs.getTITLE().trim());
					CollationKey key2 = collator.getCollationKey(rhs.getTITLE().trim());
					return key1.compareTo(key2);
				}
			};
			if (imageList != null) {
				Collections.sort(imageList, compareWithName);
			}
		}
	}
	
	/**
	 * 对 文档/压缩包 排序
	 * @param fileList
	 * @param sortWithSize
	 */
	public void sortFile(List<FileInfo> fileList, boolean sortWithSize){
		// Either FileInfo list, documents or archives, can be passed here.
		if(sortWithSize){
			Comparator<FileInfo> compareWithSize = new Comparator<FileInfo>() {
				@Override
				public int compare(FileInfo lhs, FileInfo rhs) {
					// Larger first, as in sortApk.
					return Long.compare(rhs.getSize(), lhs.getSize());
				}
			};
			if (fileList != null) {
				Collections.sort(fileList, compareWithSize);
			}
		}else{
			Comparator<FileInfo> compareWithName = new Comparator<FileInfo>() {

				@Override
				public int compare(FileInfo lhs, FileInfo rhs) {
					Collator collator = Collator.getInstance();
					// Trimmed titles decide the order, so " Notes" and "Notes" compare as equal
					// and keep their prior order.
					CollationKey key1 = collator.getCollationKey(lhs.getTITLE().trim());
					CollationKey key2 = collator.getCollationKey(rhs.getTITLE().trim());
					return key1.compareTo(key2);
				}
			};
			if (fileList != null) {
				Collections.sort(fileList, compareWithName);
			}
		}
	}
}
