/*
 * Inflates the warning layout; newInstance stores its boolean in the argument Bundle under "flag".
 */
package com.symetia.ceibaii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.utils.LogManager;

/**
 * The warning tab.
 */
public class FragmentOptionWarning extends Fragment {
	private static final String TAG = "FragmentOptionWarning";
	private static final String ARG_FLAG = "flag";

	public static FragmentOptionWarning newInstance(boolean flag) {
		FragmentOptionWarning fragment = new FragmentOptionWarning();
		Bundle args = new Bundle();
		args.putBoolean(ARG_FLAG, flag);
		// Arguments survive recreation: the fragment is then rebuilt through its no-arg
		// constructor, and only the Bundle carries the value.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreateView()");
		return inflater.inflate(R.layout.fragment_option_warning, container, false);
	}
}
