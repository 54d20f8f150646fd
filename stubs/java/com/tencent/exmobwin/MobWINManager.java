/* Stand-in for the MobWIN SDK's set-up: it only rejects an empty app id (nothing is sent). */
package com.tencent.exmobwin;

import android.content.Context;

public class MobWINManager {
	public static void init(Context context, String appId, String partnerId, String channel,
			int[] sizes) {
		if (appId == null || appId.length() == 0) {
			throw new IllegalArgumentException("empty app id");
		}
	}
}
