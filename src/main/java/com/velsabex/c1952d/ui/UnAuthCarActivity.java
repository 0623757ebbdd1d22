/*
 * Removes another user's authorization on a vehicle, starting from a phone number typed on this
 * screen. A click checks the number, then an HTTP VALID_USER request turns it into the other
 * user's id, and unAuthCar branches on the vehicle's protocol. New-protocol vehicles refresh the
 * stored KO data, ask for the control password, fetch the platform's auth list and send
 * APPC_AUTHDEL_WIT_INFO. Older vehicles ask for the password, send DELETE_DEVICE_AUTH and then
 * DELETE_FRIEND_AUTH. The fields authPhone, authUUid, password and equipEntry carry state between
 * these asynchronous callbacks, so each step reads what the previous one stored.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.RegisteredEntity;
import com.velsabex.c1952d.entry.UserEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.PwdManager;
import com.velsabex.c1952d.logic.manager.UserAuthManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.SocketAction;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.List;
import java.util.Map;

public class UnAuthCarActivity extends TemplateActivity implements View.OnClickListener {

    private AccountManager accountManager;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private UserAuthManager userAuthManager;
    private EditText editText;
    /**
     * Last phone number read from the input; it is overwritten on every click, sent with
     * VALID_USER and the deletion command, and used to remove the local auth item.
     */
    private String authPhone;
    /**
     * Other user's id from a successful VALID_USER reply; it is cleared when validation fails or
     * after sendFriend, and unAuthCar and unAuthClick stop while it is null.
     */
    private String authUUid;
    /**
     * Control password from getPasswordManual, kept in a field because unAuth and sendFriend run
     * in later callbacks.
     */
    private String password;
    /**
     * Vehicle from the intent extra "equip"; when absent, the socket and auth-list callbacks look
     * it up by equipId.
     */
    private EquipEntry equipEntry;
    /**
     * Built on first use and then reused, so each validation overwrites the same two params on one
     * action.
     */
    private HttpAction unAuthCarHttpAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();

        //统计  添加页面
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.UNAUTHCARGPAGE, startTime);
    }

    /**
     * onStart runs after onCreate, so the report in onCreate uses the startTime held before this
     * reset, while each onStop report measures from the latest start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //统计  添加页面
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.UNAUTHCARGPAGE, startTime);
    }

    private void initView() {
        setContentView(R.layout.activity_unauth_car);
        mTitleBar.setTitle(getString(R.string.un_auth_user));
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        editText = (EditText) findViewById(R.id.et_unauth_car_getcode);
        findViewById(R.id.btn_unauth_car_getcode).setOnClickListener(this);
        findViewById(R.id.btn_auth_car_confirm_auth).setOnClickListener(this);
    }

    private void initData() {
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        userAuthManager = getManager(UserAuthManager.class);
        equipEntry = (EquipEntry) getIntent().getSerializableExtra("equip");
    }

    /**
     * Shows a cancellable loading dialog and submits VALID_USER for authPhone; unAuthCarListener
     * hides the dialog on both success and failure.
     */
    private void sendValidUser() {
        showLoading(getString(R.string.app_waiting), true, true);
        if (unAuthCarHttpAction == null) {
            unAuthCarHttpAction = new HttpAction(HttpMethodType.VALID_USER);
            unAuthCarHttpAction.setActionListener(unAuthCarListener);
        }
        unAuthCarHttpAction.putParam("otherphonenum", authPhone);
        unAuthCarHttpAction.putParam("otherapptype", "3");
        protocolManager.submit(unAuthCarHttpAction);
    }
    private ActionListener<RegisteredEntity> unAuthCarListener = new ActionListener<RegisteredEntity>() {
        @Override
        public void onSuccess(RegisteredEntity action) {
            dismissLoading();
            // Only a non-null reply whose authorized field equals "1" continues, with uaid stored
            // as authUUid; any other reply clears authUUid so a later unAuthCar cannot reuse an
            // older id.
            if (action != null && "1".equals(action.authorized)) {
                authUUid = action.uaid;
                unAuthCar();
            } else {
                authUUid = null;
                showToast(UnAuthCarActivity.this.getString(R.string.hint_account_invalid));
            }
        }

        @Override
        public void onFailure(int resultCode, String message) {
            Logger.e("UnAuthCarActivity unAuthCarListener Failed! onFailure resultCode = " + resultCode + " error = " + message);
            dismissLoading();
            // An empty server message falls back to the timeout hint.
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.hint_login_pwd_reset_timeout);
            }
            showToast(message);
        }
    };

    /**
     * Receives the result of the deletion command sent by unAuth.
     */
    private SocketActionListener unAuthListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType type, Map<String, Object> params) {
            // When no vehicle came with the intent, the equipId in the reply is used to load it
            // from EquipManager.
            if (equipEntry == null)
            {
                if(params.containsKey("equipId")) {
                    String equipId = (String) params.get("equipId");
                    if (equipId != null && !equipId.isEmpty()) {
                        equipEntry = equipManager.getEquipEntry(equipId);
                    }
                }
            }
            Logger.i("unAuthListener \u53bb\u6743\u6210\u529f"+equipEntry.equipId);
            dismissLoading();
            showToast(getString(R.string.un_auth_user_ok));
            // New-protocol vehicles only need the local auth item for authPhone removed; other
            // vehicles also get DELETE_FRIEND_AUTH through sendFriend, which closes the screen.
            if(equipEntry != null && equipEntry.isNewControlProtocol()){
                userAuthManager.delUnAuthItem(authPhone,equipEntry.equipId);
            }else{
                sendFriend(equipEntry);
            }
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            // Code 1283, or code 0 with a positive errCount, goes to PwdManager with the count,
            // the vehicle's password type and its accredit flag; any other code shows the server
            // text for errCode, or a generic failure message if that text is empty.
            if (iCode == 1283 || (iCode == 0 && errCount > 0)) {
                if (equipEntry != null) {
                    PwdManager pwdManager = getManager(PwdManager.class);
                    pwdManager.checkPwdWrong(UnAuthCarActivity.this, errCount,equipEntry.getCtrlPwdType(),
                            equipEntry.isAccredit());
                }
            } else {
                String msg = protocolManager.getError(errCode);
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.un_auth_user_failed);
                }
                showToast(msg);
            }
            Logger.e("\u53bb\u6743\u5931\u8d25: iCode:" + String.valueOf(iCode) + " errCount:" + String.valueOf(errCount) + " errCode:" + errCode);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            // The (int) cast unboxes the map value, so errCount must be stored as an Integer; when
            // the key is absent, ProtocolManager shows the error taken from the whole params map.
            if (params.containsKey("errCount")) {
                int errCount = (int) params.get("errCount");
                if (iCode == 0 && errCount > 0) {
                    if (equipEntry != null) {
                        PwdManager pwdManager = getManager(PwdManager.class);
                        pwdManager.checkPwdWrong(UnAuthCarActivity.this, errCount,equipEntry.getCtrlPwdType(),
                                equipEntry.isAccredit());
                    }
                } else {
                    showToast(getString(R.string.un_auth_user_failed));
                }
            } else {
                protocolManager.showCtrCarErrInfo(params);
            }
            Logger.e("\u53bb\u6743\u5931\u8d25:iCode:" + String.valueOf(iCode) + " params:" + params.toString());
        }
    };
    private SocketActionListener sendFriendListener = new SocketActionListener(
            "com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType command, Map<String, Object> params) {
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
        }
    };

    /**
     * Sends DELETE_FRIEND_AUTH with the same ids and password as unAuth. Whether or not a vehicle
     * is given, it then hides the dialog, clears authUUid and finishes the activity at once,
     * without waiting for the reply.
     */
    private void sendFriend(EquipEntry equipEntry) {
        if (equipEntry != null) {
            SocketAction socketAction = new SocketAction(this, CommandType.DELETE_FRIEND_AUTH, SocketType.CAR_MOBILE_SOCKET);
            socketAction.addParam("equipId", equipEntry.equipId);
            socketAction.addParam("UUID", accountManager.getUUID());
            socketAction.addParam("ctrlPwd", password);
            socketAction.addParam("carNum", equipEntry.carNum);
            socketAction.addParam("authUUID", authUUid);
            socketAction.setSocketActionListener(sendFriendListener);
            socketAction.setTimeout(30000);
            protocolManager.submit(socketAction);
        }
        dismissLoading();
        authUUid = null;
        finish();
    }
    /**
     * Builds the deletion command: APPC_AUTHDEL_WIT_INFO with the KO data for new-protocol
     * vehicles, DELETE_DEVICE_AUTH otherwise. Both carry the vehicle id, own UUID, password, car
     * number, authUUid and authPhone, use a 30000 ms timeout and report to unAuthListener.
     */
    private void unAuth(EquipEntry equipEntry, String password) {
        if (equipEntry == null) {
            return;
        }
        showLoading(getString(R.string.app_waiting), true, true);
        SocketAction socketAction;
        if(equipEntry != null && equipEntry.isNewControlProtocol())
        {
            socketAction = new SocketAction(this, CommandType.APPC_AUTHDEL_WIT_INFO, SocketType.CAR_MOBILE_SOCKET);
            // A null carKo is written back to the entry as an empty string before it is sent.
            if(equipEntry.carKo == null){
                equipEntry.carKo = "";
            }
            socketAction.addParam("userKoData", equipEntry.carKo);
        }
        else {
            socketAction = new SocketAction(this, CommandType.DELETE_DEVICE_AUTH, SocketType.CAR_MOBILE_SOCKET);
        }
        socketAction.addParam("equipId", equipEntry.equipId);
        socketAction.addParam("UUID", accountManager.getUUID());
        socketAction.addParam("ctrlPwd", password);
        socketAction.addParam("carNum", equipEntry.carNum);
        socketAction.addParam("authUUID", authUUid);
        socketAction.addParam("authPhone", authPhone);
        socketAction.setSocketActionListener(unAuthListener);
        socketAction.setTimeout(30000);
        protocolManager.submit(socketAction);
    }


    /**
     * Receives the KO data that unAuthCar requests for new-protocol vehicles.
     */
    private SocketActionListener getKoListener = new SocketActionListener("com.velsabex.c1952d") {
        @Override
        public void onSuccess(CommandType command, Map<String, Object> params) {
            dismissLoading();
            // The new KO arrives under "MSG" and replaces and saves the local one only when it is
            // non-empty and different. Example: a local null becomes "" first, so any non-empty
            // reply counts as different and is saved.
            String newkoData = (String)(params.get("MSG"));
            if(equipEntry != null && equipEntry.carKo == null){
                equipEntry.carKo = "";
            }
            if(equipEntry != null && newkoData != null  && !newkoData.isEmpty() && !newkoData.equals(equipEntry.carKo)){
                Logger.e("UnAuthCarActivity getKoListener equipId="+equipEntry.equipId +"\u628a\u65b0\u7684ko:"+newkoData+"\u66ff\u6362\u6389\u672c\u5730\u7684Ko:"+equipEntry.carKo);
                equipEntry.carKo = newkoData;
                equipManager.saveEquipEntry(equipEntry);
            }
            // Continues with the password prompt; unAuthClick does nothing while authUUid is null.
            unAuthClick(equipEntry);
        }

        @Override
        public void onFailed(int iCode, Map<String, Object> params) {
            dismissLoading();
            // On failure the local KO stays as it was and the flow stops here.
            showToast(getString(R.string.un_auth_user_failed));
            Logger.e("UnAuthCarActivity getKoListener onFailed! KO\u83b7\u53d6\u5931\u8d25\u672c\u5730KO\u4e0d\u6e05\u7a7a! params="+params.toString());
        }

        @Override
        public void onFailed(int iCode, int errCount, String errCode) {
            dismissLoading();
            showToast(getString(R.string.un_auth_user_failed));
            Logger.e("UnAuthCarActivity getKoListener onFailed! KO\u83b7\u53d6\u5931\u8d25\u672c\u5730KO\u4e0d\u6e05\u7a7a! errCode="+errCode);
        }

        @Override
        public void onFailed(String errorMsg) {
            // This overload carries only a message, which is shown as it is.
            Logger.e("UnAuthCarActivity getKoListener Failed! error = " + errorMsg);
            dismissLoading();
            showToast(errorMsg);
        }
    };

    /**
     * Both buttons check the phone the same way (non-empty, valid format, not the user's own
     * account name) and then start VALID_USER; they differ only in the statistics key they record.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_unauth_car_getcode) {
            authPhone = editText.getText().toString();
            if (CheckUtils.empty(authPhone)) {
                showToast(getString(R.string.auth_user_phone_null));
                return;
            }

            if (!CheckUtils.isPhoneValid(authPhone)) {
                showToast(getString(R.string.hint_input_phone_wrong));
                return;
            }

            if (accountManager.getUserName().equals(authPhone)) {
                showToast(getString(R.string.auth_user_count_auth));
                return;
            }
            sendValidUser();
            //统计 检查号码
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.UNAUTHCARGPAGE_CHECKPHONECLICK, StatisticsKeyConstant.UNAUTHCARGPAGE);
        } else if (view.getId() == R.id.btn_auth_car_confirm_auth) {
            authPhone = editText.getText().toString();
            if (CheckUtils.empty(authPhone)) {
                showToast(getString(R.string.auth_user_phone_null));
                return;
            }

            if (!CheckUtils.isPhoneValid(authPhone)) {
                showToast(getString(R.string.hint_input_phone_wrong));
                return;
            }

            if (accountManager.getUserName().equals(authPhone)) {
                showToast(getString(R.string.auth_user_count_auth));
                return;
            }
            sendValidUser();
            //统计 确定去权
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.UNAUTHCARGPAGE_CONFIRMCLICK, StatisticsKeyConstant.UNAUTHCARGPAGE);
        }
    }

    /**
     * Runs after a successful validation and stops without authUUid or a vehicle; for new-protocol
     * vehicles the rest of the flow continues in getKoListener.
     */
    public void unAuthCar() {
        if (authUUid == null || authUUid.equals("")) {
            showToast(getString(R.string.hint_device_auth_phone_not_valid));
            return;
        }
        if (equipEntry == null) {
            return;
        }

        if (equipEntry != null && equipEntry.isNewControlProtocol()) {
            equipManager.getKoInfo(equipEntry.carNum, equipEntry.equipId,getKoListener);
            return;
        }
        if (authUUid == null) {
            showToast(getString(R.string.un_auth_user_please_verification));
            return;
        }
        // Runs only for older-protocol vehicles; new-protocol ones are prompted through the KO
        // path.
        equipManager.getPasswordManual(this, equipEntry,new Callback<Object>() {
            @Override
            protected void onSucceed(Object password) {
                // Also kept in the field so that sendFriend can reuse it after the socket reply.
                UnAuthCarActivity.this.password = password.toString();
                unAuth(equipEntry,password.toString());
            }

            @Override
            protected void onError(Object message) {
                showToast(message.toString());
            }
        });

    }

    /**
     * Second half of the new-protocol flow: it asks for the password, stores it, then loads the
     * platform auth list. The parameter shadows the field, and the list callback later uses the
     * field.
     */
    public void unAuthClick(final EquipEntry equipEntry) {
        if (authUUid != null)
        {
            equipManager.getPasswordManual(this, equipEntry,new Callback<Object>() {
                @Override
                protected void onSucceed(Object password) {
                    UnAuthCarActivity.this.password=password.toString();
                    getUserListFormPlatform(equipEntry.equipId);
                }
                @Override
                protected void onError(Object message) {
                    showToast(message.toString());
                }
            });
        }
    }

    /**
     * Requires a non-empty session id. The returned user list is not read: a successful
     * getAuthInfo only allows unAuth to run with the stored password, once the vehicle is known
     * from the intent or from a lookup by equipId.
     */
    public void getUserListFormPlatform(String equipId) {
        if (accountManager.getSessionId().isEmpty()) {
            showToast(getString(R.string.hint_car_no_sessionid));
            return;
        }

        showLoading(getString(R.string.app_waiting), true, true);
        userAuthManager.getAuthInfo(equipId, new UserAuthManager.CallBack() {
            @Override
            public void onSuccess(List<UserEntry> authUserList) {
                if (equipEntry == null) {
                    equipEntry = equipManager.getEquipEntry(equipId);
                }
                if (equipEntry != null) {
                    unAuth(equipEntry, password);
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.e("UnAuthCarActivity getUserListFormPlatform Failed! onFailure error = " + message);
                dismissLoading();
                showToast(getString(R.string.un_auth_user_failed));
            }
        });
    }
}
