/*
 * Shows the settings layout. Its only listener, on the Back button, reports option 1 through
 * ToOptionsListener and leaves the switch back to real time to the host.
 */
package com.symetia.ceibaii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.callback.ToOptionsListener;
import com.symetia.ceibaii.utils.LogManager;

/**
 * The setting tab; its Back button returns to real time.
 */
public class FragmentOptionSetting extends Fragment implements View.OnClickListener {
	private static final String TAG = "FragmentOptionSetting";

	private ToOptionsListener mToOptionsListener;

	public static FragmentOptionSetting newInstance() {
		return new FragmentOptionSetting();
	}

	public void setToOptionsListener(ToOptionsListener toOptionsListener) {
		mToOptionsListener = toOptionsListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.fragment_option_setting, container, false);
		v.findViewById(R.id.setting_back_btn).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The view id is not checked, since only Back is wired to this listener; the listener must
		// be set before any click.
		mToOptionsListener.toOptions(1);
	}
}
