/*
 * Turns commands into wire frames through a few shared layers. The public builders choose a class
 * path and a command code. control adds the time, the optional ticket, the cnum and the password
 * around the command fields. car wraps the fields with the mark, sequence, length and CRC, and
 * frame adds the text envelope with the source UUID read from preferences at build time. One
 * shared instance holds two counters: one for car packets and the platform SEQ, and one for
 * hand-phone JSON. Login and logout reuse the number last taken by getSeqNo, so getSeqNo must be
 * called first for a fresh SEQ.
 */
package com.velsabex.c1952d.sdk.socket.core;

import android.text.TextUtils;
import android.util.Base64;
import com.velsabex.c1952d.models.ControlAction;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.model.SeqNoCounter;
import com.velsabex.c1952d.sdk.socket.model.SeqNoCounterHandPhone;
import com.velsabex.c1952d.sdk.socket.protocol.ByteUtil;
import com.velsabex.c1952d.sdk.socket.protocol.Constant;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.StringUtil;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the frames CommEngineImpl sends. Each builder returns one whole frame
 * "RG,len,source,target,type,base64Body,0" (len = byte count after "RG,len,"), the shape
 * SocketQueue.receive reads and ConnectionManager.isFreeze and CommEngineImpl.handleSocketData
 * split: source = the UUID of the login ("0" before it), target = the equipment id of a car
 * command ("0" for the platform), type = an EnumConstant.TYPE_* value.
 * <p>
 * A car body (type "0") has the layout of the replies handleCtrlCarRetProtocol decodes:
 * [0-1] 89 00 (Constant.STANDARD_DOWN_MARK), [2] attribute 00, [3] packet seq, [4] class 1,
 * [5-6] length of [7..] with the CRC, [7] class 2 ([8] class 3), then the command byte and its
 * fields, and the CRC16 of [4..] (Utility.getCrc) in the last 2 bytes. Numbers are big-endian,
 * times 6 bytes (ConvertUtil), cnum and equipment ids 17 ASCII bytes, uuid 32, phone 11; a string is
 * a length byte and its bytes, a password an encrypted flag (01/00) and such a string; ticket and
 * control level are hex text sent as bytes, the ticket behind a 2-byte length.
 */
public class McrmProtocolFactory {

	/**
	 * Each array is a class path. Its first byte is class 1, written into the header and fed to
	 * the CRC; the remaining bytes (class 2, plus class 3 for RDM) open the data just before the
	 * command byte. For example, CTRL {5,4} gives header class 05 and data starting 04 cmd, and
	 * RDM {4,3,2} gives 04, then 03 02 cmd.
	 */
	private static final byte[] CTRL = {5, 4}, CTRL_AUTH = {5, 5}, NAVI = {5, 2}, CAR_SET = {3, 4},
			CONFIG = {3, 0}, WIFI = {6, 1}, RDM = {4, 3, 2}, ANSWER = {1, 1};
	/**
	 * Created eagerly; all callers share its counters and mSeqNo.
	 */
	private static final McrmProtocolFactory mInstance = new McrmProtocolFactory();
	private SeqNoCounter mSeqNoCounter = new SeqNoCounter();
	private SeqNoCounterHandPhone mSeqNoCounterHandPhone = new SeqNoCounterHandPhone();
	/** The number the caller last took with getSeqNo; the platform JSON carries it as SEQ. */
	private int mSeqNo;

	public static McrmProtocolFactory getInstance() {
		return mInstance;
	}

	/**
	 * Takes the next number and keeps it, so a following login or logout frame carries the same
	 * SEQ the caller received.
	 */
	public synchronized int getSeqNo() {
		mSeqNo = mSeqNoCounter.getAndAddSeqNo();
		return mSeqNo;
	}

	// Login/logout (type "1") and hand-phone login/logout (type "050000"): JSON with the keys
	// handleLoginRetAndLogoutRetProtocol reads back; PW is the Base64 SASL response (SaslClientDemo11).
	public String buildLoginData(String phoneNum, String pw) {
		// Reads mSeqNo without advancing it; if getSeqNo was never called, the login carries the
		// int field's initial 0.
		return frame("0", EnumConstant.TYPE_LOGINLOGOUT, login(phoneNum, pw, mSeqNo));
	}

