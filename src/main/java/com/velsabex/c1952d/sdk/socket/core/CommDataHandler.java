/*
 * Turns parsed replies from the platform and car connections into calls on the listener fields
 * held by the ApplicationContext singleton, so UI code receives results without touching the
 * protocol. Each receive method reads one listener field at the moment of the call and returns
 * quietly when it is null, so an event that arrives before a listener is set is dropped.
 * Failure-reason maps keyed by variable ID are turned into text by getFailedMsg, which searches
 * the two lookup tables at the end of the class. Login and logout replies also write session
 * values through SharedPreferencesHelper and close or unregister socket queues before their
 * listener runs. A successful login sets PlatformSocketQueue.isLogin, and receiveLogoutRet acts
 * only while that flag is set.
 */
package com.velsabex.c1952d.sdk.socket.core;

import android.content.Intent;
import android.text.TextUtils;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.PersonHSP;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.db.database.UserDao;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.base64.BASE64Decoder;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.MyNotificationManager;
import com.velsabex.c1952d.ui.utils.FileUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-call state besides the two lookup tables; callers share one instance obtained
 * through getSingleInstance.
 */
public class CommDataHandler {

	/**
	 * Created lazily on the first getSingleInstance call and never reset inside this class.
	 */
	private static CommDataHandler mSingleInstance = null;
	/**
	 * Lock object guarding the null check and creation in getSingleInstance, so two threads racing
	 * on the first call create only one instance.
	 */
	private static Object mSyncObject = new Object();

	/**
	 * 根据故障信息id，返回实际的故障描述内容
	 * 
	 * @param info
	 * @return
	 */
	public String getFailedMsg(Map<String, String> info) {
		// Stays null when the map is null or empty, and callers then pass that null on to their
		// listener as the message.
		String temp = null;
		if (info != null && !info.isEmpty()) { // 根据id，查找对应描述
			Set<Map.Entry<String, String>> entryset = info.entrySet();
			// Entries are checked in the map's own iteration order, and the first entry that
			// matches any table row decides the message; later entries are not looked at.
			for (Map.Entry<String, String> mapentry : entryset) {
				String id = mapentry.getKey();
				CustomLog.i("CommDataHandler", "getFailedMsg-->id->" + id);
				if (id != null) {
					// The no-data table is searched first and matches on ID alone, ignoring the
					// entry's value, so an ID listed there never reaches the value-based table
					// below.
					for (int i = 0; i < ExceptionInfos_nodata.length; i++) {
						if (ExceptionInfos_nodata[i][0].equals(id)) {
							temp = ExceptionInfos_nodata[i][2];
							// Only ID 0503 carries its value into the text: an entry 0503 -> 12
							// yields that row's description followed by a colon and 12.
							if (id.equals("0503")) {
								temp = ExceptionInfos_nodata[i][2] + ":"
										+ mapentry.getValue();

							}
							return temp;
						}
					}
					// This table needs both the ID and the value to match a row; for example 010E
					// -> 000000FB picks the row saying the car is already ignited, while 010E ->
					// 00000005 has no row and the outer loop moves on to the next map entry.
					for (int i = 0; i < ExceptionInfos_data.length; i++) {
						if (ExceptionInfos_data[i][0].equals(id)) { // 根据状态数据，查找失败原因
							String data = mapentry.getValue();
							if (ExceptionInfos_data[i][1].equals(data)) {
								temp = ExceptionInfos_data[i][2];
								return temp;
							}
						}
					}
				}
			}
			// Reached only when the map had entries but none matched a row, so listeners get a
			// fixed not-matched text rather than null.
			return "未匹配到对应的变量ID";
		}
		return temp;
	}

	public static CommDataHandler getSingleInstance() {
		// Creation happens inside the lock; later calls also take the lock but only find the
		// existing instance.
		synchronized (mSyncObject) {
			if (mSingleInstance == null) {
				mSingleInstance = new CommDataHandler();
			}
		}
		return mSingleInstance;
	}

	// 解析登陆返回下来的数据（包括：登陆结果、登陆失败原因、UUID及会话ID）
	public void receiveLoginRet(String result, String uuid, String sessionId,
			String KSmsg, String LoginResult_FailedMsg) throws IOException {

		// Result 0 is success, 1 is handled as a forced sign-out that wipes stored credentials,
		// and every other value only drops the key message and the platform connection; the
		// listener at the end is called in all three cases.
		if ("0".equals(result)) { // 登陆成功

			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.SESSIONID, sessionId);
			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.UUID, uuid);

			if (!TextUtils.isEmpty(KSmsg)) {
				// decodeBuffer can throw IOException, which leaves this method before isLogin is
				// set and before the listener is called, while the session ID and UUID saved just
				// above stay stored. The decoded bytes become a String using the platform default
				// charset.
				byte[] ksByte = new BASE64Decoder().decodeBuffer(KSmsg);
				SharedPreferencesHelper.getInstance().setStringValue(
						ConfigValueTag.KS_MSG, new String(ksByte));
			}

			// Set to true only here in this class; receiveLogoutRet ignores logout replies while
			// this flag is false.
			PlatformSocketQueue.getPlatformSocketQueue().isLogin = true;

