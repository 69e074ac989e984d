/*
 * Inflates the weather layout, gives its pager a ClimaPageAdapter built with the activity and 2,
 * and passes itself to setPaginator. All three page callbacks are empty, so scrolling or selecting
 * a page triggers nothing in this fragment.
 */
package br.com.zenderia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenderia.R;
import br.com.zenderia.adapters.ClimaPageAdapter;
import br.com.zenderia.views.ViewPagerInterface;

/**
 * Duas paginas de clima: a 0 pela localizacao do aparelho, a 1 pelo local do congresso.
 */
public class ClimaFragment extends Fragment implements ViewPager.OnPageChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_clima, container, false);
		ViewPagerInterface viewPager = (ViewPagerInterface) view.findViewById(R.id.viewPagerClima);
		viewPager.setAdapter(new ClimaPageAdapter(getActivity(), 2));
		viewPager.setPaginator(this);
		return view;
	}

	/**
	 * Empty; the listener interface requires the method to exist.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {}
}
