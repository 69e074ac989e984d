/*
 * Shows one speaker's name, country, biography and photo, fetched from the server by speaker id in
 * the caller's language. onCreate reads the "id_speakers", "flag" and "locale" extras, hides the
 * photo container and the description, and starts a URLConnection whose response arrives in
 * onFinishiConnection or onErrorConnection. A response with status "200" fills the text views and
 * loads the image from the "flag" URL through ImageLoader. The share button builds a sentence from
 * the name and country on screen and passes it to ShareActivity.
 */
package br.com.zenderia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.imageutils.ImageLoader;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsPalestranteActivity extends Activity implements View.OnClickListener, URLConnection.OnObserverConnection{
	/**
	 * Image URL supplied by the caller; it is loaded into the photo view only after the speaker
	 * data arrives.
	 */
	private String url_flag;
	private ImageLoader mImageLoader;
	
	private RelativeLayout mContainerPhoto;
	private ImageButton mBtReturn;
	private TextView mtextName,mtextCountry,mtextDescription,mTextTopBar;
	private ImageView mImagePhoto;
	private ProgressBar mProgressbar;
	/**
	 * id_speakers is sent as the request's id parameter, and locale is the lang code derived from
	 * the "locale" extra.
	 */
	private String id_speakers,locale;
	private ImageButton mBtShare;
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_palestrante_details);
mProgressbar = (ProgressBar) findViewById(R.id.progressBarspeakers_details);
	
	Bundle b = getIntent().getExtras();
	if (b!=null) {
		 id_speakers = b.getString("id_speakers");
		 url_flag = b.getString("flag");
		 String idioma = b.getString("locale");
		 Log.e("idioma", idioma);
		 // "English" maps to en, "español" to es, and any other value to pt, which becomes the
		 // lang query parameter of the URL.
		 if (idioma.equals("English")) {
			locale = "en";
		}else if (idioma.equals("español")) {
			locale = "es";
		}else {
			locale = "pt";
		}
		 
	}
	mImageLoader = new ImageLoader(this);
	mContainerPhoto = (RelativeLayout) findViewById(R.id.containerPhotoSpeakersDetails);
	mTextTopBar = (TextView) findViewById(R.id.tv_topbar_palestrantes_detail);
	mtextName = (TextView) findViewById(R.id.tv_name_speakers_details);
	mtextCountry = (TextView) findViewById(R.id.tv_country_speakers_details);
	mtextDescription = (TextView) findViewById(R.id.tvdescriptionpalestrante);
	
	// Both stay invisible until a response with status "200" fills them.
	mContainerPhoto.setVisibility(View.INVISIBLE);
	mtextDescription.setVisibility(View.INVISIBLE);
	
	mImagePhoto = (ImageView) findViewById(R.id.iv_photo_speakers_details);
	
	mBtReturn = (ImageButton) findViewById(R.id.imbreturnpalest);
	mBtShare = (ImageButton) findViewById(R.id.bt_share);
	
    mBtReturn.setOnClickListener(this);
    mBtShare.setOnClickListener(this);
    
    mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_SEMIBOLD));
    
    mtextName.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_BOLD));
    mtextCountry.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_REGULAR));
    mtextDescription.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_REGULAR));
    
    
	
	//Connection
	String url = getString(R.string.base_url_smartside)+getString(R.string.suffix_url_details_speakers)+"?lang="+locale;
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
    nameValuePairs.add(new BasicNameValuePair("id",id_speakers));
    
    URLConnection conn = new URLConnection(nameValuePairs,url,DetailsPalestranteActivity.this);
    conn.execute();
}

@SuppressLint("NewApi")
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.imbreturnpalest:
		this.finish();
		
		overridePendingTransition(R.anim.activity_enter_animation,R.anim.push_activity_to_rigth);
		break;
	case R.id.bt_share:
	    Intent newIntent=new Intent(this,ShareActivity.class);
	  	// Reads the texts currently on screen. For example, name X and country Y produce "X(Y)
	  	// palestrará no Congresso de Oftalmologia 2013."
	  	String textShare = mtextName.getText() + "(" + mtextCountry.getText() + ") palestrará no Congresso de Oftalmologia 2013.";
	  
		newIntent.putExtra("textShare", textShare);
	  	this.startActivity(newIntent);      
	    // Must come right after startActivity so it replaces the default opening transition.
	    overridePendingTransition(R.anim.activity_enter_botton_to_center,R.anim.activity_out_not_animation);

	    break;
	}
	
}
@SuppressLint({ "NewApi", "NewApi" })
@Override
public void onBackPressed() {
	super.onBackPressed();
	finish();
	
	overridePendingTransition(R.anim.activity_enter_animation,R.anim.push_activity_to_rigth);
}

@Override
public void onFinishiConnection(String response) {
	try {
	
		if (response != null) {
			
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			// The status is compared as the string "200". Any other value, like a null response,
			// shows the same error toast and leaves the views hidden.
			if (status.equals("200")) {
				JSONArray array = json.getJSONArray("results");
				JSONObject obj = array.getJSONObject(0);
				
				
				String country = obj.getString("country");
				String name = obj.getString("name");
				String description = obj.getString("description");
				
				// Newlines become <br> because Html.fromHtml would otherwise collapse them into
				// spaces.
				description = description.replace("\n", "<br>");
				mtextDescription.setVisibility(View.VISIBLE);
				
				mContainerPhoto.setVisibility(View.VISIBLE);
				
				mtextName.setText(name);
				mtextCountry.setText(country);
				
				mtextDescription.setText(Html.fromHtml(description));
				
				// The photo request starts only after the texts are set, and it uses the URL from
				// the "flag" extra.
				mImageLoader.DisplayImage(url_flag, mImagePhoto);
				
				
			}else {
				Util.showToast(DetailsPalestranteActivity.this, "Erro ao obter dados. Tente novamente mais tarde.");
			}
			
		}else {
			Util.showToast(DetailsPalestranteActivity.this, "Erro ao obter dados. Tente novamente mais tarde.");
		
		}
		
	} catch (JSONException e) {
		// A parse error, including an empty results array, is only logged: no toast is shown and
		// the containers stay hidden.
		e.printStackTrace();
		Log.e("TTD", e.getLocalizedMessage());
	}
	// Placed after the try block so the spinner stops on success, on a non-200 status and on a
	// parse error alike.
	mProgressbar.setVisibility(View.GONE);
}

@Override
public void onErrorConnection(String response) {
	mProgressbar.setVisibility(View.GONE);
	Util.showToast(DetailsPalestranteActivity.this, "Ocorreu um erro ao buscar informações. Tente novamente");
}

	

}
