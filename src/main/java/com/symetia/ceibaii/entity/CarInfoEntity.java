/*
 * Holds only the video channel, which is passed to VideoPreviewControl.openVideo along with the
 * entity itself.
 */
package com.symetia.ceibaii.entity;

/**
 * The connected car.
 */
public class CarInfoEntity {
	private int channel;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
}
