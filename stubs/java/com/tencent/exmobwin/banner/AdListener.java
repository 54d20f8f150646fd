/* Stand-in for the MobWIN SDK's banner listener, as MobWINAdapter implements it. */
package com.tencent.exmobwin.banner;

public interface AdListener {
	void onReceiveAd();

	void onReceiveFailed(int errorcode);
}
