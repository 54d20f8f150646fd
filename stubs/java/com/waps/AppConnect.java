/*
 * Stand-in for the offers SDK's connection: getInstance opens it for the app and finalize closes
 * it. Nothing is sent.
 */
package com.waps;

import android.content.Context;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void finalize() {
		instance = null;
	}
}
