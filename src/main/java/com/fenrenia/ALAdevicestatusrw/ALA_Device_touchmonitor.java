package com.fenrenia.ALAdevicestatusrw;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;

public class ALA_Device_touchmonitor {

	String TAG = "ALA_Device_touchmoniter";
	String path = "/data/ala/touchstatus.conf";
	/**
	 * Seven bytes, the length of "touch=1"; only the start of the file is read, into a buffer
	 * reused across calls and cleared before each read.
	 */
	byte [] buffer=new byte[7];

	// 读取文件 
	public String  readSDFile() throws IOException {
		
		 String res ="";
		 File file = new File(path);
		 FileInputStream fis;
		 fis = new FileInputStream(file);
		 Arrays.fill(buffer, (byte) 0);
		 fis.read(buffer);

		 res = EncodingUtils.getString(buffer, "UTF-8");

		 fis.close();
		    
		  Log.i(TAG, "res = ["+res+"]");
		  // Only an exact match counts as touch; any other content is logged as no touch.
		  if ( res.equals("touch=1"))
			  Log.i(TAG,"have touch-----------");
		  else
			  Log.i(TAG,"no touch-----------aaa");		
		 Log.i(TAG,"res ="+res);
		 return res;
		}
	
	private Runnable printRunnable1=new Runnable(){
		 public void run(){
		  Log.i(TAG, "call printRunnable 1");
		 }
	};
	
}
