/*
 * Robolectric tests for the news screen against the server Waits.standIn starts. They cover the
 * front-page list, the four nav sections whose grid picks a channel, the article page in Detail,
 * the network error dialog and the exit dialog on back. column reads one key from each Map item of
 * a list or grid adapter, and FavouritesTest reuses it.
 */
package com.bratetia.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.adsmogo.adview.AdsMogoLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * The promo row heads every list, before the fetched rows.
	 */
	static final String PROMO = "八点读报：全国报纸手机平台（点击下载）";
	MainActivity main;
	ListView list;

	@Before
	public void start() throws Exception {
		Waits.standIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listViewMain);
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE);
	}

	@After
	public void stopAds() {
		AdsMogoLayout.clear();
	}

	/**
	 * Items that are not Maps, such as a footer, are skipped; a Map without the key adds null.
	 */
	static List<String> column(AdapterView<?> view, String key) {
		List<String> values = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				values.add((String) ((Map<?, ?>) adapter.getItem(i)).get(key));
			}
		}
		return values;
	}

	@Test
	public void listShowsFrontPageRowsAfterThePromo() {
		assertEquals(Arrays.asList(PROMO, "欧冠半决赛次回合前瞻", "欧冠决赛门票开售"), column(list, "title"));
		assertEquals(Arrays.asList("店长推荐", "05-01", "05-01"), column(list, "time"));
		assertEquals("http://soccer.titan24.com/2012/0501/a1.html", column(list, "url").get(1));
		// The news list keeps a loading footer, and the progress bar is gone once the rows are in.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(View.GONE, main.findViewById(R.id.pBarLinear).getVisibility());
	}

	@Test
	public void navItemsToggleTheirSectionsAndPickingOneReloadsTheList() throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.popup_channellist_grid);
		int[] navs = { R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4 };
		// The first grid entry expected for nav1 to nav4; a second click on the same nav hides the
		// grid again.
		String[] firsts = { "欧冠", "今日快讯", "今日快讯", "今日要闻" };
		for (int i = 0; i < navs.length; i++) {
			main.findViewById(navs[i]).performClick();
			assertEquals(View.VISIBLE, grid.getVisibility());
			assertEquals(firsts[i], column(grid, "ItemText").get(0));
			main.findViewById(navs[i]).performClick();
			assertEquals(View.INVISIBLE, grid.getVisibility());
		}
		pick(grid, R.id.nav2, "足球-中超");
		// Picking a channel hides the grid and reloads the list with that channel's rows after the
		// promo.
		assertEquals(Arrays.asList(PROMO, "中超积分榜榜首易主"), column(list, "title"));
		pick(grid, R.id.nav1, "意甲");
		assertEquals(Arrays.asList(PROMO, "意甲积分榜前三再度易主", "意甲射手榜更新"), column(list, "title"));
		pick(grid, R.id.nav3, "今日快讯");
		assertEquals(Arrays.asList(PROMO, "季后赛首轮战报"), column(list, "title"));
	}

	/**
	 * Opens the nav's grid, clicks the named entry by its position, and waits for the reloaded
	 * list.
	 */
	private void pick(GridView grid, int nav, String name) throws Exception {
		main.findViewById(nav).performClick();
		grid.performItemClick(null, column(grid, "ItemText").indexOf(name), 0);
		assertEquals(View.INVISIBLE, grid.getVisibility());
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void rowOpensTheArticleWithBothPagesAndWithoutTheRemovedParts() throws Exception {
		// Position 1 is the first article because position 0 is the promo.
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Detail.class.getName(), intent.getComponent().getClassName());
		Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.WebView);
		Waits.idleUntil(() -> web.getVisibility() == View.VISIBLE);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The built page must hold the title, date, body, image address and a later paragraph, and
		// none of the listed leftovers such as scripts or links.
		for (String part : new String[] { "欧冠半决赛次回合前瞻", "05-01", "主队在首回合客场取得一球领先。",
				"http://soccer.titan24.com/img/a1.png", "次回合比赛将于周三晚开球。" }) {
			assertTrue(part, page.contains(part));
		}
		for (String part : new String[] { "本文来源", "相关新闻", "var s", "fpage", "<a" }) {
			assertFalse(part, page.contains(part));
		}
	}

	@Test
	public void aPageThatCannotBeFetchedShowsTheNetworkDialog() throws Exception {
		// Two addresses that cannot be fetched, one of them on an unknown host; each must end in
		// the network dialog with the WebView not shown.
		for (String address : new String[] { "http://no-such-host.example/news/1.html",
				"http://soccer.titan24.com/2012/0501/a9.html" }) {
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Intent intent = new Intent(main, Detail.class).putExtra("str", address)
					.putExtra("title", "t").putExtra("time", "05-01");
			Detail detail = Robolectric.buildActivity(Detail.class, intent).setup().get();
			// Compared with the dialog from before, so a dialog left by the previous address
			// cannot end the wait.
			Waits.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& "网络故障,请稍后再试！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			assertFalse(address, detail.findViewById(R.id.WebView).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void backAsksBeforeExitAndOnlyClosesAnOpenGrid() {
		main.findViewById(R.id.nav1).performClick();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// With the grid open, back only hides it and opens no dialog; the next back asks before
		// exit.
		back();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.popup_channellist_grid).getVisibility());
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage());
		// The negative button keeps the activity running; the positive one later finishes it.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	private void back() {
		// Only a down event is sent, which is enough for the back handling tested here.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
