/*
 * Keeps ads in insertion order for rotation; getCurrentAd advances a shared index and wraps back
 * to the first ad after the last.
 */
package cn.solratra.ad.model;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 轮换广告对象
 * 
 **/
public class AdTurn {
	// 广告列表
	private List<Ad> adList = new LinkedList<Ad>();
	// 索引
	private int index = -1;
	
	public synchronized void addNext(Ad ad) {
		if (ad != null) {
			adList.add(ad);
			index++;
		}
	}
	
	public synchronized void clear() {
		adList.clear();
		index = -1;
	}

	public synchronized Ad getCurrentAd() {
		if (adList.size() == 0) {
			return null;
		}
		// The index advances before the read: after three addNext calls it is 2, so the next call
		// wraps to 0.
		index++;
		if (index >= adList.size()) {
			index = 0;
		}

		return adList.get(index);
	}
	
	public boolean isLast(){
		return index==adList.size()-1;
	}
	
	public void moveToFirst(){
		index = 0;
	}
	
	public void moveToLast(){
		index = adList.size()-1;
	}
	
	public int size(){
		return adList.size();
	}
}
