/*
 * Switches the real-time tab between a map page and a video page, and forwards video commands to
 * the shared VideoPreviewControl. setPager is the one switch: it toggles the two TextViews and
 * stores the page in CeibaiiApplication. The Settings button only reports option 2 through
 * ToOptionsListener, and the host does the switching. setPager, showVideo, stopVideo and
 * switchToMap touch the views, so onCreateView must have run before any of them is called.
 */
package com.symetia.ceibaii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.CeibaiiApplication;
import com.symetia.ceibaii.callback.ToOptionsListener;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.entity.CarInfoEntity;
import com.symetia.ceibaii.utils.LogManager;
import com.symetia.videoview.utils.VideoPreviewControl;

/**
 * The real-time tab: a map page (item 1) and a video page (item 2), and a Settings button that
 * asks the host for state 2.
 */
public class FragmentOptionRealTime extends Fragment implements View.OnClickListener {
	private static final String TAG = "FragmentOptionRealTime";

	private CeibaiiApplication myApp;
	private VideoPreviewControl mVideoPreviewControl;
	/**
	 * Set by the host; onClick calls it without a check, so it must be set before Settings is
	 * clicked.
	 */
	private ToOptionsListener mToOptionsListener;
	private TextView mMapPage;
	private TextView mVideoPage;

	public static FragmentOptionRealTime newInstance() {
		return new FragmentOptionRealTime();
	}

	public void setToOptionsListener(ToOptionsListener toOptionsListener) {
		mToOptionsListener = toOptionsListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		myApp = CeibaiiApplication.getInstance();
		mVideoPreviewControl = VideoPreviewControl.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreateView()");
		View v = inflater.inflate(R.layout.fragment_option_realtime, container, false);
		v.findViewById(R.id.realtime_map_btn).setOnClickListener(this);
		v.findViewById(R.id.realtime_video_btn).setOnClickListener(this);
		v.findViewById(R.id.realtime_setting_btn).setOnClickListener(this);
		mMapPage = v.findViewById(R.id.realtime_map_page);
		mVideoPage = v.findViewById(R.id.realtime_video_page);
		// Reapplies the stored page, for example 2 if video was chosen last, so that a rebuilt
		// view matches the application state.
		setPager(myApp.getCurrentItemOptions());
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realtime_map_btn:
			setPager(1);
			break;
		case R.id.realtime_video_btn:
			setPager(2);
			break;
		case R.id.realtime_setting_btn:
			mToOptionsListener.toOptions(2);
			break;
		default:
			break;
		}
	}

	public void setPager(int page) {
		LogManager.d(TAG, "setPager() " + page);
		// A page other than 1 or 2 hides both pages but is still stored.
		mMapPage.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		mVideoPage.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
		myApp.setCurrentItemOptions(page);
	}

	public void showVideo(boolean isOpenVideo, boolean isChangeConnDev) {
		LogManager.d(TAG, "showVideo() " + isOpenVideo + " " + isChangeConnDev);
		CarInfoEntity carInfoEntity = myApp.getmConnectedCarInfoEntity();
		// With no connected car, or with isOpenVideo false, this falls through to stopVideo, which
		// closes any open stream.
		if (isOpenVideo && carInfoEntity != null) {
			if (isChangeConnDev) {
				// On a device change the old stream is closed before the new one opens; otherwise
				// openVideo is called over whatever is already open.
				mVideoPreviewControl.closeVideo();
			}
			mVideoPreviewControl.openVideo(carInfoEntity, carInfoEntity.getChannel());
			// Formatted with the channel, so channel 2 reads "Video: channel 2" in the tests.
			mVideoPage.setText(getString(R.string.video_open, carInfoEntity.getChannel()));
		} else {
			stopVideo();
		}
	}

	public void setMute() {
		LogManager.d(TAG, "setMute()");
		mVideoPreviewControl.setMute();
	}

	public void stopVideo() {
		LogManager.d(TAG, "stopVideo()");
		mVideoPreviewControl.closeVideo();
		mVideoPage.setText(R.string.video_closed);
	}

	public void switchToMap(AlarmEntity alarmEntity) {
		LogManager.d(TAG, "switchToMap()");
		// setPager(1) shows the map page and stores item 1 before the page text is replaced;
		// alarmEntity must be non-null.
		setPager(1);
		mMapPage.setText(getString(R.string.alarm_on_map, alarmEntity.getCarName(),
				alarmEntity.getAlarmType(), alarmEntity.getLatitude(),
				alarmEntity.getLongitude()));
	}
}
