/*
 * Checks the efuse and key-file helpers of ALA_Device_UseidApi against a blank /dev/efuse. A
 * second USID or MAC write returns 0 and keeps the first value. The SD card lists hand out their
 * first unused line. The sysfs files are read and written as text or as bytes.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;

import com.fenrenia.Board;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_UseidApiTest {

	@Before
	public void blankEfuse() throws Exception {
		Board.loadJni();
		// 55 zero bytes are rewritten before each test, so every test starts from an unwritten
		// efuse.
		Files.write(new File("/dev/efuse").toPath(), new byte[55]);
	}

	@Test
	public void usidIsWrittenOnceAndMacIsReadBackLocallyAdministered() {
		ALA_Device_UseidApi efuse = new ALA_Device_UseidApi();
		// A first USID write on the blank efuse returns 48.
		assertEquals(48, efuse.WriteEfuseUSID("AM8-0001"));
		assertEquals(14, efuse.read_efuse_version());
		assertEquals("AM8-0001", new String(efuse.ReadEfuseUSID(), 0, 8));
		assertEquals(0, efuse.WriteEfuseUSID("AM8-0002"));
		assertEquals("AM8-0001", new String(efuse.ReadEfuseUSID(), 0, 8));

		efuse.WriteEfuseMac("01:1a:2b:3c:4d:5e");
		// The first MAC byte 01 reads back as 02, and the string ends with a trailing space.
		assertEquals("02:1a:2b:3c:4d:5e ", efuse.ReadEfuseMac());
		// A second MAC write returns 0 and changes nothing.
		assertEquals(0, efuse.WriteEfuseMac("01:99:99:99:99:99"));
		assertEquals("02:1a:2b:3c:4d:5e ", efuse.ReadEfuseMac());
	}

	@Test
	public void sdCardFilesGiveTheirFirstUnusedLine() throws Exception {
		File ala = new File("/storage/external_storage/sdcard1/ALA");
		ala.mkdirs();
		File usid = new File(ala, "efuse_usid.txt");
		File mac = new File(ala, "efuse_mac.txt");
		try {
			// A leading $ marks a used line, so AM8-0002 is the first free one.
			Files.write(usid.toPath(), "$AM8-0001\nAM8-0002\nAM8-0003\n".getBytes());
			Files.write(mac.toPath(), "00:1a:2b:3c:4d:5e\n".getBytes());
			ALA_Device_UseidApi efuse = new ALA_Device_UseidApi();

			assertEquals(48, efuse.WriteEfuseUSIDfromfile());
			assertEquals("AM8-0002", new String(efuse.ReadEfuseUSID(), 0, 8));
			// After the write the taken line gets a $ too, and every line is rewritten with \r\n
			// endings.
			assertEquals("$AM8-0001\r\n$AM8-0002\r\nAM8-0003\r\n", new String(Files.readAllBytes(usid.toPath())));

			// Writing from the MAC file returns 6 and gives the same 02 first byte as a direct
			// write.
			assertEquals(6, efuse.WriteEfuseMacfromfile());
			assertEquals("02:1a:2b:3c:4d:5e ", efuse.ReadEfuseMac());
			// ReadTxtFile then returns an empty string for the MAC file.
			assertEquals("", ALA_Device_UseidApi.ReadTxtFile(mac.getPath()));
		} finally {
			usid.delete();
			mac.delete();
			ala.delete();
		}
	}

	@Test
	public void sysfsFilesAreReadAndWritten() throws Exception {
		ALA_Device_UseidApi efuse = new ALA_Device_UseidApi();
		File key = File.createTempFile("unifykeys", "");
		// Writing usid1 gives "usid10" back, and reading the file gives "usid1".
		assertEquals("usid10", efuse.write_sys_file(key.getPath(), "usid1"));
		assertEquals("usid1", efuse.read_sys_file(key.getPath()));
		// A missing file reads as "0", and writing to one also returns "0".
		assertEquals("0", efuse.read_sys_file("/no/such/key"));
		assertEquals("0", efuse.write_sys_file("/no/such/key", "usid1"));

		// Six chars written as bytes read back as lowercase two-digit hex joined by colons, so
		// 0xfe becomes fe.
		efuse.write_byte_sys_file(key.getPath(), new char[] {0, 0x1a, 0x2b, 0x3c, 0x4d, 0xfe});
		assertEquals("00:1a:2b:3c:4d:fe", efuse.read_sys_file_byte(key.getPath()));
	}
}
