package com.symetia.ceibaii.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
	private static final int GREEN = 0xFF4CAF50;
	private static final int GRAY = 0xFFCCCCCC;

	private ActivityController<MainActivity> mController;

	private void start() {
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private FragmentOptions options() {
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
		return ReflectionHelpers.<Boolean>getField(mController.get(), "mAllowTouchScroll");
	}

	private static CeibaiiApplication app() {
		return CeibaiiApplication.newInstance();
	}

	private int count(String tag) {
		int n = 0;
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
}
