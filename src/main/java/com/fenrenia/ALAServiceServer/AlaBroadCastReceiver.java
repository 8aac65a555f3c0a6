/*
 * Dispatches device-control broadcasts. The general message action carries a numeric type string
 * that selects a branch. The branches cover install-then-reboot, reboot, poweroff, date setting,
 * killing the radio daemon, music volume, and soft-watchdog control. Separate actions request
 * silent install or uninstall, poweroff, reboot, screenshot and time setting. Many branches write
 * commands to a root shell, directly via su or through AutoInstall, with caller-supplied strings
 * wrapped by shellQuote. Time sent with set_system_time is reformatted from yyyy-MM-dd HH:mm:ss to
 * yyyyMMdd.HHmmss before it reaches date -s.
 */
package com.fenrenia.ALAServiceServer;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.util.Log;

import com.fenrenia.ALAdevicestatusrw.ALA_Device_Phone;
import com.fenrenia.ALAdevicestatusrw.ALA_Device_WatchdogApi;
import com.fenrenia.ALAdevicestatusrw.Define;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlaBroadCastReceiver extends BroadcastReceiver implements Define {

	 String TAG="AlaPlayerBroadCastReceiver";
	 /**
	  * Read by getusbinfo; no shown code adds entries.
	  */
	 Map<Integer,Integer> UsbMap;
	 Application Appcfg;
	 int startdelay=10;
	 AutoInstall mAutoInstall = new AutoInstall();
	 ScreencapTheread mScreencapTheread;
	 ALA_Device_WatchdogApi alaWdtApi;
	 ALA_Device_Phone alaDevPhone;
	/**
	 * Built by AlaBackService.onCreate, so these helpers live as long as that registration.
	 */
	public AlaBroadCastReceiver(){
		 UsbMap = new HashMap<Integer,Integer>();
		 Appcfg  = Application.getInstance();
		 mScreencapTheread = new ScreencapTheread(Appcfg);
		 alaWdtApi = new  ALA_Device_WatchdogApi(Appcfg);
		 alaDevPhone = new ALA_Device_Phone();
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(TAG,"receive =========="+ action);
		
	    if (action.equals("com.mobilepower.terminal.message")) {
	    	// Stays -1 when the type extra is missing or non-numeric (Integer.parseInt throws
	    	// NumberFormatException for null too), so no branch matches.
	    	int actionindex = -1;
	    	try {
	    		actionindex = Integer.parseInt(intent.getStringExtra("type"));
	    	} catch (NumberFormatException e) {
	    		e.printStackTrace();
	    	}
	    	String actionindex1 = intent.getStringExtra("type");
			Log.i(TAG," type ="+actionindex1);
	    	if(actionindex == 2){
				String installpackagename = intent.getStringExtra("installpackagename" );
				RebootUtils.rebootInstallPackage(context, new File(installpackagename));
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			} else if(actionindex == 6){
				// Type 6 passes the dateTime extra to date -s unchanged, unlike set_system_time,
				// which reformats it first.
				String datetime = intent.getStringExtra("dateTime");	
				SetSystemDate(datetime);
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			}else if(actionindex == 3){
				RebootUtils.rebootNormal(context);
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			}else if(actionindex == 9){
				stoprild();
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			}else if(actionindex == 5){
				// Defaults to 80 when no volume extra is given; flag 0 sets the music stream
				// without showing volume UI.
				int volumval = intent.getIntExtra("volume",80);
		    	android.media.AudioManager mAudioManager = (AudioManager ) context.getSystemService(context.AUDIO_SERVICE);
		    	mAudioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,volumval,0);
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			}else if(actionindex == 4){
		    	String cmd = "poweroff \nexit\n";
				mAutoInstall.runcmd(cmd);
				Log.i(TAG, "receive = " + action +" actionindex = " +actionindex);
			} else if(actionindex == 12){
				// Timeout defaults to 10 when the extra is absent; branch 13 uses the same
				// default.
				int timeout = intent.getIntExtra("timeout",10);
				Log.i(TAG, "timeout = "+timeout);
				alaWdtApi.start_soft_wdt(timeout);
			} else if(actionindex == 13){
				int timeout = intent.getIntExtra("timeout",10);
				boolean status = intent.getBooleanExtra("soft_wdt_status",true);
				Log.i(TAG, "timeout = "+timeout+"  status ="+status);
				alaWdtApi.soft_wdt_timeout(status,timeout);
			} else if(actionindex == 14){
				boolean status = intent.getBooleanExtra("debuggable",true);
				Log.i(TAG, "debuggable = "+status);
			}
			// Logged for every type, including ones that matched no branch.
			Log.i(TAG, "receive= "+ action);
    	
	    }
		else if(action.equals("slient_install_dmb")){
			String filePath = intent.getStringExtra("dmb" );	
			File file;
			// Returns without installing when the path is missing or empty, or does not name an
			// existing, non-empty regular file.
			if ((filePath == null) || filePath.length() == 0 || ((file = new File(filePath)) == null) ||
							file.length() <= 0 || !file.exists() || !file.isFile()) {
				return;
			} 
			
			mAutoInstall.installNewApk(filePath);
		}
		else if(action.equals("slient_uninstall_dmb")){
			String filePath = intent.getStringExtra("dmb" );		
			String cmd = "";
			// The dmb extra holds the package name to uninstall, quoted so it reaches pm as one
			// argument.
			cmd = "pm uninstall  "+ shellQuote(filePath)+"\n" + "exit\n";				
			mAutoInstall.runcmd(cmd);
		}
		else if(action.equals("system_to_close")){
	    	String cmd = "poweroff \nexit\n";
			mAutoInstall.runcmd(cmd);
		}
		else if(action.equals("system_to_reboot")){
			RebootUtils.rebootNormal(context);
			Log.i(TAG, "receive = " + action);
		}
		else if(action.equals("slient_screen")){
			String filePath = intent.getStringExtra("filePath" );		
			String cmd = "";
			// screencap -p writes a PNG to the quoted path given in filePath.
			cmd = "screencap -p "+ shellQuote(filePath)+"\n" + "exit\n";		
			mAutoInstall.screencap(cmd);
		}
		else if(action.equals("set_system_time")){
			String sDate = intent.getStringExtra("time" );		
			// dateformat returns null when parsing fails, and the system time is then left
			// unchanged.
			String datetime = dateformat(sDate);
			if (datetime != null) {
				SetSystemDate(datetime);
			}
		}

	}

	public void SetSystemDate(String datetime){
		 Process process = null;
		 DataOutputStream os = null;
		 try {
			  process = Runtime.getRuntime().exec("su");
			  os = new DataOutputStream(process.getOutputStream());
			  // Commands run in order in one su shell; the final exit ends the shell so waitFor
			  // returns.
			  os.writeBytes("setprop persist.sys.timezone GMT\n");
			  os.writeBytes("/system/bin/date -s " + shellQuote(datetime) + "\n");
			  os.writeBytes("clock -w\n");
			  os.writeBytes("exit\n");
			  os.flush();
			  os.close();
			  process.waitFor();
		 } catch (IOException | InterruptedException e) {
			 e.printStackTrace();
		}
  }

	// Wraps a value in single quotes so the root shell takes it as one literal argument
	static String shellQuote(String value) {
		// Example: a'b becomes 'a'\''b', closing the quote, adding an escaped quote and reopening
		// it. A null value becomes 'null' through String.valueOf.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
	
	private void stoprild(){
		try {
			// The command is written without a newline; closing stdin ends su's input. A non-zero
			// exit or any exception is rethrown as SecurityException, which propagates out of
			// onReceive.
			Process su = Runtime.getRuntime().exec("/system/xbin/su");		
			String rild_cmd = "killall  rild";
			su.getOutputStream().write(rild_cmd.getBytes());
			su.getOutputStream().close();
			if (su.waitFor() != 0) {
				throw new SecurityException();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SecurityException();
		}				
		Log.i(TAG,"Install over ...");
	}
	
	private void monitor_download_thread(){
		boolean retry = true;
	}
	
	/**
	 * Same check as the monitor thread's method: true when a listed task's top or base activity
	 * belongs to the given package.
	 */
	public boolean ActivityIsRun(Context mContext,String actionname){ 
	     ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE); 
	      List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100); 
	      for(ActivityManager.RunningTaskInfo info :list){
	    	  if(info.topActivity.getPackageName().equals(actionname) || info.baseActivity.getPackageName().equals(actionname)){
	    		  Log.i(TAG,info.topActivity.getPackageName()+" info.baseActivity.getPackageName()=" +info.baseActivity.getPackageName());
	    		  return true; 
	    	  }
	      }
	     return false; 
	 }

	/**
	 * When run, writes the command set by setParam to a root shell's input once; it does not loop.
	 */
	public class ScreencapTheread extends Thread {

		Context mcontext;
		String TAG="DrawLayoutThread";
		boolean isRunning = false;
		String Screencap = "";

		public ScreencapTheread(Context context) {
			mcontext = context;
		}

		public void run() {	
			try { 	    	
				Log.i(TAG, "screencap ="+Screencap);
		    	Process su = Runtime.getRuntime().exec("/system/xbin/su");
				su.getOutputStream().write(Screencap.getBytes());
				Log.i(TAG, "cmd = "+Screencap);
			}
			catch (Exception e) {
			    e.printStackTrace();
			    throw new SecurityException();
			}			
		}
		
		public void setParam(String cmd)
		{
			Screencap = cmd;
		}
		/**
		 * Returns the stored command string, not a running state.
		 */
		public String getRunning(){
			return Screencap;
		}
	}
	
	public String dateformat(String str){
		// Parses yyyy-MM-dd HH:mm:ss and re-emits the same instant as yyyyMMdd.HHmmss, the form
		// passed to date -s; any parse failure returns null.
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = null;
		String str1 = null;
		try {
			d1 = df1.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		DateFormat df2 = new SimpleDateFormat("yyyyMMdd.HHmmss");
		str1 = df2.format(d1);
		return str1;
	}
	
	/**
	 * Logs name, vendor ID and product ID for each attached USB device.
	 */
	public void getusbinfo(){
		UsbManager manager = (UsbManager) Appcfg.getSystemService(Context.USB_SERVICE);  
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		UsbDevice device;
		String strDeviceNameList = "";
		Set<Integer> set= UsbMap.keySet();      
		// This iterator is created once, before the device loop, so UsbMap entries are logged only
		// during the first device's pass.
		Iterator iterator =set.iterator();  
		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();
			strDeviceNameList = 
			"Name: " + device.getDeviceName() + "\n" + 
			"VID: " + device.getVendorId() + "       " + 
			"PID: " + device.getProductId();
			Log.i(TAG," devices info "+strDeviceNameList);
		    while (iterator.hasNext()) {  
		        Object key=iterator.next();  
		        Log.i(TAG,"map.get(key) is :"+UsbMap.get(key));  
		    }  
		}
	}

}
