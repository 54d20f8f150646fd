/*
 * Wraps an AdView from the imported madhouse SDK as one ration of the mediation layout. The
 * constructor reads the app and ad-space ids from the ration's JSON key. handle() applies
 * targeting, builds the view and centres it in the layout, and the SDK answers through onAdEvent.
 * A failed construction, an SDK event or a timeout all go through sendResult, which stops the
 * timer, detaches the listener, reports to the core listener and then clears it. The static block
 * marks 26 as loaded in the factory's map, and the same 26 is passed with each success report.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoTargeting;
import com.adsmogo.util.Gender;
import com.adsmogo.util.L;
import com.madhouse.android.ads.AdListener;
import com.madhouse.android.ads.AdManager;
import com.madhouse.android.ads.AdView;

import java.lang.reflect.Method;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartMADAdapter extends AdsMogoAdapter implements AdListener {

	public static final int versionCode = SmartMADVersion.versionCode;

	private String AppID = null;
	private String AdSpaceID = null;

	private AdView adView;

	private Activity activity;

	static {
		L.v("SmartMAD Loaded", "Version:" + SmartMADVersion.versionCode);
		// Reaches the factory by reflection and records 26 in its loaded map. Any exception, such
		// as ClassNotFoundException when the factory is absent, is swallowed so loading this class
		// still succeeds.
		try {
			Class<?> factory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			Method getLoadedMapMethod = factory.getMethod("getLoadedMap");
			HashMap<Integer, Boolean> loadedMap = (HashMap<Integer, Boolean>) getLoadedMapMethod.invoke(factory);
			loadedMap.put(26, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Throws JSONException when the key is not JSON or lacks "AppID" or "AdSpaceID", so an adapter
	 * never exists without both ids.
	 */
	public SmartMADAdapter(AdsMogoLayout adMogoLayout, Ration ration)
			throws JSONException {
		super(adMogoLayout, ration);
		JSONObject keyJSONObject = new JSONObject(getRation().key);
		AppID = keyJSONObject.getString("AppID");
		AdSpaceID = keyJSONObject.getString("AdSpaceID");
	}

	@Override
	public void handle() {
		// The timer starts before any checks, and each early exit below shuts it down again.
		startTimer();
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			shoutdownTimer();
		} else {
			// When the first child is an AdView, every child of the layout is removed before the
			// new view is added.
			if (adsMogoLayout.getChildAt(0) != null
					&& adsMogoLayout.getChildAt(0) instanceof AdView) {
				adsMogoLayout.removeAllViews();
			}
			activity = adsMogoLayout.activityReference.get();
			if (activity == null) {
				shoutdownTimer();
			} else {
				Gender gender = AdsMogoTargeting.getGender();
				if (gender != null) {
					AdManager.setUserGender(gender.toString());
				}
				GregorianCalendar birthDate = AdsMogoTargeting.getBirthDate();
				// Age is sent only when a birth date is set, and the value sent is getAge() rather
				// than the date.
				if (birthDate != null) {
					AdManager.setUserAge(String.valueOf(AdsMogoTargeting
							.getAge()));
				}
				// Any exception from setting the app id or building the view is reported as a
				// failure. The view reported is whatever the field holds at that point, possibly
				// null or an earlier view.
				try {
					AdManager.setApplicationId(activity, AppID);
					adView = new AdView(activity, null, 0, AdSpaceID,
							600,
							0,
							2,
							getRation().testmodel);
				} catch (Exception e) {
					sendResult(false, adView);
					return;
				}

				adView.setListener(this);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// No explicit request call is made here; the outcome arrives through onAdEvent or
				// requestTimeOut.
				adsMogoLayout.addView(adView, lp);
			}
		}
	}

	@Override
	public void finish() {
		adView = null;
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "SmartMAD Finished");
	}

	@Override
	public Ration click() {
		return getRation();
	}

	/**
	 * Reports only while the layout and activity exist and the activity is not finishing. Nulling
	 * adsMogoCoreListener after a report makes later calls silent, so a timeout after onAdEvent
	 * has reported sends nothing more.
	 */
	private void sendResult(boolean isSucceed, ViewGroup adView) {
		shoutdownTimer();
		if(this.adView != null)
			this.adView.setListener(null);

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
									26);
						}
						adsMogoCoreListener = null;
					}
				}
			}
		}

	}

	@Override
	public void requestTimeOut() {
		sendResult(false, null);
	}

	@Override
	public void onAdEvent(AdView adView, int event) {
		L.d("AdsMOGO SDK", "SmartMAD on Ad Status");
		// Detaching first stops further SDK events from reaching this adapter.
		adView.setListener(null);
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			shoutdownTimer();
		} else {
			// Uses the activity saved by handle(). If it is finishing, the view is hidden and
			// nothing is reported; a later timeout then also finds the activity finishing and
			// reports nothing.
			if (!activity.isFinishing()) {
				// Event 1 counts as success, and any other value as failure.
				if (event == 1) {
					L.d("AdsMOGO SDK", "Smart success");
					if (adsMogoLayout.configCenter.getAdType() == 128) {
						sendResult(true, adView);
					} else {
						sendResult(true, adView);
					}
				} else {
					L.d("AdsMOGO SDK", "Smart failure");
					sendResult(false, adView);
				}
			} else {
				adView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAdFullScreenStatus(boolean status) {
		L.d("AdsMOGO SDK", "SmartMAD on Ad FullScreenStatus");
	}

}
