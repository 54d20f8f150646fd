/*
 * Stand-in for the ad-mediation core's layout (the real core is an outside SDK with its own
 * servers). It plays the core's part here: it runs its rations in order, loads each one's adapter,
 * listens to it, shows the reported ad and stops, or goes on to the next ration on a failure.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class AdsMogoLayout extends RelativeLayout implements AdsMogoAdapter.AdsMogoCoreListener {
	/** One ration for each adapter, each with a key in the form its adapter reads. */
	static final List<Ration> DEFAULT_RATIONS = Arrays.asList(
			new Ration(21, "adchina-space-1"),
			new Ration(53, "mobwin-app-1"),
			new Ration(26, "{\"AppID\":\"smartmad-app-1\",\"AdSpaceID\":\"smartmad-space-1\"}"),
			new Ration(22, "wiyun-res-1"),
			new Ration(23, "wooboo-pid-1"),
			new Ration(24, "{\"AppID\":\"youmi-app-1\",\"AppSecret\":\"youmi-secret-1\"}"),
			new Ration(56, "weiqian-key-1"));

	private static final List<AdsMogoLayout> running = new ArrayList<AdsMogoLayout>();

	public WeakReference<Activity> activityReference;
	public final AdsMogoConfigCenter configCenter = new AdsMogoConfigCenter();
	public final ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "adsmogo");
					thread.setDaemon(true);
					return thread;
				}
			});
	/** The rations still to try, in order. */
	public final List<Ration> rations = new ArrayList<Ration>(DEFAULT_RATIONS);
	/** The adapter at work, and the network numbers whose ads were shown. */
	public AdsMogoAdapter adapter;
	public final List<Integer> shown = new ArrayList<Integer>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			requestNext();
		}
	};

	public AdsMogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityReference = new WeakReference<Activity>((Activity) context);
		synchronized (running) {
			running.add(this);
		}
		handler.post(next);
	}

	private void requestNext() {
		if (scheduler.isShutdown() || rations.isEmpty()) {
			adapter = null;
			return;
		}
		Ration ration = rations.remove(0);
		try {
			adapter = AdsMogoAdapterFactory.getAdapter(this, ration);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "no adapter for ration " + ration.type + ": " + e);
			handler.post(next);
			return;
		}
		adapter.adsMogoCoreListener = this;
		adapter.handle();
	}

	public void requestAdSuccess(ViewGroup adView, int type) {
		requestAdSuccess(adView, type, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void requestAdSuccess(ViewGroup adView, int type, int width, int height) {
		L.d("AdsMOGO SDK", "ad shown: " + type);
		shown.add(type);
		if (adView != null && adView.getParent() == null) {
			LayoutParams params = new LayoutParams(width, height);
			params.addRule(CENTER_IN_PARENT);
			addView(adView, params);
		}
	}

	public void requestAdFail(ViewGroup adView) {
		AdsMogoAdapter failed = adapter;
		if (failed == null) {
			return;
		}
		adapter = null;
		failed.shoutdownTimer();
		failed.finish();
		failed.clearCache();
		removeAllViews();
		handler.post(next);
	}

	/** Stops what every layout runs: its adapter, its timer and its scheduler. */
	public static void clear() {
		synchronized (running) {
			for (AdsMogoLayout layout : running) {
				layout.handler.removeCallbacks(layout.next);
				layout.scheduler.shutdownNow();
				if (layout.adapter != null) {
					layout.adapter.shoutdownTimer();
					layout.adapter.finish();
					layout.adapter = null;
				}
			}
			running.clear();
		}
	}
}
