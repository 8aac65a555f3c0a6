/*
 * A dialog that collects log text handed to it through a Handler and passes the growing text to
 * StartStaus. LogHandler acts on one message in six and appends type-1 text to a buffer capped
 * near 1024 characters. Type-2 text goes straight into the marst_config view. The constructor
 * calls StartStaus with an empty string before any message arrives.
 */
package com.fenrenia.ALAServiceServer;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenrenia.ALAdevicestatusrw.Define;

public class AdPlayerClientLog extends Dialog implements Define {

	Application mApp;
	public String TAG = "AdPlayerClientLog";
	Context mContext;	
	TextView log_msg,server_log_msg,blacklist_log_msg,marst_config,schedule_log_msg;
	/**
	 * Shared buffer that LogHandler grows and passes to StartStaus; it is emptied before an append
	 * only when it is already over 1024 characters, so it can end up longer than 1024 by one
	 * message.
	 */
	String LogMsg="";
	/**
	 * Counts the messages skipped since the last one that was handled; the handler resets it to 0.
	 */
	int logcounter = 0;

	
	View layout;
	public void AdDebugLog(String TAG ,String LogMsg){
		Log.i(TAG,LogMsg);
	}
	public AdPlayerClientLog(Context context) {
		super(context);
		mContext = context;
		 mApp=Application.getInstance();
		 StartStaus("");
	}
		
	public void initlogmsg() {		
		String version="";
		PackageInfo packageInfo=null;
		try {
			packageInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void server_log_msg_init() {
		String Logmsg ="";
	}
	
	public void schedule_log_msg_init() {
		String Log="";
		String schedule="";
	}
	
	public void StartStaus(String LogMsg){
	}	
	private final Handler LogHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// only every sixth message is handled
			if (logcounter < 5){
				logcounter ++; 
				return;
			}
			logcounter = 0;
			switch (msg.what) {
			case 1:
				if(msg.obj.toString() != null){
					// Worked case: with 1030 characters buffered, the buffer is emptied and the
					// new text alone becomes the content; with 1000 buffered, the text is appended
					// and the total may pass 1024.
					if(LogMsg.length() > 1024)
						LogMsg = "";
					LogMsg += msg.obj.toString();
				}
				break;
			case 2:
				marst_config.setText(msg.obj.toString());
				Log.i(TAG ,"client config msg");
				break;
			default:
				break;
			}

			// Runs for every handled message, including unknown what values, so StartStaus always
			// receives the current buffer.
			StartStaus(LogMsg);
			
		}
	};	
}
