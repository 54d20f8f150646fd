/* Stand-in for the AdChina SDK's listener of banner and full-screen ads, as AdChinaAdapter implements it. */
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public interface AdListener {
	void onClickBanner(AdView view);

	void onDisplayFullScreenAd();

	void onEndFullScreenLandpage();

	void onFailedToPlayVideoAd();

	void onFailedToReceiveAd(AdView view);

	void onFailedToReceiveFullScreenAd();

	void onFailedToReceiveVideoAd();

	void onFailedToRefreshAd(AdView view);

	void onPlayVideoAd();

	void onRefreshAd(AdView view);

	boolean OnRecvSms(AdView view, String message);

	void onReceiveAd(AdView view);

	void onReceiveFullScreenAd();

	void onReceiveVideoAd();

	void onStartFullScreenLandPage();
}
