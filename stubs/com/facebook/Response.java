/* Stand-in for the Facebook SDK 3.x Response, for running the app here: no network, one stand-in account. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject mGraphObject;
	private final String mError;

	Response(GraphObject graphObject, String error) {
		mGraphObject = graphObject;
		mError = error;
	}

	/** Null when the request failed. */
	public final GraphObject getGraphObject() {
		return mGraphObject;
	}

	@Override
	public String toString() {
		return "{Response: responseCode: " + (mError == null ? 200 : 400)
				+ ", graphObject: " + (mGraphObject == null ? "null" : mGraphObject.getInnerJSONObject().toString())
				+ ", error: " + (mError == null ? "null" : mError) + "}";
	}
}
