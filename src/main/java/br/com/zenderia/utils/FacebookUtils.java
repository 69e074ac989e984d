/*
 * Drives the Facebook SDK session for two tasks: logging a user in and publishing a text message
 * to a Graph path. Both public methods reuse the active session or create one, make it the active
 * session, build a status callback, and open the session in one of three ways depending on its
 * state. The callback runs when the session state changes. Once the session is open, it checks the
 * granted permissions against a required list and either asks for the missing ones or sends an
 * asynchronous Graph request. Results go back to the caller only through the callback interfaces.
 */
package br.com.zenderia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookUtils {

	/**
	 * Publish permissions that postToFaceBook needs before it sends anything; any that are missing
	 * are asked for with requestNewPublishPermissions.
	 */
	static final List<String> PERMISSIONS = Arrays.asList("publish_actions","publish_stream");
	/**
	 * Read permissions that loginFacebook needs before it hands the user to the caller.
	 */
	static final List<String> PERMISSIONS_READ = Arrays.asList("user_about_me","friends_about_me", "email");

	/**
	 * Graph paths meant for the post argument of postToFaceBook, which sends the request to that
	 * path.
	 */
	public static final String POST_ME_FEED = "me/feed";
	public static final String POST_ME_PHOTOS = "me/photos";
	
	/** Interface de retorno do publicador */
	public interface FacebookPostCallback {

		/**
		 * postToFaceBook calls onError() when the response id compares equal to "null",
		 * onError(Exception) when a step throws or login fails, and onComplete with an empty
		 * string rather than the real id.
		 */
		void onError();

		void onError(Exception error);

		void onComplete(String id);
	}

	
/*****************************************************************************************
 * 								Login Facebook
 *****************************************************************************************/
	
	public interface FacebookLoginCallback {

		/**
		 * onError() is called when the session reaches CLOSED_LOGIN_FAILED, and onError(Exception)
		 * when a step throws.
		 */
		void onError();

		void onError(Exception error);

		void onComplete(GraphUser user);
	}

	/**
	 * Opens a read session and, once all of PERMISSIONS_READ are granted, reports the /me user to
	 * loginCallback.
	 */
	public static void loginFacebook(final Activity activity, final FacebookLoginCallback loginCallback) {
		Session session = initFacebookSession(activity.getApplicationContext());
		
		// Registers the session globally, so a later call gets it back from initFacebookSession
		// instead of creating another.
		Session.setActiveSession(session);

		try {
			Session.StatusCallback statusCallback = new Session.StatusCallback() {

				@SuppressWarnings("deprecation")
				@Override
				public void call(final Session session, SessionState state, Exception exception) {

					// isOpened is true for both OPENED and OPENED_TOKEN_UPDATED, so the callback
					// also reaches this branch when it runs again with an open session after a
					// permission request.
					if (session.isOpened()) {

						// make request to the /me API
						Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user, Response response) {
								try {
									List<String> permissions = session.getPermissions();

									// If a read permission is missing, it asks for more instead of
									// reporting success, and the caller hears nothing until the
									// callback runs again.
									if (!isSubsetOf(PERMISSIONS_READ, permissions)) {
										Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(activity,	PERMISSIONS_READ);

										session.requestNewReadPermissions(reauthRequest);
									} else {
										loginCallback.onComplete(user);
									}
								} catch(Exception e) {
									loginCallback.onError(e);
								}
							}
						});
						
						// The request runs off the calling thread, and onCompleted fires later.
						Request.executeBatchAsync(request);
					} else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
						loginCallback.onError();
					}
				}
			};

			// A session with a cached token, or any session that is neither open nor closed, is
			// opened for reading with the callback attached. An already open or closed session
			// goes to Session.openActiveSession, with login UI allowed.
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
			} else if (!session.isOpened() && !session.isClosed()) {
				Session.OpenRequest req = new Session.OpenRequest(activity);

				req.setCallback(statusCallback);
				session.openForRead(req);
			} else {
				Session.openActiveSession(activity, true, statusCallback);
			}

		} catch (Exception e) {
			// Only catches exceptions thrown while building or opening the session; failures
			// inside the callbacks are handled there.
			loginCallback.onError(e);
		}

	}

/*****************************************************************************************
 * 								Postar no Facebook
 *****************************************************************************************/
	public static void postToFaceBook(final Activity activity, final FacebookPostCallback postCallback, final String text, final String post) {
		try {

			Session session = initFacebookSession(activity.getApplicationContext());
			
			Session.setActiveSession(session);

			Session.StatusCallback statusCallback = new Session.StatusCallback() {

				@SuppressWarnings("deprecation")
				@Override
				public void call(final Session session, SessionState state, Exception exception) {
					try {
						// This method tests the two open states by name, unlike loginFacebook,
						// which uses isOpened.
						if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {

							List<String> permissions = session.getPermissions();

							if (!isSubsetOf(PERMISSIONS, permissions)) {
								Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);

								session.requestNewPublishPermissions(reauthRequest);
							} else {

								Log.e("conteudo vai ser publicado", "conteudo vai ser publicado " + text);
								
								// The message parameter carries the text, and the request is sent
								// with POST to the path given in post.
								Bundle postParams = new Bundle();

								postParams.putString("message", text);

								Request request = new Request(session, post, postParams, HttpMethod.POST, new Request.Callback() {
									public void onCompleted(Response response) {

										Log.e("json", response.toString());

										try {
											GraphObject responseGraphObject = response.getGraphObject();

											// If the response has no graph object, or its JSON has
											// no "id" key, an exception is thrown and handled by
											// the catch below, which calls onError(e).
											if (!responseGraphObject.getInnerJSONObject().get("id").equals("null")) {

												Toast.makeText(activity.getApplicationContext(), "Conteúdo publicado com êxito.", Toast.LENGTH_LONG).show();

												postCallback.onComplete("");

											} else {
												Toast.makeText(activity.getApplicationContext(), "Erro ao postar no Facebook. Tente novamente.", Toast.LENGTH_LONG).show();

												postCallback.onError();
											}
										} catch (Exception e) {
											Toast.makeText(activity.getApplicationContext(), "Erro ao postar no Facebook. Tente novamente.", Toast.LENGTH_LONG).show();

											postCallback.onError(e);
										}

									}
								});

								Request.executeBatchAsync(request);
							}
						} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
							postCallback.onError(exception);
						}
					} 

					catch (Exception e) {
						// An exception thrown inside the callback reaches the caller only when the
						// session is in CLOSED_LOGIN_FAILED; otherwise nothing is reported.
						if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
							postCallback.onError(e);
						}
					}

				}
			};

			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
			} else if (!session.isOpened() && !session.isClosed()) {
				Session.OpenRequest req = new Session.OpenRequest(activity);
				req.setCallback(statusCallback);
				session.openForRead(req);
			} else {
				Session.openActiveSession(activity, true, statusCallback);
			}

		} catch (Exception e) {
			postCallback.onError(e);
		}
	}

	/**
	 * Returns false at the first element of subset that superset lacks. For example, subset [a, b]
	 * against superset [a] fails at b. An empty subset returns true.
	 */
	static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		
		return true;
	}
	

	
	/**
	 * Returns the global active session, or a new unopened one when there is none. The caller must
	 * set the new session active itself.
	 */
	private static Session initFacebookSession(Context context) {
		Session s = Session.getActiveSession();

		if (s == null) {
			s = new Session(context);
		}
		
		return s;
	}
	
}
