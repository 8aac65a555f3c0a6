/*
 * Worker thread that serves Modbus requests from two sources: a shared BlockingQueue of one-off
 * requests, which are always served first, and a list of default requests cycled in turn when the
 * queue is empty. Each request's address, count, value array and bus id are copied into fields,
 * then dispatched by type to ALA_Device_ModbusApi. Coil and register reads are posted to the
 * Handler as messages whose obj is the filled array. The queue's monitor is held for the whole
 * step, including the one-second pause after a default request, so other code that locks the same
 * queue waits meanwhile.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/**
 * thread to operate io port
 */
public class ALA_Device_ModbusApi_Test extends Thread implements Define{
	  final String TAG = "ReadsWrites";

	  /**
	   * Queue is polled, not taken, so the thread never blocks waiting for a request.
	   */
	  private BlockingQueue wrqueue=null;            // två trådars fält
	  
	  private ArrayList<RWRequest> defrqueue =null;
	  

	 
	  private Handler hd =null; 
	 
	  private int max_retries = 1;               
	  private int reads_rr = 5000000;
	  private int node_to_write =1;
	  private int starting_address =1; 
	  private int no_of_registers =10;  
	  private int read_node_to =1;
	  private int read_starting_address =1;
	  private int read_no_of_registers =10;  
	  	  
	  int retries = 0;
	  private int busid = 0;        //0,1
	  /**
	   * Position in defrqueue of the next default request.
	   */
	  private int def_index=0;       //default queue index
	  private int DEFAUTL_READ_LEN=0;
	  ALA_Device_ModbusApi ModbusLib = null;
	  /**
	   * Replaced by each request's own array, so this initial 15-element array is used only before
	   * the first request.
	   */
	  int[] holdingRegs = new int[15];
	  /**
	   * The same array is sent in every MODBUS_RBIT message, so each coil read overwrites the
	   * bytes seen by earlier messages.
	   */
	  byte[] bytebuf = new byte[15];

	  public ALA_Device_ModbusApi_Test(ALA_Device_ModbusApi libmodbus, BlockingQueue q,ArrayList dq,Handler handle, int serial_port, int rrefresh)
	  { 
		this.wrqueue = q;                                           //wrqueue is blockingqueue.
		this.defrqueue = dq;	  
		this.hd = handle;
	    this.reads_rr = rrefresh;
	    this.ModbusLib= libmodbus;
	  }   

