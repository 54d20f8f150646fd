/*
 * Stand-in for the SmartMAD SDK's banner view: a placeholder banner that, once attached to a window,
 * answers its listener on the main thread with event 1 (ad received). An empty ad space id is rejected.
 */
package com.madhouse.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import standin.PlaceholderBanner;

public class AdView extends PlaceholderBanner {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, String adSpaceId,
			int refreshInterval, int bannerType, int animation, boolean testMode) {
		super(context, "SmartMAD", Color.rgb(208, 112, 0), true);
		if (adSpaceId == null || adSpaceId.length() == 0) {
			throw new IllegalArgumentException("empty ad space id");
		}
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdEvent(this, 1);
		}
	}
}
