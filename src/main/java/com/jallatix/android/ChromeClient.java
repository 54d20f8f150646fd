/*
 * Places a page's full-screen view directly on the window's decor view and passes load progress to
 * the window's progress bar. Show and hide come in pairs: onHideCustomView removes the view and
 * answers the callback that onShowCustomView saved.
 */
package com.jallatix.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The pages' chrome client: shows a page's full-screen view over the screen and drives the
 * window's progress bars while a page loads.
 */
public class ChromeClient extends WebChromeClient {
	private final JallaTixActivity activity;
	private View customView;
	private CustomViewCallback customViewCallback;

	public ChromeClient(JallaTixActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		customView = view;
		customViewCallback = callback;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				JallaTixActivity.COVER_SCREEN_PARAMS);
	}

	@Override
	public void onHideCustomView() {
		((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
		customView = null;
		// The WebView is told the view is hidden only after it has left the decor view.
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView progress runs from 0 to 100 and the window bar from 0 to 10000, so 50 becomes
		// 5000.
		activity.setProgress(newProgress * 100);
		if (newProgress == 100) {
			activity.setProgressBarIndeterminateVisibility(false);
		}
	}
}
