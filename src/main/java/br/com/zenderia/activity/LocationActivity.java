/*
 * Shows the event venue: the address as text in the header and a Google map with a marker at fixed
 * coordinates, zoomed in on that point. The map is fetched lazily in setUpMapIfNeeded, which runs
 * in onCreate and again in onResume, so the marker and camera are set the first time getMap()
 * returns a map. The close button finishes the activity with a slide-down exit animation.
 */
package br.com.zenderia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.utils.Util;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationActivity extends FragmentActivity implements View.OnClickListener{
private GoogleMap mMap;
	
	private TextView mTextTopBar;
	private TextView mTextLocal;
	
	private ImageButton mBtClose;

	private String  mStringLocal ;
	
	private UiSettings mUiSettings;
	
	// Coordenadas fixas.
	private float lat = -22.978882f;
	private float lon = -43.413420f;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.location_layout);
		mTextTopBar = (TextView)  findViewById(R.id.tvTopBarLocation);
		
		mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_HVCN));
		
		// The same string is the marker title, so its line break also appears there.
		mStringLocal  = "Av. Salvador Allende, 6555 - Barra da Tijuca \n Rio de janeiro - RJ - Brasil";
				
		mTextLocal = (TextView) findViewById(R.id.tv_local_evento);		
		 mTextLocal.setText(mStringLocal);
		 
		 mTextLocal.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
		 
		 mBtClose = (ImageButton) findViewById(R.id.bt_close_maps);
		 
		 mBtClose.setOnClickListener(this);
		
		setUpMapIfNeeded();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}
	
	/**
	 * Metodo que obtem a instancia do mapa, se ainda nao houver.
	 */
	
	private void setUpMapIfNeeded() {
		
		if (mMap == null) {
		
			// getMap() can return null when the maps service is not available; mMap then stays
			// null and setup is retried on the next onResume.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			// Guarding on mMap means the marker is added once, not on every resume.
			if (mMap != null) {

				mUiSettings = mMap.getUiSettings();
				
				mUiSettings.setZoomControlsEnabled(false);

				setUpMap();
			}
		}
	}

	/**
	 * Metodo que carrega a camera do mapa.
	 */
	
	private void setUpMap() {
		
		mMap.addMarker(new MarkerOptions()
		.position(new LatLng(lat, lon))
		.title(mStringLocal));	
		
		// Move a camera para o ponto específico.
		CameraUpdate cameraPosition = CameraUpdateFactory.newLatLng(new LatLng(lat, lon));
		
		// Define o zoom da camera
		CameraUpdate cameraZoom = CameraUpdateFactory.zoomTo(15);
		
		// The camera jumps to the point first, then zooms with animation to level 15 around it.
		mMap.moveCamera(cameraPosition);
		mMap.animateCamera(cameraZoom);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			case R.id.bt_close_maps:
				finish();
				overridePendingTransition(R.anim.activity_out_not_animation,R.anim.activity_out_to_botoom);
			break;
		}
	}
}
