/*
 * Builds and checks the framed packets carried over Bluetooth, working on hex strings converted by
 * Util. enPackage rejects commands that MozaCom.isLeagleCom disallows, then lays out HEADER,
 * command, length and auth, followed by the data bytes and their byte-sum checksum. dePackage
 * repeats those checks on received hex and returns a ProtocolData holding the command and the data
 * as hex, or null at the first failed check.
 */
package com.selronex.assistant.protocal;

import android.content.Context;
import android.text.TextUtils;

import com.selronex.assistant.R;
import com.selronex.assistant.log.Logs;
import com.selronex.assistant.utils.AndroidUtils;
import com.selronex.assistant.utils.Util;

/**
 * 蓝牙信息解析类：
 * 蓝牙数据包协议格式：
 * HEADER:头数据位
 * CMD：命令字位
 * LENGTH：数据区域长度
 * AUTH:前三位的校验位     计算方式：CMD+LENGTH
 * DATA:数据区域         长度为0则没有该区域
 * CHECKSUM：全局校验位，等于DATA区域的byte累加（不包括头位，命令字，和两个长度字段）
 */
public class ProtocolManager {
	
	public static final int CHECK_SUCCESS=0;
	public static final int CHECK_FAIL=1;
	public static final byte HEADER=0x06;
	
	/**
	 * 封包
	 * @param command
	 * @param data
	 * @return
	 */
	public static String enPackage(Context context,byte command, String data){
		Logs.v("=======command===="+command);
		Logs.v("=======data===="+data);
		String tempStr=null;
		
		// Disallowed commands are reported by a toast and give null, so callers must handle a null
		// packet.
		if(!MozaCom.isLeagleCom(command)){
			AndroidUtils.Toast(context,context.getString(R.string.BT_COMMAND)
					+context.getString(R.string.BT_ERROR));
			return tempStr;
		}
		
		try {
			if(TextUtils.isEmpty(data)){
				// No data gives a fixed 5-byte packet; e.g. command 0x09 gives 06 09 00 09 00,
				// where auth equals the command because the length is 0.
				byte[] packArray=new byte[5];
				packArray[0]=HEADER;
				packArray[1]=command;
				packArray[2]=0;
				packArray[3]=(byte) (packArray[1]+packArray[2]);
				packArray[4]=0;
				
				tempStr=Util.byteArr2HexStr(packArray);
				
			}else{
				byte checksum=0;
				byte[] sourcarr=Util.hexString2ByteArray(data);
				
				int tempint=sourcarr.length;
				byte[] packArray=new byte[sourcarr.length+5];
				packArray[0]=HEADER;
				packArray[1]=command;
				// The cast keeps only the low byte, so 256 data bytes would be framed with length
				// 0.
				packArray[2]=(byte)tempint;
				
				//CMD+LENGTH//AUTH
				packArray[3]=(byte) (packArray[1]+packArray[2]);
				
				// The checksum wraps modulo 256; e.g. data 0x80, 0x90 sums to 0x110 and stores
				// 0x10. Command 0x09 with data "02" frames as 06 09 01 0A 02 02.
				for(int i=0;i<tempint;i++){
					checksum+=sourcarr[i];
					packArray[i+4]=sourcarr[i];
				}
				packArray[packArray.length-1]=checksum; //CHECKSUM
				tempStr=Util.byteArr2HexStr(packArray);
			}
			Logs.v("====发送的命令为======commandString======="+tempStr);
			
		} catch (Exception e) {
			Logs.v("=====e===="+e.toString());
			AndroidUtils.Toast(context,context.getString(R.string.BT_COMMAND)
					+context.getString(R.string.BT_ERROR));

			return null;
		}
		
		return tempStr;
	}
	
	
	/**
	 * 解包，需要校验
	 * @param allRevData
	 * @return 校验失败时返回null
	 */
	
	public static ProtocolData dePackage(Context context,String allRevData) {
		Logs.v("======dePackage======开始解析==");
		if(TextUtils.isEmpty(allRevData)){
			return null;
		}
		//第一步解析包长度
	    byte[] data=Util.hexString2ByteArray(allRevData);
	    // Shorter input cannot hold header, command, length, auth and checksum; a packet without
	    // data is five bytes.
	    if(data.length<5){
	      Logs.v("======包长度小于5==抛弃该包==");
	      return null;
	    }
	    //第二步校验包头
	    if(data[0]!=HEADER){
	     Logs.v("======包头不是06==抛弃该包==");
	     return null;}
	    //第三步校验第一次校验 
	    byte cmd=data[1];
	    // Masking reads the length as 0–255, so a length byte of 0xC8 means 200 and not -56.
	    int length=data[2]&0xff;
	    // The sum is truncated to a byte exactly as in enPackage, so wrapped values still match.
	    byte auth=(byte) (cmd+length);
	
	    if(auth!=data[3]){
	    	Logs.v("======第一次校验失败==抛弃该包==");
	      return null;
	    }
	    //第四，校验数据区域和长度的对应性，如果正确则第五，校验数据正确性
	    if((length+5)!=data.length){
	      Logs.v("======后端数据和长度字段不对应==抛弃该包==");
	       return null;
	    }
	    byte data_auth=0;
	    //从所有数据中截取数据区域
	    byte[] dataParts=new byte[length];
	    for(int i=0;i<length;i++){
	     data_auth+=data[i+4];
	     dataParts[i]=data[i+4];
	    }
	    // The command byte is not checked against isLeagleCom here, so any code that passes the
	    // checksums is returned.
	    if(data_auth!=data[data.length-1]){
	    	Logs.v("======数据区域校验失败==抛弃该包==");
	    	return null;
	      }
	      //解析完成，返回解析后的包===
	      ProtocolData pData=new ProtocolData();
	      pData.setCommand(cmd);//命令字
	      try {
			pData.setData(Util.byteArr2HexStr(dataParts));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	      Logs.v("======完成验证==返回解析后的包==");
	    return pData;
	}
	
}
