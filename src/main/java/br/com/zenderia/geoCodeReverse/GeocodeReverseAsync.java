/*
 * Turns a latitude and longitude into city and state names through the Google geocoding service.
 * doInBackground does the HTTP GET off the main thread, and onPostExecute parses the JSON on the
 * UI thread. It then reports city and state, or an error text, to the OnGeocodeReverseObserver
 * given through setOnGeocodeListener. setCoordenadas replaces the coordinates given to the
 * constructor before the task runs.
 */
package br.com.zenderia.geoCodeReverse;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zenderia.listeners.OnGeocodeReverseObserver;
import br.com.zenderia.utils.Util;

import java.io.IOException;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeReverseAsync extends AsyncTask<Void, Void, String>{

	private Context mContext;
	private double mLat;
	private double mLog;
	private OnGeocodeReverseObserver onGeocodeListener;
	
	public GeocodeReverseAsync(Context context, double lat, double log) {
		mContext = context;
		mLat = lat;
		mLog = log;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Doubles are appended as Java prints them, so -23.5 and -46.6 give "latlng=-23.5,-46.6".
		String urlStr = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+mLat+","+mLog+"&sensor=true"; 
		String result = null;
		try {
			// A URI or IO failure leaves result null, which onPostExecute reports as an error.
			result = Util.doHttpGet(urlStr);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		
		if(result != null){
			String city = null;
			String state = null;
			JSONObject json;
			try {
				json = new JSONObject(result);
				JSONArray arrayResults = json.getJSONArray("results");
				// Only the first result is read; an empty results array throws JSONException and
				// takes the error path.
				JSONArray arrayComponentes = arrayResults.getJSONObject(0).getJSONArray("address_components");
				
				for(int i = 0; i < arrayComponentes.length(); i++){
					JSONObject jsonTemp = arrayComponentes.getJSONObject(i);
					JSONArray arrayType = jsonTemp.getJSONArray("types");

					// Only the first entry of types is compared, and if several components match,
					// the last one wins.
					if(arrayType.getString(0).equals("locality")){
						city = jsonTemp.getString("long_name");
					}
					
					if(arrayType.getString(0).equals("administrative_area_level_1")){
						state = jsonTemp.getString("long_name");
					}
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
				onGeocodeListener.onGeocodeError("Não foi possível obter sua localização. Tente novamente mais tarde.");
				return;
			}
			
			// Both names are needed; a response lacking either is reported as an error.
			if(city != null && state != null){
				if(onGeocodeListener != null){
					onGeocodeListener.onUpdateGeocodeRevrse(city, state);
				}
			}else{
				onGeocodeListener.onGeocodeError("Não foi possível obter sua localização. Tente novamente mais tarde.");
			}
		}else{
			onGeocodeListener.onGeocodeError("Não foi possível obter sua localização. Tente novamente mais tarde.");
		}
	}
	
	public void setOnGeocodeListener(OnGeocodeReverseObserver listener){
		onGeocodeListener = listener;
	}
	
	public void setCoordenadas(double Lat, double Log){
		mLat = Lat;
		mLog = Log;
	}
	
}
