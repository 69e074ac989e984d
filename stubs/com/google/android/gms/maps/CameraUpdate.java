/* Stand-in for the Google Maps Android API v2 CameraUpdate, for running the app here: no network, no tiles. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A new camera target, a new zoom, or both (a null target or NaN zoom leaves that part as is). */
public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
