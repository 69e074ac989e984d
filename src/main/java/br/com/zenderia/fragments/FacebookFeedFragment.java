/*
 * Shows a list of feed entries fetched from a URL held in a string resource. onCreateView wires
 * the list and adapter. onStart starts a URLConnection only while mListItems is still null. The
 * connection callbacks parse the JSON "entries" array into string maps, reload the adapter and
 * hide the progress bar. Tapping a row opens the detail activity with that row's "alternate"
 * value.
 */
package br.com.zenderia.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.com.zenderia.R;
import br.com.zenderia.activity.FacebookfeedDetailsActivity;
import br.com.zenderia.adapters.FacebookFeedAdapter;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookFeedFragment extends Fragment implements URLConnection.OnObserverConnection,AdapterView.OnItemClickListener{
	
	private FacebookFeedAdapter mAdapter;
	private ListView mListFacebookFeed;
	/**
	 * Null until the first response is parsed. onStart treats null as "not loaded yet", so once
	 * this is assigned, later starts send no new request.
	 */
	private List<Map<String, String>> mListItems;
	private ProgressBar mProgressBar;
	private String mUrl;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feed_layout, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_feed);
		mListFacebookFeed = (ListView) view.findViewById(R.id.lv_twitter);
		mListFacebookFeed.setOnItemClickListener(this);
		// On the first view creation mListItems is still null here. Rows arrive later through
		// reload in onFinishiConnection.
		mAdapter = new FacebookFeedAdapter(getActivity(), mListItems);
		mListFacebookFeed.setAdapter(mAdapter);
		mUrl = getString(R.string.url_feed_facebook);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//Se nulo faz a conexão pois o listener irá preencher a lista apenas 1 vez
		if(mListItems == null){
			URLConnection conn = new URLConnection(null, mUrl, this);
			conn.execute();	
		}
	}
	
	@Override
	public void onFinishiConnection(String response) {
		try {
			// The response must be an object with an "entries" array. Each entry needs "title",
			// "alternate" and "published" strings, or getString throws and the catch below shows a
			// toast.
			JSONArray arrayFeed = new JSONObject(response).getJSONArray("entries");	
			mListItems = new ArrayList<Map<String,String>>();
			for (int i = 0; i < arrayFeed.length(); i++) {
				JSONObject json = arrayFeed.getJSONObject(i);
				Map<String, String> mapFeed = new HashMap<String, String>();
				mapFeed.put("title",json.getString("title"));
				mapFeed.put("alternate",json.getString("alternate"));
				// The JSON field "published" is stored under the map key "date_post".
				mapFeed.put("date_post",json.getString("published"));
				mListItems.add(mapFeed);
			}
			if(mListItems != null){
				mAdapter.reload(mListItems);
			}
		} catch (Exception e) {
			Util.showToast(getActivity(),"Erro ao obter feed do Facebook");
		}
		// Runs after both a successful parse and a caught failure, so the spinner is always hidden
		// once a response arrives.
		mProgressBar.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onErrorConnection(String response) {
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(getActivity(),"Erro ao connectar com o Facebook. Verifique a conexão com a internet.");
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	Intent newIntent = new Intent(getActivity(), FacebookfeedDetailsActivity.class);
	// The position indexes mListItems directly, so this relies on the adapter showing the rows in
	// the same order.
	newIntent.putExtra("url_feed", mListItems.get(position).get("alternate"));
	startActivity(newIntent);	
	getActivity().overridePendingTransition(R.anim.push_activity_to_center,R.anim.activity_exit_animation);
	}
}
