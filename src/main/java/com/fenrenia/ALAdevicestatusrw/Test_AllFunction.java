/*
 * Runs a device test screen. onCreate inflates the layout, gives mDevHandler to the Application
 * singleton and to a serial test on /dev/ttyUSB0, creates a GPIO test object and routes most
 * buttons to onClick. onClick turns each button into a broadcast on one shared action, where a
 * String "type" extra selects the operation and some cases add extra fields. Messages come back to
 * mDevHandler, which shows only ala_g4_test text. Key 1 runs the GPIO auto test, and the class
 * loads its native library on first use.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrenia.ALAServiceServer.AlaBackService;
import com.fenrenia.ALAServiceServer.AlaBackserviceActivity;
import com.fenrenia.ALAServiceServer.Application;

public class Test_AllFunction extends Activity  implements Define,View.OnClickListener{
	 String TAG = "Test_AllFunction";
	 AlaBackserviceActivity.AlaServiceReceiver mAlaServiceReceiver;
	 TextView recvtext;
	 TextView sendtext;
	 TextView recvnulldata;
	 TextView usid_txt;
	 TextView g4_test;
	 TextView wdt_soft;
	 
	 Application mApplication;
	 ALA_Device_GpioApi_Test alaDevGpiotest;
	 Button serial_rw;
	 Button read_usid_btn;
	 Button write_usid_btn;
	 
	 Button action_settings;
	 Button installrom;
	 Button reboot;
	 Button setvolum;
	 Button set_sys_date;
	 Button getmobliestatus;
	 Button gpio_read;
	 Button gpio_write;
	 Button shutdown;
	 Button gpio_auto_write;
	 Button g4_getinfo;
	 Button g4_atcmd_reset;
	 Button g4_pwdreset;
	 Button g4_simcard_info;
	 Button e02_usid;
	 Button btn_debuggable;
	 
	 EditText write_usid_val;
		/**
		 * mDevHandler is a field initializer, so it is already built when this runs; the serial
		 * test object gets the same handler and is not kept in a field.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testall);
		write_usid_val=(EditText)findViewById(R.id.write_usid_btn);
		recvtext=(TextView)findViewById(R.id.serial_recv);
		sendtext=(TextView)findViewById(R.id.serial_send);
		usid_txt =(TextView)findViewById(R.id.read_usid);
	    g4_test=(TextView)findViewById(R.id.g4_txt);
		recvnulldata=(TextView)findViewById(R.id.serial_recv_null);
		// The Application singleton and the serial test below both hold this handler, so any
		// Messages they send reach handleMessage on the main thread.
		Application.getInstance().set_ui_handler(mDevHandler);
        new ALA_Device_Serial_Api_Test("/dev/ttyUSB0",mDevHandler);
        alaDevGpiotest = new ALA_Device_GpioApi_Test();
		read_usid_btn=(Button)findViewById(R.id.read_usid_btn);
		read_usid_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String usid_val=write_usid_val.getText().toString();
				Log.i(TAG, "write_usid_btn clk here .!");
			}
		});
		
		//usb install system 
		installrom =(Button)findViewById(R.id.installrom);
		installrom.setOnClickListener(this);
		
		//shutdown system 
		shutdown =(Button)findViewById(R.id.shutdown);
		shutdown.setOnClickListener(this);
		
		reboot =(Button)findViewById(R.id.reboot);
		reboot.setOnClickListener(this);
		
		setvolum =(Button)findViewById(R.id.setvolum);
		setvolum.setOnClickListener(this);
		
		set_sys_date =(Button)findViewById(R.id.set_sys_date);
		set_sys_date.setOnClickListener(this);
		
		getmobliestatus =(Button)findViewById(R.id.getmobliestatus);
		getmobliestatus.setOnClickListener(this);
		
		g4_getinfo =(Button)findViewById(R.id.g4_getinfo);
		g4_getinfo.setOnClickListener(this);
		
		g4_atcmd_reset =(Button)findViewById(R.id.g4_atcmd_reset);
		g4_atcmd_reset.setOnClickListener(this);
		
		g4_pwdreset =(Button)findViewById(R.id.g4_pwdreset);
		g4_pwdreset.setOnClickListener(this);
		
		g4_simcard_info =(Button)findViewById(R.id.g4_simcard_info);
		g4_simcard_info.setOnClickListener(this);
		
		wdt_soft =(Button)findViewById(R.id.wdt_soft);
		wdt_soft.setOnClickListener(this);
		
		btn_debuggable =(Button)findViewById(R.id.btn_debuggable);
		btn_debuggable.setOnClickListener(this);
		
   }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
				case R.id.installrom:
				    // Type "2" carries installpackagename, a fixed path to a package file on
				    // external storage.
				    intent = new Intent("com.mobilepower.terminal.message");
		            String  type = "2";
		            intent.putExtra("type", type);
		    	    intent.putExtra("installpackagename","/storage/external_storage/sdcard1/am8_3500-ota-20170410.zip");
			        // 发送广播
			        sendBroadcast(intent); 
 					 		 
 				break; 
 				
			// Type "5" adds an int volume, fixed at 80; reboot ("3") and shutdown ("4") below
			// carry only the type.
			case R.id.setvolum:

					 intent = new Intent("com.mobilepower.terminal.message");
					 type = "5";
					 intent.putExtra("type", type);
					 int volume = 80; 
					 intent.putExtra("volume", volume);
					 sendBroadcast(intent); 
 				break;
				
		    case R.id.reboot:
					
				
					 intent = new Intent("com.mobilepower.terminal.message");
				     type = "3";
				     intent.putExtra("type", type); 
				     sendBroadcast(intent);  
 				break;		
				
			case R.id.shutdown:
					
				
					 intent = new Intent("com.mobilepower.terminal.message");
				     type = "4";
				     intent.putExtra("type", type);
				    
				     sendBroadcast(intent); 
 				break;
 				
				
			case R.id.set_sys_date:
					 intent = new Intent("com.mobilepower.terminal.message");
					 // Type "6" carries dateTime as a fixed string in year-month-day
					 // hour:minute:second form.
					 String dateTime = "2016-04-13 23:17:00";
				     type = "6";
				     intent.putExtra("type", type);
				     intent.putExtra("dateTime", dateTime);
				     
				     
				     sendBroadcast(intent);  
				 break;		
				
			// Types "9", "90", "93", "94" and "92" send no extras besides the type.
			case R.id.getmobliestatus:
				     intent = new Intent("com.mobilepower.terminal.message");
				     type = "9";
					 intent.putExtra("type", type);
					 sendBroadcast(intent);  
				 break;  
				
			case R.id.g4_getinfo:
				      intent = new Intent("com.mobilepower.terminal.message");
				      type = "90";
					  intent.putExtra("type", type);
					  sendBroadcast(intent); 
				 break;  	
				
			case R.id.g4_atcmd_reset:
				    intent = new Intent("com.mobilepower.terminal.message");
				    type = "93";
					intent.putExtra("type", type);
					sendBroadcast(intent); 
				 break; 
				
			case R.id.g4_pwdreset:
					intent = new Intent("com.mobilepower.terminal.message");
					type = "94";
					intent.putExtra("type", type);
				    sendBroadcast(intent); 
				 break;	
				
			case R.id.g4_simcard_info:
					intent = new Intent("com.mobilepower.terminal.message");
				    type = "92";
				    intent.putExtra("type", type);
				    sendBroadcast(intent); 
				 break;	
				 
			// Type "12" sends timeout 20, then WdtsoftpingRunnable1 starts on its own thread to
			// repeat a type "13" broadcast every 10 seconds.
			case R.id.wdt_soft:
						intent = new Intent("com.mobilepower.terminal.message");
						type = "12";
						int timeout = 20; 
						intent.putExtra("type", type);
						intent.putExtra("timeout", timeout);
						sendBroadcast(intent);
						
						new Thread(WdtsoftpingRunnable1).start();
				 
						
				 break;	 
			// Type "14" sets debuggable as a boolean true; this case has no break, so it falls
			// into default, which only breaks.
			case R.id.btn_debuggable:  //DEBUG_APK
						intent = new Intent("com.mobilepower.terminal.message");
						type = "14";
						intent.putExtra("type", type);
						intent.putExtra("debuggable", true);
						sendBroadcast(intent);
						
					
			default:
				break;
		}
	}  
			
			
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.model_menu, menu);
        return true;
    }
    
    
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * activity, which is the main thread, so setText here runs on the UI thread.
     */
    private final Handler mDevHandler = new Handler() {
		
    	@Override
		public void handleMessage(Message msg) {
			// Only ala_g4_test (203) is handled, and other what values are dropped. msg.obj must
			// be non-null, since toString is called on it.
			switch(msg.what) {
				   case ala_g4_test:
					  g4_test.setText(msg.obj.toString());
					  break ;
					  
				   default:
					  break ;
			}
			
			
		  }
	   };      

 
  
       
    
    private AlaBackService alaService;  
    private ServiceConnection mServiceConnection;
	/**
	 * Binds to AlaBackService and also starts it, so it keeps running after an unbind. alaService
	 * stays null until onServiceConnected runs, and that happens asynchronously on the main
	 * thread.
	 */
	public void initservice()
    {
		
       Log.i(TAG, "call  initservice ==================================="); 
       
		mServiceConnection=new ServiceConnection()
		 {
 			@Override
 			public void onServiceConnected(ComponentName name, IBinder service)
 			{
 				// The binder must be an AlaBackBinder; any other binder makes this cast throw
 				// ClassCastException.
 				alaService = ((AlaBackService.AlaBackBinder)service).getService(); 
 				
 				Log.i(TAG, "onServiceConnected #############");
 			}
 			// alaService is not cleared here, so after a disconnect it still points to the old
 			// service object.
 			@Override
 			public void onServiceDisconnected(ComponentName name)
 			{
 			}
 		};
 		Intent i1=new Intent();
 		i1.setClass(this, AlaBackService.class);
  		bindService(i1,mServiceConnection, Context.BIND_AUTO_CREATE);
 		startService(i1);
    	
    }
    
    /**
     * 获取屏幕尺寸
     */
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight()+48;
    }
    
    
    @Override  
    public boolean dispatchKeyEvent(KeyEvent event) {
        // dispatchKeyEvent receives both the down and the up event; only the down event of key 1
        // runs the GPIO test, on the UI thread. The event is still passed to super so normal key
        // handling goes on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_1 && event.getAction() == KeyEvent.ACTION_DOWN) {  
            alaDevGpiotest.gpio_auto_test();
            Log.i(TAG, "recv  keycode 1");  
        }  
        return super.dispatchKeyEvent(event);  
    } 
    
    
    private Runnable WdtsoftpingRunnable1 = new Runnable() {  
        @Override  
        public void run() { 
           Log.i(TAG, "call printRunnable 1");  
           while(true)
           {
	           Intent intent = new Intent("com.mobilepower.terminal.message");
			   String type = "13";
			   intent.putExtra("type", type);
			   int timeout = 20; 
			   intent.putExtra("timeout", timeout);
			   intent.putExtra("soft_wdt_status", true);
			   sendBroadcast(intent);
	           try {  
	               Thread.sleep(10000);  
	           } catch (InterruptedException e) {  
	               e.printStackTrace();  
	           }  
           }
        }  
    };
    
    
    static {
		// Runs once when the class is initialized, before onCreate; if the native library can't be
		// found, initializing the class throws UnsatisfiedLinkError.
		System.loadLibrary("ala_devicejni");
	}
  
}
