/*
 * Lets the user review a text passed in the "textShare" extra and send it through Facebook, a
 * Twitter web intent or an email chooser. The three channel buttons act as a single choice: any
 * tap other than the send button first clears every selection and its highlighted image, so at
 * most one flag is true at a time. The send button calls shareOn, which acts on whichever flag is
 * set. Facebook posts go through FacebookUtils with this activity as callback, and the Facebook
 * session is saved with the instance state and fed login results.
 */
package br.com.zenderia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.zenderia.R;
import br.com.zenderia.utils.FacebookUtils;
import br.com.zenderia.utils.Util;

import com.facebook.Session;
import com.facebook.SessionState;

public class ShareActivity extends Activity implements View.OnClickListener, FacebookUtils.FacebookPostCallback{

	private ProgressBar mPbShare;
	private ImageButton btClose;
	private ImageButton btShareFacebook;
	private ImageButton btShareTweeter;
	private ImageButton btShareEmail;
	private ImageButton btGoShare;
	private EditText mTextShare;
	/**
	 * The text from the extra is used as the share content. shareOn sends this value and never
	 * reads later edits made in the text field.
	 */
	private String mStringShare;
	private boolean isShareFacebook = false;
	private boolean isShareTweeter = false;
	private boolean isShareMail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.layout_compartilhar);
		
		Bundle b = getIntent().getExtras(); 
		if(b != null){
			mStringShare = b.getString("textShare");
		}
		
		mPbShare = (ProgressBar) findViewById(R.id.pb_share);
		mPbShare.setVisibility(View.GONE);
		
		btClose = (ImageButton) findViewById(R.id.bt_close_share);
		btShareFacebook = (ImageButton) findViewById(R.id.bt_share_facebook);
		btShareTweeter = (ImageButton) findViewById(R.id.bt_share_tweeter);
		btShareEmail = (ImageButton) findViewById(R.id.bt_share_email);
		btGoShare = (ImageButton) findViewById(R.id.bt_go_share);
		mTextShare = (EditText) findViewById(R.id.te_share);
		
		mTextShare.setText(mStringShare);
		
		btClose.setOnClickListener(this);
		btShareFacebook.setOnClickListener(this);
		btShareTweeter.setOnClickListener(this);
		btShareEmail.setOnClickListener(this);
		btGoShare.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the active Facebook session in the bundle so a recreated activity can restore the
		// login.
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);			
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the login activity's result to the session. A failed login shows a warning and
		// stops the spinner started in shareOn.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		
		Log.e("Retorno facebook", "Retorno facebook " + Session.getActiveSession().getState());
		if((Session.getActiveSession().getState()) == SessionState.CLOSED_LOGIN_FAILED){
			Toast.makeText(this, "Atenção, erro ao logar no Facebook.", Toast.LENGTH_SHORT).show();
			mPbShare.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_out_not_animation,
				R.anim.activity_out_to_botoom);
	}
	
	private void shareOn(){
		
		 // Facebook is checked first, then Twitter, then email; with none selected, only a hint is
		 // shown.
		 if(isShareFacebook){
			 if(Util.hasConectivity(this)){
				 // The spinner stays visible until one of the callbacks below hides it.
				 mPbShare.setVisibility(View.VISIBLE);
				FacebookUtils.postToFaceBook(this, this, mStringShare, "me/feed");
			 }else{
				 Toast.makeText(this, "Você\u0090 está sem conexão com e internet.",
						 Toast.LENGTH_LONG).show();
			 }
		 }else if(isShareTweeter){
			 // Uri.encode percent-encodes the text for the query string; for example "a b" becomes
			 // "a%20b".
			 String tweetUrl = "https://twitter.com/intent/tweet?text="+Uri.encode(mStringShare);
		     Uri uri = Uri.parse(tweetUrl);
		     startActivity(new Intent(Intent.ACTION_VIEW, uri));
		 }else if(isShareMail){
			 Intent email = new Intent(Intent.ACTION_SEND);
		     email.putExtra(Intent.EXTRA_SUBJECT, "Congresso de Oftalmologia");
		     email.putExtra(Intent.EXTRA_TEXT, mStringShare);
		     // The message/rfc822 type makes the chooser offer apps that handle mail messages.
		     email.setType("message/rfc822");
		 
		     startActivity(Intent.createChooser(email, "Choose an Email client :"));
		 }else{
			 Toast.makeText(this, "Escolha uma modo para compartilhar o conteúdo.",
					 Toast.LENGTH_SHORT).show();
		 }
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		// The send button keeps the current choice, while any other button first resets all three
		// channels, so selecting one channel deselects the others.
		if(v.getId() != R.id.bt_go_share){
			if(isShareFacebook){
				isShareFacebook = false;
				btShareFacebook.setImageResource(R.drawable.bt_facebook);
			}
			if(isShareTweeter){
				isShareTweeter = false;
				btShareTweeter.setImageResource(R.drawable.bt_twitter);
			}
			if(isShareMail){
				isShareMail = false;
				btShareEmail.setImageResource(R.drawable.bt_email);
			}
		}
		
		switch (v.getId()) {
		case R.id.bt_close_share:
			this.finish();
			this.overridePendingTransition(R.anim.activity_out_not_animation,
					R.anim.activity_out_to_botoom);
			break;
		case R.id.bt_share_facebook:
			// The reset above has already cleared this flag for this button, so this branch always
			// ends up selecting the channel: tapping an active channel keeps it selected. The same
			// holds for the two cases below.
			if(isShareFacebook){
				isShareFacebook = false;
				btShareFacebook.setImageResource(R.drawable.bt_facebook);
			}else{
				isShareFacebook = true;
				btShareFacebook.setImageResource(R.drawable.bt_facebook_active);
			}
			break;
		case R.id.bt_share_tweeter:
			if(isShareTweeter){
				isShareTweeter = false;
				btShareTweeter.setImageResource(R.drawable.bt_twitter);
			}else{
				isShareTweeter = true;
				btShareTweeter.setImageResource(R.drawable.bt_twitter_active);
			}	
			break;
		case R.id.bt_share_email:
			if(isShareMail){
				isShareMail = false;
				btShareEmail.setImageResource(R.drawable.bt_email);
			}else{
				isShareMail = true;
				btShareEmail.setImageResource(R.drawable.bt_email_active);
				
			}
			break;
		case R.id.bt_go_share:
			shareOn();	
			break;
		}
	}

	@Override
	public void onComplete(String postId) {
		// A successful post only stops the spinner, and the screen stays open.
		mPbShare.setVisibility(View.GONE);
	}

	@Override
	public void onError(Exception error) {
		Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
		mPbShare.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		Toast.makeText(this, "Erro", Toast.LENGTH_SHORT).show();
		mPbShare.setVisibility(View.GONE);
	}

}
