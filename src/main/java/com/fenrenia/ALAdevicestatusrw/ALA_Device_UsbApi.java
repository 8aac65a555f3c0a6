/*
 * Holds only a fixed storage path in a package-private field; the constructor does nothing.
 */
package com.fenrenia.ALAdevicestatusrw;

public class ALA_Device_UsbApi {

	String filepath="/storage/external_storage/";
	
	public ALA_Device_UsbApi() {
		
	}

}
