package com.fenrenia.ALAdevicestatusrw;

import android.os.Environment;

import java.io.File;

/**
 * Storage of the Amlogic board: the internal flash, and the SD card under
 * /storage/external_storage/.
 */
public class AmlogicExt {

	public static File getInternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static File getExternalStorage2Directory() {
		return new File("/storage/external_storage/sdcard1");
	}
}
