/*
 * Stand-in for the Wooboo SDK's banner view: a placeholder banner that, once attached to a window,
 * answers its listener on the main thread that its ad was received. An empty publisher id is rejected.
 */
package com.wooboo.adlib_android;

import android.content.Context;
import android.graphics.Color;

import standin.PlaceholderBanner;

public class WoobooAdView extends PlaceholderBanner {
	private AdListener listener;

	public WoobooAdView(Context context, String pid, int backgroundColor, int textColor,
			int refreshSeconds) {
		super(context, "Wooboo", Color.rgb(112, 48, 160), true);
		if (pid == null || pid.length() == 0) {
			throw new IllegalArgumentException("empty publisher id");
		}
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}
}
