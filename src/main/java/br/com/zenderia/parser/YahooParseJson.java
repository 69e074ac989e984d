/*
 * Parses weather JSON strings into public fields. yahooLocalParseJson walks query, results,
 * channel and item, then fills in the current condition, city and region, sunrise, an identifier
 * and one map per forecast day. It sets isSucess to report whether parsing got through.
 * yahooForecastParseJson expects item directly under results, reads only its forecast array, and
 * returns that array or null on any failure.
 */
package br.com.zenderia.parser;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooParseJson {

	public String identifier;
	public String currentCity;
	public String currentState;
	public String currentPreview;
	public String currentDay;
	public String sunRise;
	public String nameCurrentIcon;
	/**
	 * True only after yahooLocalParseJson reaches its end without a JSONException.
	 */
	public boolean isSucess;

	/*
	 * lista da previsão (forecast), um mapa por dia
	 */
	public List<Map<String, String>> mListForecast;

	public void yahooLocalParseJson(String stringjson, Context context) {
		
		try {
			// The list is replaced first, so a failed parse leaves an empty or partly filled list
			// rather than the previous one.
			mListForecast = new ArrayList<Map<String, String>>();
			JSONObject jsonObjectForecast = new JSONObject(stringjson);

			// Each nested object is read as a string and parsed again into a new JSONObject.
			JSONObject json = new JSONObject(
					jsonObjectForecast.getString("query"));
			JSONObject jsonResults = new JSONObject(json.getString("results"));
			JSONObject jsonChanel = new JSONObject(
					jsonResults.getString("channel"));
			JSONObject jsonIten = new JSONObject(jsonChanel.getString("item"));
			JSONObject jsonCondition = new JSONObject(
					jsonIten.getString("condition"));
			JSONObject jsonLocation = new JSONObject(
					jsonChanel.getString("location"));
			JSONObject jsonAstronomy = new JSONObject(
					jsonChanel.getString("astronomy"));
			JSONObject jsonGuid = new JSONObject(jsonIten.getString("guid"));

			JSONArray jsonForecast = jsonIten.getJSONArray("forecast");
			JSONArray data = jsonIten.getJSONArray("forecast");

			nameCurrentIcon = jsonCondition.getString("text");
			currentPreview = jsonCondition.getString("temp");
			currentCity = jsonLocation.getString("city");
			currentState = jsonLocation.getString("region");
			// The current day comes from the first forecast entry, so an empty forecast array
			// throws JSONException and marks the parse as failed.
			currentDay = data.getJSONObject(0).get("day").toString();
			sunRise = jsonAstronomy.getString("sunrise");
			// Keeps the text before the first underscore, so content "abc_x" gives "abc". Text
			// with no underscore is kept whole.
			identifier = jsonGuid.getString("content").split("_")[0];

			for (int i = 0; i < jsonForecast.length(); i++) {
				JSONObject objTemp = jsonForecast.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", objTemp.getString("text"));
				map.put("high", objTemp.getString("high"));
				map.put("day", objTemp.getString("day"));
				map.put("low", objTemp.getString("low"));
				mListForecast.add(map);
			}

			isSucess = true;

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("CLIMA", e.getLocalizedMessage());
			// Fields assigned before the failing key keep their new values.
			isSucess = false;
		}
	}

	public JSONArray yahooForecastParseJson(String stringJson) {
		
		JSONArray data = null;
		
		try {
			JSONObject jsonObjectForecast = new JSONObject(stringJson);
			JSONObject json = new JSONObject(
					jsonObjectForecast.getString("query"));
			JSONObject jsonResults = new JSONObject(json.getString("results"));
			JSONObject jsonIten = new JSONObject(jsonResults.getString("item"));
			data = jsonIten.getJSONArray("forecast");
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		
		return data;
	}
}
