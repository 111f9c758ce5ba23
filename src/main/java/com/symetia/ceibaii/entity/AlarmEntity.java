/*
 * Plain holder for one alarm; FragmentOptionRealTime.switchToMap formats its car name, type,
 * latitude and longitude, in that order, into its map page text.
 */
package com.symetia.ceibaii.entity;

/**
 * An alarm as the real-time map shows it.
 */
public class AlarmEntity {
	private String carName;
	private String alarmType;
	/**
	 * Left at 0.0 when never set, as in the switchToMap test, and printed as is.
	 */
	private double latitude;
	private double longitude;

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
