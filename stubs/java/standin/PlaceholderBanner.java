/*
 * Stand-in helper for the ad networks' banner views (the networks' SDKs are not rebuilt): a plain
 * banner that shows the network's name on a solid colour. Asked for an ad (or once attached to a
 * window, for the networks that ask by themselves), it answers on the main thread that the ad was
 * received. No ad is fetched.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlaceholderBanner extends FrameLayout {
	protected final TextView name;
	private final boolean asksWhenAttached;

	public PlaceholderBanner(Context context, String network, int color, boolean asksWhenAttached) {
		super(context);
		this.asksWhenAttached = asksWhenAttached;
		name = new TextView(context);
		name.setText(network);
		name.setTextColor(Color.WHITE);
		name.setTextSize(18);
		name.setGravity(Gravity.CENTER);
		name.setBackgroundColor(color);
		name.setPadding(48, 24, 48, 24);
		addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Asks for an ad: the answer comes on the main thread, as the networks' SDKs give it. */
	protected void ask() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				received();
			}
		});
	}

	/** Tells the network's listener, if it still has one, that the ad was received. */
	protected void received() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (asksWhenAttached) {
			ask();
		}
	}
}
