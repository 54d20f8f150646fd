/*
 * Stand-in for the Youmi SDK's banner view: a placeholder banner that, once attached to a window,
 * answers its listener on the main thread that it switched to an ad.
 */
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;

import standin.PlaceholderBanner;

public class AdView extends PlaceholderBanner {
	private AdViewListener listener;

	public AdView(Context context, int backgroundColor, int textColor, int alpha) {
		super(context, "Youmi", Color.rgb(0, 128, 128), true);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void received() {
		if (listener != null) {
			listener.onAdViewSwitchedAd(this);
		}
	}
}
