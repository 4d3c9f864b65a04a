/*
 * Turns an ad-list JSON string into ads and starts the image downloads they need, then hands off
 * to a DownImageThread that waits for those downloads and refills the ad turn. The JSON is
 * compared with the string held in AdService.adListJsonCache, so an unchanged list causes no work.
 * Decoded ads and their image jobs go into two maps owned by this assembler. Both maps are passed
 * by reference to the thread, which reads them once every job reports finished.
 */
package cn.solratra.ad;

import android.os.Handler;

import cn.solratra.ad.model.Ad;
import cn.solratra.ad.model.AdTurn;
import cn.solratra.base.AppContext;
import cn.solratra.base.net.AsyncRemoteImageLoader;
import cn.solratra.base.net.ImageLoadJob;
import cn.solratra.base.util.LogUtils;
import cn.solratra.base.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

class BannerAdAssembler implements AdTurnAssembler {
	/**
	 * Ads keyed by their id as a string; DownImageThread finds an ad's image jobs by appending a
	 * suffix to this same key.
	 */
	private HashMap<String, Ad> adMap;
	/**
	 * Image jobs keyed by ad id plus one of _img, _icon, _logo1, _logo2 or _bgImg, matching the
	 * suffixes DownImageThread reads.
	 */
	private HashMap<String, ImageLoadJob> imageLoadJobMap;

	public BannerAdAssembler() {
		this.adMap = new HashMap<String, Ad>();
		this.imageLoadJobMap = new HashMap<String, ImageLoadJob>();
	}
	@Override
	public void assemble(Handler globalHandler,AdTurn adTurn, String adListJson,AppContext appContext) {
		// Blank input leaves the cache and the current turn untouched.
		if (StringUtils.isBlank(adListJson)) return;
		String oldJsonString = AdService.adListJsonCache.get();
		if (!StringUtils.isNotBlank(oldJsonString) || !oldJsonString.equals(adListJson)) {
			// The cache is replaced before decoding, so a list that fails to parse still counts as
			// seen and is not retried until the JSON changes.
			AdService.adListJsonCache = new SoftReference<String>(adListJson);
			List<Ad> adList = new LinkedList<Ad>();
			try {
				adList = Ad.decodeFromJSON(new JSONArray(adListJson));
			} catch (Exception e) {
				// On a parse failure adList stays the empty list and the loop below adds nothing
				// new.
				LogUtils.e(AdService.tag, e.getMessage());
			}
			// minWeight ends as the smallest weight only when some ad weighs less than 100; e.g.
			// weights 20 and 60 give 20, while weights 150 and 300 leave it at 100.
			int minWeight = 100;
			for (Ad ad : adList) {
				if (ad.getWeight() < minWeight) minWeight = ad.getWeight();
				adMap.put(ad.getId() + "", ad);
				// Type 1 loads the main image, type 2 the icon, and type 3 two logos; any other
				// type loads only the background below.
				if (ad.getType() == 1) {
					if (StringUtils.isNotBlank(ad.getImgUrl())) {
						ImageLoadJob imageLoadJob = new ImageLoadJob();
						imageLoadJob.setImgUrl(ad.getImgUrl());
						imageLoadJobMap.put(ad.getId() + "_img", imageLoadJob);
						AsyncRemoteImageLoader asyncRemoteImageGetter = new AsyncRemoteImageLoader(
								imageLoadJob, appContext);
						asyncRemoteImageGetter.execute();
					}
				} else if (ad.getType() == 2) {
					if (StringUtils.isNotBlank(ad.getIconUrl())) {
						ImageLoadJob imageLoadJob = new ImageLoadJob();
						imageLoadJob.setImgUrl(ad.getIconUrl());
						imageLoadJobMap.put(ad.getId() + "_icon", imageLoadJob);
						AsyncRemoteImageLoader asyncRemoteImageGetter = new AsyncRemoteImageLoader(
								imageLoadJob, appContext);
						asyncRemoteImageGetter.execute();
					}
				} else if (ad.getType() == 3) {
					if (StringUtils.isNotBlank(ad.getLogo1Url())) {
						ImageLoadJob imageLoadJob = new ImageLoadJob();
						imageLoadJob.setImgUrl(ad.getLogo1Url());
						imageLoadJobMap.put(ad.getId() + "_logo1", imageLoadJob);
						AsyncRemoteImageLoader asyncRemoteImageGetter = new AsyncRemoteImageLoader(
								imageLoadJob, appContext);
						asyncRemoteImageGetter.execute();
					}
					if (StringUtils.isNotBlank(ad.getLogo2Url())) {
						ImageLoadJob imageLoadJob = new ImageLoadJob();
						imageLoadJob.setImgUrl(ad.getLogo2Url());
						imageLoadJobMap.put(ad.getId() + "_logo2", imageLoadJob);
						AsyncRemoteImageLoader asyncRemoteImageGetter = new AsyncRemoteImageLoader(
								imageLoadJob, appContext);
						asyncRemoteImageGetter.execute();
					}
				}
				// The background image is requested for every type.
				if (StringUtils.isNotBlank(ad.getBgImgUrl())) {
					ImageLoadJob imageLoadJob = new ImageLoadJob();
					imageLoadJob.setImgUrl(ad.getBgImgUrl());
					imageLoadJobMap.put(ad.getId() + "_bgImg", imageLoadJob);
					AsyncRemoteImageLoader asyncRemoteImageGetter = new AsyncRemoteImageLoader(
							imageLoadJob, appContext);
					asyncRemoteImageGetter.execute();

				}
			}
			// The maps are fully populated before the thread starts, because the thread iterates
			// them without further coordination.
			new DownImageThread(globalHandler,adMap,imageLoadJobMap,adTurn,minWeight).start();
		} else {
			LogUtils.d(AdService.tag, "adlist.json is same");
		}
	}
}
