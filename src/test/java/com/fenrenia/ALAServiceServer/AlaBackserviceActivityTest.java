/*
 * Drives AlaBackserviceActivity through Robolectric and checks what it asks of the platform. It
 * expects a fullscreen window and a started and bound AlaBackService. A touch must bring back a
 * hidden action bar, and the home item must restart the screen with clear-top. The password dialog
 * must not be cancelable.
 */
package com.fenrenia.ALAServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fenrenia.Board;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AlaBackserviceActivityTest {

	/**
	 * Each test gets a service from Board.createService before its activity is built.
	 */
	@Before
	public void createService() {
		Board.createService();
	}

	@Test
	public void opensFullscreenAndStartsAndBindsTheService() {
		AlaBackserviceActivity activity = Robolectric.buildActivity(AlaBackserviceActivity.class).setup().get();

		assertSame(Application.getInstance(), activity.getApplication());
		// FLAG_FULLSCREEN is a single bit of the window flags, so the masked value is nonzero only
		// when it is set.
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ShadowApplication app = shadowOf(activity.getApplication());
		assertEquals(AlaBackService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// Exactly one bound connection is expected, so a second bind during setup would make this
		// 2.
		assertEquals(1, app.getBoundServiceConnections().size());
	}

	@Test
	public void touchShowsTheActionBarAndHomeReopensTheScreen() {
		AlaBackserviceActivity activity = Robolectric.buildActivity(AlaBackserviceActivity.class).setup().get();
		// The bar is hidden first so that the touch below is what shows it again.
		activity.getActionBar().hide();
		Board.idle();
		assertFalse(activity.getActionBar().isShowing());

		long now = SystemClock.uptimeMillis();
		// A bare ACTION_DOWN at (10, 10) with meta state 0 is enough to show the bar.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Board.idle();
		assertTrue(activity.getActionBar().isShowing());

		// Clicking android.R.id.home acts like the up button of the action bar.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlaBackserviceActivity.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP must be among the intent's flags, tested by masking as with the
		// window flags.
		assertNotEquals(0, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void checkpasswdShowsItsDialog() {
		AlaBackserviceActivity activity = Robolectric.buildActivity(AlaBackserviceActivity.class).setup().get();

		activity.checkpasswd();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A dialog that is not cancelable cannot be dismissed with back or an outside touch, so
		// the user has to answer it.
		assertFalse(shadowOf(dialog).isCancelable());
	}
}
