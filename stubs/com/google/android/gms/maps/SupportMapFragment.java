/* Stand-in for the Google Maps Android API v2 SupportMapFragment, for running the app here: no network, no tiles; the map is a plain TextView. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(inflater.getContext());
		mMap.setTextView(textView);
		return textView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMap.setTextView(null);
	}

	/** The map once the fragment's view exists, else null. */
	public final GoogleMap getMap() {
		return getView() == null ? null : mMap;
	}
}
