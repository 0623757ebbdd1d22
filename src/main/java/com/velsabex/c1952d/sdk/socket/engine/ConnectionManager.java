/*
 * Checks and routes outgoing socket commands. It picks the car queue or the platform queue for a
 * command byte, then checks the network, the queue state and the target device. If all checks
 * pass, it passes the bytes to the shared SocketManager as a WriteQueue. A refusal comes back as a
 * negative code, and most refusals also post a NET_ERROR SocketErrorVO and drop the command's
 * pending write entry. The single SocketDataListener kept here is the one ReadBuffer uses to
 * deliver incoming data and errors.
 */
package com.velsabex.c1952d.sdk.socket.engine;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.SocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.WriteQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.socket.protocol.base64.BASE64Decoder;
import com.velsabex.protocol.utils.CheckUtils;

import java.io.IOException;
import java.util.ArrayList;

public final class ConnectionManager {
	// 网络改变key
	public static final String NETWORK_CONNECT_ACTION = "com.velsabex.c1952d.network";
	public static final String NETWORK_DIRCET_CONNECT_ACTION = "com.velsabex.c1952d.network.dircet";
	// 网络连接状态
	public static final int NETWORK_CONNECTED = 1;
	public static final int NETWORK_CLOSED = 2;
	// wifi连接状态
	public static final int CAR_WIFI_CONNECT = 2;
	public static final int PALTFROM_CONNECT = 1;

	private SocketManager mSm = null;

	// socket连接应答等待时间
	public static final int CMDTIMEOUT = 60000;

	private ConnectionManager() {
		mSm = SocketManager.getSocketManager();
	}

	private static Object mSyncObj = new Object();
	private static ConnectionManager mSingleObj = null;

	/**
	 * 获取ConnectionManager的单例
	 * 
	 * @return
	 */
	public static ConnectionManager getSinglgInstance() {
		// Takes the lock only on first use; the second null check under mSyncObj stops two first
		// callers from each building an instance.
		if (mSingleObj != null) {
			return mSingleObj;
		} else {
			synchronized (mSyncObj) {
				if (mSingleObj == null) {
					mSingleObj = new ConnectionManager();
				}
			}
			return mSingleObj;
		}
	}

	/**
	 * Becomes true when GlobalListener handles a Mifi connect with state 1. The same flag decides
	 * whether getSocketQueueByCmd routes car commands to the car queue.
	 */
	public boolean isConnectingDirect() {
		return CarSocketQueue.getCarSocketQueue().isAuth;
	}

	public boolean isPlatformConnected() {
		return PlatformSocketQueue.getPlatformSocketQueue().isLogin;
	}

	/**
	 * Holds one listener, and each set replaces the previous one. ReadBuffer calls it with no null
	 * check, so it must be set before any socket message is handled.
	 */
	private SocketDataListener socketDatalistener;

	public SocketDataListener getDatalistener() {
		return socketDatalistener;
	}

	public void setSocketDataListener(SocketDataListener datalistener) {
		this.socketDatalistener = datalistener;
	}

