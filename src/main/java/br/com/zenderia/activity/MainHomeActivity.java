/*
 * Runs the app's main screen: a slide-in menu whose list of ten section titles swaps fragments in
 * one container, and a top bar that shows the current section's title. onCreate inflates the
 * SlideinMenu root and fills the titles from string resources. It also connects the list and the
 * menu button to this activity as listener and places a HomeFragment in the container. A list tap
 * counts only while the menu is open: it sets the title, closes the menu and replaces the fragment
 * that matches the row index. The back key is intercepted to confirm leaving.
 */
package br.com.zenderia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.adapters.ListMenuAdapter;
import br.com.zenderia.fragments.ClimaFragment;
import br.com.zenderia.fragments.FacebookFeedFragment;
import br.com.zenderia.fragments.FragmentTwitter;
import br.com.zenderia.fragments.HomeFragment;
import br.com.zenderia.fragments.InformacoesTuristicasFragment;
import br.com.zenderia.fragments.NoticiasFragment;
import br.com.zenderia.fragments.PalestrantesFragment;
import br.com.zenderia.fragments.ProgramacaoAgendaFragment;
import br.com.zenderia.slideinmenu.SlideinMenu;
import br.com.zenderia.utils.Util;

import com.crittercism.app.Crittercism;

public class MainHomeActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Row titles in menu order. Each entry's index is the position that onItemClick switches on,
	 * so reordering entries must be matched by the cases there.
	 */
	private String [] itemMenu = new String[10];
	private ListMenuAdapter adapterList;
	private ListView mListaMenu;
	/**
	 * Set to the latest instance in onCreate so other classes can reach this activity statically.
	 * Nothing in this class clears it.
	 */
	public static MainHomeActivity mMainActivityHome;	
	private ImageButton mButtonOpenCloseMenu;
	private TextView mTextTopBar;
	SlideinMenu mSlideinMenu;
	/**
	 * Flipped on every menu-button tap. onItemClick reads the SlideinMenu's own state instead of
	 * this flag.
	 */
	boolean isOpenMenu = false;
	private RelativeLayout mRelativeLayoutHome;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMainActivityHome = this;

		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

		// The inflated layout root is the SlideinMenu itself, so every view below is looked up
		// through it before setContentView attaches it.
		mSlideinMenu = (SlideinMenu) getLayoutInflater().inflate(R.layout.activity_main_home, null);
		mSlideinMenu.setSwipeEnable(true);

		// Positions 0 to 9 fill all ten slots of the array, and the adapter shows them in this
		// order.
		itemMenu[0] = getResources().getString(R.string.menu_home);
		itemMenu[1] = getResources().getString(R.string.menu_programacao);
		itemMenu[2] = getResources().getString(R.string.menu_palestrantes);
		itemMenu[3] = getResources().getString(R.string.menu_noticias);
		itemMenu[4] = getResources().getString(R.string.menu_agenda);
		itemMenu[5] = getResources().getString(R.string.menu_clima);
		itemMenu[6] = getResources().getString(R.string.menu_turismo);
		itemMenu[7] = getResources().getString(R.string.menu_localizacao);
		itemMenu[8] = getResources().getString(R.string.menu_twitter);
		itemMenu[9] = getResources().getString(R.string.menu_facebook);

		mTextTopBar = (TextView) mSlideinMenu.findViewById(R.id.textViewTopBarHome);
		mListaMenu = (ListView)mSlideinMenu.findViewById(R.id.listViewMenu);

		mListaMenu.setOnItemClickListener(this);
		adapterList = new ListMenuAdapter(this, itemMenu);
		mListaMenu.setAdapter(adapterList);

		mButtonOpenCloseMenu = (ImageButton) mSlideinMenu.findViewById(R.id.imageButtonOPenCloseMenu);
		mButtonOpenCloseMenu.setOnClickListener(this);

		mTextTopBar.setTypeface(Util.getTypeface(getResources(), Util.HELVETICA_HVCN));

		// HomeFragment is added rather than replaced; a recreated activity gets its fragment back
		// from the saved state instead. commit only schedules the transaction, so the container
		// attached by setContentView below exists when it runs.
		HomeFragment fragment = new HomeFragment();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (savedInstanceState == null) {
			transaction.add(R.id.fragmentContainerHome, fragment);
		}
		transaction.commit();

		setContentView(mSlideinMenu);	
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.imageButtonOPenCloseMenu:	
			// Both branches toggle, so isOpenMenu only records the taps.
			if(isOpenMenu){
				mSlideinMenu.toggleMenu();	
			}else{
				mSlideinMenu.toggleMenu();	
			}
			isOpenMenu = !isOpenMenu;
			break;
		}

	}

	/**
	 * Public entry point for setting the top bar text from outside this activity. It changes
	 * neither the menu nor the shown fragment.
	 */
	public void switchNamePage(String name){
		mTextTopBar.setText(name);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Taps while the menu is in any state other than OPEN are ignored, so a row under a closed
		// or closing menu does nothing.
		if(mSlideinMenu.getMenuCurrentState() == SlideinMenu.MenuState.OPEN){

			// Takes the first word of the locale's display name, e.g. "English (United States)"
			// gives "English". PalestrantesFragment and ProgramacaoAgendaFragment receive it.
			String idioma = getResources().getConfiguration().locale.getDisplayName();
			idioma = idioma.split(" ")[0];
			// Title and menu change before the switch, so rows 0 and 7, which have no case below,
			// only retitle the bar and close the menu while the current fragment stays.
			mTextTopBar.setText(itemMenu[position]);
			mSlideinMenu.toggleMenu();

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();

			// Each case builds a fresh fragment and replaces whatever the container holds. Cases 2
			// and 1/4 also pass the language word derived above.
			switch (position) {

			case 2:
				PalestrantesFragment fragment = new PalestrantesFragment();
				fragment.setIdioma(idioma);
				transaction.replace(R.id.fragmentContainerHome, fragment);
				transaction.commit();
				break;
			case 6:
				InformacoesTuristicasFragment informacoesFragment = new InformacoesTuristicasFragment();
				transaction.replace(R.id.fragmentContainerHome, informacoesFragment);
				transaction.commit();
				break;
			case 5:
				ClimaFragment climaFragment = new ClimaFragment();
				transaction.replace(R.id.fragmentContainerHome, climaFragment);
				transaction.commit();
				break;
			case 8:
				FragmentTwitter twitterFragment = new FragmentTwitter();
				transaction.replace(R.id.fragmentContainerHome, twitterFragment);
				transaction.commit();
				break;
			case 9:
				FacebookFeedFragment facebookFragment = new FacebookFeedFragment();
				transaction.replace(R.id.fragmentContainerHome, facebookFragment);
				transaction.commit();
				break;
			case 3:
				NoticiasFragment noticiasFragment = new NoticiasFragment();
				transaction.replace(R.id.fragmentContainerHome, noticiasFragment);
				transaction.commit();
				break;
			case 1:
			case 4:
				// Rows 1 and 4 share one fragment type. For position 4, isAgenda becomes true; for
				// position 1 it stays false, which selects the other page type.
				boolean isAgenda = false;
				if(position == 4){
					isAgenda = true;
				}
				ProgramacaoAgendaFragment programacaoFragment = new ProgramacaoAgendaFragment();
				programacaoFragment.setTypePage(isAgenda);
				programacaoFragment.setIdioma(idioma);
				transaction.replace(R.id.fragmentContainerHome, programacaoFragment);
				transaction.commit();
				break;
			}		
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key asks to leave, and it is consumed so that the prompt decides.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Congresso Oftalmologia");		
		alert.setIcon(R.drawable.ic_launcher);
		alert.setMessage("Tem certeza de que deseja sair?")
		.setCancelable(false)
		.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Result code 400 goes to any caller that started this activity for a result, and
				// finish then closes the screen.
				MainHomeActivity.this.setResult(400);
				MainHomeActivity.this.finish();
			}
		})
		.setNegativeButton("Não",

				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {					
				// Cancelling only dismisses the prompt, and the activity keeps running.
				dialog.cancel();
			}
		});

		alert.show();

		// Returning true consumes the back key, so the default back handling never finishes the
		// activity without the prompt.
		return true;
	}
}
