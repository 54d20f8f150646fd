/*
 * Stand-in for the AdChina SDK's ad engine: it holds the listener that its banners (views.AdView)
 * and its full-screen ad answer, and shows a placeholder full-screen ad. No ad is fetched.
 */
package com.adchina.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import standin.PlaceholderBanner;

public class AdEngine {
	private static AdEngine engine;
	private static AdListener listener;
	private final Context context;

	private AdEngine(Context context) {
		this.context = context;
	}

	public static void initAdEngine(Context context) {
		engine = new AdEngine(context);
	}

	public static AdEngine getAdEngine() {
		if (engine == null) {
			engine = new AdEngine(null);
		}
		return engine;
	}

	public static void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/** The listener at work, which the stand-in banner answers. */
	public static AdListener getAdListener() {
		return listener;
	}

	/** Answers on the main thread that the full-screen ad was received. */
	public void startFullScreenAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdListener adListener = listener;
				if (adListener != null) {
					adListener.onReceiveFullScreenAd();
				}
			}
		});
	}

	/** Shows the full-screen ad in its own full-screen dialog. */
	public void showFullScreenAd(ViewGroup parent) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(new PlaceholderBanner(context, "AdChina", Color.rgb(192, 32, 32), false));
		dialog.show();
	}
}
