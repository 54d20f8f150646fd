package com.adsmogo.adapters.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Reports the ad to the core once its page has loaded, and calls its view beacon. */
class AdWebViewClient extends WebViewClient {
	private final WeiQianAPIAdapter adapter;

	AdWebViewClient(WeiQianAPIAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		adapter.notifyResult(true, view);
		AdRequestTask.callBeacon(adapter.weiQianAd.getBeaconsViewUrl());
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		adapter.notifyResult(false, view);
	}
}
