/*
 * Stand-in for the AdChina SDK's banner view: a placeholder banner that, once started, answers the
 * ad engine's listener on the main thread that its ad was received. An empty ad space id is rejected.
 */
package com.adchina.android.ads.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;

import standin.PlaceholderBanner;

public class AdView extends PlaceholderBanner {
	public AdView(Context context, String adspaceId, boolean autoStart, boolean fullScreen) {
		super(context, "AdChina", Color.rgb(192, 32, 32));
		if (adspaceId == null || adspaceId.length() == 0) {
			throw new IllegalArgumentException("empty ad space id");
		}
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdListener listener = AdEngine.getAdListener();
				if (listener != null) {
					listener.onReceiveAd(AdView.this);
				}
			}
		});
	}
}
