/*
 * Runs a serial loopback test on the named device at 115200 baud. A sending thread writes one
 * byte, then waits up to 100 ms for a reading thread to report that the byte came back, and counts
 * the byte as received or lost. The two threads share the counters, a flag and a lock object. Each
 * round, the current counts are posted to the handler as a formatted string. Sending stops after
 * more than 10000 sends or 500 losses; it then stops the reader and closes the port.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ALA_Device_serial_loop_test extends ALA_Device_SerialApi implements Define
{
	String TAG = "ALA_Device_serial_loop_test";
	
	/**
	 * The single byte written each round; every byte read back is compared with it.
	 */
	byte mValueToSend[] = new byte[1];
	ALA_Device_SerialApi mPort;
	Handler mHandler;
	/**
	 * Set to false by the sender before each write and to true by the reader. Both threads only
	 * touch it while holding the lock object below.
	 */
	boolean mByteReceivedBack;
	Object mByteReceivedBackSemaphore = new Object();
	AM8_3500_E02_test_info mAM8_3500_E02_test_info;
	
	Integer mIncoming = 0;		//收到数据循环次数?
	Integer mOutgoing = 0;		//发送数据次数?
	Integer mLost = 0;			//丢失?
	Integer mCorrupted = 0;
	
	String serialname = "";
	Integer portnum = 0;
	SerialReadThread mSerialReadThread;
	
	public ALA_Device_serial_loop_test(String portname, Handler mH)
	{
		serialname = portname;
		mHandler = mH;
		mAM8_3500_E02_test_info = new AM8_3500_E02_test_info();
		mPort = new ALA_Device_SerialApi("/dev/"+portname, 115200, 8, 0, 0, 1, 1);
		mSerialReadThread = new SerialReadThread();
		// Both threads start right away, sharing the port opened just above.
		mSerialReadThread.start();
		new SerialSendingThread().start();
	}

	private class SerialSendingThread extends Thread
	{
		boolean isRunning = true;
		String  str;
		public void setRunning(boolean running)
		{
			this.isRunning = running;
		}
		public boolean getRunning()
		{
			return this.isRunning;
		}
	
		@Override
		public void run()
		{
			super.run();
			while(true)
			{
				if (this.isInterrupted() || isRunning == false)
				{
					// Stopped from outside: release the port
					mPort.closedev();
					return;
				}else {	
					// Either limit leaves the loop and falls through to the cleanup after it,
					// rather than to the early return above.
					if (mOutgoing > 10000) 	break;
					else {
						if (mLost > 500) break;
					}
				}
				
				//Update display
				Message msg = mHandler.obtainMessage();
				msg.what = DEVICE_LOOP_TEST_SERIAL;
				String str = String.format(mAM8_3500_E02_test_info.e02_serial_loop_fmt, serialname, 115200, mOutgoing, mIncoming, mLost, mCorrupted);
				msg.obj = str;
				mHandler.sendMessage(msg);
				
				// The flag is cleared and the write made while holding the lock. wait() only
				// releases the lock once the sender is waiting, so a reply read early still has
				// its notify caught.
				synchronized(mByteReceivedBackSemaphore) {
					mByteReceivedBack = false;
					if (mPort != null) {
						mPort.writeserial(mValueToSend,1);
						mOutgoing++;
						try {
							// Returns on notify or after 100 ms; the flag tells the two apart.
							mByteReceivedBackSemaphore.wait(100);
							if (mByteReceivedBack) {
								mIncoming++;
							}
							else {
								mLost++;
							}
						} catch (InterruptedException e) {
							return;
						}
					}
					else
					{
						return;
					}
				}
			}
			//Clean up if necessary: stop the reader and release the port
			mSerialReadThread.setRunning(false);
			mPort.closedev();
			mOutgoing = 0;
			mLost = 0;
			Log.i(TAG, "mOutgoing =  "+mOutgoing+"  portnum="+portnum);
		}
	}
	private class SerialReadThread extends Thread
	{
		volatile boolean isRunning = true;
		String  str;
		public void setRunning(boolean running)
		{
			this.isRunning = running;
		}
		public boolean getRunning()
		{
			return this.isRunning;
		}
	
		@Override
		public void run()
		{
			super.run();
			while(true)
			{
				if (this.isInterrupted() || isRunning == false)
				{
					break;
				}
				
				// The reader resets its own counters once the sender's limits are passed.
				if (mOutgoing > 10000 || mLost > 500) {
					mIncoming = 0;
					mLost=0;
					Log.i(TAG, "mIncoming =  "+mIncoming+"  portnum="+portnum);
				}
				Log.i(TAG, "mIncoming =  "+mIncoming+"  portnum="+portnum);
				
				if (portnum >= 4)
				{
					Log.i(TAG, "mIncoming =  "+mIncoming+"  portnum="+portnum);
					break;
				}
					
				int size;
				byte buffer[] = new byte[64];
				if (mPort == null) {
					break;
				}
				size = mPort.readserial(buffer, 64);
				if (size > 0) {
					synchronized(mByteReceivedBackSemaphore) {
						for (int i=0;i<size;i++) {
							if (buffer[i] == mValueToSend[0]) {
								// Only the first match in a round counts as received. A second
								// match, or any other byte, adds to the corrupted count.
								if (mByteReceivedBack == false) {
									mByteReceivedBack = true;
									mByteReceivedBackSemaphore.notify();
								}
								else {
									mCorrupted++;
								}
							}
							else {
								mCorrupted++;
							}
						}
					}		
				}
			}
		}

	}
}
