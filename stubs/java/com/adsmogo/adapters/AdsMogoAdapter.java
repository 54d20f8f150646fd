/*
 * Stand-in for the ad-mediation core's adapter base class (the real core is an outside SDK that
 * loads the adapters as plug-ins). Only what the adapters and AdsMogoLayout use.
 */
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
	/** How long an adapter that starts its timer waits for its network. */
	public static final long TIMEOUT_MILLIS = 30000;

	/** The core's side: an adapter reports its outcome here. */
	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup adView, int type);

		void requestAdSuccess(ViewGroup adView, int type, int width, int height);

		void requestAdFail(ViewGroup adView);
	}

	public WeakReference<AdsMogoLayout> adMogoLayoutReference;
	public AdsMogoCoreListener adsMogoCoreListener;
	private final Ration ration;
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private final Runnable timeout = new Runnable() {
		public void run() {
			requestTimeOut();
		}
	};

	public AdsMogoAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		this.adMogoLayoutReference = new WeakReference<AdsMogoLayout>(adsMogoLayout);
		this.ration = ration;
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract void finish();

	public abstract Ration click();

	public void clearCache() {
	}

	public void requestTimeOut() {
		if (adsMogoCoreListener != null) {
			adsMogoCoreListener.requestAdFail(null);
		}
	}

	public void startTimer() {
		timerHandler.removeCallbacks(timeout);
		timerHandler.postDelayed(timeout, TIMEOUT_MILLIS);
	}

	public void shoutdownTimer() {
		timerHandler.removeCallbacks(timeout);
	}
}
