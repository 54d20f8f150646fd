package com.adsmogo.adapters.api;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.adsmogo.model.obj.WeiQian;

/** A tap on the ad calls its click beacon and opens its link from the ad's activity. */
class AdTouchListener implements View.OnTouchListener {
	private final WeiQianAPIAdapter adapter;

	AdTouchListener(WeiQianAPIAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Every event is consumed, so the WebView never handles a touch itself. Only the finger lift
	 * calls the beacon and opens the link.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			WeiQian ad = adapter.weiQianAd;
			AdRequestTask.callBeacon(ad.getBeaconsClickUrl());
			// clickUrl is preferred. Image ads have none, so they open their url.
			String url = ad.getClickUrl() == null ? ad.getUrl() : ad.getClickUrl();
			// the ad's WebView was made with the layout's activity
			v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}
}
