/*
 * Fetches a weather forecast off the UI thread by sending a YQL query, built from city and state,
 * to the Yahoo public endpoint and parsing the JSON reply with YahooParseJson. The result is then
 * handed to the listener on the main thread, so setOnRequestListener must be called before
 * execution for anything to be delivered.
 */
package br.com.zenderia.yahoo;

import android.content.Context;
import android.os.AsyncTask;

import br.com.zenderia.listeners.OnRequestListener;
import br.com.zenderia.parser.YahooParseJson;
import br.com.zenderia.utils.Util;

import java.net.URLEncoder;

/**
 * Consulta a previsao do tempo no Yahoo (YQL) a partir
 * do nome da cidade e do estado.
 */
public class YahooAsync  extends AsyncTask<Void, Void, YahooParseJson> {

	private OnRequestListener<YahooParseJson> onRequestListener;
	private String mCity;
	private String mState;
	private Context mContext;
		
	public YahooAsync(String city, String state, Context context) {
		mCity = city;
		mState = state;
		mContext = context;	
	}
	 
	@Override
	protected YahooParseJson doInBackground(Void... params){
		YahooParseJson parseJson = null;
		try {
			String urlPrefix = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22";
			String urlSufix = "%22)%20and%20u%3D'c'&format=json&diagnostics=true&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys&callback=";
			// City and state are encoded separately and joined by an encoded " - " to form the
			// quoted place text between prefix and suffix.
			String response = Util.doHttpGet(urlPrefix+URLEncoder.encode(mCity) +"%20-%20"
			+URLEncoder.encode(mState)
			+urlSufix);
			if(response == null){
				parseJson = null;
			}
			else{
				parseJson = new YahooParseJson();
				parseJson.yahooLocalParseJson(response, mContext);
			}
			
		} catch (Exception e) {
			// Any exception leaves parseJson null, which onPostExecute reports as an error.
			e.printStackTrace();
		}
		return parseJson;
	}
	
	@Override
	protected void onPostExecute(YahooParseJson result) {
		// Without a listener the result is dropped silently; a null result yields error code 100.
		if(result == null || onRequestListener == null){
			if(onRequestListener != null){
				onRequestListener.onRequestError(100, "Problemas de autenticação com o Yahoo, tente novamente mais tarde!");
			}
		}else{
			onRequestListener.onRequestFinished(true, result);
		}
	}
	
	public void setOnRequestListener(OnRequestListener<YahooParseJson> listener) {
		this.onRequestListener = listener;
	}
}
