/*
 * Checks ALA_Device_WatchdogApi. The soft watchdog reboots through PowerManager unless
 * soft_wdt_timeout feeds it. The hardware watchdog thread writes the JNI watchdog on its own. The
 * small config readers return their file's text before the newline, or throw when the file is
 * missing.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.PowerManager;

import com.fenrenia.ALAServiceServer.Application;
import com.fenrenia.Board;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_WatchdogApiTest {

	@Test
	public void softWatchdogRebootsOnlyWhenNotFed() throws Exception {
		Application app = Application.getInstance();
		ShadowPowerManager power = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE));
		ALA_Device_WatchdogApi wdt = new ALA_Device_WatchdogApi(app);
		try {
			wdt.start_soft_wdt(-9); // checks every second
			// Nothing feeds the watchdog here, so at least one reboot must be counted within 5000
			// ms.
			assertTrue(Board.waitFor(() -> power.getTimesRebooted() > 0, 5000));

			// The first 1500 ms of feeding settle the count, and the next 3000 ms of feeding must
			// add no reboot.
			feed(wdt, 1500);
			int reboots = power.getTimesRebooted();
			feed(wdt, 3000);
			assertEquals(reboots, power.getTimesRebooted());
		} finally {
			wdt.soft_wdt_timeout(true, 100000); // the thread goes to sleep
		}
	}

	@Test
	public void hardwareWatchdogIsFedByItsThread() throws Exception {
		Board.loadJni();
		ALA_Device_WatchdogApi wdt = new ALA_Device_WatchdogApi(Application.getInstance());
		// set_wtd_timeout returns the timeout it set, 30 here.
		assertEquals(30, wdt.set_wtd_timeout(30));
		int feeds = ALA_Device_WatchdogApi.watchdog_write();
		// Once the feeding thread starts, the second watchdog_write read 500 ms later must be
		// exactly 2 above the first.
		wdt.start_wtd_timeout(30);
		Thread.sleep(500);
		assertEquals(feeds + 2, ALA_Device_WatchdogApi.watchdog_write());
	}

	@Test
	public void smallReadersReadTheStartOfTheirFile() throws Exception {
		ALA_Device_WatchdogApi wdt = new ALA_Device_WatchdogApi(Application.getInstance());
		// path is set directly so that readSDFile reads the temp file.
		wdt.path = write("wdt_en=0\n");
		assertEquals("wdt_en=0", wdt.readSDFile());
		ALA_Device_touchmonitor touch = new ALA_Device_touchmonitor();
		touch.path = write("touch=1\n");
		assertEquals("touch=1", touch.readSDFile());

		touch.path = "/no/such/touchstatus.conf";
		try {
			// A missing file throws FileNotFoundException rather than returning an empty string.
			touch.readSDFile();
			throw new AssertionError("read a missing file");
		} catch (FileNotFoundException expected) {
		}
	}

	/**
	 * Feeds with timeout -9 every 300 ms until millis have passed, so 1500 ms gives about five
	 * feeds.
	 */
	private static void feed(ALA_Device_WatchdogApi wdt, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(300)) {
			wdt.soft_wdt_timeout(true, -9);
		}
	}

	/**
	 * Writes the text to a new temp file and returns its path.
	 */
	private static String write(String text) throws Exception {
		File file = File.createTempFile("ala", ".conf");
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}
}
