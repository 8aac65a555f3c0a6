/*
 * Robolectric tests for the Test_AllFunction activity. Before each test, the back service is
 * created and its binder handed to bindService, and a recovery-service proxy that answers true to
 * every call is registered. Only then is the activity built. The first test checks the layout and
 * menu, clicks twelve buttons and checks the first broadcast of each. The second presses key 1 and
 * counts threads running the GPIO test's anonymous class, then waits for the 4G text.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenia.Board;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class Test_AllFunctionTest {
	Test_AllFunction activity;

	@Before
	public void open() {
		// This runs before the activity is built, so a bind made during setup already gets the
		// service's binder.
		Board.createService();
		Board.recoveryService();
		activity = Robolectric.buildActivity(Test_AllFunction.class).setup().get();
	}

	@Test
	public void opensWithItsLayoutAndMenuAndEachButtonSendsItsCommand() throws Exception {
		// The view with this id must be an EditText.
		assertTrue(activity.findViewById(R.id.write_usid_btn) instanceof EditText);
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));

		int[] buttons = {R.id.installrom, R.id.setvolum, R.id.reboot, R.id.shutdown, R.id.set_sys_date,
				R.id.getmobliestatus, R.id.g4_getinfo, R.id.g4_atcmd_reset, R.id.g4_pwdreset,
				R.id.g4_simcard_info, R.id.btn_debuggable, R.id.wdt_soft};
		// This array runs parallel to buttons: types[i] is the expected type extra for buttons[i],
		// for example reboot maps to "3".
		String[] types = {"2", "5", "3", "4", "6", "9", "90", "93", "94", "92", "14", "12"};
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		for (int i = 0; i < buttons.length; i++) {
			// The count before the click makes sent.get(before) this click's first broadcast; any
			// later ones from the same click are not checked.
			int before = sent.size();
			activity.findViewById(buttons[i]).performClick();
			// Running the main looper lets work the click posted reach the broadcast list.
			Board.idle();
			Intent first = sent.get(before);
			assertEquals("com.mobilepower.terminal.message", first.getAction());
			assertEquals(types[i], first.getStringExtra("type"));
		}
		// the service's receiver got them: reboot (3) and the OTA install (2) both reboot
		assertEquals(2, shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
		// the wdt button also starts feeding the soft watchdog
		assertTrue(Board.waitFor(() -> "13".equals(sent.get(sent.size() - 1).getStringExtra("type")), 2000));
	}

	@Test
	public void key1RunsTheLedLoopAndThe4gTextShowsThePing() throws Exception {
		// A baseline is needed because threads from earlier work may already be running the loop.
		int loops = ledLoops();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertTrue(Board.waitFor(() -> ledLoops() == loops + 1, 2000));

		TextView g4 = activity.findViewById(R.id.g4_txt);
		// The 4G text is expected to show a ping to an unresolvable host, waited for up to 10 s.
		assertTrue(Board.waitFor(() -> g4.getText().toString().contains("unknown host www.baidu.com"), 10000));
	}

	/**
	 * Counts live threads whose current stack holds a frame of ALA_Device_GpioApi_Test's first
	 * anonymous class; the break counts each thread at most once.
	 */
	private static int ledLoops() {
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(ALA_Device_GpioApi_Test.class.getName() + "$1")) {
					loops++;
					break;
				}
			}
		}
		return loops;
	}
}
