package com.jallatix.android;

import android.content.Context;

/**
 * The ad screen's video player: the platform VideoView holding the screen's callback.
 */
public class VideoView extends android.widget.VideoView {
	private JallaTixVideoViewCallback videoCallback;

	public VideoView(Context context) {
		super(context);
	}

	public void setVideoCallback(JallaTixVideoViewCallback callback) {
		videoCallback = callback;
	}

	/**
	 * Holds the ad screen's activity. As a static class it keeps no reference to a VideoView.
	 */
	static class JallaTixVideoViewCallback {
		private final JallaTixActivity activity;

		JallaTixVideoViewCallback(JallaTixActivity activity) {
			this.activity = activity;
		}
	}
}
