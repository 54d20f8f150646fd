/*
 * Stand-in for JallaTix's tracking service: nothing is sent; each pushed report is logged and kept
 * in pushed for the tests to read.
 */
package com.jallatix.android;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JallaTixTrackModule {
	private static final JallaTixTrackModule instance = new JallaTixTrackModule();

	public final List<Pushed> pushed = new ArrayList<Pushed>();

	public static JallaTixTrackModule getInstance() {
		return instance;
	}

	public void pushJallaTixAction(int number, JallaTixAction action) {
		Log.d("JallaTixTrackModule", "report " + number + " " + action.params);
		pushed.add(new Pushed(number, action.params));
	}

	public static final class Pushed {
		public final int number;
		public final Bundle params;

		Pushed(int number, Bundle params) {
			this.number = number;
			this.params = params;
		}
	}
}
