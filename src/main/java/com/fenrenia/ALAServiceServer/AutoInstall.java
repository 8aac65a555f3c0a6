package com.fenrenia.ALAServiceServer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Runs commands in the root shell, and installs APKs silently through it.
 */
public class AutoInstall {
	static final private String TAG = "AutoInstall";
	/* a newer APK of this app put here on the SD card is installed by the monitor */
	static final String UPDATE_PATH = "/storage/external_storage/sdcard1/ALA/";

	/**
	 * Feeds the lines to a root shell and waits until it has run them.
	 */
	public void runcmd(String cmd) {
		try {
			Process process = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd);
			os.close();
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void installNewApk(String apkPath) {
		Log.i(TAG, "install " + apkPath);
		runcmd("pm install -r " + AlaBroadCastReceiver.shellQuote(apkPath) + "\n" + "exit\n");
	}

	public void screencap(String cmd) {
		runcmd(cmd);
	}

	/**
	 * An update check is due while the update folder is there.
	 */
	public boolean get_ApkVersionCheckFlag() {
		return new File(UPDATE_PATH).isDirectory();
	}

	/**
	 * Installs the first APK of the update folder that is this app with a higher version code.
	 */
	public void checkToUpdate() {
		Application app = Application.getInstance();
		PackageManager pm = app.getPackageManager();
		File[] files = new File(UPDATE_PATH).listFiles();
		if (files == null) {
			return;
		}
		try {
			int installed = pm.getPackageInfo(app.getPackageName(), 0).versionCode;
			for (File apk : files) {
				PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
				if (info != null && app.getPackageName().equals(info.packageName)
						&& info.versionCode > installed) {
					installNewApk(apk.getPath());
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
