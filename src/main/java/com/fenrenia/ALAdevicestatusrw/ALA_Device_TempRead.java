/*
 * Reads a sensor device file and turns its raw bytes into a one-decimal temperature string. The
 * constructor opens the device, and setRunning(true) must come before start, or run exits at once
 * and only closes the stream. Each loop pass calls readFile and posts its text to the handler as
 * message.obj. get_tmp gives a single reading and returns null when the device never opened.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ALA_Device_TempRead extends Thread {

	String TAG = "TempRead";
	/**
	 * Checked at the top of each loop pass, so setting it false ends run after the current
	 * reading.
	 */
	boolean running = false;
	String tm_dev = "/dev/ala-ds18b20";
	BufferedReader tmp_reader = null;
	Handler tmpHandler = null;
	FileInputStream tmp_fin;
	/**
	 * Reused by every read; only the first two bytes enter the value, and all four are logged.
	 */
	byte[] buffer = new byte[4];

	ALA_Device_TempRead(Handler mHandler) {
		tmpHandler = mHandler;
		open_tmp_dev();
	}

	/**
	 * running stays false while the device is not open, whatever status is passed.
	 */
	public void setRunning(boolean status) {
		if (tmp_fin == null) {
			this.running = false;
		} else {
			this.running = status;
		}
	}

	public boolean getRunning() {
		return this.running;
	}

	private void open_tmp_dev() {
		File f = new File(tm_dev);
		// When the file is missing or opening fails, tmp_fin stays null, so setRunning keeps
		// running false.
		if (!f.exists()) {
			Log.e(TAG, "File not found: " + tm_dev);
			return;
		}
		try {
			Log.e(TAG, "call BufferedReader tm_dev =" + tm_dev);
			tmp_fin = new FileInputStream(tm_dev);

		} catch (IOException e) {
			Log.e(TAG, "IO Exception when write: " + tm_dev, e);
		}
	}

	public String get_tmp() {
		String val = "";
		int tmp = 0;
		int vali = 0;

		try {
			if (null == tmp_fin) {
				Log.e(TAG, "tmp_reader is null ");
				return null;
			}
			Log.i(TAG, "val  ===  " + vali);
			val = readFile();
			Log.i(TAG, "read tmp : " + val);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return val;
	}

	public void run() {
		String tmp_val = "";
		Message message;

		while (this.running) {
			tmp_val = "";
			// A new message for each reading; if the read fails, tmp_val stays empty and an empty
			// string is still sent.
			message = tmpHandler.obtainMessage();

			try {
				tmp_val = readFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			message.obj = tmp_val;
			tmpHandler.sendMessage(message);

			Log.i(TAG, " running is  true....................");

		}
		// Once run closes the stream, later readFile calls fail inside and return the empty
		// string.
		try {
			if (tmp_fin != null) {
				tmp_fin.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any error is caught here, and the result is then empty.
	 */
	public String readFile() throws IOException {

		double tmp = 0;
		int data1;
		int s = 0;
		try {

			tmp_fin.read(buffer);
			// raw sensor value in units of 1/16 degree
			data1 = (buffer[0] << 8) + (buffer[1] & 0xff);
			 Log.i(TAG,""+buffer[0]+" ,"+buffer[1]+","+buffer[2]+","+buffer[3]);
			// 0.0625 is 1/16. For example, bytes 0x01,0x50 give 336, then 21.0 degrees, then s =
			// 210, in tenths of a degree.
			tmp = (data1 * 0.0625);
			s = (int) (tmp * 10 + 0.5);

			 Log.i(TAG,"res  ========= "+s+" data1 :"+data1);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// Splits tenths into whole and decimal parts: s = 210 gives "21.0", and s = 217 gives
		// "21.7".
		return "" + s / 10 + "." + s % 10;
	}

}
