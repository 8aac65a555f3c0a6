/*
 * Sends the broadcasts AlaBroadCastReceiver handles and checks each outcome. The outcome is the
 * script fed to the root shell, the reboots PowerManager records or the watchdog's static fields.
 * Bad or missing input must produce no new root-shell input at all. The service is created before
 * each test. send wraps a broadcast and Board.idle into a Runnable, so Board.suGets can run it or
 * a test can simply call run.
 */
package com.fenrenia.ALAServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fenrenia.ALAdevicestatusrw.ALA_Device_WatchdogApi;
import com.fenrenia.Board;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlaBroadCastReceiverTest {
	Application app;

	@Before
	public void createService() {
		Board.createService();
		app = Application.getInstance();
	}

	@Test
	public void terminalCommandsFeedTheRootShell() throws Exception {
		// Type 4 powers off, and the script ends with exit so the root shell quits after running
		// it.
		assertTrue(Board.suGets(send(terminal("4")), "poweroff \nexit\n").contains("poweroff \nexit\n"));
		String date = Board.suGets(send(terminal("6").putExtra("dateTime", "2016-04-13 23:17:00")), "clock -w");
		// Type 6 first sets the timezone to GMT, then sets the date from dateTime as given, then
		// runs clock -w, in that order.
		assertTrue(date, date.contains("setprop persist.sys.timezone GMT\n/system/bin/date -s '2016-04-13 23:17:00'\nclock -w\n"));
		// Type 9 kills rild, and contains matches the command's double space exactly.
		assertTrue(Board.suGets(send(terminal("9")), "killall  rild").contains("killall  rild"));
	}

	@Test
	public void terminalCommandsRebootAndInstallOta() throws Exception {
		File ota = File.createTempFile("ota", ".zip");
		Board.recoveryService();
		// Type 3 is a plain reboot, recorded with a null reason.
		send(terminal("3")).run();
		// Type 2 installs the OTA file named by installpackagename, recorded as a recovery-update
		// reboot.
		send(terminal("2").putExtra("installpackagename", ota.getPath())).run();

		List<String> reasons = shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getRebootReasons();
		// Exactly two reboots are expected, in send order: the plain one first, then the recovery
		// update.
		assertEquals(2, reasons.size());
		assertEquals(null, reasons.get(0));
		assertEquals(PowerManager.REBOOT_RECOVERY_UPDATE, reasons.get(1));
	}

	@Test
	public void terminalCommandsStartAndFeedTheSoftWatchdog() {
		// Type 12 starts the soft watchdog, and its timeout of 100000 lands in the static
		// wdt_soft_timeout.
		send(terminal("12").putExtra("timeout", 100000)).run();
		assertEquals(100000, (int) ReflectionHelpers.getStaticField(ALA_Device_WatchdogApi.class, "wdt_soft_timeout"));

		// Type 13 feeds the watchdog, and both timeout and soft_wdt_status end up in static
		// fields.
		send(terminal("13").putExtra("timeout", 100001).putExtra("soft_wdt_status", false)).run();
		assertEquals(100001, (int) ReflectionHelpers.getStaticField(ALA_Device_WatchdogApi.class, "wdt_soft_timeout"));
		assertEquals(false, ReflectionHelpers.getStaticField(ALA_Device_WatchdogApi.class, "wdt_soft_status"));
		// Sends 100000 again so the static timeout is back to the value type 12 set.
		send(terminal("13").putExtra("timeout", 100000)).run();
	}

	@Test
	public void otherActionsHaveTheirEffect() throws Exception {
		File apk = File.createTempFile("update", ".apk");
		// The file gets one byte of content, because an empty APK is dropped, as
		// installOfAMissingOrEmptyFileDoesNothing shows.
		Files.write(apk.toPath(), new byte[] {1});
		// The path reaches pm install shell-quoted, for example /tmp/update1.apk becomes
		// '/tmp/update1.apk'.
		assertTrue(Board.suGets(send(new Intent("slient_install_dmb").putExtra("dmb", apk.getPath())), "exit")
				.contains("pm install -r '" + apk.getPath() + "'\n"));
		assertTrue(Board.suGets(send(new Intent("slient_uninstall_dmb").putExtra("dmb", "com.x.y")), "exit")
				.contains("pm uninstall  'com.x.y'\n"));
		// system_to_close feeds the same poweroff line as type 4.
		assertTrue(Board.suGets(send(new Intent("system_to_close")), "exit").contains("poweroff \n"));
		assertTrue(Board.suGets(send(new Intent("slient_screen").putExtra("filePath", "/sdcard/s.png")), "exit")
				.contains("screencap -p '/sdcard/s.png'\n"));
		// set_system_time turns "yyyy-MM-dd HH:mm:ss" into the date -s form, so 2016-10-13
		// 08:05:09 becomes 20161013.080509.
		assertTrue(Board.suGets(send(new Intent("set_system_time").putExtra("time", "2016-10-13 08:05:09")), "clock")
				.contains("/system/bin/date -s '20161013.080509'\n"));

		send(new Intent("system_to_reboot")).run();
		// system_to_reboot goes through PowerManager rather than the shell, so it shows up as a
		// counted reboot.
		assertEquals(1, shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getTimesRebooted());
	}

	@Test
	public void installOfAMissingOrEmptyFileDoesNothing() throws Exception {
		// Comparing the root-shell log's length before and after shows whether any input was
		// written to it.
		long before = Board.suLog().length();
		send(new Intent("slient_install_dmb").putExtra("dmb", "/no/such.apk")).run();
		send(new Intent("slient_install_dmb").putExtra("dmb", File.createTempFile("empty", ".apk").getPath())).run();
		// An intent with no dmb extra is dropped just like a bad path.
		send(new Intent("slient_install_dmb")).run();
		assertEquals(before, Board.suLog().length());
	}

	@Test
	public void badTypeOrTimeIsDroppedWithoutACommand() throws Exception {
		long before = Board.suLog().length();
		// A type that is not a known number, a message with no type, and a time with slashes
		// instead of dashes must each feed nothing to the shell.
		send(terminal("reboot")).run();
		send(new Intent("com.mobilepower.terminal.message")).run();
		send(new Intent("set_system_time").putExtra("time", "2016/10/13 08:05:09")).run();
		assertEquals(before, Board.suLog().length());
	}

	private static Intent terminal(String type) {
		return new Intent("com.mobilepower.terminal.message").putExtra("type", type);
	}

	/**
	 * suGets can run the returned Runnable while it captures shell input, and tests that need no
	 * capture call run directly.
	 */
	private Runnable send(Intent intent) {
		return () -> {
			app.sendBroadcast(intent);
			Board.idle();
		};
	}
}
