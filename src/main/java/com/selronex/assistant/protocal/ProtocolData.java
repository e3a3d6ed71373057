/*
 * Mutable holder for one unpacked packet: a command byte and its data as hex text. toString prints
 * the byte signed, so 0x90 shows as -112.
 */
package com.selronex.assistant.protocal;

/**
 * 解包后的数据：命令字和十六进制的数据区域
 */
public class ProtocolData {

	private byte command;
	private String data;

	public byte getCommand() {
		return command;
	}

	public void setCommand(byte command) {
		this.command = command;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ProtocolData [command=" + command + ", data=" + data + "]";
	}
}
