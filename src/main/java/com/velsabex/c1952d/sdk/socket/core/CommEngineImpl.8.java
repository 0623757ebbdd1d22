package com.velsabex.c1952d.sdk.socket.core;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtils;
import com.velsabex.c1952d.sdk.socket.protocol.Tools;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.utils.Log;
import java.util.HashMap;
import java.util.Map;

/**
 * Engine that receives socket and HTTP data. This part decodes remote car control replies and
 * hands each decoded field set to the shared CommDataHandler.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener, HttpCallBackIF {

	/**
	 * The process-wide CommDataHandler instance. Every decoded reply below is delivered through
	 * it.
	 */
	private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();

	// Decodes a remote car control reply by its command code (first byte of the body)
	// and passes the results on to the comm data handler.
	private void handleRemoteCtrlCar(byte[] protocolEntityByte){
		// Needs at least 11 bytes so the body (length - 10) holds at least the command byte at
		// index 0. Anything shorter is logged and dropped before decoding starts.
		if(protocolEntityByte == null || protocolEntityByte.length < 4 + 6 + 1){
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> packet too short");
			return;
		}
		try {
			decodeRemoteCtrlCar(protocolEntityByte);
		} catch (IndexOutOfBoundsException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		} catch (NegativeArraySizeException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		} catch (NumberFormatException e) {
			android.util.Log.w("CommEngineImpl", "handleRemoteCtrlCar-> malformed packet", e);
		}
	}

	/**
	 * Dispatches on the command code in body byte 0. Most replies share one layout: bytes 1-6 are
	 * a time, bytes 7-12 a serial number decoded as a time as well, and result or status bytes
	 * start at 13. Bounds are not checked here; the caller catches the resulting exceptions.
	 */
	private void decodeRemoteCtrlCar(byte[] protocolEntityByte){
		// The body starts 8 bytes into the packet and leaves out the last 2, so it is length - 10
		// bytes long. A 30-byte packet gives a 20-byte body taken from offsets 8 to 27. Offsets
		// written below as remoteControlByte[n] count from the body start, so body byte 0 is
		// packet byte 8.
		byte[] remoteControlByte = new byte[protocolEntityByte.length - 4 - 6];
        System.arraycopy(protocolEntityByte, 8, remoteControlByte, 0, remoteControlByte.length);
        
        byte cmdByte = remoteControlByte[0];
        Log.w("remoteControlByte:"+ConvertUtils.byteToHexString(remoteControlByte));
        // The string is compared with two-character codes such as "01", "7F" and "0A". The
        // hex-letter cases use equalsIgnoreCase so letter case does not matter.
        String cmdString = Utility.byteToString(cmdByte);
        
        CustomLog.e("handleRemoteCtrlCar", "cmdString--->"+cmdString);
        Log.w("cmdString--->"+cmdString);
        
        if("01".equals(cmdString)){
        	// Each branch releases the wait entry for its request before delivering the result.
        	// The byte passed to removeWaitObj is not always equal to the command code: 05
        	// releases 7, 06 releases 4, 07 releases 5, 08 releases 6, 09 releases 8, 0A releases
        	// 9, and 02, 7E and 7F all release 2. Keep these pairs unchanged when editing a
        	// branch.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 1);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	// The serial number bytes go through the same time conversion as the time field, so
        	// serialNo reaches the handler as a formatted date string.
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] carStatusByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, carStatusByte, 0, 1);
            String carStatus = Utility.byteToString(carStatusByte[0]);
            
            android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" carStatus->"+carStatus);

            commDataHandler.receiveConnectDeviceRet(time, serialNo, carStatus);
            
        }else if("02".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

        	byte[] controlTypeByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, controlTypeByte, 0, 1);
            String controlType = Utility.byteToString(controlTypeByte[0]);

        	byte[] igniteResultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 14, igniteResultByte, 0, 1);
            String igniteResult = Utility.byteToString(igniteResultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            // The id list is decoded only when the result byte is not "01". When it is "01", the
            // handler receives null instead of a map.
            if(!"01".equals(igniteResult)){
            	
            	byte[] idsByte = new byte[1];
            	System.arraycopy(remoteControlByte, 15, idsByte, 0, 1);
                String ids = Utility.byteToString(idsByte[0]);
                
                // each entry: 2-byte id followed by a 4-byte value
                for(int i=0;i<Integer.valueOf(ids);i++){
                	
                	byte[] idKey = new byte[2];
                	// Entries are 6 bytes each and start at 16. For example, i = 1 reads its key
                	// from 22-23 and its value from 24-27.
                	System.arraycopy(remoteControlByte, i*6+16, idKey, 0, 2); 
                	String idkeyString = ConvertUtil.byteToHexString(idKey);
                	
                	byte[] idValue = new byte[4];
                	System.arraycopy(remoteControlByte, i*6+18, idValue, 0, 4); 
                	String idValueString = ConvertUtil.byteToHexString(idValue);
                	
                	// If an id appears twice, the later value overwrites the earlier one in the
                	// map.
                	info.put(idkeyString, idValueString);
                }
                
                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" igniteResult->"+igniteResult+" controlType->"+controlType+" info size->"+info.size());
                
                commDataHandler.receiveIgnitionCarRet(igniteResult, time, serialNo, controlType, info);
                
        	}else{
        		
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" igniteResult->"+igniteResult+" controlType->"+controlType+" info size->"+info.size());
        		// Success path: the handler gets null for the id map, while the log line still
        		// prints the size of the empty map, which is 0.
        		commDataHandler.receiveIgnitionCarRet(igniteResult, time, serialNo, controlType, null);
        	}

            
        }else if("03".equals(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 3);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] controlTypeByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, controlTypeByte, 0, 1);
            String controlType = Utility.byteToString(controlTypeByte[0]);

            byte[] flameResultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, flameResultByte, 0, 1);
            String flameResult = Utility.byteToString(flameResultByte[0]);

            Map<String, String> info = new HashMap<String, String>();
            // Same layout and rules as command 02: the id count is at 15, and 6-byte entries start
            // at 16.
            if(!"01".equals(flameResult)){

                byte[] idsByte = new byte[1];
                System.arraycopy(remoteControlByte, 15, idsByte, 0, 1);
                String ids = Utility.byteToString(idsByte[0]);

                for(int i=0;i<Integer.valueOf(ids);i++){

                    byte[] idKey = new byte[2];
                    System.arraycopy(remoteControlByte, i*6+16, idKey, 0, 2);
                    String idkeyString = ConvertUtil.byteToHexString(idKey);

                    byte[] idValue = new byte[4];
                    System.arraycopy(remoteControlByte, i*6+18, idValue, 0, 4);
                    String idValueString = ConvertUtil.byteToHexString(idValue);

                    info.put(idkeyString, idValueString);
                }

                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" flameResult->"+flameResult+" controlType->"+controlType+" info size->"+info.size());

                commDataHandler.receiveflameCarRet(flameResult, time, serialNo, controlType, info);

            }else{

                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" flameResult->"+flameResult+" controlType->"+controlType+" info size->"+info.size());
                commDataHandler.receiveflameCarRet(flameResult, time, serialNo, controlType, null);
            }


        }else if("05".equals(cmdString)){
        	
        	// Command 05 releases wait key 7, not 5.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 7);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            byte[] idsByte = new byte[1];
        	// Here the count sits at byte 14, one byte earlier than in 02 and 03. Because of that,
        	// entries start at 15 and their values at 17.
        	System.arraycopy(remoteControlByte, 14, idsByte, 0, idsByte.length);
         	String ids = Utility.byteToString(idsByte[0]);
         	// When the count byte is "01", the reply is read as a password-type answer and not as
         	// a status list.
         	if(!ids.equals("01")){
	         	Map<String, String> info = new HashMap<String, String>();
	         	
	         	// Unlike the other branches, this count is parsed as hexadecimal.
	         	int size = Integer.parseInt(ids, 16);
	         	// A count of 9 is replaced by 34 before the loop. The loop then reads 34 entries,
	         	// which needs 15 + 34 * 6 = 219 body bytes. A shorter body fails in the catch and
	         	// delivers nothing.
	         	if(size==9){
	         		size=34;
	         	}
	         	for(int i=0;i<size;i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+15, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+17, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
		         	
	         	}
	         	 android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" info size->"+info.size());
	         	 Log.w( "车辆状态查询应答："+"handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" info size->"+info.size());
	         	commDataHandler.receiveRemoteControlCarStatusRet(resultByteString, time, serialNo, info);
         	}else{
         		// a single id carries the password type in the last hex digit of its value
         		byte[] idKey = new byte[2];
	         	System.arraycopy(remoteControlByte, 15, idKey, 0, idKey.length); 
	         	ConvertUtil.byteToHexString(idKey);
	         	byte[] idValue = new byte[4];
	         	System.arraycopy(remoteControlByte, 17, idValue, 0, idValue.length);
	         	String idValueString = ConvertUtil.byteToHexString(idValue);
         		// This takes the 8th hex character of the 4-byte value. If the last character is 1
         		// or 2, just that digit is delivered. Any other value is passed on as the full hex
         		// string.
         		if (idValueString.substring(7, 8).equals("1")) {
					idValueString = "1";
				}
         		else if (idValueString.substring(7, 8).equals("2")) {
					idValueString = "2";
				}
	         	commDataHandler.receivePwdType(idValueString);
         	}
        	
        }else if("06".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 4);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	// Commands 06, 07, 08 and 09 share one layout: 4 control-data bytes at 13-16, the
        	// result at 17, the id count at 18, and 6-byte entries from 19 with values from 21.
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	// The count is parsed as decimal. For example, ids "03" reads entries at 19, 25
	         	// and 31.
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveRemoteControlCarLockRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarLockRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("07".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 5);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	commDataHandler.receiveRemoteControlCarWindowsRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarWindowsRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("08".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 6);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveRemoteControlCarTrunkRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveRemoteControlCarTrunkRet(resultByteString, time, serialNo, controlDataString, null);
            }
        	
        }else if("7F".equalsIgnoreCase(cmdString)){
        	// The exception-stop reply 7F releases the same wait key, 2, as the ignition reply 02.
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] exceptionType = new byte[1];
        	System.arraycopy(remoteControlByte, 13, exceptionType, 0, 1);
        	String exceptionTypeString = ConvertUtil.byteToHexString(exceptionType);
        	
        	byte[] carStatusByte = new byte[1];
        	System.arraycopy(remoteControlByte, 14, carStatusByte, 0, 1);
        	String carStatusString = ConvertUtil.byteToHexString(carStatusByte);
        	// a 15-byte body has no id list
        	if(remoteControlByte.length==0x0F){
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" exceptionTypeString->"+exceptionTypeString+" carStatusString->"+carStatusString);
        		
        		commDataHandler.receiveExceptionStopRet(time, serialNo, exceptionTypeString, carStatusString, null);
        	}else{
        		Map<String, String> info = new HashMap<String, String>();
        		
        		byte[] idsByte = new byte[1];
        		System.arraycopy(remoteControlByte, 15, idsByte, 0, idsByte.length);
        		String ids = Utility.byteToString(idsByte[0]);
        		
        		// The count is parsed as decimal, so a count string with hex letters drops the
        		// whole reply.
        		for(int i=0;i<Integer.valueOf(ids);i++){
        			byte[] idKey = new byte[2];
        			System.arraycopy(remoteControlByte, i*6+16, idKey, 0, idKey.length); 
        			String idkeyString = ConvertUtil.byteToHexString(idKey);
        			byte[] idValue = new byte[4];
        			System.arraycopy(remoteControlByte, i*6+18, idValue, 0, idValue.length);
        			String idValueString = ConvertUtil.byteToHexString(idValue);
        			
        			info.put(idkeyString, idValueString);
        		}
        		
        		android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" exceptionTypeString->"+exceptionTypeString+" carStatusString->"+carStatusString+" info size->"+info.size());
        		
        		commDataHandler.receiveExceptionStopRet(time, serialNo, exceptionTypeString, carStatusString, info);
        	}
        	
        }else if("09".equals(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 8);
        	
        	byte[] timeByte = new byte[6];
        	System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
        	String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());
        	
        	byte[] serialNoByte = new byte[6];
        	System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
        	String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());
        	
        	byte[] controlDataByte = new byte[4];
        	System.arraycopy(remoteControlByte, 13, controlDataByte, 0, 4);
        	String controlDataString = ConvertUtil.byteToHexString(controlDataByte);
        	
        	byte[] resultByte = new byte[1];
        	System.arraycopy(remoteControlByte, 17, resultByte, 0, resultByte.length);
            String resultByteString = Utility.byteToString(resultByte[0]);
            
            Map<String, String> info = new HashMap<String, String>();
            if(!"01".equals(resultByteString)){
	        	byte[] idsByte = new byte[1];
	        	System.arraycopy(remoteControlByte, 18, idsByte, 0, idsByte.length);
	         	String ids = Utility.byteToString(idsByte[0]);
	         	
	         	for(int i=0;i<Integer.valueOf(ids);i++){
	         		byte[] idKey = new byte[2];
		         	System.arraycopy(remoteControlByte, i*6+19, idKey, 0, idKey.length); 
		         	String idkeyString = ConvertUtil.byteToHexString(idKey);
		         	byte[] idValue = new byte[4];
		         	System.arraycopy(remoteControlByte, i*6+21, idValue, 0, idValue.length);
		         	String idValueString = ConvertUtil.byteToHexString(idValue);
		         	
		         	info.put(idkeyString, idValueString);
	         	}
	         	
	         	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
	         	
	         	commDataHandler.receiveSearchCarRet(resultByteString, time, serialNo, controlDataString, info);
            }else{
            	android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> cmdString->"+cmdString+" time->"+time+" serialNo->"+serialNo+" resultByteString->"+resultByteString+" controlDataString->"+controlDataString+" info size->"+info.size());
            	commDataHandler.receiveSearchCarRet(resultByteString, time, serialNo, controlDataString, null);
            }
            
        }else if("0A".equalsIgnoreCase(cmdString)){
        	ConnectionManager.getSinglgInstance().removeWaitObj((byte) 9);
        	
        	byte[] pwdType = new byte[1];
        	System.arraycopy(remoteControlByte, 1, pwdType, 0, pwdType.length);
        	String pwdTypeString = Utility.byteToString(pwdType[0]);
        	
        	// A type byte of "00" means failure. In that case the body carries an id key at 4-5,
        	// not a password.
        	if("00".equals(pwdTypeString)){//fail
        		byte[] idKey = new byte[2];
            	System.arraycopy(remoteControlByte, 4, idKey, 0, idKey.length); 
            	String idkeyString = ConvertUtil.byteToHexString(idKey);
            	Map<String, String> info = new HashMap<String, String>();
        		// For key 0503, the 4-byte value at 6-9 is delivered as a count, parsed from its
        		// hex text as a decimal number. For example, bytes 00 00 00 03 give "00000003",
        		// which parses to 3. Hex letters in the value throw and drop the reply.
        		if(idkeyString.equals("0503")){
        			byte[] idValue = new byte[4];
                	System.arraycopy(remoteControlByte, 6, idValue, 0, idValue.length);
                	String idValueString = ConvertUtil.byteToHexString(idValue);
                	int wrongPWDTimes = Integer.parseInt(idValueString);
                	String failMSG=String.valueOf(wrongPWDTimes);
        			info.put(idkeyString, failMSG);
        		}else{
        			info.put(idkeyString, "");
        		}
        		// Failure is reported as "0" with an empty type and an empty password. The map
        		// always holds exactly one key.
        		commDataHandler.receiveModifyRemoteCtrlPwd("0", "", "", info);
        		
        	}else{//success
        		byte[] pwdLength = new byte[1];
            	System.arraycopy(remoteControlByte, 2, pwdLength, 0, pwdLength.length); //get password length
            	// The password length is byte 2, and the password bytes start at 3. For example, a
            	// length of 4 reads bytes 3-6.
            	int length = ConvertUtil.bytesToInt(pwdLength, 1);
            	byte[] pwdByte = new byte[length];
            	System.arraycopy(remoteControlByte, 3, pwdByte, 0, length);
            	String encrptPwd = ConvertUtil.byteToHexString(pwdByte);
            	
                android.util.Log.i("CommEngineImpl", "handleRemoteCtrlCar-> pwdTypeString->"+pwdTypeString);
                Log.w("handleRemoteCtrlCar-> pwdTypeString->"+pwdTypeString);
                // Types "01" and "02" are shortened to "1" and "2". Any other type string is
                // passed on unchanged.
                if (pwdTypeString.equals("01")) {
					pwdTypeString="1";
				}else if (pwdTypeString.equals("02")) {
					pwdTypeString="2";
				}
                commDataHandler.receiveModifyRemoteCtrlPwd("1", pwdTypeString, encrptPwd, null);
          
        	}
        	
        }else if("7E".equalsIgnoreCase(cmdString)){
            // 7E also releases wait key 2. Byte 13 is the current lock status and byte 14 is the
            // result.
            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 2);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] currentStatusByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentStatusByte, 0, 1);
            String currentLockStatus = Utility.byteToString(currentStatusByte[0]);

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveIgniteWithLock(result, currentLockStatus);


        }else if("A1".equalsIgnoreCase(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 29);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);
            String wrongTimes = "";

            // the wrong-times byte is optional
            if(remoteControlByte.length>0x0E){
                byte[] wrongTimesByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, wrongTimesByte, 0, 1);
                wrongTimes = Utility.byteToString(wrongTimesByte[0]);
            }
           commDataHandler.receiveAuthSendVerify(result,PhoneSendTime,Serverime,wrongTimes);

        }else if("A2".equalsIgnoreCase(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 30);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveAuthSendAuthorization(result,PhoneSendTime,Serverime);

        }else if("A3".equalsIgnoreCase(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 31);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);
            String wrongTimes = "";
            // Same optional wrong-times rule as A1: byte 14 is read only when the body is longer
            // than 14 bytes.
            if(remoteControlByte.length>0x0E){
                byte[] wrongTimesByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, wrongTimesByte, 0, 1);
                wrongTimes = Utility.byteToString(wrongTimesByte[0]);
            }
            commDataHandler.receiveAuthDeleteAuthorization(result,PhoneSendTime,Serverime,wrongTimes);

        }else if("A4".equalsIgnoreCase(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 32);

            byte[] PhonetimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, PhonetimeByte, 0, 6);
            String PhoneSendTime = Tools.DateToString(ConvertUtil.bytesToCalendar(PhonetimeByte).getTime());

            byte[] ServerimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, ServerimeByte, 0, 6);
            String Serverime = Tools.DateToString(ConvertUtil.bytesToCalendar(ServerimeByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveAuthSendDelNotify(result,PhoneSendTime,Serverime);

            }else if("52".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] authDeviceIdByte = new byte[17];
            // Device id and car number are both 17-byte ASCII fields, at 7-23 and 24-40. The
            // validity start and end times follow at 41-46 and 47-52.
            System.arraycopy(remoteControlByte, 7, authDeviceIdByte, 0, 17);
            String authDeviceId=  Utility.asciiByteArrayToString(authDeviceIdByte);

            byte[] authCnumByte = new byte[17];
            System.arraycopy(remoteControlByte, 24, authCnumByte, 0, 17);

            String authCnum=  Utility.asciiByteArrayToString(authCnumByte);

            byte[] startValidTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 41, startValidTimeByte, 0, 6);
            String startValidTime = Tools.DateToString(ConvertUtil.bytesToCalendar(startValidTimeByte).getTime());

            byte[] endValidTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 47, endValidTimeByte, 0, 6);
            String endValidTime = Tools.DateToString(ConvertUtil.bytesToCalendar(endValidTimeByte).getTime());

            byte[] controlLevelLenthByte = new byte[1];
            System.arraycopy(remoteControlByte, 53, controlLevelLenthByte, 0, 1);
            String controlLevelLenth =  Utility.byteToString(controlLevelLenthByte[0]);

            // The control-level length at 53 is parsed as hex, and the level bytes start at 54.
            // For example, a length byte of 03 means the level occupies bytes 54-56.
            int  levelLenth = Integer.parseInt(controlLevelLenth,16);

            byte[] controlLevelByte = new byte[levelLenth];
            System.arraycopy(remoteControlByte, 54, controlLevelByte, 0, levelLenth);
            String controlLevel = ConvertUtil.byteToHexString(controlLevelByte);

            byte[] ticketLenthByte = new byte[2];
            // The ticket length field is 2 bytes, but only its second byte is used. With a level
            // length of 3, that field sits at 57-58 and the ticket starts at 59.
            System.arraycopy(remoteControlByte, levelLenth+54, ticketLenthByte, 0, 2);
            String ticketLenth =  Utility.byteToString(ticketLenthByte[1]);
            int ticLenth = Integer.parseInt(ticketLenth,16);

            byte[] ticketByte = new byte[ticLenth];
            System.arraycopy(remoteControlByte, levelLenth+56, ticketByte, 0, ticLenth);
            String ticket = ConvertUtil.byteToHexString(ticketByte);

            String plate = "";
            String serviceNo = "";
            // plate and service number are optional; they stay empty when missing
            try {
                // The one-byte array is reused here as scratch space for the plate length and then
                // the service number length.
                System.arraycopy(remoteControlByte, levelLenth+56+ticLenth, controlLevelLenthByte, 0, 1);
                int plateLen = Integer.parseInt(Utility.byteToString(controlLevelLenthByte[0]), 16);
                byte[] plateByte = new byte[plateLen];
                System.arraycopy(remoteControlByte, levelLenth+57+ticLenth, plateByte,0, plateLen);
                // This decodes with the platform default charset.
                plate = new String(plateByte);

                System.arraycopy(remoteControlByte, levelLenth + 57 + ticLenth + plateLen, controlLevelLenthByte, 0, 1);
                int serviceNoLength = Integer.parseInt(Utility.byteToString(controlLevelLenthByte[0]), 16);
                byte[] serviceNoByte = new byte[serviceNoLength];
                System.arraycopy(remoteControlByte, levelLenth + 58 + ticLenth + plateLen, serviceNoByte, 0, serviceNoLength);
                serviceNo = new String(serviceNoByte);
            }catch (Exception e){

            }
            // Replies 52, 54, 0C, 8F, 11 and 12 call removeWaitObj for no wait key.
            commDataHandler.receiveGetAuth(1,authDeviceId,authCnum,startValidTime,endValidTime,controlLevel,ticket,plate, serviceNo);

        }else if("54".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] authDeviceIdByte = new byte[17];
            System.arraycopy(remoteControlByte, 7, authDeviceIdByte, 0, 17);
            String authDeviceId=  Utility.asciiByteArrayToString(authDeviceIdByte);

            // Only the device id at 7-23 is delivered. The third argument is always empty.
            commDataHandler.receiveDeleteAuth(1,authDeviceId,"");

        }else if("0C".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] timeFromServerByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, timeFromServerByte, 0, 6);
            String timeFromServer =  Tools.DateToString(ConvertUtil.bytesToCalendar(timeFromServerByte).getTime());

            byte[] currentStatusByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentStatusByte, 0, 1);
            String currentStatus= Utility.byteToString(currentStatusByte[0]);

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, resultByte, 0, resultByte.length);
            String result = Utility.byteToString(resultByte[0]);

            commDataHandler.receiveCarLockStatusWithAuth(result,currentStatus);

        }
        else if("8F".equalsIgnoreCase(cmdString)){
            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, resultByte.length);
            final String result = Utility.byteToString(resultByte[0]);

            byte[] cnumByte = new byte[17];
            // Car number and device id are 17-byte ASCII fields at 14-30 and 31-47, so the body
            // must be at least 48 bytes long.
            System.arraycopy(remoteControlByte, 14, cnumByte, 0, 17);
            final String cnum = Utility.asciiByteArrayToString(cnumByte);

            byte[] deviceIdByte = new byte[17];
            System.arraycopy(remoteControlByte, 31, deviceIdByte, 0, 17);
            final String DeviceId = Utility.asciiByteArrayToString(deviceIdByte);

            commDataHandler.receiveUnbindFromServer(result,cnum,DeviceId);

        }else if("0E".equalsIgnoreCase(cmdString)){

            ConnectionManager.getSinglgInstance().removeWaitObj((byte) 34);

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] currentNumberByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, currentNumberByte, 0, 1);
            String currentNumber = Utility.byteToString(currentNumberByte[0]);
            // A current number of "00" means no entries. The handler gets zero counts and empty
            // strings, and nothing after byte 13 is read.
            if(currentNumber.equals("00")){
                commDataHandler.receiveAuthUserList("0","0","","","","","");
            }else{

            byte[] totalNumberByte = new byte[1];
            System.arraycopy(remoteControlByte, 14, totalNumberByte, 0, 1);
            String totalNumber = Utility.byteToString(totalNumberByte[0]);

            byte[] uuidByte = new byte[32];
            // The entry layout is: a 32-byte ASCII uuid at 15, an 11-byte ASCII phone at 47, start
            // and end times at 58 and 64, a level length at 70, and level bytes from 71.
            System.arraycopy(remoteControlByte, 15, uuidByte, 0, 32);
            String uuid= Utility.asciiByteArrayToString(uuidByte);

            byte[] phoneByte = new byte[11];
            System.arraycopy(remoteControlByte, 47, phoneByte, 0, 11);
            String phone=Utility.asciiByteArrayToString(phoneByte);

            byte[] authStartTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 58, authStartTimeByte, 0, 6);
            String authStartTime =   Tools.DateToString(ConvertUtil.bytesToCalendar(authStartTimeByte).getTime());

            byte[] authendTimeByte = new byte[6];
            System.arraycopy(remoteControlByte, 64, authendTimeByte, 0, 6);
            String authendTime= Tools.DateToString(ConvertUtil.bytesToCalendar(authendTimeByte).getTime());

            byte[] controlLevelLengthByte = new byte[1];
            System.arraycopy(remoteControlByte, 70, controlLevelLengthByte, 0, 1);
            String controlLevelLength =  Utility.byteToString(controlLevelLengthByte[0]);
            // This length is parsed as decimal, unlike the hex length used in the 52 reply.
            int length = Integer.parseInt(controlLevelLength);

            byte[] controlLevelByte = new byte[length];
            System.arraycopy(remoteControlByte, 71, controlLevelByte, 0, length);
            String controlLevel =  ConvertUtil.byteToHexString(controlLevelByte);

            commDataHandler.receiveAuthUserList(currentNumber, totalNumber, uuid, phone, authStartTime, authendTime, controlLevel);
        }
        }
        else if("11".equalsIgnoreCase(cmdString)){

            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);

            if(result.equals("00")){
                byte[] countByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, countByte, 0, 1);
                String count = Utility.byteToString(countByte[0]);

                byte[] msgByte = new byte[2];
                System.arraycopy(remoteControlByte, 15, msgByte, 0, 2);
                String msg =   msgByte.toString();
            }

        }
        else if("12".equalsIgnoreCase(cmdString)){
            byte[] timeByte = new byte[6];
            System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
            String time = Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

            byte[] serialNoByte = new byte[6];
            System.arraycopy(remoteControlByte, 7, serialNoByte, 0, 6);
            String serialNo = Tools.DateToString(ConvertUtil.bytesToCalendar(serialNoByte).getTime());

            byte[] resultByte = new byte[1];
            System.arraycopy(remoteControlByte, 13, resultByte, 0, 1);
            String result = Utility.byteToString(resultByte[0]);
            if(result.equals("00")){
                byte[] countByte = new byte[1];
                System.arraycopy(remoteControlByte, 14, countByte, 0, 1);
                String count = Utility.byteToString(countByte[0]);

                byte[] msgByte = new byte[2];
                System.arraycopy(remoteControlByte, 15, msgByte, 0, 2);
                String msg =   msgByte.toString();
            }

        }

	}

}
