/* Stand-in for the Facebook SDK 3.x Session, for running the app here: no network, one stand-in account. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opening signs in the one stand-in account at once: the state becomes OPENED, with no
 * permissions, and the callback is called. Asked permissions are all granted: the state becomes
 * OPENED_TOKEN_UPDATED and the callback is called again. Callbacks arrive on the main thread.
 */
public class Session {

	private static Session sActiveSession;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private SessionState mState = SessionState.CREATED;

	private final List<String> mPermissions = new ArrayList<String>();

	private StatusCallback mCallback;

	public interface StatusCallback {

		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {

		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			mCallback = statusCallback;
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
		}
	}

	public Session(Context currentContext) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** Nothing is kept across instances here; a null session is fine. */
	public static void saveSession(Session session, Bundle bundle) {
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final SessionState getState() {
		return mState;
	}

	public final boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public final boolean isClosed() {
		return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	public final void openForRead(OpenRequest openRequest) {
		if (mState != SessionState.CREATED && mState != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request or is already opened or closed.");
		}
		mCallback = openRequest == null ? null : openRequest.mCallback;
		mState = SessionState.OPENING;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mState = SessionState.OPENED;
				notifyCallback();
			}
		});
	}

	public final void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		requestNewPermissions(newPermissionsRequest);
	}

	private void requestNewPermissions(final NewPermissionsRequest newPermissionsRequest) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isOpened()) {
					return;
				}
				if (newPermissionsRequest != null) {
					for (String permission : newPermissionsRequest.mPermissions) {
						if (!mPermissions.contains(permission)) {
							mPermissions.add(permission);
						}
					}
				}
				mState = SessionState.OPENED_TOKEN_UPDATED;
				notifyCallback();
			}
		});
	}

	/** No login screen is ever started here, so there is no result to take. */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void notifyCallback() {
		if (mCallback != null) {
			mCallback.call(this, mState, null);
		}
	}
}
