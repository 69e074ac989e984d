/*
 * Renders the side menu: each string from the constructor array becomes a row with white text and
 * an icon. Icons are looked up by name at bind time, so menu position i pairs with arrImages[i]
 * and the two arrays must stay in the same order. Recycled rows keep their ViewHolder in the tag,
 * which leaves only the text and icon to set on each call.
 */
package br.com.zenderia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.utils.Util;

public class ListMenuAdapter extends BaseAdapter{

	public ListMenuAdapter(Context ctx, String[] itens){
		mContext = ctx;
		mItensMenu = itens;
		// Cached once for the getIdentifier lookups in getView.
		mPackageNameApp = mContext.getPackageName();
	}

	@Override
	public int getCount() {
		// The row count comes from the text array alone. It must not exceed the ten icon names, or
		// arrImages[position] throws ArrayIndexOutOfBoundsException.
		return mItensMenu.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null){

			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.cell_menu_layout, null);

			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.textViewItemMenu);
			holder.mTextView.setTextColor(Color.WHITE);
			holder.mTextView.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
			holder.mImageIcon = (ImageView) convertView.findViewById(R.id.imageViewIconList);		
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Resolves the drawable id from its name at runtime, e.g. position 2 looks up
		// "icon_programacao" in this app's package. getIdentifier returns 0 when no such drawable
		// exists.
		int drawableId = mContext
				.getResources()
				.getIdentifier(arrImages[position], "drawable",
						mPackageNameApp);
		holder.mImageIcon.setImageResource(drawableId);
		
		String cellText = mItensMenu[position];
		holder.mTextView.setText(cellText);
		return convertView;
	}

	private static class ViewHolder{
		TextView mTextView;
		ImageView mImageIcon;
	}

	Context mContext;
	private String[] mItensMenu;
	private String mPackageNameApp;

	String[] arrImages = { "icon_home", "icon_palestrantes", "icon_programacao", "icon_minha_agenda", 
			"icon_noticias", "icon_clima", "icon_informacoes", "icon_localizacao", "icon_facebook", "icon_twitter" };
}
