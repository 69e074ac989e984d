/*
 * Shows national speakers grouped under section headers. Headers and speakers share one
 * ItemsSpeakers list and are told apart by isSection. A header entry is cast to SectionNacSpeakers
 * and a speaker entry to NationalSpeakers, so isSection must match the real class. Each call
 * inflates a fresh view for the entry's kind instead of reusing convertView, which keeps a header
 * layout from being bound as a speaker row or the other way round.
 */
package br.com.zenderia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.zenderia.R;
import br.com.zenderia.classes.ItemsSpeakers;
import br.com.zenderia.classes.NationalSpeakers;
import br.com.zenderia.classes.SectionNacSpeakers;
import br.com.zenderia.utils.Util;

import java.util.List;

public class ListNationalSpeakersAdapter extends BaseAdapter {

	public ListNationalSpeakersAdapter(Context ctx, List<ItemsSpeakers> nac) {
		mContext = ctx;
		mListItems = nac;
	}

	@Override
	public int getCount() {
		return (mListItems == null) ? 0 : mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount treats a null list as empty, so this is only reached with a non-null list.
		ItemsSpeakers i = mListItems.get(position);

		// A null entry skips both branches and leaves convertView as it was passed in.
		if (i != null){
			if (i.isSection()){
				SectionNacSpeakers si = (SectionNacSpeakers) i;
				convertView = LayoutInflater.from(mContext).
						inflate(R.layout.cell_separate_layout, null);

				TextView sectionView = (TextView) convertView.findViewById(R.id.tv_section_name_pal_nac);
				sectionView.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_BDCN));
				// Upper-cased with the device's default locale; the annotation silences the lint
				// warning about that.
				sectionView.setText(si.getNameSection().toUpperCase());
			}else{
				NationalSpeakers ei = (NationalSpeakers) i;

				convertView = LayoutInflater.from(mContext).
						inflate(R.layout.cell_palestrante_nacional_layout, null);

          		TextView name = (TextView) convertView.findViewById(R.id.tv_name_pal_nac);
  				TextView state = (TextView) convertView.findViewById(R.id.tv_state_pal_nac);          		
  				name.setText(ei.getNameSpeakers());
          		state.setText(ei.getStateSpeakers());
          		
          		name.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
          		state.setTypeface(Util.getTypeface(mContext.getResources(), Util.HELVETICA_LTCN));
			}
		}

		// Clears any click and long-click handlers and turns off long press, so the rows are
		// display-only.
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setLongClickable(false);

		return convertView;
	}

	public List<ItemsSpeakers> mListItems;
	private Context mContext;
}
