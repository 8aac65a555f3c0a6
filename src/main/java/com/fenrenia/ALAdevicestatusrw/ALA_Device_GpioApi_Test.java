/*
 * Gives range-checked access to GPIO pins 0 to 17 through ALA_Device_GpioApi, drives a fan pin,
 * reads ADC channels from the saradc sysfs nodes and holds a demo runnable that cycles LED pins.
 * The no-argument constructor starts the LED cycling thread at once, while the int constructor
 * does not, and gpio_auto_test starts it later. get_gpio_val switches a pin to input before
 * reading and set_gpio_val switches it to output before writing, so callers need not set the
 * direction first. adc_read makes sure the channel node is readable and writable before reading.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ALA_Device_GpioApi_Test implements Define{
    static final String TAG ="ALA_Device_GpioApi_Test";
	 /**
	  * Pin used by power_on_fan and power_off_fan, which write it without a range check or a
	  * direction change.
	  */
	 int fan_gpio = 0;
	 ALA_Device_GpioApi GPIOopt =null;
	 static final String gpio_path = "/dev/hwgpio0";
	 static final String RDCMD = "r";
	 ALA_Device_TempRead tmpRead;
	 
	public ALA_Device_GpioApi_Test()
	{
		// GPIOopt is created in both constructors, before any method can use it.
		GPIOopt =new ALA_Device_GpioApi();
		new Thread(this.ld_led_write).start();
	}
	public ALA_Device_GpioApi_Test(int flag)
	{
		GPIOopt =new ALA_Device_GpioApi();
	}
	
	public void gpio_auto_test()
	{
		new Thread(this.ld_led_write).start();
	}
	/*gpio setting 
	0 output
	1 input
	*/
	public void set_gpio_mode(int point, int direct)
	{
		GPIOopt.set_gpio_direct(point, direct);
	}
	
	/*read gpio value*/
	public int get_gpio_val(int point)
	{	
		int val = 0;
		// Pins outside 0 to 17 skip the hardware and return 0, the same value a low pin can give.
		if((point >=0) && (point <=17 ))
		{
			GPIOopt.set_gpio_direct(point,1);//set the gpio as input
			val =GPIOopt.Read_gpio_val(point);  			
		}
		return val;

	}
	
	/*wirte gpio vlue.
    0 low,1 is high
    */
	public void set_gpio_val(int gpio_no, int gpio_val)
	{
		// Out-of-range pins are ignored without any error.
		if((gpio_no >=0) && (gpio_no <=17 ))
        {
            set_gpio_mode(gpio_no, 0);
            GPIOopt.Write_gpio_val(gpio_no,gpio_val);
        }
	}
	
	public void power_on_fan()
	{
		GPIOopt.Write_gpio_val(fan_gpio, 1);
	}
	public void power_off_fan()
	{
		GPIOopt.Write_gpio_val(fan_gpio, 0);
	}
	
	public int get_tmp()
	{
		int run_tmp =0;
		return run_tmp;		
	}
	
	/**
	 * Returns 0 on success and 1 if the file is missing or writing fails; the writer is closed in
	 * finally even when write throws.
	 */
	private static int writeSysfs(String path, String val) {
	    if (!new File(path).exists()) {
	    	Log.e(TAG, "File not found: " + path);
	      return 1;
	    }
	    try {
	      BufferedWriter bw = new BufferedWriter(new FileWriter(path), 64);
	      try {
	        bw.write(val);
	      } finally {										 
	        bw.close();
	      }
	    } catch (IOException e) {
	    	Log.e(TAG, "IO Exception when write: " +	path, e);
	      return 1;
	    }
	    return 0;
	  }

	 /**
	  * Returns only the first line of the file, or null if the file is missing or reading throws.
	  */
	 private static String readSysfs(String path) {
		    if (!new File(path).exists()) {
		    	Log.e(TAG, "File not found: " + path);
		      return null;
		    }
		    String ret = null;
		    try {
		      BufferedReader br = new BufferedReader(new FileReader(path), 64);
		      try {
		        ret = br.readLine();
		      } finally {
		        br.close();
		      }
		    } catch (IOException e) {
		    	Log.e(TAG, "IO Exception when write: " +	path, e);
		      return null;
		    }
		    return ret;
	 }
	 
	 /**
	  * Returns false if the node is missing and true if it is already readable and writable;
	  * otherwise it pipes "chmod 666 <path>" and "exit" into su, and any failure throws
	  * SecurityException instead of returning false.
	  */
	 public boolean check_permission(String deviceAddress){
		 File device = new File(deviceAddress);
	       
	        /* Check file existence */
	        if (!device.exists())
	        	return false;
	        /* Check access permission */
	            if (!device.canRead() || !device.canWrite()) {
	                /* Missing read/write permission, trying to chmod the file */
	                Process su;
	                try {
	                    su = Runtime.getRuntime().exec("/system/xbin/su");
	                String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
	                        + "exit\n";
	                su.getOutputStream().write(cmd.getBytes());
	                su.getOutputStream().flush();
	                Log.i(TAG,"run su  command ...........");
	                // A zero exit code alone isn't accepted; access is checked again to confirm
	                // the chmod took effect.
	                if ((su.waitFor() != 0) || !device.canRead()
	                        || !device.canWrite()) {
	                    throw new SecurityException();
	                }
	              }	catch (Exception e) {
	                e.printStackTrace();
	                throw new SecurityException();
	            }
         }
	            return true;
	 }
	 
	 public String adc_read(int ch)
	 {
		 String ret="";
		 String []adc_ch ={"/sys/class/saradc/saradc_ch0",
				           "/sys/class/saradc/saradc_ch1",
				           "/sys/class/saradc/saradc_ch2",
				           "/sys/class/saradc/saradc_ch3",
				           "/sys/class/saradc/saradc_ch4",
				           "/sys/class/saradc/saradc_ch5",
				           "/sys/class/saradc/saradc_ch6",
				           "/sys/class/saradc/saradc_ch7"
		 		          };
		// The channel indexes the table directly, e.g. ch=3 reads saradc_ch3; any other value
		// returns "".
		if((ch >= 0)&&(ch <= 7))
		{
			if(!this.check_permission(adc_ch[ch]))
			return ret;
			
			ret =  GPIOopt.read_adc(adc_ch[ch]);
		}
		 return ret; 
	 }
	
	//just for test. the thread is used to write gpio as multiple LD led
	private Runnable ld_led_write = new  Runnable ()
	{
	
		@Override
		public void run() {		
			// The loop has no exit, and InterruptedException is caught inside it, so an interrupt
			// skips the rest of one cycle but does not stop the thread.
			while(true)
			{
				try {
				  Thread.sleep(200);
				  // Pins 2, 3, 4, 5, 6 and 8 are driven low one by one, then high in the same
				  // order; the sleeps add up to 200+500+200+500+200 = 1600 ms per cycle.
				  set_gpio_val(2, 0);
				  Thread.sleep(100);
				  set_gpio_val(3, 0);
				  Thread.sleep(100);
				  set_gpio_val(4, 0);
				  Thread.sleep(100);
				  set_gpio_val(5, 0);
				  Thread.sleep(100);
				  set_gpio_val(6, 0);
				  Thread.sleep(100);
				  set_gpio_val(8, 0);
	              Thread.sleep(200);
				  set_gpio_val(2, 1);
				  Thread.sleep(100);
				  set_gpio_val(3, 1);
				  Thread.sleep(100);
				  set_gpio_val(4, 1);
				  Thread.sleep(100);
				  set_gpio_val(5, 1);
				  Thread.sleep(100);
				  set_gpio_val(6, 1);
				  Thread.sleep(100);
				  set_gpio_val(8, 1);
	              Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
			}	
			
		}		
	};
	
	//just for test. a thread to read gpio input value
	private Runnable ld_led_read = new  Runnable ()
	{
	
		@Override
		public void run() {		
			
			// Runs once, reading pins 1 to 3, each switched to input by get_gpio_val.
			try {
				  Thread.sleep(100);
				  int gpio1_val = get_gpio_val(1);
				  int gpio2_val = get_gpio_val(2);
				  int gpio3_val = get_gpio_val(3);
				  String LDLED_val = "gpio1_val="+gpio1_val+"  gpio2_val="+gpio2_val+"  gpio3_val="+gpio3_val;
				  
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			
			}	
			
		
	};
	
}
