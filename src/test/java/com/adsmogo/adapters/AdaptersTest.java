/*
 * Robolectric tests for six networks' banner adapters, driven through the ad core's layout. Each
 * test builds a fresh layout holding one or two rations, runs the main looper and checks the
 * ration types recorded in shown. WIYUN is the second ration, so a shown list of [22] proves the
 * core moved past the first. Both tearDown and layout clear the core's static state, so one test
 * or loop pass cannot leak into the next.
 */
package com.adsmogo.adapters;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adapters.sdk.AdChinaAdapter;
import com.adsmogo.adapters.sdk.MobWINAdapter;
import com.adsmogo.adapters.sdk.SmartMADAdapter;
import com.adsmogo.adapters.sdk.WiyunAdapter;
import com.adsmogo.adapters.sdk.WoobooAdapter;
import com.adsmogo.adapters.sdk.YoumiAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.bratetia.titan.MainActivity;
import com.bratetia.titan.R;
import com.bratetia.titan.Waits;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlaceholderBanner;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/** One usable ration per network: AdChina, MobWIN, SmartMAD, Wiyun, Wooboo, Youmi. */
	static final Ration[] GOOD = { new Ration(21, "space-1"), new Ration(53, "app-1"),
			new Ration(26, "{\"AppID\":\"app-1\",\"AdSpaceID\":\"space-1\"}"), new Ration(22, "res-1"),
			new Ration(23, "pid-1"), new Ration(24, "{\"AppID\":\"app-1\",\"AppSecret\":\"secret-1\"}") };
	/**
	 * VIEWS[i] is the banner class that GOOD[i]'s adapter must put in the layout; both arrays are
	 * read with the same index.
	 */
	static final Class<?>[] VIEWS = { com.adchina.android.ads.views.AdView.class,
			com.tencent.exmobwin.banner.TAdView.class, com.madhouse.android.ads.AdView.class,
			com.wiyun.ad.AdView.class, com.wooboo.adlib_android.WoobooAdView.class,
			net.youmi.android.AdView.class };
	static final Ration WIYUN = GOOD[3];

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		AdsMogoLayout.clear();
	}

	/** A new ad layout running these rations, shown in the activity when attach is true. */
	private AdsMogoLayout layout(boolean attach, int adType, Ration... rations) {
		// Cleared here as well because several tests build more than one layout inside a loop.
		AdsMogoLayout.clear();
		AdsMogoLayout layout = new AdsMogoLayout(activity, null);
		layout.rations.clear();
		layout.rations.addAll(Arrays.asList(rations));
		// fullScreenAdType passes 128 and expects a dialog with no child in the layout; every
		// other test passes 1 and expects a banner child.
		layout.configCenter.setAdType(adType);
		// The timeout and injected-failure tests leave the layout detached from the activity.
		if (attach) {
			activity.setContentView(layout);
		}
		return layout;
	}

	@Test
	public void eachAdapterShowsItsNetworkBanner() {
		for (int i = 0; i < GOOD.length; i++) {
			AdsMogoLayout layout = layout(true, 1, GOOD[i]);
			shadowOf(getMainLooper()).idle();
			assertEquals(Collections.singletonList(GOOD[i].type), layout.shown);
			assertEquals(1, layout.getChildCount());
			assertTrue(VIEWS[i].isInstance(layout.getChildAt(0)));
		}
	}

	@Test
	public void emptyKeyFailsAndCoreMovesOn() {
		Ration[] empty = { new Ration(21, ""), new Ration(53, ""),
				new Ration(26, "{\"AppID\":\"\",\"AdSpaceID\":\"space-1\"}"),
				new Ration(26, "{\"AppID\":\"app-1\",\"AdSpaceID\":\"\"}"), new Ration(22, ""),
				new Ration(23, ""), new Ration(24, "{\"AppID\":\"app-1\",\"AppSecret\":\"\"}") };
		for (Ration bad : empty) {
			AdsMogoLayout layout = layout(true, 1, bad, WIYUN);
			shadowOf(getMainLooper()).idle();
			// Each empty or half-empty key must make its adapter fail, so only Wiyun is shown; the
			// message names the bad ration.
			assertEquals(bad.type + " " + bad.key, Collections.singletonList(22), layout.shown);
		}
	}

	@Test
	public void unansweredRequestTimesOut() {
		// Indexes 1, 2, 4 and 5 are MobWIN, SmartMAD, Wooboo and Youmi.
		for (int i : new int[] { 1, 2, 4, 5 }) {
			AdsMogoLayout layout = layout(false, 1, GOOD[i], WIYUN);
			// Nothing is shown at 29 seconds; two more seconds cross the timeout and the core
			// falls to Wiyun.
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
			assertTrue(layout.shown.isEmpty());
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(Collections.singletonList(22), layout.shown);
		}
	}

	@Test
	public void networkFailureReachesCore() {
		for (Ration ration : GOOD) {
			AdsMogoLayout layout = layout(false, 1, ration, WIYUN);
			// A single task is run so the adapter and its view exist before the failure is called
			// by hand.
			shadowOf(getMainLooper()).runOneTask();
			Object adapter = layout.adapter;
			View view = layout.getChildAt(0);
			// Each network reports failure through its own callback, called here with the
			// adapter's view or an error value.
			switch (ration.type) {
			case 21:
				((AdChinaAdapter) adapter).onFailedToReceiveAd((com.adchina.android.ads.views.AdView) view);
				break;
			case 53:
				((MobWINAdapter) adapter).onReceiveFailed(1);
				break;
			case 26:
				((SmartMADAdapter) adapter).onAdEvent((com.madhouse.android.ads.AdView) view, 0);
				break;
			case 22:
				((WiyunAdapter) adapter).onAdLoadFailed();
				break;
			case 23:
				((WoobooAdapter) adapter).onFailedToReceiveAd(view);
				break;
			default:
				((YoumiAdapter) adapter).onConnectFailed((net.youmi.android.AdView) view);
			}
			shadowOf(getMainLooper()).idle();
			assertEquals(ration.type + "", Collections.singletonList(22), layout.shown);
		}
	}

	@Test
	public void fullScreenAdType() {
		// Nothing appears at first; after 31 seconds the AdChina ration is shown in a dialog
		// holding a PlaceholderBanner.
		AdsMogoLayout layout = layout(true, 128, GOOD[4], GOOD[0]);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, layout.getChildCount());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(Collections.singletonList(21), layout.shown);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View ad = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(ad instanceof PlaceholderBanner);
	}

	@Test
	public void mainActivityShowsFirstRationBanner() throws Exception {
		Waits.standIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AdsMogoLayout layout = (AdsMogoLayout) controller.get().findViewById(R.id.adsMogoView);
		// Polls until type 21 appears, since MainActivity's layout uses its own rations; the
		// activity then goes through its full teardown.
		Waits.idleUntil(() -> layout.shown.contains(21));
		assertTrue(layout.getChildAt(0) instanceof com.adchina.android.ads.views.AdView);
		controller.pause().stop().destroy();
	}
}
