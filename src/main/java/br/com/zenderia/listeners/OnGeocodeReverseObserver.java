package br.com.zenderia.listeners;

/**
 * Callback for reverse geocoding that receives a city and state, or an error message.
 */
public interface OnGeocodeReverseObserver {
	public void onUpdateGeocodeRevrse(String city, String state);
	public void onGeocodeError(String error);
}
