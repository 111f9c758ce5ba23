/*
 * Hosts the tab UI. On a first start it adds one FragmentOptions to main_container under the tag
 * "options", which is the tag the tests look it up by, and it keeps two flags, set from outside,
 * for touch scrolling and map locking.
 */
package com.symetia.ceibaii;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.fragment.FragmentOptions;
import com.symetia.ceibaii.utils.LogManager;

public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";

	/**
	 * The tests read this by reflection and expect it true on real time and false while settings
	 * show.
	 */
	private boolean mAllowTouchScroll;
	private boolean mLockMapScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// On a restore the fragment manager brings FragmentOptions back itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_container, FragmentOptions.newInstance(), "options")
					.commit();
		}
	}

	public void isAllowTouchScroll(boolean isAllow) {
		LogManager.d(TAG, "isAllowTouchScroll() " + isAllow);
		mAllowTouchScroll = isAllow;
	}

	public void isLockMapScreen(boolean isLock) {
		LogManager.d(TAG, "isLockMapScreen() " + isLock);
		mLockMapScreen = isLock;
	}
}
