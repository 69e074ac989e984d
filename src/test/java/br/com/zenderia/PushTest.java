/*
 * Checks push registration and incoming push messages through GCMIntentService, which Robolectric
 * runs as an IntentService. Building HomeActivity starts the registration service, and handling
 * that intent must send the registration id to the server, which the test reads back over HTTP.
 * Two received messages must leave a single notification: the later one, whose content intent
 * opens MainHomeActivity and which cancels itself on tap.
 */
package br.com.zenderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.activity.MainHomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration and push messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() {
		Host.startServers();
	}

	@Test
	public void startRegistersAndTheIdReachesTheServer() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The first service the application starts is the registration intent, addressed to
		// GCMIntentService and carrying the id in its registration_id extra.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		String id = registration.getStringExtra("registration_id");

		// handleIntent runs the service's work on the test thread, so the server already holds the
		// id when it returns.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

		InputStream in = new URL("http://localhost/smartside/registrations").openStream();
		// The \A delimiter matches only at the start of input, so next() returns the whole body as
		// one token.
		String answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The id is matched together with its quotes, so a longer id that merely contains it would
		// not pass.
		assertTrue(answer, answer.contains("\"" + id + "\""));
	}

	@Test
	public void messageBecomesOneNotificationThatOpensMainHome() {
		receive("Nova palestra às 10h30");
		receive("Credenciamento aberto");

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		assertEquals(1, all.size()); // a new message replaces the previous one
		Notification notification = all.get(0);
		assertEquals("Credenciamento aberto", notification.tickerText.toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainHomeActivity.class.getName(), opens.getComponent().getClassName());
		// FLAG_AUTO_CANCEL makes the notification disappear when the user taps it.
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	private void receive(String product) {
		// The message text travels in the product extra of a RECEIVE intent.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("product", product);
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
	}
}
