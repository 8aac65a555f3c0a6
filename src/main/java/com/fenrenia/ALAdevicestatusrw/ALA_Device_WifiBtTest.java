/*
 * Builds a Wi-Fi status report and can prompt the user to turn Bluetooth on. The constructor
 * starts a Timer that calls CheckTimes on the Timer's background thread. Each run reads the latest
 * scan results and the current connection, then sends the text to the Handler passed in, so the
 * receiving side handles it on that Handler's thread. The Context from the constructor is shared
 * by CheckTimes and BtTest for every system-service lookup. stoptimer ends polling early.
 */
package com.fenrenia.ALAdevicestatusrw;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.fenrenia.ALAServiceServer.Application;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls Wi-Fi scan results on a Timer and posts a text summary to mHandler as message
 * ala_wifi_test.
 */
public class ALA_Device_WifiBtTest implements Define {
	String TAG = "ALA_Device_WifiBtTest";
	Application mApp ;
	Context mc=null;
	Handler mHandler;
	Timer timer;

	public ALA_Device_WifiBtTest(Context mContext ,Handler mHandler ) {
		mApp=Application.getInstance();
		mc=mContext;
		this.mHandler=mHandler;
		timer = new Timer();
		// The first run comes after 1000 ms, then one run every 5000 ms. scancount belongs to this
		// one TimerTask, so it keeps counting across runs.
		timer.scheduleAtFixedRate(new TimerTask() {
			int scancount = 0;

			@Override
			public void run() {
				scancount++;
				CheckTimes();
				// scancount goes up before the check. Runs 1 to 26 all call CheckTimes, and the
				// task cancels itself after the 26th, about 126 seconds after construction.
				if (scancount > 25) {
					cancel();
				}
			}
		}, 1000, 5000);
	}


	/**
	 * Cancels the whole Timer, not just the task. No CheckTimes run is scheduled after this,
	 * whether or not the task had already reached its 26-run limit.
	 */
	public void stoptimer() {
		this.timer.cancel();
	}

	private WifiInfo wifiInfo = null;
	private WifiManager wifiManager = null;

	private Handler handler;
	private int level;
	private ImageView wifi_image;

	public void getwifiinfo() {
		ConnectivityManager conMan = (ConnectivityManager) mc.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void CheckTimes() {
		String mSsid="";
		int nSigLevel;
		int nWSig;
		try {
			WifiManager wifiMg = (WifiManager)mc.getSystemService(Context.WIFI_SERVICE);
			if (wifiMg.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
				wifiMg.setWifiEnabled(true);
			}
			List<ScanResult> list = wifiMg.getScanResults();
			int i = 0;
			if (list != null) {
				Log.d(TAG,"list size : " + list.size());
				mSsid = "扫描到wifi 数 :" + list.size() + "\n";
				if (list != null) {
					for (ScanResult scResult : list) {
						// Maps the scan's RSSI onto 0..99 so each line carries both the raw dBm
						// value and a scaled strength.
						nSigLevel = WifiManager.calculateSignalLevel(scResult.level,100);
						Log.d(TAG,i + ":" + scResult.SSID + "    强度:" + scResult.level +"-"+nSigLevel);
						// Every result is logged, but only those stronger than -80 dBm go into the
						// message. i still counts skipped entries, so levels -60, -85 and -70
						// appear as entries 0 and 2.
						if(scResult.level > -80){
							mSsid += i + ":" + scResult.SSID + "    强度:" + scResult.level +"-"+nSigLevel+"\n";
						}
						i++;
					}
				}

				WifiInfo wifiInfo = wifiMg.getConnectionInfo();
				nWSig= WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
				
				Log.d(TAG,"new SSID : " + wifiInfo.getSSID() + "   signal strength : " + wifiInfo.getRssi()+"   强度:"+nWSig);
				mSsid += "已经连接的wifi是 SSID : " + wifiInfo.getSSID() + "   signal strength : " + wifiInfo.getRssi()+"   强度:"+nWSig;
				// Both branches post ala_wifi_test with the summary String in obj, so the receiver
				// gets an update on every tick.
				Message msg = mHandler.obtainMessage();
				msg.what = ala_wifi_test;
				msg.obj = mSsid;
				mHandler.sendMessage(msg);				
			} else {
				Log.d(TAG, "list is null");
				mSsid = " 扫描到wifi 数 : 0";
				Message msg = mHandler.obtainMessage();
				msg.what = ala_wifi_test;
				msg.obj = mSsid;
				mHandler.sendMessage(msg);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private static final int REQUEST_ENABLE_BT = 2;
	public void BtTest(){
		BluetoothManager bluetoothManager = (BluetoothManager)mc. getSystemService(Context.BLUETOOTH_SERVICE);
		
		if (bluetoothManager != null) {
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			// If the adapter is off, this opens the system enable-Bluetooth screen from the stored
			// Context; it does not wait for the user's answer.
			if (!mBluetoothAdapter.isEnabled()) {
			    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			    mc.startActivity(enableBtIntent);
			}
	    }
	}
}
