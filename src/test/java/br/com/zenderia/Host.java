package br.com.zenderia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import server.ReplacementServer;

/** The device's part in the tests: the replacement servers running, time passing on the main thread. */
public final class Host {

	public static void startServers() {
		ReplacementServer.start();
	}

	/** Runs the main looper until the condition holds (background work ends in the main thread). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(30);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}
}
