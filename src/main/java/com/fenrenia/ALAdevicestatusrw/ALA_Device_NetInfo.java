/*
 * Each of the four getters builds and returns an empty string; the class keeps no state and reads
 * no device or network.
 */
package com.fenrenia.ALAdevicestatusrw;

public class ALA_Device_NetInfo {
	
	public ALA_Device_NetInfo(){		
	}
	public String getMobile(){
		String MoblieInfo="";
		return  MoblieInfo;
	}
	public String getRj45Info(){
		String Rj45info="";
		return  Rj45info;		
	}
	public String getWifiInfo(){
		String WifiInfo="";
		return  WifiInfo;		
	}
	public String getBluetoothInfo(){
		String BluetoothInfo="";
		return  BluetoothInfo;		
	}

}
