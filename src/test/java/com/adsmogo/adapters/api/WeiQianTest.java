/*
 * Robolectric tests for the WeiQian adapter against the HTTP server that Waits.standIn starts; ads
 * are drawn in a WebView held in the adapter's private webView field. Each test polls with
 * Waits.idleUntil until the background request has filled weiQianAd. It then drives the WebView
 * client and touch events by hand and checks the layout's shown list and the server's beacon hit
 * counts.
 */
package com.adsmogo.adapters.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.model.obj.WeiQian;
import com.bratetia.titan.Waits;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeiQianTest {
	@After
	public void clear() {
		AdsMogoLayout.clear();
	}

	/**
	 * Each call starts the server and a new activity, and replaces the rations so the core runs
	 * only these.
	 */
	private static AdsMogoLayout layout(Ration... rations) throws Exception {
		Waits.standIn();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsMogoLayout layout = new AdsMogoLayout(activity, null);
		layout.rations.clear();
		layout.rations.addAll(Arrays.asList(rations));
		activity.setContentView(layout);
		return layout;
	}

	/** The WebView that the adapter shows its ad in. */
	private static WebView webView(Object adapter) throws Exception {
		// Read by reflection because the field is private to the adapter.
		Field field = WeiQianAPIAdapter.class.getDeclaredField("webView");
		field.setAccessible(true);
		return (WebView) field.get(adapter);
	}

	@Test
	public void showsTheTextAdAndOpensItsLinkOnTap() throws Exception {
		AdsMogoLayout layout = layout(new Ration(56, "some-key"));
		Waits.idleUntil(() -> layout.adapter != null && ((WeiQianAPIAdapter) layout.adapter).weiQianAd != null);
		WebView webView = webView(layout.adapter);
		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p>Sports shoes sale</p><p>Half price this week</p>"));
		// The test calls onPageFinished itself; only after that call is the WebView in the layout
		// and type 56 in shown.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
		assertSame(layout, webView.getParent());
		assertEquals(Arrays.asList(56), layout.shown);
		// The view beacon is sent on its own thread, so the hit count is polled rather than read
		// once.
		Waits.idleUntil(() -> StandInServer.hits("/wqs2s/beacon/view") > 0);

		// The listener acts only on ACTION_UP; the down event comes first so the two form a full
		// tap.
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent intent = shadowOf(layout.activityReference.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The opened link is the ad's clickUrl when it has one, otherwise its url.
		assertEquals("http://s2s.adwaken.cn:8090/wqs2s/landing.html", intent.getDataString());
		Waits.idleUntil(() -> StandInServer.hits("/wqs2s/beacon/click") > 0);

		// With an empty key no ad comes back, showAd fails and the core goes on to the AdChina
		// ration.
		AdsMogoLayout noAd = layout(new Ration(56, ""), new Ration(21, "adchina-space-1"));
		Waits.idleUntil(() -> !noAd.shown.isEmpty());
		assertEquals(Arrays.asList(21), noAd.shown);
	}

	@Test
	public void aPageAdThatFailsToLoadIsNotReportedAndTheCoreMovesOn() throws Exception {
		AdsMogoLayout layout = layout(new Ration(56, "some-key"), new Ration(21, "adchina-space-1"));
		Waits.idleUntil(() -> layout.adapter != null && ((WeiQianAPIAdapter) layout.adapter).weiQianAd != null);
		WeiQianAPIAdapter adapter = (WeiQianAPIAdapter) layout.adapter;
		String page = "http://s2s.adwaken.cn:8090/wqs2s/page.html";
		// The fetched ad is replaced with a page ad before showAd, so the adapter loads its url
		// rather than HTML data.
		adapter.weiQianAd = WeiQianAPIAdapter.parseAd(new JSONObject("{ads:[{type:'page',url:'" + page
				+ "',beacons:[{type:'view',url:'http://s2s.adwaken.cn:8090/wqs2s/beacon/page-view'}]}]}"));
		adapter.showAd();
		WebView webView = webView(adapter);
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The error sets the client's failed flag, so the later onPageFinished neither reports
		// success nor calls the view beacon; the core falls to AdChina and the WebView is never
		// attached.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "page not found", page);
		client.onPageFinished(webView, page);
		Waits.idleUntil(() -> !layout.shown.isEmpty());
		assertEquals(Arrays.asList(21), layout.shown);
		assertNull(webView.getParent());
		assertEquals(0, StandInServer.hits("/wqs2s/beacon/page-view"));
	}

	@Test
	public void parseAdKeepsTextAndImageAdsOnly() throws Exception {
		// The shared tail gives each ad a url and a view and a click beacon, so only the type and
		// text fields differ.
		String rest = "url:'u',beacons:[{type:'view',url:'v'},{type:'click',url:'c'}]}]}";
		WeiQian text = WeiQianAPIAdapter.parseAd(
				new JSONObject("{ads:[{type:'text',headline:'h',body:'b',clickUrl:'k'," + rest));
		assertEquals(Arrays.asList("text", "h", "b", "k", "u", "v", "c"), Arrays.asList(text.getType(),
				text.getHeadline(), text.getBody(), text.getClickUrl(), text.getUrl(),
				text.getBeaconsViewUrl(), text.getBeaconsClickUrl()));
		WeiQian image = WeiQianAPIAdapter.parseAd(new JSONObject("{ads:[{type:'image'," + rest));
		assertEquals(Arrays.asList("image", "u", null), Arrays.asList(image.getType(), image.getUrl(),
				image.getClickUrl()));
		// Types other than text and image, and an empty ads array, parse to null.
		assertNull(WeiQianAPIAdapter.parseAd(new JSONObject("{ads:[{type:'html'," + rest)));
		assertNull(WeiQianAPIAdapter.parseAd(new JSONObject("{ads:[]}")));
	}
}
