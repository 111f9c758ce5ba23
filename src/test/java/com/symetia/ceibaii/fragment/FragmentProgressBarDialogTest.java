/*
 * Checks FragmentProgressBarDialog, shown through MainActivity's platform FragmentManager: its
 * title, a 30-second timeout that dismisses it, no timer left after an early dismiss, an instance
 * built without a title that removes itself, and a timeout that fires after state is saved. JUnit
 * builds a new test object for each test, so each test gets its own activity from the field
 * initialisers.
 */
package com.symetia.ceibaii.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentProgressBarDialogTest {
	private final ActivityController<MainActivity> mController = Robolectric
			.buildActivity(MainActivity.class).setup();
	private final FragmentManager mFragmentManager = mController.get().getFragmentManager();

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void showsTitleAndClosesAfterThirtySeconds() {
		FragmentProgressBarDialog fragment = new FragmentProgressBarDialog("Connecting");
		fragment.show(mFragmentManager, "progress");
		// At 29 seconds the dialog still shows, and one more second reaches the 30-second timeout.
		idleFor(29);
		Dialog dialog = fragment.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Connecting", ((TextView) dialog.findViewById(R.id.progressbar_dialog_title))
				.getText().toString());
		idleFor(1);
		assertFalse(dialog.isShowing());
		assertNull(mFragmentManager.findFragmentByTag("progress"));
	}

	@Test
	public void dismissedEarlyLeavesNoTimeout() {
		FragmentProgressBarDialog fragment = new FragmentProgressBarDialog("Connecting");
		fragment.show(mFragmentManager, "progress");
		idleFor(1);
		fragment.dismiss();
		idleFor(1);
		// Duration.ZERO from getNextScheduledTaskTime means nothing is queued, so dismissing also
		// removed the pending timeout.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void recreatedCopyClosesItselfOnResume() {
		// The platform rebuilds a fragment through its no-argument constructor; an instance built
		// that way removes itself on resume.
		new FragmentProgressBarDialog().show(mFragmentManager, "progress");
		idleFor(1);
		assertNull(mFragmentManager.findFragmentByTag("progress"));
	}

	@Test
	public void timeoutInBackgroundClosesWithoutCrash() {
		FragmentProgressBarDialog fragment = new FragmentProgressBarDialog("Connecting");
		fragment.show(mFragmentManager, "progress");
		idleFor(1);
		Dialog dialog = fragment.getDialog();
		// Saving state before the timeout makes the dismissal run after onSaveInstanceState; the
		// test passes only if that neither throws nor leaves the fragment added.
		mController.pause().saveInstanceState(new Bundle()).stop();
		idleFor(30);
		assertFalse(dialog.isShowing());
		assertNull(mFragmentManager.findFragmentByTag("progress"));
	}
}