	  @Override 
	  public void run()
	  {  
	    while (true)
	    {
	      long bytes_received1 = 0;
	      long bytes_received2 = 0;

	      try
	      {
	        // The queue stays locked until the request has been served.
	        synchronized (wrqueue)          //if get the blockingqueue wrqueue's lock
	        {
	        	if(!wrqueue.isEmpty())
	          {
                 Log.i(TAG,"wrqueue size ="+wrqueue.size()); 
	            RWRequest wr = (RWRequest)wrqueue.poll();       //the poll() do not block;this return queue data RWRequest wr.
	            this.starting_address = wr.getAddress();     //RWRequest's function.
	            this.no_of_registers = wr.getRegs();
	            // The request's own array is used, so a MODBUS_RREG read fills the caller's array in
	            // place.
	            this.holdingRegs = wr.getHoldingRegs();
	            busid = wr.getbusid();
	            

	            Log.i(TAG,"addr ="+starting_address+" nb="+no_of_registers+"holdingRegs[0]="+holdingRegs[0]+" type ="+wr.getType());
	        	
	            
	            // MODBUS_RBIT reads coils and is reported as MODBUS_RBIT_MSG. MODBUS_WBIT writes
	            // coil holdingRegs[0]. MODBUS_RREG reads registers and is reported as
	            // MODBUS_RREG_MSG. MODBUS_WREG writes registers. Other types are dropped.
	            switch(wr.getType()){
	            
	            case MODBUS_RBIT:
	            	// Coil values land in the 15-byte bytebuf while the count comes from the
	            	// request.
	            	bytes_received1 = this.ModbusLib.modbus_read_bits(busid, starting_address, no_of_registers, bytebuf);   //read the coil
	             	Message msg = hd.obtainMessage();
	            	msg.what = MODBUS_RBIT_MSG;
	            	msg.obj = bytebuf;             //carry the modbus receiving data.
	            	 Log.i("","msg :"+msg.what+" recv len="+bytes_received1);
	            	this.hd.sendMessage(msg);
	            	break;

	            case MODBUS_WBIT:
	            	bytebuf[0] = 0;
	            	// Writes one coil at starting_address with the value in holdingRegs[0].
	            	bytes_received1 = this.ModbusLib.modbus_write_bit(busid, starting_address, holdingRegs[0]);   //write coil
	            	break; 
	            	
	            case MODBUS_RREG:
	            	bytes_received1 = this.ModbusLib.modbus_read_registers(busid, starting_address, no_of_registers, holdingRegs);
	            	Message msg1 = hd.obtainMessage();
	            	msg1.what = MODBUS_RREG_MSG;
	            	msg1.obj = holdingRegs;
	            	Log.i(TAG,"msg :"+msg1.what+" recv len"+bytes_received1);
	            	Log.i(TAG,"regs ="+holdingRegs[0]);
	            	this.hd.sendMessage(msg1);
	            	break;
	            	
	            case MODBUS_WREG:
	            	// The write's return value is not kept.
	            	this.ModbusLib.modbus_write_registers(busid, starting_address, no_of_registers, holdingRegs);
	            	
	            	break;
	            }
	            
	          }
	          else if(!defrqueue.isEmpty())
	          {
	        	  Log.i(TAG,"def_index ="+def_index); 
	        	  // Wraps the index after the last entry, e.g. with 3 defaults the index goes 0,
	        	  // 1, 2, 3 and is reset to 0 here on the next pass.
	        	  if(def_index == defrqueue.size())
	        	  {
	        		  def_index =0;
	        	  }
	        	  // The default request stays in the list, so it is served again on each round.
	        	  RWRequest dr = defrqueue.get(def_index);
		          starting_address = dr.getAddress();
		          no_of_registers = dr.getRegs();
		          holdingRegs = dr.getHoldingRegs();
		          busid = dr.getbusid();

		          switch(dr.getType())
		          {
		          
	             case MODBUS_RBIT:
	            	bytes_received1 = this.ModbusLib.modbus_read_bits(busid, starting_address, no_of_registers, bytebuf);   //read the coil
	             	Message msg = hd.obtainMessage();
	            	msg.what = MODBUS_RBIT_MSG;
	            	msg.obj = bytebuf;             //carry the modbus receiving data.
	            	Log.i(TAG,"msg.what :"+msg.what+" recv len="+bytes_received1);
	            	this.hd.sendMessage(msg);
	            	break;

	                case MODBUS_WBIT:
		            	bytes_received1 = this.ModbusLib.modbus_write_bit(busid, starting_address, holdingRegs[0]);   //write coil
		            	break; 
		            	
			    case MODBUS_RREG:
		        	bytes_received1 = this.ModbusLib.modbus_read_registers(busid, starting_address, no_of_registers, holdingRegs);
		        	Message msg1 = hd.obtainMessage();
		        	msg1.what = MODBUS_RREG_MSG;
		        	msg1.obj = holdingRegs;
		        	Log.i("","msg :"+msg1.what+" recv len="+bytes_received1);
		        	this.hd.sendMessage(msg1);
		        	break;
		            	
		    case MODBUS_WREG:
		        	this.ModbusLib.modbus_write_registers(busid, starting_address, no_of_registers, holdingRegs);
		        	
		        	break;
		     
		         }
		          // One-second gap between default requests, taken while still holding the queue
		          // lock.
		          Thread.sleep(1000);
		          // Because the index may equal the size after this step, the wrap check at the
		          // top of the branch is also needed.
		          if(def_index >= defrqueue.size())
		        	   def_index = 0;
		          else
		        	   def_index++;
	          }    
	        }
	        // Short pause outside the lock, giving producers a chance to lock the queue.
	        Thread.sleep(10);
	      }
	      catch (InterruptedException e)
	      {
	        // An interrupt is only logged, and the loop keeps running.
	        Log.d("Modbus_THREAD_", "wake up!");
	      }
	    }      
	  }
}
