/* Stand-in for the Facebook SDK 3.x Request, for running the app here: no network, one stand-in account. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the one stand-in account: "me" gives its id, name and email; a POST keeps the
 * message in a private list and answers the id of the new post. Callbacks arrive on the main
 * thread. A session that is not open gets an error response with no graph object.
 */
public class Request {

	private static final String ACCOUNT_ID = "100001234567890";
	private static final String ACCOUNT_NAME = "Ana Stand-in";
	private static final String ACCOUNT_EMAIL = "ana.standin@example.com";

	/** Kept posts: graph path, message and id of each. */
	private static final List<Bundle> sPosts = new ArrayList<Bundle>();

	private static int sNextPostNumber = 1;

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public interface Callback {

		void onCompleted(Response response);
	}

	public interface GraphUserCallback {

		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters == null ? new Bundle() : new Bundle(parameters);
		mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					GraphObject graphObject = response.getGraphObject();
					callback.onCompleted(graphObject == null ? null : (GraphUser) graphObject, response);
				}
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		final Request[] batch = requests.clone();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Request request : batch) {
					if (request == null) {
						continue;
					}
					Response response = request.answer();
					if (request.mCallback != null) {
						request.mCallback.onCompleted(response);
					}
				}
			}
		});
	}

	private Response answer() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, "{OAuthException: the session is not open}");
		}
		try {
			String path = mGraphPath == null ? "" : mGraphPath;
			while (path.startsWith("/")) {
				path = path.substring(1);
			}

			if (mHttpMethod == HttpMethod.GET && (path.equals("me") || path.equals(ACCOUNT_ID))) {
				JSONObject json = new JSONObject();
				json.put("id", ACCOUNT_ID);
				json.put("name", ACCOUNT_NAME);
				json.put("email", ACCOUNT_EMAIL);
				return new Response(new StandInUser(json), null);
			}

			if (mHttpMethod == HttpMethod.POST) {
				String postId = ACCOUNT_ID + "_" + (sNextPostNumber++);
				Bundle post = new Bundle();
				post.putString("path", path);
				post.putString("message", mParameters.getString("message"));
				post.putString("id", postId);
				sPosts.add(post);

				JSONObject json = new JSONObject();
				json.put("id", postId);
				return new Response(new StandInUser(json), null);
			}

			return new Response(null, "{GraphMethodException: unsupported request " + mHttpMethod + " " + path + "}");
		} catch (JSONException e) {
			return new Response(null, "{" + e + "}");
		}
	}

	private static final class StandInUser implements GraphUser {

		private final JSONObject mJson;

		StandInUser(JSONObject json) {
			mJson = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return mJson;
		}
	}
}
