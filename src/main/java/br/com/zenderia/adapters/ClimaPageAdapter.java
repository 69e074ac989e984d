/*
 * Supplies a ViewPager with a fixed number of weather pages, each a ClimaLayout that carries the
 * same date label. The constructor builds the label once, so it keeps the construction day for as
 * long as the adapter lives. Only the first page is flagged as the current location. The adapter
 * is also a page-change listener, but only page selection does anything, and all it does is log
 * the index.
 */
package br.com.zenderia.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.zenderia.classes.ClimaLayout;
import br.com.zenderia.utils.Util;
import br.com.zenderia.views.ViewPagerInterface;

import java.util.Calendar;

public class ClimaPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	Context mContext;
	int mNumPages;
	private String mDate;


	public ClimaPageAdapter(Context context, int numPages) {
		mContext = context;
		mNumPages = numPages;
		Calendar c = Calendar.getInstance(); 
		// Builds "<day name>, <day of month> DE <month name>", e.g. "<day>, 7 DE <month>".
		// Calendar.MONTH is zero-based, and that raw value is what Util.getNameMonth receives.
		mDate = Util.getNameDay(mContext, c.get(Calendar.DAY_OF_WEEK), "").concat(", ")
				   .concat(String.valueOf(c.get(Calendar.DAY_OF_MONTH))).concat(" DE ")
				   .concat(Util.getNameMonth(mContext, c.get(Calendar.MONTH)));
	}

	@Override
	public int getCount() {
		return mNumPages;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	
		ClimaLayout climaLayout;
		
			climaLayout = new ClimaLayout(mContext, mDate);
			// Page 0 is the current-location page; every other position gets false.
			if(position == 0){
				climaLayout.setCurrentLocation(true);
			}else{
				climaLayout.setCurrentLocation(false);
			}
		container.addView(climaLayout);
		return climaLayout;
	}

	/**
	 * Casts the container to ViewPagerInterface, so the pager that hosts this adapter must
	 * implement it or removal throws ClassCastException.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {		
		((ViewPagerInterface) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough;
		// the cast requires each key to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		Log.e("VIEW","VIEW "+position);
	
	}

}
