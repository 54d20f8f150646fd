/*
 * Connects the imported Wiyun AdView to the mediation layout. handle() uses the ration key as the
 * resource id, applies test mode and the current config's colours, centres the view and calls
 * requestAd(). onAdLoaded or onAdLoadFailed then detaches the listener and forwards the outcome
 * through sendResult with 22, the id the static block registers in the factory's loaded map.
 * Click, download, mini-site and exit callbacks do not report anything. No timer is started or
 * stopped in this class.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.wiyun.ad.AdView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WiyunAdapter extends AdsMogoAdapter implements AdView.AdListener {

	public static final int versionCode = WiyunVersion.versionCode;

	private AdView adView;

	private Activity activity;
	
	static {
		L.v("Wiyun Loaded", "Version:" + WiyunVersion.versionCode);
		// Records 22 in the factory's loaded map by reflection. Errors are ignored so class
		// loading never fails on them.
		try {
			Class<?> factory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			Method getLoadedMapMethod = factory.getMethod("getLoadedMap");
			HashMap<Integer, Boolean> loadedMap = (HashMap<Integer, Boolean>) getLoadedMapMethod.invoke(factory);
			loadedMap.put(22, true);
		} catch (Exception e) {
		}
	}

	public WiyunAdapter(AdsMogoLayout adMogoLayout, Ration ration) {
		super(adMogoLayout, ration);
	}

	@Override
	public void handle() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		// A missing layout or activity ends the request silently, with no report to the core
		// listener.
		if (adsMogoLayout == null) {
		} else {
			activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
			} else {
				adView = new AdView(activity);
				// An IllegalArgumentException from setResId is reported as a failure before any
				// listener is attached.
				try {
					adView.setResId(getRation().key);
				} catch (IllegalArgumentException e) {
					sendResult(false, adView);
					return;
				}
				adView.setListener(this);
				adView.setTestMode(getRation().testmodel);
				adView.setTestAdType(2);
				adView.setRefreshInterval(0);

				Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList
						.getCurConfigData().getExtra();
				// Each colour is built channel by channel from the current config's Extra; for
				// example, 255, 255, 255 gives opaque white.
				int backgroundColor = Color.rgb(extra.bgRed, extra.bgGreen,
						extra.bgBlue);
				int textColor = Color
						.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
				adView.setBackgroundColor(backgroundColor);
				adView.setTextColor(textColor);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adsMogoLayout.addView(adView, lp);
				// The request goes out last, once the view is in the layout and the listener is
				// set.
				adView.requestAd();
			}
		}
	}

	@Override
	public void finish() {
		// Leaves the view and its listener untouched; only reporting to the core is cut off.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "Wiyun Finished");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	/**
	 * Reports only while the layout and activity exist and the activity is not finishing; success
	 * is reported with 22. The core listener is cleared in finish, not here.
	 */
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
									22);
						}
					}
				}
			}
		}

	}

	@Override
	public void onAdLoadFailed() {
		L.d("AdsMOGO SDK", "WiYun failure");
		// Both load callbacks detach the listener first and use the activity saved by handle().
		// They skip the report when that activity is finishing.
		adView.setListener(null);
		if (!activity.isFinishing()) {
			sendResult(false, adView);
		}
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdLoaded() {
		L.d("AdsMOGO SDK", "Wiyun success");
		adView.setListener(null);
		if (!activity.isFinishing()) {
			sendResult(true, adView);
		}
	}

	@Override
	public void onAppDownloadFailed() {
	}

	@Override
	public void onAppDownloaded() {

	}

	@Override
	public void onMiniSiteClosed() {

	}

	@Override
	public void onExitButtonClicked() {
		// Only logs; nothing is reported to the core listener.
		L.d("AdsMOGO SDK", "WiYun onExitButtonClicked");

	}

}
