package com.fenrenia.ALAdevicestatusrw;

import android.os.Build;

public class DesUtils {

	/**
	 * True only on an Amlogic SoC.
	 */
	public static boolean isAmlogicChip() {
		return Build.HARDWARE.toLowerCase().contains("amlogic");
	}
}
