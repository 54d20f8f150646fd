/*
 * Bridges the AdChina SDK into the AdsMogo layout, serving either a full-screen ad or a banner and
 * reporting the result to the core listener. handle() pushes non-empty targeting values and the
 * phone number into AdManager. It then picks the full-screen path when the configured ad type is
 * 128 and the banner path otherwise, with this adapter as the SDK listener. Callbacks funnel into
 * sendResult, which detaches the SDK listener and clears adsMogoCoreListener after reporting, so
 * later callbacks report nothing.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adchina.android.ads.AdEngine;
import com.adchina.android.ads.AdListener;
import com.adchina.android.ads.AdManager;
import com.adchina.android.ads.views.AdView;
import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoTargeting;
import com.adsmogo.util.L;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AdChinaAdapter extends AdsMogoAdapter implements AdListener{

	static {
		L.v("adChina Loaded", "Version:" + AdChinaVersion.versionCode);
		// Registration goes through reflection on the factory class. Any exception, including a
		// missing factory, is swallowed so it does not abort class initialization.
		try {
			Class<?> adsMogoAdapterFactory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
	    	Method loadMap = adsMogoAdapterFactory.getMethod("getLoadedMap", new Class[] {});
			HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) loadMap.invoke(adsMogoAdapterFactory, new Object[]{});
			map.put(21, true);
		} catch (Exception e) {
		}
	}
	public static final int versionCode = AdChinaVersion.versionCode;
	
	public AdChinaAdapter(AdsMogoLayout adMogoLayout,
			Ration ration) {
		super(adMogoLayout, ration);
	}
	
	private AdView adView;
	/**
	 * Guards onRefreshAd so only the first refresh after a banner starts counts as a success;
	 * handle() resets it to true.
	 */
	private boolean flag = true;
	private Activity activity;

	@Override
	public void finish() {

	} 

	@Override
	public void handle() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null){
			return;
		}
		activity = adsMogoLayout.activityReference.get();
		if(activity == null){
			return;
		}
		AdManager.setDebugMode(false); //not allow debug.
        AdManager.setLogMode(false); //not allow print log. 
        AdManager.setRefershinterval(-1);
        
        // Each targeting value is forwarded only when non-empty, so unset targeting leaves
        // AdManager untouched.
        String appName = AdsMogoTargeting.getAppName(); // application name
		if(!TextUtils.isEmpty(appName)) {
			AdManager.setAppName(appName);
		}
		
		String keywords = AdsMogoTargeting.getKeywords();
		if(!TextUtils.isEmpty(keywords)) {
			AdManager.setContentTargeting(keywords);
		}
		
		String birthDay = AdsMogoTargeting.getBirthday();
		if(!TextUtils.isEmpty(birthDay)) {
			AdManager.setBirthday(birthDay); // target user birthday
		}
		
		String postalCode = AdsMogoTargeting.getPostalCode();
		if(!TextUtils.isEmpty(postalCode)) {
			AdManager.setPostalCode(postalCode); // target user postalcode
		}
		
		// getLine1Number can return null or an empty string, and the isEmpty check skips both
		// cases.
		TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = tMgr.getLine1Number();
		if(!TextUtils.isEmpty(phoneNum)) {
			 AdManager.setTelephoneNumber(phoneNum);
		}
		try{
			// Type 128 starts a full-screen ad through AdEngine, with the ration key as ad space
			// id. Any other type adds a centered banner AdView to the layout and starts it.
			if (adsMogoLayout.configCenter.getAdType() == 128) {
				AdEngine.initAdEngine(activity);
				AdEngine.setAdListener(this);
				AdManager.setFullScreenTimerTextColor(0xffffffff);
				AdManager.setShowFullScreenTimer(true);
				AdManager.setFullScreenAdspaceId(getRation().key);
				AdEngine.getAdEngine().startFullScreenAd();
			} else {
				AdEngine.setAdListener(this);
				adView = new AdView(activity, getRation().key,
						true, false);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				adsMogoLayout.addView(adView, layoutParams);
				// flag must be true before start() so the banner's first onRefreshAd can report
				// success.
				flag = true;
				adView.start();
			}
		} catch (IllegalArgumentException e) {
			sendResult(false, null);
		}
	}

	@Override
	public void onClickBanner(AdView view) {

	}

	@Override
	public void onDisplayFullScreenAd() {

	}

	@Override
	public void onEndFullScreenLandpage() {

	}

	@Override
	public void onFailedToPlayVideoAd() {
		L.d("AdsMOGO SDK", "AdChina onFailedToPlayVideoAd");
	}

	@Override
	public void onFailedToReceiveAd(AdView view) {
		L.d("AdsMOGO SDK", "AdChina onFailedToReceiveAd");
		AdEngine.getAdEngine().setAdListener(null);
		 // The failed view goes to the core listener before its drawing cache is destroyed.
		 sendResult(false, view);
		 view.destroyDrawingCache();
	}

	@Override
	public void onFailedToReceiveFullScreenAd() {
		L.d("AdsMOGO SDK", "AdChina onFailedToReceiveFullScreenAd");
		AdEngine.getAdEngine().setAdListener(null);
		// activity is the field saved by handle(); a finishing activity gets no report.
		if (activity.isFinishing()) {
			return;
		}
		sendResult(false, null);
	}

	@Override
	public void onFailedToReceiveVideoAd() {
		L.d("AdsMOGO SDK", "AdChina onFailedToReceiveVideoAd");
		AdEngine.getAdEngine().setAdListener(null);
		if (activity.isFinishing()) {
			return;
		}
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null){
			return;
		}
		sendResult(false, adView);
		adView.destroyDrawingCache();
		adView = null;
		
 	}

	@Override
	public void onFailedToRefreshAd(AdView view) {

	}

	@Override
	public void onPlayVideoAd() {
		L.d("AdsMOGO SDK", "AdChina PlayVideoAd success");
	}

	@Override
	public void onRefreshAd(AdView view) {
		// Only the first refresh is reported: flag turns false and the listener is detached, so
		// later refreshes are ignored until handle() runs again.
		if (flag) {
			L.d("AdsMOGO SDK", "AdChina onRefreshAd");
			flag = false;
			AdEngine.getAdEngine().setAdListener(null);
			if (activity.isFinishing()) {
				return;
			}
			sendResult(true, view);
		}
	}

	@Override
	public boolean OnRecvSms(AdView view, String message) {
		return false;
	}

	@Override
	public void onReceiveAd(AdView view) {
		L.d("AdsMOGO SDK", "AdChina BannerAd success");
		AdEngine.getAdEngine().setAdListener(null);
		if (activity.isFinishing()) {
			return;
		}
        sendResult(true, view);
	}

	@Override
	public void onReceiveFullScreenAd() {
		L.d("AdsMOGO SDK", "AdChina FullScreenAd success");
		AdEngine.setAdListener(null);
		if (activity.isFinishing()) {
			return;
		} 
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null){
			return;
		}
		// The full-screen ad is shown first, then success is reported with a null view, since no
		// view was added to the layout.
		AdEngine.getAdEngine().showFullScreenAd(null);
		sendResult(true, null);
	}

	@Override
	public void onReceiveVideoAd() {
	
	}

	@Override
	public void onStartFullScreenLandPage() {
		 
	}
	
	/**
	 * Detaches the SDK listener first, then reports through adsMogoCoreListener and nulls it so a
	 * second callback cannot report again. If the layout is collected or the activity is gone or
	 * finishing, nothing is reported and the core listener stays set. Success reports id 21.
	 */
	private void sendResult(boolean isSucAd, ViewGroup adView){
		AdEngine.setAdListener(null);
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if(adsMogoLayout == null){
			return;
		}

		Activity activity = adsMogoLayout.activityReference.get();
		if(activity == null || activity.isFinishing()){
			return;
		}
		if(adsMogoCoreListener != null){
			if(!isSucAd){
				adsMogoCoreListener.requestAdFail(adView);
			}
			else{
				adsMogoCoreListener.requestAdSuccess(adView, 21);
			}
			adsMogoCoreListener = null;
		}
	}

	@Override
	public Ration click() {
		return getRation();
	}
	 
	@Override
	public void clearCache(){
		// Drops the banner view and the core listener after the base cleanup, so a late SDK
		// callback finds no listener to report to.
		super.clearCache();
		L.d("AdsMOGO SDK", "AdChina Finished");
		if(adView!=null){
			adView = null;
	}
		adsMogoCoreListener = null;  
		}
}
