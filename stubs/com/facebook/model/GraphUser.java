/* Stand-in for the Facebook SDK 3.x GraphUser, for running the app here: no network, one stand-in account. */
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
