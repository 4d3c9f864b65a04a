/*
 * A one-method listener for the end of a banner ad fetch.
 */
package cn.solratra.ad;

public interface GetBannerAdCallBack {
	void getBannerAdFinished();

}
