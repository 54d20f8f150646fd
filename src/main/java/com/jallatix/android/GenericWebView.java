package com.jallatix.android;

import android.content.Intent;

/**
 * The ad's landing page: loads the address given in the Intent's "lpg" extra.
 */
public class GenericWebView extends WebViewBase {
	public GenericWebView(JallaTixActivity activity, Intent intent) {
		// The base turns JavaScript on and sets the in-view client before anything loads.
		super(activity);
		loadUrl(intent.getStringExtra("lpg"));
	}
}