			// The broadcast with type 1 goes out only after the session ID, UUID and key message
			// have been stored.
			Intent intent = new Intent("com.velsabex.c1952d.network");
			intent.putExtra("type", 1);
			MApplication.getApplication().sendBroadcast(intent);
			// The log upload runs only on the success path, after the session values are in place.
			FileUtil.uploadLog();
		// 登陆超时，账号在别处登陆
		} else if ("1".equals(result)) {

			// The phone number is read before it is blanked a few steps later, because it selects
			// which authorised-car records UserDao deletes.
			String phone = SharedPreferencesHelper.getInstance()
					.getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);

			UserDao userDao = new UserDao();
			userDao.deleteAuthCar(phone);

			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.ACCOUNT_PHONENUM, "");
			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.ACCOUNT_LOGINPWD, "");
			// The user is cleared before the platform socket is closed, the same order used in the
			// catch-all branch below.
			PlatformSocketQueue.getPlatformSocketQueue().clearUser();
			PlatformSocketQueue.getPlatformSocketQueue().closeSocket();
			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.KS_MSG, "");

			// The listener's class name decides how far the teardown goes; a null listener gives
			// an empty string, which does not contain LoginActivity, so the full teardown below
			// runs in that case.
			String substring = ApplicationContext.getSingleInstance().mLoginRetListenerIF == null ? ""
					: ApplicationContext.getSingleInstance().mLoginRetListenerIF
							.getClass().getName();
			// When the registered listener's class name contains LoginActivity, only the steps
			// above run; otherwise the session ID is blanked, the platform queue is unregistered,
			// the write queues are released, shared preferences are cleared, the notification is
			// cancelled and a logout broadcast with auth set to false goes out.
			if (!substring.contains("LoginActivity")) {

				SharedPreferencesHelper.getInstance().setStringValue(
						ConfigValueTag.SESSIONID, "");
				SocketManager.getSocketManager().removeSocket(
						PlatformSocketQueue.getPlatformSocketQueue());
				SocketManager.getSocketManager().releaseWriteSocketQueues();

				SharedPreferencesHelper.getInstance().clearSharePref();
				MyNotificationManager.cancelNotification(
						MApplication.getApplication(),
						8952066);
				Intent intent = new Intent(
						"com.velsabex.c1952d.logout.notify");
				intent.putExtra("auth", false);
				MApplication.getApplication().sendBroadcast(intent);

			}
		} else {

			// Any result other than 0 or 1 keeps the stored phone number and password and only
			// drops the key message, the user and the platform connection.
			SharedPreferencesHelper.getInstance().setStringValue(
					ConfigValueTag.KS_MSG, "");
			PlatformSocketQueue.getPlatformSocketQueue().clearUser();
			PlatformSocketQueue.getPlatformSocketQueue().closeSocket();
		}

		// Called for every result, after whichever branch ran, and receives the strings exactly as
		// they arrived rather than what was stored.
		if (ApplicationContext.getSingleInstance().mLoginRetListenerIF != null) { // 回调方法，分发数据
			ApplicationContext.getSingleInstance().mLoginRetListenerIF
					.onReceiveLoginRet(result, uuid, sessionId,
							LoginResult_FailedMsg);
		}
	}

	// 解析退出返回下来的数据（包括：退出结果、退出失败原因）
	public void receiveLogoutRet(String result, String LogoutResult_FailedMsg) {
		// Logout replies are ignored entirely, listener included, unless a successful login set
		// isLogin.
		if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
			// Results 0 and 2 both count as a completed logout; for any other result only the
			// listener is told.
			if ("0".equals(result) || "2".equals(result)) {

				// 清空ssid相关信息
				SharedPreferencesHelper.getInstance().setStringValue(
						ConfigValueTag.SESSIONID, "");
				// These two keys are written as literal strings rather than ConfigValueTag
				// constants and are blanked together with the session ID.
				SharedPreferencesHelper.getInstance().setStringValue(
						"ssid", "");
				SharedPreferencesHelper.getInstance().setStringValue(
						"ssid_pwd", "");
			
				MApplication.getApplication().sendBroadcast(
						new Intent("action.ACTION_USER_LOGOUT"));
				PlatformSocketQueue.getPlatformSocketQueue().clearUser();

				// Both queues are closed first and then removed from SocketManager before the
				// write queues are released, the same close-then-unregister order as the forced
				// sign-out in receiveLoginRet.
				PlatformSocketQueue.getPlatformSocketQueue().closeSocket();
				CarSocketQueue.getCarSocketQueue().closeSocket();
				SocketManager.getSocketManager().removeSocket(
						CarSocketQueue.getCarSocketQueue());
				SocketManager.getSocketManager().removeSocket(
						PlatformSocketQueue.getPlatformSocketQueue());
				SocketManager.getSocketManager().releaseWriteSocketQueues();

				// Drops the car list kept through the static User setter as the last teardown
				// step.
				User.setCarList(null);
			}

			if (ApplicationContext.getSingleInstance().mLogoutRetListenerIF != null) { // 回调方法，分发数据
				ApplicationContext.getSingleInstance().mLogoutRetListenerIF
						.onReceiveLogoutRet(result, LogoutResult_FailedMsg);
			}
		}
	}

	// 解析连接设备返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveConnectDeviceRet(String time, String serial,
			String deviceStatus) {
		// The serial argument is not forwarded; the listener receives only the timestamp and
		// device status.
		if (ApplicationContext.getSingleInstance().mConncetDeviceListenerIF != null) {
			ApplicationContext.getSingleInstance().mConncetDeviceListenerIF
					.onReceiveConnectDeviceRet(time, deviceStatus);
		}

	}

	// 解析点火返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveIgnitionCarRet(String result, String time, String serial,
			String commandType, Map<String, String> map) {
		// A null or empty map gives a null message, which the listener then receives alongside the
		// result and time.
		String msg = getFailedMsg(map);
		if (ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF != null) {
			ApplicationContext.getSingleInstance().mIgnitionCarRetListenerIF
					.onReceiveIgnitionCarRet(result, time, msg);
		}
	}

	// 解析点电返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveflameCarRet(String result, String time, String serial,
			String commandType, Map<String, String> map) {
		// Same path as the ignition reply but delivered to the flame listener; serial and
		// commandType are not forwarded.
		String msg = getFailedMsg(map);
		if (ApplicationContext.getSingleInstance().mFlameCarRetListenerIF != null) {
			ApplicationContext.getSingleInstance().mFlameCarRetListenerIF
					.onReceiveFlameCarRet(result, time, msg);
		}
	}

	// 解析锁车返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveRemoteControlCarLockRet(String result, String time,
			String serial, String status, Map<String, String> map) {
		String msg = getFailedMsg(map);
		String currrentsStatus = null;

		// Maps the lock status word to a UI code: 00000000 becomes 1, 00000001 becomes 0, 000000FF
		// becomes 2, and any other value, null included, leaves it null.
		if ("00000000".equals(status)) {
			currrentsStatus = "1";
		} else if ("00000001".equals(status)) {
			currrentsStatus = "0";
		} else if ("000000FF".equals(status)) {
			currrentsStatus = "2";
		}

		if (ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF != null) {
			ApplicationContext.getSingleInstance().mRemoteControlCarLockListenerIF
					.onReceiveRemoteControlCarLockRet(result, time,
							currrentsStatus, msg);
		}
	}

	// 解析车窗开关返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveRemoteControlCarWindowsRet(String result, String time,
			String serial, String status, Map<String, String> map) {

		String msg = getFailedMsg(map);
		String currrentsStatus = null;

		// Uses the same mapping as the lock reply, 00000001 to 0, 00000000 to 1 and 000000FF to 2,
		// only tested in a different order; unknown values stay null.
		if ("00000001".equals(status)) { // 00：关 01：开
			currrentsStatus = "0";
		} else if ("000000FF".equals(status)) {
			currrentsStatus = "2";
		} else if ("00000000".equals(status)) {
			currrentsStatus = "1";
		}

		if (ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF != null) {
			ApplicationContext.getSingleInstance().mRemoteControlCarWindowsListenerIF
					.onReceiveRemoteControlCarWindowsRet(result, time,
							currrentsStatus, msg);
		}
	}

	// 解析后备箱开关返回下来的数据（包括：时间戳、流水号、车机状态）
	public void receiveRemoteControlCarTrunkRet(String result, String time,
			String serial, String status, Map<String, String> map) {

		String msg = getFailedMsg(map);
		String currrentsStatus = null;

		// Trunk status uses the lock reply's mapping unchanged; serial is read but not forwarded.
		if ("00000000".equals(status)) {
			currrentsStatus = "1";
		} else if ("00000001".equals(status)) {
			currrentsStatus = "0";
		} else if ("000000FF".equals(status)) {
			currrentsStatus = "2";
		}

		if (ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF != null) {
			ApplicationContext.getSingleInstance().mRemoteControlCarTrunkListenerIF
					.onReceiveRemoteControlCarTrunkRet(result, time,
							currrentsStatus, msg);
		}
	}

	/**
	 * 低电量时间设置的回调
	 * 
	 * @param flag
	 *            返回的标志位
	 * @param hour
	 *            小时
	 * @param min
	 *            分钟
	 * @param data
	 *            日期信息
	 */
	public void receiveFireSettingUnderLowVol(String flag, String hour,
			String min, String data) {
		// Only flag 01 reaches the listener; any other flag is dropped without a callback.
		if (flag.equals("01")) {
			if (ApplicationContext.getSingleInstance().mFireSettingUnderLowVolListener != null) {
				ApplicationContext.getSingleInstance().mFireSettingUnderLowVolListener
						.onSuccess(flag, hour, min, data);
			}
		}
	}

	/**
	 * FFFF日志监听接收广播
	 * 
	 * @param deviceId
	 * @param log
	 */
	public void receiveFFFLog(String deviceId, String log) {
		// Device ID and log text are passed through unchanged.
		if (ApplicationContext.getSingleInstance().mFfffffLogReceivedListener != null) {
			ApplicationContext.getSingleInstance().mFfffffLogReceivedListener
					.onLogReceived(deviceId, log);
		}
	}

	// 获取控车密码类型
	public void receivePwdType(String pwdType) {
		// The password type string is forwarded as received, without the 0/1/2 normalisation that
		// receiveRemoteControlCarStatusRet applies to ID 0111.
		if (ApplicationContext.getSingleInstance().mGetPwdTpyeListener != null) {
			ApplicationContext.getSingleInstance().mGetPwdTpyeListener
					.onReceiveGetPwdTpyeRet(pwdType);
		}
	}

	// 解析控车状态返回下来的数据（包括：时间戳、流水号、车门锁1、车门锁2、车门锁3、车门锁4，
	// 车窗开关1、车窗开关2、车窗开关3、车窗开关4,后备箱开关、天窗开关、失败原因（无需附在此信息上））
	public void receiveRemoteControlCarStatusRet(String result, String time,
			String serial, Map<String, String> map) {

		// 车门锁（数据类型为四个，分别为：left_front、right_front、left_rear、right_rear）
		// 车窗
		String[] carDoor = new String[4];
		// Every slot starts null, and an ID missing from the map leaves its array or string null
		// when handed to the listener, so receivers see null for anything not reported, distinct
		// from the codes 0, 1 and 2.
		String[] carWindows = new String[4];
		String carTrunk = null;
		String carSunRoof = null; // 天窗
		String[] carDoorStatus = new String[4];
		String carIgnitionStatus = null; // 点火状态
		String mcarStatus = null;
		String pwdType = null;

		// Raw values for IDs 0050, 0051, 0010 and 0028 in that slot order; the four flags record
		// which of them arrived, since a reported value could itself be null.
		String[] otherCarData = new String[4];
		boolean other1 = false;
		boolean other2 = false;
		boolean other3 = false;
		boolean other4 = false;

		// A null or empty map skips decoding, so the status listener receives all-null fields and
		// the other-data listener gets the empty callback.
		if (map != null && !map.isEmpty()) {
			Set<Map.Entry<String, String>> entryset = map.entrySet();

			for (Map.Entry<String, String> mapentry : entryset) {
				String id = mapentry.getKey();

				// Door lock ID 0101: each door gets 1 when its byte is 00, 2 when it is FF or FE,
				// and 0 otherwise. Later IDs such as 010C and 010B are compared with
				// equalsIgnoreCase, so lowercase hex in those keys still matches.
				if (id != null && "0101".equals(id)) { // 车门锁
					String status = mapentry.getValue();
					if ("00000000".equals(status)) {
						carDoor[0] = "1";
						carDoor[1] = "1";
						carDoor[2] = "1";
						carDoor[3] = "1";
						continue;
					} else if ("000000FF".equals(status)) {
						// Because this check runs before the per-byte split, 000000FF marks every
						// door 2; split byte by byte it would have given 1, 1, 1, 2.
						carDoor[0] = "2";
						carDoor[1] = "2";
						carDoor[2] = "2";
						carDoor[3] = "2";
						continue;
					} else if (status.length() == 8) {
						// Reads the word as four two-character bytes, one per door slot; for
						// example 00FF0001 gives 1, 2, 1, 0.
						for (int i = 0; i < 4; i++) {
							String temp = status.substring(i * 2, i * 2 + 2);
							if ("00".equals(temp)) {
								carDoor[i] = "1";
							} else if ("FF".equals(temp) || "FE".equals(temp)) {
								carDoor[i] = "2";
							} else {
								carDoor[i] = "0";
							}
						}
						continue;
					} else {
						// A word that is neither recognised whole nor eight characters long marks
						// all four doors 2; without a continue the loop simply proceeds to the
						// next entry.
						carDoor = new String[] { "2", "2", "2", "2" };
					}

				} else if (id != null && "0102".equals(id)) { // 车窗
					String status = mapentry.getValue();
					// Window codes run the other way from door codes: a 00 byte maps to 0 here,
					// and any byte other than 00, FF or FE maps to 1.
					if ("00000000".equals(status)) { // 关窗状态
						carWindows[0] = "0";
						carWindows[1] = "0";
						carWindows[2] = "0";
						carWindows[3] = "0";
						continue;
					} else if ("000000FF".equals(status)) {
						carWindows[0] = "2";
						carWindows[1] = "2";
						carWindows[2] = "2";
						carWindows[3] = "2";
						continue;
					} else if (status.length() == 8) { // 开窗状态
						for (int i = 0; i < 4; i++) {
							String temp = status.substring(i * 2, i * 2 + 2);
							if ("00".equals(temp)) {
								// For example 00010000 gives 0, 1, 0, 0.
								carWindows[i] = "0";
							} else if ("FF".equals(temp) || "FE".equals(temp)) {
								carWindows[i] = "2";
							} else {
								carWindows[i] = "1";
							}
						}
						continue;
					} else {
						carWindows = new String[] { "2", "2", "2", "2" };
					}

				} else if (id != null && "0103".equals(id)) { // 后备箱

					// Trunk and sunroof have no per-byte split; only whole words are recognised.
					String status = mapentry.getValue();
					if ("00000000".equals(status)) {
						carTrunk = "1";
						continue;
					} else if ("00000001".equals(status)) {
						carTrunk = "0";
						continue;
					} else if ("000000FF".equals(status)) {
						// Any word other than these three leaves carTrunk as it was.
						carTrunk = "2";
					}

				} else if (id != null && "0104".equals(id)) { // 天窗

					String status = mapentry.getValue();
					if ("00000000".equals(status)) { // 关天窗状态
						carSunRoof = "1";
						continue;
					} else if ("00000001".equals(status)) { // 开天窗状态
						carSunRoof = "0";
						continue;
					} else if ("000000FF".equals(status)
							|| "000000FE".equals(status)) {
						// Both 000000FF and 000000FE map to 2 for the sunroof; any other word
						// keeps the previous value.
						carSunRoof = "2";
					} else {
						continue;
					}

				} else if (id != null && "010C".equalsIgnoreCase(id)) { // 车门锁状态

					// ID 010C uses the same byte rules as 0101 but fills carDoorStatus, which
					// reaches the listener as a separate array from carDoor.
					String status = mapentry.getValue();
					if ("00000000".equals(status)) {
						carDoorStatus[0] = "1";
						carDoorStatus[1] = "1";
						carDoorStatus[2] = "1";
						carDoorStatus[3] = "1";
						continue;
					} else if ("000000FF".equals(status)) {
						carDoorStatus[0] = "2";
						carDoorStatus[1] = "2";
						carDoorStatus[2] = "2";
						carDoorStatus[3] = "2";
						continue;
					} else if (status.length() == 8) {
						for (int i = 0; i < 4; i++) {
							String temp = status.substring(i * 2, i * 2 + 2);
							if ("00".equals(temp)) {
								carDoorStatus[i] = "1";
							} else if ("FF".equals(temp) || "FE".equals(temp)) {
								carDoorStatus[i] = "2";
							} else {
								carDoorStatus[i] = "0";
							}
						}
						continue;
					} else {
						carDoorStatus = new String[] { "2", "2", "2", "2" };
					}
				} else if (id != null && "010B".equalsIgnoreCase(id)) {// 点火状态反馈

					// Ignition maps 00000000 to 0 and 00000001 to 1, the reverse of the lock
					// mappings, and treats every other value as 2.
					String status = mapentry.getValue();
					if ("00000000".equals(status)) {
						carIgnitionStatus = "0";
						continue;
					} else if ("00000001".equals(status)) {
						carIgnitionStatus = "1";
						continue;
					} else {
						carIgnitionStatus = "2";
						continue;
					}

				} else if (id != null && "0110".equalsIgnoreCase(id)) {// MCar状态反馈

					// Only 00000000 and 00000001 are recognised; other words leave mcarStatus
					// null.
					String status = mapentry.getValue();
					if ("00000000".equals(status)) { // 00：关 01：开
						mcarStatus = "0";
						continue;
					} else if ("00000001".equals(status)) {
						mcarStatus = "1";
					}
				} else if (id != null && "0111".equalsIgnoreCase(id)) { // 控车密码类型
					// Password type falls back to 0 for any word other than 00000001 and 00000002.
					String status = mapentry.getValue();
					if ("00000001".equals(status)) {
						pwdType = "1";
						continue;
					} else if ("00000002".equals(status)) { // 临时密码
						pwdType = "2";
						continue;

					} else { // 其它情况，默认出厂设置密码
						pwdType = "0";
						continue;
					}

				} else if (id != null && "0050".equalsIgnoreCase(id)) {
					other1 = true;
					otherCarData[0] = mapentry.getValue();
				} else if (id != null && "0051".equalsIgnoreCase(id)) {
					other2 = true;
					otherCarData[1] = mapentry.getValue();

				} else if (id != null && "0010".equalsIgnoreCase(id)) {
					other3 = true;
					otherCarData[2] = mapentry.getValue();
				} else if (id != null && "0028".equalsIgnoreCase(id)) {
					other4 = true;
					otherCarData[3] = mapentry.getValue();
				}
			}
		}

		if (ApplicationContext.getSingleInstance().mRemoteControlCarStatusListenerIF != null) {
			String msg = null;
			// The failure text is looked up only when result is 00, otherwise msg stays null. The
			// map also holds the status IDs, so a 00 reply containing 0101 -> 00000000 can match
			// that data-table row and use its text.
			if ("00".equals(result)) {
				msg = getFailedMsg(map);
			}

			ApplicationContext.getSingleInstance().mRemoteControlCarStatusListenerIF
					.onReceiveRemoteControlCarStatusRet(result, time, carDoor,
							carWindows, carTrunk, carSunRoof, carDoorStatus,
							carIgnitionStatus, mcarStatus,pwdType, msg);
		}

		// When the other-data listener is registered it gets exactly one callback per status
		// reply: the four raw values if any of the extra IDs arrived, otherwise the empty
		// callback.
		if (other4 || other1 || other2 || other3) {
			if (ApplicationContext.getSingleInstance().mOtherCarDataStatusListener != null) {
				ApplicationContext.getSingleInstance().mOtherCarDataStatusListener
						.onReceiveOtherCarDataStatus(otherCarData);
			}
		} else {

			if (ApplicationContext.getSingleInstance().mOtherCarDataStatusListener != null) {
				ApplicationContext.getSingleInstance().mOtherCarDataStatusListener
						.onReceiveEmptyOtherCarDataStatus();
			}
		}
	}

	// 异常熄火返回下来的数据（包括：异常类型、时间戳、流水号）
	// 返回：时间戳、流水号、车机状态
	public void receiveExceptionStopRet(String time, String serial,
			String exceptionType, String status, Map<String, String> map) {

		// 根据故障id找到对应的描述，回调回去。没找到，则回调自定义的提示语，让人一看就知道问题出在哪儿
		String msg = getFailedMsg(map);

		// serial and exceptionType are not forwarded; only the timestamp, status and translated
		// message reach the listener.
		if (ApplicationContext.getSingleInstance().mExceptionStopListenerIF != null) {
			ApplicationContext.getSingleInstance().mExceptionStopListenerIF
					.onReceiveExceptionStopRet(time, status, msg);
		}
	}

	public void receiveSearchCarRet(String result, String time, String serial,
			String status, Map<String, String> map) {

		String msg = getFailedMsg(map);
		// status and serial are not passed on; the listener gets result, time and the translated
		// failure text.
		if (ApplicationContext.getSingleInstance().mSearchMyCarListenerIF != null) {
			ApplicationContext.getSingleInstance().mSearchMyCarListenerIF
					.onReceiveRemoteControlSearchCarRet(result, time, msg);
		}
	}

	/**
	 * 修改密码的回调
	 * 
	 * @param result
	 * @param pwdType
	 * @param time
	 * @param map
	 */
	public void receiveModifyRemoteCtrlPwd(String result, String pwdType,
			String time, Map<String, String> map) {
		String msg = getFailedMsg(map);
		if (ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF != null) {
			// ControlPwd is notified only when result is 1 and a listener is registered, since the
			// call sits inside the listener check.
			if ("1".equals(result)) {
				ControlPwd.notifyControlPwdModified(MApplication
						.getApplication());
			}
			ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF
					.onReceiveModifyRemoteCtrlPwdRet(result, pwdType, time, msg);
		}
	}

	/**
	 * MMI数据
	 * 
	 * @param data
	 *            下发的MMI数据
	 * @param serial
	 *            流水号
	 */
	public void receiveMMIResult(String data, String serial) {
		// The MMI payload arrives as a String and is turned into bytes by ConvertUtil.stringToByte
		// before delivery; the serial stays a String.
		if (ApplicationContext.getSingleInstance().mGetMMIDataListener != null) {
			ApplicationContext.getSingleInstance().mGetMMIDataListener
					.onReceiveGetMMIResult(
							ConvertUtil.stringToByte(data),
							serial);
		}
	}

	/**
	 * wifi设置结果回调
	 * 
	 * @param result
	 *            设置结果标志位
	 * @param errorTime
	 *            失败原因
	 * @param number
	 *            错误次数
	 * @param ssid
	 *            wifi名称
	 * @param pwd
	 *            wifi密码
	 */
	public void receiveSetSSID(String result, String errorTime, String number,
			String ssid, String pwd) {
		// All five fields are passed on in the order received, with no checks here.
		if (ApplicationContext.getSingleInstance().mWifiSSIDSetListener != null) {
			ApplicationContext.getSingleInstance().mWifiSSIDSetListener
					.onReceiveSetSSIDResult(result, errorTime, number, ssid,
							pwd);
		}
	}

	/**
	 * wifi获取的回调
	 * 
	 * @param result
	 *            获取标志位
	 * @param ssid
	 *            wifi名称
	 * @param pwd
	 *            wifi密码
	 */
	public void receiveGetSSID(String result, String ssid, String pwd) {
		// Forwards the read-back result, SSID and password as received.
		if (ApplicationContext.getSingleInstance().mWifiSSIDGetListener != null) {
			ApplicationContext.getSingleInstance().mWifiSSIDGetListener
					.onReceiveGetSSIDResult(result, ssid, pwd);
		}
	}

	/**
	 * 车辆状态回调
	 * 
	 * @param setModel
	 * @param lockResult
	 * @param newStatus
	 */
	public void receiveCarStatus(String setModel, String lockResult,
			String newStatus) {
		// setModel picks one of five listeners: 04 mCarKeyLockListener, 03 mWifiLockListener, 02
		// mObdLockListener, 01 mCarLockListener, 05 mAutoFlameListener; any other code is dropped.
		if (setModel.equals("04")) {
			if (ApplicationContext.getSingleInstance().mCarKeyLockListener != null) {
				ApplicationContext.getSingleInstance().mCarKeyLockListener
						.onReceiveCarKeyLockResult(lockResult, newStatus);
			}
		} else if (setModel.equals("03")) {
			if (ApplicationContext.getSingleInstance().mWifiLockListener != null) {
				ApplicationContext.getSingleInstance().mWifiLockListener
						.onReceiveWIFILockResult(lockResult, newStatus);
			}
		} else if (setModel.equals("02")) {
			if (ApplicationContext.getSingleInstance().mObdLockListener != null) {
				ApplicationContext.getSingleInstance().mObdLockListener
						.onReceiveOBDLockResult(lockResult, newStatus);
			}
		} else if (setModel.equals("01")) {
			// mCarLockListener is also fed by receiveCarLockStatusWithAuth, so it receives both
			// kinds of lock result through the same callback.
			if (ApplicationContext.getSingleInstance().mCarLockListener != null) {
				ApplicationContext.getSingleInstance().mCarLockListener
						.onReceiveCarLockResult(lockResult, newStatus);
			}
		} else if (setModel.equals("05")) {
			if (ApplicationContext.getSingleInstance().mAutoFlameListener != null) {
				ApplicationContext.getSingleInstance().mAutoFlameListener
						.onReceiveAutoFlameResult(lockResult, newStatus);
			}
		}
	}

	/**
	 * 获取锁上状态的回调
	 * 
	 * @param ALLStatus
	 * @param statusArr
	 *            状态数组
	 */
	public void receiveALLStatus(String ALLStatus, String[] statusArr) {
		// Only ALLStatus 00 is forwarded; the status array is handed on as the same object.
		if (ALLStatus.equals("00")) {
			if (ApplicationContext.getSingleInstance().mAllLockStatusListener != null) {
				ApplicationContext.getSingleInstance().mAllLockStatusListener
						.onReceiveAllLockStatusResult(ALLStatus, statusArr);
			}
		}
	}

	/**
	 * wifi工作时间的设置结果
	 * 
	 * @param type
	 * @param result
	 * @param errorTime
	 * @param times
	 */
	public void receiveWifiWorkTimes(String type, String result,
			String errorTime, String... times) {
		// The varargs times arrive at the listener as one array, which is empty when the caller
		// passed none.
		if (ApplicationContext.getSingleInstance().mWifiWorkTimesListener != null) {
			ApplicationContext.getSingleInstance().mWifiWorkTimesListener
					.onReceiveWifiWorkTimesResult(type, result, errorTime, times);
		}
	}

	/**
	 * 获取车辆的调校结果
	 * 
	 * @param optimize
	 *            调校结果
	 * @param num
	 *            时间戳
	 * @param sn
	 *            流水号
	 */
	public void receiveOptimizeCarResult(int optimize, String num, String sn) {
		// The tuning result is an int, unlike most replies here, and goes out with its timestamp
		// and serial.
		if (ApplicationContext.getSingleInstance().mGetOptimizeCarListener != null) {
			ApplicationContext.getSingleInstance().mGetOptimizeCarListener
					.onReceiveGetOptimizeCarResult(optimize, num, sn);
		}
	}

	/**
	 * 点火加锁的回调结果
	 * 
	 * @param result
	 * @param newStatus
	 */
	public void receiveIgniteWithLock(String result, String newStatus) {
		// Forwards the result and the new status as received.
		if (ApplicationContext.getSingleInstance().mIgniteWithLockListener != null) {
			ApplicationContext.getSingleInstance().mIgniteWithLockListener
					.onReceiveIgniteWithLockResult(result, newStatus);
		}
	}

	/**
	 * 发送认证消息的回调结果
	 * 
	 * @param verify
	 *            认证结果
	 * @param nowTime
	 *            手机上发时间戳
	 * @param oldTime
	 *            服务器时间戳
	 * @param wrongNum
	 *            错误序号
	 */
	public void receiveAuthSendVerify(String verify, String nowTime,
			String oldTime, String wrongNum) {
		// Both timestamps and the error number reach the listener in parameter order; nothing is
		// checked here.
		if (ApplicationContext.getSingleInstance().mAuthSendVerifyListener != null) {
			ApplicationContext.getSingleInstance().mAuthSendVerifyListener
					.onReceiveAuthSendVerifyResult(verify, nowTime, oldTime,
							wrongNum);
		}
	}

	/**
	 * 发送授权的结果回调
	 * 
	 * @param auth
	 *            授权结果
	 * @param nowTime
	 *            手机发送时间戳
	 * @param oldTime
	 *            服务器时间
	 */
	public void receiveAuthSendAuthorization(String auth, String nowTime,
			String oldTime) {
		// Passes the authorisation result with the phone-side and server timestamps.
		if (ApplicationContext.getSingleInstance().mAuthSendauthorizationListener != null) {
			ApplicationContext.getSingleInstance().mAuthSendauthorizationListener
					.onReceiveAuthSendauthorizationResult(auth, nowTime, oldTime);
		}
	}

	/**
	 * 删除授权的结果回调
	 * 
	 * @param auth
	 *            删除授权结果
	 * @param nowTime
	 *            手机发送时间戳
	 * @param oldTime
	 *            服务器时间戳
	 * @param wrongNum
	 *            错误序号
	 */
	public void receiveAuthDeleteAuthorization(String auth, String nowTime,
			String oldTime, String wrongNum) {
		// Same shape as the verify reply, including the error number.
		if (ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener != null) {
			ApplicationContext.getSingleInstance().mAuthDeleteauthorizationListener
					.onReceiveDeleteauthorizationResult(auth, nowTime, oldTime,
							wrongNum);
		}
	}

	/**
	 * 发送认证消息通知的回调结果
	 * 
	 * @param notify
	 *            发送结果
	 * @param nowTime
	 *            手机上发时间戳
	 * @param oldTime
	 *            服务器时间戳
	 */
	public void receiveAuthSendDelNotify(String notify, String nowTime,
			String oldTime) {
		// Forwards the notify result and both timestamps unchanged.
		if (ApplicationContext.getSingleInstance().mAuthSendDelNotifyListener != null) {
			ApplicationContext.getSingleInstance().mAuthSendDelNotifyListener
					.onReceiveAuthSendDelNotifyResult(notify, nowTime, oldTime);
		}
	}

	/*
	 * 获取已授权的账户信息
	 */
	public void receiveGetAuth(int auth, String phone, String name,
			String startTime, String endTime, String type, String authTime,
			String carNum, String sn) {
		// The auth flag is an int here, and all nine fields go out in the order received.
		if (ApplicationContext.getSingleInstance().mOnReceivedAuthListener != null) {
			ApplicationContext.getSingleInstance().mOnReceivedAuthListener
					.onReceivedAuthCar(auth, phone, name, startTime, endTime,
							type, authTime, carNum, sn);
		}
	}

	/*
	 * 收到取消授权后的回调
	 */
	public void receiveDeleteAuth(int result, String phone, String name) {
		// This listener's callback is also named onReceivedAuthCar but takes only result, phone
		// and name.
		if (ApplicationContext.getSingleInstance().mOnReceivedUnAuthListener != null) {
			ApplicationContext.getSingleInstance().mOnReceivedUnAuthListener
					.onReceivedAuthCar(result, phone, name);
		}
	}

	/**
	 * 授权成员锁车回调
	 * 
	 * @param carlocktype
	 *            开关锁
	 * @param lockstatus
	 *            锁车结果
	 */
	public void receiveCarLockStatusWithAuth(String carlocktype,
			String lockstatus) {
		// Reuses mCarLockListener, the same listener as setModel 01 in receiveCarStatus, passing
		// the lock type as the first argument.
		if (ApplicationContext.getSingleInstance().mCarLockListener != null) {
			ApplicationContext.getSingleInstance().mCarLockListener
					.onReceiveCarLockResult(carlocktype, lockstatus);
		}
	}

	/*
	 * 启动状态改变回调
	 */
	public void receiveStatusChangeHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus) {
		// The HPS handlers below all share the leading msgseq, msgseqresp, msgts and
		// carOnlineStatus fields, followed by event-specific values.
		if (ApplicationContext.getSingleInstance().mStatusChangeHPSListener != null) {
			ApplicationContext.getSingleInstance().mStatusChangeHPSListener
					.onReceiveStatusChangeHPSResult(msgseq, msgseqresp, msgts,
							carOnlineStatus);
		}
	}

	/*
	 * 获取所有好友状态回调
	 */
	public void receiveAllStatusHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, List<PersonHSP> personhsp) {
		// The PersonHSP list is passed on as the same object.
		if (ApplicationContext.getSingleInstance().mGetAllStatusHSPListener != null) {
			ApplicationContext.getSingleInstance().mGetAllStatusHSPListener
					.onReceiveAllStatusHSPResult(msgseq, msgseqresp, msgts,
							carOnlineStatus, personhsp);
		}
	}

	/*
	 * 发送享域切换结果回调
	 */
	public void receiveSetCurrentGroupHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String rspst) {
		// rspst follows the four shared fields unchanged.
		if (ApplicationContext.getSingleInstance().mSetCurrentGroupListener != null) {
			ApplicationContext.getSingleInstance().mSetCurrentGroupListener
					.onReceiveSetCurrentGroupHSPResult(msgseq, msgseqresp,
							msgts, carOnlineStatus, rspst);
		}
	}

	/*
	 * 车机申请加入享域回调
	 */
	public void receiveApplyJoinGroupsHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String invst,
			String groupid, String inviterid) {
		// invst, groupid and inviterid follow the shared fields in the order received.
		if (ApplicationContext.getSingleInstance().mApplyJoinGroupsListener != null) {
			ApplicationContext.getSingleInstance().mApplyJoinGroupsListener
					.onReceiveApplyJoinGroupsHSPResult(msgseq, msgseqresp,
							msgts, carOnlineStatus, invst, groupid, inviterid);
		}
	}

	/*
	 * 车机邀请加入享域回调
	 */
	public void receiveInviteJoinGroupsHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String invst,
			String groupid, String groupname, String inviterid, String invitername) {
		// Goes to mInviteJoinGroupListener, whose callback is named
		// onReceiveApplyJoinGroupsHSPResult but takes the nine-argument list with group and
		// inviter names.
		if (ApplicationContext.getSingleInstance().mInviteJoinGroupListener != null) {
			ApplicationContext.getSingleInstance().mInviteJoinGroupListener
					.onReceiveApplyJoinGroupsHSPResult(msgseq, msgseqresp,
							msgts, carOnlineStatus, invst, groupid, groupname,
							inviterid, invitername);
		}
	}

	/*
	 * 邀请和申请加入成功后回调
	 */
	public void receiveSuccessJoinHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String invst,
			String groupid, String groupname, String inviterid, String invitername) {
		if (ApplicationContext.getSingleInstance().mUploadSuccessJoinListener != null) {
			// The listener receives groupid, invitername, inviterid, groupname in that order,
			// which differs from this method's parameter order, so both signatures must be kept in
			// step.
			ApplicationContext.getSingleInstance().mUploadSuccessJoinListener
					.onReceiveUploadSuccessJoinHSPResult(msgseq, msgseqresp,
							msgts, carOnlineStatus, invst, groupid,
							invitername, inviterid, groupname);
		}
	}

	/*
	 * 车机发送退出享域回调
	 */
	public void receiveQuitGroupsHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String rspst) {
		// rspst is forwarded after the shared fields.
		if (ApplicationContext.getSingleInstance().mQuitGroupsListener != null) {
			ApplicationContext.getSingleInstance().mQuitGroupsListener
					.onReceiveQuitGroupsHSPResult(msgseq, msgseqresp, msgts,
							carOnlineStatus, rspst);
		}
	}

	/*
	 * 服务器通知退出享域回调
	 */
	public void receiveServerSendQuitNotifyHPS(String msgseq,
			String msgseqresp, String msgts, String carOnlineStatus,
			String qtype, String involvedid, String involvedname,
			String gid, String gname, String qid, String qname) {
		// All eleven values go through in parameter order.
		if (ApplicationContext.getSingleInstance().mSendQuitNotifyListener != null) {
			ApplicationContext.getSingleInstance().mSendQuitNotifyListener
					.onReceiveServerSendQuitNotifyHSPResult(msgseq,
							msgseqresp, msgts, carOnlineStatus, qtype,
							involvedid, involvedname, gid, gname, qid, qname);
		}
	}

	/*
	 * 车机切换享域回调
	 */
	public void receiveChangeGroupHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String cgst) {
		// cgst is forwarded after the shared fields.
		if (ApplicationContext.getSingleInstance().mChangeGroupListener != null) {
			ApplicationContext.getSingleInstance().mChangeGroupListener
					.onReceiveChangeGroupHSPResult(msgseq, msgseqresp, msgts,
							carOnlineStatus, cgst);
		}
	}

	/*
	 * 手机申请加入享域回调
	 */
	public void receiveUserApplyJoinHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String userst,
			String applicantid, String groupid, String groupname) {
		if (ApplicationContext.getSingleInstance().mUserApplyJoinListener != null) {
			// Applicant and group identifiers follow userst in parameter order.
			ApplicationContext.getSingleInstance().mUserApplyJoinListener
					.onReceiveUserApplyJoinHSPResult(msgseq, msgseqresp, msgts,
							carOnlineStatus, userst, applicantid, groupid,
							groupname);
		}
	}

	/*
	 * 获取其他用户邀请加入享域回调
	 */
	public void receiveOtherInviteHPS(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String otherst,
			String inviterid, String invitername, String buddyid,
			String buddyname) {
		if (ApplicationContext.getSingleInstance().mGetOtherInviteListener != null) {
			// Inviter and buddy identifiers and names follow otherst in parameter order.
			ApplicationContext.getSingleInstance().mGetOtherInviteListener
					.onReceiveGetOtherInviteHSPResult(msgseq, msgseqresp,
							msgts, carOnlineStatus, otherst, inviterid,
							invitername, buddyid, buddyname);
		}
	}

	/**
	 * 重启MIFI的回调
	 */
	public void receiveRestartMIFI() {
		// No data travels with this event; the listener call is the whole notification.
		if (ApplicationContext.getSingleInstance().mRestartMIFIListener != null) {
			ApplicationContext.getSingleInstance().mRestartMIFIListener
					.onReceiveRestartMIFIResult();
		}

	}

	/*
	 * 解绑回调
	 */
	public void receiveUnbindFromServer(String unbindResult, String phone,
			String name) {
		if (ApplicationContext.getSingleInstance().mUnbindStatusListener != null) {
			// The callback is named onReceivebindStatusResult although it carries the unbind
			// result, phone and name.
			ApplicationContext.getSingleInstance().mUnbindStatusListener
					.onReceivebindStatusResult(unbindResult, phone, name);
		}
	}

	/**
	 * 获取授权用户列表的回调
	 * 
	 * @param userNum
	 *            00~FF
	 * @param userCount
	 *            00~FF
	 * @param name
	 *            20个字节,不定长
	 * @param authorizePhone
	 *            11个字节
	 * @param authorizeStartTime
	 *            8个字节
	 * @param authorizeEndTime
	 *            8个字节
	 * @param authorizeType
	 *            00 租赁,01 二次授权,FF 永久
	 */
	public void receiveAuthUserList(String userNum, String userCount,
			String name, String authorizePhone, String authorizeStartTime,
			String authorizeEndTime, String authorizeType) {
		// Each call carries one user's name, phone, period and type together with userNum and
		// userCount, all as received.
		if (ApplicationContext.getSingleInstance().mAuthUserListLisetner != null) {
			ApplicationContext.getSingleInstance().mAuthUserListLisetner
					.onReceiveAuthUserListResult(userNum, userCount, name,
							authorizePhone, authorizeStartTime,
							authorizeEndTime, authorizeType);
		}
	}

	/**
	 * 车辆数据上传结果的回调
	 * 
	 * @param result
	 * @param msg
	 * @param did
	 */
	public void receiveGetveUploadResult(String result, String msg, String did) {
		// Only result is converted to bytes; msg and did are forwarded as strings.
		if (ApplicationContext.getSingleInstance().mControlvechicleUploadListener != null) {
			ApplicationContext.getSingleInstance().mControlvechicleUploadListener
					.onReceiveGetveUploadResult(
							ConvertUtil.stringToByte(result), msg, did);
		}
	}

	/**
	 * 停止车辆数据上传结果的回调
	 * 
	 * @param result
	 * @param msg
	 */
	public void receiveGetveStopUploadResult(String result, String msg) {
		// Same conversion as the upload reply, without the did value.
		if (ApplicationContext.getSingleInstance().mControlvechicleStopUploadListener != null) {
			ApplicationContext.getSingleInstance().mControlvechicleStopUploadListener
					.onReceiveGetveStopUploadResult(
							ConvertUtil.stringToByte(result), msg);
		}
	}

	// 故障信息集合：
	public String[][] ExceptionInfos_data = {
			// 需要解析状态的辅助数据
			{ "0101", "00000000", "车门没锁" },
			{ "0101", "00000001", "车门锁" },
			{ "0101", "000000FF", "通讯异常" },

			{ "0102", "00000000", "没关" },
			{ "0102", "000000FF", "通讯异常" },
			{ "0102", "00000001", "车窗关" },

			{ "0103", "00000000", "后备箱没关" },
			{ "0103", "00000001", "后备箱关" },
			{ "0103", "000000FF", "通讯异常" },

			{ "0105", "00000000", "非P档" },
			{ "0105", "000000FF", "通讯异常" },
			{ "0107", "00000000", "没拉手刹" },
			{ "0107", "000000FF", "通讯异常" },

			{ "010A", "00000001", "车辆行驶中，无法进行车辆控制" },
			{ "010A", "000000FF", "通讯异常" },
			{ "010B", "00000001", "车辆已经启动" },
			{ "010B", "00000000", "车辆已熄火" },
			{ "010B", "000000FF", "通讯异常" },
			{ "010C", "00000000", "车门未关，不能执行锁车操作" },
			{ "010C", "00000001", "车门关" },
			{ "010C", "000000FE", "不支持" },
			{ "010C", "000000FF", "通讯异常" },
			{ "010E", "00000000", "执行成功轮数为0" },
			{ "010E", "000000FA", "没有字典表，不执行找车功能" },
			{ "010E", "000000FB", "车辆已打火，执行失败" },
			{ "010E", "000000FC", "车辆当前上电，执行失败" },
			{ "010E", "000000FD", "数据非法" },
			{ "010E", "000000FE", "不支持" },
			{ "010E", "000000FF", "通讯异常" },
			{ "010F", "00000001", "车辆已经上电" },
			{ "010F", "000000FF", "通讯异常" } };

	// 故障信息集合：
	public String[][] ExceptionInfos_nodata = {
			// 不需要解析状态的辅助数据
			{ "0301", "", "点火板通信异常" },
			{ "0302", "", "点火板通信正常，但未起作用" },
			{ "0401", "", "查询状态超时" },
			{ "0402", "", "底盘号错误" },
			{ "0403", "", "有正在执行指令，该指令未执行" },
			{ "0404", "", "不在远程启动模式（1、用户手动点火，2、远程启动模式已退出）,不能远程熄火" },
			{ "0405", "", "原车钥匙未安装" },
			{ "0406", "", "检测到刹车未松" },
			{ "0501", "", "控制密码未设置" },
			{ "0502", "", "控制密码长度错误" },
			{ "0503", "", "安全校验未通过" },
			{ "0504", "", "没有操作权限" },
			{ "0505", "", "请在车辆熄火状态下，60秒内依次完成点火和熄火操作" },
			{ "0506", "", "设置控制密码失败" } };



}
