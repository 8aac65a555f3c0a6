package com.fenrenia.ALAdevicestatusrw;

/**
 * The board's phone (4G module); the receiver only creates it.
 */
public class ALA_Device_Phone {

	public ALA_Device_Phone() {
	}
}
