/*
 * Binds a device to a vehicle for the current or a just-registered user. It collects a plate, a
 * VIN (held as carNum) and a 17-character device ID, typed or read from a scanned QR code. A
 * BIND_EQUIPMENT socket action goes out, and its reply comes back through
 * bindDeviceSocketActionListener, which EventManager calls. On success the equipment is saved
 * locally, and setDefaultCar makes it the server-side default and the working equipment. The
 * fields plate, carNum and deviceId are filled during validation and read later by saveEquip and
 * setDefaultCar, so they must be set before a reply arrives. In register mode the user is logged
 * in first, and leaving before a successful bind logs them out again.
 */
package com.velsabex.c1952d.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.BindDeviceErrorMsgEntry;
import com.velsabex.c1952d.entry.BindDeviceJsonEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.BindDeviceErrorAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.event.EventListener;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * Reacts to three buttons (formal bind, pre-bind, VIN help) through onClick; bindNewDevice,
 * scanQRClick and bindCancel take a View and are public.
 */
public class BindNewDeviceActivity extends TemplateActivity implements View.OnClickListener {
	/**
	 * Request code passed to ScanUtil.startScan and matched in onActivityResult to pick up the
	 * scan result.
	 */
	public final int REQUEST_CODE_SCAN_ONE = 2;
	/**
	 * Request code for the camera plus storage permission request made in scanQRClick.
	 */
	public final int CAMERA_REQ_CODE = 1;
	/**
	 * Broadcast action sent from onDestroy when a registration flow ends without a successful
	 * bind.
	 */
	public static String COLSE_LOGIN = "BIND_COLSE_LOGIN";
	public static String COLSE_REGIT_LOGIN = "BIND_COLSE_REGIT_LOGIN";
	private EquipManager equipManager;
	private EditText plateEt, vinEt, deviceIdEt;
	private AccountManager accountManager;
	/**
	 * True when the intent extra "register" equals "1"; it switches the title, the button text and
	 * the login-then-bind path.
	 */
	private boolean isRegister = false;
	/**
	 * Set only when a bind succeeds in register mode; onDestroy reads it to decide whether to log
	 * the user out.
	 */
	private boolean isSeccess = false;
	private String bindPhone = "";
	private String carNum = "";
	private String deviceId = "";
	private String plate = "";
	/**
	 * Sent as carUserTrial: "0" for the formal bind button, "1" for the pre-bind button.
	 */
	private String type = "0";
	/**
	 * Filled from the "userKoData" entry of a successful socket reply, then stored as carKo by
	 * saveEquip.
	 */
	private String car_Ko = "";
	private ProtocolManager protocolManager;
	private EventManager eventManager;
	private String phone = "";
	private String loginpass = "";
	/**
	 * Becomes true after onlineLogin's login succeeds, so a repeated tap binds directly without
	 * logging in again.
	 */
	private boolean isLogin = false;
	/**
	 * Timestamp taken in onResume and handed to the page statistics in onStop.
	 */
	private String timer;
	
