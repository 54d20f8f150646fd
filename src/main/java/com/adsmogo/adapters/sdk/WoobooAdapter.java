/*
 * Places the imported WoobooAdView in the mediation layout for one ration and reports the result
 * under 23, the id its static block marks as loaded. The timer starts in the constructor, before
 * handle() runs. It is shut down on a construction failure or in either receive callback. handle()
 * builds a view only when the config's ad type is not 128, colouring it from the current config's
 * Extra; for 128 it adds and reports nothing.
 */
package com.adsmogo.adapters.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.wooboo.adlib_android.AdListener;
import com.wooboo.adlib_android.WoobooAdView;

import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class WoobooAdapter extends AdsMogoAdapter implements AdListener {
	public static final int versionCode = WoobooVersion.versionCode;

	static {
		L.v("Wooboo Loaded", "Version:" + WoobooVersion.versionCode);
		// Records 23 in the factory's loaded map by reflection, swallowing any error.
		try {
			Class<?> factory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			Method getLoadedMapMethod = factory.getMethod("getLoadedMap");
			HashMap<Integer, Boolean> loadedMap = (HashMap<Integer, Boolean>) getLoadedMapMethod.invoke(factory);
			loadedMap.put(23, true);
		} catch (Exception e) {
		}
	}

	private WoobooAdView adView;

	private Activity activity;

	public WoobooAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
		// The timer runs from construction, so it also covers a handle() call that exits early
		// without reporting.
		startTimer();
	}

	@Override
	public void handle() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();

		if (adsMogoLayout == null) {

		} else {
			activity = adsMogoLayout.activityReference.get();
			if (activity != null) {
				if (adsMogoLayout.configCenter.getAdType() != 128) {
					Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList
							.getCurConfigData().getExtra();
					int backgroundColor = Color.rgb(extra.bgRed, extra.bgGreen,
							extra.bgBlue);
					int textColor = Color.rgb(extra.fgRed, extra.fgGreen,
							extra.fgBlue);
					// On an IllegalArgumentException the failure carries the field's current view,
					// which is null or an earlier view because construction did not finish.
					try {
						adView = new WoobooAdView(activity, getRation().key,
								backgroundColor, textColor, 120);
					} catch (IllegalArgumentException e) {
						shoutdownTimer();
						sendResult(false, adView);
						return;
					}

					adView.setAdListener(this);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					adsMogoLayout.addView(adView, lp);
				}
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(Object adView) {
		shoutdownTimer();
		L.d("AdsMOGO SDK", "WooBoo failure");
		// Detaches and reports using the adView field rather than the callback argument. Unlike
		// onReceiveAd there is no isFinishing check here, though sendResult makes that check
		// itself.
		this.adView.setAdListener(null);
		sendResult(false, this.adView);
	}

	@Override
	public void onReceiveAd(Object adView) {
		shoutdownTimer();
		L.d("AdsMOGO SDK", "WooBoo success");
		this.adView.setAdListener(null);
		// Depends on the activity saved by handle(); a finishing activity gets no report.
		if (!activity.isFinishing()) {
			sendResult(true, this.adView);
		}
	}

	@Override
	public void finish() {
		// Only the core listener is cleared; sendResult never clears it.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "Wooboo Finished");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	private void sendResult(boolean isSucceed, ViewGroup adView) {

		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout != null) {
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity != null) {
				if (!activity.isFinishing()) {
					if (adsMogoCoreListener != null) {
						if (!isSucceed) {
							adsMogoCoreListener.requestAdFail(adView);
						} else {
							adsMogoCoreListener.requestAdSuccess(adView,
									23);
						}
					}
				}
			}
		}

	}

	@Override
	public void onPlayFinish() {

	}

}
