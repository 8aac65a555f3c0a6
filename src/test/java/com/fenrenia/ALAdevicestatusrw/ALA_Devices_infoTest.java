package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.fenrenia.ALAServiceServer.Application;
import com.fenrenia.Board;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ALA_Devices_infoTest {

	@Test
	public void readThreadPostsCpuStorageStatusPingAndNetwork() throws Exception {
		Board.Recorder ui = new Board.Recorder();
		new ALA_Devices_info(Application.getInstance(), ui);

		assertTrue(Board.waitFor(() -> ui.whats.contains(202), 10000));
		// subList(0, 4) requires these four to be the very first messages, so any earlier post
		// fails the test.
		assertEquals(Arrays.asList(214, 208, 203, 202), ui.whats.subList(0, 4));
		assertTrue(((String) ui.last(214)).contains("memtotal:"));
		assertTrue(((String) ui.last(208)).contains("Sdcard sdcard1"));
		assertTrue(((String) ui.last(203)).startsWith("ping: unknown host www.baidu.com"));
		assertTrue(((String) ui.last(202)).contains("硬件MAC :0"));
	}

	@Test
	public void publicCallsReportAsWritten() throws Exception {
		// Board.loadJni loads the Test_AllFunction class, whose loading pulls in the board's JNI
		// library.
		Board.loadJni();
		ALA_Devices_info info = new ALA_Devices_info(Application.getInstance(), new Board.Recorder(), "AM8");

		// (?s) lets .* cross the line breaks in the memory text.
		assertTrue(info.DeviceMEMinfoStatus().matches("(?s)memtotal:.*kb .*kb"));
		String storage = info.getstoragelist();
		assertTrue(storage, storage.contains("Sdcard sdcard1") && storage.contains("flash sdacard0"));
		assertTrue(info.getnetinfo().startsWith("\nefuse :当前 MAC :"));
		assertTrue(info.DeviceStorageinfoStatus().contains("filesystem"));

		// A one-slot array lets the lambda hand pingfrometh0's result back out.
		String[] ping = new String[1];
		// suGets notes the log length, runs the action, then polls up to 50 times at 100 ms for
		// "exit" in the text appended since.
		String fed = Board.suGets(() -> ping[0] = info.pingfrometh0(), "exit");
		assertTrue(fed, fed.contains("ping -c 1 -I eth0 192.168.1.1 \n"));
		assertEquals("ping: unknown host 192.168.1.1 \n", ping[0]);

		String logo = Board.suGets(() -> info.change_to_org_logo("/sdcard/logo.zip"), "exit");
		assertTrue(logo, logo.contains("cp -f '/sdcard/logo.zip' /system/media/bootanimation.zip \n"));
		// With an empty path, the method removes the boot animation instead of copying one in.
		logo = Board.suGets(() -> info.change_to_org_logo(""), "exit");
		assertTrue(logo, logo.contains("rm -rf /system/media/bootanimation.zip \n"));

		// getmoblieinfo has no assertions, so these calls only require that it does not throw,
		// both before and after the telephony shadow has an operator and a GSM cell location.
		info.getmoblieinfo();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) Application.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setNetworkOperator("46000");
		telephony.setCellLocation(new GsmCellLocation());
		info.getmoblieinfo();
	}
}
