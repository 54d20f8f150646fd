/*
 * Shows a banner through MobWINManager and TAdView inside the AdsMogo layout and reports the
 * result to the core listener. handle() starts the adapter timer, initializes the SDK with the
 * ration key, and adds a centered TAdView tinted with the configured background color, with this
 * adapter as its listener. Success, failure and timeout callbacks all end in sendResult, which
 * stops the timer and clears the core listener after reporting.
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
import com.tencent.exmobwin.MobWINManager;
import com.tencent.exmobwin.banner.AdListener;
import com.tencent.exmobwin.banner.TAdView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MobWINAdapter extends AdsMogoAdapter implements AdListener{
	static {
		L.v("mobwin Loaded", "Version:" + MobWINVersion.versionCode);
    	// Registers id 53 through reflection; any exception is ignored so class initialization
    	// goes on.
    	try {
    		Class<?> adsMogoAdapterFactory = Class.forName("com.adsmogo.adapters.AdsMogoAdapterFactory");
			Method loadMap = adsMogoAdapterFactory.getMethod("getLoadedMap", new Class[] {});
			HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) loadMap.invoke(adsMogoAdapterFactory, new Object[]{});
        	map.put(53, true);
    	} catch (Exception e) {
    	}
	}
	
	public static final int versionCode = MobWINVersion.versionCode;
	private Activity activity;
	private TAdView adView;

	public MobWINAdapter(AdsMogoLayout adMogoLayout,
			Ration ration) {
		super(adMogoLayout, ration);
	}

	@Override
	public void finish() {
		// Dropping the core listener and the view means callbacks arriving later have no one to
		// report to.
		adsMogoCoreListener = null;
		L.d("AdsMOGO SDK", "MobWIN Finished");
		if(adView!=null){
			adView = null;
	}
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
		// The timer starts before the SDK work, and sendResult stops it with shoutdownTimer on
		// every report path.
		startTimer();
		try{
        	MobWINManager.init(activity, getRation().key, "YOUR_MOBWIN_PARTNER_ID", "qq_center", new int[]{1,1});
			adView = new TAdView(activity);
			adView.setAdListener(this);
			Extra extra = adsMogoLayout.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra();
			// The background comes from the current config's extra RGB components; for example,
			// 255, 255, 255 gives white.
			int color = Color.rgb(extra.bgRed, extra.bgGreen,extra.bgBlue);
			adView.setBackgroundColor(color); 
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);		
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);	
			adsMogoLayout.addView(adView, lp);	
        } catch(Exception e){
			L.e("AdsMOGO SDK", "MobWIN failure err:"+e);
			sendResult(false, null);
		}
	}
	/**
	 * 请求广告成功后回调
	 */
	@Override
	public void onReceiveAd() {
		L.d("AdsMOGO SDK", "MobWIN success");
		if (activity.isFinishing()) {
			return;
		}
		sendResult(true, adView);
	}

	/**
	 * 请求广告失败后回调
	 */
	@Override
	public void onReceiveFailed(int errorcode) {
		// Codes 1 and 10 to 13 each pick a fixed log message, and any other code gets the default.
		// The code only changes the log; every code leads to the same failure report.
		String msg = "";
		switch (errorcode) {
		case 1:
			msg = "网络原因,广告请求失败！";
			break;
		case 10:
			msg = "广告服务不可用,广告请求失败！";
			break;
		case 11:
			msg = "GIF动画解码失败,广告请求失败！";
			break;
		case 12:
			msg = "图片拉取错误,广告请求失败！";
			break;
		case 13:
			msg = "服务器数据异常,广告请求失败！";
			break;
		default:
			msg = "未知原因,广告请求失败！";
			break;
		}
		L.d("AdsMOGO SDK", "MobWIN failure, message is " + msg);
		if (activity.isFinishing()) {
			return;
		}
		sendResult(false, adView);	}
	
	/**
	 * 请求广告超时
	 */
	@Override
	public void requestTimeOut() {
		// Unlike the other callbacks, this one makes no activity check of its own and leaves it to
		// sendResult.
		L.e("AdsMOGO SDK", "MobWin time out");
		sendResult(false, null);
	}

	@Override
	public Ration click() {
		return getRation();
	}
	
	/**
	 * Stops the timer, then reports once through adsMogoCoreListener, with id 53 on success, and
	 * nulls it. A collected layout or a gone or finishing activity means no report.
	 */
	private void sendResult(boolean isSucAd, ViewGroup adView){
		shoutdownTimer();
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
				adsMogoCoreListener.requestAdSuccess(adView, 53);
			}
			adsMogoCoreListener = null;
		}
	}

}
