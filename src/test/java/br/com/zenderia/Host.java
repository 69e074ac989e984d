package br.com.zenderia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import server.ReplacementServer;

/**
 * The device's part in the tests: the replacement servers running, the clock, time passing on the
 * main thread.
 */
public final class Host {

	private static long sClockOffset = 0;

	public static void startServers() {
		ReplacementServer.start();
	}

	/**
	 * Sets the device's clock to a time "dd/MM/yyyy HH:mm:ss" (null: back to the real time). The
	 * JVM runs under libfaketime, which reads the offset from target/faketime within a second.
	 */
	public static void setClock(String time) throws Exception {
		long start = System.nanoTime();
		long expected = System.currentTimeMillis() - sClockOffset * 1000;
		if (time != null) {
			expected = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(time).getTime();
		}
		long offset = (expected - (System.currentTimeMillis() - sClockOffset * 1000)) / 1000;
		FileWriter writer = new FileWriter("target/faketime");
		writer.write(String.format("%+d%n", offset));
		writer.close();
		sClockOffset = offset;
		// libfaketime reads the file again after a second or so, under load once more than ten seconds
		// later: wait until the clock shows it.
		while (Math.abs(System.currentTimeMillis() - expected - (System.nanoTime() - start) / 1000000) > 1500
				&& System.nanoTime() - start < 30000000000L) {
			Thread.sleep(100);
		}
	}

	/** Runs the main looper until the condition holds (background work ends in the main thread). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15000000000L;
		try {
			while (System.nanoTime() < end) {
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
