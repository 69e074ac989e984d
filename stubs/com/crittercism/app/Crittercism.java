/* Stand-in for the Crittercism crash-reporting library, for running the app here: no network; it only keeps the app id. */
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {

	private static String sAppId;

	private Crittercism() {
	}

	public static void init(Context context, String appId) {
		sAppId = appId;
	}
}
