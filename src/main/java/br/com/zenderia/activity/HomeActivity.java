/*
 * Hosts the app's main screen: a sliding side menu whose items swap fragments into one content
 * container, plus a top bar title, a settings button and a user header with name and avatar.
 * onCreate builds the menu labels, shows the home fragment, restores a Facebook session if one is
 * open and fills the User singleton, reschedules lecture alarms once per new app version, then
 * registers for push messages. Menu clicks set the title from the same label array that the
 * adapter displays and that serves as each fragment's lookup key and back-stack name. The static
 * mActivityHome field exposes the latest created instance.
 */
package br.com.zenderia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.zenderia.GCMIntentService;
import br.com.zenderia.R;
import br.com.zenderia.adapters.ListMenuAdapter;
import br.com.zenderia.classes.SetAlarme;
import br.com.zenderia.classes.User;
import br.com.zenderia.database.DAO;
import br.com.zenderia.fragments.ClimaFragment;
import br.com.zenderia.fragments.FacebookFeedFragment;
import br.com.zenderia.fragments.HomeFragment;
import br.com.zenderia.fragments.InformacoesTuristicasFragment;
import br.com.zenderia.fragments.NoticiasFragment;
import br.com.zenderia.fragments.PalestrantesFragment;
import br.com.zenderia.fragments.ProgramacaoAgendaNewFragment;
import br.com.zenderia.fragments.SettingsFragment;
import br.com.zenderia.utils.FacebookUtils;
import br.com.zenderia.utils.Util;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends the sliding-menu fragment activity, so getSlidingMenu() and setBehindContentView() come
 * from the superclass, and acts as the click listener for both the buttons and the menu list.
 */
