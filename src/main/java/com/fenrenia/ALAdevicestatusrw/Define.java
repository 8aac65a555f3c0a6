/*
 * Shared int request and message codes plus three String keys. RWRequest and Test_AllFunction
 * implement the interface so they can use the names unqualified, as mDevHandler does with
 * ala_g4_test. Some values repeat across groups, such as 91 to 93 and 101 to 102, so names from
 * different groups can't stand as case labels in one switch.
 */
package com.fenrenia.ALAdevicestatusrw;

public interface Define {

	public static final int DEVICE_SERIAL_TEST = 91;
	public static final int DEVICE_USB_TEST = 92;
	public static final int DEVICE_PING_TEST = 93;
	public static final int DEVICE_CAMERAL_TEST = 94;
	public static final int DEVICE_MOBILE_NET_TEST = 95;
	public static final int DEVICE_GPIO_TEST = 96;
	public static final int DEVICE_WIFI_TEST = 97;
	public static final int DEVICE_BT_TEST = 98;
	
	/**
	 * Each serial group code times ten plus a port index gives its port codes: 10 gives 100 to 103
	 * for P1 to P4, and 9 below gives 90 to 93.
	 */
	public static final int DEVICE_LOOP_R_SERIAL = 10;
	public static final int DEVICE_LOOP_RECVSERIAL_P1 = 100;
	public static final int DEVICE_LOOP_RECVSERIAL_P2 = 101;
	public static final int DEVICE_LOOP_RECVSERIAL_P3 = 102;
	public static final int DEVICE_LOOP_RECVSERIAL_P4 = 103;
	
	public static final int DEVICE_LOOP_TEST_SERIAL = 9;
	public static final int DEVICE_LOOP_SENDSERIAL_P1 = 90;
	public static final int DEVICE_LOOP_SENDSERIAL_P2 = 91;
	public static final int DEVICE_LOOP_SENDSERIAL_P3 = 92;
	public static final int DEVICE_LOOP_SENDSERIAL_P4 = 93; 
	
	public static final int DEVICE_R_SERIAL = 11;
	public static final int DEVICE_RW_RECVSERIAL_P1 = 110;
	public static final int DEVICE_RW_RECVSERIAL_p2 = 111;
	public static final int DEVICE_RW_RECVSERIAL_P3 = 112;
	public static final int DEVICE_RW_RECVSERIAL_P4 = 113;
	
	/**
	 * This group starts at P2, so 12 gives 121 to 123 and no 120 is defined.
	 */
	public static final int DEVICE_W_SERIAL = 12;
	public static final int DEVICE_RW_SENDSERIAL_P2 = 121;
	public static final int DEVICE_RW_SENDSERIAL_P3 = 122;
	public static final int DEVICE_RW_SENDSERIAL_P4 = 123;
	
	/**
	 * Each read code is paired with its _MSG code one higher, as 1 with 2 and 7 with 8.
	 */
	public static final int DEVICE_READ_ICCARD = 1;
	public static final int DEVICE_READ_ICCARD_MSG = 2;
	public static final int DEVICE_READ_MAGCARD= 3;
	public static final int DEVICE_READ_MAGCARD_MSG = 4;
	public static final int DEVICE_READ_VERSION = 5;
	public static final int DEVICE_READ_VERSION_MSG = 6;
	//bprs ic card
	public static final int DEVICE_READ_CARD = 7;
	public static final int DEVICE_READ_CARD_MSG = 8;
    /*get device info*/
    public static final String GETDEVICEINFO = "ALADEVICEOPRATE";
    /*device read write*/
    public static final String DEVICERW = "DeviceReadWrite";
    public static final String DEVICERW_PARAM = "DeviceReadWrite_PARAM";
    //MODBUS
    public static final int MODBUS_RBIT = 101;
    public static final int MODBUS_WBIT = 102;
    public static final int MODBUS_RREG = 103;
    public static final int MODBUS_WREG = 104;
    public static final int MODBUS_RBIT_MSG = 101;
    public static final int MODBUS_RREG_MSG = 102;
    
    
    /**
     * The ala_ test codes run from 200 to 215 in steps of one, and ala_devices_info sits apart at
     * 2000.
     */
    public static final int ala_devices_info = 2000;
    public static final int ala_serial_test = 200;
    public static final int ala_usb_test = 201;
    public static final int ala_rj45_test = 202;
    public static final int ala_g4_test = 203;
    public static final int ala_wifi_test = 204;
    public static final int ala_bt_test = 205;
    public static final int ala_cpuinfo_test = 206;
    public static final int ala_meminfo_test = 207;
    public static final int ala_storage_test = 208;
    public static final int ala_audio_test = 209;
    public static final int ala_rtc_test = 210;
    public static final int ala_i2c_test = 211;
    public static final int ala_display_test = 212;
    public static final int ala_gpio_test = 213;
    public static final int ala_cpumeminfo_test = 214;
    
    public static final int ala_devid_test = 215;
}
