/*
 * Stand-in helper for the ad networks' banner views (the networks' SDKs are not rebuilt): a plain
 * banner that shows the network's name on a solid colour. No ad is fetched.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlaceholderBanner extends FrameLayout {
	protected final TextView name;

	public PlaceholderBanner(Context context, String network, int color) {
		super(context);
		name = new TextView(context);
		name.setText(network);
		name.setTextColor(Color.WHITE);
		name.setTextSize(18);
		name.setGravity(Gravity.CENTER);
		name.setBackgroundColor(color);
		name.setPadding(48, 24, 48, 24);
		addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
