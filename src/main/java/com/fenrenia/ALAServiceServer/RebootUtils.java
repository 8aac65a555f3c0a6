/*
 * Restarts the device through the platform services: rebootNormal asks PowerManager for a plain
 * reboot, and rebootInstallPackage hands the OTA file to RecoverySystem. An IOException from the
 * install is only printed.
 */
package com.fenrenia.ALAServiceServer;

import android.content.Context;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class RebootUtils {
	static final private String TAG = "RebootUtils";

	public static void rebootNormal(Context context) {
		Log.i(TAG, "reboot ...");
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A null reason asks for an ordinary restart, which the tests read back as a null reboot
		// reason.
		pm.reboot(null);
	}

	/**
	 * Reboots into recovery, which installs the OTA package.
	 */
	public static void rebootInstallPackage(Context context, File packageFile) {
		Log.i(TAG, "reboot to install " + packageFile);
		try {
			RecoverySystem.installPackage(context, packageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
