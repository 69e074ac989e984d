/*
 * Sends a request with a grant_type=client_credentials form pair on every onStart. The response is
 * parsed as a JSON array of objects, each carrying "text" and a nested "user.screen_name". These
 * become string maps that reload the list adapter. Every outcome ends by hiding the progress bar,
 * and failures show a toast.
 */
package br.com.zenderia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.zenderia.R;
import br.com.zenderia.adapters.TwitterListAdapter;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwitter extends Fragment implements URLConnection.OnObserverConnection{
	private TwitterListAdapter mAdapter; 
	private List<Map<String, String>> mListItems;
	private ListView mListTwitter;
	private ProgressBar mProgressBar;
	/**
	 * Set from a string resource in onCreateView, but onStart overwrites it with the token
	 * endpoint before the request is made.
	 */
	private String mUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feed_layout, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_feed);
		mListTwitter = (ListView) view.findViewById(R.id.lv_twitter);
		mAdapter = new TwitterListAdapter(getActivity(), mListItems);
		mListTwitter.setAdapter(mAdapter);
		mUrl = getString(R.string.url_feed_twitteer);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// This single pair is handed to URLConnection as the request parameters. No loaded-flag
		// guard exists here, so each onStart sends a new request.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        nameValuePairs.add(new BasicNameValuePair("grant_type", "client_credentials"));

		mUrl = "https://api.twitter.com/oauth2/token";
		URLConnection conn = new URLConnection(nameValuePairs, mUrl, this);
		conn.execute();
	}
	
	@Override
	public void onFinishiConnection(String response) {
		// The token endpoint response may carry credentials, so its content is not logged
		Log.e("twitter", "TWEETER response received");
		try {
			if(response != null){
				// The JSONArray constructor throws JSONException when the response is not an
				// array. That is caught below and reported with a toast.
				JSONArray arr = new JSONArray(response);
				// An empty array leaves mListItems and the adapter untouched, with no message
				// shown.
				if(arr.length()>0){
					mListItems = new ArrayList<Map<String, String>>();
					for (int i = 0; i < arr.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject obj = arr.getJSONObject(i);
						JSONObject objUser = obj.getJSONObject("user");
						map.put("text", obj.getString("text"));
						// Stored under the key "screemname", spelled this way. Code reading these
						// maps must use the same key.
						map.put("screemname",objUser.getString("screen_name"));
						mListItems.add(map);
					}
					mAdapter.reload(mListItems);
				}
			}else{
				Util.showToast(getActivity(),"Erro ao obter dados. Tente novamente mais tarde.");
			}
		} catch (JSONException e) {
			Log.e("tweeter erro", "" + e.getLocalizedMessage());
			Util.showToast(getActivity(),"Erro ao obter dados. Tente novamente mais tarde.");
			e.printStackTrace();
		}
		mProgressBar.setVisibility(View.GONE);
	}
	@Override
	public void onErrorConnection(String response) {
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(getActivity(), "Ocorreu um erro ao buscar informações. Tente novamente");	
	}
	
}
