package com.symetia.videoview.utils;

/**
 * Stand-in for the maker's video-preview library, which streams a car's camera: no device is
 * reached here. It keeps which car and channel the app opened and whether it muted them, so that
 * the app's calls can be seen to arrive.
 */
public class VideoPreviewControl {
	private static VideoPreviewControl mInstance;

	private Object mDevice;
	private int mChannel;
	private boolean mMute;

	public static synchronized VideoPreviewControl getInstance() {
		if (mInstance == null) {
			mInstance = new VideoPreviewControl();
		}
		return mInstance;
	}

	public void openVideo(Object device, int channel) {
		mDevice = device;
		mChannel = channel;
	}

	public void closeVideo() {
		mDevice = null;
	}

	public void setMute() {
		mMute = !mMute;
	}

	/** The device whose video is open, or null. */
	public Object getDevice() {
		return mDevice;
	}

	public int getChannel() {
		return mChannel;
	}

	public boolean isMute() {
		return mMute;
	}
}
