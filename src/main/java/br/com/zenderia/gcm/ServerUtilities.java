package br.com.zenderia.gcm;

import android.content.Context;
import android.util.Log;

import br.com.zenderia.R;
import br.com.zenderia.connection.URLConnection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Envia o registration id do GCM ao servidor do app.
 */
public final class ServerUtilities {

	private static final String LOG_TAG = "ServerUtilities";

	/**
	 * Chamado na thread do GCMIntentService, por isso envia direto, sem AsyncTask.
	 */
	public static void register(Context context, String registrationId) {
		String url = context.getString(R.string.base_url_smartside) + context.getString(R.string.suffix_url_register_gcm);
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("regId", registrationId));
		try {
			URLConnection.send(params, url);
			Log.i(LOG_TAG, "Registration id sent to the server");
		} catch (Exception e) {
			Log.e(LOG_TAG, "Could not send the registration id: " + e);
		}
	}
}
