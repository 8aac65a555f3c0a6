/*
 * Exercises the serial wrappers against a FIFO from Board.fifo, so bytes written to it come back
 * to its readers. ALA_Device_SerialApi opens, reads and writes the FIFO directly. The RW, loop and
 * API test classes run sender and reader threads that post text to the recorder ui. Their what
 * codes and text are parsed here.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrenia.Board;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_SerialApiTest {
	Board.Recorder ui = new Board.Recorder();

	@Before
	public void loadJni() throws Exception {
		Board.loadJni();
	}

	@Test
	public void portIsOpenedWithItsConfigAndReadsWhatCame() throws Exception {
		File fifo = Board.fifo();
		ALA_Device_SerialApi port = new ALA_Device_SerialApi(fifo.getPath(), 9600);
		// A descriptor above 0 means the open succeeded, while 0 means it failed, as
		// missingPortStaysClosed shows.
		assertTrue(port.SerialDevice > 0);
		// The config string holds the path and baud in angle brackets, followed by the fields the
		// constructor filled in.
		assertEquals("<" + fifo + ",9600,8,0,0,1,1>", port.serial_config());

		byte[] buf = new byte[8];
		// A read before anything is written returns 0 instead of blocking.
		assertEquals(0, port.readserial(buf, 8));
		// The three bytes written to the FIFO come back on the next read.
		assertEquals(3, port.writeserial("abc".getBytes(), 3));
		assertEquals(3, port.readserial(buf, 8));
		assertEquals("abc", new String(buf, 0, 3));
		port.closedev();
	}

	@Test
	public void missingPortStaysClosed() throws Exception {
		// Opening a missing device still feeds chmod 666 for it to the root shell, then leaves
		// SerialDevice at 0.
		String fed = Board.suGets(() -> assertEquals(0, new ALA_Device_SerialApi("/dev/ttyNONE", 9600).SerialDevice), "exit");
		assertTrue(fed.contains("chmod 666 /dev/ttyNONE\n"));
	}

	@Test
	public void rwTestPostsWhatItSendsAndReceives() throws Exception {
		File fifo = Board.fifo();
		String data = "0123456789abcdefghlijklmnopqrstuvwxwz";
		StringBuilder received = new StringBuilder();
		try (RandomAccessFile early = new RandomAccessFile(fifo, "rw")) {
			// two bytes written ahead of what the RW test sends make at least one read shorter than 37
			early.write("hi".getBytes());
			ALA_Device_Serial_RW_test rw = new ALA_Device_Serial_RW_test(".." + fifo, ui);
			// The test waits for more than six received posts (what 11) before stopping the sender
			// with an interrupt.
			assertTrue(Board.waitFor(() -> ui.whats.stream().filter(what -> what == 11).count() > 6, 5000));
			rw.mSerialSendingThread.interrupt();
			rw.mSerialSendingThread.join(2000);
			assertFalse(rw.mSerialSendingThread.isAlive());
			// The reader is stopped through its running flag while the FIFO is still open.
			rw.mSerialReadThread.setRunning(false);
		}
		for (int i = 0; i < ui.whats.size(); i++) {
			String shown = (String) ui.objs.get(i);
			// A received post holds its text after the four-character label "接收:\n", so "接收:\nabc"
			// gives "abc". Posts containing "接收错误." are skipped.
			if (ui.whats.get(i) == 11 && !shown.contains("接收错误.")) {
				received.append(shown.substring(shown.indexOf("接收:\n") + 4));
			}
		}
		// The early "hi" must come first, then two full copies of the 37-character data, so short
		// reads are joined in order.
		assertTrue(received.toString(), received.toString().startsWith("hi" + data + data));

		// The first sent post (what 12) must end with baud 115200, the count 37 and the data.
		String sent = (String) ui.objs.get(ui.whats.indexOf(12));
		assertTrue(sent, sent.endsWith(",115200 \n  发送数:37 \n 发送:\n" + data));
	}

	@Test
	public void loopTestCountsEachEchoedByte() throws Exception {
		ALA_Device_serial_loop_test loop = new ALA_Device_serial_loop_test(".." + Board.fifo(), ui);
		// Captures the sent count, the echoed count and the lost count from the loop test's what 9
		// text.
		Pattern counts = Pattern.compile("发送字符数量:(\\d+) \n  接收回环字符数:(\\d+)    \n丢失字符数: (\\d+)");
		assertTrue(Board.waitFor(() -> ui.whats.size() > 20, 3000));

		Matcher shown = counts.matcher((String) ui.last(9));
		assertTrue(shown.find());
		// Echoes must have been counted, every sent byte must have come back and none may be lost.
		assertTrue(Integer.parseInt(shown.group(2)) > 0);
		assertEquals(shown.group(1), shown.group(2));
		assertEquals("0", shown.group(3));

		// after 10000 sends the run ends, and its reader with it
		Thread reader = loop.mSerialReadThread;
		// join waits up to 60000 ms for the run's 10000 sends to end.
		reader.join(60000);
		assertFalse(reader.isAlive());
	}

	@Test
	public void apiTestSendsAndReadsOnAnAmlogicChip() throws Exception {
		// Setting the hardware name makes DesUtils.isAmlogicChip true for the API test.
		ShadowBuild.setHardware("amlogic");
		ALA_Device_Serial_Api_Test test = new ALA_Device_Serial_Api_Test(Board.fifo().getPath(), ui);
		test.senddata();
		// Five bytes are read back, matching the five characters at the start of the second post.
		assertEquals(5, test.read_data());
		test.close_fd();
		Board.idle();

		// The first post is "1", and the next one holds the received bytes as text.
		assertEquals("1", ui.objs.get(0));
		assertTrue(((String) ui.objs.get(1)).startsWith("U\u0010\u0012\u0013\u0014"));

		// the reading test and the loopback sender both end on an interrupt
		Thread reading = test.new SerialTest(Board.fifo().getPath(), 115200);
		test.serial_loop_test();
		reading.start();
		// with no reader left, the sender spends each round waiting for an echo
		((Thread) test.mSerialloopReadThread).interrupt();
		// The 300 ms pause lets the sender reach its wait for an echo before it is interrupted.
		Thread.sleep(300);
		Thread sending = test.mSerialSendingThread;
		reading.interrupt();
		sending.interrupt();
		reading.join(2000);
		sending.join(2000);
		// Both threads must end within 2000 ms of their interrupt.
		assertFalse(reading.isAlive());
		assertFalse(sending.isAlive());
	}
}
