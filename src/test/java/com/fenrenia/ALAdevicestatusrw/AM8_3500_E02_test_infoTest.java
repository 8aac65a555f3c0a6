/*
 * Plain JUnit tests, with no Robolectric runner, checking that each set_e02_* formatter on
 * AM8_3500_E02_test_info fills its fixed text template. For the long formatters only the first and
 * last groups are checked, with startsWith and endsWith. The exact spacing inside each template is
 * part of what the tests assert.
 */
package com.fenrenia.ALAdevicestatusrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AM8_3500_E02_test_infoTest {
	/**
	 * JUnit makes a fresh instance for each test method, so the field holds no state between
	 * tests.
	 */
	AM8_3500_E02_test_info info = new AM8_3500_E02_test_info();

	@Test
	public void eachHelperFillsItsTemplate() {
		// The arguments are four groups of name, capacity, read speed and write speed. usb0 is
		// labelled sda1 and usb3 sda4, and the two templates differ in their spaces.
		String usb = info.set_e02_usb_status_str("u0", 1, 2, 3, "u1", 4, 5, 6, "u2", 7, 8, 9, "u3", 10, 11, 12);
		assertTrue(usb, usb.startsWith("usb0:u0  ,sda1  ,容量: 1 ,读速度: 2 ,写速度: 3 \n"));
		assertTrue(usb, usb.endsWith("usb3:u3  ,sda4 ,容量: 10 ,读速度: 11 ,写速度: 12  \n"));

		// Each of the four ports takes config, sent text, sent count, received text and received
		// count. The first group is labelled ttyS1 and the fourth ttyUSB1.
		String rw = info.set_e02_serial_port_rw_test_status_str("c1", "s1", 1, "r1", 2, "c2", "s2", 3, "r2", 4,
				"c3", "s3", 5, "r3", 6, "c4", "s4", 7, "r4", 8);
		assertTrue(rw, rw.startsWith("ttyS1: config c1 \n 发送字符:s1 \n 发送数量:1 \n 接收字符:r1 \n 接收数量:2 \n\n"));
		assertTrue(rw, rw.endsWith("ttyUSB1: config c4 \n 发送字符:s4 \n 发送数量:7 \n 接收字符:r4 \n 接收数量:8 \n\n"));

		// Each group is a config plus four counts. The fourth group prints counts 15 and 16 as
		// lost and mismatched characters, while the startsWith check covers only the first two
		// counts of group one.
		String loop = info.set_e02_serial_port_loop_test_status_str("c1", 1, 2, 3, 4, "c2", 5, 6, 7, 8,
				"c3", 9, 10, 11, 12, "c4", 13, 14, 15, 16);
		assertTrue(loop, loop.startsWith("ttyS1: config c1 \n 发送字符数量:1 \n  接收回环字符数:2    \n"));
		assertTrue(loop, loop.endsWith("ttyUSB1: config c4 \n \n 发送字符数量:13 \n  接收回环字符数:14   \n丢失字符数: 15 \n 不匹配字符数 :16  \n\n"));

		// The short formatters are compared whole, so a single added or dropped space fails.
		assertEquals("ip:1.2.3.4  ,mac:m \nping 192.168.1.1 \n  +ok ", info.set_e02_rj45_status_str("1.2.3.4", "m", "ok"));
		assertEquals("名称 : sd  ,容量 :1  ,读速度   :2   ,写速度 :3 \n", info.set_e02_sdcard_status_str("sd", 1, 2, 3));
		assertEquals(" 音量：5  , 播放文件:6  ", info.set_e02_audio_status_str(5, 6));
		assertEquals("模块版本号:v  imei:i  信号强度:-70  ip地址:ip   \nping www.baidu.com \n +ok ",
				info.set_e02_g4_status_str("v", "i", -70, "ip", "ok"));
		assertEquals(" gpio 测试结果:ok ", info.set_e02_gpio_status_str("ok"));
		assertEquals(" 摄像头名称:cam    ", info.set_e02_camera_status_str("cam"));
		assertEquals("重力感应测试结果 :ok ", info.set_e02_gsensor_status_str("ok"));
	}
}
