/* Stand-in for the Youmi SDK's set-up: it only rejects an empty app id or app secret (nothing is sent). */
package net.youmi.android;

import android.content.Context;

public class AdManager {
	public static void init(Context context, String appId, String appSecret, int interval,
			boolean testMode) {
		if (appId == null || appId.length() == 0 || appSecret == null
				|| appSecret.length() == 0) {
			throw new IllegalArgumentException("empty app id or app secret");
		}
	}
}