	public String buildLoginDataHandPhone(String phoneNum, String pw) {
		// The hand-phone counter advances on each hand-phone frame, independently of mSeqNo.
		return frame("0", EnumConstant.TYPE_Status_Change_HPS,
				login(phoneNum, pw, mSeqNoCounterHandPhone.getAddSeqNoHandPhone()));
	}

	public String buildLogoutData(String phoneNum) {
		return frame("0", EnumConstant.TYPE_LOGINLOGOUT, json(EnumConstant.KEY_TYPE,
				EnumConstant.VALUE_LOGOUT, EnumConstant.KEY_UNAME, phoneNum, EnumConstant.KEY_SEQ, mSeqNo));
	}

	public String buildLogoutDataHandPhone(String phoneNum) {
		return frame("0", EnumConstant.TYPE_Status_Change_HPS, json(EnumConstant.KEY_TYPE,
				EnumConstant.VALUE_LOGOUT, EnumConstant.KEY_UNAME, phoneNum, EnumConstant.KEY_SEQ,
				mSeqNoCounterHandPhone.getAddSeqNoHandPhone()));
	}

	// Hand-phone data request (type "050300", TYPE "000301", read back by dataProtocol).
	public String buildGetFriendsHandPhone() {
		// Draws from the same hand-phone counter as the hand-phone login and logout.
		return frame("0", EnumConstant.TYPE_Info_HPS, json(EnumConstant.KEY_TYPE, "000301",
				EnumConstant.KEY_SEQ, mSeqNoCounterHandPhone.getAddSeqNoHandPhone()));
	}

	// Video stream start (type "060102") and stop ("060101"): JSON whose SEQ is the type, which the
	// stop reply has to carry back as RSEQ (handleStopContorlvecicleUploadProtocol).
	public String buildSendStreamMedioReq(String accountid, String action, String actionID, String c, String tid) {
		// Here SEQ holds the frame type string, not a counter value. Any of the caller's strings
		// that is null is left out by json.
		return frame("0", EnumConstant.TYPE_DVR_STARTUPLOAD, json(EnumConstant.KEY_SEQ,
				EnumConstant.TYPE_DVR_STARTUPLOAD, "ACCOUNTID", accountid, "ACTION", action,
				"ACTIONID", actionID, "C", c, "TID", tid));
	}

	public String buildStopStreamMedioReq(String accountid, String tid) {
		return frame("0", EnumConstant.TYPE_DVR_STOPUPLOAD, json(EnumConstant.KEY_SEQ,
				EnumConstant.TYPE_DVR_STOPUPLOAD, "ACCOUNTID", accountid, "TID", tid));
	}

	// Owner remote control, class 05_04, and the ticket form, class 05_05: command = reply code
	// + 0x80 (decodeRemoteCtrlCar); body: time, [ticket], cnum, the command's fields, password.
	public String buildConnectDeviceData(String cnum, String deviceId, String pwd, boolean isEncrpt) {
		// Connect sends no command fields, so the body after 0x81 is the time, the cnum and the
		// password. For example, plain password "1234" ends the body with 00 04 31 32 33 34.
		return control(CTRL, null, cnum, 0x81, deviceId, pwd, isEncrpt);
	}

	public String buildAtuhConnectDeviceData(String ticket, String cnum, String deviceId, String pwd, boolean isEncrpt) {
		// Same command 0x81 under class 05_05, with the ticket and its 2-byte length inserted
		// before the cnum.
		return control(CTRL_AUTH, ticket, cnum, 0x81, deviceId, pwd, isEncrpt);
	}

	public String buildIgniteCarData(String cnum, String igniteTime, int func_type, int temperature,
			String deviceId, String pwd, boolean isEncrpt) {
		// igniteTime becomes one byte through hexByte. func_type and temperature keep only their
		// low 8 bits, so a temperature of 300 is sent as 0x2C.
		return control(CTRL, null, cnum, 0x82, deviceId, pwd, isEncrpt,
				new byte[] { hexByte(igniteTime), (byte) func_type, (byte) temperature });
	}

