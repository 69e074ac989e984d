/* Stand-in for the Facebook SDK 3.x GraphObject, for running the app here: no network, one stand-in account. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();
}
