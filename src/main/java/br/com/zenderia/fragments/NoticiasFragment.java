/*
 * Loads news items from a URL built from a base resource, a suffix resource and a lang query taken
 * from the device locale. onStart sends the request only while isLoadView is false.
 * onFinishiConnection turns a status "200" response into Notice objects kept in noticesList and
 * builds a fresh adapter from them. Tapping a row passes that notice's id and the language word to
 * the detail activity.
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
import br.com.zenderia.activity.NoticiasDetailActivity;
import br.com.zenderia.adapters.ListNoticiasAdapter;
import br.com.zenderia.classes.Notice;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiasFragment extends Fragment implements AdapterView.OnItemClickListener, URLConnection.OnObserverConnection{
	
	private ListView mListNoticias;
	private ListNoticiasAdapter mAdapter;
	/**
	 * Once true, onStart sends no further request, so the list loads once while the flag stays
	 * set. A failed connection does not reset it.
	 */
	public  boolean isLoadView;
	private ProgressBar mProgressBar;
	private String mUrl;
	private String idioma;
	
	/**
	 * Guarda as notícias em uma lista global com o intuito de fazer acesso ao onItemClick
	 * podendo assim enviar o id da notícia para a activity de detalhes
	 */
	private List<Notice> noticesList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noticias_layout, null);	
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_noticias);
		mListNoticias = (ListView) view.findViewById(R.id.lvnoticias);	
		mListNoticias.setOnItemClickListener(this);	
		// Takes the first space-separated word of the locale's display name. For example, "English
		// (United States)" becomes "English".
		idioma =  getActivity().getResources().getConfiguration().locale.getDisplayName().split("\\ ")[0];
		// Gives base + suffix + "?lang=English". The language word is appended as is, without URL
		// encoding.
		mUrl = new StringBuilder(getString(R.string.base_url_smartside)).append(getString(R.string.suffix_url_notices).concat("?lang=".concat(idioma))).toString();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(!isLoadView){
			isLoadView = true;
			noticesList = null;
		    URLConnection conn = new URLConnection(null, mUrl , this );
			conn.execute();
		}
		
	}

	private void populateList(List<Notice> notices){
		// A new adapter replaces any previous one on each successful load.
		mAdapter = new ListNoticiasAdapter(getActivity(), notices);
		mListNoticias.setAdapter(mAdapter);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent newIntent = new Intent(getActivity(),NoticiasDetailActivity.class);
		// The position indexes noticesList, which holds the same objects, in the same order, that
		// were given to the adapter.
		newIntent.putExtra("id", noticesList.get(position).getId());
		newIntent.putExtra("locale", idioma);
		startActivity(newIntent);
		getActivity().overridePendingTransition(R.anim.push_activity_to_center, R.anim.activity_exit_animation);
	}
	
	@Override
	public void onFinishiConnection(String response) {
		try {
			if(response!=null){
			JSONObject json = new JSONObject(response);
			// The status is compared as the string "200". Any other value leaves the list
			// unchanged without a toast; only the progress bar is hidden.
			if(json.getString("status").equals("200")){
			JSONArray arrNotices  = json.getJSONArray("results");
			noticesList = new ArrayList<Notice>();
			for (int i = 0; i < arrNotices.length(); i++) {
				JSONObject obj = arrNotices.getJSONObject(i);
				Notice n = new Notice();
				n.setId(obj.getString("id"));
				n.setDate(obj.getString("date"));
				// The photo URL comes from the JSON key "url_photos".
				n.setUrl_photo(obj.getString("url_photos"));
				n.setTitle(obj.getString("title"));
				noticesList.add(n);
			}
			//Monta a lista
			populateList(noticesList);
			}
		 }else{
			 Util.showToast(getActivity(),"Erro ao obter dados. Tente novamente mais tarde.");
		 }
		} catch (JSONException e) {
			// JSON errors are only printed, with no message to the user.
			e.printStackTrace();
		}
		mProgressBar.setVisibility(View.GONE);
	}
	@Override
	public void onErrorConnection(String response) {
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(getActivity(),"Erro ao connectar com o Facebook. Verifique a conexão com a internet.");
	}
	
	
}
