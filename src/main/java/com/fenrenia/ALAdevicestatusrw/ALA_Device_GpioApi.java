package com.fenrenia.ALAdevicestatusrw;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class ALA_Device_GpioApi{	
	private static final String TAG = "HwaccessApi";
	private int gpio_wtd_fd;

	public ALA_Device_GpioApi(){
	
		
	}
	public   int Read_gpio_val(int point){
			return read_gpio(point);	
	}
	public void Write_gpio_val(int point,int direct){
	        write_gpio(point, direct);
	}

	/**
	 * The am_ variants forward to their own natives, separate from read_gpio and write_gpio.
	 */
	public   int Read_am_gpio_val(int point){
			return am_read_gpio(point);	
	}
	public void Write_am_gpio_val(int point,int direct){
	        am_write_gpio(point, direct);
	}
	public void set_gpio_direct(int point,int direct){
		set_gpio_mode(point,direct);
	}
	/**
	 * Reads at most 7 bytes and decodes those read as UTF-8. A missing file or an I/O error is only
	 * printed, and the method returns the empty string.
	 */
	public String read_adc(String path) {
		File file = null;
		FileInputStream fin = null;
		String val = "";
		int length = 0;
		byte[] buffer = null;
		try {
			file = new File(path);
			fin = new FileInputStream(file);
			// available() is only logged; it does not size the buffer.
			length = fin.available();
			Log.i(TAG, "====length = " + length);
			// the ADC value is read as a fixed 7-byte text
			buffer = new byte[7];
			length = fin.read(buffer);

			val += EncodingUtils.getString(buffer, 0, Math.max(length, 0), "UTF-8");

			fin.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;
	}

	public static native int  read_gpio(int point);
        public static native void  write_gpio(int point, int direct);
        public static native void set_gpio_mode(int point,int direct);

	public static native int am_read_gpio(int point);
        public static native int am_write_gpio(int point, int direct);

    
}
