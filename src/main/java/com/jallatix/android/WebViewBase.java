package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView that the ad screen's pages share: JavaScript on, and links opened inside the view
 * so that back and forward go through its history.
 */
public class WebViewBase extends WebView {
	public WebViewBase(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load in this view instead of being handed to another
		// app.
		setWebViewClient(new WebViewClient());
	}
}
