/*
 * Keeps the application instance in a static field, plus the tab state that fragments share
 * through it: the current tab option, the real-time page and the connected car. mInstance is set
 * only in onCreate, so getInstance returns null before that, and the setters store values without
 * any checks.
 */
package com.symetia.ceibaii;

import android.app.Application;

import com.symetia.ceibaii.entity.CarInfoEntity;
import com.symetia.ceibaii.utils.LogManager;

/**
 * Holds the state that the tabs share: currentOptions (1 real time, 2 setting, 3 warning),
 * currentItemOptions (the real-time item: 1 map, 2 video) and the connected car.
 */
public class CeibaiiApplication extends Application {
	private static final String TAG = "CeibaiiApplication";
	private static CeibaiiApplication mInstance;

	private int currentOptions = 1;
	/**
	 * FragmentOptionRealTime.setPager writes this on each page change and reads it back when its
	 * view is rebuilt.
	 */
	private int currentItemOptions = 1;
	/**
	 * Null until a caller sets it; while it is null, FragmentOptionRealTime.showVideo stops video
	 * instead of opening it.
	 */
	private CarInfoEntity mConnectedCarInfoEntity;

	public static CeibaiiApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		LogManager.d(TAG, "onCreate()");
		super.onCreate();
		mInstance = this;
	}

	public int getCurrentOptions() {
		return currentOptions;
	}

	public void setCurrentOptions(int currentOptions) {
		this.currentOptions = currentOptions;
	}

	public int getCurrentItemOptions() {
		return currentItemOptions;
	}

	public void setCurrentItemOptions(int currentItemOptions) {
		this.currentItemOptions = currentItemOptions;
	}

	public CarInfoEntity getmConnectedCarInfoEntity() {
		return mConnectedCarInfoEntity;
	}

	public void setmConnectedCarInfoEntity(CarInfoEntity mConnectedCarInfoEntity) {
		this.mConnectedCarInfoEntity = mConnectedCarInfoEntity;
	}
}