	/**
	 * 用于不用等待的数据
	 * 
	 * @param data
	 * @param reqId
	 * @param cmdTimeOut
	 * @param cmd
	 * @param socketQueue
	 * @return
	 */
	public int sendNoWaitData(byte[] data, int reqId, long cmdTimeOut,
			byte cmd, SocketQueue socketQueue) {
		int errorCode = reqId;
		// The device network and the SocketManager must both be up. Otherwise the send fails with
		// -108 and never reaches a queue.
		if (CheckUtils.isNetAvaliable(MApplication.getApplication())
				&& mSm.isRunning()) {
			// 判断队列是否已连接
			if (socketQueue.status == 2
					&& mSm.getSocketQueue(socketQueue.dstAddress,
							socketQueue.dstPort) != null) {
				// This point is reached only when the queue has status 2 and SocketManager still
				// holds a queue for its address and port. A -109 or -110 from isFreeze is returned
				// at once and skips the reqId mapping at the end.
				errorCode = isFreeze(data, reqId, cmd);
				if (errorCode != 0)
					return errorCode;
				WriteQueue queue = new WriteQueue(data, reqId, cmdTimeOut, cmd);
				if (socketQueue != null) {
					queue.setSocketQueue(socketQueue);
				}
				// -100 and -108 become error messages below. Any other negative result is returned
				// with no message. Zero or more becomes reqId.
				errorCode = mSm.addWriteQueue(queue);
				switch (errorCode) {
				case -100:
					SocketErrorVO errorVO = new SocketErrorVO(reqId, cmd,
							-100, "参数出错");
					mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
					// The command is passed as its decimal text; for example, cmd 5 becomes "5".
					// This is the same form removeWaitObj uses.
					mSm.removeWriteQueue(cmd + "");
					break;
				case -108:
					errorVO = new SocketErrorVO(reqId, cmd,
							-108, "服务器未连接");
					mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
					mSm.removeWriteQueue(cmd + "");
					break;

				default:
					break;
				}
			} else {
				SocketErrorVO errorVO = new SocketErrorVO(reqId, cmd,
						-108, "服务器未连接");
				mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
				mSm.removeWriteQueue(cmd + "");
				errorCode = -108;
			}
		} else {
			SocketErrorVO errorVO = new SocketErrorVO(reqId, cmd,
					-108, "服务器未连接");
			mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
			mSm.removeWriteQueue(cmd + "");
			errorCode = -108;
		}
		// Example: with reqId 42, a result of 0 returns 42, while -108 stays -108.
		if (errorCode >= 0) {
			errorCode = reqId;
		}
		return errorCode;
	}

