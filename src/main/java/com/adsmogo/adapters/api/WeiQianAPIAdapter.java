/*
 * Prepares a request for a 320x48 banner, turns a JSON ad description into a WeiQian object,
 * renders that object in a WebView and reports the outcome to the core listener. handle() reads
 * the user agent and screen density, computes the banner size and schedules an AdRequestTask that
 * receives this adapter. parseAd builds the ad object, and showAd draws whatever object sits in
 * the weiQianAd field. That field must be set before showAd runs, because a null or typeless ad is
 * reported as a failure. notifyResult sends the result and does nothing once the layout or its
 * activity is gone.
 */
package com.adsmogo.adapters.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoAdapterFactory;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.model.obj.WeiQian;
import com.adsmogo.util.AdsMogoScreenCalc;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiQianAPIAdapter extends AdsMogoAdapter {
	static {
		com.adsmogo.util.L.v("WeiQian API Loaded", "Version:" + WeiQianAPIVersion.versionCode);
		// Runs once at class initialization, marking id 10056 as loaded in the map returned by
		// getLoadedMap.
		AdsMogoAdapterFactory.getLoadedMap().put(10056, true);
	}
	private WebView webView;
	WeiQian weiQianAd;
	private double bannerWidth;
	private double bannerHeight;
	private double density;
	private WebView userAgentView;
	String userAgent = "";
	// request URL template for the ad server
	static String adUrlFormat = "http://s2s.adwaken.cn:8090/wqs2s/getad?dev=%s&key=%s&as=%s&pf=Android&pkg=%s&sw=320&sh=48&exm=true&IP=%s&ac=%s&sr=%s&ct=%s&mf=%s&md=%s&imei=%s&imsi=%s";
	
	/**
	 * Reads only the first entry of the "ads" array. An empty array, an "html" entry or any
	 * missing required key (type, url, beacons, and for text ads headline and body) yields null
	 * instead of a partial object. Example:
	 * {"ads":[{"type":"text","headline":"H","body":"B","url":"u","beacons":[{"type":"view","url":"v"}]}]}
	 * gives type text, headline H, body B, url u, view beacon v and no click URL.
	 */
	static WeiQian parseAd(JSONObject jr) {
		WeiQian weiQianAd = new WeiQian();
		JSONArray ads;
		try {
			ads = jr.getJSONArray("ads"); 
			if(ads.length() > 0){
				String type;
				
				JSONObject le = ads.getJSONObject(0);
				type = le.getString("type");
				weiQianAd.setType(type);
				if ("text".equals(type)) {
					weiQianAd.setHeadline(le.getString("headline"));
					weiQianAd.setBody(le.getString("body"));
				}
				else if ("html".equals(type)) {
					// Returning here skips the url and beacon parsing, so html ads always come
					// back as null.
					return null;
				}
				String clickUrl = "";
				// clickUrl is read leniently: a missing key leaves it empty, and an empty value is
				// not stored, so the ad's click URL stays unset.
				try {
					clickUrl = le.getString("clickUrl");
				} catch (Exception e) {
					// clickUrl is optional
				}
				if (clickUrl != null && !clickUrl.equals("")) {
					weiQianAd.setClickUrl(clickUrl);
				}
				weiQianAd.setUrl(le.getString("url"));
				
				// beacons is required. A view or click entry that appears twice keeps the later
				// URL, and other beacon types are ignored.
				final JSONArray beaconsObj = le.getJSONArray("beacons");
				for (int i = 0, l = beaconsObj.length(); i < l; i++) {
					final JSONObject beaconObj = beaconsObj.getJSONObject(i);
					final String beaconType = beaconObj.getString("type");
					if (beaconType.equals("view")) {
						weiQianAd.setBeaconsViewUrl(beaconObj.getString("url"));
					} else if (beaconType.equals("click")) {
						weiQianAd.setBeaconsClickUrl(beaconObj.getString("url"));
					}
				}
			}
			else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return weiQianAd;
	}

	public WeiQianAPIAdapter(AdsMogoLayout adMogoLayout,
			Ration ration) {
		super(adMogoLayout, ration);
		com.adsmogo.util.L.v("AdsMOGO SDK", "WeiQianAPIAdapter start");
	}

	@Override
	public void finish() {
		
	}
		
	/**
	 * Does nothing when the layout has been collected, the activity is gone or finishing, or no
	 * listener is set. A success passes id 56 and the banner size.
	 */
	final void notifyResult(boolean adSuccess, ViewGroup adView) {
			AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
			if (adsMogoLayout == null) {
				return;
			}
			Activity activity = adsMogoLayout.activityReference.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if(adsMogoCoreListener != null){
				if(!adSuccess){
					adsMogoCoreListener.requestAdFail(adView);
				}
				else{
					// The casts truncate the pixel sizes, so a computed 72.9 becomes 72.
					adsMogoCoreListener.requestAdSuccess(adView, 56,
							(int)bannerWidth,(int) bannerHeight);
				}
			}
	}
	
	/**
	 * String.valueOf turns a null field into the text "null" before escaping, so a missing value
	 * renders as that word instead of throwing.
	 */
	private static String htmlEscape(String str) {
		return TextUtils.htmlEncode(String.valueOf(str));
	}
	
	/**
	 * Encodes in UTF-8 form encoding, so spaces become '+'. If the charset were unsupported, the
	 * input would come back unchanged.
	 */
	static String encodeUrl(String str) {
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}
	
	@Override
	public void handle() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		// A separate WebView is created only to read the platform's default user agent string,
		// which is then URL-encoded.
		userAgentView = new WebView(activity);
		userAgent = encodeUrl(activity == null ? "" : userAgentView.getSettings().getUserAgentString()) ;
		density = AdsMogoScreenCalc.getDensity(activity);
		// Both banner sides start as dp values (48 high, 320 wide) and are converted with the
		// activity's density; notifyResult later reports them.
		bannerHeight = AdsMogoScreenCalc.convertToScreenPixels(48, density);
		bannerWidth = AdsMogoScreenCalc.convertToScreenPixels(320, density);
		adsMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
		// The request runs on the layout's scheduler with no delay, and this adapter is passed as
		// both of the task's first two arguments.
		adsMogoLayout.scheduler.schedule(new AdRequestTask(this, this, getRation()), 0L, TimeUnit.SECONDS);
	}
	
	public final void showAd() {
		AdsMogoLayout adsMogoLayout = adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The WebView is configured before the ad is checked, but a missing ad or empty type ends
		// here with a failure report, and nothing is loaded.
		if (weiQianAd == null) {
			notifyResult(false, null);
			return;
		}
		if (weiQianAd.getType() == null || weiQianAd.getType().equals("")) {
			notifyResult(false, null);
			return;
		}
		else if (weiQianAd.getType().equals("text")) {
			// Text ads become inline HTML: the url is a left-floated icon, and headline and body
			// fill two paragraphs. Each value is HTML-escaped so markup in the ad cannot break the
			// page.
			String dataStringText = String.format("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} a:link{text-decoration:none;}</style><div style='width:320dpx;height:48dpx; '><img style='width:42dpx;height:42dpx;float:left;padding:3px;' src='%s'><div style='height:50dpx;' ><p>%s</p><p>%s</p></div></div>", htmlEscape(weiQianAd.getUrl()), htmlEscape(weiQianAd.getHeadline()), htmlEscape(weiQianAd.getBody()));
			webView.loadDataWithBaseURL(null, dataStringText, "text/html", "UTF-8", null);
		}
		else if(weiQianAd.getType().equals("image")){
			String dataStringImg = String.format("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><style type='text/css'>*{padding:0px;margin:0px;} </style><img width='320' height='50' src='%s'></img>", htmlEscape(weiQianAd.getUrl()));
			webView.loadDataWithBaseURL(null, dataStringImg, "text/html", "UTF-8", null);
		}
		else {
			// Any other non-empty type is treated as a page address and loaded directly.
			webView.loadUrl(weiQianAd.getUrl());
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The page client, chrome client and touch listener each get this adapter, which is how
		// their events reach it.
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.setWebChromeClient(new AdChromeClient(this));
		webView.setOnTouchListener(new AdTouchListener(this));
	}
	
	 @Override
	 public void clearCache(){
			// Clears the shown content and drops the reference; a second call does nothing because
			// of the null check.
			if(webView != null){
				webView.clearView();
				webView = null;
			}
	 }

	@Override
	public Ration click() {
		return getRation();
	}
}
