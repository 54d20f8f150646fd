package com.adsmogo.adapters.api;

import android.webkit.WebChromeClient;

/** The ad WebView's chrome client: the platform's default handling. */
class AdChromeClient extends WebChromeClient {
	AdChromeClient(WeiQianAPIAdapter adapter) {
	}
}
