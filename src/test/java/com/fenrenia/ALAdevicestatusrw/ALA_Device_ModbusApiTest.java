/*
 * Runs the Modbus worker ALA_Device_ModbusApi_Test over a queue of requests and a list of default
 * reads. It checks what the worker posts to the recorder. The queued reads are posted first, in
 * queue order, and the writes post nothing. The default read follows, repeated once the queue is
 * empty.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrenia.Board;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_ModbusApiTest implements Define {

	@Test
	public void queuedWritesAreReadBackThenTheDefaultReadRepeats() throws Exception {
		Board.loadJni();
		Board.Recorder ui = new Board.Recorder();
		LinkedBlockingQueue<RWRequest> queue = new LinkedBlockingQueue<>();
		// Writes 7, 8 and 9 to registers 5 to 7 on bus 1, which the next request reads back.
		queue.add(new RWRequest(1, 5, 3, new int[] {7, 8, 9}, MODBUS_WREG));
		queue.add(new RWRequest(1, 5, 3, new int[3], MODBUS_RREG));
		// Sets bit 2 on bus 0, so reading 2 bits from address 1 gives 0 for bit 1 and 1 for bit 2.
		queue.add(new RWRequest(0, 2, 1, new int[] {1}, MODBUS_WBIT));
		queue.add(new RWRequest(0, 1, 2, new int[1], MODBUS_RBIT));
		ArrayList<RWRequest> defaults = new ArrayList<>();
		// The default read covers registers 6 and 7, which hold 8 and 9 after the write above.
		defaults.add(new RWRequest(1, 6, 2, new int[2], MODBUS_RREG));

		new ALA_Device_ModbusApi_Test(new ALA_Device_ModbusApi(), queue, defaults, ui, 0, 1000).start();

		// Four posts are needed: the two queued reads and two rounds of the default read.
		assertTrue(Board.waitFor(() -> ui.whats.size() >= 4, 5000));
		assertEquals(MODBUS_RREG_MSG, (int) ui.whats.get(0));
		assertArrayEquals(new int[] {7, 8, 9}, (int[]) ui.objs.get(0));
		assertEquals(MODBUS_RBIT_MSG, (int) ui.whats.get(1));
		// The bit read posts a byte array with one byte per bit.
		assertEquals(0, ((byte[]) ui.objs.get(1))[0]);
		assertEquals(1, ((byte[]) ui.objs.get(1))[1]);
		assertArrayEquals(new int[] {8, 9}, (int[]) ui.objs.get(2));
		assertArrayEquals(new int[] {8, 9}, (int[]) ui.objs.get(3));
	}
}
