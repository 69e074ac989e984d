/*
 * Builds a schedule row by inflating cell_programacao_layout into itself and exposing its hour,
 * title and name text views and two image buttons as public fields, with typefaces set once. The
 * favorite star reflects isFavotite only when setImageButton is called. The lecture id is stored
 * for callers to read back.
 */
package br.com.zenderia.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.utils.Util;

/**
 * Cria uma celula personalizada para mostrar a programacao
 */
public class CellProgramacaoLayout extends LinearLayout{
	
	
	public  TextView mHour; // Horas 
	public  TextView mTitle; // Titulo
	public  TextView mName; // Nome
	public ImageButton mIconeFavorito; // Add Itens no Favoritor
	public ImageButton mBtLoadDetail;
	/**
	 * Changing this flag alone leaves the star unchanged; setImageButton must be called afterwards
	 * to redraw it.
	 */
	public boolean isFavotite = false;
	private Context mContext;
	private String mIdLecture;
	
	
	public CellProgramacaoLayout(Context context){
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the root, so the children attach directly and the
		// findViewById calls below find them.
		inflater.inflate(R.layout.cell_programacao_layout, this);
		mHour = (TextView)findViewById(R.id.tv_cell_programacao_dias);
		mTitle = (TextView)findViewById(R.id.tv_cell_programacao_titulo);
		mName = (TextView)findViewById(R.id.tv_cell_programacao_nome);
		mIconeFavorito = (ImageButton)findViewById(R.id.iv_status_favorito_programacao);
		mBtLoadDetail = (ImageButton)findViewById(R.id.iv_load_details);
		mHour.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_THCN));
		mTitle.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
		mName.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
	}
	
	public void setImageButton(){
		if (isFavotite) {
			mIconeFavorito.setImageResource(R.drawable.icon_star_active);
		}else{
			mIconeFavorito.setImageResource(R.drawable.icon_star);
		}
	}
	
	public void setIdLecture(String idLecture){
		mIdLecture = idLecture;
	}
	
	public String getIdLecture(){
		return mIdLecture;
	}
}
