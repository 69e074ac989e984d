/*
 * Fills a program list from a JSONArray of lecture objects and draws each one as a
 * CellProgramacaoLayout with hour, title and panelist name. On every bind the star state comes
 * from the local database: the lecture table is queried for the selected day, the lecture id and
 * the hour, and a match shows the active star. Tapping the star sends an insert or delete to the
 * OnFavoriteListener, and the star flips only when the listener reports success. reload sets the
 * array and the selected day, and that day drives the lookup, so it should run before rows are
 * bound.
 */
package br.com.zenderia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.zenderia.R;
import br.com.zenderia.activity.DetailProgramacaoActivity;
import br.com.zenderia.classes.CellProgramacaoLayout;
import br.com.zenderia.database.DAO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CLASSE RESPONSAVEL POR CONTROLAR O LOAD DOS ITENS DA LISTA E EVENTOS COMO CLICK
 */
public class ListProgAgendaNewAdapter extends BaseAdapter{
	
	/**
	 * The DAO opened here serves the favorite lookup that getView runs for each row.
	 */
	public ListProgAgendaNewAdapter(Context ctx, JSONArray palArray, OnFavoriteListener listener, String idioma){
		   mContext = ctx;
		   mItems = palArray;
		   mListener = listener;
		   mIdioma = idioma;
		   //INSTANCIA A CLASSE RESPONSAVEL POR CONTROLAR O DATABASE
		   mDataBase = new DAO(mContext);	   
	}
	
	@Override
	public int getCount() {
		return (mItems == null) ? 0 : mItems.length();
	}

	/**
	 * The day stored here is the one every later favorite lookup filters on; until the first call
	 * it is null.
	 */
	public void reload(JSONArray items, String day, String room) {
	       mItems = items;
	       mDaySelected = day;
	       mRoomSelected = room;
	 	   notifyDataSetChanged();
	}
	
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			//INICIALIZA AS VARIAVEIS
			final CellProgramacaoLayout layout;
			boolean isExistDb;
			String id = null, hour = null, title = null, 
					name_panelist = null;
			//PEGA INFORMAÇÕES A PARTIR DO ARCHIVE JSON ENVIADO PELO ADAPTER
			try {
				// Keys are read in order and getString throws on a missing key, so every field
				// after the first missing one stays null and enters the query below as null. The
				// value of id_panelist is discarded, but a missing key still reaches the catch.
				JSONObject objLecture = mItems.getJSONObject(position);
			    id = objLecture.getString("id");
				hour = objLecture.getString("hour");
				title = objLecture.getString("title");
				name_panelist = objLecture.getString("name_panelist"); 
				objLecture.getString("id_panelist"); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (convertView == null) {
				layout = new CellProgramacaoLayout(mContext);
			} else {
				// Recycled views are cast directly, so every view handed back must be a
				// CellProgramacaoLayout, which holds while getView is the only source of rows.
				layout = (CellProgramacaoLayout) convertView;
			}
	
			layout.setTag(position);
			layout.mHour.setText(hour);
			layout.mTitle.setText(title);
			layout.mName.setText(name_panelist);
			
			layout.mIconeFavorito.setTag(position);
			layout.mBtLoadDetail.setTag(position);
			layout.setIdLecture(id);
			
			//ATUALIZA ICONE A PARTIR DA VALIDAÇÃO DO DB
			isExistDb = mDataBase.isExist("SELECT id FROM lecture WHERE day = \"" + escapeQuotes(mDaySelected) 
					+ "\" and id_lecture = \"" + escapeQuotes(id) + "\" and hour = \"" + escapeQuotes(hour) + "\";");
			
			// The query is built from the selected day, the lecture id and the hour, each with its
			// quotes doubled. For example, day 12, id 7 and hour 09:00 give SELECT id FROM lecture
			// WHERE day = "12" and id_lecture = "7" and hour = "09:00"; a match marks the cell as
			// a favorite.
			if(isExistDb){
				layout.isFavotite = true;
				layout.mIconeFavorito.setImageResource(R.drawable.icon_star_active);
			}else{
				layout.isFavotite = false;
				layout.mIconeFavorito.setImageResource(R.drawable.icon_star);
			}
	
			
	
			// A new listener replaces the old one on every bind and captures this bind's layout,
			// so a tap updates the cell that is on screen now.
			layout.mIconeFavorito.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
					boolean success = false;
					if (mListener != null) {
						if (layout.isFavotite) {
							// The position is parsed back from the tag text, e.g. "4" becomes 4,
							// and DELETE_ROOM (1) asks the listener to remove it.
							success = mListener.onToggleFavorite(Integer.parseInt(v.getTag().toString()), DELETE_ROOM);
							// On false the flag and icon keep their state, so the star only
							// changes when the listener confirms the change.
							if (success) {
								layout.isFavotite = false;
								layout.setImageButton();
							}
						} else {
							success = mListener.onToggleFavorite(Integer.parseInt(v.getTag().toString()), INSERT_ROOM);
							if (success) {
								layout.isFavotite = true;
								layout.setImageButton();
							}
						}
					}
				}
			});
			
			layout.mBtLoadDetail.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent newIntent = new Intent(mContext, DetailProgramacaoActivity.class);
					// The lecture id is read from the layout at click time, so it matches the
					// latest bind.
					newIntent.putExtra("id_lecture", layout.getIdLecture());
					newIntent.putExtra("idioma", mIdioma);
					// The transition call below casts to Activity, so this adapter needs an
					// Activity context.
					mContext.startActivity(newIntent);
				    ((Activity)mContext).overridePendingTransition(R.anim.push_activity_to_center, R.anim.activity_exit_animation);
	
				}
			});
			
			return layout;
		}

		// Doubles embedded quotes so a value cannot leave its quoted SQL literal
		private static String escapeQuotes(String value) {
			// For example, a"b becomes a""b, which the query reads back as a"b inside the quoted
			// value. A null passes through and is concatenated into the query as the text null.
			return value == null ? null : value.replace("\"", "\"\"");
		}
		
		public interface OnFavoriteListener {
			public boolean onToggleFavorite(int position, int action);
		}
	
		
		private Context mContext;
		private OnFavoriteListener mListener;
		private DAO mDataBase;
	    private JSONArray mItems;
	    private String mDaySelected,mRoomSelected,mIdioma;
	    
	    /**
	     * Action codes passed to onToggleFavorite: 0 adds and 1 removes.
	     */
	    public static final int INSERT_ROOM = 0;
	    public static final int DELETE_ROOM = 1;

}
