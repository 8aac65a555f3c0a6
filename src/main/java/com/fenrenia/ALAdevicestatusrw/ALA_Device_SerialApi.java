/*
 * Opens a serial device through native code and keeps the returned descriptor for later reads,
 * writes and close. The two constructors that take arguments store the settings and call
 * serial_open. If the file is not both readable and writable, serial_open first tries to grant
 * access with su and chmod 666, then calls native open. Failures in the constructors are only
 * printed, so SerialDevice can stay 0; the no-argument constructor opens nothing.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ALA_Device_SerialApi {
	private static final String TAG = "ALA_Serial_Port_API";
	/**
	 * Descriptor from native open, passed by readserial, writeserial and closedev; 0 until an open
	 * is attempted, and a negative value after a failed native open.
	 */
	public int SerialDevice = 0;

	/**
	 * Defaults kept by the two-argument constructor for the settings it does not take: 8 data
	 * bits, flow control 0, parity 0, 1 stop bit, mode 1.
	 */
	String path = "/dev/ttyS2";
	int baudrate = 115200;
	int databit = 8;
	int flowcontrol = 0;
	int parity = 0;
	int stopbit = 1;
	int mode = 1;

	public ALA_Device_SerialApi(String path, int baudrate, int databit,
			int flowcontrol, int parity, int stopbit, int mode) {
		this.path = path;
		this.baudrate = baudrate;
		this.databit = databit;
		this.flowcontrol = flowcontrol;
		this.parity = parity;
		this.stopbit = stopbit;
		this.mode = mode;
		try {
			serial_open(this.path, this.baudrate, this.databit,
					this.flowcontrol, this.parity, this.stopbit, this.mode);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ALA_Device_SerialApi(String path, int baudrate) {
		this.path = path;
		this.baudrate = baudrate;

		try {
			serial_open(this.path, this.baudrate, this.databit,
					this.flowcontrol, this.parity, this.stopbit, this.mode);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public ALA_Device_SerialApi() {
		Log.i(TAG, "new  Device_ReadWriteApi ");
	}

	/**
	 * Formats the stored fields; with the defaults and baud 115200 this gives
	 * "</dev/ttyS2,115200,8,0,0,1,1>".
	 */
	public String serial_config() {
		return "<" + path + "," + baudrate + "," + databit + "," + flowcontrol
				+ "," + parity + "," + stopbit + "," + mode + ">";
	}
	
	public int serial_open(String path, int baudrate, int databit,
			int flowcontrol, int parity, int stopbit, int mode)
			throws SecurityException, IOException {
		File device;
		/* Check access permission */
		device = new File(path);

		boolean ir = device.canRead();
		boolean iw = device.canWrite();

		// If either permission is missing, su must exit with 0 and both permissions must then
		// hold, or a SecurityException is thrown; any exception inside, including that one, is
		// printed and rethrown as a new SecurityException.
		if (!ir || !iw) {

			try {
				/* Missing read/write permission, trying to chmod the file */
				Process su = Runtime.getRuntime().exec("/system/xbin/su");
				String ss = "chmod 666 " + device.getAbsolutePath() + "\n";
				String cmd = ss + "exit\n";
				su.getOutputStream().write(cmd.getBytes());
				su.getOutputStream().flush();
				Log.i(TAG, "run su  command ");

				int er = su.waitFor();

				if ((er != 0) || !device.canRead() || !device.canWrite()) {
					throw new SecurityException();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new SecurityException();
			}
		}

		// The parameters shadow the fields, so this opens with the arguments passed in, not with
		// the stored settings.
		SerialDevice = open(path, baudrate, databit, flowcontrol, parity,
				stopbit, mode);// open device

		// Only a negative descriptor counts as failure; SerialDevice keeps that value when
		// IOException is thrown.
		if (SerialDevice < 0) {
			Log.e(TAG, "native open returns null");
			throw new IOException();
		}
		return SerialDevice;

	}
	public int readserial(byte[] buf, int len) {
		int ret = read(SerialDevice,buf,len);
		// A negative native result is returned as 0 bytes, the same as no data.
		if(ret<0){
			Log.i(TAG, "read null data .");
			return 0;
		}
		else{
			return ret;
		}
	}
	public int writeserial(byte[] buf, int len) {
		return write(SerialDevice,buf,len);
	}
	public void closedev(){
		close(SerialDevice);
	}
	public native  int open(String path, int baudrate, int databit,
			int flowcontrol, int parity, int stopbit, int mode);
	public native  int read(int fd,byte[] buf, int len);
	public native  int write(int fd,byte[] buf, int len);
	public native  void close(int fd);
}
