/*
 * Launches MainActivity and prints a text picture of its main screen: the nav labels, each list
 * row's title and time, and the ad's text. It waits until the list is visible and the ad layout
 * has shown something, so the output is complete.
 */
package com.bratetia.titan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adsmogo.adview.AdsMogoLayout;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's part. Starts the stand-in server, launches MainActivity as Android does,
 * waits for the list and the ad, and prints what the main screen shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Waits.standIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.listViewMain);
		AdsMogoLayout ads = (AdsMogoLayout) main.findViewById(R.id.adsMogoView);
		Waits.idleUntil(() -> list.getVisibility() == View.VISIBLE && !ads.shown.isEmpty());
		StringBuilder out = new StringBuilder("== main screen ==\nnav:");
		for (int id : new int[] { R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4 }) {
			out.append(" [").append(texts(main.findViewById(id)).trim()).append(']');
		}
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			// Rows that are not Maps are printed as the loading footer.
			out.append("\nrow: ").append(row instanceof Map ? ((Map<?, ?>) row).get("title") + "  "
					+ ((Map<?, ?>) row).get("time") : "(loading footer)");
		}
		out.append("\nad: ").append(texts(ads).trim());
		System.out.println(out);
	}

	/**
	 * Collects the text of every TextView under the view, depth first, each followed by a space;
	 * other leaf views add nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}
}
