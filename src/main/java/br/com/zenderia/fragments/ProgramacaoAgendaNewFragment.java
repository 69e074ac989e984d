/*
 * Shows a schedule of lectures grouped by day, loaded either from a remote JSON feed or, in agenda
 * mode, from the favourites saved in the local database. onStart picks the source once. Both paths
 * end in showView, which fills the day buttons and the lecture list. A day button changes
 * currentDaySelected, which selects both the lectures shown and the grid link. The adapter's
 * favourite toggle writes to or deletes from the lecture and days tables and sets or cancels an
 * alarm for that lecture.
 */
package br.com.zenderia.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.zenderia.R;
import br.com.zenderia.activity.ProgramacaoGradeActivity;
import br.com.zenderia.adapters.ListProgAgendaNewAdapter;
import br.com.zenderia.classes.SetAlarme;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.database.DAO;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramacaoAgendaNewFragment extends Fragment implements View.OnClickListener, ListProgAgendaNewAdapter.OnFavoriteListener, URLConnection.OnObserverConnection, AdapterView.OnItemClickListener {

	private static final String CURRENTTIMER = "timer";
	/**
	 * Index into mListDays, mListArrayLectures and mListUrlGrade of the day currently on screen;
	 * reset to 0 whenever the view is first built.
	 */
	private int currentDaySelected;
	private SharedPreferences settings;

	private View mView;
	private ProgressBar mProgressBar;
	private ListView mLitProgramacao;
	private Button mBtLoadGrade;
	private ListProgAgendaNewAdapter mListAdapter;
	private LinearLayout mLayoutDays;
	private HorizontalScrollView mScrollDias;
	/**
	 * One feed object per day, each still holding its "lectures" array; filled only by showView.
	 */
	private List<JSONObject> mListArrayLectures;
	/**
	 * Holds just the lecture array of the day on screen, always at index 0, so onToggleFavorite
	 * can map an adapter position back to a lecture.
	 */
	private List<JSONArray> mListJsonArrayLectures;
	private List<String> mListDays, mListUrlGrade;
	private DAO mDataBase;
	private String mUrl;
	/**
	 * Set after the first onStart so later restarts of the fragment do not query the database or
	 * the network again.
	 */
	private boolean isLoad = false;
	private String mIdioma;
	private boolean isAgenda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Criou prog", "Criou prog");

		// Holds the alarm lead time read in onToggleFavorite under the same key as the file name.
		settings = getActivity().getSharedPreferences(CURRENTTIMER,
				Context.MODE_PRIVATE);

		String sufix;
		// mIdioma must be set through setIdioma before onCreate runs; otherwise the Portuguese
		// feed suffix is used.
		if (mIdioma != null) {
			if (mIdioma.equals("English")) {
				sufix = getString(R.string.suffix_url_new_programming_en);
			} else if (mIdioma.equals("español")) {
				sufix = getString(R.string.suffix_url_new_programming_es);
			} else {
				sufix = getString(R.string.suffix_url_new_programming_pt);
			}
		} else {
			sufix = getString(R.string.suffix_url_new_programming_pt);
		}
		Log.e("Criou prog", "Criou prog fim");

		mUrl = getString(R.string.base_url_smartside) + sufix;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Criou view prog INICIO", "Criou view prog inicio -> INICIO");
		// The inflated view is cached and reused across view re-creations, so widgets and adapter
		// are wired only once.
		if (mView == null) {
			Log.e("Criou view prog", "Criou view prog inicio");
			mView = inflater.inflate(R.layout.fragment_progra_agenda_new_layout,
					null);
			mBtLoadGrade = (Button) mView.findViewById(R.id.bt_ver_grade);
			mBtLoadGrade.setOnClickListener(this);

			mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_programacao);
			mScrollDias = (HorizontalScrollView) mView
					.findViewById(R.id.sv_programacao_dias);
			mLayoutDays = (LinearLayout) mScrollDias
					.findViewById(R.id.layout_programacao_dias);
			mLitProgramacao = (ListView) mView.findViewById(R.id.lvprogramacao);
			mLitProgramacao.setOnItemClickListener(this);

		    // The adapter starts with no data and is filled later by changeListLectures.
		    mListAdapter = new ListProgAgendaNewAdapter(getActivity(), null, this,mIdioma);
			mLitProgramacao.setAdapter(mListAdapter);

	
			Log.e("Criou view prog", "Criou view prog Meio");

			currentDaySelected = 0;
			Log.e("Criou view prog", "Criou view prog fim");

		}
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isLoad) {
			// The DAO is created here, so getAgenda and onToggleFavorite depend on onStart having
			// run.
			mDataBase = new DAO(this.getActivity());
			// isAgenda comes from setTypePage, which must be called before onStart to have any
			// effect.
			if(isAgenda){
				getAgenda();
				// Agenda days carry an empty url_grade, so the grid button is hidden in this mode.
				mBtLoadGrade.setVisibility(View.GONE);
			} else {
				URLConnection conn = new URLConnection(null, mUrl, this);
				conn.execute();
			}
			isLoad = true;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old parent, because a view that still has a parent
		// cannot be added to a new container when onCreateView returns it again.
		ViewGroup vg = (ViewGroup) mView.getParent();
		if (vg != null) {
			vg.removeView(mView);
		}
	}

	/**
	 * Adds one button per day, tagging both the wrapper view and the button with the day index;
	 * the button tag is parsed back in onClick and the wrapper tag is looked up by
	 * updateDayIndicator.
	 */
	private void changeScrollDays() {
		for (int i = 0; i < mListDays.size(); i++) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_button_days, null, false);
			Button b = (Button) v.findViewById(R.id.bt_day);
			b.setOnClickListener(this);
			v.setTag(i);
			b.setTag(i);
			b.setText(mListDays.get(i));
			b.setTypeface(Util.getTypeface(getActivity().getResources(), Util.HELVETICA_LTCN));
			mLayoutDays.addView(v);
		}
	}

	/**
	 * Shows the arrow only under the selected day; findViewWithTag checks the wrapper before its
	 * children, so it returns the wrapper holding the arrow.
	 */
	private void updateDayIndicator() {
		for (int i = 0; i < mListDays.size(); i++) {
			View v = mLayoutDays.findViewWithTag(i);
			if (i == currentDaySelected) {
				v.findViewById(R.id.iv_arrorw_indicator_day).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.iv_arrorw_indicator_day).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Reads the day at currentDaySelected, not the argument, replaces the single cached array and
	 * reloads the adapter with that day's lectures and label.
	 */
	private void changeListLectures(int index) {
		try {
			mListJsonArrayLectures.clear();
			JSONArray arrLectures = mListArrayLectures.get(currentDaySelected).getJSONArray("lectures");
			mListJsonArrayLectures.add(arrLectures);
			mListAdapter.reload(arrLectures, mListDays.get(currentDaySelected), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds from the database the same JSON layout the remote feed returns (status,
	 * results[0].days[], each with day, url_grade and lectures) so showView can parse both sources
	 * alike.
	 */
	private void getAgenda() {
		// Days come back in ascending order of the stored day text, and lectures within each day
		// in ascending order of their stored hour text.
		List<Map<String,String>> listDays = mDataBase.selectPreferences("SELECT * FROM days ORDER BY day ASC;");
		
		if(listDays != null && listDays.size() > 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("count", String.valueOf(listDays.size()));
				json.put("msg", "ok");
				json.put("status", "200");
			
				JSONArray arrDays = new JSONArray();
				for(int i = 0; i < listDays.size(); i++) {
					JSONObject jsonDay = new JSONObject();
					jsonDay.put("day", listDays.get(i).get("day"));
					jsonDay.put("url_grade", "");
					
					JSONArray arrLecture = new JSONArray();
					List<Map<String,String>> listLectureFavorite = mDataBase.selectPreferences("SELECT * FROM lecture WHERE day = "+DatabaseUtils.sqlEscapeString(String.valueOf(listDays.get(i).get("day")))+" ORDER BY hour ASC;");
					
					for(int k =0; k < listLectureFavorite.size(); k++){
						JSONObject jsonLecture = new JSONObject();
						jsonLecture.put("title", listLectureFavorite.get(k).get("title"));
						jsonLecture.put("hour", listLectureFavorite.get(k).get("hour"));
						jsonLecture.put("name_panelist", listLectureFavorite.get(k).get("name_panelist"));
						// The local id_lecture column is exposed as "id" to match the key the feed
						// uses.
						jsonLecture.put("id",listLectureFavorite.get(k).get("id_lecture"));
						arrLecture.put(jsonLecture);
					}
					
					jsonDay.put("lectures", arrLecture);
					arrDays.put(jsonDay);
				}
				
				JSONObject jsonResults = new JSONObject();
				jsonResults.put("days", arrDays);
				
				JSONArray arr = new JSONArray();
				arr.put(jsonResults);				
				json.put("results", arr);
				
				showView(json.toString());
				updateDayIndicator();
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("exception", e.getLocalizedMessage());
				
			}
		    
			
		} else {
			// With no saved days nothing is shown apart from the message.
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "Você não nenhuma programação salva.", Toast.LENGTH_SHORT).show();
		}
	}

	
	private void showView(String response) {
		// Any status other than "200" leaves the screen empty without a message.
		mProgressBar.setVisibility(View.GONE);
		try {
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if (json.getString("status").equals("200")) {
					// All day lists are rebuilt together so their indexes stay aligned with one
					// another.
					mListArrayLectures = new ArrayList<JSONObject>();
					mListJsonArrayLectures = new ArrayList<JSONArray>();
					mListUrlGrade = new ArrayList<String>();
					mListDays = new ArrayList<String>();
					
					JSONArray arrDays = json.getJSONArray("results")
							.getJSONObject(0).getJSONArray("days");
					for (int i = 0; i < arrDays.length(); i++) {
						JSONObject objDay = arrDays.getJSONObject(i);

						final String day = objDay.getString("day");
						final String urlGrade = objDay.getString("url_grade");

						mListDays.add(day);
						mListArrayLectures.add(objDay);
						mListUrlGrade.add(urlGrade);
					}

					// Day buttons are appended to mLayoutDays without clearing it, so this runs
					// once per load.
					changeScrollDays();
					changeListLectures(0);
					updateDayIndicator();
				}
			} else {
				Util.showToast(getActivity(),
						"Erro ao obter dados. Tente novamente mais tarde.");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.showToast(getActivity(),
					"Erro ao obter dados. Tente novamente mais tarde.");
		}
	}


	public void setTypePage(boolean type){
		isAgenda = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ver_grade:
			// There is no grid before the feed has loaded.
			if (mListUrlGrade == null) {
				break;
			}
			Intent newIntent = new Intent(getActivity(),ProgramacaoGradeActivity.class);
			newIntent.putExtra("url_feed", mListUrlGrade.get(currentDaySelected));
			startActivity(newIntent);
			getActivity().overridePendingTransition(R.anim.push_activity_to_center, R.anim.activity_exit_animation);
			break;
		case R.id.bt_day:
			// The tag set in changeScrollDays is the day index, for example 2 for the third
			// button.
			currentDaySelected = Integer.parseInt(v.getTag().toString());
			changeListLectures(0);
			updateDayIndicator();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onToggleFavorite(int index, int action) {
		// Lead time for the alarm, 15 when nothing has been stored.
		int timer = settings.getInt(CURRENTTIMER, 15);
		Log.e("Timer","Timer "+timer);
		
		switch (action) {
		// Action 0 saves the lecture at the adapter position as a favourite; action 1 removes it.
		case 0: {
			List<Map<String,String>> listDays;
			String dayInsert = mListDays.get(currentDaySelected);
			String where;
			
			where = new StringBuilder()
			.append("SELECT id FROM days WHERE day = ")
			.append(DatabaseUtils.sqlEscapeString(dayInsert))
			.append(";").toString();
			
			// A days row is inserted only if none exists for this day text, then looked up again
			// to get its generated id.
			if(!mDataBase.isExist(where)){
				ContentValues editCon = new ContentValues();
				editCon.put("day", dayInsert);
				mDataBase.insertDataBase("days", editCon);
			}
			
			where = new StringBuilder()
			.append("SELECT id FROM days WHERE day = ")
			.append(DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected)))
			.append(";").toString();
							
			listDays = mDataBase.selectPreferences(where);
			
			
			// index is a position in the list of the day on screen, which is the only array held
			// here.
			JSONArray arrLectures = mListJsonArrayLectures.get(0);
			
			String id = null, hour = null, title = null, name_panelist = null;
			
			try {
				
				JSONObject objLecture = arrLectures.getJSONObject(index);

				id = objLecture.getString("id");
				hour = objLecture.getString("hour");
				title = objLecture.getString("title");
				name_panelist = objLecture.getString("name_panelist");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
						
			ContentValues editCon = new ContentValues();
			editCon.put("id_day", listDays.get(0).get("id"));
			editCon.put("title", title);
			editCon.put("id_lecture", id);
			editCon.put("name_panelist", name_panelist);
			editCon.put("hour", hour);
			editCon.put("day", dayInsert);
			mDataBase.insertDataBase("lecture", editCon);			
						
			String strDate = null,strHora = null;
			
			// Turns the hour into hh:mm:ss: "14h" splits into one part, giving "14:" + "00:00" =
			// "14:00:00", while "14h30" gives "14:30" + ":00" = "14:30:00".
			if(hour.split("h").length == 1) {
				strHora = hour.replace("h", ":").concat("00:00");
			} else {
				strHora = hour.replace("h", ":").concat(":00");
			}
			
		    // For day "21.05" and hour "14h30" this yields "21/05/2013 14:30:00"; the lecture id
		    // doubles as the alarm id so removal can cancel it.
		    strDate = dayInsert.replace(".", "/").concat("/2013 ").concat(strHora);
		    SetAlarme.doSerAlarme(strDate,Integer.parseInt(id),timer,getActivity());
			
			break;
		}
		case 1: {
			/**
			 * Remove o item desse dia
			 */
			JSONArray arrLectures = mListJsonArrayLectures.get(0);
			// The delete matches day, lecture id and title together, so only that favourite row of
			// that day is removed.
			try {
				JSONObject objLecture = arrLectures.getJSONObject(index);
				/**
				 * Apaga o item das palestras
				 */
				String where = new StringBuilder()
						.append("day = ")
						.append(DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected)))
						.append(" and id_lecture = ")
						.append(DatabaseUtils.sqlEscapeString(objLecture.getString("id")))
						.append(" and title = ")
						.append(DatabaseUtils.sqlEscapeString(objLecture.getString("title")))
						.append(";").toString();
				mDataBase.deleteDataBase("lecture", where);
				
				/**
				 * Verifica se ainda existe alguma palestra nesse dia.
				 */
				List<Map<String,String>> list = mDataBase.selectPreferences(new StringBuilder()
						.append("SELECT id FROM lecture WHERE day = ")
						.append(DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected)))
						.append(";").toString());
				
				/**
				 * Nao existe mais
				 * Entao apaga o dia
				 */
				if(list == null || list.size() == 0) {
					 where = new StringBuilder()
					.append("day = ")
					.append(DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected)))
					.append(";").toString();
					// Runs only when no favourite lecture remains for the day.
					mDataBase.deleteDataBase("days", where);
				}
				// The removed lecture's alarm is cancelled in either case.
				SetAlarme.cancellAlarme(Integer.parseInt(objLecture.getString("id")),getActivity());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
		// Returns true for every action, including unknown ones and ones whose JSON lookup failed.
		return true;
	}

	@Override
	public void onFinishiConnection(String response) {
		// A reply that arrives after the screen has left has nowhere to be shown.
		if (getActivity() != null) {
			showView(response);
		}
	}

	@Override
	public void onErrorConnection(String response) {
		// Without an activity there is no screen or context to report the error on.
		if (getActivity() == null) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(getActivity(),
				"Ocorreu um erro ao buscar informações. Tente novamente");
	}

	/**
	 * Accepted values are "English" and "español"; any other value, or none, selects Portuguese in
	 * onCreate and is also passed to the adapter.
	 */
	public void setIdioma(String idioma) {
		mIdioma = idioma;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("Click", "CLOCK "+position);
		
	}

}