	public String buildAuthIgniteCarData(String ticket, String cnum, String igniteTime, int func_type,
			int temperature, String deviceId, String pwd, boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x82, deviceId, pwd, isEncrpt,
				new byte[] { hexByte(igniteTime), (byte) func_type, (byte) temperature });
	}

	public String buildFlameCarData(String cnum, String deviceId, String pwd, byte flameType, boolean isEncrpt) {
		return control(CTRL, null, cnum, 0x83, deviceId, pwd, isEncrpt, new byte[] { flameType });
	}

	public String buildAuthFlameCarData(String ticket, String cnum, String deviceId, String pwd, byte flameType,
			boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x83, deviceId, pwd, isEncrpt, new byte[] { flameType });
	}

	// Status query: time, id count, 2-byte ids (the 05 reply lists id + 4-byte value).
	public String buildRemoteControlCarStatusData(List<String> ids, String deviceId) {
		// No cnum and no password: only the time and the id list follow the command byte, and the
		// list opens with a one-byte count.
		return car(deviceId, CTRL, 0x85, time(), ids(ids));
	}

	public String buildAuthRemoteControlCarStatusData(List<String> ids, String deviceId) {
		return car(deviceId, CTRL_AUTH, 0x85, time(), ids(ids));
	}

	// Door lock, windows, trunk, search: the 4 control-data bytes the 06-09 replies carry at 13-16.
	public String buildRemoteControlCar_lock_Data(String cnum, String controlValue, String deviceId, String pwd,
			boolean isEncrpt) {
		// controlValue is parsed as hex into 4 big-endian bytes, so "1" becomes 00 00 00 01 and
		// "FF00" becomes 00 00 FF 00. Text that is not hex throws NumberFormatException before any
		// frame is built.
		return control(CTRL, null, cnum, 0x86, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String AuthbuildRemoteControlCar_lock_Data(String ticket, String cnum, String controlValue,
			String deviceId, String pwd, boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x86, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String buildRemoteControlCar_windows_Data(String cnum, String controlValue, String deviceId, String pwd,
			boolean isEncrpt) {
		return control(CTRL, null, cnum, 0x87, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String buildAuthRemoteControlCar_windows_Data(String ticket, String cnum, String controlValue,
			String deviceId, String pwd, boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x87, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String buildRemoteControlCar_trunk_Data(String cnum, String controlValue, String deviceId, String pwd,
			boolean isEncrpt) {
		return control(CTRL, null, cnum, 0x88, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String buildAuthRemoteControlCar_trunk_Data(String ticket, String cnum, String controlValue,
			String deviceId, String pwd, boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x88, deviceId, pwd, isEncrpt, value(controlValue));
	}

	public String buildSearchMyCarData(String cnum, String data1, String data2, String data3, String data4,
			String deviceId, String pwd, boolean isEncrpt) {
		// Each of the four data strings becomes one byte through hexByte; a null or empty one
		// sends 0.
		return control(CTRL, null, cnum, 0x89, deviceId, pwd, isEncrpt,
				new byte[] { hexByte(data1), hexByte(data2), hexByte(data3), hexByte(data4) });
	}

	public String buildAuthSearchMyCarData(String ticket, String cnum, String data1, String data2, String data3,
			String data4, String deviceId, String pwd, boolean isEncrpt) {
		return control(CTRL_AUTH, ticket, cnum, 0x89, deviceId, pwd, isEncrpt,
				new byte[] { hexByte(data1), hexByte(data2), hexByte(data3), hexByte(data4) });
	}

	// Lock of an authorised car (reply 0C): class 05_05 without ticket, the status byte.
	public String authLockCar(String cnum, String deviceId, String pwd, String setStatus, boolean isEncrpt) {
		// Uses class 05_05 but, unlike control, never inserts a ticket; setStatus becomes one byte
		// through hexByte.
		return car(deviceId, CTRL_AUTH, 0x8C, time(), ascii(cnum, 17), new byte[] { hexByte(setStatus) },
				pwd(pwd, isEncrpt));
	}

	// Control password set (8A) and change (8B), both answered by 0A: type, then the passwords.
	public String buildModifyRemoteCtrlPwdData(String cnum, String pwdType, String oldPwd, String newPwd,
			String deviceId) {
		// Both passwords are length-prefixed with no encrypted flag, unlike pwd. Old "12" and new
		// "3456" give 02 31 32 04 33 34 35 36.
		return car(deviceId, CTRL, 0x8B, time(), ascii(cnum, 17), new byte[] { hexByte(pwdType) }, str(oldPwd),
				str(newPwd));
	}

	public String buildInitRemoteCtrlPwdSocket(String ctlpwd, String ctlpwdtype, String deviceId, String cnum) {
		// Same layout as a change, but with only the new password.
		return car(deviceId, CTRL, 0x8A, time(), ascii(cnum, 17), new byte[] { hexByte(ctlpwdtype) }, str(ctlpwd));
	}

	// Authorised users list (reply 0E) and battery power on/off (replies 11/12).
	public String buildAuthUserList(String deviceId) {
		// Only the time follows the command byte.
		return car(deviceId, CTRL, 0x8E, time());
	}

	public String buildPowerOn(String cnum, String deviceId, String pwd, String minute) {
		// minute is decimal text cast to one byte, so "30" sends 0x1E. The password here has no
		// encrypted flag, and the minute byte comes after it.
		return car(deviceId, CTRL, 0x91, time(), ascii(cnum, 17), str(pwd),
				new byte[] { (byte) Integer.parseInt(minute) });
	}

	public String buildPowerOff(String cnum, String deviceId, String pwd) {
		return car(deviceId, CTRL, 0x92, time(), ascii(cnum, 17), str(pwd));
	}

	// Authorisation, class 05_05, command = reply A1-A4 - 0x50: the caller's values in its order,
	// with the field sizes of the 0E and 52 replies.
	public String AuthbuildSendVerifyData(String authCnum, String authDeviceID, String authUUID, String authPhone,
			String authTempCtrlPwd, String myCtrlPwd, String startValidTime, String endValidTime,
			String controlLevel) {
		// The device id is both the frame target and a body field. The fixed ids take 17 + 17 + 32
		// + 11 = 83 bytes after the time, before the first password. Each date is 6 bytes, or
		// zeros when empty, and the level is its bytes behind a one-byte length.
		return car(authDeviceID, CTRL_AUTH, 0x51, time(), ascii(authCnum, 17), ascii(authDeviceID, 17),
				ascii(authUUID, 32), ascii(authPhone, 11), str(authTempCtrlPwd), str(myCtrlPwd),
				date(startValidTime), date(endValidTime), level(controlLevel));
	}

	public String AuthbuildSendAuthorization(String authCnum, String authDeviceID, String authPhoneNum,
			String myCtrlPwd, String startValidTime, String endValidTime, String controlLevel, String friendUUID) {
		// The order differs from 0x51: the phone comes before the single password, and the
		// friend's uuid is last.
		return car(authDeviceID, CTRL_AUTH, 0x52, time(), ascii(authCnum, 17), ascii(authDeviceID, 17),
				ascii(authPhoneNum, 11), str(myCtrlPwd), date(startValidTime), date(endValidTime),
				level(controlLevel), ascii(friendUUID, 32));
	}

	public String AuthbuildDeleteAuthorization(String authPhoneNum, String friendUUID, String pwd,
			String authDeviceID, String authCnum) {
		// Here the phone and uuid come first, and the device id and cnum come last.
		return car(authDeviceID, CTRL_AUTH, 0x53, time(), ascii(authPhoneNum, 11), ascii(friendUUID, 32), str(pwd),
				ascii(authDeviceID, 17), ascii(authCnum, 17));
	}

	public String AuthbuildSendDelNotify(String friendUUID, String authDeviceId) {
		return car(authDeviceId, CTRL_AUTH, 0x54, time(), ascii(friendUUID, 32), ascii(authDeviceId, 17));
	}

	// Navigation (class 05_02, reply 06): count, then per action key (2), count, action, destination.
	public String buildRemoteControlNavigationData(List<ControlAction> actions, String deviceId, String searchAddr) {
		// For each action: key bytes from hex, then count and action as single bytes, the
		// destination's byte length, and the destination bytes, all after a one-byte action count.
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(new byte[] { (byte) actions.size() });
		for (ControlAction action : actions) {
			byte[] destination = hex(action.getDestination());
			list.add(hex(action.getKeyName()));
			list.add(new byte[] { hexByte(action.getCount()), hexByte(action.getControlAction()),
					(byte) destination.length });
			list.add(destination);
		}
		// Command 0x86 under the navigation class; the time comes before the action list.
		return car(deviceId, NAVI, 0x86, time(), ByteUtil.sysCopy(list));
	}

	// Car settings, class 03_04, command = reply code (handleRemoteCtrlCarSetStatus), no time.
	public String buildRemoteControlCarSetStatus(String setAction, String deviceId, String newStatus) {
		// There is no time field, so the body after command 01 is only the action byte and the new
		// status byte.
		return car(deviceId, CAR_SET, 0x01, new byte[] { hexByte(setAction), hexByte(newStatus) });
	}

	public String buildRemoteControlCarInitStatus(String setAction, String deviceId) {
		return car(deviceId, CAR_SET, 0x02, new byte[] { hexByte(setAction) });
	}

	// Slots "HH:mm~HH:mm" and the close/open values as the hex digits the 03 reply is read with.
	public String buildWifiWorkTimes(String deviceId, String wifiOpenTime, String wifiCloseTime, List<String> times) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		// The slot count is also written through hexByte, from its decimal text.
		list.add(new byte[] { hexByte(String.valueOf(times.size())) });
		for (String time : times) {
			// Splitting on ':' and '~' turns "08:30~17:45" into 08, 30, 17 and 45, each sent
			// through hexByte as its digits, so "30" goes out as 0x30. A slot without four parts
			// throws ArrayIndexOutOfBoundsException.
			String[] parts = time.split("[:~]");
			list.add(new byte[] { hexByte(parts[0]), hexByte(parts[1]), hexByte(parts[2]), hexByte(parts[3]) });
		}
		// Close time goes before open time in the body, the reverse of the parameter order.
		list.add(new byte[] { hexByte(wifiCloseTime), hexByte(wifiOpenTime) });
		return car(deviceId, CAR_SET, 0x03, ByteUtil.sysCopy(list));
	}

	// timeFire "HH:mm" and duration in minutes as binary bytes, as the 04 reply is read.
	public String buildFireSettingUnderLowVol(String deviceId, String timeFire, String duration) {
		String[] time = timeFire.split(":");
		// These values are decimal, unlike the Wi-Fi slots: "07:05" with duration "20" sends 07 05
		// 14. Non-numeric text throws NumberFormatException.
		return car(deviceId, CAR_SET, 0x04, new byte[] { (byte) Integer.parseInt(time[0]),
				(byte) Integer.parseInt(time[1]), (byte) Integer.parseInt(duration) });
	}

	public String buildRestartMIFI(String deviceId) {
		// No body fields at all: only the class path and command byte, then the CRC.
		return car(deviceId, CAR_SET, 0x05);
	}

	// Server config, class 03_00 (handleConfigInServer): time, equipment id, type, 2-byte length, content.
	public String buildSaveConfigToServer(String deviceId, String type, String content) {
		// content is sent as its default-charset bytes, preceded by their count as a 2-byte
		// length. type is decimal text cast to one byte.
		byte[] bytes = bytes(content);
		return car(deviceId, CONFIG, 0x03, time(), ascii(deviceId, 17),
				new byte[] { (byte) Integer.parseInt(type) }, be(bytes.length, 2), bytes);
	}

	public String buildGetConfigFromServer(String deviceId, String type) {
		return car(deviceId, CONFIG, 0x04, time(), ascii(deviceId, 17), new byte[] { (byte) Integer.parseInt(type) });
	}

	// Car Wi-Fi, class 06_01 (handlerMifi): key registration 06 (the owner sends an empty ticket and
	// no dates), SSID set 07 and get 08, and the MIFI switch 02 (on flag, 2-byte time).
	public String buildOwnerResponseKey(String cnum, String deviceId, String pwd, boolean isEncrpt) {
		// Passes a null ticket and null dates: the ticket field becomes 00 00 with no bytes, and
		// each date becomes 6 zero bytes.
		return buildAuthUserResponseKey(null, cnum, deviceId, null, null, pwd, isEncrpt);
	}

	public String buildAuthUserResponseKey(String ticket, String cnum, String deviceId, String startAuthTime,
			String endAuthTime, String pwd, boolean isEncrpt) {
		// Unlike control, the ticket field is always present here, including for the owner.
		return car(deviceId, WIFI, 0x06, time(), ticket(ticket), ascii(cnum, 17), date(startAuthTime),
				date(endAuthTime), pwd(pwd, isEncrpt));
	}

	public String buildRemoteControlSetWifiSSID(String cnum, String deviceId, String pwd, boolean isEncrpt) {
		return car(deviceId, WIFI, 0x07, time(), ascii(cnum, 17), pwd(pwd, isEncrpt));
	}

	public String buildRemoteControlGetWifiSSID(String deviceId) {
		return car(deviceId, WIFI, 0x08, time());
	}

	public String buildMifiControl(String deviceId, boolean turnON, short time) {
		// The short is widened to int and written in 2 bytes, so 600 gives 02 58.
		return car(deviceId, WIFI, 0x02, time(), new byte[] { (byte) (turnON ? 1 : 0) }, be(time, 2));
	}

	// Fault code clearing, class 04_03_02, command 04 (handleRdmAudi): time, count, ECU ids.
	public String buildOptimizeCarData(String equipId, String[] errCarFault) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		// The count byte is the array length, and each ECU id is a length-prefixed string.
		list.add(new byte[] { (byte) errCarFault.length });
		for (String ecuId : errCarFault) {
			list.add(str(ecuId));
		}
		return car(equipId, RDM, 0x04, time(), ByteUtil.sysCopy(list));
	}

	// General answer to a packet with attribute 01: class 01_01, command 00, carrying that packet's seq.
	public String buildResponseToWitData(byte seqNo, String deviceId) {
		// Echoes the received seq instead of taking a new one. After the header the body is only
		// 01 and command 00, followed by the CRC.
		return car(deviceId, seqNo, ANSWER, 0x00);
	}

	private String control(byte[] classes, String ticket, String cnum, int cmd, String deviceId, String pwd,
			boolean isEncrpt, byte[]... fields) {
		// classes == CTRL compares references, so only the CTRL constant itself drops the ticket.
		// Any other array, CTRL_AUTH included, gets the ticket with its 2-byte length.
		return car(deviceId, classes, cmd, time(), classes == CTRL ? new byte[0] : ticket(ticket), ascii(cnum, 17),
				cat(fields), pwd(pwd, isEncrpt));
	}

	private String car(String deviceId, byte[] classes, int cmd, byte[]... fields) {
		// Every car frame takes the next packet number from the shared counter, through a
		// different counter method than getSeqNo.
		return car(deviceId, mSeqNoCounter.getAndAddSeqNo_4VelsabexPkG(), classes, cmd, fields);
	}

	private String car(String deviceId, byte seqNo, byte[] classes, int cmd, byte[]... fields) {
		// data holds class 2 and 3, the command and the fields; class 1 stays out because it sits
		// in the header. For the owner connect with a 4-character plain password, that is 1 + 1 +
		// 6 time + 17 cnum + 1 flag + 1 length + 4 = 31 bytes.
		byte[] data = cat(Arrays.copyOfRange(classes, 1, classes.length), new byte[] { (byte) cmd }, cat(fields));
		// The CRC input is class 1, data.length as a short, and the data. The header's length
		// field, by contrast, adds 2.
		byte[] crc = Utility.getCrc(classes[0], (short) data.length, data);
		// After the mark come attribute 0, the seq and class 1, then the data length plus 2 for
		// the CRC; the 31-byte data above gives 00 21.
		return frame(deviceId, EnumConstant.TYPE_CTRLCAR, cat(be(Constant.STANDARD_DOWN_MARK, 2),
				new byte[] { 0, seqNo, classes[0] }, be(data.length + 2, 2), data, crc));
	}

	private String frame(String target, String type, byte[] body) {
		// The UUID is read for every frame, so frames built after login carry the new one; a null
		// or empty value gives "0".
		String source = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.UUID);
		String payload = (TextUtils.isEmpty(source) ? "0" : source) + "," + target + "," + type + ","
				+ Base64.encodeToString(body, Base64.NO_WRAP) + ",0";
		// The length counts the payload's bytes in the default charset, not its characters, and
		// excludes the head and the length itself; a 120-byte payload gets ",120," after the head.
		return EnumConstant.VelsabexCloudHead + "," + payload.getBytes().length + "," + payload;
	}

	private byte[] login(String phoneNum, String pw, int seqNo) {
		return json(EnumConstant.KEY_TYPE, EnumConstant.VALUE_LOGIN, EnumConstant.KEY_UNAME, phoneNum,
				EnumConstant.KEY_PW, pw, EnumConstant.KEY_MECH, EnumConstant.VALUE_CRAMMD5, EnumConstant.KEY_ENT,
				EnumConstant.VALUE_ROILANDBOX, EnumConstant.KEY_SEQ, seqNo);
	}

	/** VER and TS (unix seconds) and then the key/value pairs; a null value leaves its key out. */
	private byte[] json(Object... keyValues) {
		JSONObject json = new JSONObject();
		try {
			json.put(EnumConstant.KEY_VER, EnumConstant.TCPPROTOCOL_VERSION);
			json.put(EnumConstant.KEY_TS, String.valueOf(System.currentTimeMillis() / 1000));
			for (int i = 0; i < keyValues.length; i += 2) {
				// Values are turned into strings, so SEQ 7 becomes "7", and putting null drops the
				// key. Arguments must come in key, value pairs: an odd count throws
				// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
				json.put((String) keyValues[i], keyValues[i + 1] == null ? null : String.valueOf(keyValues[i + 1]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().getBytes();
	}

	private static byte[] time() {
		// The current local time, written as 6 bytes by ConvertUtil.
		return ConvertUtil.calendarToBytes(Calendar.getInstance(), 6);
	}

	/** "yyyy-MM-dd HH:mm:ss" as 6 bytes; none given gives zeros. */
	private static byte[] date(String date) {
		return TextUtils.isEmpty(date) ? new byte[6] : ConvertUtil.stringDateToByteDate(date);
	}

	private static byte[] ids(List<String> ids) {
		ArrayList<byte[]> list = new ArrayList<byte[]>();
		list.add(new byte[] { (byte) ids.size() });
		for (String id : ids) {
			list.add(hex(id));
		}
		return ByteUtil.sysCopy(list);
	}

	private static byte[] value(String controlValue) {
		// Accepts at most 8 hex digits within int range; "80000000" overflows Integer.parseInt and
		// throws NumberFormatException.
		return be(Integer.parseInt(controlValue, 16), 4);
	}

	private static byte[] ticket(String ticket) {
		// A null or empty ticket gives no bytes, so the field is just 00 00. A ticket converted to
		// 4 bytes goes behind 00 04.
		byte[] bytes = hex(ticket);
		return cat(be(bytes.length, 2), bytes);
	}

	private static byte[] level(String controlLevel) {
		byte[] bytes = hex(controlLevel);
		// One length byte, then the level bytes; Car.controlBit reads bits 0 and 1 of the first of
		// them.
		return cat(new byte[] { (byte) bytes.length }, bytes);
	}

	private static byte[] pwd(String pwd, boolean isEncrpt) {
		return cat(new byte[] { (byte) (isEncrpt ? 1 : 0) }, str(pwd));
	}

	private static byte[] str(String value) {
		byte[] bytes = bytes(value);
		// Only the low 8 bits of the byte count are written, so a 300-byte value gets the length
		// byte 0x2C.
		return cat(new byte[] { (byte) bytes.length }, bytes);
	}

	/** Fixed width, padded with zero bytes. */
	private static byte[] ascii(String value, int length) {
		// Longer values are cut to the width and shorter ones padded; null gives all zero bytes.
		return Arrays.copyOf(bytes(value), length);
	}

	private static byte[] bytes(String value) {
		return value == null ? new byte[0] : value.getBytes();
	}

	private static byte[] hex(String value) {
		return TextUtils.isEmpty(value) ? new byte[0] : StringUtil.convertTo16Bytes(value);
	}

	private static byte hexByte(String value) {
		return TextUtils.isEmpty(value) ? 0 : ConvertUtil.stringToByte(value);
	}

	private static byte[] be(int value, int length) {
		return ConvertUtil.invertArray(ConvertUtil.intToBytes(value, length));
	}

	private static byte[] cat(byte[]... parts) {
		return ByteUtil.sysCopy(new ArrayList<byte[]>(Arrays.asList(parts)));
	}
}
