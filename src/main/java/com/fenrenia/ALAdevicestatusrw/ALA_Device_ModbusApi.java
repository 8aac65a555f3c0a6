package com.fenrenia.ALAdevicestatusrw;

/**
 * Modbus master of the board's ala_devicejni library. busid picks the bus (0 or 1); each call
 * returns the number of bits or registers done, or a negative value on failure.
 */
public class ALA_Device_ModbusApi {

	public native int modbus_read_bits(int busid, int addr, int nb, byte[] dest);
	public native int modbus_write_bit(int busid, int addr, int status);
	public native int modbus_read_registers(int busid, int addr, int nb, int[] dest);
	public native int modbus_write_registers(int busid, int addr, int nb, int[] src);
}
