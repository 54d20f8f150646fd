/*
 * Shows a banner from the imported Youmi SDK in the mediation layout. The constructor parses AppID
 * and AppSecret from the ration's JSON key. handle() starts the timer, initialises AdManager with
 * those values and adds a coloured AdView centred in the layout. onAdViewSwitchedAd,
 * onConnectFailed and requestTimeOut all go through sendResult, which stops the timer and reports
 * under 24, the id the static block registers as loaded. The core listener is cleared only in
 * finish().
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

import java.lang.reflect.Method;
import java.util.HashMap;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;
import net.youmi.android.AdViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YoumiAdapter extends AdsMogoAdapter implements AdViewListener {

	public static final int versionCode = YoumiVersion.versionCode;

	private String AppID = null;
	private String AppSecret = null; 
	
	private AdView adView;
	
	private Activity activity;
	
	static {
		L.v("Youmi Loaded", "Version:" + YoumiVersion.versionCode);
		// Records 24 in the factory's loaded map by reflection, swallowing any error.
		try {
			Class<?> factory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			Method getLoadedMapMethod = factory.getMethod("getLoadedMap");
			HashMap<Integer, Boolean> loadedMap = (HashMap<Integer, Boolean>) getLoadedMapMethod.invoke(factory);
			loadedMap.put(24, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Throws JSONException unless the key is JSON holding both "AppID" and "AppSecret".
	 */
	public YoumiAdapter(AdsMogoLayout adMogoLayout, Ration ration) throws JSONException {
		super(adMogoLayout, ration);
		JSONObject keyJSONObject = new JSONObject(getRation().key);
		AppID = keyJSONObject.getString("AppID");
		AppSecret = keyJSONObject.getString("AppSecret");
	}

	@Override
	public void handle() {
		// The timer starts first, and each early exit shuts it down again.
		startTimer();
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			shoutdownTimer();
		} else {
			activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				shoutdownTimer();
			} else {
				Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList
						.getCurConfigData().getExtra();
				try {
					// An IllegalArgumentException from init is reported as a failure. adView is
					// built only after this, so the failure carries null or an earlier view.
					AdManager.init(activity, AppID, AppSecret, 200, getRation().testmodel);
				} catch (IllegalArgumentException e) {
					sendResult(false, adView);
					return;
				}
				int backgroundColor = Color.rgb(extra.bgRed, extra.bgGreen,
						extra.bgBlue);
				int textColor = Color
						.rgb(extra.fgRed, extra.fgGreen, extra.fgBlue);
				// 实例化广告条
				adView = new AdView(activity, backgroundColor,
						textColor, 255);
				adView.setAdViewListener(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// No explicit request call follows; the outcome arrives through the listener
				// callbacks or requestTimeOut.
				adsMogoLayout.addView(adView, lp);
			}
		}
	}

	@Override
	public void finish() {
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "Youmi Finished");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	private void sendResult(boolean isSucceed, ViewGroup adView) {
		// Every path, callbacks and timeout alike, shuts the timer down before the layout and
		// activity checks decide whether to report.
		shoutdownTimer();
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
									24);
						}
					}
				}
			}
		}

	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "youmi time out");
		// Logged at error level and reported as a failure with no view.
		sendResult(false, null);
	}

	@Override
	public void onConnectFailed(AdView adView) {
		L.d("AdsMOGO SDK", "youMi failure");
		// Detaches the listener from the view it receives and skips reporting when the activity
		// saved in handle() is finishing. The timer then keeps running until requestTimeOut, whose
		// sendResult also finds the activity finishing and stays silent.
		adView.setAdViewListener(null);
		if (!activity.isFinishing()) {
			sendResult(false, adView);
		}
	}

	@Override
	public void onAdViewSwitchedAd(AdView adView) {
		L.d("AdsMOGO SDK", "youMi success");
		// A switch to a new ad is the only signal treated as success.
		adView.setAdViewListener(null);
		if (!activity.isFinishing()) {
			sendResult(true, adView);
		}
	}

}
