/*
 * Shows the description of one lecture, fetched from the server by the lecture's id and in the
 * language the caller chose. onCreate reads the "id_lecture" and "idioma" extras, maps the
 * language to a locale code, builds the request URL and starts a URLConnection with this activity
 * as its observer. The response comes back through onFinishiConnection or onErrorConnection. Until
 * one of those callbacks runs, the text view stays invisible and the progress bar stays visible.
 */
package br.com.zenderia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailProgramacaoActivity extends Activity implements View.OnClickListener,URLConnection.OnObserverConnection{
	
	private TextView mTextDetail;
	private TextView mTextTopBar;
	private ProgressBar mProgressbar;
	private String mIdioma;
	private ImageButton mBtPopToBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_programacao);
		
		mTextTopBar = (TextView) findViewById(R.id.tv_topbar_programacao_detail);
		mBtPopToBack = (ImageButton) findViewById(R.id.bt_pop_to_back);
		mBtPopToBack.setOnClickListener(this);
		
		mTextDetail = (TextView) findViewById(R.id.tv_detail_programacao);
		// Kept hidden until a description has been parsed, so on any failure it never appears.
		mTextDetail.setVisibility(View.INVISIBLE);
		
		
		mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_SEMIBOLD));
		mTextDetail.setTypeface(Util.getTypeface(getResources(), Util.PROXIMA_NOVA_REGULAR));
		
		mProgressbar = (ProgressBar) findViewById(R.id.pb_details_programacao);
		
		Bundle b = getIntent().getExtras();
		final String id = b.getString("id_lecture");
		
		// If there is no lecture id, no request is made and neither callback ever runs.
		if (id != null) {
			Log.e("id", id);
			mIdioma = b.getString("idioma");
			String locale = "";
			// Maps the display language to the lang query value: "English" gives en, "español"
			// gives es, and any other label falls back to pt.
			if (mIdioma.equals("English")) {
				locale = "en";
			}else if (mIdioma.equals("español")) {
				locale = "es";
			}else {
				locale = "pt";
			}
			String url = getString(R.string.base_url_smartside)+getString(R.string.suffix_url_details_programacao)+"?lang="+locale;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        nameValuePairs.add(new BasicNameValuePair("id",id));
	        
	        URLConnection conn = new URLConnection(nameValuePairs,url,DetailProgramacaoActivity.this);
	        conn.execute();
		}
		
		
	}

	@Override
	public void onFinishiConnection(String response) {
		// Hidden before parsing so the spinner goes away whether parsing succeeds or fails.
		mProgressbar.setVisibility(View.GONE);
		Log.e("Retorno", response);
		try {
			JSONObject object = new JSONObject(response);
			JSONArray array = object.getJSONArray("results");
			JSONObject obj = array.getJSONObject(0);
			String description = obj.getString("description");
			// Html.fromHtml treats plain newlines as whitespace, so each one becomes <br> to keep
			// the line breaks.
			description = description.replace("\n", "<br>");
			Spanned html =  Html.fromHtml(description);
			
			mTextDetail.setText(html);
			
			mTextDetail.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			// Malformed JSON, a missing key and an empty results array all end up here, and the
			// detail text stays hidden.
			Util.showToast(DetailProgramacaoActivity.this, "Ocorreu um erro ao buscar informações. Tente novamente");
		}
	}

	@Override
	public void onErrorConnection(String response) {
		mProgressbar.setVisibility(View.GONE);
		Util.showToast(DetailProgramacaoActivity.this,"Ocorreu um erro ao buscar informações. Tente novamente");
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		
		// Called directly after finish so this slide animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.activity_enter_animation,R.anim.push_activity_to_rigth);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_pop_to_back:
			finish();
			
			overridePendingTransition(R.anim.activity_enter_animation,R.anim.push_activity_to_rigth);
			break;
		}
	}

}
