/*
 * Runs manual tests on serial ports and reports each read or write as a Message with what = 10 to
 * a caller-supplied Handler, which is the only output apart from log lines. Several independent
 * paths share one instance: the fdd-based send and read pair used by SendingThread, fixed-port
 * read loops started through serialrw, a sequential write-then-read sweep across a list of ports,
 * and a one-byte loopback test. The loopback test runs a sending thread and a reading thread on
 * one port, and they coordinate through mByteReceivedBackSemaphore, mByteReceivedBack and four
 * shared counters. Each path opens its own ALA_Device_SerialApi, except that senddata, read_data
 * and RecvThread all reuse Serial_device and fdd.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ALA_Device_Serial_Api_Test implements Define{
	  
	  
	  	public static String TAG = "DeviceReadWrite";
		/**
		 * Five bytes that senddata writes unchanged on every call.
		 */
		byte[]print_status= {85, 16, 18, 19, 20};

	   	
	    /**
	     * A 64-byte receive buffer shared by read_data and RecvThread, so a read on one path
	     * overwrites bytes the other path has not yet turned into a string.
	     */
	    byte []recv_buf=new byte[64];
		/**
		 * sendnum counts senddata calls, and recvnum counts successful reads across every receive
		 * path in the class.
		 */
		int sendnum=0;
		int recvnum=0;
		Handler mHandler;
		ALA_Device_SerialApi Serial_device;
		String serialdev;
		  /**
		   * Holds Serial_device.SerialDevice after the Handler constructor runs and is passed to
		   * every write, read and close that goes through Serial_device.
		   */
		  int fdd=0;
		  byte senddata;
		  SendingThread mSendingThread;
		  SerialloopSendingThread mSerialSendingThread;
		  SerialloopReadThread mSerialloopReadThread;
		  
		  /**
		   * Tests the four listed ports one after another, with 3 write and read rounds per port.
		   */
		  private Runnable AM8_3500_serial_test_runable=new Runnable() {  
          
		        @Override  
		        public void run() {  
		        	String[] serialname={"/dev/ttyS1","/dev/ttyS2","/dev/ttyUSB0","/dev/ttyUSB1"};
		        	
		        	AM8_3500_serial_test(serialname, 3);  
		        	
		        }  
		  }; 

		public ALA_Device_Serial_Api_Test(String serialport) {
			serialpath=serialport;
			
			
		}
		/**
		 * On a chip where DesUtils.isAmlogicChip() is false, this returns before anything is
		 * assigned, so mHandler, Serial_device and fdd keep their defaults and serialpath stays
		 * empty; the methods that use them need this constructor to have run in full.
		 */
		public ALA_Device_Serial_Api_Test(String serialport,Handler handler) {
			if(DesUtils.isAmlogicChip() == false){
				return;
			}
					
			mHandler=handler;
			Serial_device=new ALA_Device_SerialApi(serialport,115200,8,0,0,1,1);
			fdd=Serial_device.SerialDevice;
			Log.i(TAG, "======fdd ="+fdd);
			serialpath=serialport;
		}
		
		public void close_fd(){
			Serial_device.close(fdd);
		}
		/**
		 * Writes print_status, then posts the new sendnum as text; the local send is never
		 * changed, so the method returns 0 whatever the write did.
		 */
		public int senddata(){
			int send=0;
			Serial_device.write(fdd, print_status, print_status.length);
			
			Log.i(TAG,"send msg :"+Arrays.toString(print_status));
			sendnum++;
			 Message msg = mHandler.obtainMessage(); 
		        msg.what = 10;                  
		        msg.obj= String.format("%d",sendnum); 
		        mHandler.sendMessage(msg); 
			
			return send;
		}
		/**
		 * Reads up to 64 bytes into recv_buf; when the count is positive it posts those bytes
		 * decoded as UTF-8, and otherwise it posts the count itself, such as "0" or a negative
		 * value. The count is returned either way.
		 */
		public int read_data(){
			int recv=0;
			
			recv=Serial_device.read(fdd, recv_buf, 64);
			
			if(recv>0)
	        {
	            
	            recvnum++;
	             Message msg = mHandler.obtainMessage(); 
	             msg.what = 10;  
	            try {
					msg.obj=new String(recv_buf,0,recv,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	           
	            Log.i(TAG, "recv len"+recv +" recv "+msg.obj);
	            mHandler.sendMessage(msg); 
	        }
	        else{
	        	 Message msg = mHandler.obtainMessage(); 
	             msg.what = 10; 
	             msg.obj=String.format("%d",recv); 
	             mHandler.sendMessage(msg); 
	        }
			
			
			return recv;
		}
		  
		  /**
		   * Runs one senddata and one read_data about every 50 ms until interrupted.
		   */
		  class SendingThread extends Thread {
			  int flag=0;
		        
		       
		        @Override
		        public void run() {
		        	
		        	while(!isInterrupted()){
		        		Log.i(TAG, "send and recv  data .........");
		        				senddata();
		        				read_data();
		        				 try {
		        		                Thread.sleep(50);
		        		            } catch (InterruptedException e) {
		        		                e.printStackTrace();
		        		                interrupt();
		        		            }
		        	}

		        }
		}		
		    /**
		     * Unlike read_data, a successful read posts recvnum as an Integer rather than the
		     * received text.
		     */
		    private class RecvThread extends Thread {
			       
		            @Override
		            public void run()
		            {
		            	while(!isInterrupted()){
		    				
		    				int ret=Serial_device.read(fdd, recv_buf, 64);
		    				if(ret>0){
		    					recvnum++;
		    					Message msg = mHandler.obtainMessage(); 
		  		               msg.what = 10; 
		  		             msg.obj=recvnum;
		  		               mHandler.sendMessage(msg);
		    				}
		    				else{
		    					 Message msg = mHandler.obtainMessage(); 
		    		             msg.what = 10; 
		    		             msg.obj=String.format("%d",ret); 
		    		             mHandler.sendMessage(msg); 
		    				}
		    		
		    				 try {
		    		                Thread.sleep(500);
		    		            } catch (InterruptedException e) {
		    		                e.printStackTrace();
		    		                interrupt();
		    		            }
		            	}
		       
		      }		
		    }
		    String usidfilepath="";
		    /**
		     * Field initializers run before the constructor body, so the path set by either
		     * constructor replaces this empty default.
		     */
		    String serialpath="";
		  
		    /**
		     * Starts only the SerialrwS2 loop, on a new thread that never ends.
		     */
		    public void serialrw(){
		    	//开启线程
		        new Thread(SerialrwS2).start();
		    
		    }
			/**
			 * Opens /dev/ttyS1 at 9600 and polls it every 500 ms in an endless loop; the catch
			 * does not set the interrupt flag again, and the loop does not test it, so
			 * interrupting the thread cannot stop it.
			 */
			private Runnable SerialrwS1=new Runnable() {  
				public void run() {  
	                byte []recvs1_buf=new byte[64];
	               
	                ALA_Device_SerialApi ttyS1=new ALA_Device_SerialApi("/dev/ttyS1",9600,8,0,0,1,1);
	                Log.i(TAG, "AA");
	                while(true)
	                {
	                    int ret=ttyS1.readserial(recvs1_buf, 64);
	                    if(ret>0)
	                    {
	                        
	                        recvnum++;
	                        Message msg = mHandler.obtainMessage(); 
	  		               msg.what = 10;
	  		             msg.obj=recvnum+" : "+new String(recvs1_buf,0,ret);;
	  		             
	  		            String hex=String.format("%02x %02x %02x %02x", recvs1_buf[0],recvs1_buf[1],recvs1_buf[2],recvs1_buf[3]);
	  		            Log.i(TAG, "ttyS1 aa ="+hex);
	  		            
	  		               mHandler.sendMessage(msg);
	                    }
	                    else{
	                    	 Message msg = mHandler.obtainMessage(); 
	    		             msg.what = 10; 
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
			};
			/**
			 * Behaves like SerialrwS1 for /dev/ttyS2, but it asks for at most 4 bytes per read
			 * even though the buffer holds 32.
			 */
			private Runnable SerialrwS2=new Runnable() {  
					        @Override  
					        public void run() {  
					    		byte []recvs2_buf=new byte[32];
					    		ALA_Device_SerialApi ttyS2=new ALA_Device_SerialApi("/dev/ttyS2",9600,8,0,0,1,1);
					    		while(true)
					    		{
					    		    int ret=ttyS2.readserial(recvs2_buf, 4);
					    		    if(ret>0)
					    		    {
					    		        
					    		        recvnum++;
					    		        Message msg = mHandler.obtainMessage(); 
					    		        msg.what = 10;                  
					    		        msg.obj=recvnum+" : "+new String(recvs2_buf,0,ret);
					    		        // This line always formats buffer bytes 0 to 3, so after a
					    		        // 2-byte read, bytes 2 and 3 still hold whatever an
					    		        // earlier read left there, or 0 if no read has filled
					    		        // them.
					    		        String hex=String.format("%02x %02x %02x %02x", recvs2_buf[0],recvs2_buf[1],recvs2_buf[2],recvs2_buf[3]);
					    		        Log.i(TAG, "ttyS2 aa ="+hex);
					    		        mHandler.sendMessage(msg); 
					    		    }
					    		    else{
					    		    	 Message msg = mHandler.obtainMessage(); 
					 		             msg.what = 10; 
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
			};
			/**
			 * A stoppable version of the SerialrwS2 loop for any port and baud rate; the port
			 * opens in the constructor, before start() is called.
			 */
			class SerialTest extends Thread{
				ALA_Device_SerialApi serialport;
				byte []recvs2_buf=new byte[32];
				public SerialTest(String serialname,int serial_baund){
		    		 serialport=new ALA_Device_SerialApi(serialname,serial_baund,8,0,0,1,1);
					
				}
				
				public void run() {
			        while(!isInterrupted()){
		    		    int ret=serialport.readserial(recvs2_buf, 4);
		    		    if(ret>0)
		    		    {
		    		        
		    		        recvnum++;
		    		        Message msg = mHandler.obtainMessage(); 
		    		        msg.what = 10;                  
		    		        msg.obj=recvnum+" : "+new String(recvs2_buf,0,ret);
		    		        String hex=String.format("%02x %02x %02x %02x", recvs2_buf[0],recvs2_buf[1],recvs2_buf[2],recvs2_buf[3]);
		    		        Log.i(TAG, "ttyS2 aa ="+hex);
		    		        mHandler.sendMessage(msg); 
		    		    }
		    		    else{
		    		    	 Message msg = mHandler.obtainMessage(); 
		 		             msg.what = 10; 
		 		             msg.obj=String.format("%d",ret); 
		 		             mHandler.sendMessage(msg); 
		    		    }
		    		    try {
		    		        Thread.sleep(500);
		    		    } catch (InterruptedException e) {
		    		        e.printStackTrace();
		    		        interrupt();
		    		    }
			        }
				}
			};
			
			/**
			 * Starts mSendingThread only if it has been set; calling this a second time would make
			 * Thread.start throw IllegalThreadStateException.
			 */
			public void test(){
				Log.i(TAG, "call test ()");
				if (mSendingThread != null) {
					Log.i(TAG,"send thread start .");
					mSendingThread.start();
				}
				
			}
			/**
			 * For each name, this opens the port at 115200, runs num rounds of write_serial_data
			 * and read_serial_data, closes the port, and then waits 1 s. With 4 names and num = 3,
			 * that is 12 rounds, each taking at least 500 ms. Because the do-while runs its body
			 * before testing, an empty array throws ArrayIndexOutOfBoundsException at
			 * serialname[0].
			 */
			void AM8_3500_serial_test(String[] serialname,int num){
				
				int serialnum=serialname.length;
				int testnum=0;
				
			do{
					ALA_Device_SerialApi ttyS=new ALA_Device_SerialApi(serialname[testnum],115200,8,0,0,1,1);
					
					for(int i=0;i<num;i++)
					{
						write_serial_data(ttyS);
						read_serial_data(ttyS);
					}
					ttyS.closedev();
					testnum++;
				      try {
				            Thread.sleep(1000);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }
				
			}while(testnum<serialnum);
					
			}
			/**
			 * Both threads share one port opened on serialpath; the reader is started first so
			 * that it is already reading when the first byte is sent.
			 */
			public void serial_loop_test(){
				ALA_Device_SerialApi serial_tty=new ALA_Device_SerialApi(serialpath,115200,8,0,0,1,1);
				 mSerialSendingThread=new SerialloopSendingThread(serial_tty);
				mSerialloopReadThread=new SerialloopReadThread(serial_tty);
				
				mSerialloopReadThread.start();
				mSerialSendingThread.start();
			}
			/**
			 * Needs serial_loop_test to have run first, because mSerialSendingThread is null until
			 * then.
			 */
			public String get_test_result(String fmt){
				return mSerialSendingThread.set_test_result(fmt);
			}
			 /**
			  * Sends the 37-character ASCII test string, so the byte count passed to writeserial
			  * equals its character count, and then posts the port's serial_config() text together
			  * with the data.
			  */
			 void write_serial_data(ALA_Device_SerialApi serial){
					String sendstr="0123456789abcdefghlijklmnopqrstuvwxwz";
					serial.writeserial(sendstr.getBytes(), sendstr.length());
					
					Message msg = mHandler.obtainMessage();     
					msg.what = 10;                                     
					msg.obj=serial.serial_config()+" data: "+sendstr;
					mHandler.sendMessage(msg); 
				}
			 /**
			  * The 37-byte buffer matches the length of the test string. Every call ends with a
			  * 500 ms sleep, even when the read fails, and that sleep sets the pace of
			  * AM8_3500_serial_test.
			  */
			 void read_serial_data(ALA_Device_SerialApi serial){
					byte[] recvbuf=new byte[37];
					int ret=serial.readserial(recvbuf, 37);
					
				   if(ret>0)
		           {
		               
		               recvnum++;
		               Message msg = mHandler.obtainMessage(); 
		              msg.what = 10;
		              try {
						msg.obj=recvnum+" : "+new String(recvbuf,0,ret,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		              
		                 mHandler.sendMessage(msg);
		           }
		           else{
		           	 Message msg = mHandler.obtainMessage(); 
		                msg.what = 10; 
		                msg.obj=String.format("%d",ret); 
		                mHandler.sendMessage(msg); 
		           }
		           
		           try {
		            		Thread.sleep(500);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        
				        }
				}
			 
			  /**
			   * These are the loopback counters. mOutgoing counts bytes sent, mIncoming counts
			   * bytes echoed back in time, mLost counts bytes that were not echoed back, and
			   * mCorrupted counts received bytes that did not match.
			   */
			  Integer mOutgoing = 0;
			    //接收到数据值和数据
			    Integer mIncoming = 0;
			    //接收不到数据
			    Integer mLost = 0;
			    Integer mCorrupted = 0;
				/* 
			     * Write thread
			     */
			    private class SerialloopSendingThread extends Thread {
			        
			        ALA_Device_SerialApi serialport=null;
			        public  SerialloopSendingThread(ALA_Device_SerialApi serialport1)
			        {
			        	serialport=serialport1;
			        }
			        
			        /**
			         * The format arguments are filled in this order: outgoing, incoming, lost,
			         * corrupted. For example, with "%d/%d/%d/%d" and the counts 10, 9, 1 and 0,
			         * the result is "10/9/1/0".
			         */
			        public String set_test_result(String str){
			        	String res;
			        	res=String.format(str,mOutgoing,mIncoming,mLost,mCorrupted);
			        	return res;
			        }
			        @Override
			        public void run() {
			            while (!isInterrupted()) {
			            	
			            	
			                // The flag is cleared and the byte written while the lock is held, and
			                // wait() releases the lock, so the reader can only mark this byte
			                // after the sender is already waiting for it.
			                synchronized(mByteReceivedBackSemaphore) {
			                    mByteReceivedBack = false;
			                    if(serialport!=null){
			                    	serialport.writeserial(mValueToSend, 1);
			                    }else{
			                    	break;
			                    }

			                    ++mOutgoing;
			                    try {
			                        // Waits at most 100 ms. If the reader's notify set
			                        // mByteReceivedBack, the byte counts as incoming, and if the
			                        // timeout passes with the flag still false, it counts as lost.
			                        mByteReceivedBackSemaphore.wait(100);
			                        if (mByteReceivedBack) {
			                            ++mIncoming;
			                        } else {
			                            ++mLost;
			                        }
			                    } catch (InterruptedException e) {
			                        interrupt();
			                    }
			                }
			            }
			        }
			    }
			    /**
			     * The single byte that is sent in each loopback round and that the reader compares
			     * against.
			     */
			    byte []mValueToSend = new byte[1] ;
			    boolean mByteReceivedBack;
			    Object mByteReceivedBackSemaphore = new Object();
			    private class SerialloopReadThread extends Thread {
			        ALA_Device_SerialApi serialport = null;
			        public  SerialloopReadThread(ALA_Device_SerialApi serialport1)
			        {
			        	serialport=serialport1;
			        }
			        
			        
			        @Override
			        public void run() {
			            super.run();
			            while(!isInterrupted()) {
			                int size;
			                byte[] buffer = new byte[64];

			                if(serialport ==null){
			                	return;
			                }
			                size = serialport.readserial(buffer, buffer.length);
			               
			                if (size > 0) {
			                    synchronized(mByteReceivedBackSemaphore) {
			                        for (int i = 0; i < size; ++i) {
			                            // Only the first matching byte after each send sets the
			                            // flag. If a read returns two copies of the byte, the
			                            // first one sets the flag and notifies the sender, and the
			                            // second one adds 1 to mCorrupted.
			                            if (buffer[i] == mValueToSend[0] && !mByteReceivedBack) {
			                                mByteReceivedBack = true;
			                                mByteReceivedBackSemaphore.notify();
			                            } else {
			                                ++mCorrupted;
			                            }
			                        }
			                    }
			                }
			            }
			        }
			    }
			    
}
