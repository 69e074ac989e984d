/* Stand-in for the Facebook SDK 3.x HttpMethod, for running the app here: no network, one stand-in account. */
package com.facebook;

public enum HttpMethod {
	GET,
	POST
}
