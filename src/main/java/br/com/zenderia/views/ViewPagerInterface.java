package br.com.zenderia.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import br.com.zenderia.fragments.ClimaFragment;

public class ViewPagerInterface extends ViewPager{
	private ClimaFragment mfrag;
	
	public ViewPagerInterface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerInterface(Context context) {
		super(context);
	}
	
	/**
	 * Configura listener para posicao do slider
	 * @param frag fragment que inicia o slider
	 */
	public void setPaginator(ClimaFragment frag){
		mfrag = frag;
		// The fragment receives page change events. A later call replaces the earlier listener,
		// because the pager keeps only one.
		setOnPageChangeListener(frag);
	}
}
