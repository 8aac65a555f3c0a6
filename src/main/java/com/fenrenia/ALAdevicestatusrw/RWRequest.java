/*
 * Plain mutable holder for one read or write request: a bus id, start address, register count,
 * register values, node id and type code. The constructor or the setters fill it, and the getters
 * read it back.
 */
package com.fenrenia.ALAdevicestatusrw;

public class RWRequest  implements Define{
	private int address;
	private int node_id;
	private int regs;
	private int type;
	private int[] holdingRegs;
	private int busid;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
	}
	public int getNode_id() {
		return node_id;
	}
	public void setNode_id(int node_id) {
		this.node_id = node_id;
	}
	public int getRegs() {
		return regs;
	}
	public void setRegs(int regs) {
		this.regs = regs;
	}
	public int[] getHoldingRegs() {
		return holdingRegs;
	}
	public void setHoldingRegs(int[] holdingRegs) {
		this.holdingRegs = holdingRegs;
	}
	
	public int getbusid() {
		return busid;
	}
	public void setbusid(int id) {
		this.busid = id;
	}	 
	/**
	 * node_id is not a parameter, so it stays 0 until setNode_id is called; holdingRegs keeps the
	 * caller's array itself, not a copy.
	 */
	public RWRequest(int busid, int address, int regs, int[] holdingRegs, int type) {
		super();
		this.address = address;
		this.regs = regs;
		this.holdingRegs = holdingRegs;
		this.type = type;
		this.busid = busid;
	}
	
}
