/*
 * Shows a fragment whose view is inflated from R.layout.activity_jingjia. Both onCreate and
 * onCreateView hand the incoming bundle to parseSavedInstanceState.
 */
package com.valvotra.goodcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.goodcar.R;

public class SiLiaoFragment extends Fragment {

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseSavedInstanceState(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parseSavedInstanceState(savedInstanceState);
		// The false argument returns the inflated view without attaching it, because the fragment
		// manager adds it to the container itself.
		return inflater.inflate(R.layout.activity_jingjia, container, false);
	}
	
	

	public void parseSavedInstanceState(Bundle outState){
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
