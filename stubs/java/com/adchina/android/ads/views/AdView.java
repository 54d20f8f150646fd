/*
 * Stand-in for the AdChina SDK's banner view: a placeholder banner that, once started, answers the
 * ad engine's listener on the main thread that its ad was received. An empty ad space id is rejected.
 */
package com.adchina.android.ads.views;

import android.content.Context;
import android.graphics.Color;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;

import standin.PlaceholderBanner;

public class AdView extends PlaceholderBanner {
	public AdView(Context context, String adspaceId, boolean autoStart, boolean fullScreen) {
		super(context, "AdChina", Color.rgb(192, 32, 32), false);
		if (adspaceId == null || adspaceId.length() == 0) {
			throw new IllegalArgumentException("empty ad space id");
		}
	}

	public void start() {
		ask();
	}

	@Override
	protected void received() {
		AdListener listener = AdEngine.getAdListener();
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}
}
