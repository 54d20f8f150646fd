package com.jallatix.android;

import android.content.Intent;

/**
 * The landing page for the ad type "baidu".
 */
public class BaiduWebView extends GenericWebView {
	/**
	 * Loads the Intent's "lpg" address, like every landing page.
	 */
	public BaiduWebView(JallaTixActivity activity, Intent intent) {
		super(activity, intent);
	}
}