public class HomeActivity extends SlidingFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ListView mListaMenu;
	private ListMenuAdapter  adapterList;
	/**
	 * Nine labels whose indexes are the positions handled in onItemClick; adding a menu entry
	 * means growing this array and adding a case there.
	 */
	private String [] itemMenu = new String[9];

	private TextView mTextTopBar;
	private TextView mTextNameUser;

	private ImageButton mButtonOpenCloseMenu;
	private ImageButton mButtonSettings;

	/**
	 * Flipped on each press of the menu button only; swipes and the hardware menu key also toggle
	 * the menu without updating it.
	 */
	boolean isOpenMenu = false;

	/**
	 * Set in onCreate, so it refers to the most recently created instance.
	 */
	public static HomeActivity mActivityHome;

	private ImageView mImageavatar;

	private FragmentManager manager;

	private static final String CURRENTVERSION = "version";

	/**
	 * Downloads the Facebook profile picture of User.getInstance() on a worker thread and shows it
	 * in the avatar on the UI thread.
	 */
	private class GetProfilePicture extends AsyncTask<Void, Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;

			User user = User.getInstance();
			String userFacebookId = user.getId();
			// With no id yet, no request is made and null is returned, so the avatar stays
			// unchanged.
			if(userFacebookId!=null){
				String url = "https://graph.facebook.com/" + userFacebookId + "/picture";  
				try {  
					InputStream inputStream = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
				} catch (Exception e) {}  
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// decodeStream returns null for undecodable data, so this guard also keeps the current
			// image in that case.
			if(bitmap!=null){
				mImageavatar.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Publishes this instance through the static field before any fragment is attached.
		this.mActivityHome = this;
		this.manager = getSupportFragmentManager();

		setContentView(R.layout.home_content_layout); // Conteudo da pagina.
		// The behind view is the sliding menu; a behind offset of 100 leaves that much of the
		// content visible when the menu is open.
		setBehindContentView(R.layout.menu_content_layout); // Menu

		getSlidingMenu().setBehindOffset(100);

		itemMenu[0] = getResources().getString(R.string.menu_home);
		itemMenu[1] = getResources().getString(R.string.menu_palestrantes);
		itemMenu[2] = getResources().getString(R.string.menu_programacao);
		itemMenu[3] = getResources().getString(R.string.menu_agenda);
		itemMenu[4] = getResources().getString(R.string.menu_noticias);
		itemMenu[5] = getResources().getString(R.string.menu_clima);
		itemMenu[6] = getResources().getString(R.string.menu_turismo);
		itemMenu[7] = getResources().getString(R.string.menu_localizacao);
		itemMenu[8] = getResources().getString(R.string.menu_facebook);

		mTextTopBar = (TextView) findViewById(R.id.textViewTopBarHome);
		mTextNameUser = (TextView) findViewById(R.id.tv_name_user);
		mImageavatar = (ImageView) findViewById(R.id.iv_avatar);

		mListaMenu = (ListView) findViewById(R.id.listViewMenu);
		mListaMenu.setOnItemClickListener(this);

		adapterList = new ListMenuAdapter(this, itemMenu);
		mListaMenu.setAdapter(adapterList);

		mButtonOpenCloseMenu = (ImageButton) findViewById(R.id.imageButtonOPenCloseMenu);
		mButtonSettings = (ImageButton) findViewById(R.id.bt_settings);
		mButtonOpenCloseMenu.setOnClickListener(this);

		mButtonSettings.setOnClickListener(this);

		mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_HVCN));

		HomeFragment fragment = new HomeFragment();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction manageTransaction = manager.beginTransaction();

		// Adds the home fragment only while the back stack is empty; the fragment is added without
		// a tag or back-stack entry, so it is the base screen.
		if(manager.getBackStackEntryCount()==0){

			manageTransaction.add(R.id.fragmentContainerHome, fragment);
			manageTransaction.commit();	

		}

		/*
		 * Metodo para pegar as informacoes do usuario logado automaticamente.
		 */

		mTextNameUser.setText(getString(R.string.text_nao_conectado));

		if(Session.getActiveSession()!=null){
			Log.e("SESSION", Session.getActiveSession().getState().toString());

			Toast.makeText(this, Session.getActiveSession().getState().toString(), Toast.LENGTH_LONG).show();

			// Only a session that is already open or has a cached token triggers the login
			// callback; other states leave the "not connected" text.
			if(Session.getActiveSession().getState()== SessionState.OPENED || Session.getActiveSession().getState() == SessionState.CREATED_TOKEN_LOADED){

				FacebookUtils.loginFacebook(this, new FacebookUtils.FacebookLoginCallback() {

					@Override
					public void onError(Exception error) {}

					@Override
					public void onError() {}

					@Override
					public void onComplete(GraphUser userGraph) {
						try{

							JSONObject json = userGraph.getInnerJSONObject();

							// Name and id are read only when the graph user carries an email, so
							// an account without one leaves the header unchanged.
							if(!json.isNull("email")){

								String name = json.getString("name");
								String email = json.getString("email");
								String id = json.getString("id");

								mTextNameUser.setText(name);

								User user = User.getInstance();
								user.setName(name);
								user.setEmail(email);
								// The id must be stored before the picture task runs, because that
								// task reads it from the User singleton.
								user.setId(id);

								// Started from the callback, so the avatar is fetched only after
								// login details arrive.
								new GetProfilePicture().execute();
							}

						}catch (Exception e) {
							Toast.makeText(HomeActivity.this, getString(R.string.error_facebook), Toast.LENGTH_SHORT).show();
						}
					}
				});

			}else{
				mTextNameUser.setText(getString(R.string.text_nao_conectado));

			}
		}

		/*
		 * Metodo para pegar a versao do app e verificar se o alarme foi definido.
		 */

		SharedPreferences settings = getSharedPreferences(CURRENTVERSION, MODE_PRIVATE);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;

			// A missing stored value reads as the empty string, so the first launch after install
			// always takes the else branch, as does every launch with a changed versionName.
			if(settings.getString("appVersion", "").equals(version)){
				// A versao do app já foi setada nao ha motivo faze-lo denovo.
			}else{
				/** Grava o codigo da versao do app na preferencia */

				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putString("appVersion", version);


				/** O metodo e solicitado para definir ou atualizar o alarme. */
				updateAlarme();
				// Committing after updateAlarme means an exception during scheduling leaves the
				// old version stored, so scheduling is attempted again on the next launch.
				prefEditor.commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Registra no GCM; o GCMIntentService envia o registration id ao servidor.
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Facebook session so its login flow can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Stores the active session in the bundle so it can be rebuilt after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	/** Metodo de click  **/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonOPenCloseMenu:

			if(isOpenMenu){

				getSlidingMenu().toggle(true);
			}else{

				getSlidingMenu().toggle(true);
			}

			isOpenMenu = !isOpenMenu;

			break;
		case R.id.bt_settings:

			getSlidingMenu().toggle(true);
			mTextTopBar.setText(getString(R.string.menu_configuracao));

			// Uses the manager field from onCreate; the transaction is pushed on the back stack,
			// so Back returns to the previous screen.
			FragmentTransaction fsetting = manager.beginTransaction();

			fsetting.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			SettingsFragment sf;

			if(manager.findFragmentByTag("settings")!=null){

				sf = (SettingsFragment) manager.findFragmentByTag("settings");

			}else{

				sf = new SettingsFragment();
			}

			// The fragment is replaced without a tag, so the lookup above only finds a fragment
			// tagged "settings" by other code.
			fsetting.replace(R.id.fragmentContainerHome, sf);
			fsetting.addToBackStack("settings");
			fsetting.commit();

			break;
		}
	}

	/** Inicio dos metodos responsaveis pelos click do menu **/

	/**
	 * Metodo definidor do nome da barra do menu
	 * @param tag de mudanca de titulo.
	 */

	public void switchNamePage(String tag){
		// Lets other code set the top bar title when it changes screens outside the menu.
		mTextTopBar.setText(tag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Takes the first word of the locale's display name, e.g. "English (United States)" gives
		// "English", and passes it to the fragments that take an idioma.
		String [] locale =  getResources().getConfiguration().locale.getDisplayName().split(" ");

		String idioma = locale[0];

		FragmentTransaction fr = null;

		// Position 7 opens a separate activity, so no transaction is started and the title and
		// menu stay as they are; fr is null there and must not be used in that case.
		if(position != 7){

			mTextTopBar.setText(itemMenu[position]);
			getSlidingMenu().toggle(true);

			fr = manager.beginTransaction();

			fr.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}

		switch (position) {

		case 0:

			HomeFragment hf;
			// Each case looks up a fragment by its menu label and creates a new one if none is
			// found, then replaces the container and records the label as the back-stack name.
			if(manager.findFragmentByTag(itemMenu[position])!=null){
				hf = (HomeFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				hf = new HomeFragment();
			}
			fr.replace(R.id.fragmentContainerHome, hf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();

			break;

		case 1:
			PalestrantesFragment pf;

			if(manager.findFragmentByTag(itemMenu[position])!=null){
				pf = (PalestrantesFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				pf = new PalestrantesFragment();
			}

			// Reset before reuse, as the news case does, so the fragment is not treated as already
			// loaded.
			pf.isLoadView = false;

			pf.setIdioma(idioma);

			fr.replace(R.id.fragmentContainerHome, pf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();
			break;
		case 2:
		case 3:

			boolean isAgenda = false;

			// Positions 2 and 3 share one fragment class; setTypePage(true) selects the agenda
			// view and false the programme view.
			if (position == 3)
				isAgenda = true;

			ProgramacaoAgendaNewFragment paf;

			if(manager.findFragmentByTag(itemMenu[position])!=null){
				paf = (ProgramacaoAgendaNewFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				paf = new ProgramacaoAgendaNewFragment();
			}


			paf.setTypePage(isAgenda);

			paf.setIdioma(idioma);

			fr.replace(R.id.fragmentContainerHome, paf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();

			break;
		case 4:
			NoticiasFragment nf;
			if(manager.findFragmentByTag(itemMenu[position])!=null){
				nf = (NoticiasFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				nf = new NoticiasFragment();
			}
			nf.isLoadView = false;
			fr.replace(R.id.fragmentContainerHome, nf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();
			break;
		case 5:
			ClimaFragment cf;

			if(manager.findFragmentByTag(itemMenu[position])!=null){
				cf = (ClimaFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				cf = new ClimaFragment();
			}

			fr.replace(R.id.fragmentContainerHome, cf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();
			break;
		case 6:

			InformacoesTuristicasFragment itf;

			if(manager.findFragmentByTag(itemMenu[position])!=null){
				itf = (InformacoesTuristicasFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				itf = new InformacoesTuristicasFragment();
			}

			fr.replace(R.id.fragmentContainerHome, itf );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();
			break;
		case 7:

			Intent newIntent = new Intent(this, LocationActivity.class);
			startActivity(newIntent);
			// The new activity slides in from the bottom while this one stays still;
			// LocationActivity reverses this when it closes.
			overridePendingTransition(R.anim.activity_enter_botton_to_center, R.anim.activity_out_not_animation);

			break;
		case 8:
			FacebookFeedFragment ff ;

			if(manager.findFragmentByTag(itemMenu[position])!=null){
				ff = (FacebookFeedFragment) manager.findFragmentByTag(itemMenu[position]);
			}else{
				ff = new FacebookFeedFragment();
			}

			fr.replace(R.id.fragmentContainerHome, ff );

			fr.addToBackStack(itemMenu[position]);

			fr.commit();
			break;
		default:
			break;
		}
	}

	/** Fim 
	 *  dos metodos responsaveis pelos click do menu 
	 * **/

	/**
	 * Metodo definidor do nome do usuario logado no facebook.
	 * @param nameUser de mudanca de nome.
	 */
	public void setUser(String nameUser){
		// Updates the header name and starts a new profile picture fetch, which uses whatever id
		// the User singleton holds.
		mTextNameUser.setText(nameUser);
		new GetProfilePicture().execute(); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean response = true;
		// Only the first Back press event opens the exit dialog; the handled events return true,
		// so the default Back behaviour does not run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Congresso Oftalmologia");

			alert.setIcon(R.drawable.ic_launcher);

			alert.setMessage("Tem certeza de que deseja sair?")
			.setCancelable(false)
			.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Result code 400 is handed to whichever activity started this one before
					// finishing.
					setResult(400);
					finish();
				}

			})
			.setNegativeButton("Não", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}

			});

			alert.show();

		}else if ((keyCode == KeyEvent.KEYCODE_MENU)&& (event.getRepeatCount() == 0)){

			// The hardware menu key opens or closes the sliding menu.
			getSlidingMenu().toggle(true);

		}else{
			// Other keys and repeated key events get the default handling.
			response = super.onKeyDown(keyCode, event);
		}

		return response;

	}

	/*
	 * Metodo  que atualiza os alarmes quando há alguma atualiza de  app.
	 * 
	 */

	private void updateAlarme(){

		// Schedules an alarm for every lecture, going day by day (ascending) and hour by hour
		// within each day. Each alarm's id is its lecture id.
		DAO mDataBase = new DAO(this);

		// Each row is a map of column name to string value; a null or empty day list schedules
		// nothing.
		List<Map<String,String>> listDays = mDataBase.selectPreferences("SELECT * FROM days ORDER BY day ASC;");

		if(listDays!=null && listDays.size()>0){

			for(int k = 0; k < listDays.size();k++){

				List<Map<String,String>> listLectureFavorite = mDataBase.selectPreferences("SELECT * FROM lecture WHERE day = " +"\"" +listDays.get(k).get("day")+"\" "+" ORDER BY hour ASC;");

				for(int i = 0; i<listLectureFavorite.size();i++){

					String hour = listLectureFavorite.get(i).get("hour");

					// Converts the stored hour to a time: "9h" splits into one part (the trailing
					// empty string is dropped) and becomes "9:00:00", while "9h30" splits into two
					// and becomes "9:30:00".
					if(hour.split("h").length== 1){

						hour = (hour.replace("h", ":")).concat("00:00");
					}else{

						hour =(hour.replace("h", ":")).concat(":00");
					}
					// O ano abaixo e de acordo com a programacao 2013.

					SetAlarme.doSerAlarme(listDays.get(k).get("day").replace(".","/").concat("/2013 ").concat(hour), Integer.parseInt(listLectureFavorite.get(i).get("id_lecture")), 15, this);
				}
			}
		}
	}
}
