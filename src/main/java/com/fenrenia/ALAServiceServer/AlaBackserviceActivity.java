/*
 * A full-screen activity that binds to and starts AlaBackService as it is created. It keeps the
 * service object once the binder arrives and unbinds on destroy. Touching the screen shows the
 * action bar, and the home menu item relaunches this activity with CLEAR_TOP. checkpasswd shows a
 * non-cancelable dialog with a text field; its positive button logs what was typed.
 */
package com.fenrenia.ALAServiceServer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenrenia.ALAdevicestatusrw.Define;

public class AlaBackserviceActivity extends Activity implements Define {
	Application mApplication ;
	View main;

	public static final String TAG = "AlaAdplayActivity";	
	ActionBar actionBar;
	AlaServiceReceiver mAlaServiceReceiver;
	public String[] mCategories = null;
	/**
	 * Null until onServiceConnected runs, which happens asynchronously after bindService returns.
	 */
	private AlaBackService alaService;
	Button registerbtn;
	Button requestfilebtn;
	int user_close_time = 0;
	private ServiceConnection mServiceConnection; 
	private String LogMsg = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set right after super.onCreate so the window opens full screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN   
		        ,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		Log.i(TAG, "start AlaAdplayActivity ===============================>");	
		mApplication = (Application) getApplication();
		getLayoutInflater();

		Log.i(TAG, "call AppConfig init ..........===================");	

		initservice();
		actionBar = this.getActionBar();
		hide_menu();
	}
	
	public void initservice(){
		Log.i(TAG, "call  initservice ===================================");
		mServiceConnection = new ServiceConnection() 
		{ 
			public void onServiceDisconnected(ComponentName name) 
		{ 

		} 

		// The cast to AlaBackBinder works because the service runs in this process and onBind
		// returns that binder type.
		public void onServiceConnected(ComponentName name, IBinder service) 
		{ 
			// 当该组件跟服务建立连接的时候会调用这个方法;
			alaService = ((AlaBackService.AlaBackBinder)service).getService();
			Log.i(TAG, "onServiceConnected #############");
		}
		};

		Intent i1=new Intent(); 
		i1.setClass(this, AlaBackService.class); 
		// Binding with BIND_AUTO_CREATE creates the service if needed, and startService also makes
		// it a started service. It then keeps running after unbindService, and its onStart
		// launches the monitor thread.
		bindService(i1, mServiceConnection, BIND_AUTO_CREATE);
		startService(i1); 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater();
	    return true;
	}

	public void setlayout(){
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home:
		    Intent intent = new Intent(this,AlaBackserviceActivity.class); 
		    // CLEAR_TOP finishes any activities above an existing instance of this activity
		    // instead of stacking a new copy on top.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
            break;
	    }
	    return super.onMenuItemSelected(featureId, item);
	}
	
	
	@Override
	protected void onDestroy() {
		 Log.i(TAG, ":onDestroy ");

		// Balances the bindService call in initservice; the service stays alive afterwards only
		// through startService.
		unbindService(mServiceConnection);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the views don't consume reaches this method and shows the action bar.
		actionBar.show();
		return super.onTouchEvent(event);
	}

	public void hide_menu(){
	}
	
	/**
	 * Only what == 1 is accepted, and it just evaluates msg.obj.toString(), which throws if obj is
	 * null; other codes are logged as errors.
	 */
	private final Handler mSetRegionHandler = new Handler() {
		public void handleMessage(Message msg) {

			int w  = 0 ;	
			int h = 0;	
			int t = 0;
			int l = 0;			
			
			
			switch (msg.what) {
			case 1:			
				msg.obj.toString();
				break;
			default:
				Log.i(TAG, ":mSetRegionHandler error handler msg !");
			}
		}
	};

	/**
	 * Reads the display size and adds 48 to the height; both values stay in local variables.
	 */
	private void getScreenSize() {
		int tmpx;
		int tmpy;
		Display display = getWindowManager().getDefaultDisplay();
		tmpx = display.getWidth();
		tmpy = display.getHeight()+48;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult  ");		
	}

	public class AlaServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.i(TAG, "call  AlaServiceReceiver ................ ");
		}

	}
	
	protected void onPause()
	{
		Log.i(TAG, ":onPause");

		super.onPause();
	}

	protected void onResume()
	{
		Log.i(TAG, ":onResume");
		
		super.onResume();
	}
	
	public void checkpasswd(){
		EditText passwd = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u0237\ufffd\u03f6\u053b\ufffd\ufffd\ufffd");
		// setCancelable(false) means back or an outside tap won't close the dialog; only the two
		// buttons dismiss it.
		builder.setCancelable(false);
		builder.setView(passwd);
		builder.setPositiveButton("\u0237\ufffd\ufffd",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int which) {
				// Logs the typed text when the positive button is pressed; the EditText is
				// captured from the enclosing method.
				Log.i(TAG,":setTextValue value = "+passwd.getText());
				}
		});
		builder.setNegativeButton("\u0221\ufffd\ufffd",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
					int which) {
				}
		});
		// The Dialog from create() is discarded; show() builds a second dialog and displays it.
		builder.create();
		builder.show();
		
	}


}
