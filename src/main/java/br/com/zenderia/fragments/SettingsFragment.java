/*
 * Builds the settings screen, which shows the Facebook connection status, starts a login through
 * FacebookUtils, and lets the user pick how many minutes ahead alarms ring: 15, 30 or 45. Picking
 * a value saves it to SharedPreferences and then calls recoverSchedule. recoverSchedule reads
 * every saved lecture from the local DAO database and re-registers an alarm for it through
 * SetAlarme with that lead time. The view is inflated once and cached in mView, so later
 * onCreateView calls reuse it, and onDestroyView detaches it from its old parent. The panel of
 * time buttons slides vertically, with isButtonOpen and onAnimationEnd keeping its visibility in
 * step.
 */
package br.com.zenderia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenderia.R;
import br.com.zenderia.activity.HomeActivity;
import br.com.zenderia.classes.SetAlarme;
import br.com.zenderia.classes.User;
import br.com.zenderia.database.DAO;
import br.com.zenderia.utils.FacebookUtils;
import br.com.zenderia.utils.Util;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") 
public class SettingsFragment extends Fragment implements View.OnClickListener, FacebookUtils.FacebookLoginCallback, Animation.AnimationListener{

	/**
	 * Cached root view, reused on every onCreateView after the first.
	 */
	View mView;
	private Button mBt15, mBt30, mBt45, mBtSelectTime;
	private TextView mTextSC, mTextStatusFacebook, mTextMA, mTextSelect, mTextSelectTime, mText15, mText30, mText45;
	private ProgressBar mProgLogin;
	private ImageButton mBtFacebook;
	private LinearLayout mContainerButtons;
	/**
	 * Flipped by the select button and reset to false in onAnimationEnd once the close slide
	 * finishes.
	 */
	private  boolean isButtonOpen = false;
	/**
	 * Slide duration in milliseconds for user-triggered open and close; the initial close in
	 * onCreateView uses 0 instead.
	 */
	private static int TIMERANIMATION = 200;
	
	/**
	 * Last chosen lead time in minutes, passed to recoverSchedule.
	 */
	private int timerselected;
	private DAO mDataBase;
	private static int TIMER15 = 15;
	private static int TIMER30 = 30;
	private static int TIMER45= 45;
	private Animation mAnimationOpen;
	private Animation mAnimationClose;
	private SharedPreferences settings;
	/**
	 * Used both as the preferences file name and as the key of the stored lead time.
	 */
	private static final String CURRENTTIMER= "timer";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Only the first call inflates and wires the views, so lookups, typefaces and listeners
		// are set up once per fragment instance.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_settings,null);
        	settings = getActivity().getSharedPreferences(CURRENTTIMER, Context.MODE_PRIVATE);
			
			mProgLogin = (ProgressBar) mView.findViewById(R.id.pb_login);
			mProgLogin.setVisibility(View.GONE);
			mContainerButtons = (LinearLayout) mView.findViewById(R.id.container_buttons_time);
			
			mTextSC = (TextView) mView.findViewById(R.id.tv_social_connect);
			mTextStatusFacebook = (TextView) mView.findViewById(R.id.tv_status_facebook);
			mTextMA = (TextView) mView.findViewById(R.id.tv_minha_agenda);
			mTextSelect = (TextView) mView.findViewById(R.id.tv_select_alarm);
			mTextSelectTime = (TextView) mView.findViewById(R.id.tv_alarm);
			mText15 = (TextView) mView.findViewById(R.id.tv_15_select);
			mText30 = (TextView) mView.findViewById(R.id.tv_30_select);
			mText45 = (TextView) mView.findViewById(R.id.tv_45_select);
			
