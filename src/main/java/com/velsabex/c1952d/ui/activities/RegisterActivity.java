/*
 * Runs a two-stage sign-up screen. In the first stage the user registers an account with a phone
 * number, a password and an SMS code. In the second stage the user binds a device by plate, cnum
 * and device id. Click handlers validate input, start a request on mCommEngine and show a loading
 * dialog. Results arrive later through RegisterImpl, which onCreate installs on the
 * ApplicationContext singleton. The stages are swapped by toggling the visibility of paired top
 * and bottom layouts. The bind request reuses the phone number captured when the SMS code was
 * requested.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.listener.RegisterEquipmentListener;
import com.velsabex.c1952d.sdk.listener.RegisterUserListener;
import com.velsabex.c1952d.sdk.model.RegisterEquipRetModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.utils.StringUtil;
import com.velsabex.c1952d.sdk.utils.Utils;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.DisplayUtil;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.velsabex.c1952d.ui.views.ChejiaAskDialog;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.List;

/**
 * In onCreate, showBindLayout and prevBindClick, one top layout and one bottom layout are shown
 * while the other pair is GONE, so exactly one stage is visible at a time.
 */
public class RegisterActivity extends BaseNetActivity {
    private TextView mTab1Tv;
    private TextView mTab2Tv;

    private View mTopBindLayout;
    private NewEditText mPlateEt;
    private NewEditText mCnumEt;
    private NewEditText mDeviceEt;
    private View mBottomBindLayout;

    private View mTopRegLayout;
    private NewEditText mPhoneEt;
    private NewEditText mPasswordEt;
    private NewEditText mVerifyCodeEt;
    private Button mGetVerifyBtn;
    private View mBottomRegLayout;
    private TextView mVerifyCodeSuccessHint;
    private View mContactV;
    private View mAgreementView;

    /**
     * Countdown length in one-second ticks. mVerifyCount runs from this value down to zero and is
     * reset to it before each new countdown.
     */
    private final int VERIFY_COUNT = 60;
    private int mVerifyCount = VERIFY_COUNT;
    private Handler mHandler = new Handler();
    /**
     * Posted once with no delay after a successful SMS request, so the first tick shows 59 at
     * once. Each tick then reposts itself one second later. When the tick that reaches 0 runs, the
     * else branch restores the count to 60, resets the label and re-enables the button. The label
     * therefore never shows 0.
     */
    private Runnable mVerifyTimer = new Runnable() {

        @Override
        public void run() {
            mVerifyCount--;
            mGetVerifyBtn.setText(mVerifyCount + "秒后重试");
            if (mVerifyCount > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mVerifyCount = VERIFY_COUNT;
                mGetVerifyBtn.setText("获取验证码");
                mGetVerifyBtn.setEnabled(true);
            }
        }
    };

    /**
     * Phone text captured by sendVerifyCodeClick before it is validated. It is used in the
     * sent-code hint, as the phone in bindEquipment, and by prevBindClick to decide whether to
     * show the hint again.
     */
    private String mSentPhone;
    private RegisterImpl mRegisterImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        setTitle("注册");
        // needBack supplies the back action item; its text is cleared and it gets a 5dp left
        // padding, converted to pixels.
        ActionItem item = needBack();
        item.setText("");
        item.setPadding(DisplayUtil.dp2px(mContext, 5), 0, 0, 0);

        // Tab 1 is styled as selected (white on transparent) and tab 2 as unselected;
        // showBindLayout and prevBindClick swap these same styles.
        mTab1Tv = (TextView) findViewById(R.id.tv_register_SBUI_top_tab_reg);
        mTab1Tv.setTextColor(Color.WHITE);
        mTab1Tv.setBackgroundColor(Color.TRANSPARENT);
        mTab2Tv = (TextView) findViewById(R.id.tv_register_SBUI_top_tab_bind);
        mTab2Tv.setTextColor(getResources().getColor(R.color.txt_blue));
        mTab2Tv.setBackgroundResource(R.drawable.bg_drawable_register_top_tab2);

