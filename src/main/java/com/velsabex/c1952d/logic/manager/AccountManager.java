/*
 * Keeps the signed-in account in static state shared by every instance, and drives login, logout
 * and per-user settings over the socket and HTTP protocol layers. login sends a LOGIN socket
 * action and stores the caller's callback, the typed user name and the password in statics. The
 * reply comes back as a LOGIN event, handled by the listener set up in onCreate. That listener
 * fills and saves the account entry, refreshes equipment and settings, then notifies and drops the
 * callback. Logout, whether asked for locally or pushed by the server, runs logoutLocal to stop
 * communication, clear equipment and vehicle status, and save the entry as logged out. onCreate
 * must run before any other call, because it resolves the managers and the database that every
 * method uses.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.database.AccountDB;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.SettingsEntry;
import com.velsabex.c1952d.entry.UserInfoEntry;
import com.velsabex.c1952d.logic.broadcast.ReLoginBroadcast;
import com.velsabex.c1952d.statistics.StatisticsUpload;
import com.velsabex.c1952d.ui.LogoutActivity;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountManager extends BaseManager {

	/**
	 * Static, so every AccountManager instance and both event listeners read and replace the same
	 * current account; the getters below return empty strings or false when it is null.
	 */
	private static AccountEntry accountEntry;
	/**
	 * Last user settings, read from the file "settingsEntry" in onCreate and rewritten by
	 * loadSettings on success; it is never null once onCreate has run.
	 */
	private static SettingsEntry settingsEntry;

	/**
	 * User name and password hash from the latest login call; the LOGIN listener consumes them and
	 * resets both to null at the end of each event it handles past the early returns.
	 */
	private static String tmpUserName;
	private static String tmpPwd;

	/**
	 * Set true by logoutLocal; nothing in this class sets it back to false.
	 */
	public static boolean isLogout = false;

	/**
	 * Callback for the login in flight; it is notified once and cleared when the LOGIN reply is
	 * handled, so a later reply with no pending login falls into the toast and dialog branches.
	 */
	private static Callback<Object> loginCallback = null;

	/**
	 * Notified on every successful LOGIN event and, unlike loginCallback, kept afterwards.
	 */
	private static Callback<Object> waitForLoginCallback = null;

	/**
	 * Set true when a failed LOGIN event with no pending callback sends the user to the logout
	 * screen, which happens for status 1 with a stored token and for status 4.
	 */
	public static boolean ksOutTime = false;
	

	private ProtocolManager protocolManager = null;
	private AccountDB accountDB = null;
	private EventManager eventManager = null;
	private EquipManager equipManager = null;
	protected CarStatusManager carStatusManager = null;
	protected ConfigurationManager configurationManager = null;

	@Override
	public void onDestroy() {
	}

	@Override
	public void onCreate(Context context) {
		// Collaborators are resolved before the listeners are registered, because both listeners
		// dereference these fields as soon as an event arrives.
		protocolManager = (ProtocolManager) getManager(context, ProtocolManager.class);
		equipManager = (EquipManager) getManager(context, EquipManager.class);
		configurationManager = (ConfigurationManager) getManager(context, ConfigurationManager.class);
		accountDB = (AccountDB) DatabaseHelper.getHelper(context).getDatabase(context, AccountDB.class);
		carStatusManager = (CarStatusManager) getManager(context, CarStatusManager.class);
		eventManager = EventManager.getEventManager(context);
		// Restores the record the database returns as the logged-in account, so the getters work
		// after a restart without a new login.
		accountEntry = getLoginAccountEntry();
		settingsEntry = (SettingsEntry) FileUtils.readToObject(context, "settingsEntry");
		if (settingsEntry == null) {
			settingsEntry = new SettingsEntry();
		}
		initLoginListener();
		initLogoutListener();
	}


	public void initLoginListener() {
		// Any earlier LOGIN listener is dropped first, so calling this again replaces handlers
		// instead of stacking them.
		eventManager.removeEvent(CommandType.LOGIN.getValue());
		eventManager.addEventListener(CommandType.LOGIN.getValue(), new EventListener("com.velsabex.c1952d") {
			@Override
			public void onEvent(Map<String, Object> params) {

				// 只在主进程中处理
				if (!"com.velsabex.c1952d".equals(AppUtils.getCurProcessName(BaseApplication.getApplication()))) {
					return;
				}

				// Status "0" is success; every other value, including a missing ST, takes the
				// failure branch at the bottom.
				if ("0".equals(params.get("ST"))) {//登录成功

					Logger.e("AccountManager:initLoginListener:onEvent 平台鉴权成功");
					Logger.e("AccountManager:initLoginListener:onEvent sessionI:" + String.valueOf(params.get("SESSION")));

					if (waitForLoginCallback != null) {
						waitForLoginCallback.notify(null, true);
					}

					// Tells receivers of this platform action that authentication succeeded; type
					// 1 is the only value sent here.
					Intent sendInt = new Intent("com.velsabex.c1952d.network.Platform");
					sendInt.putExtra("type", 1);
					context.sendBroadcast(sendInt);

					// Chooses which record to fill. A name just typed wins and is looked up by
					// user name, or created if absent. Otherwise the cached entry is kept, falling
					// back to the database's logged-in record, then to a new entry named from the
					// reply's UNAME. An empty UNAME ends handling before anything is saved.
					if (tmpUserName != null && !tmpUserName.isEmpty()) {
						accountEntry = AccountManager.this.getAccountByUserName(tmpUserName);
						if (accountEntry == null) {
							accountEntry = new AccountEntry();
							accountEntry.userName = tmpUserName;
							Logger.e("Login Success! userName = " + accountEntry.userName);
						}
					} else if (accountEntry == null) {
						accountEntry = AccountManager.this.getLoginAccountEntry();
						if (accountEntry == null) {
							accountEntry = new AccountEntry();
							if (params.containsKey("UNAME")) {
								if (TextUtils.isEmpty(params.get("UNAME").toString())) {
									return;
								} else {
									accountEntry.userName = (String) params.get("UNAME");
									Logger.e("Login Success! userName = " + accountEntry.userName);
								}
							}
						}
					}

					// tmpPwd is set only by a password login, so a token login keeps whatever hash
					// the record already had.
					if (!TextUtils.isEmpty(tmpPwd)) {
						accountEntry.pwdMD5 = tmpPwd;
					}
					// MSG, SESSION and UUID each overwrite the record only when present and
					// non-empty, so a reply missing one keeps the stored value. MSG becomes the
					// token that getToken and setUser later return.
					if (params.containsKey("MSG")) {
						if (!TextUtils.isEmpty(params.get("MSG").toString())) {
							accountEntry.token = (String) params.get("MSG");
							Logger.e("Login Success! token received");
						} else {
							Logger.e("Login Success! token is NULL!");
						}
					} else {
						Logger.e("Login Success! ParamsKeyConstant.KEY_MSG is NULL!");
					}

					if (params.containsKey("SESSION")) {
						if (!TextUtils.isEmpty(params.get("SESSION").toString())) {
							accountEntry.sessionId = (String) params.get("SESSION");
							Logger.e("Login Success! sessionId = " + accountEntry.sessionId);
						} else {
							Logger.e("Login Success! sessionId is NULL!");
						}
					} else {
						Logger.e("Login Success! ParamsKeyConstant.KEY_SESSION is NULL!");
					}

					if (params.containsKey("UUID")) {
						if (!TextUtils.isEmpty(params.get("UUID").toString())) {
							accountEntry.uuid = (String) params.get("UUID");
							Logger.e("Login Success! uuid = " + accountEntry.uuid);
						} else {
							Logger.e("Login Success! uuid is NULL!");
						}
					} else {
						Logger.e("Login Success! ParamsKeyConstant.KEY_UUID is NULL!");
					}

					// Marks the record logged in, with the current time, before saving; getIsLogin
					// reads this flag as true.
					accountEntry.islogin = 1;
					accountEntry.time = System.currentTimeMillis();
					accountDB.saveOrUpdate(accountEntry);
					// 保存用户登录成功状态
					configurationManager.putShareBoolean("isLogin", true);
					protocolManager.setUserName(getUserName());
					equipManager.refreshLocalEquips();
					// A pending callback that carries a tag skips the equipment and settings
					// refresh and is notified at once. Otherwise the callback, if any, is notified
					// only after refreshEquipList and then loadSettings finish. A failure at
					// either step still reports true, with the error object as the result.
					if (loginCallback == null || loginCallback.getTag() == null) {
						equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
							@Override
							protected void onSucceed(ArrayList<EquipEntry> object) {
								if (object != null) {
									for (int i = 0; i < object.size(); i++) {
										Logger.d("AccountManager refreshEquipList onSucceed:" + i + object.get(i).toJson());
									}
									// With at least one vehicle its function and info data are
									// fetched; an empty list goes straight to loading settings.
									if (object != null && object.size() > 0) {
										equipManager.getEiCommFunc();
										equipManager.getEiInfo();
									}
								}
								loadSettings(new Callback<SettingsEntry>() {
									@Override
									protected void onSucceed(SettingsEntry object) {
										Logger.d("AccountManager loadSettings onSucceed object = " + object.toString());
										if (loginCallback != null) {
											loginCallback.notify(object, true);
											loginCallback = null;
										}
									}

									@Override
									protected void onError(Object object) {
										Logger.e("AccountManager loadSettings onError object = " + object.toString());
										if (loginCallback != null) {
											loginCallback.notify(object, true);
											loginCallback = null;
										}
									}
								});
							}

							@Override
							protected void onError(Object object) {
								Logger.e("AccountManager refreshEquipList onError object = " + object.toString());
								if (loginCallback != null) {
									loginCallback.notify(object, true);
									loginCallback = null;
								}
							}
						});
					} else {
						loginCallback.notify(null, true);
						loginCallback = null;
					}



					// Added on each success; logoutLocal removes the SOCKET_CONNECTED event again,
					// which ties this listener to the logged-in session.
					eventManager.addEventListener(CommandType.SOCKET_CONNECTED.getValue(), new ReLoginBroadcast("com.velsabex.c1952d"));

					// 注册登录成功后收到的错误报文事件(ERR_STOP/ERR_STOP_AUTH/OWER_ERR_STOP/USER_ERR_STOP)
					eventManager.addEventListener(CommandType.ERR_STOP.getValue(), errStopActionListener);
					eventManager.addEventListener(CommandType.ERR_STOP_AUTH.getValue(), errStopActionListener);
					eventManager.addEventListener(CommandType.OWER_ERR_STOP.getValue(), errStopActionListener);
					eventManager.addEventListener(CommandType.USER_ERR_STOP.getValue(), errStopActionListener);

					// Picks the link for vehicle traffic: a certified Bluetooth link first, then
					// an open Wi-Fi socket, else the mobile socket. Only the mobile case asks the
					// load balancer for a server for this user. For example, Bluetooth enabled but
					// not certified, with Wi-Fi closed, ends on the mobile socket and balances.
					SocketType worker = SocketType.CAR_MOBILE_SOCKET;
					if (equipManager.isBLEEnabled() && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
						worker = SocketType.CAR_BLE_SOCKET;
					} else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
						worker = SocketType.CAR_WIFI_SOCKET;
					}
					if (worker == SocketType.CAR_MOBILE_SOCKET) {
						LoadBalancer.getInstance(BaseApplication.getApplication()).loadBalance(getUserName());
					}

					// Log and statistics uploads go out only when the mobile socket is open,
					// whichever link was picked above.
					if (protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)) {
						//登陆成功后发送日志到服务器
						LogManager logManager = (LogManager) getManager(context, LogManager.class);
						logManager.uploadLog();
						//统计相关逻辑
						StatisticsUpload.upload();
					}

				} else {
					// Any failed login moves the load balancer to its next address for this user
					// before the failure is reported.
					LoadBalancer.getInstance(context).changeNextIP(getUserName(), false);
					// With a pending callback the raw status is passed on as a failure, defaulting
					// to "6" when ST is missing or empty; the callback is then cleared.
					if (loginCallback != null) {
						if (params.containsKey("ST")) {
							String ST = (String) params.get("ST");
							if (ST == null || TextUtils.isEmpty(ST)) {
								loginCallback.notify("6", false);
								Logger.i("AccountManager loginCallback != null params=" + params.toString());
							} else {
								loginCallback.notify(ST, false);
								Logger.i("AccountManager loginCallback != null  ST=" + ST + " params=" + params.toString());
							}
						} else {
							loginCallback.notify("6", false);
							Logger.d("AccountManager loginCallback != null params=" + params.toString());
						}
						loginCallback = null;
					} else {
						// With no pending callback the status becomes UI. Status 1 shows a toast
						// when no token was stored and opens the logout screen when one was.
						// Statuses 3 and 5 only toast, 4 opens the logout screen, and other values
						// are only logged.
						if ("1".equals(params.get("ST"))) {
							if (accountEntry == null || TextUtils.isEmpty(accountEntry.userName) || TextUtils.isEmpty(accountEntry.token)) {
								Logger.i("AccountManager loginCallback == null st ==1 密码错误  userName:" + (accountEntry == null ? null : accountEntry.userName));
								String message = context.getString(R.string.message_login_again);
								showToast(message);
							} else {
								Logger.i("AccountManager loginCallback == null st == 1 token登录过期  userName:" + accountEntry.userName);
								String tips = context.getString(R.string.message_login_again);
								showLogoutDialog(tips, accountEntry.userName);
								ksOutTime = true;
							}
						} else if ("3".equals(params.get("ST"))) {
							Logger.i("AccountManager loginCallback == null st == 3 账号不存在  userName:" + (accountEntry == null ? null : accountEntry.userName));
							String message = context.getString(R.string.message_login_acc_error);
							showToast(message);
						} else if ("4".equals(params.get("ST"))) {
							Logger.i("AccountManager loginCallback == null st == 4 登录异常 userName:" + (accountEntry == null ? null : accountEntry.userName));
							String message = context.getString(R.string.message_login_error);
							showLogoutDialog(message);
							ksOutTime = true;
						} else if ("5".equals(params.get("ST"))) {
							Logger.i("AccountManager loginCallback == null st == 5 账号被锁定  userName:" + (accountEntry == null ? null : accountEntry.userName));
							String message = context.getString(R.string.message_login_account_lock);
							showToast(message);
						} else if (params.containsKey("ST")) {
							String ST = (String) params.get("ST");
							if (ST == null || TextUtils.isEmpty(ST)) {
								Logger.i("AccountManager loginCallback == null params=" + params.toString());
							} else {
								Logger.i("AccountManager loginCallback == null ST=" + ST + " params=" + params.toString());
							}
						} else {
							Logger.i("AccountManager loginCallback == null params=" + params.toString());
						}
					}
				}

				// The credentials are cleared for both outcomes, so a later event cannot reuse
				// them.
				tmpUserName = null;
				tmpPwd = null;

			}
		});
	}

	public void setWaitForLoginCallback(Callback<Object> waitForLoginCallback) {
		AccountManager.waitForLoginCallback = waitForLoginCallback;
	}

	/**
	 * Handles the error packets registered after a successful login. Each errList entry has the
	 * form actionType_errorType and must contain an underscore. Its first part becomes the map key
	 * and its second, converted, becomes the value, so "0509_00000005" gives key "0509".
	 */
	private EventListener errStopActionListener = new EventListener("com.velsabex.c1952d") {
		@Override
		public void onEvent(Map<String, Object> params) {
			JSONArray errList = (JSONArray) params.get("errList");
			HashMap<String, Object> errMap = new HashMap<>();
			String errActionType = null;
			if (errList != null && errList.length() > 0) {
				for (int i = 0; i < errList.length(); i++) {
					try {
						errActionType = errList.getString(i);
					} catch (JSONException e) {
						Logger.e("JSONException ERROR: AccountManager: onEvent " + e);
					}
					if (!TextUtils.isEmpty(errActionType)) {
						String[] params_ = errActionType.split("_");// actionType_errorType
						errMap.put(params_[0], ConvertUtils.hexStringToHexNum(params_[1]));
					}
				}
			}
			// 收到0509类错误报文时提示并刷新车辆状态
			if (errMap.containsKey("0509")) {
				// errActionType still holds the last entry the loop read successfully, and that
				// entry is the one looked up and compared here.
				String error = protocolManager.getError(errActionType);
				// That exact entry gets a modal dialog with a single dismiss button. Any other
				// 0509 entry gets a toast, but only when a message was found. Vehicle status is
				// refreshed in both cases.
				if (errActionType.equals("0509_00000005")) {
					BaseApplication.getApplication().getCurrentActivity().showAlterDialog("", error, "知道了", "", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseApplication.getApplication().getCurrentActivity().dismissAlterDialog();
						}
					});
				}else if (error != null && !error.isEmpty()){
					showToast(error);
				}
				carStatusManager.refreshStatusWithNoTip(null);
			}
		}
	};

	private void initLogoutListener() {
		// Replaces any earlier LOGOUT listener. Only status "2" acts: it clears the user's stored
		// SMS code and opens the logout screen. Other statuses are ignored.
		eventManager.removeEvent(CommandType.LOGOUT.getValue());
		eventManager.addEventListener(CommandType.LOGOUT.getValue(), new EventListener("com.velsabex.c1952d") {
			@Override
			public void onEvent(Map<String, Object> params) {
				if (params.containsKey("ST") && "2".equals(params.get("ST"))) {
					((SmsVerifyManager)getManager(context, SmsVerifyManager.class)).clearVerifyCode(getUserName());
					String title = context.getString(R.string.dlg_account_be_logout);
					showLogoutDialog(title);
					// 清空用户登录成功信息
					configurationManager.putShareBoolean("isLogin", false);
				}
			}
		});
	}

	/**
	 * Checks the credentials against the local database only; an empty account or password returns
	 * null without a query.
	 */
	public AccountEntry offlineLoginByPassword(String account, String password) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			return null;
		} else {
			return accountDB.checkAccount(account, password);
		}
	}

	/**
	 * logoutLocal keeps the entry's user name, so reading it afterwards still yields the account
	 * that was logged out.
	 */
	public void showLogoutDialog(String title) {
		logoutLocal();
		String username = getUserName();
		BaseApplication.getApplication().getCurrentActivity().redirect(LogoutActivity.class, "msg", title, "user", username);
	}

	/**
	 * Same flow, but the caller supplies the user name shown on the logout screen.
	 */
	public void showLogoutDialog(String title, String username) {
		logoutLocal();
		BaseApplication.getApplication().getCurrentActivity().redirect(LogoutActivity.class, "msg", title, "user", username);
	}

	/**
	 * The callback is stored first, so it replaces any login still pending; it is notified from
	 * the LOGIN event, not here. With no network nothing is sent, and this method does not notify
	 * the callback.
	 */
	public void login(String userName, String pwdMD5, String token, Callback<Object> callback) {
		loginCallback = callback;
		try {
			tmpUserName = userName;
			if (CheckUtils.isNetAvaliable(context)) {// 如果网络可用
				Logger.i("AccountManager login CheckUtils.isNetAvaliable(context)==true");
				SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.LOGIN, SocketType.CAR_MOBILE_SOCKET);
				action.addParam("UNAME", tmpUserName);

				// A non-empty token takes priority. The password hash is sent, and kept in tmpPwd
				// for saving on success, only when no token is given. ENT is always "3", the same
				// value setUser passes; 30000L is a 30 s timeout.
				if (token != null && !token.isEmpty()) {// 如果ks非空使用ks登录
					action.addParam("MSG", token);
				} else if (pwdMD5 != null && !pwdMD5.isEmpty()) {// 使用密码登录
					tmpPwd = pwdMD5;
					action.addParam("PW", tmpPwd);
				}
				action.addParam("ENT", "3");
				action.setTimeout(30000L);
				protocolManager.submit(action);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 注销当前账号
	 */
	public void logout() {
		// With no current account, nothing is sent and no local cleanup runs.
		if (accountEntry != null) {// 如果用户信息存在
			SocketAction action = new SocketAction(BaseApplication.getApplication(), CommandType.LOGOUT, SocketType.CAR_MOBILE_SOCKET);
			action.addParam("UNAME", accountEntry.userName);
			action.setTimeout(30000L);
			protocolManager.submit(action);
			logoutLocal();
		}
	}

	private void logoutLocal() {

		// Steps in order: flag the logout and drop the SOCKET_CONNECTED listener added on login
		// success. Then clear the keyless setup and stop communication. Then clear the login flag,
		// Bluetooth, equipment and vehicle status before broadcasting ACTION_LOGOUT.
		AccountManager.isLogout = true;

		eventManager.removeEvent(CommandType.SOCKET_CONNECTED.getValue());

		Logger.e("AccountManager logoutLocal protocolManager.setBuildKeyless(false, null , null ,null)");
		protocolManager.setBuildKeyless(false, null, null, null);

		// 注销时停止通信
		protocolManager.stopServer();

		// 清空用户登录成功信息
		configurationManager.putShareBoolean("isLogin", false);

		if (equipManager.isBLEEnabled()) {
			equipManager.disconnectBLE();
		}

		equipManager.clear();

		CarStatusManager statusManager = (CarStatusManager) getManager(context, CarStatusManager.class);
		statusManager.setRunningControl(null);
		statusManager.getStatus().clear();

		BaseApplication.getApplication().sendBroadcast(new Intent("com.velsabex.c1952d.ACTION_LOGOUT"));

		// The record and its user name are kept, but session and token are blanked and the record
		// is marked logged out. getIsLogin then returns false, and setUser has no token to send
		// until the next login.
		if (accountEntry != null) {
			accountEntry.sessionId = "";
			accountEntry.token = "";
			accountEntry.islogin = 0;
			accountEntry.time = System.currentTimeMillis();
			accountDB.saveOrUpdate(accountEntry);
		}

	}

	public AccountEntry getAccountEntry() {
		return accountEntry;
	}

	public AccountEntry getLoginAccountEntry() {
		// Reloads from the database and replaces the shared entry, even with null.
		accountEntry = accountDB.getLoginAccountEntry();
		return accountEntry;
	}

	public AccountEntry getAccountByUserName(String userName) {
		// Queries only when the cached entry is missing or belongs to another user, and the
		// result, possibly null, becomes the shared entry. The cached entry's userName must be
		// non-null here.
		if (accountEntry == null || !accountEntry.userName.equals(userName)) {
			accountEntry = accountDB.getAccountByUserName(userName);
		}
		return accountEntry;
	}

	/**
	 * Replaces the static entry, so every instance sees the change.
	 */
	public void setAccountEntry(AccountEntry accountEntry) {
		AccountManager.accountEntry = accountEntry;
	}

	public SettingsEntry getSettingsEntry() {
		return settingsEntry;
	}

	public void saveOrUpdate(AccountEntry accountEntry) {
		accountDB.saveOrUpdate(accountEntry);
	}

	/**
	 * On success the nickname is set only on the in-memory entry, not saved, and a null body
	 * notifies no one. On failure the integer result code is passed on.
	 */
	public void loadUserInfo(final Callback<UserInfoEntry> callback) {
		HttpAction action = new HttpAction(HttpMethodType.GET_USER_INFO);
		action.setActionListener(new ActionListener<UserInfoEntry>() {

			@Override
			public void onSuccess(UserInfoEntry info) {
				if (info != null) {
					accountEntry.nickName = info.nickname;
					if (callback != null)
						callback.notify(info, true);
				}
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("AccountManager loadUserInfo Failed! onFailure resultCode = " + resultCode + " error = " + error);
				if (callback != null)
					callback.notify(resultCode, false);
			}
		});

		protocolManager.submit(action);
	}

	public void loadSettings(final Callback<SettingsEntry> callback) {
		HttpAction action = new HttpAction(HttpMethodType.GET_USER_SETTING);
		// Requests the nine setting keys as one comma-separated string.
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("saferemind,");
		sBuilder.append("warningremind,");
		sBuilder.append("accidentremind,");
		sBuilder.append("ignitionduration,");
		sBuilder.append("parkingstatusremind,");
		sBuilder.append("burglaralarmremind,");
		sBuilder.append("keyalarmremind,");
		sBuilder.append("temperature,");
		sBuilder.append("profilephoto");
		action.putParam("settings", sBuilder.toString());
		action.setActionListener(new ActionListener<SettingsEntry>() {

			@Override
			public void onSuccess(SettingsEntry object) {
				if (object != null) {
					settingsEntry = object;
					Logger.d("AccountManager loadSettings 远程熄火时长：" + settingsEntry.ignitionDuration);
					// An empty remote ignition duration stores "15" as the preference; otherwise
					// the server value is copied.
					if (settingsEntry.ignitionDuration.isEmpty()){
						configurationManager.putShareString("ignitionduration", "15");
					}else {
						configurationManager.putShareString("ignitionduration", settingsEntry.ignitionDuration);
					}
					// Saves under the same file name that onCreate reads, then copies the profile
					// photo to the account and saves it as logged in.
					FileUtils.objectToSave(context, settingsEntry, "settingsEntry");
					accountEntry.icon = object.profilePhoto;
					accountEntry.islogin = 1;
					accountEntry.time = System.currentTimeMillis();
					accountDB.saveOrUpdate(accountEntry);
					if (callback != null)
						callback.notify(object, true);
				}
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("AccountManager loadSettings Failed! onFailure resultCode = " + resultCode + " error = " + error);
				if (callback != null)
					callback.notify(error, false);
			}
		});

		protocolManager.submit(action);
	}

	/**
	 * Arguments are key, value pairs: ("temperature", "1") sends key temperature with value 1, so
	 * the count must be even. With no arguments there is no request and no callback.
	 */
	public void setUserSettings(final Callback<Object> callback, String... setting) {
		HttpAction action = new HttpAction(HttpMethodType.UPDATE_USER_SETTING);
		if (setting == null || setting.length == 0) {
			return;
		}
		for (int i = 0; i < setting.length; i += 2) {
			action.putParam(setting[i], setting[i + 1]);
		}
		action.setActionListener(new ActionListener<Object>() {

			@Override
			public void onSuccess(Object object) {
				// Success shows a toast, then notifies with a null result.
				showToast("设置成功");
				if (callback != null) {
					callback.notify(null, true);
				}
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("AccountManager setUserSettings Failed! onFailure resultCode = " + resultCode + " error = " + error);
				if (callback != null) {
					callback.notify(error, false);
				}
			}
		});
		protocolManager.submit(action);
	}

	/*******************************************************************************
	 * 用户名,密码,token,是否登录成功来自用户信息数据库
	 ******************************************************************************/
	public String getUserName() {
		// A null or empty name is reset to "" on the entry itself, and a null entry also yields
		// "".
		String username = "";
		if (accountEntry != null) {
			if (accountEntry.userName == null || accountEntry.userName.isEmpty()) {
				accountEntry.userName = "";
			} else {
				username = accountEntry.userName;
			}
		}
		return username;
	}

	/**
	 * The password hash, UUID, session and token follow the same pattern: empty values come back
	 * as "" and are logged, never returned as null.
	 */
	public String getPassword() {
		String pwdMD5 = "";
		if (accountEntry == null) {
			Logger.e("AccountManager getPassword accountEntry == null !!!");
		} else {
			if (accountEntry.pwdMD5 == null || accountEntry.pwdMD5.isEmpty()) {
				accountEntry.pwdMD5 = "";
				Logger.e("AccountManager getPassword accountEntry.pwdMD5 == '' !!!");
			} else {
				pwdMD5 = accountEntry.pwdMD5;
			}
		}
		return pwdMD5;
	}

	public String getUUID() {
		String uuid = "";
		if (accountEntry == null) {
			Logger.e("AccountManager getUUID accountEntry == null !!!");
		} else {
			if (accountEntry.uuid == null || accountEntry.uuid.isEmpty()) {
				accountEntry.uuid = "";
				Logger.e("AccountManager getUUID accountEntry.uuid == '' !!!");
			} else {
				uuid = accountEntry.uuid;
			}
		}
		return uuid;
	}

	public String getSessionId() {
		String sessionId = "";
		if (accountEntry == null) {
			Logger.e("AccountManager getSessionId accountEntry == null !!!");
		} else {
			if (accountEntry.sessionId == null || accountEntry.sessionId.isEmpty()) {
				accountEntry.sessionId = "";
				Logger.e("AccountManager getSessionId accountEntry.sessionId == '' !!!");
			} else {
				sessionId = accountEntry.sessionId;
			}
		}
		return sessionId;
	}

	/**
	 * Clears the session only in memory; the database keeps the old value until the next save.
	 */
	public void clearSessionId() {
		if (accountEntry == null) {
			Logger.e("AccountManager clearSessionId accountEntry == null !!!");
		} else {
			accountEntry.sessionId = "";
		}
	}

	public String getToken() {
		String token = "";
		if (accountEntry == null) {
			Logger.e("AccountManager getToken accountEntry == null !!!");
		} else {
			if (accountEntry.token == null || accountEntry.token.isEmpty()) {
				accountEntry.token = "";
				Logger.e("AccountManager getToken accountEntry.token == '' !!!");
			} else {
				token = accountEntry.token;
			}
		}
		return token;
	}

	/**
	 * Only islogin 1 counts as logged in; 0, any other value or a missing entry give false.
	 */
	public boolean getIsLogin() {
		if (accountEntry == null) {
			Logger.e("AccountManager getIsLogin accountEntry == null return false !!!");
			return false;
		} else {
			if (accountEntry.islogin == 0) {
				Logger.e("AccountManager getIsLogin accountEntry.islogin == 0 return false !!!");
				return false;
			} else if (accountEntry.islogin == 1) {
				Logger.e("AccountManager getIsLogin accountEntry.islogin == 1 return true !!!");
				return true;
			}
		}
		return false;
	}

	public boolean getIsLogout() {
		return AccountManager.isLogout;
	}

	public boolean getKsOutTime() {
		return AccountManager.ksOutTime;
	}

	/**
	 * Hands the stored token back to the protocol layer with an empty password and the same ENT
	 * value "3" that login uses; with no token nothing changes.
	 */
	public void setUser() {
		if (!TextUtils.isEmpty(getToken())) {
			Logger.i("AccountManager setUser accountEntry.token is set");
			protocolManager.setSocketAccountEntry(getAccountEntry());
			/** 重新设置登录信息 */
			protocolManager.setLoginUser(getUserName(), "", getToken(), "3");
			protocolManager.setUserName(getUserName());
		} else {
			Logger.e("AccountManager setUser() accountEntry.token==NULL!");
		}
	}

	/**
	 * Same as setUser() but for a given entry, which must be non-null; the shared entry is not
	 * replaced.
	 */
	public void setUser(AccountEntry accountEntry) {
		if (!TextUtils.isEmpty(accountEntry.token)) {
			protocolManager.setSocketAccountEntry(accountEntry);
			/** 重新设置登录信息 */
			protocolManager.setLoginUser(accountEntry.userName, "", accountEntry.token, "3");
			protocolManager.setUserName(accountEntry.userName);
		} else {
			Logger.e("AccountManager setUser(AccountEntry accountEntry) accountEntry.token==NULL!");
		}
	}

	/**
	 * Alias of getToken.
	 */
	public String getKs() {
		return getToken();
	}

}