	/**
	 * 用于不用等待的数据
	 * 
	 * @param data
	 * @param reqId
	 * @param cmdTimeOut
	 * @param cmd
	 * @return
	 */
	public int sendNoWaitData(byte[] data, int reqId, long cmdTimeOut, byte cmd) {
		int errorCode = reqId;
		SocketQueue socketQueue = null;
		// getSocketQueueByCmd gives 2 only for car commands on an authenticated car link, or for
		// cmd 19. Every other command goes to the platform queue.
		switch (getSocketQueueByCmd(cmd)) {
		case 2:
			socketQueue = CarSocketQueue.getCarSocketQueue();
			break;
		default:
			if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
				socketQueue = PlatformSocketQueue.getPlatformSocketQueue();
			} else {
				// When not logged in, this returns -108 directly and posts no NET_ERROR message.
				return -108;
			}
			break;
		}
		errorCode = sendNoWaitData(data, reqId, cmdTimeOut, cmd, socketQueue);
		return errorCode;
	}

	public void removeWaitObj(byte cmd) {
		mSm.removeWriteQueue(cmd + "");
	}

	/**
	 * Returns 0 to let the send proceed, or a negative code after posting NET_ERROR. Only payloads
	 * that split into exactly seven comma fields are inspected; any other shape passes.
	 */
	private int isFreeze(byte[] data, int reqId, byte cmd) {
		String str = new String(data);
		String[] strings = str.split(",");
		if (strings.length == 7) {
			// Field 3 is the device id. A car found for it whose lock flag is "1" blocks the
			// command.
			String equipId = strings[3];
			// 判断当前车辆是否处于解绑状态
			Car car = User.getCarByEquip(equipId);
			if (car != null && "1".equals(car.getIsLocked())) {
				SocketErrorVO errorVO = new SocketErrorVO(reqId, cmd,
						-109, "设备解绑中");
				mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
				mSm.removeWriteQueue(cmd + "");
				return -109;
			}
			// The support check reads the default car's instruction list, not the car found above.
			// It runs only when the device id has 17 characters, field 5 is longer than 12
			// characters and the list is non-null. A car whose list has not arrived yet is
			// therefore never blocked here.
			car = User.getDefaultCar();
			if (equipId.length() == 17 && strings[5].length() > 12
					&& car != null && car.getSupportCmd() != null
					&& !checkEquipSupport(car.getSupportCmd(), strings[4], strings[5])) {
				SocketErrorVO errorVO = new SocketErrorVO(reqId,
						cmd, -109, "当前设备暂不支持此操作");
				mSm.sendMessage(ReadBuffer.NET_ERROR, errorVO);
				mSm.removeWriteQueue(cmd + "");
				return -110;
			}
		}
		return 0;
	}

	/**
	 * Field 5 is Base64-decoded and tested against instructions of the form types:cmd:header. The
	 * first instruction whose type list holds field 4 and whose cmd and header both match returns
	 * true. If no instruction matches, or decoding throws an IOException, the result is false and
	 * isFreeze refuses the command.
	 */
	private boolean checkEquipSupport(ArrayList<String> instructions, String type, String body) {
		try {
			byte[] dataBytes = new BASE64Decoder().decodeBuffer(body);
			for (String instruct : instructions) {
				String[] values = instruct.split(":");
				// The three helpers return true on a mismatch, so any mismatch moves on to the
				// next instruction.
				if(checkType(type, values[0]) || checkCmd(values[1], dataBytes) || checkHeader(values[2], dataBytes, values[1].split("_").length)){
					continue;
				}else{
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns true on a mismatch. It compares the first two characters of the first comma field
	 * with the Utility.byteToString text of the byte at index length + 6. For example, cmd "A_B"
	 * gives length 2, so byte 8 is checked.
	 */
	private boolean checkHeader(String header, byte[] dataBytes, int length) {
		boolean check = true;
		String[] headerValues = header.split(",");
		String h = headerValues[0].substring(0, 2);
		String temp = Utility.byteToString(dataBytes[length + 7 - 1]);
		if (!h.equals(temp)) {
			check = false;
		}
		return !check;
	}

	/**
	 * Returns true on a mismatch. The underscore parts are compared in order with bytes 4, 7 and
	 * 8, stopping at the first difference. For example, "X_Y" checks byte 4 against X and byte 7
	 * against Y.
	 */
	private boolean checkCmd(String cmd, byte[] dataBytes) {
		boolean check = true;
		String[] cmds = cmd.split("_");
		String temp = null;
		for (int i = 0; i < cmds.length; i++) {
			if (i == 0) {
				temp = Utility.byteToString(dataBytes[4]);
			} else if (i == 1) {
				temp = Utility.byteToString(dataBytes[7]);
			} else if (i == 2) {
				temp = Utility.byteToString(dataBytes[8]);
			}
			if (!cmds[i].equals(temp)) {
				check = false;
				break;
			}
		}
		return !check;
	}

	/**
	 * Returns true when type is absent from the comma list. For example, "3" against "1,2" gives
	 * true, and "3" against "2,3" gives false.
	 */
	private boolean checkType(String type, String limit_type) {
		boolean check = true;
		String[] sTypes = limit_type.split(",");
		for (String string : sTypes) {
			if (string.equals(type)) {
				check = false;
				break;
			}
		}
		return check;
	}

	/**
	 * 根据指令类型获得不同的SocketQueue
	 * 
	 * @param cmd
	 * @return
	 */
	private int getSocketQueueByCmd(byte cmd) {
		// 1 means the platform queue and 2 means the car queue. Unlisted bytes stay at 1, and most
		// car commands also stay at 1 while the car link is unauthenticated.
		int socketQueueType = 1;
		switch (cmd) {
		case 1:
			socketQueueType = 1;
			break;
		case 2:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 3:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 4:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 5:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 6:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 7:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 8:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 9:
			socketQueueType = 1;
			break;
		case 11:
			socketQueueType = 1;
			break;
		case 12:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 13:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 14:
			socketQueueType = 1;
		case 17:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 15:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 19:
			socketQueueType = 2;
			break;
		case 20:
			socketQueueType = 1;
			break;
		case 21:
			socketQueueType = 1;
			break;
		case 22:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 23:
			socketQueueType = 1;
			break;
		case 24:
			if (CarSocketQueue.getCarSocketQueue().isAuth) {
				socketQueueType = 2;
			}
			break;
		case 25:
			socketQueueType = 1;
			break;
		case 26:
			socketQueueType = 1;
			break;
		case 27:
			socketQueueType = 1;
			break;
		case 28:
			socketQueueType = 1;
			break;
		case 29:
			socketQueueType = 1;
			break;
		case 30:
			socketQueueType = 1;
			break;
		case 31:
			socketQueueType = 1;
			break;
		case 32:
			socketQueueType = 1;
			break;
		case 96:
			socketQueueType = 1;
			break;
		case 97:
			socketQueueType = 1;
			break;
		case 101:
			socketQueueType = 1;
			break;
		case 102:
			socketQueueType = 1;
			break;
		default:
			break;
		}
		return socketQueueType;
	}
}
