/*
 * Drives two watchdogs. A hardware ping thread calls native watchdog_write every wdt_timeout
 * seconds. A software thread sleeps timeout+10 seconds, reboots if wdt_soft_status is false, and
 * otherwise clears the flag for the next round. The software flag and timeout are static, so all
 * instances share them, and a client keeps the device up by calling soft_wdt_timeout(true, …)
 * within each period. readSDFile separately reads the first eight bytes of a config file.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.content.Context;
import android.util.Log;

import com.fenrenia.ALAServiceServer.RebootUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class ALA_Device_WatchdogApi {
	 String TAG = "ALA_Device_watchdog";
	String path = "/data/ala/watchdog.conf";
	byte[] buffer = new byte[8];
	int wdt_timeout = 10;
	Context mcontext;
	static int  wdt_soft_timeout = 30;
	static boolean wdt_soft_status = true;
	
    public ALA_Device_WatchdogApi(Context context) {
    	mcontext=context;
    }
    
    /**
     * Reads at most 8 bytes ("wdt_en=0") of the config file and throws if the file cannot be
     * opened.
     */
    public String readSDFile() throws IOException{
    	  
    	String res="";  
    	File file = new File(path);
    	FileInputStream fis = new FileInputStream(file); 
        // Only one read is made; any bytes it does not fill stay as before (zero on the first
        // call) and become part of res.
        fis.read(buffer);  
        res = EncodingUtils.getString(buffer, "UTF-8");
        fis.close(); 
        Log.i(TAG,"res = [" + res + "]");
      
        if(res.equals("wdt_en=0"))
        	Log.i(TAG,"have touch-----------");
        else
        	Log.i(TAG,"no touch-----------aaa");
        Log.i(TAG,"res =" + res);
        return res; 
        
    }
  
    
   
   private Runnable WdtpingRunnable1 = new Runnable(){  
	  
	        public void run(){  
	          
	            Log.i(TAG, "call printRunnable 1");  
	            while(true){  
	            	watchdog_write();
	            	try {
	            		Thread.sleep(wdt_timeout*1000);
	    	         } catch (InterruptedException e) {
	    	             e.printStackTrace();
	    	         }
	            }  
	        }  
	    };

	    public  int set_wtd_timeout (int timeout) {

	    	// The ping period becomes the value returned by the native call, not the requested
	    	// timeout.
	    	wdt_timeout = watchdog_set_timeout(timeout) ;
	    	if( timeout < 0)
	    	{
	    		Log.i(TAG, "set timeout error timeout = "+ timeout);
	    	}
	    	return wdt_timeout;
	    }
		 
	    /**
	     * Each call starts another endless ping thread; nothing in this class stops them.
	     */
	    public void start_wtd_timeout (int timeout) { 
	    	set_wtd_timeout(timeout);
	    	
		        Thread thread1 = new Thread(WdtpingRunnable1);  
		        thread1.start();  
	    	
	    }  
	    
	    
	    
	     /*soft dog*/

	    public void start_soft_wdt (int timeout) { 
	    	soft_wdt_timeout(true,timeout);
		    Thread thread = new Thread(WdtsoftRunnable1);  
	        thread.start();  
		}
	    
	     /**
	      * Blocks the calling thread for the whole period before checking the flag, so one check
	      * happens per timeout+10 seconds.
	      */
	     public void soft_wdt_ping () { 
	    	 
	    	 try {
	             //当前进程线程睡眠
	    		 Thread.sleep((wdt_soft_timeout + 10)*1000);
	         } catch (InterruptedException e) {
	             e.printStackTrace();
	         }
	    	 
	    	 if( !get_wdt_status())
	    	 {
	    		RebootUtils.rebootNormal(mcontext);

	    	 }
	    	 else
	    	 {
	    		 set_wdt_status(false);
	    	 }
	    	 
		}
		
	  public void soft_wdt_timeout (boolean status,int timeout) { 
			
			  wdt_soft_status = status;
			  wdt_soft_timeout = timeout;
		}

		private boolean get_wdt_status () { 
			  return wdt_soft_status;
		}
	
		private void set_wdt_status (boolean status) { 
			  wdt_soft_status = status;
		}
	
	private Runnable WdtsoftRunnable1 = new Runnable() {
	     
	   

		 public void run() {
	        Log.i(TAG, "call printRunnable 1");   
	        while(true){  
	            soft_wdt_ping();

	        }
			
			  } };
			

	 public void stop_wtd_timeout ()
		{
			
		}
	
	public static native int  watchdog_write();
	public static native int  watchdog_set_timeout(int timeout);
}
