/*
 * Forwards Android location fixes to a list of registered observers. requestUpdates first sends
 * the network provider's last known fix, if any, and then registers this object with the
 * LocationManager. Each later fix that arrives in onLocationChanged is stored as the last location
 * and passed to every observer. removeUpdates stops the fixes, and getInstance keeps one shared
 * instance.
 */
package br.com.zenderia.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.zenderia.listeners.OnLocationObserver;

import java.util.ArrayList;
import java.util.List;

public class GeolocationObserver implements LocationListener {

	/**
	 * Created lazily by getInstance. Once it is set, later getInstance calls return it and ignore
	 * their argument.
	 */
	private static GeolocationObserver mInstance;
	private LocationManager mLocationManager;
	private Context mContext;
	private Location mLastLocation;
	private List<OnLocationObserver> mObservers;
	
	public GeolocationObserver(Activity activity) {
		// Keeps the application context rather than the activity itself.
		this.mContext = activity.getApplicationContext();
		this.mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mObservers = new ArrayList<OnLocationObserver>();
	}
	
	public GeolocationObserver(Context context) {
		this.mContext = context;
		this.mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mObservers = new ArrayList<OnLocationObserver>();
	}

	public static GeolocationObserver getInstance(Activity activity) {
		if (mInstance == null) {
			mInstance = new GeolocationObserver(activity);
		}
		return mInstance;
	}

	public static GeolocationObserver getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GeolocationObserver(context);
		}
		return mInstance;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are dropped, so the stored location and the observers only receive non-null
		// values.
		if (location != null) {
			mLastLocation = location;
			sendLocation(location);
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	/**
	 * Null until a fix arrives through requestUpdates or onLocationChanged.
	 */
	public Location getLastLocation() {
		return mLastLocation;
	}
	
	public void requestUpdates() {
		
		String provider = LocationManager.NETWORK_PROVIDER;
		
		if (provider != null) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				mLastLocation = location;
				sendLocation(location);
			}
			// A minimum time and distance of zero ask for every update the provider produces, and
			// each one is delivered to onLocationChanged.
			mLocationManager.requestLocationUpdates(provider, 0, 0, this);
		} else {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		
	}

	public void removeUpdates() {
		mLocationManager.removeUpdates(this);
	}
	
	public Criteria getFineCriteria() {
		final Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		return criteria;
	}
	
	private void sendLocation(Location location) {

		// Observers are called in the order they were added.
		for (OnLocationObserver listener : mObservers) {
			listener.onLocationChanged(location);
		}
	}
	
	public void addObserver(OnLocationObserver observer) {
		// contains compares with equals, so registering the same observer twice has no effect.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}
	
	public void removeObserver(OnLocationObserver observer) {
		// An index of -1 means the observer was never registered, and nothing is removed.
		final int index = mObservers.indexOf(observer);
		if (index != -1) {
			mObservers.remove(index);
		}
	}
}