        // The screen opens on the registration stage. The bind layouts start GONE, and the
        // agreement row starts INVISIBLE so it still takes up space.
        mTopRegLayout = findViewById(R.id.llayout_register_SBUI_top);
        mTopRegLayout.setVisibility(View.VISIBLE);
        mTopBindLayout = findViewById(R.id.llayout_bind_device_SBUI_top);
        mTopBindLayout.setVisibility(View.GONE);

        mPhoneEt = (NewEditText) findViewById(R.id.et_register_SBUI_phone);
        mPasswordEt = (NewEditText) findViewById(R.id.et_register_SBUI_pwd);

        mVerifyCodeEt = (NewEditText) findViewById(R.id.et_register_SBUI_verify_code);
        mVerifyCodeSuccessHint = (TextView) findViewById(R.id.tv_register_SBUI_verify_code_sent_successful);
        mGetVerifyBtn = (Button) findViewById(R.id.btn_register_SBUI_getcode);

        // The password visibility toggle acts on mPasswordEt, so it must be linked after that
        // field is looked up.
        PwdVisibleButton pvcb = (PwdVisibleButton) findViewById(R.id.btn_register_SBUI_pwd_visible);
        pvcb.linkEdittext(mPasswordEt);

        mBottomRegLayout = findViewById(R.id.llayout_register_SBUI_bottom_reg);
        mBottomRegLayout.setVisibility(View.VISIBLE);

        mBottomBindLayout = findViewById(R.id.llayout_register_SBUI_bottom_bind);
        mBottomBindLayout.setVisibility(View.GONE);

        mPlateEt = (NewEditText) findViewById(R.id.et_bind_device_SBUI_plate);
        mCnumEt = (NewEditText) findViewById(R.id.et_bind_device_SBUI_cnum);
        mDeviceEt = (NewEditText) findViewById(R.id.et_bind_device_SBUI_device_id);

