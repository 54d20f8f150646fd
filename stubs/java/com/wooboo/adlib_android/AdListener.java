/* Stand-in for the Wooboo SDK's listener, as WoobooAdapter implements it. */
package com.wooboo.adlib_android;

public interface AdListener {
	void onFailedToReceiveAd(Object adView);

	void onReceiveAd(Object adView);

	void onPlayFinish();
}
