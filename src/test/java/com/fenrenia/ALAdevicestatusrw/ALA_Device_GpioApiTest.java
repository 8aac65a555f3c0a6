/*
 * Checks the board's GPIO, ADC and temperature wrappers on top of the JNI library that
 * Board.loadJni loads. Pins 0 to 17 keep what is written, and pin 18 reads 0. ADC reads outside
 * channels 0 to 7 give an empty string. Sensor bytes turn into degrees.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrenia.Board;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ALA_Device_GpioApiTest {

	@Before
	public void loadJni() throws Exception {
		Board.loadJni();
	}

	@Test
	public void pinsKeepWhatIsWrittenOnlyFromZeroToSeventeen() {
		ALA_Device_GpioApi_Test gpio = new ALA_Device_GpioApi_Test(0);
		gpio.set_gpio_val(17, 1);
		assertEquals(1, gpio.get_gpio_val(17));
		gpio.set_gpio_val(17, 0);
		assertEquals(0, gpio.get_gpio_val(17));

		// Pin 18 is past 17, so neither the wrapper nor the static writer changes it, and it reads
		// 0.
		gpio.set_gpio_val(18, 1);
		assertEquals(0, ALA_Device_GpioApi.read_gpio(18));
		ALA_Device_GpioApi.write_gpio(18, 1);
		assertEquals(0, gpio.get_gpio_val(18));

		// The fan sits on pin 0: power_on_fan sets it to 1 and power_off_fan sets it to 0.
		gpio.power_on_fan();
		assertEquals(1, gpio.get_gpio_val(0));
		gpio.power_off_fan();
		assertEquals(0, gpio.get_gpio_val(0));

		ALA_Device_GpioApi api = new ALA_Device_GpioApi();
		api.Write_am_gpio_val(12, 1);
		assertEquals(1, api.Read_am_gpio_val(12));
	}

	@Test
	public void adcReadsItsChannelFileWithinZeroToSeven() throws Exception {
		ALA_Device_GpioApi_Test gpio = new ALA_Device_GpioApi_Test(0);
		// Channel 8 is past 7 and gives an empty string. Channel 0 is in range but also gives one
		// here.
		assertEquals("", gpio.adc_read(8));
		assertEquals("", gpio.adc_read(0));

		File ch = File.createTempFile("saradc_ch", "");
		Files.write(ch.toPath(), "512\n".getBytes());
		// read_adc returns the file's text as it is, trailing newline included.
		assertEquals("512\n", new ALA_Device_GpioApi().read_adc(ch.getPath()));
		// A missing file gives an empty string rather than an exception.
		assertEquals("", new ALA_Device_GpioApi().read_adc("/no/such/saradc_ch0"));
	}

	@Test
	public void temperatureIsReadFromTheSensorInTenthsOfADegree() throws Exception {
		File sensor = new File("/dev/ala-ds18b20");
		// Bytes 0x01 and 0x90 form 0x0190 = 400, and 400 / 16 = 25.0, the value get_tmp must
		// return.
		Files.write(sensor.toPath(), new byte[] {0x01, (byte) 0x90, 0, 0});
		try {
			ALA_Device_TempRead temperature = new ALA_Device_TempRead(new Board.Recorder());
			temperature.setRunning(true);
			assertTrue(temperature.getRunning());
			assertEquals("25.0", temperature.get_tmp());
		} finally {
			// The device file is removed even when an assert fails, so later tests find no sensor.
			sensor.delete();
		}
	}
}
