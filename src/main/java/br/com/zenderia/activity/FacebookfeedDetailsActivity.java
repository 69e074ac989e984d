/*
 * Displays one web page whose address comes from the starting intent's "url_feed" extra, with the
 * activity title in the top bar. The on-screen back button and the system back key both close the
 * screen with the same pair of exit animations.
 */
package br.com.zenderia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.utils.Util;

/**
 * Mostra a URL recebida em "url_feed" numa WebView, com o titulo da activity na barra.
 */
public class FacebookfeedDetailsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_details);

		TextView textTopBar = (TextView) findViewById(R.id.tv_topbar_web);
		textTopBar.setText(getTitle());
		textTopBar.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_HVCN));
		findViewById(R.id.bt_back_web).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.wv_details);
		// A plain WebViewClient makes links tapped in the page load inside this WebView rather
		// than in another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url_feed"));
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_enter_animation, R.anim.push_activity_to_rigth);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_enter_animation, R.anim.push_activity_to_rigth);
	}
}
