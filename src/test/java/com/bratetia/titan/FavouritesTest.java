/*
 * Robolectric tests for the favourites store. Articles are opened from the news list in Detail and
 * saved through its menu, then listed, opened in DetailData and deleted from MainActivity's store
 * view. Saved data lands in the STORE folder, which start empties before each test. The tests
 * check both the files there and the rows on screen, polling with Waits.idleUntil because loading
 * happens off the main thread.
 */
package com.bratetia.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.adsmogo.adview.AdsMogoLayout;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	static final File STORE = new File("/sdcard/titan");
	ActivityController<MainActivity> controller;
	MainActivity main;
	ListView list;

	@Before
	public void start() throws Exception {
		Waits.standIn();
		// listFiles is called only when the folder exists, so a first run with no folder still
		// works.
		for (File f : STORE.exists() ? STORE.listFiles() : new File[0]) {
			f.delete();
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		list = (ListView) main.findViewById(R.id.listViewMain);
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen draws, as on a device
	}

	@After
	public void stopAds() {
		AdsMogoLayout.clear();
	}

	/** Opens the news row in Detail and saves it with the menu's add. */
	private void save(int row) throws Exception {
		list.performItemClick(null, row, 0);
		// The row click only records a start request; the test builds Detail from that intent.
		Detail detail = Robolectric.buildActivity(Detail.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.WebView);
		Waits.idleUntil(() -> web.getVisibility() == View.VISIBLE);
		// Reset so that the poll below sees this save's toast and not an earlier one.
		ShadowToast.reset();
		shadowOf(detail).clickMenuItem(R.id.add);
		Waits.idleUntil(() -> main.getString(R.string.stored).equals(ShadowToast.getTextOfLatestToast()));
	}

	private void openStore(int rows) throws Exception {
		shadowOf(main).clickMenuItem(R.id.openStore);
		// Counting title rows makes the wait end on the store's list, not the news list still on
		// screen.
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE && NewsTest.column(list, "title").size() == rows);
	}

	@Test
	public void savedArticlesAreListedNewestFirstOpenedAndDeleted() throws Exception {
		save(2);
		save(1);
		assertEquals(Arrays.toString(STORE.list()), 1, STORE.listFiles().length);
		openStore(2);
		// News row 1 was saved last and is listed first, and the store list has no loading footer.
		assertEquals(Arrays.asList("欧冠半决赛次回合前瞻", "欧冠决赛门票开售"), NewsTest.column(list, "title"));
		assertEquals(0, list.getFooterViewsCount());

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailData.class.getName(), intent.getComponent().getClassName());
		DetailData data = Robolectric.buildActivity(DetailData.class, intent).setup().get();
		WebView web = (WebView) data.findViewById(R.id.WebView);
		Waits.idleUntil(() -> web.getVisibility() == View.VISIBLE);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("主队在首回合客场取得一球领先。"));
		// Takes the local image path from the page's file src so the test can check that the file
		// exists.
		String image = page.replaceAll("(?s).*src=\"file://(/sdcard/titan/[^\"]+)\".*", "$1");
		assertTrue(image, new File(image).isFile());

		// main is paused before the delete so that resume reloads its list; the old adapter still
		// holds two rows.
		controller.pause();
		shadowOf(data).clickMenuItem(R.id.delete);
		Waits.idleUntil(() -> main.getString(R.string.deleted).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, STORE.listFiles().length);
		ListAdapter shown = list.getAdapter();
		controller.resume();
		Waits.idleUntil(() -> NewsTest.column(list, "title").equals(Arrays.asList("欧冠决赛门票开售")));
		assertEquals(2, shown.getCount()); // the rows on screen change only with a new adapter
	}

	@Test
	public void deleteAllEmptiesTheStoreAndRefreshesItsListWhichToastsEmpty() throws Exception {
		save(1);
		openStore(1);
		shadowOf(main).clickMenuItem(R.id.deleteAll);
		Waits.idleUntil(() -> NewsTest.column(list, "title").isEmpty() && ShadowToast.showedToast("收藏夹为空！"));
		assertTrue(ShadowToast.showedToast("收藏夹清空成功！"));
		assertEquals(0, STORE.listFiles().length);
	}
}
