/*
 * Stand-in for the AdChina SDK's settings. Targeting settings are taken and dropped (no ad is
 * fetched); an empty full-screen ad space id is rejected.
 */
package com.adchina.android.ads;

public class AdManager {
	public static void setDebugMode(boolean debug) {
	}

	public static void setLogMode(boolean log) {
	}

	public static void setRefershinterval(int seconds) {
	}

	public static void setAppName(String appName) {
	}

	public static void setContentTargeting(String keywords) {
	}

	public static void setBirthday(String birthday) {
	}

	public static void setPostalCode(String postalCode) {
	}

	public static void setTelephoneNumber(String number) {
	}

	public static void setFullScreenTimerTextColor(int color) {
	}

	public static void setShowFullScreenTimer(boolean show) {
	}

	public static void setFullScreenAdspaceId(String adspaceId) {
		if (adspaceId == null || adspaceId.length() == 0) {
			throw new IllegalArgumentException("empty ad space id");
		}
	}
}
