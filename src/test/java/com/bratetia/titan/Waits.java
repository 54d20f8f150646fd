package com.bratetia.titan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part for the tests: the stand-in server, the device's /sdcard, and the main looper. */
public final class Waits {
	/** Starts the stand-in server (once per JVM) and makes the device's storage root exist. */
	public static void standIn() throws Exception {
		StandInServer.start();
		// Creates /sdcard on the host; mkdirs gives false when it already exists, which is
		// ignored.
		new File("/sdcard").mkdirs();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The pause lets other threads post work before the next idle; fail throws an
			// AssertionError after ten seconds.
			Thread.sleep(20);
		}
		fail("condition not met within 10 s");
	}
}
