/*
 * Exercises JallaTixActivity under Robolectric for a video ad (type "vad") and for web pages
 * (types "baidu" and "banner"). start() sets up an activity from an intent and records its
 * controller in started, so @After can pause, stop and destroy every activity a test opened.
 * Reports reach the JallaTixTrackModule singleton's pushed list, which is emptied before each test
 * and read to check what was reported. The video tests drive ShadowVideoView's duration, seeks and
 * listeners. The web tests use ShadowWebView's history and chrome client.
 */
package com.jallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratetia.titan.Waits;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JallaTixActivityTest {
	private static final String VIDEO = "http://video.example/ad.mp4";
	private static final String PAGE = "http://page.example/ad.html";
	private final List<ActivityController<JallaTixActivity>> started = new ArrayList<>();
	/**
	 * This is the singleton's own list, shared by all tests, which is why clearReports must empty
	 * it first.
	 */
	private final List<JallaTixTrackModule.Pushed> pushed = JallaTixTrackModule.getInstance().pushed;

	@Before
	public void clearReports() {
		pushed.clear();
	}

	@After
	public void destroy() {
		for (ActivityController<JallaTixActivity> c : started) {
			// The steps run in lifecycle order, including for activities that already finished
			// during the test.
			c.pause().stop().destroy();
		}
	}

	private JallaTixActivity start(Intent intent) {
		started.add(Robolectric.buildActivity(JallaTixActivity.class, intent).setup());
		// The activity just set up is the last controller in started.
		return started.get(started.size() - 1).get();
	}

	private static Intent intent(String type, String lpg) {
		return new Intent(RuntimeEnvironment.getApplication(), JallaTixActivity.class)
				.putExtra("type", type).putExtra("lpg", lpg);
	}

	private JallaTixActivity startVideo() {
		// Each of these extras comes back in the completion report's Bundle checked below.
		return start(intent("vad", VIDEO).putExtra("pid", "p1").putExtra("adid", "a1")
				.putExtra("adgroupid", "g1").putExtra("token", "t1").putExtra("customdata", "c1"));
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the click posted before the test asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean back(JallaTixActivity activity) {
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void videoPlaysCountsDownAndReportsCompletion() throws Exception {
		JallaTixActivity activity = startVideo();
		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals(VIDEO, video.getVideoPath());
		assertTrue(activity.videoView.isPlaying());
		video.setDuration(30000);
		activity.videoView.seekTo(12500);
		// The countdown label is the second child of the video view's parent.
		TextView countdown = (TextView) ((ViewGroup) activity.videoView.getParent()).getChildAt(1);
		// 30000 ms duration minus a 12500 ms position leaves 17500 ms, which must show as "17 秒":
		// whole seconds only.
		Waits.idleUntil(() -> "17 秒".equals(countdown.getText().toString()));

		activity.videoView.seekTo(30000);
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(1, pushed.size());
		// Completion pushes exactly one report, numbered 2009.
		assertEquals(2009, pushed.get(0).number);
		Bundle p = pushed.get(0).params;
		// The 30000 ms duration appears as "30" in both ct and wt.
		assertEquals("g1 a1 t1 2 30 30 p1 c1", String.join(" ", p.getString("AdGroupID"),
				p.getString("AdID"), p.getString("Token"), p.getString("ve"), p.getString("ct"),
				p.getString("wt"), p.getString("pid"), p.getString("CustomData")));
	}

	@Test
	public void theMenuOverTheVideoLeavesItPlaying() {
		JallaTixActivity activity = startVideo();
		// Menu items 0 and 1 must leave the video playing and the activity open.
		shadowOf(activity).clickMenuItem(0);
		shadowOf(activity).clickMenuItem(1);
		assertTrue(activity.videoView.isPlaying());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void webPagesLoadAndTheMenuAndBackWork() {
		for (String type : new String[] {"baidu", "banner"}) {
			JallaTixActivity activity = start(intent(type, PAGE));
			// The web view is the first child of the content view.
			WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			ShadowWebView shadow = shadowOf(web);
			assertEquals(PAGE, shadow.getLastLoadedUrl());
			// Only type "baidu" yields a BaiduWebView.
			assertEquals(type.equals("baidu"), web instanceof BaiduWebView);

			RoboMenu menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			// Item 0 goes back, item 1 goes forward, and item 2 finishes the activity.
			assertEquals(3, menu.size());
			shadow.pushEntryToHistory(PAGE);
			shadow.pushEntryToHistory(PAGE + "?next");
			shadowOf(activity).clickMenuItem(0);
			assertEquals(PAGE, web.getOriginalUrl());
			shadowOf(activity).clickMenuItem(1);
			// A product of 1 means goBack and goForward each ran exactly once.
			assertEquals(1, shadow.getGoBackInvocations() * shadow.getGoForwardInvocations());
			assertEquals(PAGE + "?next", web.getOriginalUrl());

			View full = new View(activity);
			boolean[] hidden = {false};
			((ChromeClient) shadow.getWebChromeClient()).onShowCustomView(full, () -> hidden[0] = true);
			// The full-screen view from the chrome client is attached straight to the decor view.
			assertSame(activity.getWindow().getDecorView(), full.getParent());
			// While a custom view shows, back is consumed: the view is detached and its callback
			// fires without finishing the activity.
			assertTrue(back(activity));
			assertNull(full.getParent());
			assertTrue(hidden[0]);
			assertFalse(activity.isFinishing());
			shadowOf(activity).clickMenuItem(2);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void backAsksContinuesOrStopsAcrossRecreation_errorReportsNothing() {
		JallaTixActivity activity = startVideo();
		activity.videoView.seekTo(12500);
		// Back pauses the video and opens the cancel-playback dialog instead of finishing.
		assertTrue(back(activity));
		assertFalse(activity.videoView.isPlaying());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消播放?", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.videoView.isPlaying());
		// The negative button resumes from the paused position, 12500 ms.
		assertEquals(12500, activity.videoView.getCurrentPosition());

		back(activity);
		// The dialog is left open across recreate, and the position must survive it.
		started.get(0).recreate();
		activity = started.get(0).get();
		assertEquals(12500, activity.videoView.getCurrentPosition());
		// Robolectric does not restore managed dialogs; Android calls onCreateDialog(0) here.
		dialog = (AlertDialog) activity.onCreateDialog(0);
		assertTrue(dialog.isShowing());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// The positive button stops the video and finishes the activity.
		assertEquals(ShadowVideoView.STOP, shadowOf(activity.videoView).getCurrentVideoState());
		assertTrue(activity.isFinishing());

		activity = startVideo();
		ShadowVideoView video = shadowOf(activity.videoView);
		video.setDuration(30000);
		// The error listener returns false. After an error, completion pushes no report, and back
		// finishes at once.
		assertFalse(video.getOnErrorListener().onError(null, 1, 0));
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(pushed.isEmpty());
		assertTrue(back(activity));
		assertTrue(activity.isFinishing());
	}
}
