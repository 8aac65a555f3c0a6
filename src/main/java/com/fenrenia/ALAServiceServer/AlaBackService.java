/*
 * An Android service that, when created, registers a broadcast receiver for device-control
 * actions. On each start it launches a background monitor thread unless one is already running.
 * The thread first waits 60 seconds, then 120 seconds per cycle. Each cycle it relaunches
 * AlaBackserviceActivity when no listed task belongs to the watched package, and asks AutoInstall
 * to update when its version-check flag is set. Bound clients get the service object itself
 * through AlaBackBinder. On destroy the thread is flagged to stop and interrupted, then the
 * receiver is unregistered.
 */
package com.fenrenia.ALAServiceServer;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fenrenia.ALAdevicestatusrw.Define;

import java.util.List;

public class AlaBackService extends Service implements Define {
	static final private String TAG = "AlaAdPlayerService";
	Application mApp;
	AlaBroadCastReceiver mAlaBroadCastReceiver;
	AlaAplayerMonitorTheread mMonitorThread;
	/**
	 * Incremented once for each checkmobilestatus call that finds mobile data not connected.
	 */
	int notconnect = 0;
    ConnectivityManager conMan;


	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "start IBinder~~~");
		return mBinder;
	}

	public class AlaBackBinder extends Binder {
		public AlaBackService getService() {
			return AlaBackService.this;
		}
	}
	/**
	 * One binder instance is returned to every client that binds.
	 */
	private AlaBackBinder mBinder = new AlaBackBinder();
	
	public void onCreate() 
	{
		Log.e(TAG, "start onCreate~~~");
		super.onCreate();
		conMan = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		mApp = Application.getInstance();
		mAlaBroadCastReceiver = new AlaBroadCastReceiver();
		// The filter accepts the general message action plus the six actions added below;
		// AlaBroadCastReceiver.onReceive tells them apart by the action string.
		IntentFilter filter = new IntentFilter("com.mobilepower.terminal.message");
		for (String action : new String[] {"slient_install_dmb", "slient_uninstall_dmb", "system_to_close",
				"system_to_reboot", "slient_screen", "set_system_time"}) {
			filter.addAction(action);
		}
		// RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver.
		registerReceiver(mAlaBroadCastReceiver, filter, Context.RECEIVER_EXPORTED);

	}
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "start onStart  ############################");

		// Runs on every start request, so a repeated startService does not spawn a second monitor
		// because of the guard in StartServer.
		StartServer();
	
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "start onDestroy~~~");
		try {
			stopserver();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		// The monitor is stopped before the receiver is unregistered; unregisterReceiver throws if
		// the receiver was not registered, which onCreate prevents.
		stopmonitorthread();
		unregisterReceiver(mAlaBroadCastReceiver);
		Log.i(TAG,"close AlaAdPlayerService ................");
		
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "start onUnbind~~~");
		try {
			stopserver();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		return super.onUnbind(intent);
	}

	private void StartServer() {
		// A live monitor is reused, so only one monitor loop runs per service instance.
		if (mMonitorThread != null && mMonitorThread.getRunning()) {
			return;
		}
		mMonitorThread = new AlaAplayerMonitorTheread(this);
		// The flag must be set before start(); otherwise run() would see false and return at once.
		mMonitorThread.setRunning(true);
		mMonitorThread.start();
	}
	
	public void stopserver()throws InterruptedException {
		boolean retry = true;
	}
	
	
	private void stopmonitorthread(){
		boolean retry = true;
		if (mMonitorThread == null) {
			return;
		}
		mMonitorThread.setRunning(false); // Stop monitor thread
		// The loop body runs once, because retry is cleared on the first pass.
		while (retry) {
			mMonitorThread.interrupt(); // Wakes the thread from its sleep so run() can exit
			retry = false;
			Log.i(TAG,"call mMonitorThread.interrupt() ###############");
		}
		
	}
	
	public class AlaAplayerMonitorTheread extends Thread {

		Context mcontext;
		String TAG="DrawLayoutThread";
		/**
		 * Seconds to sleep before each cycle: 60 for the first, then 120 from the end of the first
		 * cycle onward.
		 */
		int startdelay = 60;
		boolean isRunning = false;
		AutoInstall mAutoInstall;
		public AlaAplayerMonitorTheread(Context context) {
			mcontext = context;
			mAutoInstall = new AutoInstall();
		}


		public void run() {	
			while (isRunning){
				try {
					// An interrupt from stopmonitorthread lands here and is only logged, so
					// startactivy and AutoUpdateApk still run once more before isRunning is
					// checked again.
					Thread.sleep(startdelay*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startactivy(mcontext);
				AutoUpdateApk();
				startdelay = 120;
				Log.i(TAG,"AlaAplayerMonitorTheread running ......");	
			}
		}
		
		public void setRunning(boolean b) {
			isRunning = b;
		}
		
		public boolean getRunning(){
			return isRunning;
		}

		public boolean ActivityIsRun(Context mContext,String actionname){ 
		     ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		      // Lists at most 100 tasks; on recent Android versions getRunningTasks reports only
		      // the caller's own tasks.
		      List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100); 
		      for(ActivityManager.RunningTaskInfo info :list){
		    	  // A task matches when either its top or its base activity comes from the given
		    	  // package.
		    	  if(info.topActivity.getPackageName().equals(actionname) || info.baseActivity.getPackageName().equals(actionname)){
		    		  Log.i(TAG,info.topActivity.getPackageName()+" info.baseActivity.getPackageName()=" +info.baseActivity.getPackageName());
		    		  return true; 
		    	  }
		      }
		     return false; 
		 }
		 
		 /**
		  * Returns true when any process named exactly packageName is foreground or visible; a
		  * null process list yields false.
		  */
		 public boolean isApplicationShowing(String packageName,Context context){
			 boolean temp = false;
			 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			 List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();  
			 if(appProcesses != null){
			    	for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : appProcesses) {  
			            if (runningAppProcessInfo.processName.equals(packageName)) {   
			                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||   
			                        runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { 
			                	temp = true;
			                }  
			            }   
			        }  
			 }

			 return temp;
		 }
		 public void startactivy(Context mContext){
	    	// The activity is started only when no listed task belongs to this package, so a
	    	// running instance is not duplicated.
	    	if(!ActivityIsRun(mContext,"com.fenrenia.alabackservice")){
	    		Log.i(TAG,"start AlaAdplayActivity  ===" );	    		
	    		Intent intent=new Intent();
	    		intent.setClass(mContext, AlaBackserviceActivity.class);
	    		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity
	    		// context such as this service.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	 	mContext.startActivity(intent);
	    	}
	    	
	    }
	
		private void monitor_download_thread(){
			boolean retry = true;
		}
		
		private void AutoUpdateApk(){
			Log.i(TAG,"call get_ApkVersionCheckFlag start ==============================");
			// The update check runs only when AutoInstall reports its version-check flag as set.
			if(mAutoInstall.get_ApkVersionCheckFlag()){
				Log.i(TAG,"call get_ApkVersionCheckFlag ==============================");
				mAutoInstall.checkToUpdate();
			}
		}
		
	}


	/**
	 * Returns at once when mobile data is connected; otherwise it increments notconnect and blocks
	 * the calling thread for one second.
	 */
	public void checkmobilestatus() {
		
		android.net.NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(mobile != null && mobile.getState() == android.net.NetworkInfo.State.CONNECTED){
			return;
		}
		
		notconnect++;
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	

}
