/*
 * Stand-in for the SmartMAD SDK's settings: targeting is taken and dropped (nothing is sent); an
 * empty application id is rejected.
 */
package com.madhouse.android.ads;

import android.content.Context;

public class AdManager {
	public static void setUserGender(String gender) {
	}

	public static void setUserAge(String age) {
	}

	public static void setApplicationId(Context context, String applicationId) {
		if (applicationId == null || applicationId.length() == 0) {
			throw new IllegalArgumentException("empty application id");
		}
	}
}
