/*
 * Shows speakers on a two-page ViewPager: page 0 is national, page 1 is international. Two buttons
 * switch pages, and their colors follow the selected page. setIdioma must be called before
 * onCreateView, because mIdioma picks the URL suffix there. onStart fetches once while isLoadView
 * is false. The first result's two speaker arrays are parsed into lists, handed to the page
 * adapter, and only then is the adapter set on the pager.
 */
package br.com.zenderia.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import br.com.zenderia.R;
import br.com.zenderia.adapters.SpeakersPageAdapter;
import br.com.zenderia.classes.InternationalSpeakers;
import br.com.zenderia.classes.ItemsSpeakers;
import br.com.zenderia.classes.NationalSpeakers;
import br.com.zenderia.classes.SectionNacSpeakers;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalestrantesFragment extends Fragment implements View.OnClickListener,ViewPager.OnPageChangeListener,URLConnection.OnObserverConnection{
	
	private SpeakersPageAdapter mPageAdapter;
	private ViewPager mViewPager;
	private Button mBtPalNac;
	private Button mBtPalIntn;
	private String mIdioma;
	private String mUrl;
	private ProgressBar mProgressBar;
	/**
	 * Package-private and null until a response is parsed. onStart nulls both lists before a new
	 * request.
	 */
	List<InternationalSpeakers> mListIntSp;
	/**
	 * Mixes SectionNacSpeakers header entries with the NationalSpeakers rows that follow each one.
	 */
	List<ItemsSpeakers>mListNacSp;
	public boolean isLoadView = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_palestrantes_layout, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_speakers);
		
		mBtPalNac  =  (Button) view.findViewById(R.id.btnPalNac);
        mBtPalIntn =  (Button) view.findViewById(R.id.btnPlaInt);
        
        mBtPalNac.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
        mBtPalIntn.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
   		
        mBtPalNac.setOnClickListener(this);
        mBtPalIntn.setOnClickListener(this);
        
        mViewPager = (ViewPager) view.findViewById(R.id.viewPagerPalestrantes);
        mViewPager.setOnPageChangeListener(this);
		
		// Created for two pages. The speaker lists are assigned to it later, in
		// onFinishiConnection.
		mPageAdapter = new SpeakersPageAdapter(getActivity(),2);
		//Monta a url com idioma escolhido para chamada
		String sufix;
		// Matching is exact and case-sensitive: "English" and "español" get their own suffixes,
		// and every other value falls back to the Portuguese one. A null mIdioma throws
		// NullPointerException here.
		if(mIdioma.equals("English")){
			sufix = getString(R.string.suffix_url_speaker_en_json);
		}else if(mIdioma.equals("español")){
			sufix =  getString(R.string.suffix_url_speaker_esp_json);
		}else{
			sufix = getString(R.string.suffix_url_speakers_port);
		}
		mUrl = getString(R.string.base_url_smartside) + sufix;
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if(!isLoadView){
			isLoadView = true;
			mListIntSp = null;
			mListNacSp = null;
			URLConnection conn = new URLConnection(null, mUrl , this );
			conn.execute();
		}
	}
	
	/**
	 * true gives the national button the lighter blue (0,95,177) and the international button the
	 * darker blue (1,59,132). false swaps them.
	 */
	private void setButtonCollor(boolean type) {
		if (type) {
			mBtPalNac.setBackgroundColor(Color.argb(255, 0, 95, 177));
			mBtPalIntn.setBackgroundColor(Color.argb(255, 1, 59, 132));
		}else {
			mBtPalNac.setBackgroundColor(Color.argb(255, 1, 59, 132));
			mBtPalIntn.setBackgroundColor(Color.argb(255, 0, 95, 177));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPalNac:{
			// setCurrentItem fires onPageSelected only when the page actually changes. The direct
			// color call also covers a tap on the page already shown.
			mViewPager.setCurrentItem(0);
 			setButtonCollor(true);
			break;
		}
		case R.id.btnPlaInt:{
			mViewPager.setCurrentItem(1);
 			setButtonCollor(false);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0){}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int position) {
		// Keeps the button colors in step when the user swipes instead of tapping.
		switch (position) {
		case 0:
			setButtonCollor(true);
			break;
		case 1:
			setButtonCollor(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFinishiConnection(String response) {
		try {
			//Verifica se a chamada foi não vazia
			if(response!=null){
			JSONObject json = new JSONObject(response);
			if(json.getString("status").equals("200")){
			   // Only the first element of "results" is read. It must hold both speaker arrays, or
			   // getJSONArray throws and the catch below handles it.
			   JSONObject objAllAp  = json.getJSONArray("results").getJSONObject(0);
			   JSONArray arrNat = objAllAp.getJSONArray("national_speakers");
			   JSONArray arrInt = objAllAp.getJSONArray("international_speakers");
			   
			   //Processa a lista de palestrantes internacionais
			   if(arrInt != null){
				   mListIntSp = new ArrayList<InternationalSpeakers>();
				   for (int i = 0; i < arrInt.length(); i++) {
					JSONObject obj = arrInt.getJSONObject(i);
					InternationalSpeakers it = new InternationalSpeakers(
					obj.getString("id_speakers"), 
					obj.getString("name"),
					obj.getString("url_photos"), 
					obj.getString("country"),
					obj.getString("country_flag"));
					mListIntSp.add(it);
				}   
			}
			if(arrNat != null){    	
			   //Processa a lista de Palestrantes Brasileiros
			  mListNacSp = new ArrayList<ItemsSpeakers>();
			  for (int i = 0; i < arrNat.length(); i++) {
				 JSONObject objNac  = arrNat.getJSONObject(i);
				 // Each national entry is read as a single-key object whose key is the section
				 // title. For example, {"SP":[...]} adds a "SP" header followed by its speakers.
				 String currentDynamicKey = objNac.keys().next();
				 mListNacSp.add(new SectionNacSpeakers(currentDynamicKey));
				 JSONArray currentArray = objNac.getJSONArray(currentDynamicKey);
			  for(int j=0;j<currentArray.length();j++){
					JSONObject currentJson = currentArray.getJSONObject(j);
					// Arguments are passed in the order name, "estat", "id_speakers".
					mListNacSp.add( new NationalSpeakers(
					currentJson.getString("name"),
					currentJson.getString("estat"),
					currentJson.getString("id_speakers")));
					}
				}
				// The lists are assigned straight into the adapter's fields, then reload runs.
				// Setting the adapter on the pager comes last so the pages are built with the
				// data.
				mPageAdapter.mListIntSp = mListIntSp;
				mPageAdapter.mListNacSp = mListNacSp;
				mPageAdapter.setNumberPage(2);
				mPageAdapter.reload();
				mViewPager.setAdapter(mPageAdapter);
				}
			}
		}
		} catch (JSONException e) {
			// JSON errors are only logged, with no toast. The progress bar is still hidden below.
			e.printStackTrace();
			Log.e("Congresso","JSONException " + e.getLocalizedMessage());
		}	
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onErrorConnection(String response) {
		// isLoadView stays true after a failure, so later onStart calls do not retry the request.
		Util.showToast(getActivity(), "Ocorreu um erro ao buscar informações. Tente novamente");
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Seta o idioma atual para montagem da URL de leitura dos Json
	 * @param idioma
	 */
	public void setIdioma(String idioma) {
		mIdioma = idioma;
	}
}