	/**
	 * Receives every BIND_EQUIPMENT event. code 1 means success. Any other code is a failure, and
	 * it is reported either as a check list or as a single error code.
	 */
	private EventListener bindDeviceSocketActionListener = new EventListener("com.velsabex.c1952d") {
		@Override
		public void onEvent(Map<String, Object> map) {
			// The map must contain an Integer under "code"; the cast unboxes it, so a missing
			// entry throws before any branch runs.
			int code = (int)map.get("code");

			if (code == 1) {
				String cmd = (String)map.get("CMD");
				// The reply names its command as a string in "CMD". The matching CommandType enum
				// constant is looked up by name, and if no constant matches, nothing further
				// happens.
				for (CommandType t : CommandType.values()) {
					if (t.name().equals(cmd)) {
						onSuccess(t, map);
						break;
					}
				}
			} else {
				int iCode = 0;
				if (map.containsKey("code"))
					iCode = (int)map.get("code");
				// errCode and errCount fall back to "" and 0 when absent, so an empty errCode
				// routes to the check-list variant of onFailed.
				String errCode = "";
				if (map.containsKey("errCode"))
					errCode = (String)map.get("errCode");

				int errCount = 0;
				if (map.containsKey("errCount"))
					errCount = (int)map.get("errCount");

				// 没有错误码时按校验列表提示，否则按错误码提示
				if (errCode.isEmpty()) {
					onFailed(iCode, map);
				} else {
					onFailed(iCode, errCount, errCode);
				}
			}
		}

		// The low-power config request is sent first on every success. The register path then
		// marks success, refreshes equipment, sets the default car and, after 5 s, opens
		// MainActivity. The normal path saves the equipment and may ask about switching cars.
		public void onSuccess(CommandType type, Map<String, Object> response) {
			// 发送完低功耗设置后这里不判断成功与否
			initiateLowPowerSet();
			// In register mode isSeccess must be set here, otherwise onDestroy would log out the
			// account that has just been bound.
			if (isRegister) {
				showToast(getResources().getString(R.string.message_register_sucessed));
				isSeccess = true;
				equipManager.refreshLocalEquips();
                if (!accountManager.getSessionId().isEmpty()) {
                    equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
						@Override
						protected void onSucceed(ArrayList<EquipEntry> data) {
							if (data != null && data.size() > 0){
								equipManager.getEiCommFunc();
								equipManager.getEiInfo();
							}
						}
						@Override
						protected void onError(Object obj) {
							Logger.e("BindNewDeviceActivity bindDeviceSocketActionListener refreshEquipList onError object = " + obj.toString());
						}
					});
                }
				setDefaultCar();
				// Redirect after a fixed 5000 ms delay, independent of whether setDefaultCar's
				// request has finished by then.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dismissLoading();
						redirect(MainActivity.class);
						finish();
					}
				}, 5000L);
				return ;
			}

			// Normal bind path: the reply's userKoData is needed before saveEquip builds the
			// stored entry.
			dismissLoading();
			car_Ko = (String) response.get("userKoData");
			saveEquip();
			// When a working equipment already exists, the user chooses: confirm makes the new car
			// the default, cancel keeps the current one.
			if (equipManager.getWorkingEquip() != null) {
				showAlterDialog("", getString(R.string.hint_device_bind_success), "确定", "取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismissAlterDialog();
								setDefaultCar();

								StatisticsDataSave
										.getInstance()
										.statisticsDilog(
												StatisticsKeyConstant.BIND_NEW_PAGE_BINDSUCESS,
												getDailogShowTime(),
												StatisticsKeyConstant.BIND_NEW_PAGE);
							}
						},
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel branch: carNum is replaced by the current working car's
								// number before setDefaultCar, so the server default stays on the
								// previous car.
								equipManager.setWorkingEquip(equipManager
										.getWorkingEquip().equipId);
								carNum = equipManager.getWorkingEquip().carNum;
								setDefaultCar();
								dismissAlterDialog();
								finish();
							}
						});
			} else {
				// No working equipment yet: refresh the list when a session exists, then make the
				// new car the default without asking.
				dismissLoading();
				equipManager.refreshLocalEquips();
                if (!accountManager.getSessionId().isEmpty()) {
                    equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
						@Override
						protected void onSucceed(ArrayList<EquipEntry> data) {
							if (data != null && data.size() > 0){
								equipManager.getEiCommFunc();
								equipManager.getEiInfo();
							}
						}
						@Override
						protected void onError(Object obj) {
							Logger.e("BindNewDeviceActivity bindDeviceSocketActionListener refreshEquipList onError object = " + obj.toString());
						}
					});
                }
				setDefaultCar();
				showToast("绑定成功");
			}
		}

		// Sends an UPLOAD_CONFIG_INFO_COM socket action for the bound deviceId with TYPE "2" and a
		// fixed MSG value, with a 30 s timeout. Its reply is not awaited here.
		private void initiateLowPowerSet() {
			SocketAction forwardAction = new SocketAction(BindNewDeviceActivity.this, CommandType.UPLOAD_CONFIG_INFO_COM, SocketType.CAR_MOBILE_SOCKET);
			forwardAction.addParam("CONFIG", deviceId);
			forwardAction.addParam("equipId", deviceId);
			forwardAction.addParam("TYPE", "2");
			forwardAction.addParam("MSG", "00:00,30");
			forwardAction.addParam("UUID", accountManager.getUUID());
			forwardAction.setTimeout(30000L);
			protocolManager.submit(forwardAction);
		}

		// Turns the reply's "checkList" JSONArray into BindDeviceErrorMsgEntry objects with Gson,
		// replaces each code with its display text and shows the list in a dialog.
		public void onFailed(int iCode, Map<String, Object> response) {
			dismissLoading();
			String failedMessage = getString(R.string.message_bind_failed);
			ArrayList<BindDeviceErrorMsgEntry> errorList = new ArrayList<>();
			Type type = new TypeToken<ArrayList<BindDeviceErrorMsgEntry>>(){}.getType();
			GsonBuilder builder = new GsonBuilder();
			builder.generateNonExecutableJson();
			Gson gson = builder.create();
			// A missing checkList, a value that is not a JSONArray, or JSON Gson cannot parse all
			// end in the generic bind-failed toast.
			try {
				errorList = gson.fromJson(((JSONArray)response.get("checkList")).toString(), type);

			} catch (Exception e) {
				Logger.e("Exception ERROR: BindNewDeviceActivity: onFailed " + e);
				showToast(failedMessage);
				return;
			}

			// An empty or null parsed list also falls back to the generic toast, so the error
			// dialog never opens with no rows.
			if (errorList == null || errorList.size() == 0) {
				showToast(failedMessage);
				return;
			}

			// Each entry's content holds a code string that is replaced in place by a resource
			// string; any code not in the list gets message_bind_error_08.
			for(int i = 0; i < errorList.size(); i++) {
				if ("M05060101".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_01);

				} else if ("M05060102".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_02);

				} else if ("M05060103".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_03);
					
				} else if ("M05060104".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_04);
					
				} else if ("M05060105".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_05);
					
				} else if ("M05060106".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_06);
					
				} else if ("M05060107".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_07);
					
				} else if ("M05060108".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_08);
					
				} else if ("M05060109".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_09);
					
				} else if ("M0506010A".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_10A);
					
				} else if ("M0506010B".equals(errorList.get(i).content)) {
					errorList.get(i).content = getString(R.string.message_bind_error_10B);
					
				} else {
					errorList.get(i).content = getString(R.string.message_bind_error_08);
					
				}
			}
			showRegisterDeviceError(errorList);
		}

		// Used when the reply carries an errCode: the message comes from protocolManager.getError,
		// and an empty lookup result falls back to message_bind_failed.
		private void onFailed(int iCode, int errCount, String errCode) {
			dismissLoading();

			Logger.e("绑定失败:iCode:" + String.valueOf(iCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + errCode);
			String errMsg = protocolManager.getError(errCode);
			if (TextUtils.isEmpty(errMsg))
				errMsg = getString(R.string.message_bind_failed);

			showToast(errMsg);
		}
	};

	/**
	 * HTTP counterpart of the socket listener: result 1 is success, and any other result shows
	 * response.data as the error list, or a single toast when that list is empty.
	 */
	private ActionListener<BindDeviceJsonEntry> bindDeviceHttpListener = new ActionListener<BindDeviceJsonEntry>() {
		@Override
		public void onSuccess(BindDeviceJsonEntry response) {
			dismissLoading();
			if (null == response)
				return;
			// Null responses were already discarded above, so only result decides between success
			// and failure here.
			if (response.result == 1) {
				// In register mode a successful HTTP bind only shows a toast and closes; nothing
				// is saved locally on this path.
				if (isRegister) {
					showToast(getResources()
							.getString(R.string.message_register_sucessed));

					finish();
					return;
				}

				// saveEquip runs before the working equipment is read, so the dialog decision sees
				// the store after the new entry was written.
				saveEquip();
				// 原有设备不是此设备才提示弹出框
				final EquipEntry equipEntry = equipManager.getWorkingEquip();
				// The dialog only appears when a different device is currently working; binding
				// the device already in use goes straight to setDefaultCar.
				if (equipEntry != null && !equipEntry.equipId.equals(deviceId)) {
					showAlterDialog("", getString(R.string.hint_device_bind_success), "确定", "取消",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dismissAlterDialog();
									setDefaultCar();

									StatisticsDataSave
											.getInstance()
											.statisticsDilog(
													StatisticsKeyConstant.BIND_NEW_PAGE_BINDSUCESS,
													getDailogShowTime(),
													StatisticsKeyConstant.BIND_NEW_PAGE);
								}
							},
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Cancel restores the previous equipment in carNum and
									// deviceId too, so setDefaultCar's success handler keeps that
									// device as working.
									equipManager.setWorkingEquip(equipEntry.equipId);
									carNum = equipEntry.carNum;
									deviceId = equipEntry.equipId;
									setDefaultCar();
									dismissAlterDialog();
									finish();
								}
							});
				} else {
					setDefaultCar();
					showToast("绑定成功");
					finish();
				}
			} else {
				// With no error rows, the server's carko text is shown if present, else the
				// generic failure message.
				if (response.data == null || response.data.size() == 0) {
					String failedMessage = response.carko;
					if (TextUtils.isEmpty(failedMessage))
						failedMessage = getResources().getString(
								R.string.message_bind_failed);
					showToast(failedMessage);
					return;
				}
				showRegisterDeviceError(response.data);
			}
		}

		// Transport-level failure: the error text from the HTTP layer is shown to the user as it
		// is.
		@Override
		public void onFailure(int resultCode, String error) {
			Logger.e("BindNewDeviceActivity" + " bindDeviceHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
			dismissLoading();
			showToast(error);
		}
	};

	// 绑定失败原因列表对话框
	private void showRegisterDeviceError(ArrayList<BindDeviceErrorMsgEntry> errorMsg) {
		// Builds a ListView inside a custom dialog view, backed by BindDeviceErrorAdapter holding
		// the given entries. The single button closes the dialog and records how long it was
		// shown.
		final BindDeviceErrorAdapter adapterError = new BindDeviceErrorAdapter(this);
		final View viewError = View.inflate(this, R.layout.dlg_register_device_error, null);
		ListView lvError = (ListView) viewError.findViewById(R.id.lv_dlg_register_device_error);
		lvError.setAdapter(adapterError);
		adapterError.setList(errorMsg);
		showAlterDialog("绑定失败：可能以下原因，请检查确认",
				null, "知道了", "", viewError, true,
				new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissAlterDialog();
							
							StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.BIND_NEW_PAGE_BINDFAIL,
									getDailogShowTime(), StatisticsKeyConstant.BIND_NEW_PAGE);
						}
					});
	}
	
	/**
	 * Writes a fresh EquipEntry from the current fields with control-password type "0". An older
	 * entry for the same deviceId that belongs to this user is replaced rather than duplicated.
	 */
	private void saveEquip() {
		EquipEntry equipEntry = new EquipEntry();
		equipEntry.carNum = carNum;
		equipEntry.equipId = deviceId;
		equipEntry.plate = plate;
		equipEntry.serviceNum = "";
		equipEntry.carKo = car_Ko;
		equipEntry.userName = accountManager.getUserName();
		equipEntry.setCtrlPwdType("0");
		// Looks up an existing local entry with the same device ID before writing the new one.
		EquipEntry old = equipManager.getEquipEntry(deviceId);
		//将本地无用数据清除
		if (old != null && accountManager.getUserName().equals(old.userName)) {
			equipEntry.defaultCar = old.defaultCar;
			EquipEntry workingEquip = equipManager.getWorkingEquip();
			// If the replaced entry is the working equipment, a CLEAR_CTRL_PASSWORD broadcast is
			// sent before deletion.
			if (workingEquip != null && workingEquip.equipId.equals(old.equipId)) {
				EventManager.getEventManager(null).getContext().sendBroadcast(new Intent("com.velsabex.protocol.CLEAR_CTRL_PASSWORD"));
			}
			// Deleting first and then saving keeps the old defaultCar flag, which was copied
			// above, while dropping the rest of the old data.
			equipManager.delEquipEntry(old.equipId);
		}
		equipManager.saveEquipEntry(equipEntry);
		equipManager.alterPasswordType(equipEntry.equipId, "0");
	}
	
	/**
	 * Asks the server to make carNum the default car. On success deviceId becomes the working
	 * equipment and the result is RESULT_OK. The activity finishes on success and on failure
	 * alike.
	 */
	private void setDefaultCar() {
		showLoading("设置默认设备中");
		HttpAction action = new HttpAction(HttpMethodType.SET_DEFAULT_CAR);
		action.putParam("cnum", carNum);
		// Both callbacks dismiss the loading shown above, so a caller must not expect the activity
		// to stay open afterwards.
		action.setActionListener(new ActionListener<Void>() {
			@Override
			public void onSuccess(Void result) {
				dismissLoading();
				equipManager.setWorkingEquip(deviceId);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("BindNewDeviceActivity" + " setDefaultCar Failed! onFailure resultCode = " + resultCode + " error = " + error);
				dismissLoading();
				showToast(error);
				finish();
			}
		});
		protocolManager.submit(action);
	}

	/**
	 * Sets up managers, the BIND_EQUIPMENT listener and register-mode data from the intent, then
	 * the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the camera permission through RxPermissions on entry; a denial only shows a
		// long toast, and binding by typing still works.
		new RxPermissions(this).request(Manifest.permission.CAMERA)
				.subscribe(granted -> {
					if (!granted){
						Toast.makeText(this,"需要您打开摄像头权限来扫描二维码，请在设置中打开授权。",Toast.LENGTH_LONG).show();
					}
				});

		setContentView(R.layout.activity_template_2, R.layout.activity_bind_new_device);
		mTitleBar.setTitle(R.string.message_bind_new_equip);
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
		equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		eventManager = EventManager.getEventManager(this);
		// The listener is keyed by the BIND_EQUIPMENT command value, the same key onDestroy
		// removes.
		eventManager.addEventListener(
				CommandType.BIND_EQUIPMENT.getValue(),
				bindDeviceSocketActionListener);
		protocolManager = getManager(ProtocolManager.class);
		
		// Only the exact string "1" enables register mode; a missing extra gives false.
		isRegister = "1"
				.equals(getIntent().getStringExtra("register"));
		if (isRegister) {
			phone = getIntent().getStringExtra("phone");
			loginpass = getIntent().getStringExtra("loginpass");
		}
		
		// The bind is made for the "phone" extra when given, else for the logged-in user name.
		bindPhone = getIntent().getStringExtra("phone");
		if (TextUtils.isEmpty(bindPhone)) {
			bindPhone = accountManager.getUserName();
		}

		initViews();
	}

	/**
	 * Finds the inputs and buttons. Each input gets two uppercasing watchers. Register mode also
	 * gets its own title, tab styling and button text.
	 */
	private void initViews() {
		plateEt = (EditText) findViewById(R.id.et_bind_new_device_SBUI_plate);
		vinEt = (EditText) findViewById(R.id.et_bind_new_device_VIN_plate);
		deviceIdEt = (EditText) findViewById(R.id.et_bind_new_device_SBUI_device_id);
		btnVinQuest = (ImageView) findViewById(
				R.id.btn_bind_new_device_VIN_question);
		btnVinQuest.setOnClickListener(this);
		Button bpre = (Button) findViewById(R.id.btn_bind_pre);
		Button bform = (Button) findViewById(R.id.btn_bind_fromal);
		bpre.setOnClickListener(this);
		bform.setOnClickListener(this);
		// setEditToUpperCase attaches a watcher that uppercases the whole text on every change, in
		// addition to the per-field watchers below.
		setEditToUpperCase(deviceIdEt);
		setEditToUpperCase(vinEt);
		setEditToUpperCase(plateEt);
		// Prepares the SMS-code state used by sendMsg and mVerifyTimer.
		isCanSendMsg = true;
		smsVerificationManager = (SmsVerifyManager) getManager(
				SmsVerifyManager.class);
		//车牌号输入时小写英文自动变成大写
		plateEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Looks only at the last character: if it is a lowercase a–z, the uppercased text is
			// set on a later message-loop pass, with the cursor placed at the end.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					final String temp = s.toString();
					// substring(length-1, length) is never empty here because the text was checked
					// as non-empty above. For input "ab1c" the checked character is 'c'.
					char code = temp.substring(temp.length()-1, temp.length()).toCharArray()[0];
					if(code >='a'&&code<='z'){
						new Handler().post(new Runnable() {
							
							
							@Override
							public void run() {
								plateEt.setText(temp.toUpperCase());
								plateEt.setSelection(temp.length());
							}
						});
					}
				}
			}
		});
		//车架号输入时小写英文自动变成大写
		vinEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					final String temp = s.toString();
					char code = temp.substring(temp.length()-1, temp.length()).toCharArray()[0];
					if(code >='a'&&code<='z'){
						new Handler().post(new Runnable() {
							
							
							@Override
							public void run() {
								vinEt.setText(temp.toUpperCase());
								vinEt.setSelection(temp.length());
							}
						});
					}
				}
			}
		});
		//设备ID输入时小写英文自动变成大写
		deviceIdEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					final String temp = s.toString();
					char code = temp.substring(temp.length()-1, temp.length()).toCharArray()[0];
					if(code >='a'&&code<='z'){
						new Handler().post(new Runnable() {
							
							
							@Override
							public void run() {
								deviceIdEt.setText(temp.toUpperCase());
								deviceIdEt.setSelection(temp.length());
							}
						});
					}
				}
			}
		});

		if (isRegister) {
			mTitleBar.setTitle("注册");
			findViewById(R.id.layout_register_tab_title).setVisibility(View.VISIBLE);
			TextView title1 = (TextView) findViewById( R.id.tv_register_SBUI_top_tab_reg);
			title1.setTextColor(getResources().getColor(R.color.blue));
			title1.setBackgroundResource(R.drawable.bg_drawable_register_top_tab1);
			TextView title2 = (TextView) findViewById( R.id.tv_register_SBUI_top_tab_bind);
			title2.setTextColor(Color.WHITE);
			title2.setBackgroundColor(0);
			bform.setBackgroundResource(R.drawable.ic_btn_circle_rect_blue);
			bform.setText("进行绑定");
		}
	}
	/**
	 * Requests the camera and storage permissions; the scan itself starts in
	 * onRequestPermissionsResult once both are granted.
	 */
	public void scanQRClick(View view) {
		ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.CAMERA,
						Manifest.permission.READ_EXTERNAL_STORAGE},
				CAMERA_REQ_CODE);
		StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_TWO_CODE,
				StatisticsKeyConstant.BIND_NEW_PAGE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Requires at least two results, and both the first and second must be granted; a partial
		// grant starts nothing.
		if (permissions != null && grantResults != null && grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case CAMERA_REQ_CODE:
					ScanUtil.startScan(this, REQUEST_CODE_SCAN_ONE,
							new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Cleans up after an unfinished registration and drops the BIND_EQUIPMENT listener so later
	 * events are not delivered to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration without a successful bind logs out and sends COLSE_LOGIN.
		if (isRegister && !isSeccess) {
			logout();
			sendBroadcast(new Intent(COLSE_LOGIN));
		}
		
		eventManager.removeEvent(CommandType.BIND_EQUIPMENT.getValue());
	}

	/**
	 * Clears the push registration on the server only when a session exists. It then clears this
	 * user's stored SMS code, logs out and stops Baidu push.
	 */
	private void logout() {
		if (!accountManager.getSessionId().isEmpty()) {
			cleanBaiduPush();
		}
		String userName = accountManager.getUserName();
		SmsVerifyManager smsManager = (SmsVerifyManager) getManager(
				SmsVerifyManager.class);
		smsManager.clearVerifyCode(userName);
		accountManager.logout();
		PushManager.stopWork(BaseApplication.getApplication());
	}

	/**
	 * Uploads the device info with empty tokenid, channelid and pushuserid so the server no longer
	 * holds push identifiers for this phone; the reply is only logged.
	 */
	public void cleanBaiduPush() {
		HttpAction action = new HttpAction(HttpMethodType.UPLOADUSERINFO);
		action.putParam("ostype", "1");
		action.putParam("appname", "rgbox");
		action.putParam("appversion", AppUtils.getAppVersionCode());
		action.putParam("imei", AppUtils.getImei());
		action.putParam("phonemodel", AppUtils.getModel());
		action.putParam("phoneversion", AppUtils.getSDKVersion());
		action.putParam("tokenid", "");
		action.putParam("channelid", "");
		action.putParam("pushuserid", "");
		action.setActionListener(new ActionListener<String>() {
			@Override
			public void onSuccess(String result) {
				Logger.i("cleanBaiduPush:onSuccess:result:" + result);
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("BindNewDeviceActivity" + " cleanBaiduPush Failed! onFailure resultCode = " + resultCode + " error = " + error);
			}
		});
		protocolManager.submit(action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//扫描二维码
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan with data is read; a cancelled scan leaves the device ID field
		// unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_SCAN_ONE) {
				HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
				if (obj != null) {
					String result = obj.originalValue;
					// Text containing both "http" and "?" is treated as a URL. Its query is split
					// on "&", and the value after "=" of the last parameter starting with EID (any
					// letter case) becomes the result. For "…?a=1&eid=ABC" the result is "ABC".
					if (result.contains("?") && result.contains("http")) {
						int startIndex = result.indexOf("?") + 1;
						String postfix = result.substring(startIndex);
						String[] args = postfix.split("&");
						for (String arg:args) {
							if (arg.toUpperCase().startsWith("EID")) {
								startIndex = arg.indexOf("=") + 1;
								result = arg.substring(startIndex);
							}
						}
					}

					// Scanned values are cut to the 17 characters a device ID may hold, whether or
					// not a URL was parsed.
					final int maxEIDLength = 17;
					if (result.length() > maxEIDLength) {
						result = result.substring(0, maxEIDLength);
					}
					deviceIdEt.setText(result);
				}
			}
		}
	}

    /**
     * Non-register mode first refuses while the working equipment is connected over WiFi or BLE,
     * then validates plate, VIN and device ID in that order, stopping at the first toast. Register
     * mode skips all checks and uses the fields onlineLogin has already set.
     */
    public void bindNewDevice(View view) {
    	if (!isRegister) {
    		EquipEntry equip = equipManager.getWorkingEquip();
    		if (equip != null) {
    			// A WiFi link counts when the phone is on the equipment's wifiSSID or the car WiFi
    			// socket is open; BLE is only checked when WiFi is not.
    			if (CheckUtils.isDeviceWifiConnected(BaseApplication.getApplication(), equip.wifiSSID) || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
    				showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
    				return;
    			} else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
    				showToast(getString(R.string.hint_ble_device_connected_cannot_do));
    				return;
    			}
    		}

			// Filling the fields here, before submit, is what lets saveEquip and setDefaultCar use
			// them when the reply arrives.
			plate = plateEt.getText().toString();
			if (TextUtils.isEmpty(plate)) {
				showToast(getString(R.string.hint_input_plate_empty));
				return;
			}

			if (!CheckUtils.isPlateValid(plate)) {
				showToast(getString(R.string.hint_input_plate_wrong));
				return;
			}

			carNum = vinEt.getText().toString();
			if (TextUtils.isEmpty(carNum)) {
				showToast(getString(R.string.hint_input_vin_empty));
				return;
			}

			if (!CheckUtils.isCnumValid(carNum)) {
				showToast(getString(R.string.hint_input_vin_wrong));
				return;
			}

			deviceId = deviceIdEt.getText().toString();
			if (TextUtils.isEmpty(deviceId)) {
				showToast(getString(R.string.hint_input_equip_id_empty));
				return;
			}

			// Length is checked on the trimmed text, but truncation uses the raw text. 16
			// characters plus a trailing space are rejected, and 19 characters are cut to the
			// first 17.
			if (deviceId.trim().length() < 17) {
				showToast(getString(R.string.message_bind_invalid_format));
				return;
			} else if (deviceId.length() > 17) {
				deviceId = deviceId.substring(0, 17);
			}
    	}

    	// Plate, VIN and ID are uppercased only for the request; the stored fields keep what the
    	// user typed.
    	submitBindDevice(bindPhone, plate.trim().toUpperCase(), carNum.toUpperCase(), deviceId.toUpperCase());
		showLoading();
    }

	/**
	 * Builds the BIND_EQUIPMENT socket action with user type "1", the UUID, phone, plate, VIN,
	 * device ID and type as carUserTrial, with a 30 s timeout.
	 */
	private void submitBindDevice(String userPhone, String carPlate, String carNum, String equipId) {
		SocketAction action = new SocketAction(this, CommandType.BIND_EQUIPMENT, SocketType.CAR_MOBILE_SOCKET);
		action.addParam("userType", "1");
		action.addParam("UUID", accountManager.getUUID());
		action.addParam("userPhone", userPhone);
		// URL-decoding the plate turns percent escapes into characters and "+" into a space before
		// sending.
		try {
			carPlate = URLDecoder.decode(carPlate,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e("Exception ERROR: BindNewDeviceActivity: submitBindDevice " + e);
			e.printStackTrace();
		}
		action.addParam("carPlate", carPlate);
		action.addParam("carNum", carNum);
		action.addParam("equipId", equipId);
		action.addParam("carUserTrial", type);
		// Registers the same listener again under the same key before submitting, so the reply has
		// a receiver.
		eventManager.addEventListener(CommandType.BIND_EQUIPMENT.getValue(), bindDeviceSocketActionListener);
		action.setTimeout(30000L);
		protocolManager.submit(action);
	}

	private ImageView btnVinQuest;

	/**
	 * Dispatches the formal bind, VIN help and pre-bind buttons; each also records a button-click
	 * statistic.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_fromal:
			// Formal bind sets type "0" and starts right away, through onlineLogin in register
			// mode.
			type = "0";
			if (!isRegister) {
				bindNewDevice(null);
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_CANCEL,
						StatisticsKeyConstant.BIND_NEW_PAGE);
			} else {
				onlineLogin();
			}

			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_FORMAL_CLICK,
					StatisticsKeyConstant.BIND_NEW_PAGE);
			break;
		case R.id.btn_bind_new_device_VIN_question:
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_CARNUM_HELP,
					StatisticsKeyConstant.BIND_NEW_PAGE);
			ImageView ivShow = new ImageView(this);
			ivShow.setImageResource(R.mipmap.img_car_num_doubt);
			showAlterDialog("", "", "确定", "", ivShow, true, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissAlterDialog();
					StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.BIND_NEW_PAGE_VINTIP,
							getDailogShowTime(), StatisticsKeyConstant.BIND_NEW_PAGE);
				}
			});
			break;
		case R.id.btn_bind_pre:
			// Pre-bind sets type "1" at once, but the bind itself waits for confirmation in the
			// tip dialog.
			type = "1";
			String tip = getString(R.string.pre_bind_tip);
			showAlterDialog("", tip, "确定", "取消", true,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!isRegister) {
								bindNewDevice(null);
								StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_NEW_PAGE_CANCEL,
										StatisticsKeyConstant.BIND_NEW_PAGE);
							} else {
								onlineLogin();
							}
						}
				    });
			StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BIND_PRE_BIND, StatisticsKeyConstant.BIND_NEW_PAGE);
			break;
		default:
			break;
		}

	}

	/**
	 * Closes with RESULT_OK even though nothing was bound; register mode also suppresses the exit
	 * animation.
	 */
	public void bindCancel(View view) {
		setResult(Activity.RESULT_OK);
		finish();
		// overridePendingTransition is called after finish, the point at which it applies to the
		// closing transition.
		if (isRegister) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Records when the page became visible, for the page-time statistic sent in onStop.
	 */
	@Override protected void onResume() {
		super.onResume();
		
		this.timer = StatisticsUtils.getTimeSimpFormat();
	}

	@Override protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SETTING_ADMIN_PAGE, timer);
	}

	/**
	 * Uppercases the whole text after every edit. The watcher removes itself before setText, so
	 * the change does not re-enter it, and re-adds itself afterwards.
	 */
	private void setEditToUpperCase(final EditText editText) {
		if (null == editText) {
			return;
		}

		editText.addTextChangedListener(new TextWatcher() {
			int index = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				editText.removeTextChangedListener(this);
				index = editText.getSelectionStart();
				editText.setText(s.toString().toUpperCase());
				// The cursor index read before setText is restored, because setText would
				// otherwise move the cursor to the start.
				editText.setSelection(index);
				editText.addTextChangedListener(this);
			}
		});
	}
	
	/**
	 * Register-mode entry: runs the same connection and input checks as bindNewDevice. It then
	 * logs in with the intent's phone and password once, and binds from the login callback.
	 */
	private void onlineLogin() {
		
		EquipEntry equip = equipManager.getWorkingEquip();
		if (equip != null) {
			if (CheckUtils.isDeviceWifiConnected(BaseApplication.getApplication(), equip.wifiSSID) || protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
				showToast(getString(R.string.hint_wifi_device_connected_cannot_do));
				return;
			} else if (protocolManager.isOpen(SocketType.CAR_BLE_SOCKET)) {
				showToast(getString(R.string.hint_ble_device_connected_cannot_do));
				return;
			}
		}

		plate = plateEt.getText().toString();
		if (TextUtils.isEmpty(plate)) {
			showToast(getString(R.string.hint_input_plate_empty));
			return;
		}

		if (!CheckUtils.isPlateValid(plate)) {
			showToast(getString(R.string.hint_input_plate_wrong));
			return;
		}

		carNum = vinEt.getText().toString();
		if (TextUtils.isEmpty(carNum)) {
			showToast(getString(R.string.hint_input_vin_empty));
			return;
		}

		if (!CheckUtils.isCnumValid(carNum)) {
			showToast(getString(R.string.hint_input_vin_wrong));
			return;
		}

		deviceId = deviceIdEt.getText().toString();
		if (TextUtils.isEmpty(deviceId)) {
			showToast(getString(R.string.hint_input_equip_id_empty));
			return;
		}

		if (deviceId.trim().length() < 17) {
			showToast(getString(R.string.message_bind_invalid_format));
			return;
		} else if (deviceId.length() > 17) {
			deviceId = deviceId.substring(0, 17);
		}
		
		// After one successful login, later taps bind directly without a new login request.
		if (isLogin) {
			bindNewDevice(null);
			return;
		}
		// The password is encrypted by protocolManager before login; a login error closes the
		// activity, which triggers onDestroy's logout path.
		String loginMD5 = protocolManager.encryptLoginPwd(phone, loginpass);
		Logger.i("LoginActivity onlineLogin 注册完登录请求");
		accountManager.login(phone, loginMD5, null, new Callback<Object>() {
			@Override
			protected void onSucceed(Object obj) {
				isLogin = true;
				showLoading();
				bindNewDevice(null);
			}

			@Override
			protected void onError(Object obj) {
				isLogin = false;
				dismissLoading();
				showToast("预装绑定失败");
				finish();
			}
		});
		
		showLoading();
	}
	
	/**
	 * Seconds left before another SMS code may be requested; it starts at VERIFY_COUNT (60).
	 */
	private int mVerifyCount = VERIFY_COUNT;
	
	private Handler mHandler = new Handler();
	/**
	 * Ticks once per second: it decrements the count and shows it on the button, reposting itself
	 * while above 0. At 0 it resets to 60 and makes the button usable again.
	 */
	private Runnable mVerifyTimer = new Runnable() {

		@Override public void run() {
			// Starting from 60, the first tick shows "59秒后重试", and the sixtieth tick reaches 0 and
			// restores the button.
			mVerifyCount--;
			btnSendMSG.setText(mVerifyCount + "秒后重试");
			if (mVerifyCount > 0) {
				mHandler.postDelayed(this, 1000L);
			} else {
				mVerifyCount = VERIFY_COUNT;
				btnSendMSG.setText("获取验证码");
				btnSendMSG.setClickable(true);
				isCanSendMsg = true;
			}
		}
	};
	private SmsVerifyManager smsVerificationManager;
	private Button btnSendMSG;
	private boolean isCanSendMsg;
	private static final int VERIFY_COUNT = 60;
	
	/**
	 * Disables the button, starts the countdown one second later and requests an SMS verification
	 * code for phoneNum.
	 */
	private void sendMsg(String phoneNum) {
		btnSendMSG.setClickable(false);
		isCanSendMsg = false;
		mHandler.postDelayed(mVerifyTimer, 1000L);
		HttpAction action = new HttpAction(HttpMethodType.GET_SMS_VERIFY_CODE);
		action.putParam("phonenum", phoneNum);
		// Request type "8" is sent as a fixed value.
		action.putParam("type", "8");
		action.setActionListener(new ActionListener<Void>() {
			@Override
			public void onSuccess(Void result) {
				dismissLoading();
				showToast("获取验证码成功");
			}

			@Override
			public void onFailure(int resultCode, String error) {
				Logger.e("BindNewDeviceActivity" + " sendMsg Failed! onFailure resultCode = " + resultCode + " error = " + error);
				showToast("获取验证码失败");
				dismissLoading();
			}
		});
		protocolManager.submit(action);
	}
}
