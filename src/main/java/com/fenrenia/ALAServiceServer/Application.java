package com.fenrenia.ALAServiceServer;

import android.os.Handler;
import android.util.Log;

import com.fenrenia.ALAdevicestatusrw.ALA_Devices_info;

import java.net.NetworkInterface;
import java.net.SocketException;

public class Application extends android.app.Application {
	static final private String TAG = "AlaApplication";
	private static Application mInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		Log.i(TAG, "start Application ===============================>");
	}

	public static Application getInstance() {
		return mInstance;
	}

	/**
	 * The current MAC of eth0 as "00:1a:2b:3c:4d:5e", or "" when it has none.
	 */
	public String getMacAddress1() {
		String mac = "";
		try {
			NetworkInterface eth0 = NetworkInterface.getByName("eth0");
			byte[] addr = (eth0 == null) ? null : eth0.getHardwareAddress();
			for (int i = 0; addr != null && i < addr.length; i++) {
				mac += String.format(i == 0 ? "%02x" : ":%02x", addr[i]);
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * The device status (ALA_Devices_info) is posted to this handler from now on.
	 */
	public void set_ui_handler(Handler handler) {
		new ALA_Devices_info(this, handler);
	}
}
