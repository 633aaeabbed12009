/*
 * Turns the fields of a protocol's byte frames into readable strings and numbers, and builds
 * outgoing bytes from dates, IDs and codes. Decoders read raw field bytes: times, lock IDs,
 * coordinates, speed, heading, status bits, distance and voltage codes. Encoders do the reverse
 * for downlink frames. setDownBytes and check share CRCEncoder.makeCRC over every byte but the
 * last, so a frame sealed by one passes the other. The static Random and DecimalFormat are shared
 * by every caller.
 */
package com.evvelin.codec.protocolTTBLT.util;

import com.evvelin.codec.common.CommonMessage;
import com.evvelin.codec.protocolTTBLT.TTBLT_MessageHeader;
import com.evvelin.codec.util.BytesUtil;
import com.evvelin.codec.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TTBLT_Util {
	
	/**
	 * The four prefixes pad a hex string to four digits in hexToUpperCaseString; L1 adds three
	 * zeros for a one-digit value, down to L4, which adds none.
	 */
	private static final String HEX_NAME_L1="TTBLT_0x000";
	private static final String HEX_NAME_L2="TTBLT_0x00";
	private static final String HEX_NAME_L3="TTBLT_0x0";
	private static final String HEX_NAME_L4="TTBLT_0x";
	private static final Random random = new Random();
	/**
	 * Rounds decoded latitude and longitude to six decimal places.
	 */
	private static final DecimalFormat df = new DecimalFormat("######0.000000");
	
	
	/**
	 * 给下发的消息末字节设置CRC校验码
	 * @param b
	 * @return
	 */
	public static byte[] setDownBytes(byte[] b){
		// The CRC covers every byte except the last, then is written into that last slot, so the
		// caller's array is changed in place and returned.
		byte[] bs=new byte[b.length-1];
		System.arraycopy(b, 0, bs, 0, bs.length);
		byte sum = CRCEncoder.makeCRC(bs);
		b[b.length-1]=sum;
		return b;
	}
	
	
	/**
	 * 解析版本号
	 * @param version 版本号字节数组
	 * @return
	 */
	public static String getVersion(byte[] version){
		// Each of the first three bytes becomes one dotted number after "V".
		StringBuffer buff = new StringBuffer();
		buff.append("V").append(BytesUtil.byte2int(version[0]));
		buff.append(".").append(BytesUtil.byte2int(version[1]));
		buff.append(".").append(BytesUtil.byte2int(version[2]));
		return buff.toString();
	}
	
	
	/**
	 * 解析终端ID
	 * @param id 终端ID字节数组
	 * @return
	 */
	public static String decodeTerminalId(byte[] id){
		StringBuilder idSB = new StringBuilder();
		// Walks the bytes from last to first, so the last byte gives the most significant hex
		// digits; each byte is padded to two digits before the hex string is read as a number.
		for(int i=id.length-1;i>=0;i--){
			int byteVal = (0x000000ff&(id[i]));
			if(byteVal<16){
				idSB.append(0);
			}
			idSB.append(Integer.toHexString(byteVal));
		}
		return Integer.valueOf(idSB.toString(), 16)+"";
	}
	
	
	/**
	 * 解析登录时间
	 * @param jdTime
	 * @return
	 */
	public static String decodeJdTime(byte[] jdTime){
		if(jdTime==null){
			return "";
		}
		// Prints each byte's hex text in order, with "20" prefixed to the first, giving a
		// year-month-day hour:minute:second string.
		StringBuffer jdTimeStr = new StringBuffer();
		jdTimeStr.append("20");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[0])).append("-");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[1])).append("-");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[2])).append(" ");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[3])).append(":");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[4])).append(":");
		jdTimeStr.append(BytesUtil.toHexString(jdTime[5]));
		return jdTimeStr.toString();
	}
	
	
	/**
	 * 解析心跳锁ID
	 * @param lockId
	 * @return
	 */
	public static String decodeLockId(byte[] lockId){
		if(lockId==null){
			return "";
		}
		// Bytes 0 and 1 form one big-endian 16-bit value, bytes 2 and 3 another; each is
		// left-padded to four decimal digits. Example: 00 0C 00 22 gives 12 and 34, so "00120034".
		// A value above 9999 keeps all its digits.
		int jjId1 = Integer.parseInt(BytesUtil.toHexString(lockId[0])+BytesUtil.toHexString(lockId[1]),16);
		String id1Str = new StringBuilder().append(jjId1).toString();
		if(id1Str.length()<4){
			int cha = 4-id1Str.length();
			for(int i=1;i<=cha;i++){
				id1Str = "0"+id1Str;
			}
		}
		int jjId2 = Integer.parseInt(BytesUtil.toHexString(lockId[2])+BytesUtil.toHexString(lockId[3]),16);
		String id2Str = new StringBuilder().append(jjId2).toString();
		if(id2Str.length()<4){
			int cha = 4-id2Str.length();
			for(int i=1;i<=cha;i++){
				id2Str = "0"+id2Str;
			}
		}
		return id1Str+id2Str;
	}
	
	
	/**
	 * 解析GPS时间
	 * @param gpsTime
	 * @return
	 */
	public static String decodeGpsTime(byte[] gpsTime){
		if(gpsTime==null){
			return "";
		}
		// Sums the eight hex digits with byte 3 most significant, so the four bytes form a
		// little-endian unsigned count of seconds. Example: 10 00 00 00 gives 16.
		long gpsTimeVal = 0L;
		String byte3Str = BytesUtil.toHexString(gpsTime[3]);
		gpsTimeVal += Integer.parseInt(""+byte3Str.charAt(0),16) * 16 * 16 * 16 * 16 * 16 * 16 * 16;
		gpsTimeVal += Integer.parseInt(""+byte3Str.charAt(1),16) * 16 * 16 * 16 * 16 * 16 * 16;
		String byte2Str = BytesUtil.toHexString(gpsTime[2]);
		gpsTimeVal += Integer.parseInt(""+byte2Str.charAt(0),16) * 16 * 16 * 16 * 16 * 16;
		gpsTimeVal += Integer.parseInt(""+byte2Str.charAt(1),16) * 16 * 16 * 16 * 16;
		String byte1Str = BytesUtil.toHexString(gpsTime[1]);
		gpsTimeVal += Integer.parseInt(""+byte1Str.charAt(0),16) * 16 * 16 * 16;
		gpsTimeVal += Integer.parseInt(""+byte1Str.charAt(1),16) * 16 * 16;
		String byte0Str = BytesUtil.toHexString(gpsTime[0]);
		gpsTimeVal += Integer.parseInt(""+byte0Str.charAt(0),16) * 16;
		gpsTimeVal += Integer.parseInt(""+byte0Str.charAt(1),16);
		// Both reference times are parsed by the same DateUtil call, so their difference is the
		// offset between the device's epoch and the Unix epoch; adding it to the seconds, in
		// milliseconds, gives a Java Date.
		long baseStamp = DateUtil.convert("1970-01-01 00:00:00").getTime();
		long ttbltStamp = DateUtil.convert("2000-01-01 00:00:00").getTime();
		baseStamp = ttbltStamp - baseStamp; //设备时间的时间基准与通用时间基准的偏移量
		long dj = gpsTimeVal*1000+baseStamp;
		Date gpsDate = new Date(dj);
		return DateUtil.convert(gpsDate);
	}
	
	
	/**
	 * 解析纬度
	 * @param latitude
	 * @return
	 */
	public static double paserLatitude(byte[] latitude){
		if(latitude==null){
			return 0.0d;
		}
		// The hex text of each byte is read as decimal digits. Byte 3 holds the degrees, and bytes
		// 2, 1 and 0 hold the minutes with the point after byte 2. Example: 56 34 30 22 gives 22
		// degrees and 30.3456 minutes, so about 22.50576.
		String degree = BytesUtil.toHexString(latitude[3]);// 度
		String minute = BytesUtil.toHexString(latitude[2])+"."
				+BytesUtil.toHexString(latitude[1])+BytesUtil.toHexString(latitude[0]);// 分
		float f = Float.parseFloat(minute)/60+Float.parseFloat(degree);// 除以60是由分计算至度
		return Double.valueOf(df.format(f));
	}
	
	
	/**
	 * 解析经度
	 * @param longitude
	 * @return
	 */
	public static double paserlongitude(byte[] longitude){
		if(longitude==null){
			return 0.0d;
		}
		StringBuilder los = new StringBuilder();
		// Longitude needs a third degree digit, so the first hex digit of byte 2 joins byte 3.
		// Example: 78 56 34 12 gives degrees "123" and minutes "45.678", so about 123.7613.
		String degree = BytesUtil.toHexString(longitude[3])+BytesUtil.toHexString(longitude[2]).charAt(0);// 度
		los.append(BytesUtil.toHexString(longitude[2]).charAt(1));// 分
		los.append(BytesUtil.toHexString(longitude[1]).charAt(0)+".");
		los.append(BytesUtil.toHexString(longitude[1]).charAt(1));
		los.append(BytesUtil.toHexString(longitude[0]));
		float f = Float.parseFloat(los.toString())/60+Float.parseFloat(degree);// 除以60是由分计算至度
		return Double.valueOf(df.format(f));
	}
	
	
	/**
	 * 解析速度
	 * @param speed
	 * @return
	 */
	public static int paserspeed(byte speed){
		// The signed byte value is multiplied by 1.852 and cut to an int, not rounded.
		double dspeed = Double.parseDouble(String.valueOf(speed));
		return (int)(dspeed*1.852);
	}
	
	
	/**
	 * 方向
	 * @param direction
	 * @return
	 */
	public static String paserdirection(byte direction){
		// Drops the first two characters of the bit string from BytesUtil.byteToBit, reads the
		// rest as binary and scales by 10. If that string is "00001001", the result is "90 度". The
		// dropped two characters are the quadrant read by pasersign.
		String xx = BytesUtil.byteToBit(direction).substring(2);
		int val = Integer.parseInt(xx, 2);
		return new StringBuilder().append(val*10).append(" 度").toString();
	}
	
	
	/**
	 * 属于GPS经纬度那个象限
	 * @param tag
	 * @return
	 */
	public static String pasersign(byte tag){
		// Only the first two characters of the bit string matter here; each of the four pairs maps
		// to a hemisphere label.
		String tagStr = BytesUtil.byteToBit(tag).substring(0,2);
		if(tagStr.charAt(0)=='0'&&tagStr.charAt(1)=='0'){
			return "北纬东经(0)";
		}
		if(tagStr.charAt(0)=='0'&&tagStr.charAt(1)=='1'){
			return "北纬西经(1)";
		}
		if(tagStr.charAt(0)=='1'&&tagStr.charAt(1)=='0'){
			return "南纬东经(2)";
		}
		if(tagStr.charAt(0)=='1'&&tagStr.charAt(1)=='1'){
			return "南纬西经(3)";
		}
		return "无";
	}
	
	
	/**
	 * 天线状态
	 * @param lockState
	 * @return
	 */
	public static String paserantennaState(byte lockState){
		// Characters 2 and 3 of the bit string give the antenna status.
		String bitState=BytesUtil.byteToBit(lockState);
		if(bitState.charAt(2)=='0'&&bitState.charAt(3)=='0'){
			return "天线正常";
		}else if(bitState.charAt(2)=='0'&&bitState.charAt(3)=='1'){
			return "天线开路";
		}else if(bitState.charAt(2)=='1'&&bitState.charAt(3)=='0'){
			return "天线短路";
		}else if(bitState.charAt(2)=='1'&&bitState.charAt(3)=='1'){
			return "非合适天线";
		}
		return "无";
	}
	
	
	/**
	 * 定位状态
	 * @param lockState
	 * @return
	 */
	public static String paserlocateState(byte lockState){
		// Characters 4 and 5 give the fix type; the pair "01" has no case and yields "无".
		String bitState=BytesUtil.byteToBit(lockState);
		if(bitState.charAt(4)=='0'&&bitState.charAt(5)=='0'){
			return "定位无效";
		}else if(bitState.charAt(4)=='1'&&bitState.charAt(5)=='0'){
			return "2D定位";
		}else if(bitState.charAt(4)=='1'&&bitState.charAt(5)=='1'){
			return "3D定位(精确定位)";
		}
		return "无";
	}
	
	
	/**
	 * 累积距离
	 * @return
	 */
	public static String paseraccumulatedDistance(byte[] aDi){
		if(aDi==null){
			return "";
		}
		// Three bytes are read little-endian, as in decodeGpsTime, then divided by 76.0 and shown
		// with four decimals. Example: 4C 00 00 is 76, so "1.0000 km".
		long accKM = 0L;
		String byte2Str = BytesUtil.toHexString(aDi[2]);
		accKM += Integer.parseInt(""+byte2Str.charAt(0),16) * 16 * 16 * 16 * 16 * 16;
		accKM += Integer.parseInt(""+byte2Str.charAt(1),16) * 16 * 16 * 16 * 16;
		String byte1Str = BytesUtil.toHexString(aDi[1]);
		accKM += Integer.parseInt(""+byte1Str.charAt(0),16) * 16 * 16 * 16;
		accKM += Integer.parseInt(""+byte1Str.charAt(1),16) * 16 * 16;
		String byte0Str = BytesUtil.toHexString(aDi[0]);
		accKM += Integer.parseInt(""+byte0Str.charAt(0),16) * 16;
		accKM += Integer.parseInt(""+byte0Str.charAt(1),16);
		NumberFormat   df=new DecimalFormat("#0.0000");  
		String accStr = df.format(accKM/76.0);
		return  new StringBuilder().append(accStr).append(" km").toString();
	}
	
	/**
	 * 校验CRC
	 * @param msg
	 * @return
	 */
	public static Boolean check(byte[] msg){
		// Needs at least one byte; the last byte is the CRC received and the rest is hashed again
		// to compare.
		int l = msg.length;
		byte msgCrc = msg[l-1];
		byte crc = CRCEncoder.makeCRC(BytesUtil.cutBytes(0, l-1, msg));
		if(crc==msgCrc){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Only the message ID, from the first word of the frame, is filled into the header.
	 */
	public static TTBLT_MessageHeader getHeader(byte[] msg){
		TTBLT_MessageHeader tth = new TTBLT_MessageHeader();
		byte[] msgIdByte = BytesUtil.getWord(0, msg);
		int msgId = BytesUtil.parseBytesToInt(msgIdByte);
		tth.setMessageID(msgId);
		return tth;
	}
	
	
	/**
	 * 时间转字节
	 * @param time
	 * @return
	 */
	public static byte[] date2bytes(Date time){
		// Each two-digit field is stored as a byte with that decimal value. encodeJdTime instead
		// passes the whole digit string to BytesUtil.toStringHex.
		String date = new SimpleDateFormat("yyMMddHHmmss").format(time);
		byte yy=BytesUtil.int2byte(Integer.parseInt(date.substring(0,2)));
		byte mm=BytesUtil.int2byte(Integer.parseInt(date.substring(2,4)));
		byte dd=BytesUtil.int2byte(Integer.parseInt(date.substring(4,6)));
		byte hh=BytesUtil.int2byte(Integer.parseInt(date.substring(6,8)));
		byte mi=BytesUtil.int2byte(Integer.parseInt(date.substring(8,10)));
		byte ss=BytesUtil.int2byte(Integer.parseInt(date.substring(10,12)));
		return new byte[]{yy,mm,dd,hh,mi,ss};
	}
	
	
	/**
	 * 返回消息头字节（消息ID）
	 * @param mc
	 * @return
	 */
	public static byte[] getHeaderBytes(CommonMessage<?> mc){
		byte[] header = new byte[2];
		// The message ID must be an Integer or the cast fails; int2bytes2 gives its two bytes,
		// which are copied into a new array.
		byte[] mmI = BytesUtil.int2bytes2((Integer) mc.getMessageID());
		header[0]=mmI[0];
		header[1]=mmI[1];
		return header;
	}

	
	/**
	 * 0 变为 TTBLT_0x0000，把10进制转为16进制，并且大写返回string
	 * @param ctv
	 * @return
	 */
	public static String hexToUpperCaseString(int ctv){
		// A negative input gives eight hex digits, and any value with more than four digits hits
		// the default case, so the method returns null.
		String temp = Integer.toHexString(ctv).toUpperCase();
		String result=null;
		switch(temp.length()){  
		case 1:
			result=HEX_NAME_L1+temp;
			break;
		case 2:
			result=HEX_NAME_L2+temp;
			break;
		case 3:
			result=HEX_NAME_L3+temp;
			break;
		case 4:
			result=HEX_NAME_L4+temp;
			break;
		default: 
			break;
			}
		return result;
	}
	
	
	/**
	 * 补齐规定字节数返回新的字节数组
	 * @param oldArr
	 * @param newLength
	 * @return
	 */
	public static byte[] fillBytes(byte[] oldArr,int newLength){
		// When the lengths match, the same array is returned rather than a copy. Otherwise, bytes
		// past the old length are zero and a shorter newLength truncates. Example: [1,2] to length
		// 4 gives [1,2,0,0].
		if(oldArr.length==newLength){
			return oldArr;
		}
		byte[] newArr=new byte[newLength];
		for(int i=0;i<newLength;i++){
			int j=i+1;
			if(j>oldArr.length){
				newArr[i]=0;
			}else{
				newArr[i]=oldArr[i];
			}
		}
		return newArr;
	}
	
	
	/**
	 * 编码登录上送时间
	 * @return
	 */
	public static byte[] encodeJdTime(Date time){
		String jdTime = DateUtil.convert(time, "yyMMddHHmmss");
		return BytesUtil.toStringHex(jdTime);
	}

	
	/**
	 * 编码协议时间基准格式
	 * @param date
	 * @return 距离 2008-03-18 00:00:00 的秒数
	 */
	public static byte[] encodeXdTime(Date date){
		// The milliseconds since the base time are divided down to whole seconds and packed into
		// four bytes; times before the base give a negative count. The base differs from the one
		// in decodeGpsTime, so the two methods are not inverses.
		long uxTime = date.getTime();
		long baseTime=DateUtil.convert("2008-03-18 00:00:00").getTime();
		long xdTime = uxTime - baseTime;
		xdTime /= 1000;
		return BytesUtil.int2bytes4(xdTime);
	}
	
	
	/**
	 * 将心跳ID编码成字节的ID 
	 * @param id 4-4 格式的编码
	 * @return
	 */
	public static byte[] encodeLockId(String id){
		// The counterpart of decodeLockId: the first four characters become two bytes and the rest
		// two more, so "00120034" encodes 12 and 34. The input needs at least four characters.
		byte[] byteId1 = BytesUtil.int2bytes2(Integer.parseInt(id.substring(0,4)));
		byte[] byteId2 = BytesUtil.int2bytes2(Integer.parseInt(id.substring(4)));
		return new byte[]{byteId1[0],byteId1[1],byteId2[0],byteId2[1]};
	}

	
	public static byte[] encodeManifest(String mani){
		// The first five characters and the remainder each become four bytes, eight in all.
		byte[] byteId1 = BytesUtil.int2bytes4(Long.parseLong(mani.substring(0,5)));
		byte[] byteId2 = BytesUtil.int2bytes4(Long.parseLong(mani.substring(5)));
		return new byte[]{byteId1[0],byteId1[1],byteId1[2],byteId1[3],byteId2[0],byteId2[1],byteId2[2],byteId2[3]};
	}
	
	
	/**
	 * 线路编号
	 * @param line
	 * @return
	 */
	public static byte[] encodeLineCode(int line){
		return BytesUtil.int2bytes2(line);
	}
	
	
	public static byte[] encodePwd(String pwd){
		// The first four characters become two bytes and the remainder four, six in all.
		byte[] pwd1 = BytesUtil.int2bytes2(Integer.parseInt(pwd.substring(0,4)));
		byte[] pwd2 = BytesUtil.int2bytes4(Long.parseLong(pwd.substring(4)));
		return new byte[]{pwd1[0],pwd1[1],pwd2[0],pwd2[1],pwd2[2],pwd2[3]};
	}
	
	
	/**
	 * 生成0到99999之间的随机数
	 * @return
	 */
	public static int createRandom(){
		// Uses the shared Random, so the bound 100000 gives 0 to 99999 inclusive.
		return random.nextInt(100000);
	}
	
	
	/**
	 * 解析电压
	 * @param volCode
	 * @return
	 */
	public static float decodeVol(byte volCode){
		// A fixed table maps eight codes to voltages; any other code returns 0.
		if(volCode==0x30){
			return 3.3f;
		}
		if(volCode==0x31){
			return 3.6f;
		}
		if(volCode==0x32){
			return 3.7f;
		}
		if(volCode==0x33){
			return 3.8f;
		}
		if(volCode==0x34){
			return 3.9f;
		}
		if(volCode==0x35){
			return 4.0f;
		}
		if(volCode==0x36){
			return 4.1f;
		}
		if(volCode==0x37){
			return 4.2f;
		}
		return 0;
	}
	

}
