/*
 * Stand-in for the MobWIN SDK's banner view: a placeholder banner that, once attached to a window,
 * answers its listener on the main thread that its ad was received.
 */
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import standin.PlaceholderBanner;

public class TAdView extends PlaceholderBanner {
	private AdListener listener;

	public TAdView(Context context) {
		super(context, "MobWIN", Color.rgb(32, 96, 192));
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveAd();
				}
			}
		});
	}
}
