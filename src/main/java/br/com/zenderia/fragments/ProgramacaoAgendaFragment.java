package br.com.zenderia.fragments;

import android.content.ContentValues;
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
import br.com.zenderia.adapters.ListProgAgendaAdapter;
import br.com.zenderia.connection.URLConnection;
import br.com.zenderia.database.DAO;
import br.com.zenderia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Fragmento que lista as programacoes que estão disponíveis no congresso (Programacao - TAB).
 * 
 */
public class ProgramacaoAgendaFragment extends Fragment implements 
									View.OnClickListener, 
									ListProgAgendaAdapter.OnFavoriteListener, 
									URLConnection.OnObserverConnection, 
									AdapterView.OnItemClickListener {
	
	// View Filhos.
	private HorizontalScrollView mScrollDias;
	private HorizontalScrollView mScrollSalas;
	private LinearLayout mLayoutDays;
	private LinearLayout mLayoutSalas;
	private ListProgAgendaAdapter mListAdapter;
	private ProgressBar mProgressBar;
	private ListView mLitProgramacao;
	
	// DataBase.
	private DAO mDataBase;
	
	// Variaveis.
	private int currentDaySelected;
	private int currentRoomSelected;
	
	// JSONArrays que guarda, de forma segmentada, todos os dias, salas e palestras.
	// OBS: só existe 1 dia e sala selecionada por vez.
	private List<JSONArray>        mListJsonArray;
	/**
	 * This holds at most one array, the lectures shown for the selected day and room.
	 */
	private List<JSONArray>        mListJsonArrayLectures;
	private List<String>           mListDays;
	/**
	 * These are the rooms of the selected day, with keys "id" and "title", in button order.
	 */
	private List<Map<String, String>> mListRooms;
	private String mUrl;
	private boolean isAgenda;
	private String mIdioma;
	
	private boolean isLoad = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
		{		
		// Inflando o fragmento.
		View view = inflater.inflate(R.layout.fragment_progra_agenda_layout, null);
		
		// Relacionando objetos da view com objetos da classe.
		mProgressBar = (ProgressBar)view.findViewById(R.id.pb_programacao);
		mScrollDias  = (HorizontalScrollView)view.findViewById(R.id.sv_programacao_dias);
		mScrollSalas = (HorizontalScrollView)view.findViewById(R.id.sv_programacao_salas);
		mLayoutDays  = (LinearLayout)mScrollDias. findViewById(R.id.layout_programacao_dias );
		mLayoutSalas = (LinearLayout)mScrollSalas.findViewById(R.id.layout_programacao_salas);
		mLitProgramacao = (ListView)view.findViewById(R.id.lvprogramacao);
		mLitProgramacao.setOnItemClickListener(this);

		// Instanciando o Adapter.
		mListAdapter = new ListProgAgendaAdapter(getActivity(), null, this, mIdioma);
		mLitProgramacao.setAdapter(mListAdapter);
		
		// Instanciando base de dados.
		mDataBase = new DAO(getActivity());
		
		// Definindo indices iniciais.
		currentDaySelected  = 0;
		currentRoomSelected = 0;
				

		// mIdioma must be set through setIdioma before the view is created. Only "English" and
		// "español" match exactly, and any other value falls back to the Portuguese suffix.
		String sufix;
		if(mIdioma.equals("English"))
			sufix = getString(R.string.suffix_url_programming_en);
		else if(mIdioma.equals("español"))
			sufix = getString(R.string.suffix_url_programming_es);
		else
			sufix = getString(R.string.suffix_url_programming_pt);
			
		mUrl = getString(R.string.base_url_smartside) + sufix;
		
		// Retornando a view.
		return view;
		}
	
	@Override
	public void onStart()
		{
		super.onStart();
		
		// isAgenda rebuilds from the database on every start. Otherwise the network fetch happens
		// once per instance, because isLoad is set before the request and stays true even after an
		// error.
		if(isAgenda)
			getAgenda();
		else if(!isLoad)
			{
			isLoad = true;
			URLConnection conn = new URLConnection(null, mUrl, this);
			conn.execute();
			}
		}
	
	private void changeScrollDays() 
		{	
		for(int i = 0; i < mListDays.size(); i++)
			{
			// Obter a view desejada via XML.
			View v = LayoutInflater.
					 from(getActivity()).
					 inflate(R.layout.layout_button_days, null, false);
			
			// Obtendo o botão da view e atribuindo a ele um ouvinte.
			Button b = (Button)v.findViewById(R.id.bt_day);
			b.setOnClickListener(this);
			
			// Adicionando uma TAG nos botões com o indice do Dia.
			v.setTag(i);
			b.setTag(i);
			
			b.setText(mListDays.get(i));
			b.setTypeface(Util.getTypeface(getActivity().getResources(), Util.HELVETICA_LTCN));
			
			// Adiciona a view ao layout de dias.
			mLayoutDays.addView(v);
			}
	}
	
	/**
	 * This needs day and room views tagged 0..size-1 to be present, otherwise findViewWithTag
	 * returns null.
	 */
	private void updateDayIndicator() 
		{
		int i;
		for(i = 0; i < mListDays.size(); i++)
			{
			// Obter a view com base no indice do dia.
			View v = mLayoutDays.findViewWithTag(i);
			
			// Selecionando o dia atual.
			if(i == currentDaySelected)
				{
				v.findViewById(R.id.iv_arrorw_indicator_day).setVisibility(View.VISIBLE);
				}
			else
				v.findViewById(R.id.iv_arrorw_indicator_day).setVisibility(View.INVISIBLE);
			}
		
		for(i = 0; i < mListRooms.size(); i++)
			{
			// Obter a view com base no indice do room.
			View v = mLayoutSalas.findViewWithTag(i);
			
			// Selecionando o room atual.
			if(i == currentRoomSelected)
				v.findViewById(R.id.iv_circlr_select_room).setVisibility(View.VISIBLE);
			else
				v.findViewById(R.id.iv_circlr_select_room).setVisibility(View.INVISIBLE);
			}
		}

	/**
	 * The caller must empty mLayoutSalas first, because buttons are only appended. Tags 0..n-1
	 * follow the order of the day's rooms array.
	 */
	private void changeScrollRoom(int index) 
		{	
		// Array correspodente a index do dia.
		JSONArray arrRoom = mListJsonArray.get(index);
		// This is cleared so that positions in mListRooms match the tags of the new room buttons.
		mListRooms.clear();
		
		for(int i = 0; i < arrRoom.length(); i++)
			{
			try 
				{					
				// Map dos dados do room da vez.
				Map<String, String> mapRoom = new HashMap<String, String>();
					
				// Obter o objeto baseado no indice de i.
				JSONObject objRoom = arrRoom.getJSONObject(i);				
					
				// json do Room de i.
				String roomTitle = objRoom.getString("title");
				String roomId = objRoom.getString("id");
					
				// Adicionando room no Map.
				mapRoom.put("id", roomId);
				mapRoom.put("title", roomTitle);
					
				// Obter a view desejada via XML.
				View v = LayoutInflater.
						 from(getActivity()).
						 inflate(R.layout.layout_button_room, null, false);
						
				// Obtendo o botão da view e atribuindo a ele um ouvinte.
				Button b = (Button)v.findViewById(R.id.bt_room);
				b.setOnClickListener(this);
						
				// Adicionando uma TAG nos botões com o indice do room.
				v.setTag(i);
				b.setTag(i);
					
				b.setText(roomTitle); // Coloca o título do room no button.
				b.setTypeface(Util.getTypeface(getActivity().getResources(), Util.HELVETICA_LTCN));
					
				// Adiciona a view ao layout de salas.
				mLayoutSalas.addView(v);
					
				// Adiciona o Map ao List.
				mListRooms.add(mapRoom);
				
				} 
			catch (JSONException e) 
				{
				e.printStackTrace();
				}
				
			}
		}
	
	/**
	 * index is a room position inside the currently selected day. mListJsonArrayLectures then
	 * holds just that one lectures array, and onToggleFavorite reads it at element 0 using the
	 * adapter position.
	 */
	private void changeListLectures(int index) 
		{
		// Array que guarda as informações de todas as palestras do room = index.
		mListJsonArrayLectures.clear();
		
		try 
			{
			// If the day has no rooms or the room has no "lectures", a JSONException is thrown
			// here and the list keeps its previous contents.
			JSONArray arrLectures = mListJsonArray.get(currentDaySelected).getJSONObject(index).getJSONArray("lectures");
			mListJsonArrayLectures.add(arrLectures);
			
			mListAdapter.reload(arrLectures, 
					        	mListDays.
					        	get(currentDaySelected), 
					        	mListRooms.
					        	get(currentRoomSelected).
					        	get("title"));
			} 
		catch (JSONException e) 
			{
			e.printStackTrace();
			}	
		}
	
	/**
	 * This rebuilds the same shape the server sends, status "200" and
	 * results[0].days[].rooms[].lectures[], so showView can parse saved favorites and network data
	 * alike.
	 */
	private void getAgenda() 
		{
		// Obtendo a lista no banco de dados.
		List<Map<String, String>> listDays = mDataBase.selectPreferences("SELECT * FROM days ORDER BY day ASC;");
		if(listDays != null && listDays.size() > 0) //Existe programacao salva
			{			
			JSONObject json = new JSONObject();
			try
				{
				// showView reads only "status" and "results". "count" and "msg" just mirror the
				// server response.
				json.put("count", String.valueOf(listDays.size()));
				json.put("msg", "ok");
				json.put("status", "200");
				
				JSONArray arrDays = new JSONArray();
				for(int i = 0; i < listDays.size(); i++)
					{
					List<Map<String, String>> listRoom = mDataBase.selectPreferences("SELECT * FROM room WHERE day = "+DatabaseUtils.sqlEscapeString(listDays.get(i).get("day"))+" ORDER BY title ASC;");
					
					JSONObject jsonDay = new JSONObject();
					jsonDay.put("day", listDays.get(i).get("day"));
					
					JSONArray arrRooms = new JSONArray();
					for(int j = 0; j < listRoom.size(); j++)
						{
						List<Map<String, String>> listLectureFavorite = 
								mDataBase.selectPreferences("SELECT * FROM lecture WHERE day = "+DatabaseUtils.sqlEscapeString(listDays.get(i).get("day"))+" and title_room = "+DatabaseUtils.sqlEscapeString(listRoom.get(j).get("title"))+" ORDER BY hour ASC;");
						
						JSONObject jsonRooms = new JSONObject();
						JSONArray arrLecture = new JSONArray();
						for(int k = 0; k < listLectureFavorite.size(); k++)
							{
							JSONObject jsonLecture = new JSONObject();
							jsonLecture.put("title", listLectureFavorite.get(k).get("title"));
							jsonLecture.put("hour", listLectureFavorite.get(k).get("hour"));
							jsonLecture.put("name_panelist", listLectureFavorite.get(k).get("name_panelist"));
							jsonLecture.put("id", listLectureFavorite.get(k).get("id_lecture"));
							arrLecture.put(jsonLecture);
							}
						
						jsonRooms.put("id", listRoom.get(j).get("id_room"));
						jsonRooms.put("title", listRoom.get(j).get("title"));
						jsonRooms.put("lectures", arrLecture);
						arrRooms.put(jsonRooms);

						// The same array is put again on each pass, so a day gets a "rooms" key
						// only when it has at least one saved room.
						jsonDay.put("rooms", arrRooms);
						}
					
					arrDays.put(jsonDay);
					}
				
				JSONObject jsonResults = new JSONObject();
				jsonResults.put("days", arrDays);
				
				JSONArray arr = new JSONArray();
				arr.put(jsonResults);
				
				json.put("results", arr);
				
				// Mostrando a lista.
				showView(json.toString());	
				
				updateDayIndicator();
				}
			catch (JSONException e) 
				{
				e.printStackTrace();
				Log.e("exception", e.getLocalizedMessage());
				}	
			} 
		else
			{
			// Ocultando a progressBar.
			mProgressBar.setVisibility(View.GONE);
					
			// Mostrando um toast indicando o erro.
			Toast.makeText(getActivity(), "Você não nenhuma programação salva.", Toast.LENGTH_SHORT).show();
			}
		}
	
	private void showView(String response) 
		{ 		
		// Ocultando a progressBar.
		mProgressBar.setVisibility(View.GONE);
		
		// Analisanso se a resposta é valida
		try 
			{
			// A null response shows a toast. A status other than "200" only hides the progress
			// bar.
			if(response != null)
				{
				// Convertendo o json recebido.
				JSONObject json = new JSONObject(response);
				
				if(json.getString("status").equals("200"))
					{
					// Obtendo os resultados do json.
					mListJsonArray = new ArrayList<JSONArray>();
					mListJsonArrayLectures = new ArrayList<JSONArray>();
					mListDays = new ArrayList<String>();
					mListRooms = new ArrayList<Map<String, String>>();
					
					// Only the first element of "results" is read.
					JSONArray arrDays = json.getJSONArray("results").getJSONObject(0).getJSONArray("days");
					
					// Cada "day" é composto por "day" e "rooms"(List(lecture)).
					for(int i = 0; i < arrDays.length(); i++)
						{
						// Obter o objeto baseado no indice de i.
						JSONObject objDay = arrDays.getJSONObject(i);
						
						// Guarda todos os rooms desse dia.
						JSONArray arrRooms = objDay.getJSONArray("rooms");
						
						// Gardando o dia no List.
						String day = objDay.getString("day");
						
						mListDays.add(day);
						
						// Adicionando no List o Array de rooms.
						mListJsonArray.add(arrRooms);
						}
					
					/* ADICIONANDO OS VALORES ATUALIZADOS DAS COISAS! */
					// Os botões de uma carga anterior saem, e a seleção volta ao dia e room 0.
					mLayoutDays.removeAllViews();
					mLayoutSalas.removeAllViews();
					currentDaySelected  = 0;
					currentRoomSelected = 0;
					// Novos botões dos dias.
					changeScrollDays();
					// Novos botões dos rooms do dia de indice 0.
					changeScrollRoom(0);
					// Novas palestras do room de indice 0.
					changeListLectures(0);
					
					updateDayIndicator();
					return;
					}

				}
			else
				Util.showToast(getActivity(), "Erro ao obter dados. Tente novamente mais tarde.");
			}
		catch (JSONException e) 
			{
			e.printStackTrace();
			Util.showToast(getActivity(), "Erro ao obter dados. Tente novamente mais tarde.");
			}	
		}
	
	/**
	 * true shows saved favorites from the database, false loads from mUrl. This must be set before
	 * onStart.
	 */
	public void setTypePage(boolean type) 
		{
		this.isAgenda = type;
		}


	// Eventos dos botões.
	
	@Override
	public void onClick(View v) {
		// A day click must clear the room buttons first, because changeScrollRoom only appends to
		// mLayoutSalas. It must rebuild mListRooms before changeListLectures runs, and it must
		// reset the room to 0 before that call, since reload reads the room title through
		// currentRoomSelected.
		switch(v.getId())
			{
			case R.id.bt_day: // Clique nos botões dos dias.
				// Removendo todos os botões de rooms.
				mLayoutSalas.removeAllViews();
				
				// Colocando como dia atual o dia clicado.
				currentDaySelected = Integer.parseInt(v.getTag().toString()); //v.getTag() retorna o index do botâo no layout linear.
				
				// Colocando o room como sendo o primeiro.
				currentRoomSelected = 0;
				
				// Trocando as opções disponíveis nos SrollRooms.
				changeScrollRoom(Integer.parseInt(v.getTag().toString()));
				
				// Atualizando lista com as palestras do dia atual.
				changeListLectures(0);

				updateDayIndicator();
			break;

			case R.id.bt_room: // Clique nos botões dos rooms.
				// Colocando o room clicado como sendo o room 'atual'.
				currentRoomSelected = Integer.parseInt(v.getTag().toString());
				
				// Atualizando lista com as palestras do dia e room selecionados.
				changeListLectures(Integer.parseInt(v.getTag().toString()));

				updateDayIndicator();
			break;
			}
		}

	@Override
	public boolean onToggleFavorite(int index, int action) 
		{	
		// Sempre retorna verdadeiro.
		switch(action)
			{
			// Rows are written parent first: the day row, then its id is read back for id_day,
			// then the room row, then the lecture row. listDays.get(0) relies on the day row
			// existing by this point.
			case 0: // Adicionar aos favoritos.
				String dayInsert = mListDays.get(currentDaySelected);
				// INSERINDO DAY.
				if(!mDataBase.isExist("SELECT id FROM days WHERE day = "+DatabaseUtils.sqlEscapeString(dayInsert)+";"))		
					{
					ContentValues editCon = new ContentValues();
					editCon.put("day", dayInsert);
					mDataBase.insertDataBase("days", editCon);
					}
				
				// INSERINDO ROOM.
				List<Map<String, String>> listDays = mDataBase.selectPreferences("SELECT id FROM days WHERE day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+";");
				
				if(!mDataBase.isExist("SELECT id FROM room WHERE title = "+DatabaseUtils.sqlEscapeString(mListRooms.get(currentRoomSelected).get("title"))+" and day"+" = "+DatabaseUtils.sqlEscapeString(dayInsert)+";"))
					{
					ContentValues editCon = new ContentValues();
					editCon.put("id_day", listDays.get(0).get("id"));
					editCon.put("id_room", mListRooms.get(currentRoomSelected).get("id"));
					editCon.put("title", mListRooms.get(currentRoomSelected).get("title"));
					editCon.put("day", dayInsert);
					Log.e("INSERINDO ROOM", mListRooms.get(0).get("title"));
					mDataBase.insertDataBase("room", editCon);
					}
				
				// INSERINDO LECTURE.
				JSONArray arrLectures = mListJsonArrayLectures.get(0);
				
				// Valores que serão inseridos na table.
				String id = null;
				String hour = null;
				String title = null;
				String name_panelist = null;
				try 
					{
					JSONObject objLecture = arrLectures.getJSONObject(index);
					id             = objLecture.getString("id");
					hour           = objLecture.getString("hour");
					title          = objLecture.getString("title");
					name_panelist  = objLecture.getString("name_panelist");
						
					} catch (JSONException e) 
					{
					e.printStackTrace();
					}
				
				ContentValues editCon = new ContentValues();
				editCon.put("id_room", mListRooms.get(currentRoomSelected).get("id"));
				editCon.put("id_day", listDays.get(0).get("id"));
				editCon.put("title", title);
				editCon.put("id_lecture", id);
				editCon.put("name_panelist", name_panelist);
				editCon.put("hour", hour);
				editCon.put("title_room", mListRooms.get(currentRoomSelected).get("title"));
				editCon.put("day", dayInsert);
				mDataBase.insertDataBase("lecture", editCon);
			break;
			
			// A favorite is matched by day, room title and lecture title, not by id. After the
			// delete, the room row goes once no lecture remains for that day and room, and the day
			// row goes once no room remains for it. This keeps getAgenda from listing empty days
			// or rooms.
			case 1: // Remover dos favoritos.
				arrLectures = mListJsonArrayLectures.get(0);
					
				try 
					{
					JSONObject objLecture = arrLectures.getJSONObject(index);
					String where = "day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+" and title_room = "+DatabaseUtils.sqlEscapeString(mListRooms.get(currentRoomSelected).get("title"))+" and title = "+DatabaseUtils.sqlEscapeString(objLecture.getString("title"))+";";
					mDataBase.deleteDataBase("lecture", where);
						
					
					// Obtendo mSelection da query.
					List<Map<String, String>> list = mDataBase.selectPreferences("SELECT id FROM lecture WHERE day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+" and title_room = "+DatabaseUtils.sqlEscapeString(mListRooms.get(currentRoomSelected).get("title"))+";");
						
					// Caso não existam palestras escolhidas para o day e room atual, deleta-os.
					if(list == null || list.size() == 0)
						{
						where = "day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+" and title = "+DatabaseUtils.sqlEscapeString(mListRooms.get(currentRoomSelected).get("title"))+";";
						mDataBase.deleteDataBase("room", where);

						// Obtendo mSelection da query.
						list = mDataBase.selectPreferences("SELECT id FROM room WHERE day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+";");
							
						// Caso não exista nenhuma room para o day atual, deleta-o
						if(list == null || list.size() == 0)
							{
							where = "day = "+DatabaseUtils.sqlEscapeString(mListDays.get(currentDaySelected))+";";
							mDataBase.deleteDataBase("days", where);
							}
						}
					} 
				catch (JSONException e) 
					{
					e.printStackTrace();
					}
			break;
			}
		// FIM DO INSERT/REMOVE.
		return true;
		}

	@Override
	public void onFinishiConnection(String response) 
		{
		// A reply that arrives after the screen has left has nowhere to be shown.
		if(getActivity() != null)
			showView(response);
		}

	@Override
	public void onErrorConnection(String response) 
		{	
		if(getActivity() == null)
			return;
		// isLoad stays true, so onStart does not retry the request.
		mProgressBar.setVisibility(View.GONE);
		Util.showToast(getActivity(), "Ocorreu um erro ao buscar informações. Tente novamente");
		}
	
	public void setIdioma(String idioma){
		this.mIdioma = idioma;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.e("Click", "CLOCK "+position);		
	}
	
	}
