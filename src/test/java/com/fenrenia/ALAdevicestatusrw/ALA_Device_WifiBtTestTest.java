/*
 * Robolectric tests for ALA_Device_WifiBtTest. One feeds two fake scan results into the shadow
 * WifiManager and checks the Wi‑Fi summary string, which the object posts to its UI handler with
 * what 204. The other checks that BtTest starts an activity asking to enable Bluetooth.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.fenrenia.ALAServiceServer.Application;
import com.fenrenia.Board;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_WifiBtTestTest {

	@Test
	public void scanSummaryListsTheStrongNetworks() throws Exception {
		Application app = Application.getInstance();
		// The scan results are set before construction, so they are in place by the time the
		// summary is built.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
				.setScanResults(Arrays.asList(scan("ala-near", -50), scan("ala-far", -90)));
		Board.Recorder ui = new Board.Recorder();
		ALA_Device_WifiBtTest wifi = new ALA_Device_WifiBtTest(app, ui);
		// Recorder runs on the main looper, so a message is only recorded once waitFor idles that
		// looper between its 100 ms sleeps.
		assertTrue(Board.waitFor(() -> ui.whats.contains(204), 3000));
		wifi.stoptimer();

		String summary = (String) ui.last(204);
		// The count reads 2 although only the -50 network is listed, so the count covers every
		// scan result, not just the listed ones.
		assertTrue(summary, summary.startsWith("扫描到wifi 数 :2\n0:ala-near    强度:-50-"));
		assertTrue(summary, !summary.contains("ala-far") && summary.contains("已经连接的wifi是 SSID : "));
	}

	@Test
	public void btTestAsksToEnableBluetooth() {
		// A set-up activity lets the shadow record any startActivity call.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ALA_Device_WifiBtTest bt = new ALA_Device_WifiBtTest(activity, new Board.Recorder());
		bt.stoptimer();
		bt.BtTest();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/**
	 * Only SSID and level are set; the other fields keep their defaults.
	 */
	private static ScanResult scan(String ssid, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.level = level;
		return result;
	}
}
