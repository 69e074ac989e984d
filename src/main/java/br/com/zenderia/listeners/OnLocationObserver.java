package br.com.zenderia.listeners;

import android.location.Location;

/**
 * Callback that receives each new location fix pushed by a location source.
 */
public interface OnLocationObserver {
	public void onLocationChanged(Location location);
}
