/*
 * Collects a new text control password for one car, sends it through mCommEngine as an init
 * request, and handles the reply in the modify-password callbacks it registers on the shared
 * ApplicationContext. The car comes from the "car" intent extra, or the user's default car when
 * that extra is missing. On success the matching car in the user's car list and the saved settings
 * both get control password type "1". On failure, two known messages lead either to the
 * wrong-times check or to a 60-second countdown dialog whose timer closes the screen. finish
 * clears three listener slots of the shared context.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.activities.BaseNetActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.PwdVisibleButton;
import com.velsabex.c1952d.ui.views.WDialog;

/**
 * 初始化控制密码
 */
public class ControlPwdInitTextActivity extends BaseNetActivity implements
		ModifyRemoteCtrlPwdListener {

	private EditText mControlPwdEt;

	private Car settingCar;

	private boolean mIsRequesting = false;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_control_password_text_init);

		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		setTitle("设置控制密码");
		needBack();

		// settingCar is used both for the request and for the success update, so the fallback must
		// happen before any click.
		settingCar = (Car) getIntent().getSerializableExtra("car");
		if (null == settingCar) {
			settingCar = User.getDefaultCar();
		}

		mControlPwdEt = (EditText) findViewById(R.id.et_control_set_pwd);
		PwdVisibleButton pvb = (PwdVisibleButton) findViewById(R.id.pvb_control_set_pwd);
		pvb.linkEdittext(mControlPwdEt);

		// Registers this screen in the shared slot where onReceiveModifyRemoteCtrlPwdRet and
		// onReceiveModifyRemoteCtrlPwdRetErr are delivered; finish sets it back to null.
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = this;

	}

	public void setPasswordClick(View v) {

		final String newPwd = mControlPwdEt.getText().toString();
		// Input that fails CheckUtils returns here, before any request is sent or the loading
		// dialog is shown.
		if (!CheckUtils.isControlPwdEnabled(newPwd)) {
			toast("您输入的控制密码有误");
			return;
		}
		// The request targets settingCar, the same car the success handler updates.
		mCommEngine.initRemoteCtrlPwdSocket(newPwd, "1", settingCar.getEquipId(),
				settingCar.getCnum());
		// The loading dialog stays up until one of the two reply callbacks calls dismissLoading.
		mLoadingDialog.show();

	}

	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * Also reached from the countdown timer when it hits zero. The listener slots are cleared
	 * after super.finish so no later reply reaches this screen.
	 */
	public void finish() {
		super.finish();
		ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = null;
		ApplicationContext.getSingleInstance().mModifyRemoteCtrlPwdListenerIF = null;
		ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF = null;
	}

	@Override
	public void onReceiveModifyRemoteCtrlPwdRet(String result, String pwdType,
			String encrptPwd, final String failMSG) {

		dismissLoading();
		if ("1".equals(result)) {
			toast("控制密码修改成功！");
			// Cars are matched by cnum and only the first match is changed; if none matches, the
			// list is left as it is but the type is still saved.
			for (Car car : User.getCarList()) {
				if (car.getCnum().equals(settingCar.getCnum())) {
					car.setCtlpwdtype("1");
					break;
				}
			}
			User.saveCtrlPwdType(settingCar.getCnum(), "1");

		} else {
			// A null failMSG skips the specific checks and reaches the generic toast.
			if (failMSG != null && failMSG.contains("安全校验未通过")) {
				// Any exception from the wrong-times check is printed and ignored, and the screen
				// stays open.
				try {
					ControlPwd.checkPwdWrongTimes(failMSG, mContext,
							User.getDefaultCar(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (failMSG != null && failMSG
					.contains("请在车辆熄火状态下，60秒内依次完成点火和熄火操作")) {
				// The dialog and its button are built inside runOnUiThread because they are views.
				ControlPwdInitTextActivity.this
						.runOnUiThread(new Runnable() {

							@SuppressLint("ResourceAsColor")
							@Override
							public void run() {
								WDialog wd = new WDialog(
										ControlPwdInitTextActivity.this)
										.setContent(
												"请在车辆熄火状态下，60秒内依次完成点火和熄火操作")
										.setLeftButton(
												"确定",
												new WDialog.OnLeftBtnClickListener() {

													@Override
													public void onClick(
															WDialog dlg,
															Button btn) {

													}
												});
								wd.show();
								leftButton = wd.getLeftButton();
								// The left button is kept in a field for the timer and disabled,
								// so the dialog can't be closed with it while the countdown runs.
								leftButton.setEnabled(false);
								leftButton.setBackgroundColor(R.color.transparent);
								// post rather than postDelayed, so the first tick runs at once and
								// shows "59秒".
								iHandler.post(iVerifyTimer);

							}
						});

			} else {

				toast(TextUtils.isEmpty(failMSG) ? "远程控制密码设置失败" : failMSG);
			}
		}

	}

	@Override
	public void onReceiveModifyRemoteCtrlPwdRetErr(String msg) {
		dismissLoading();
		toast(TextUtils.isEmpty(msg) ? "控制密码修改超时" : msg);

	}
	private Button leftButton;
    private final int VERIFY_COUNT = 60;

    /**
     * The counter is set only once for the instance and never reset, so a second countdown would
     * carry on from where the first one stopped.
     */
    private int iVerifyCount = VERIFY_COUNT;

    private Handler iHandler = new Handler();
    private Runnable iVerifyTimer = new Runnable() {
		
            @Override
            public void run() {
            	
                // Worked trace: the ticks show 59, 58, … one second apart, and the tick that shows
                // "0秒" calls finish, about 59 seconds after the first tick.
                iVerifyCount--;
                leftButton.setText(iVerifyCount+"秒");
                if (iVerifyCount > 0) {
                	
                        iHandler.postDelayed(this, 1000L);
                } else {
                       
                	            finish();
                }
        }
    };
	
}
