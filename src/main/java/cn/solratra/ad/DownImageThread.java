/*
 * Waits in the background for a batch of image downloads to finish, attaches the resulting bitmaps
 * to their ads, and rebuilds the shared AdTurn as a shuffled rotation sized by weight. It receives
 * the maps filled by BannerAdAssembler and looks up each job by the ad's key plus a per-image
 * suffix. Once the turn is refilled it sends message 1 to the given handler.
 */
package cn.solratra.ad;

import android.os.Handler;

import cn.solratra.ad.model.Ad;
import cn.solratra.ad.model.AdTurn;
import cn.solratra.base.net.ImageLoadJob;
import cn.solratra.base.util.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

class DownImageThread extends Thread {
	private HashMap<String, Ad> adMap;
	private HashMap<String, ImageLoadJob> imageLoadJobMap;
	private AdTurn adTurn;
	private int minWeight;
	private List<Ad> totalAdList = new LinkedList<Ad>();
	private Handler handler;

	public DownImageThread(Handler handler,HashMap<String, Ad> adMap,
			HashMap<String, ImageLoadJob> imageLoadJobMap,AdTurn adTurn,int minWeight) {
		this.adMap = adMap;
		this.imageLoadJobMap = imageLoadJobMap;
		this.handler = handler;
		this.adTurn = adTurn;
		this.minWeight = minWeight;
	}

	/**
	 * An empty job map counts as finished, so a list with no images proceeds at once.
	 */
	private boolean isAllFinished(HashMap<String, ImageLoadJob> imageLoadJobMap) {
		for (String key : imageLoadJobMap.keySet()) {
			if (!imageLoadJobMap.get(key).isFinished())
				return false;
		}
		return true;
	}
	@Override
	public void run() {
		// Polls every 100 ms with no time limit; an interrupt is only logged and the wait
		// continues.
		while (!isAllFinished(imageLoadJobMap)) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
				LogUtils.e(AdService.tag, e.getMessage());
			}
		}
		ImageLoadJob imageLoadJob;
		for (String key : adMap.keySet()) {
			Ad ad = adMap.get(key);
			LogUtils.d(AdService.tag, "set bitmap for Ad : "+ad.getId());
			if (ad.getType() == 1) {
				imageLoadJob = imageLoadJobMap.get(key + "_img");
				// A type 1 ad without its main image is skipped entirely and never enters the
				// turn, while other types are kept even if their images failed.
				if (imageLoadJob == null || imageLoadJob.getBitmap() == null) {
					LogUtils.d(AdService.tag, "Ad : " + ad.getId()
							+ "'s img bitmap is null");
					continue;
				}
				ad.setImgBitmap(imageLoadJob.getBitmap());
			} else if (ad.getType() == 2) {
				imageLoadJob = imageLoadJobMap.get(key + "_icon");
				if (imageLoadJob != null && imageLoadJob.getBitmap() != null)
					ad.setIconBitmap(imageLoadJob.getBitmap());
			} else if (ad.getType() == 3) {
				imageLoadJob = imageLoadJobMap.get(key + "_logo1");
				if (imageLoadJob != null && imageLoadJob.getBitmap() != null)
					ad.setLogo1Bitmap(imageLoadJob.getBitmap());
				imageLoadJob = imageLoadJobMap.get(key + "_logo2");
				if (imageLoadJob != null && imageLoadJob.getBitmap() != null)
					ad.setLogo2Bitmap(imageLoadJob.getBitmap());
			}
			imageLoadJob = imageLoadJobMap.get(key + "_bgImg");
			if (imageLoadJob != null && imageLoadJob.getBitmap() != null)
				ad.setBgImgBitmap(imageLoadJob.getBitmap());
			// repeat each ad in proportion to its weight relative to the lightest ad
			int scale = (int) Math.round(ad.getWeight() / (double) minWeight);
			LogUtils.d(AdService.tag, "ad : " + ad.getId() + " / weight : "
					+ ad.getWeight() + " / scale : " + scale);
			// Adds scale copies, with Math.round rounding halves up; e.g. with minWeight 20,
			// weights 20, 50 and 70 give 1, 3 and 4 copies, and with minWeight 100 a weight of 150
			// gives 2.
			for (int i = 0; i < scale; i++) {
				totalAdList.add(ad);
				LogUtils.d(AdService.tag, "totalAdList add ad : " + ad.getId());
			}
		}
		LogUtils.d(AdService.tag, "total ad num : " + totalAdList.size());
		// Shuffling spreads the repeated copies randomly through the rotation.
		Collections.shuffle(totalAdList);
		// The old rotation is dropped only after every bitmap is attached, then refilled in
		// shuffled order.
		adTurn.clear();
		for (Ad ad : totalAdList) {
			LogUtils.d(AdService.tag, "adTurn add ad : " + ad.getId());
			adTurn.addNext(ad);
		}
		LogUtils.d(AdService.tag, "adTurn size:" + adTurn.size());
		AdService.sendMsg(handler,1 , null);
	}
}
