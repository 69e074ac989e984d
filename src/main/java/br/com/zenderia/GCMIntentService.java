/*
 * Receives push-message callbacks from the GCM client library and turns each incoming message into
 * a status-bar notification. The sender id passed to the superclass constructor says which
 * sender's messages this service handles. On registration the new registration id goes to
 * ServerUtilities.register, while errors and unregistration are only logged. onMessage reads the
 * "product" extra and hands it to generateNotification, which builds a notification that opens
 * MainHomeActivity when tapped.
 */
package br.com.zenderia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import br.com.zenderia.activity.MainHomeActivity;
import br.com.zenderia.gcm.ServerUtilities;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String LOG_TAG = "GetAClue::GCMIntentService";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(LOG_TAG, "GCMIntentService onError called: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(LOG_TAG, "GCMIntentService onMessage called");
		Log.e(LOG_TAG,
				"Message is: " + intent.getStringExtra("product"));
		// The "product" extra is both the ticker and the body text of the notification; if the
		// extra is absent, getStringExtra returns null.
		String message = intent.getStringExtra("product");
		generateNotification(context, message);
	
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(LOG_TAG, "GCMIntentService onRegistered called");
		Log.i(LOG_TAG, "Registration id is: " + registrationId);

		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(LOG_TAG, "GCMIntentService onUnregistered called");
		Log.e(LOG_TAG, "Registration id is: " + registrationId);
	}

	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		String title = context.getString(R.string.app_name);

		Intent notificationIntent = new Intent(context, MainHomeActivity.class);
		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		// With auto-cancel, the notification is removed as soon as the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Values alternate between off and on times in milliseconds: wait 0, vibrate 100, pause
		// 200, then vibrate 300.
		notification.vibrate = new long[] { 0, 100, 200, 300 };

		// Use default notification lights
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		// Green LED, on for 300ms and off for 1000ms
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Because the id is always 0, each new message replaces the notification already shown
		// instead of adding another.
		notificationManager.notify(0, notification);

	}
}
