/* Stand-in for the SmartMAD SDK's listener, as SmartMADAdapter implements it (event 1: ad received). */
package com.madhouse.android.ads;

public interface AdListener {
	void onAdEvent(AdView adView, int event);

	void onAdFullScreenStatus(boolean status);
}
