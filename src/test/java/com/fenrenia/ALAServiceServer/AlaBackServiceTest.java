/*
 * Checks AlaBackService under Robolectric. A terminal broadcast of type 5 sets the music volume
 * only while the service lives. After destroy the monitor thread ends, and its last pass reopens
 * the main screen. checkmobilestatus counts a pass only while the mobile network is down.
 */
package com.fenrenia.ALAServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrenia.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AlaBackServiceTest {

	@Test
	public void receivesBroadcastsAndRunsTheMonitorUntilDestroyed() throws Exception {
		ServiceController<AlaBackService> controller = Board.createService().startCommand(0, 1);
		Application app = Application.getInstance();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

		// sendBroadcast only queues the delivery, so Board.idle is called before the volume is
		// read.
		app.sendBroadcast(volume(7));
		Board.idle();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The monitor thread is fetched before destroy so it can still be joined afterwards.
		AlaBackService.AlaAplayerMonitorTheread monitor = controller.get().mMonitorThread;
		assertTrue(monitor.isAlive());
		controller.destroy();
		// join waits at most 10000 ms, and a thread still alive after that fails the next assert.
		monitor.join(10000);
		assertFalse(monitor.isAlive());
		// its last pass reopened the main screen, which was not running
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(AlaBackserviceActivity.class.getName(), reopened.getComponent().getClassName());

		// Once the service is destroyed the same message must have no effect: the volume stays 7,
		// not 3.
		app.sendBroadcast(volume(3));
		Board.idle();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void checkmobilestatusCountsOnlyWhenMobileIsDown() {
		AlaBackService service = Board.createService().get();
		ConnectivityManager conMan = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(conMan).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// A CONNECTED mobile network leaves the notconnect counter at 0.
		service.checkmobilestatus();
		assertEquals(0, service.notconnect);

		shadowOf(conMan).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// A DISCONNECTED one raises the counter from 0 to 1.
		service.checkmobilestatus();
		assertEquals(1, service.notconnect);
	}

	/**
	 * Builds the terminal message with type "5" and the volume as an int extra, the form the
	 * receiver reads for a volume change.
	 */
	private static Intent volume(int volume) {
		return new Intent("com.mobilepower.terminal.message").putExtra("type", "5").putExtra("volume", volume);
	}
}
