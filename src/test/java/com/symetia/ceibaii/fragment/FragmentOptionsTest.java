/*
 * Drives MainActivity under Robolectric and checks how FragmentOptions switches its children,
 * found by the tags "itemoptionrealtime", "itemoptionsetting" and "itemoptionwarning", across
 * clicks, recreation and teardown. The helpers look everything up again at each step, because
 * recreation replaces the activity, the options fragment and their views. Fragment commits run on
 * the paused main looper, so idle() follows each action that switches tabs. Shared state is read
 * through CeibaiiApplication and the VideoPreviewControl singleton.
 */
package com.symetia.ceibaii.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.CeibaiiApplication;
import com.symetia.ceibaii.MainActivity;
import com.symetia.ceibaii.entity.AlarmEntity;
import com.symetia.ceibaii.entity.CarInfoEntity;
import com.symetia.videoview.utils.VideoPreviewControl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FragmentOptionsTest {
	/**
	 * These are the label colours the assertions compare against: GREEN for the selected tab's
	 * label and GRAY for an unselected one.
	 */
	private static final int GREEN = 0xFF4CAF50;
	private static final int GRAY = 0xFFCCCCCC;

	private ActivityController<MainActivity> mController;

	private void start() {
		// setup() takes the activity through create, start and resume; idle() then lets the
		// pending child commits finish.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
	}

	private static void idle() {
		// Advances virtual time by one second, which runs the posted fragment transactions and
		// anything else due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private FragmentOptions options() {
		// Looked up again on each call because recreate() replaces the instance.
		return (FragmentOptions) mController.get().getSupportFragmentManager()
				.findFragmentByTag("options");
	}

	private Fragment child(String tag) {
		return options().getChildFragmentManager().findFragmentByTag(tag);
	}

	private View view(int id) {
		return options().getView().findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	private void clickIn(String tag, int id) {
		child(tag).getView().findViewById(id).performClick();
		idle();
	}

	private int color(int id) {
		return ((TextView) view(id)).getCurrentTextColor();
	}

	private boolean allowTouchScroll() {
		// Read by reflection because MainActivity exposes only a setter for this flag.
		return ReflectionHelpers.<Boolean>getField(mController.get(), "mAllowTouchScroll");
	}

	private static CeibaiiApplication app() {
		return CeibaiiApplication.getInstance();
	}

	private int count(String tag) {
		int n = 0;
		// Counts children by tag to catch duplicates, such as a restore that adds a child again;
		// null entries are skipped.
		for (Fragment f : options().getChildFragmentManager().getFragments()) {
			n += f != null && tag.equals(f.getTag()) ? 1 : 0;
		}
		return n;
	}

	private void assertRealTimeShown() {
		assertTrue(view(R.id.tab_realtime).isSelected());
		assertFalse(view(R.id.tab_warning).isSelected());
		assertEquals(View.VISIBLE, view(R.id.tab_warning_bubble).getVisibility());
		assertTrue(child("itemoptionrealtime").isVisible());
		assertEquals(1, app().getCurrentOptions());
	}

	private void assertWarningShown() {
		assertFalse(view(R.id.tab_realtime).isSelected());
		assertTrue(view(R.id.tab_warning).isSelected());
		assertEquals(GRAY, color(R.id.tab_realtime_tv));
		assertEquals(GREEN, color(R.id.tab_warning_tv));
		assertEquals(View.INVISIBLE, view(R.id.tab_warning_bubble).getVisibility());
		assertTrue(child("itemoptionwarning").isVisible());
		assertEquals(3, app().getCurrentOptions());
	}

	@Test
	public void startsOnRealTimeMap() {
		start();
		assertRealTimeShown();
		assertEquals(GREEN, color(R.id.tab_realtime_tv));
		assertEquals(View.VISIBLE,
				child("itemoptionrealtime").getView().findViewById(R.id.realtime_map_page)
						.getVisibility());
		assertTrue(allowTouchScroll());
	}

	@Test
	public void warningTabSwitchesOnceAndClosesVideo() {
		start();
		Fragment realTime = child("itemoptionrealtime");
		CarInfoEntity car = new CarInfoEntity();
		car.setChannel(3);
		app().setmConnectedCarInfoEntity(car);
		// Choosing video first stores item 2; showVideo then opens the car on channel 3.
		clickIn("itemoptionrealtime", R.id.realtime_video_btn);
		options().showVideo(true, false);
		assertSame(car, VideoPreviewControl.getInstance().getDevice());
		click(R.id.tab_warning_relativelayout);
		assertWarningShown();
		assertTrue(realTime.isHidden());
		// Leaving real time must close the video and reset the car's channel to 0.
		assertNull(VideoPreviewControl.getInstance().getDevice());
		assertEquals(0, car.getChannel());
		Fragment warning = child("itemoptionwarning");
		// A second click on the current tab must neither replace the warning fragment nor add
		// another one.
		click(R.id.tab_warning_relativelayout);
		assertSame(warning, child("itemoptionwarning"));
		assertEquals(1, count("itemoptionwarning"));
	}

	@Test
	public void realTimeTabComesBackWithItsPage() {
		start();
		Fragment realTime = child("itemoptionrealtime");
		clickIn("itemoptionrealtime", R.id.realtime_video_btn);
		click(R.id.tab_warning_relativelayout);
		click(R.id.tab_realtime_relativelayout);
		assertRealTimeShown();
		// Returning to real time removes the warning fragment but reuses the hidden real-time
		// instance, which still shows its video page.
		assertNull(child("itemoptionwarning"));
		assertSame(realTime, child("itemoptionrealtime"));
		assertEquals(View.VISIBLE,
				realTime.getView().findViewById(R.id.realtime_video_page).getVisibility());
	}

	@Test
	public void settingsOpensOverRealTimeAndBackReturns() {
		start();
		clickIn("itemoptionrealtime", R.id.realtime_setting_btn);
		// Settings is shown above a hidden real time, and touch scrolling stays off until Back is
		// pressed.
		assertTrue(child("itemoptionsetting").isVisible());
		assertTrue(child("itemoptionrealtime").isHidden());
		assertEquals(2, app().getCurrentOptions());
		assertFalse(allowTouchScroll());
		clickIn("itemoptionsetting", R.id.setting_back_btn);
		assertNull(child("itemoptionsetting"));
		assertRealTimeShown();
		assertTrue(allowTouchScroll());
	}

	@Test
	public void recreationKeepsEachTab() {
		start();
		// Each recreate restores the children from saved state; a count of 1 shows that
		// FragmentOptions does not add them again.
		mController.recreate();
		idle();
		assertRealTimeShown();
		assertEquals(1, count("itemoptionrealtime"));
		clickIn("itemoptionrealtime", R.id.realtime_setting_btn);
		mController.recreate();
		idle();
		assertTrue(child("itemoptionsetting").isVisible());
		assertTrue(child("itemoptionrealtime").isHidden());
		assertEquals(1, count("itemoptionsetting"));
		clickIn("itemoptionsetting", R.id.setting_back_btn);
		assertRealTimeShown();
		click(R.id.tab_warning_relativelayout);
		mController.recreate();
		idle();
		assertWarningShown();
		assertEquals(1, count("itemoptionwarning"));
		assertEquals(1, count("itemoptionrealtime"));
		click(R.id.tab_realtime_relativelayout);
		assertRealTimeShown();
		clickIn("itemoptionrealtime", R.id.realtime_setting_btn);
		// This passes only if the restored real-time child got its ToOptionsListener set again
		// after recreation.
		assertTrue(child("itemoptionsetting").isVisible());
	}

	@Test
	public void recreationAddsMissingRealTimeUnderWarning() {
		// Setting option 3 before the activity starts makes FragmentOptions open on warning with
		// no real-time child at all.
		app().setCurrentOptions(3);
		start();
		assertNull(child("itemoptionrealtime"));
		mController.recreate();
		idle();
		assertWarningShown();
		// After recreation a hidden real-time child is added under warning, so the real-time tab
		// can still be shown.
		assertTrue(child("itemoptionrealtime").isHidden());
		click(R.id.tab_realtime_relativelayout);
		assertRealTimeShown();
	}

	@Test
	public void switchToMapShowsAlarmOnExistingRealTime() {
		start();
		Fragment realTime = child("itemoptionrealtime");
		click(R.id.tab_warning_relativelayout);
		AlarmEntity alarm = new AlarmEntity();
		alarm.setCarName("Truck 7");
		alarm.setAlarmType("Speeding");
		// Called from the warning tab, switchToMap brings real time back and passes the alarm on;
		// the unset coordinates stay 0.0.
		options().switchToMap(alarm);
		idle();
		assertRealTimeShown();
		assertNull(child("itemoptionwarning"));
		TextView map = (TextView) realTime.getView().findViewById(R.id.realtime_map_page);
		assertTrue(map.isShown());
		// Only the prefix is checked, since the rest depends on how alarm_on_map formats the
		// coordinates.
		assertTrue(map.getText().toString().startsWith("Truck 7, Speeding"));
	}

	@Test
	public void videoCallsReachRealTimeOnlyWhileItIsCurrent() {
		start();
		VideoPreviewControl video = VideoPreviewControl.getInstance();
		CarInfoEntity car = new CarInfoEntity();
		car.setChannel(2);
		app().setmConnectedCarInfoEntity(car);
		// While real time is current, setPager, showVideo, setMute and stopVideo reach
		// FragmentOptionRealTime and the shared video control.
		options().setPager(2);
		options().showVideo(true, false);
		assertSame(car, video.getDevice());
		assertEquals(2, video.getChannel());
		TextView page = (TextView) child("itemoptionrealtime").getView()
				.findViewById(R.id.realtime_video_page);
		assertTrue(page.isShown());
		assertEquals("Video: channel 2", page.getText().toString());
		assertEquals(2, app().getCurrentItemOptions());
		// Mute toggles, so the test compares against the value read before the call rather than a
		// fixed value.
		boolean mute = video.isMute();
		options().setMute();
		assertEquals(!mute, video.isMute());
		options().stopVideo();
		assertNull(video.getDevice());
		// Once warning is current these calls are dropped: no video opens, mute is unchanged and
		// item 2 stays stored.
		click(R.id.tab_warning_relativelayout);
		options().showVideo(true, false);
		options().setMute();
		options().setPager(1);
		assertNull(video.getDevice());
		assertEquals(!mute, video.isMute());
		assertEquals(2, app().getCurrentItemOptions());
	}

	@Test
	public void pressingTabDimsLabelUntilReleased() {
		start();
		View tab = view(R.id.tab_warning_relativelayout);
		TextView label = (TextView) view(R.id.tab_warning_tv);
		// Only a press and a release are dispatched, with no idle(), and the label is checked
		// after each.
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// While pressed, the label is at half alpha and GREEN; after release it is back at full
		// alpha and GRAY, with warning still unselected.
		assertEquals(0.5f, label.getAlpha(), 0f);
		assertEquals(GREEN, label.getCurrentTextColor());
		tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(1f, label.getAlpha(), 0f);
		assertEquals(GRAY, label.getCurrentTextColor());
	}

	@Test
	public void leavingClearsChildManager() {
		start();
		FragmentOptions options = options();
		// After the full teardown the test expects FragmentOptions to be detached and its
		// mChildFragmentManager field to be null.
		mController.pause().stop().destroy();
		assertFalse(options.isAdded());
		assertNull(ReflectionHelpers.getField(options, "mChildFragmentManager"));
	}
}
