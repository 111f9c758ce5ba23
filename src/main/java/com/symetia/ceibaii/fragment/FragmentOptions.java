/*
 * Hosts a two-tab bar above a child-fragment container and swaps between a real-time child, a
 * settings child reached from it, and a warning child. It records which one is showing in
 * currentOptions (1, 2 or 3) and copies that value into the application object. Tab clicks and
 * callbacks from the children through ToOptionsListener go through toOptions, which builds one
 * animated child transaction per switch and tells the host activity whether touch scrolling and
 * map locking apply. switchToMap makes the same switch to real-time from outside the tab bar.
 * onAttach must run before onCreateView, because both paths use the activity reference it stores.
 */
package com.symetia.ceibaii.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.CeibaiiApplication;
import com.symetia.ceibaii.MainActivity;
import com.symetia.ceibaii.callback.ToOptionsListener;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.utils.LogManager;
import com.symetia.videoview.utils.VideoPreviewControl;

import java.lang.reflect.Field;

public class FragmentOptions extends Fragment implements View.OnClickListener,
		ToOptionsListener, View.OnTouchListener {
	private static final String TAG = "FragmentOptions";
	private static final int MSG_ALARM_INFO = 1;

	private RelativeLayout mRealTimeRelativeLayout;
	private RelativeLayout mWarningRelativeLayout;
	private ImageView mRealTimeImageView;
	private ImageView mWarningImageView;
	private TextView mRealTimeTextView;
	private TextView mWarningTextView;
	private FragmentOptionRealTime mFragmentOptionRealTime;
	private FragmentOptionSetting mFragmentOptionSetting;
	private FragmentOptionWarning mFragmentOptionWarning;
	private CeibaiiApplication myApp;
	/**
	 * Which child is showing: 1 real-time, 2 settings, 3 warning. Every switch updates it and then
	 * writes it to the application, so a recreated view restores the same child.
	 */
	private int currentOptions;

	private VideoPreviewControl mVideoPreviewControl;
	private MainActivity mMainActivity;
	/**
	 * Badge on the warning tab. It is visible while another tab is active and made invisible when
	 * the warning tab is selected.
	 */
	private RelativeLayout mWarningBubble;

	public static FragmentOptions newInstance() {
		FragmentOptions fragment = new FragmentOptions();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// Both singletons are fetched here because onCreateView and the click handlers use them
		// without null checks.
		myApp = CeibaiiApplication.getInstance();
		mVideoPreviewControl = VideoPreviewControl.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.fragment_options, container, false);
		mRealTimeRelativeLayout = v
				.findViewById(R.id.tab_realtime_relativelayout);
		mRealTimeRelativeLayout.setOnClickListener(this);
		mRealTimeRelativeLayout.setOnTouchListener(this);
		mRealTimeImageView = v.findViewById(R.id.tab_realtime);
		// change imageview background
		mRealTimeImageView.setSelected(true);
		mRealTimeTextView = v.findViewById(R.id.tab_realtime_tv);
		mRealTimeTextView.setTextColor(getResources().getColor(
				R.color.text_green_color));
		mWarningRelativeLayout = v
				.findViewById(R.id.tab_warning_relativelayout);
		mWarningRelativeLayout.setOnClickListener(this);
		mWarningRelativeLayout.setOnTouchListener(this);
		mWarningImageView = v.findViewById(R.id.tab_warning);
		mWarningImageView.setSelected(false);
		mWarningTextView = v.findViewById(R.id.tab_warning_tv);
		mWarningBubble = v
				.findViewById(R.id.tab_warning_bubble);

		// The tab to restore is read from the application object rather than from the saved
		// bundle; onSaveInstanceState keeps that value current.
		currentOptions = myApp.getCurrentOptions();
		LogManager.d(TAG, "onCreateView() currentOptions=" + currentOptions);
		// Item option 2 unlocks the map screen and 1 locks it; any other value leaves the lock as
		// it was.
		if (currentOptions == 1) {
			mMainActivity.isAllowTouchScroll(true);
			if (myApp.getCurrentItemOptions() == 2) {
				mMainActivity.isLockMapScreen(false);
			} else if (myApp.getCurrentItemOptions() == 1) {
				mMainActivity.isLockMapScreen(true);
			}
			// A null bundle means first creation, so the child is added. Otherwise the child
			// fragment manager has already restored it, and it is only looked up by its tag.
			if (savedInstanceState == null) {
				LogManager.d(TAG, "onCreateView(null)");
				mFragmentOptionRealTime = FragmentOptionRealTime.newInstance();
				getChildFragmentManager()
						.beginTransaction()
						.add(R.id.tab_container, mFragmentOptionRealTime,
								"itemoptionrealtime").commit();
			} else {
				LogManager.d(TAG, "onCreateView(not null)");
				mFragmentOptionRealTime = (FragmentOptionRealTime) getChildFragmentManager()
						.findFragmentByTag("itemoptionrealtime");
			}
			mFragmentOptionRealTime.setToOptionsListener(this);
		} else if (currentOptions == 2) {
			mMainActivity.isAllowTouchScroll(false);
			mMainActivity.isLockMapScreen(true);
			if (savedInstanceState == null) {
				LogManager.d(TAG, "onCreateView(null)");
				mFragmentOptionSetting = FragmentOptionSetting.newInstance();
				getChildFragmentManager()
						.beginTransaction()
						.add(R.id.tab_container, mFragmentOptionSetting,
								"itemoptionsetting").commit();
			} else {
				// On restore, settings sits above a real-time child. If real-time was not restored
				// it is re-added so the hide below has a target. Example: restoring with
				// currentOptions 2 leaves real-time hidden and settings shown.
				mFragmentOptionRealTime = (FragmentOptionRealTime) getChildFragmentManager()
						.findFragmentByTag("itemoptionrealtime");
				if (mFragmentOptionRealTime == null) {
					mFragmentOptionRealTime = FragmentOptionRealTime
							.newInstance();
					getChildFragmentManager()
							.beginTransaction()
							.add(R.id.tab_container, mFragmentOptionRealTime,
									"itemoptionrealtime").commit();
				}
				mFragmentOptionRealTime.setToOptionsListener(this);
				mFragmentOptionSetting = (FragmentOptionSetting) getChildFragmentManager()
						.findFragmentByTag("itemoptionsetting");
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.setCustomAnimations(R.anim.push_right_in,
						R.anim.push_left_out);
				transaction.hide(mFragmentOptionRealTime);
				transaction.show(mFragmentOptionSetting);
				transaction.commit();
			}
			mFragmentOptionSetting.setToOptionsListener(this);
		} else if (currentOptions == 3) {
			mMainActivity.isAllowTouchScroll(false);
			mMainActivity.isLockMapScreen(true);
			// The warning tab is highlighted here because the layout defaults set above select
			// real-time.
			mRealTimeImageView.setSelected(false);
			mRealTimeTextView.setTextColor(getResources().getColor(
					R.color.text_gray_white_color));
			mWarningImageView.setSelected(true);
			mWarningTextView.setTextColor(getResources().getColor(
					R.color.text_green_color));
			hideBubble();
			if (savedInstanceState == null) {
				LogManager.d(TAG, "onCreateView(null)");
				mFragmentOptionWarning = FragmentOptionWarning
						.newInstance(false);
				getChildFragmentManager()
						.beginTransaction()
						.add(R.id.tab_container, mFragmentOptionWarning,
								"itemoptionwarning").commit();
			} else {
				// Same restore pattern as the settings case: ensure a real-time child exists, hide
				// it, and show the restored warning child.
				mFragmentOptionRealTime = (FragmentOptionRealTime) getChildFragmentManager()
						.findFragmentByTag("itemoptionrealtime");
				if (mFragmentOptionRealTime == null) {
					mFragmentOptionRealTime = FragmentOptionRealTime
							.newInstance();
					getChildFragmentManager()
							.beginTransaction()
							.add(R.id.tab_container, mFragmentOptionRealTime,
									"itemoptionrealtime").commit();
				}
				mFragmentOptionRealTime.setToOptionsListener(this);
				mFragmentOptionWarning = (FragmentOptionWarning) getChildFragmentManager()
						.findFragmentByTag("itemoptionwarning");
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.setCustomAnimations(R.anim.push_right_in,
						R.anim.push_left_out);
				transaction.hide(mFragmentOptionRealTime);
				transaction.show(mFragmentOptionWarning);
				transaction.commit();
			}
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// A click on the already active tab does nothing. Settings (2) counts as a different tab
		// from real-time, so clicking real-time while in settings returns to it.
		switch (v.getId()) {
		case R.id.tab_realtime_relativelayout:
			if (currentOptions != 1) {
				mRealTimeImageView.setSelected(true);
				mWarningImageView.setSelected(false);
				mRealTimeTextView.setTextColor(getResources().getColor(
						R.color.text_green_color));
				mWarningTextView.setTextColor(getResources().getColor(
						R.color.text_gray_white_color));
				showBubble();
				toOptions(1);
			}
			break;
		case R.id.tab_warning_relativelayout:
			if (currentOptions != 3) {
				// With item option 2, the video preview is closed before leaving for the warning
				// tab.
				if (myApp.getCurrentItemOptions() == 2)
					mVideoPreviewControl.closeVideo();
				mRealTimeImageView.setSelected(false);
				mWarningImageView.setSelected(true);
				mRealTimeTextView.setTextColor(getResources().getColor(
						R.color.text_gray_white_color));
				mWarningTextView.setTextColor(getResources().getColor(
						R.color.text_green_color));
				hideBubble();
				toOptions(3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Gives press feedback only: ACTION_DOWN dims the label to half alpha, and ACTION_UP
		// restores full alpha and a colour matching the active tab. Returning false leaves the
		// event unconsumed, so the click listener still fires.
		switch (v.getId()) {
		case R.id.tab_realtime_relativelayout:
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mRealTimeImageView.setPressed(true);
				mRealTimeTextView.setTextColor(getResources().getColor(
						R.color.text_green_color));
				mRealTimeTextView.setAlpha(0.5f);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				mRealTimeImageView.setPressed(false);
				// Settings is entered from real-time, so the real-time label stays green for both
				// 1 and 2.
				if (currentOptions == 1 || currentOptions == 2) {
					mRealTimeTextView.setTextColor(getResources().getColor(
							R.color.text_green_color));
				} else {
					mRealTimeTextView.setTextColor(getResources().getColor(
							R.color.text_gray_white_color));
				}
				mRealTimeTextView.setAlpha(1.0f);
			}
			break;
		case R.id.tab_warning_relativelayout:
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mWarningImageView.setPressed(true);
				mWarningTextView.setTextColor(getResources().getColor(
						R.color.text_green_color));
				mWarningTextView.setAlpha(0.5f);
				mWarningBubble.setAlpha(0.5f);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				mWarningImageView.setPressed(false);
				if (currentOptions == 3) {
					mWarningTextView.setTextColor(getResources().getColor(
							R.color.text_green_color));
				} else {
					mWarningTextView.setTextColor(getResources().getColor(
							R.color.text_gray_white_color));
				}
				mWarningTextView.setAlpha(1.0f);
				mWarningBubble.setAlpha(1.0f);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Asking for the child already showing returns early. A value other than 1, 2 or 3 changes
	 * nothing but still writes the current value back to the application.
	 */
	@Override
	public void toOptions(int itemOption) {
		LogManager.d(TAG, "currentOptions=" + currentOptions + "  itemOption="+ itemOption);
		if (itemOption == 1) {
			if (currentOptions == 1) {
				return; 
			}
			mMainActivity.isAllowTouchScroll(true);
			if (myApp.getCurrentItemOptions() == 2) {
				mMainActivity.isLockMapScreen(false);
			} else if (myApp.getCurrentItemOptions() == 1) {
				mMainActivity.isLockMapScreen(true);
			}
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_right_out);
			// The real-time child is looked up by tag rather than taken from the field, and is
			// added in the same transaction if it is missing.
			mFragmentOptionRealTime = (FragmentOptionRealTime) getChildFragmentManager()
					.findFragmentByTag("itemoptionrealtime");
			if (mFragmentOptionRealTime == null) {
				mFragmentOptionRealTime = FragmentOptionRealTime.newInstance();
				transaction.add(R.id.tab_container, mFragmentOptionRealTime,
						"itemoptionrealtime");
			}
			// The settings or warning child is removed, not hidden, and its field is cleared, so
			// going back to it later builds a fresh instance.
			if (currentOptions == 2) {
				transaction.remove(mFragmentOptionSetting);
				transaction.show(mFragmentOptionRealTime);
				transaction.commit();
				mFragmentOptionSetting = null;
			} else if (currentOptions == 3) {
				transaction.remove(mFragmentOptionWarning);
				transaction.show(mFragmentOptionRealTime);
				transaction.commit();
				mFragmentOptionWarning = null;
			}
			mFragmentOptionRealTime.setToOptionsListener(this);
			System.gc();
			currentOptions = 1;
		} else if (itemOption == 2) {
			if (currentOptions == 2) {
				return;
			}
			mMainActivity.isAllowTouchScroll(false);
			mMainActivity.isLockMapScreen(false);
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			// Settings is only entered from real-time. The real-time child is hidden, not removed,
			// so going back keeps its state.
			mFragmentOptionSetting = FragmentOptionSetting.newInstance();
			mFragmentOptionSetting.setToOptionsListener(this);
			transaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_left_out);
			transaction.add(R.id.tab_container, mFragmentOptionSetting,
					"itemoptionsetting");
			transaction.hide(mFragmentOptionRealTime);
			transaction.show(mFragmentOptionSetting);
			transaction.commit();
			currentOptions = 2;
		} else if (itemOption == 3) {
			if (currentOptions == 3) {
				return;
			}
			mMainActivity.isAllowTouchScroll(false);
			mMainActivity.isLockMapScreen(false);
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.push_right_in,
					R.anim.push_left_out);
			mFragmentOptionWarning = FragmentOptionWarning.newInstance(false);
			transaction.add(R.id.tab_container, mFragmentOptionWarning,
					"itemoptionwarning");
			// Coming from real-time with item option 2 and a connected car entity, the channel is
			// reset to 0 and the child's video is turned off before the child is hidden.
			if (currentOptions == 1) {
				if(myApp.getCurrentItemOptions() == 2&&myApp.getmConnectedCarInfoEntity()!=null){
					myApp.getmConnectedCarInfoEntity().setChannel(0);
					mFragmentOptionRealTime.showVideo(false, false);					
				}
				transaction.hide(mFragmentOptionRealTime);
			} else if (currentOptions == 2) {
				transaction.remove(mFragmentOptionSetting);
			}
			transaction.show(mFragmentOptionWarning);
			transaction.commit();
			mFragmentOptionSetting = null;
			System.gc();
			currentOptions = 3;
		}
		myApp.setCurrentOptions(currentOptions);
	}

	/**
	 * Returns to real-time from outside the tab bar, resetting the highlights and bubble as a
	 * real-time click does. An existing real-time child is given the alarm; a newly created one
	 * does not receive it. Unlike toOptions, it has no early return when real-time is already
	 * current.
	 */
	public void switchToMap(AlarmEntity alarmEntity) {
		LogManager.d(TAG, "switchToMap()");
		mRealTimeImageView.setSelected(true);
		mWarningImageView.setSelected(false);
		mRealTimeTextView.setTextColor(getResources().getColor(
				R.color.text_default_color));
		mWarningTextView.setTextColor(getResources().getColor(
				R.color.text_gray_white_color));
		showBubble();
		mMainActivity.isAllowTouchScroll(true);
		if (myApp.getCurrentItemOptions() == 2) {
			mMainActivity.isLockMapScreen(false);
		} else if (myApp.getCurrentItemOptions() == 1) {
			mMainActivity.isLockMapScreen(true);
		}
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.push_left_in,
				R.anim.push_right_out);
		mFragmentOptionRealTime = (FragmentOptionRealTime) getChildFragmentManager()
				.findFragmentByTag("itemoptionrealtime");
		if (mFragmentOptionRealTime == null) {
			mFragmentOptionRealTime = FragmentOptionRealTime.newInstance();
			transaction.add(R.id.tab_container, mFragmentOptionRealTime,
					"itemoptionrealtime");
		} else {
			mFragmentOptionRealTime.switchToMap(alarmEntity);
		}
		if (currentOptions == 2) {
			transaction.remove(mFragmentOptionSetting);
			transaction.show(mFragmentOptionRealTime);
			transaction.commit();
			mFragmentOptionSetting = null;
		} else if (currentOptions == 3) {
			transaction.remove(mFragmentOptionWarning);
			transaction.show(mFragmentOptionRealTime);
			transaction.commit();
			mFragmentOptionWarning = null;
		}
		System.gc();
		currentOptions = 1;
		myApp.setCurrentOptions(currentOptions);
		mFragmentOptionRealTime.setToOptionsListener(this);
		LogManager.d(TAG, "switchToMap(void)");
	}

	public void showBubble() {
		LogManager.d(TAG, "showBubble()");
		mWarningBubble.setVisibility(View.VISIBLE);
	}

	public void hideBubble() {
		mWarningBubble.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the bubble on MSG_ALARM_INFO; onDestroy drops any such message still pending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ALARM_INFO) {
				hideBubble();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mMainActivity = (MainActivity) activity;
	}

	/**
	 * Writes the active tab to the application so onCreateView can read it back after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		myApp.setCurrentOptions(currentOptions);
	}

	/**
	 * Sets the private child-manager field to null through reflection. If the field is missing or
	 * cannot be accessed, the checked exception is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// reset the child fragment manager through reflection
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(MSG_ALARM_INFO);
		super.onDestroy();
	}

	/**
	 * Forwarded only while real-time is current and its child exists; otherwise the call is
	 * dropped. setMute, stopVideo and setPager follow the same rule.
	 */
	public void showVideo(boolean isOpenVideo, boolean isChangeConnDev) {
		LogManager.d(TAG, "showVideo()");
		if (currentOptions == 1 && mFragmentOptionRealTime != null) {
			mFragmentOptionRealTime.showVideo(isOpenVideo, isChangeConnDev);
		}
	}

	public void setMute() {
		LogManager.d(TAG, "setMute()");
		if (currentOptions == 1 && mFragmentOptionRealTime != null) {
			mFragmentOptionRealTime.setMute();
		}
	}

	public void stopVideo() {
		if (currentOptions == 1 && mFragmentOptionRealTime != null) {
			mFragmentOptionRealTime.stopVideo();
		}
	}
	public void setPager(int page){
		if (currentOptions == 1 && mFragmentOptionRealTime != null) {
			mFragmentOptionRealTime.setPager(page);
		}
	}
}
