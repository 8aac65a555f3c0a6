/*
 * Runs a continuous write and read test on /dev/<portname> at 115200, reporting progress to a
 * Handler with DEVICE_W_SERIAL and DEVICE_R_SERIAL messages whose text comes from the format
 * strings in AM8_3500_E02_test_info. The constructor opens the port and immediately starts both
 * threads. The sender writes a 37-character string every 500 ms, and the reader reads up to 37
 * bytes every 300 ms. Either thread stops when it is interrupted or when setRunning(false) is
 * called.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class ALA_Device_Serial_RW_test extends ALA_Device_SerialApi implements Define{

	ALA_Device_SerialApi mPort;
	Handler mHandler;
	int recvnum=0;
	String msgfmt = null;
	String serialname=null;
					
	AM8_3500_E02_test_info mAM8_3500_E02_test;
	Date Starttime;
	Date Endtime;
	String TAG="ALA_Device_Serial_RW_test";
	public SerialSendingThread mSerialSendingThread;
	public SerialReadThread mSerialReadThread;
	
	/**
	 * The thread objects are created and started only after mHandler and mAM8_3500_E02_test are
	 * assigned, because both threads use these fields from their first pass through the loop.
	 */
	public ALA_Device_Serial_RW_test(String portname,Handler mHand) {
		mHandler=mHand;
		mAM8_3500_E02_test=new AM8_3500_E02_test_info();
		mPort=new ALA_Device_SerialApi("/dev/"+portname, 115200, 8, 0, 0, 1, 1);
		 Starttime=new Date(System.currentTimeMillis());
		 serialname=portname;
		 mSerialSendingThread=new SerialSendingThread();
		 mSerialReadThread=new SerialReadThread();
		 mSerialReadThread.start();
		 mSerialSendingThread.start();
	}
	    
	class SerialReadThread extends Thread{
		byte []recvbuf=new byte[37];
		/**
		 * This flag is volatile so that a setRunning(false) call from another thread becomes
		 * visible to the loop test.
		 */
		volatile boolean isRunning=true;
		String str;
		public void setRunning(boolean b) {
            isRunning = b;
        }
		public boolean getRunning() {
            return isRunning;
        }
		@Override
		public void run() {
			super.run();
			while(!isInterrupted()&&isRunning){
				
				int ret=mPort.readserial(recvbuf, 37);
				
				   if(ret>0)
		           {
		               
		               // This thread adds byte counts here, so after two full reads recvnum is 74,
		               // whereas read_serial_data adds 1 per read to the same field.
		               recvnum+=ret;
		               Message msg = mHandler.obtainMessage(); 
		              msg.what = DEVICE_R_SERIAL;
		              try {
		            	String	recvstr=new String(recvbuf,0,ret,"UTF-8");
		            	str=String.format(mAM8_3500_E02_test.e02_serial_port_r_test, serialname,115200,recvnum,recvstr);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		              
		             msg.obj= str;
		             
		             
		                mHandler.sendMessage(msg);
		           }else{
		        	   Message msg = mHandler.obtainMessage(); 
		              msg.what = DEVICE_R_SERIAL;
		              // On a read of zero or less, the message reports the error text and its
		              // length, not the return value.
		              String recverr="接收错误.";
		              String str=String.format(mAM8_3500_E02_test.e02_serial_port_r_test, serialname,115200,recverr.length(),recverr);
		            msg.obj=str;
		               mHandler.sendMessage(msg); 
		           }
			try {
                Thread.sleep(300);
           } catch (InterruptedException e) {
                   e.printStackTrace();
                   interrupt();
           }
		}
		}
		
	}
	
	 class SerialSendingThread extends Thread{
		 int mSend=0;
		 /**
		  * A 37-character ASCII string, so sendstr.length() equals the number of bytes that
		  * getBytes() writes.
		  */
		 String sendstr=new String("0123456789abcdefghlijklmnopqrstuvwxwz");
		 String str;
		 volatile boolean isRunning=true;
		 public void setRunning(boolean b) {
	            isRunning = b;
	        }
			public boolean getRunning() {
	            return isRunning;
	        }
		 @Override
		public void run() {
			 
			 super.run();
			 while(!isInterrupted()&&isRunning){
				
				 mPort.writeserial(sendstr.getBytes(), sendstr.length());
					
					Message msg = mHandler.obtainMessage();     
					msg.what = DEVICE_W_SERIAL;    
					// This is a running byte total: 37 after the first write, 74 after the second.
					mSend+=sendstr.length();
					String str=String.format(mAM8_3500_E02_test.e02_serial_port_w_test,serialname,115200,mSend,sendstr);
					msg.obj=str;
					mHandler.sendMessage(msg); 
					try {
			            Thread.sleep(500);
			        } catch (InterruptedException e) {
			        	e.printStackTrace();
			        	interrupt();
			        }
			 }
			 // Runs once the loop ends; it is the only call in this class that closes mPort, and
			 // mPort is the same port the read thread uses.
			 mPort.closedev();
		}
	}
	 
	 void write_serial_data(){
			String sendstr="0123456789abcdefghlijklmnopqrstuvwxwz";
			mPort.writeserial(sendstr.getBytes(), sendstr.length());
			
			Message msg = mHandler.obtainMessage();     
			msg.what = DEVICE_W_SERIAL;                                     
			String str=String.format(msgfmt,serialname,115200,sendstr.length(),sendstr);
			msg.obj=str;
			mHandler.sendMessage(msg); 
		}
	 /**
	  * Counts reads rather than bytes in recvnum, and on failure it posts the raw return value.
	  */
	 void read_serial_data(){
			byte[] recvbuf=new byte[37];
			int ret=mPort.readserial(recvbuf, 37);
			
		   if(ret>0)
           {
               
               recvnum++;
               Message msg = mHandler.obtainMessage(); 
              msg.what = DEVICE_R_SERIAL;
              try {
				msg.obj=recvnum+" : "+new String(recvbuf,0,ret,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
              
                 mHandler.sendMessage(msg);
           }
           else{
           	 Message msg = mHandler.obtainMessage(); 
                msg.what = DEVICE_R_SERIAL; 
                msg.obj=String.format("%d",ret); 
                mHandler.sendMessage(msg); 
           }
           
           try {
            		Thread.sleep(500);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        
		        }
		}
	 

}
