/* Stand-in for the GCM client library's GCMRegistrar, for running the app here: no network; it plays the push service's answer to a registration. */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/** Makes a new registration id and delivers it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");

		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", registrationId));
	}
}
