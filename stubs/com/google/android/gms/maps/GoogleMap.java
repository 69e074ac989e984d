/* Stand-in for the Google Maps Android API v2 GoogleMap, for running the app here: no network, no tiles; markers, camera target and zoom are shown as plain text. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, the camera target and the zoom, and writes them into the fragment's
 * TextView after each call, e.g.
 * "Marker: title (-22.978882, -43.41342)\nCentro: -22.978882, -43.41342\nZoom: 15.0".
 * Camera animations end at once.
 */
public final class GoogleMap {

	private final UiSettings mUiSettings = new UiSettings();

	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();

	private LatLng mTarget = new LatLng(0, 0);
	private float mZoom = 2.0f;

	private TextView mTextView;

	GoogleMap() {
	}

	void setTextView(TextView textView) {
		mTextView = textView;
		render();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
		render();
	}

	public void moveCamera(CameraUpdate update) {
		apply(update);
	}

	public void animateCamera(CameraUpdate update) {
		apply(update);
	}

	private void apply(CameraUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
		render();
	}

	private void render() {
		if (mTextView == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (MarkerOptions marker : mMarkers) {
			text.append("Marker: ").append(marker.getTitle());
			LatLng position = marker.getPosition();
			if (position != null) {
				text.append(" (").append(format(position.latitude)).append(", ").append(format(position.longitude)).append(")");
			}
			text.append("\n");
		}
		text.append("Centro: ").append(format(mTarget.latitude)).append(", ").append(format(mTarget.longitude)).append("\n");
		text.append("Zoom: ").append(mZoom);
		mTextView.setText(text.toString());
	}

	/** Shortest decimal form; a value that came from a float is written as that float. */
	private static String format(double value) {
		String text = ((double) (float) value == value) ? Float.toString((float) value) : Double.toString(value);
		return new BigDecimal(text).stripTrailingZeros().toPlainString();
	}
}
