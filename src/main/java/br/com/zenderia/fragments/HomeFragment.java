/*
 * Shows the home screen by inflating fragment_home into the container without attaching it; no
 * view is looked up or changed in code.
 */
package br.com.zenderia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zenderia.R;

/**
 * Pagina inicial: o nome do congresso.
 */
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
}
