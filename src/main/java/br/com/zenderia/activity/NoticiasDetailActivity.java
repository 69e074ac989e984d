/*
 * Shows one news item fetched by id. onCreate reads the id and locale extras and builds the
 * request URL, onStart sends the id through URLConnection, and the connection reports back through
 * onFinishiConnection or onErrorConnection. The success path parses the first entry of a results
 * array into title, date, photo and an HTML description, then reveals the photo container and
 * description that start hidden. isLoad stops onStart from sending again once either callback has
 * run, and isLoadFeed holds back sharing until the news is shown.
 */
package br.com.zenderia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenderia.R;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.imageutils.ImageLoader;
import br.com.zenderia.utils.Util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiasDetailActivity extends Activity implements View.OnClickListener,
URLConnection.OnObserverConnection {

	private TextView mTextTitle;
	private TextView mTextTopBar;	
	private TextView mTextDate;
	private TextView mTextDescription;
	private ImageButton mBtBack;
	private ImageButton mBtShared;
	private ImageView mImagePhoto;
	private String mUrl;
	private String mId;
	private ProgressBar mProgressBar;
	private RelativeLayout mContainerPhotos;
	private ImageLoader mImageLoader;
	/**
	 * Set by both callbacks, success or failure, and read in onStart to avoid a repeat request.
	 */
	private boolean isLoad = false;
	/**
	 * True only after all four fields of a news entry were read and displayed; the share button
	 * checks it.
	 */
	private boolean isLoadFeed = false;
	private String mLocale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_noticias_details);

		Bundle b = getIntent().getExtras(); 
		// Without extras, mId and mLocale stay null, and the concat below throws
		// NullPointerException on a null locale, so callers must pass "locale".
		if(b != null){
			mId = b.getString("id");
			mLocale = b.getString("locale");
		}

		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_details_noticias);

		mContainerPhotos = (RelativeLayout) findViewById(R.id.layout_container_photos);
		mContainerPhotos.setVisibility(View.INVISIBLE);
		mImageLoader = new ImageLoader(this);

		mTextTopBar = (TextView) findViewById(R.id.tv_topbar_detail_noticias);
		mTextTitle = (TextView)findViewById(R.id.tvtitulonoticiaDetail);
		mTextDate = (TextView)findViewById(R.id.tvdatanoticiadetail);
		mTextDescription = (TextView) findViewById(R.id.tvdescriptionnoticias);
		mTextDescription.setVisibility(View.INVISIBLE);

		mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_HVCN));
		mTextTitle.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_BDCN));
		mTextDate.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
		mTextDescription.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));

		mBtBack = (ImageButton)findViewById(R.id.ibback);
		mBtShared = (ImageButton)findViewById(R.id.imbsharednoticias);
		mImagePhoto = (ImageView)findViewById(R.id.ivphotonoticiadetail);

		mBtBack.setOnClickListener(this);
		mBtShared.setOnClickListener(this);

		// Base URL plus the details suffix plus the language query; a locale of "English" makes
		// the URL end in "?lang=English".
		mUrl = this.getString(R.string.base_url_smartside) +
				this.getString(R.string.suffix_url_notices_details).concat("?lang=").concat(mLocale);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so this flag keeps a returning user
		// from triggering a second fetch after an answer arrived.
		if(!isLoad){
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("id", mId));

			URLConnection conn = new URLConnection(nameValuePairs, mUrl, this);
			conn.execute();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibback:
			this.finish();
			this.overridePendingTransition(R.anim.activity_enter_animation,
					R.anim.push_activity_to_rigth);
			break;
		case R.id.imbsharednoticias:
			if(isLoadFeed){
				Intent newIntent = new Intent(this, ShareActivity.class);
				// Shares "date, title"; for example a date "10/05" and title "Abertura" give
				// "10/05, Abertura".
				newIntent.putExtra("textShare", mTextDate.getText() + ", " + mTextTitle.getText());
				startActivity(newIntent);
				overridePendingTransition(R.anim.activity_enter_botton_to_center,
						R.anim.activity_out_not_animation);
			}else{
				Toast.makeText(this, "Aguarde o carregamento da notícia.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	@Override
	public void onFinishiConnection(String response) {
		try {
			// Set before parsing, so even a malformed response counts as loaded and onStart will
			// not retry.
			isLoad = true;
			if (response != null) {
				JSONObject obj = new JSONObject(response);
				JSONArray arrayResults = obj.getJSONArray("results");

				// Only the first result is used. An empty array throws JSONException, which is
				// caught below: the content stays hidden and an error is shown.
				JSONObject objNews = arrayResults.getJSONObject(0);

				String desc = objNews.getString("description");
				String urlPhoto = objNews.getString("url_photo");
				String date = objNews.getString("date");
				String title = objNews.getString("title_notice");

				mContainerPhotos.setVisibility(View.VISIBLE);
				mTextDescription.setVisibility(View.VISIBLE);

				// Html.fromHtml treats plain newlines as whitespace, so they become <br> tags to
				// keep the paragraph breaks.
				desc = desc.replace("\n", "<br>");

				// The inline images are fetched off the main thread; the text is set once they are in.
				final String html = desc;
				new Thread(new Runnable() {
					public void run() {
						final Spanned text = Html.fromHtml(html,
								new Html.ImageGetter() {

							@Override
							public Drawable getDrawable(String source) {
								// Called once per img tag, on this background thread, with the
								// tag's src. Any failure in opening or decoding yields null for
								// that image while the rest of the text still renders.
								Drawable drawable = null;
								try {
									URL aURL = new URL(source);
									java.net.URLConnection conn = aURL.openConnection();
									conn.connect();
									InputStream is = conn.getInputStream();
									BufferedInputStream bis = new BufferedInputStream(
											is);
									Bitmap bm = BitmapFactory.decodeStream(bis);
									bis.close();
									is.close();
									drawable = new BitmapDrawable(bm);
									// Without bounds the drawable would be drawn at zero size, so
									// it is given its intrinsic width and height.
									drawable.setBounds(0, 0,
											drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight());
								} catch (Exception e) {
									drawable = null;
								}
								return drawable;
							}
						}, null);
						// fromHtml ran off the main thread, but views may only be changed on the
						// UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								mTextDescription.setText(text);
							}
						});
					}
				}).start();

				// Date, title and photo appear right away, while the description shows up later
				// once its images are fetched.
				mTextDate.setText(date);
				mTextTitle.setText(title);

				mImageLoader.DisplayImage(urlPhoto, mImagePhoto);
				// Set only after every getString above succeeded, so sharing never sees a
				// half-filled screen.
				isLoadFeed = true;
			} else {
				Util.showToast(this, "Erro ao obter dados. Tente novamente mais tarde.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.showToast(this, "Erro ao obter dados. Tente novamente mais tarde.");
		}
		// Reached on success, null response and parse error alike, so the spinner always stops
		// after the callback.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onErrorConnection(String response) {
		// Marks the attempt as done as well, so returning to the screen does not retry the
		// request.
		isLoad = true;
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(this, "Erro ao connectar com o servidor. Verifique a conexão com a internet.");
	}

	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Called after finishing so the slide-out animation replaces the default exit transition.
		overridePendingTransition(R.anim.activity_enter_animation,
				R.anim.push_activity_to_rigth);
	}
}
