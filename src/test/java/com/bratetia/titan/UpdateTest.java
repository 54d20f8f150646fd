/*
 * Drives MainActivity under Robolectric through its update offer and the downloads that follow.
 * startAndAwaitUpdateDialog builds and sets up a new activity, storing it in main, and idles until
 * the new-version dialog shows. awaitInstaller then steps the looper until an install activity is
 * started, and checks that intent and the saved file. Before each test Waits.standIn starts
 * StandInServer and makes /sdcard. After each test AdsMogoLayout.clear stops the ad layouts, so
 * main must be set before awaitInstaller or any test reads it.
 */
package com.bratetia.titan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	MainActivity main;

	@Before
	public void standIn() throws Exception {
		Waits.standIn();
	}

	@After
	public void stopAds() {
		// Drops each running layout's posted next-ration request, shuts its scheduler and finishes
		// its adapter, so ad work from this test's activity stops.
		AdsMogoLayout.clear();
	}

	private AlertDialog startAndAwaitUpdateDialog(boolean mobileRadio) throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		if (!mobileRadio) { // as on a wifi-only tablet
			// Removing the mobile network info has to happen before setup(), so the activity is
			// created already seeing no mobile network.
			shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
					.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		}
		main = controller.setup().get();
		// Matching the message as well as the dialog's presence keeps any other alert dialog from
		// ending the wait; Waits.idleUntil fails the test after ten seconds.
		Waits.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Runs the main looper one message at a time until the installer is started, and returns the
	 * text that the progress notification showed on the way.
	 */
	private String awaitInstaller(String file, String site) throws Exception {
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String progress = null;
		// On timeout the loop ends with no started activity, and the assertions below then fail
		// the test.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(main.getApplication()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			// Running one task at a time, rather than idling, gives a chance to read the
			// notification between tasks. Sleeping while idle lets work off the main thread post
			// more tasks.
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
			// progress keeps the down_tv text of the last notification seen. Once the notification
			// is cancelled, the loop stops overwriting it.
			for (Notification n : shadowOf(manager).getAllNotifications()) {
				// The RemoteViews are inflated into a throwaway FrameLayout only to read their
				// text view.
				View view = n.contentView.apply(main, new FrameLayout(main));
				progress = ((TextView) view.findViewById(R.id.down_tv)).getText().toString();
			}
		}
		Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
		File saved = new File(Environment.getExternalStorageDirectory(), "download/" + file);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/site", site, "android/app", file)),
				Files.readAllBytes(saved.toPath()));
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
		return progress;
	}

	@Test
	public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstalls() throws Exception {
		AlertDialog dialog = startAndAwaitUpdateDialog(true);
		// The negative button must close the dialog once the main looper has run the click's work.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// This second call builds a fresh activity, so main now points at it.
		startAndAwaitUpdateDialog(true).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String progress = awaitInstaller("titan.rar", "www.update-server.example");
		assertTrue(progress, progress.startsWith(main.getString(R.string.app_name) + " 下载中："));
	}

	@Test
	public void aDeviceWithoutMobileRadioGetsTheListAndTheUpdate() throws Exception {
		startAndAwaitUpdateDialog(false).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitInstaller("titan.rar", "www.update-server.example");
		ListView list = (ListView) main.findViewById(R.id.listViewMain);
		// Without mobile info, the list must still become visible after the update installs.
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void thePromoRowDownloadsThePromoApp() throws Exception {
		startAndAwaitUpdateDialog(true);
		ListView list = (ListView) main.findViewById(R.id.listViewMain);
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// Position 0 is the promo row; it downloads papers.rar from a different site than the
		// update.
		list.performItemClick(null, 0, 0);
		String progress = awaitInstaller("papers.rar", "www.paper-apps.example");
		assertTrue(progress, progress.startsWith("八点读报 下载中："));
	}
}
