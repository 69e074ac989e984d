/*
 * Supplies pager pages that each inflate a speaker list. Page 0 binds mListNacSp through
 * ListNationalSpeakersAdapter and page 1 binds mListIntSp through
 * ListInternationalSpeakersAdapter, while any other position gets a list with no adapter. Both
 * public lists must be assigned before the pager first builds those pages. A tap on a row opens
 * DetailsPalestranteActivity with extras read from mListIntSp plus the locale word computed in the
 * constructor.
 */
package br.com.zenderia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zenderia.R;
import br.com.zenderia.activity.DetailsPalestranteActivity;
import br.com.zenderia.classes.InternationalSpeakers;
import br.com.zenderia.classes.ItemsSpeakers;
import br.com.zenderia.views.ViewPagerInterface;

import java.util.List;

/**
 * Adapter personalizado para compor varias paginas
 * de forma dinamica, ideal para adapters com ListView
 */
public class SpeakersPageAdapter extends PagerAdapter implements AdapterView.OnItemClickListener{
	
	Context mContext;
	int mNumPages;
	private ListNationalSpeakersAdapter mAdapterNationalSpeakers;
	private ListInternationalSpeakersAdapter mAdapterInternationalSpeakers;
	public List<ItemsSpeakers> mListNacSp;
	public List<InternationalSpeakers> mListIntSp;
	private ListView mListView;
	private String idioma;
	
	public SpeakersPageAdapter(Context context, int numPages) {
		mContext = context;
		mNumPages = numPages;
		// Keeps only the first word of the locale's display name, so "Portuguese (Brazil)" gives
		// "Portuguese"; it is sent as the "locale" extra on every row tap.
		idioma = mContext.getResources().getConfiguration().locale.getDisplayName().split(" ")[0];
	}
	/**
	 * use this method to refresh your adapters
	 */
	public void reload(){
		this.notifyDataSetChanged();
	}
	
	/**
	 * use this method to set Number Pages
	 * @param number
	 */
	public void setNumberPage(int number){
		// The pager sees the new count only after reload() calls notifyDataSetChanged.
		mNumPages = number;
	}

	@Override
	public int getCount() {
		return mNumPages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		//Criar a view que sera mostrada
		View view = LayoutInflater.from(mContext).inflate(R.layout.page_palestrantes, container, false);
		
		//Configurar a ListView da pagina
		mListView = (ListView)view.findViewById(R.id.listViewPalestrante);
		// Every page's list shares this adapter as its click listener, and mListView ends up
		// referring to whichever page was inflated last.
		mListView.setOnItemClickListener(this);
		switch (position) {
		case 0:
			mAdapterNationalSpeakers = new ListNationalSpeakersAdapter(mContext, mListNacSp);
			mListView.setAdapter(mAdapterNationalSpeakers);
			break;
		case 1:
			mAdapterInternationalSpeakers = new ListInternationalSpeakersAdapter(mContext, mListIntSp);
			mListView.setAdapter(mAdapterInternationalSpeakers);
			break;
		}
		container.addView(view);
		return view;
	}

	/**
	 * The container must be a ViewPagerInterface, because the page is removed through that cast.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPagerInterface)container).removeView((View)object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The cast requires every page root returned by instantiateItem to be a LinearLayout; any
		// other root type throws ClassCastException.
		return view == ((LinearLayout)object);
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent newIntent = new Intent(mContext, DetailsPalestranteActivity.class);
		// "flag" carries the photo URL and "id_speakers" the id of the mListIntSp entry at the
		// tapped position.
		newIntent.putExtra("flag", mListIntSp.get(position).getUrlPhotoSpeakers());
		newIntent.putExtra("id_speakers", mListIntSp.get(position).getIdSpeakers());
		newIntent.putExtra("locale", idioma);
		// The transition on the next line casts mContext to Activity, so the adapter must be built
		// with an Activity context.
		mContext.startActivity(newIntent);
		((Activity) mContext).overridePendingTransition(R.anim.push_activity_to_center, R.anim.activity_exit_animation);
	}

}
