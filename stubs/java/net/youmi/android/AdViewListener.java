/* Stand-in for the Youmi SDK's banner listener, as YoumiAdapter implements it. */
package net.youmi.android;

public interface AdViewListener {
	void onConnectFailed(AdView adView);

	void onAdViewSwitchedAd(AdView adView);
}