			mTextSC.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mTextStatusFacebook.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mTextMA.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mTextSelect.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mTextSelectTime.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mText15.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mText30.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			mText45.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_LTCN));
			
			mBtFacebook = (ImageButton) mView.findViewById(R.id.bt_facebook_connect);
			mBtSelectTime = (Button) mView.findViewById(R.id.bt_select_alarm);
			mBt15 = (Button) mView.findViewById(R.id.bt_select_alarm_15);
			mBt30 = (Button) mView.findViewById(R.id.bt_select_alarm_30);
			mBt45 = (Button) mView.findViewById(R.id.bt_select_alarm_45);
			
			mBtFacebook.setOnClickListener(this);
			mBtSelectTime.setOnClickListener(this);
			mBt15.setOnClickListener(this);
			mBt30.setOnClickListener(this);
			mBt45.setOnClickListener(this);
			
			// Relative to self, -1.0 is one full panel height above its resting place: open slides
			// down from there to 0, and close slides back up.
			mAnimationOpen = animationYTranslate(-1.0f, 0.0f);
			mAnimationClose = animationYTranslate(0.0f, -1.0f);
			
			mAnimationOpen.setAnimationListener(this);
			mAnimationClose.setAnimationListener(this);
			
			// A zero-length close hides the panel at once; its onAnimationEnd sets it GONE and
			// clears isButtonOpen.
			animar(mContainerButtons, mAnimationClose, 0);
			// Shows the stored lead time, or 15 if none was saved, e.g. 30 gives "30 minutos".
			mTextSelectTime.setText(settings.getInt(CURRENTTIMER, TIMER15)+" minutos");
		}
		return mView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands the login activity's result to the active Facebook session so the login flow can
	    // finish.
	    Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Session session = Session.getActiveSession();
	    // Stores the active session in the bundle so it can be restored when the fragment is
	    // rebuilt.
	    Session.saveSession(session, outState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView returns the same cached mView, and a view cannot be added to a new parent
		// while it still has one, so it is removed here.
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg!=null) {
			vg.removeView(mView);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// A fresh DAO on each start; recoverSchedule reads lectures through it.
		mDataBase = new DAO(getActivity());
		// A user already in the User singleton is just shown; otherwise an open session triggers a
		// profile fetch, which reports back through onComplete.
		if(User.isUser() != null){
			User user = User.getInstance();
			mTextStatusFacebook.setText("Conectado: "+user.getName());
			mBtFacebook.setImageResource(R.drawable.bt_facebook_active);
		}else{
			Session session = Session.getActiveSession();
			// Both OPENED and OPENED_TOKEN_UPDATED count as a live login.
			if(session != null && (session.getState().equals(SessionState.OPENED) || session.getState().equals(SessionState.OPENED_TOKEN_UPDATED))){
				FacebookUtils.loginFacebook(getActivity(), this);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void recoverSchedule(int advance){
		// Days come back in ascending order, and each day's lectures in hour order. A null or
		// empty day list only shows a toast and schedules nothing.
		List<Map<String, String>> listDays = mDataBase.selectPreferences("SELECT * FROM days ORDER BY day ASC;");
		if(listDays != null && listDays.size() > 0){
			for(int k = 0; k < listDays.size(); k++){
				// The day value is placed between double quotes inside the SQL text.
				List<Map<String, String>> listLectureFavorite = mDataBase.selectPreferences("SELECT * FROM lecture WHERE day = \"" + listDays.get(k).get("day") + "\"  ORDER BY hour ASC;");
				for(int i = 0; i < listLectureFavorite.size(); i ++){
					
					// Hours are stored as "9h" or "9h30"; turn them into "hh:mm:ss"
					String hour = listLectureFavorite.get(i).get("hour");
					// split drops trailing empty strings, so "9h" gives one part and becomes
					// "9:00:00", while "9h30" gives two parts and becomes "9:30:00".
					if(hour.split("h").length==1){
						hour = hour.replace("h", ":").concat("00:00");
					}else{
						hour = hour.replace("h", ":").concat(":00");
					}
					
					// Dots in the day become slashes, then "/2013", a space and the converted hour
					// are appended; a day "a.b" with hour "9h30" gives "a/b/2013 9:30:00".
					String strDate = listDays.get(k).get("day").replace(".", "/").concat("/2013").concat(" ").concat(hour);
					// The lecture id is the alarm id, as when the favourite was saved, so un-starring
					// it cancels this alarm.
					SetAlarme.doSerAlarme(strDate, Integer.parseInt(listLectureFavorite.get(i).get("id_lecture")), advance, getActivity());
				}
			}
		}else{
			Toast.makeText(getActivity(), "Você não possue nenhum programação salva. Crie sua agenda.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bt_facebook_connect:
				mProgLogin.setVisibility(View.VISIBLE);
				FacebookUtils.loginFacebook(getActivity(), this);
				break;
			case R.id.bt_select_alarm:
				// The close slide leaves the panel GONE, so it is made visible again before the
				// open slide.
				isButtonOpen = !isButtonOpen; 
				if(isButtonOpen){
					mContainerButtons.setVisibility(View.VISIBLE);
					animar(mContainerButtons, mAnimationOpen, TIMERANIMATION);
				}else{
					// onAnimationEnd hides the panel and clears the flag once this slide ends.
					animar(mContainerButtons, mAnimationClose, TIMERANIMATION);
				}
				break;
			case R.id.bt_select_alarm_15:
				// Each lead-time case does the same steps: copy the chosen label, close the panel,
				// save the minutes, then reschedule all alarms with them.
				SharedPreferences.Editor prefEditor = settings.edit();
				timerselected = TIMER15;
				mTextSelectTime.setText(mText15.getText());
				animar(mContainerButtons, mAnimationClose, TIMERANIMATION);
				prefEditor.putInt(CURRENTTIMER, TIMER15);
				// commit writes synchronously, so the new value is stored before the alarms are
				// rebuilt.
				prefEditor.commit();
				recoverSchedule(timerselected);
				break;
			case R.id.bt_select_alarm_30:
				SharedPreferences.Editor prefEditor30 = settings.edit();
				timerselected = TIMER30;
				mTextSelectTime.setText(mText30.getText());
				animar(mContainerButtons, mAnimationClose, TIMERANIMATION);
				prefEditor30.putInt(CURRENTTIMER, TIMER30);
				prefEditor30.commit();
				recoverSchedule(timerselected);
				break;
			case R.id.bt_select_alarm_45:
				SharedPreferences.Editor prefEditor45 = settings.edit();
				timerselected = TIMER45;
				mTextSelectTime.setText(mText45.getText());
				animar(mContainerButtons, mAnimationClose, TIMERANIMATION);
				prefEditor45.putInt(CURRENTTIMER, TIMER45);
				prefEditor45.commit();
				recoverSchedule(timerselected);
				break;
		}
	}
	
	private Animation animationYTranslate(float start, float end){
		// X never moves; Y goes from start to end times the view's own height.
		return new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end);
	}
	
	private void animar(View v, Animation a, long duration){
		// fillAfter keeps the end position after the slide, so a closed panel stays off to the top
		// until onAnimationEnd hides it.
		a.setFillAfter(true);
		a.setDuration(duration);
		v.startAnimation(a);
	}

	@Override
	public void onComplete(GraphUser graphUser) {
		// Profile data is used only when "email" is present; any JSON error hides the progress bar
		// and shows a retry toast.
		try {
			JSONObject json = graphUser.getInnerJSONObject();
			if (!json.isNull("email")) {
				String name = json.getString("name");
	            String email = json.getString("email");
	            String id = json.getString("id");
	            mTextStatusFacebook.setText("Conectado: "+name);
	            mProgLogin.setVisibility(View.VISIBLE);
	            
	            // The name, email and id go into the shared User instance, which onStart checks to
	            // show the connected state.
	            User user = User.getInstance();
	            user.setName(name);
	            user.setEmail(email);
	            user.setId(id);
	            
	            // The home activity is reached through its static field to show the user's name
	            // there too.
	            HomeActivity.mActivityHome.setUser(name);
	            mBtFacebook.setImageResource(R.drawable.bt_facebook_active);
			}
		} catch (Exception e) {
			mProgLogin.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Ocorreu um erro ao tentar obter dados do Facebook. Tente novamente.", Toast.LENGTH_LONG).show();
		}
		// Runs on every path, so the progress bar is hidden even after the successful branch shows
		// it.
		mProgLogin.setVisibility(View.GONE);
	}

	@Override
	public void onError(Exception e) {
		// Only a CLOSED or CLOSED_LOGIN_FAILED session hides the progress bar and reports an
		// error; other states leave the screen as it is.
		if(Session.getActiveSession().getState().equals(SessionState.CLOSED) || Session.getActiveSession().getState().equals(SessionState.CLOSED_LOGIN_FAILED)){
            mProgLogin.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Erro", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError() {
		if(Session.getActiveSession().getState().equals(SessionState.CLOSED) || Session.getActiveSession().getState().equals(SessionState.CLOSED_LOGIN_FAILED)){
            mProgLogin.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Erro", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the close slide hides the panel; the end of the open slide changes nothing.
		if(animation == mAnimationClose){
			mContainerButtons.setVisibility(View.GONE);
			isButtonOpen = false;
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	
}
