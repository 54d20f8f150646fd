/*
 * Stand-in for the Wiyun SDK's banner view: a placeholder banner that, asked for an ad, answers its
 * listener on the main thread that the ad was loaded. An empty resource id is rejected.
 */
package com.wiyun.ad;

import android.content.Context;
import android.graphics.Color;

import standin.PlaceholderBanner;

public class AdView extends PlaceholderBanner {
	/** The Wiyun SDK's listener, as WiyunAdapter implements it. */
	public interface AdListener {
		void onAdLoadFailed();

		void onAdClicked();

		void onAdLoaded();

		void onAppDownloadFailed();

		void onAppDownloaded();

		void onMiniSiteClosed();

		void onExitButtonClicked();
	}

	private AdListener listener;

	public AdView(Context context) {
		super(context, "Wiyun", Color.rgb(32, 128, 64), false);
	}

	public void setResId(String resId) {
		if (resId == null || resId.length() == 0) {
			throw new IllegalArgumentException("empty resource id");
		}
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void setTestMode(boolean testMode) {
	}

	public void setTestAdType(int adType) {
	}

	public void setRefreshInterval(int seconds) {
	}

	public void setTextColor(int color) {
		name.setTextColor(color);
	}

	public void requestAd() {
		ask();
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdLoaded();
		}
	}
}
