/*
 * Stand-in for the MobWIN SDK's banner view: a placeholder banner that, once attached to a window,
 * answers its listener on the main thread that its ad was received.
 */
package com.tencent.exmobwin.banner;

import android.content.Context;
import android.graphics.Color;

import standin.PlaceholderBanner;

public class TAdView extends PlaceholderBanner {
	private AdListener listener;

	public TAdView(Context context) {
		super(context, "MobWIN", Color.rgb(32, 96, 192), true);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onReceiveAd();
		}
	}
}
