package com.adsmogo.adapters.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.model.obj.WeiQian;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;

import org.json.JSONObject;

/** Asks WeiQian's server for an ad off the main thread and hands the answer to the adapter. */
class AdRequestTask implements Runnable {
	private final WeiQianAPIAdapter adapter;
	private final AdsMogoAdapter requester;
	private final Ration ration;

	/** adapter gets the ad; requester's layout gives the activity whose facts the request sends. */
	AdRequestTask(WeiQianAPIAdapter adapter, AdsMogoAdapter requester, Ration ration) {
		this.adapter = adapter;
		this.requester = requester;
		this.ration = ration;
	}

	public void run() {
		// If the layout or its activity is already gone, no request is made and the adapter is
		// never told.
		AdsMogoLayout adsMogoLayout = requester.adMogoLayoutReference.get();
		if (adsMogoLayout == null) {
			return;
		}
		Activity activity = adsMogoLayout.activityReference.get();
		if (activity == null) {
			return;
		}
		WeiQian ad = null;
		// Any failure in building the URL, the request, the read or the parse leaves ad null. The
		// post below still runs, so the adapter always hears back.
		try {
			ad = WeiQianAPIAdapter.parseAd(new JSONObject(get(requestUrl(activity))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final WeiQian weiQianAd = ad;
		// The field is set and showAd is run on the main looper, never on this worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adapter.weiQianAd = weiQianAd;
				// showAd reports the failure itself when there is no ad
				adapter.showAd();
			}
		});
	}

	// dev: the WebView's user agent, as: the Android version, IP: the device's address,
	// ac: the network type, sr: the screen in pixels, ct: the carrier, mf/md: maker and model
	private String requestUrl(Activity activity) {
		TelephonyManager tMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cMgr.getActiveNetworkInfo();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The arguments must stay in the order of the placeholders in adUrlFormat. Every value
		// except the user agent goes through encode.
		return String.format(WeiQianAPIAdapter.adUrlFormat, adapter.userAgent, encode(ration.key),
				encode(Build.VERSION.RELEASE), encode(activity.getPackageName()), encode(ipAddress()),
				encode(network == null ? null : network.getTypeName()),
				encode(metrics.widthPixels + "x" + metrics.heightPixels), encode(tMgr.getNetworkOperatorName()),
				encode(Build.MANUFACTURER), encode(Build.MODEL), encode(tMgr.getDeviceId()),
				encode(tMgr.getSubscriberId()));
	}

	/**
	 * A missing fact, such as no active network, no carrier name or no address, is sent as an
	 * empty value. encodeUrl is never given null.
	 */
	private static String encode(String fact) {
		return WeiQianAPIAdapter.encodeUrl(fact == null ? "" : fact);
	}

	/**
	 * Returns the first non-loopback IPv4 address, in the order the interfaces are listed. Returns
	 * null when there is none or listing fails with SocketException.
	 */
	private static String ipAddress() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * Reads the whole body as UTF-8 and always disconnects. An HTTP error status makes
	 * getInputStream throw, so callers get an IOException instead of an error body.
	 */
	static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** GETs an ad's view or click beacon on a worker thread. */
	static void callBeacon(final String url) {
		// Starts one new thread per beacon. A failure is only printed; it is neither retried nor
		// reported.
		new Thread() {
			public void run() {
				try {
					get(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
