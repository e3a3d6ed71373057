/*
 * Checks ProtocolManager's packet framing, MozaFile's 18-byte settings block and Util's byte and
 * hex conversions against values worked out by hand. A packet is header 06, then the command, the
 * data length, AUTH equal to command plus length, the data, and a checksum that sums the data
 * bytes.
 */
package com.selronex.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selronex.assistant.protocal.MozaFile;
import com.selronex.assistant.protocal.ProtocolData;
import com.selronex.assistant.protocal.ProtocolManager;
import com.selronex.assistant.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The packet rules, the settings block and the conversions that the gimbal jobs rest on. */
public class ProtocolRulesTest extends AppTestBase {

	/**
	 * Eighteen bytes; the three minimum angles start at byte 4 and the three maximum angles
	 * follow, each a signed 16-bit value with its low byte first, so 03ff reads as 0xff03, which
	 * is -253.
	 */
	private static final String BLOCK = "0201010203ff1e00a6ff2d001e005a000102";

	@Test
	public void enPackageBuildsHeaderAuthLengthAndChecksum() {
		assertEquals("0603000300", ProtocolManager.enPackage(RuntimeEnvironment.getApplication(), (byte) 0x03, ""));
		assertEquals("0609010a0202", ProtocolManager.enPackage(RuntimeEnvironment.getApplication(), (byte) 0x09, "02"));
		// checksum and AUTH wrap modulo 256
		assertEquals("060202" + "04" + "ff02" + "01", ProtocolManager.enPackage(RuntimeEnvironment.getApplication(), (byte) 0x02, "ff02"));
	}

	@Test
	public void enPackageRefusesCommandsAboveReturnToCentre() {
		assertNull(ProtocolManager.enPackage(RuntimeEnvironment.getApplication(), (byte) 0x0f, ""));
		assertEquals(text(R.string.BT_COMMAND) + text(R.string.BT_ERROR), toast());
	}

	@Test
	public void dePackageKeepsOnlyWellFormedPackets() {
		// Length 08 with command 11 gives AUTH 19, and the data bytes 02+01+02+03+50 sum to the
		// checksum 58.
		ProtocolData packet = ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "06110819" + "0200000001020350" + "58");
		assertEquals(0x11, packet.getCommand());
		assertEquals("0200000001020350", packet.getData());
		ProtocolData noData = ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "0603000300");
		assertEquals(0x03, noData.getCommand());
		assertEquals("", noData.getData());
		// Each rejected packet breaks one rule: four bytes is below the five-byte minimum, 07 is
		// the wrong header, AUTH 09 is not 09+01, a declared length of 2 meets only one data byte,
		// and checksum 03 does not match the data 02.
		assertNull("short", ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "06030003"));
		assertNull("header", ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "0709010a0202"));
		assertNull("auth", ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "060901090202"));
		assertNull("length", ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "0609020b0202"));
		assertNull("checksum", ProtocolManager.dePackage(RuntimeEnvironment.getApplication(), "0609010a0203"));
	}

	@Test
	public void mozaFileParsesTheBlockAndWritesItBack() {
		MozaFile file = new MozaFile().setHexStringData(BLOCK);
		assertEquals("02", file.getCamare());
		assertEquals("01", file.getMotor());
		assertArrayEquals(new int[] {-253, 30, -90}, file.getAnglemin());
		assertArrayEquals(new int[] {45, 30, 90}, file.getAnglemax());
		assertEquals(2, file.getFollowSpeed());
		assertEquals(BLOCK, file.fileToCommand());
		assertNull(new MozaFile().setHexStringData(BLOCK + "00"));
		assertNull(new MozaFile().setHexStringData(""));
		assertEquals("", new MozaFile().fileToCommand());
	}

	@Test
	public void cloneFileCopiesTheFieldsWithLaterEdits() {
		MozaFile file = new MozaFile().setHexStringData(BLOCK);
		file.setMode("03");
		assertEquals("03", file.cloneFile().getMode());
	}

	@Test
	public void conversionsKeepByteOrderAndSign() throws Exception {
		assertEquals("0aff", Util.byteArr2HexStr(new byte[] {0x0a, (byte) 0xff}));
		assertArrayEquals(new byte[] {10, -1}, Util.hexString2ByteArray("0aff"));
		// bytes2short reads the low byte first, so 34 12 is 0x1234, which is 4660; ff ff is -1
		// signed here, while bytes2Int gives 65535 for the same bytes.
		assertEquals(4660, Util.bytes2short(new byte[] {0x34, 0x12}));
		assertEquals(-1, Util.bytes2short(new byte[] {-1, -1}));
		assertEquals(65535, Util.bytes2Int(new byte[] {-1, -1}));
		assertEquals("3412", Util.short2reverseHexStr((short) 0x1234));
		assertEquals("b0ff", Util.short2reverseHexStr((short) -80));
		// 0x12 + 0x34 = 18 + 52 = 70.
		assertEquals(70, Util.short4twoByteSum((short) 0x1234));
		assertEquals("ff", Util.decimalStr2HexStr("-1"));
		assertEquals("02", Util.intToHexStr(2));
	}
}
