package com.adsmogo.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Reports the ad to the core once its page has loaded, and calls its view beacon; a failed load only fails. */
class AdWebViewClient extends WebViewClient {
	private final WeiQianAPIAdapter adapter;
	/**
	 * Set once a load error is seen. A later onPageFinished for this view then reports nothing and
	 * calls no beacon.
	 */
	private boolean failed;

	AdWebViewClient(WeiQianAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (failed) {
			return;
		}
		// The view beacon is called only after the core has been told the ad is shown.
		adapter.notifyResult(true, view);
		AdRequestTask.callBeacon(adapter.weiQianAd.getBeaconsViewUrl());
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		adapter.notifyResult(false, view);
	}
}