        mContactV = findViewById(R.id.tv_register_SBUI_contact);
        mContactV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contactService();
            }
        });

        findViewById(R.id.tv_register_service_agreement).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the service agreement page in WebActivity with a fixed title and address.
                WebActivity.toWebActivity(mContext, "服务协议", "http://agreement.example/serviceagreement/v1/index.html");
            }
        });

        mAgreementView = findViewById(R.id.llayout_register_service_agreement);
        mAgreementView.setVisibility(View.INVISIBLE);

        mRegisterImpl = new RegisterImpl();
        // All three listener slots on the shared ApplicationContext point at this activity's
        // RegisterImpl, so results of SMS, user registration and device binding requests arrive
        // there. onDestroy clears the slots that still refer to this instance.
        ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = mRegisterImpl;
        ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF = mRegisterImpl;
        ApplicationContext.getSingleInstance().mRegisterUserListenerIF = mRegisterImpl;

    }

    @Override
    protected void onDestroy() {
        // The ApplicationContext slots are cleared only where they still hold this RegisterImpl,
        // then the field is cleared.
        if (mRegisterImpl != null) {
            ApplicationContext ctx = ApplicationContext.getSingleInstance();
            if (ctx.mGetSmsVerificationCodeListenerIF == mRegisterImpl) {
                ctx.mGetSmsVerificationCodeListenerIF = null;
            }
            if (ctx.mRegisterEquipmentListenerIF == mRegisterImpl) {
                ctx.mRegisterEquipmentListenerIF = null;
            }
            if (ctx.mRegisterUserListenerIF == mRegisterImpl) {
                ctx.mRegisterUserListenerIF = null;
            }
            mRegisterImpl = null;
        }
        mHandler.removeCallbacks(mVerifyTimer);
        super.onDestroy();
    }

    /**
     * Reads the service number from resources and shows it in a dialog. The left button dials it
     * through Utils.dial. The right button has no listener, so it only closes the dialog.
     */
    private void contactService() {
        final String serviceNum = getString(R.string.bind_new_device_service_num);
        new WDialog(mContext).setContent("客服电话 " + serviceNum).setLeftButton("拨打", new WDialog.OnLeftBtnClickListener() {

            @Override
            public void onClick(WDialog dialog, Button btn) {
                Utils.dial(mContext, serviceNum);
            }
        }).setRightButton("返回", null).show();
    }

    /**
     * Receives all asynchronous results for this screen. Every callback first dismisses the
     * loading dialog that the matching click handler opened, and only then updates the UI.
     */
    protected class RegisterImpl implements RegisterUserListener, RegisterEquipmentListener, GetSmsVerificationCodeListener {

        @Override
        public void onReceiveRegisterEquipmentRet(int result, List<RegisterEquipRetModel> mRegisterEquipRetModels, String msg) {
            dismissLoading();
            // Result 12 gets its own toast and returns before checkResult runs, so none of the
            // success or failure paths below apply to it.
            if (result == 12) {
                toast("该设备已被锁定");
                return;
            }
            // On success the activity finishes before the toast is shown. On failure, a non-empty
            // per-item list is shown in a dialog whose two buttons have no listeners. Otherwise
            // the server message is appended to a failure toast.
            if (checkResult(result, msg)) {
                finish();
                toast("注册成功！欢迎您使用“星河宝盒”，即刻开启快乐车生活！");
            } else if (mRegisterEquipRetModels != null && mRegisterEquipRetModels.size() != 0) {
                DialogRegInfoErrorAdapter adapter = new DialogRegInfoErrorAdapter(mRegisterEquipRetModels);
                View v = getLayoutInflater().inflate(R.layout.dlg_register_error, null);
                ListView lv = (ListView) v.findViewById(R.id.lv_dlg_register_error);
                lv.setAdapter(adapter);
                lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
                WDialog dialog = new WDialog(mContext);
                dialog.setTitle("注册失败了");
                dialog.setContentView(v);
                dialog.setLeftButton("确认", null);
                dialog.setRightButton("取消", null);
                dialog.show();
            } else {
                toast("注册失败" + msg);
            }
        }

        @Override
        public void onReceiveRegisterEquipmentRetErr() {
            dismissLoading();
            showCommonNetErr();
        }

        /**
         * The phone is read from the field at callback time, not from mSentPhone. Results 1 and 3
         * store the typed code for that phone even when checkResult below reports failure.
         */
        @Override
        public void onReceiveRegisterUserRet(int result, String msg) {
            dismissLoading();
            String phone = mPhoneEt.getText().toString();
            if (result == 3 || result == 1) {
                String verifyCode = mVerifyCodeEt.getText().toString();
                SmsVerificationManager.getInstance().saveVerifyCode(verifyCode, phone);
            }

            // On success a non-cancelable dialog forces a choice: the left button moves to the
            // binding stage in this same activity, and the right button finishes it.
            if (checkResult(result, msg)) {
                // 询问是否立即绑定设备
                new WDialog(mContext).setContent("注册成功，是否立即绑定设备？").setLeftButton("绑定设备", new WDialog.OnLeftBtnClickListener() {

                    @Override
                    public void onClick(WDialog dialog, Button btn) {
                        showBindLayout();
                    }
                }).setRightButton("暂不绑定", new WDialog.OnRightBtnClickListener() {

                    @Override
                    public void onClick(WDialog dialog, Button btn) {
                        finish();
                    }
                }).setCancelable(false).show();

            }
        }

        @Override
        public void onReceiveRegisterUserRetErr() {
            dismissLoading();
            showCommonNetErr();
        }

        /**
         * Uses the one-argument checkResult. On failure the button is re-enabled and the server
         * message is shown, or a default message when it is empty. On success the button stays
         * disabled and the countdown starts from 60.
         */
        @Override
        public void onReceiveSmsVerificationCodeRet(int result, String msg) {
            dismissLoading();
            if (!checkResult(result)) {
                msg = StringUtil.isEmpty(msg) ? "验证码发送错误" : msg;
                toast(msg);
                mGetVerifyBtn.setEnabled(true);
            } else {
                mVerifyCount = VERIFY_COUNT;
                mHandler.post(mVerifyTimer);
                mVerifyCodeSuccessHint.setText(getString(R.string.hint_verify_code_send_success, mSentPhone));
                // The hint text is always updated but shown only while the registration stage is
                // visible. prevBindClick can reveal it later.
                if (mBottomRegLayout.getVisibility() == View.VISIBLE && mTopRegLayout.getVisibility() == View.VISIBLE) {
                    mVerifyCodeSuccessHint.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceiveSmsVerificationCodeRetErr() {
            dismissLoading();
            showCommonNetErr();
            // A transport error re-enables the button so the user can request a code again without
            // waiting for a countdown.
            mGetVerifyBtn.setEnabled(true);
        }

    }

    // 发送验证码
    public void sendVerifyCodeClick(View v) {
        // mSentPhone is overwritten even when the number then fails validation, so a later bind
        // would use that invalid text.
        mSentPhone = mPhoneEt.getText().toString();
        if (!CheckUtils.isPhoneValid(mSentPhone)) {
            toast(getString(R.string.hint_input_phone_wrong));
        } else {
            // 发网络请求
            mCommEngine.getPsWord(mSentPhone, "3");

            // 验证码按钮不可用
            mGetVerifyBtn.setEnabled(false);
            showLoading();
        }

    }

    public void chejiaAskClick(View v) {
        new ChejiaAskDialog(mContext).show();
    }

    /**
     * Feeds the failure dialog one row per RegisterEquipRetModel, keeping the list in the order
     * the server returned it.
     */
    private class DialogRegInfoErrorAdapter extends BaseAdapter {
        private LayoutInflater mInflater = getLayoutInflater();
        private List<RegisterEquipRetModel> mDatas;

        public DialogRegInfoErrorAdapter(List<RegisterEquipRetModel> datas) {
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public RegisterEquipRetModel getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a new row is inflated only when there is no recycled
            // view, and the holder stored in the tag avoids repeated findViewById calls.
            Holder h = null;
            if (convertView == null) {
                h = new Holder();
                convertView = mInflater.inflate(R.layout.item_list_dlg_register_error, null);
                h.content = (TextView) convertView.findViewById(R.id.tv_item_list_dlg_register_error_content);
                h.sign = (ImageView) convertView.findViewById(R.id.iv_item_list_dlg_register_error_sign);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            RegisterEquipRetModel item = getItem(position);
            // Row text is the sequence number, a dot and the content; seq 2 with content "plate"
            // gives "2. plate".
            h.content.setText(item.getSeq() + ". " + item.getContent());
            // Only the exact string "1" selects the correct icon; any other value shows the wrong
            // icon.
            h.sign.setImageResource(item.getSuccess().equals("1") ? R.drawable.ic_sign_register_info_correct : R.drawable.ic_sign_register_info_wrong);

            return convertView;
        }

        private class Holder {
            private TextView content;
            private ImageView sign;
        }
    }

    /**
     * 扫一扫
     */
    public void scanQRClick(View v) {
        // setClass makes this an explicit intent to the bundled CaptureActivity. The extras ask
        // for one-dimensional barcode mode, UTF-8 text and a 300dp square scan frame converted to
        // pixels.
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "ONE_D_MODE");
        intent.putExtra("CHARACTER_SET", "UTF-8");
        intent.putExtra("SCAN_WIDTH", DisplayUtil.dp2px(mContext, 300));
        intent.putExtra("SCAN_HEIGHT", DisplayUtil.dp2px(mContext, 300));
        intent.putExtra("PROMPT_MESSAGE", "将条形码放入框内，即可自动扫描。");
        intent.setClass(RegisterActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Request code that onActivityResult matches to route the scan result.
     */
    public final int REQUEST_CAPTURE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored entirely. Only REQUEST_CAPTURE with RESULT_OK copies
        // SCAN_RESULT into the device id field, replacing what was typed.
        if (null != data) {
            switch (requestCode) {
                case REQUEST_CAPTURE:
                    switch (resultCode) {
                        case RESULT_OK:
                            String result = data.getStringExtra("SCAN_RESULT");
                            mDeviceEt.setText(result);
                            break;

                        default:
                            break;
                    }
            }
        }
    }

    // 下一步按钮
    public void nextRegClick(View v) {
        User.getPhone();
        // Checks run in the order phone, password, code. The first failure shows its hint and
        // returns before any loading dialog or request.
        String phone = mPhoneEt.getText().toString();
        if (!CheckUtils.isPhoneValid(phone)) {
            toast(getString(R.string.hint_input_phone_wrong));
            return;
        }

        String pwd = mPasswordEt.getText().toString();
        if (!CheckUtils.isPasswordValid(pwd)) {
            toast(getString(R.string.hint_input_password_wrong));
            return;
        }

        String verifyCode = mVerifyCodeEt.getText().toString();
        if (!CheckUtils.isVerifyCodeValid(verifyCode)) {
            toast(getString(R.string.hint_input_verify_code_wrong));
            return;
        }

        // The loading dialog is dismissed by onReceiveRegisterUserRet or
        // onReceiveRegisterUserRetErr.
        showLoading();
        mCommEngine.registerUser(phone, pwd, verifyCode);
    }

    /**
     * Switches to the binding stage. It swaps the tab styles, shows the bind layouts, reveals the
     * contact link and the agreement row, and hides the sent-code hint, which is
     * registration-only.
     */
    private void showBindLayout() {
        mTab1Tv.setTextColor(getResources().getColor(R.color.txt_blue));
        mTab1Tv.setBackgroundResource(R.drawable.bg_drawable_register_top_tab1);
        mTab2Tv.setTextColor(Color.WHITE);
        mTab2Tv.setBackgroundColor(Color.TRANSPARENT);

        mTopRegLayout.setVisibility(View.GONE);
        mTopBindLayout.setVisibility(View.VISIBLE);
        mBottomBindLayout.setVisibility(View.VISIBLE);
        mBottomRegLayout.setVisibility(View.GONE);

        mContactV.setVisibility(View.VISIBLE);// 显示联系客服
        mVerifyCodeSuccessHint.setVisibility(View.INVISIBLE);

        mAgreementView.setVisibility(View.VISIBLE);
    }

    // 取消按钮
    public void cancelRegClick(View v) {
        finish();
    }

    // 提交绑定按钮
    public void commitBindClick(View v) {

        String plate = mPlateEt.getText().toString();
        if (!CheckUtils.isPlateValid(plate)) {
            toast(getString(R.string.hint_input_plate_wrong));
            return;
        }

        String cnum = mCnumEt.getText().toString();
        if (!CheckUtils.isCnumValid(cnum)) {
            toast(getString(R.string.hint_input_cnum_wrong));
            return;
        }

        String deviceId = mDeviceEt.getText().toString();
        // The id is cut to its first 17 characters before the empty check, so a 20-character scan
        // sends only the first 17. TextUtils.isEmpty rejects only zero-length text, not spaces.
        if (deviceId.length() > 17) {
            deviceId = deviceId.substring(0, 17);
        }
        if (TextUtils.isEmpty(deviceId)) {
            toast(getString(R.string.hint_input_equipid_empty));
            return;
        }

        // 请求网络
        mCommEngine.bindEquipment(mSentPhone, plate.trim(), cnum, deviceId);

        // 显示等待框

        showLoading();
    }

    // 上一步按钮
    public void prevBindClick(View v) {
        mTab1Tv.setTextColor(Color.WHITE);
        mTab1Tv.setBackgroundColor(Color.TRANSPARENT);
        mTab2Tv.setTextColor(getResources().getColor(R.color.txt_blue));
        mTab2Tv.setBackgroundResource(R.drawable.bg_drawable_register_top_tab2);

        mTopRegLayout.setVisibility(View.VISIBLE);
        mTopBindLayout.setVisibility(View.GONE);
        mBottomBindLayout.setVisibility(View.GONE);
        mBottomRegLayout.setVisibility(View.VISIBLE);

        mContactV.setVisibility(View.INVISIBLE);// 隐藏联系客服

        // The sent-code hint reappears only if a code was requested earlier in this activity.
        if (!TextUtils.isEmpty(mSentPhone)) {
            mVerifyCodeSuccessHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getUmengName() {
        return null;
    }
}
