/*
 * Shows a dialog-styled prompt for the remote control password and returns it to the caller as a
 * ControlPwd in the "pwd" result extra. The password is either typed text or a gesture obtained
 * from GesturePwdActivity. The integer "other" extra is copied into the result's tag. Cancel,
 * back, or a gesture screen that returns no result all give RESULT_CANCELED.
 */
package com.velsabex.c1952d.ui.activities.password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.ControlPwdText;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.ui.activities.BaseActivity;
import com.velsabex.c1952d.ui.activities.GesturePwdActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.views.NewEditText;

public class ControlPwdInputActivity extends BaseActivity {

	private NewEditText mEditText;

	/**
	 * Holds the "other" extra, or -1 when it is missing. Every returned ControlPwd carries it as
	 * its tag.
	 */
	private int mOther;

	public int mInputWrongTimes;
	
	/**
	 * Request code for the gesture screen; onActivityResult acts only on this code.
	 */
	public static final int REQUEST_RET_PASSWORD = 1;

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature has to run before the content view is set, so it comes ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_control_pwd_enter);
		mOther = this.getIntent().getIntExtra("other", -1);
		mInputWrongTimes = this.getIntent().getIntExtra("wrong-times", 0);
		String title = getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the default prompt text.
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.tv_dlg_common_title)).setText(title);
		} else {
			((TextView) findViewById(R.id.tv_dlg_common_title))
					.setText("请输入远程控制密码");
		}
		mEditText = (NewEditText) findViewById(R.id.et_dlg_control_pwd_enter_control_pwd);
		initButtons();

		CarStatusFragment.sNeedRefreshCarStatus = false;

	}

	@Override
	protected boolean needActionbarOverlay() {
		return false;
	}

	private void initButtons() {
		findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty field only shows a toast and the dialog stays open. Any
						// non-empty text is accepted here and passed on as a TEXT ControlPwd.
						String pwd = mEditText.getText().toString();
						if (TextUtils.isEmpty(pwd)) {
							toast("请输入密码");
						} else {
							ControlPwdText ctrl = new ControlPwdText();
							ctrl.setHashedPwd(pwd);
							ctrl.setType(ControlPwd.TYPE.TEXT);
							ctrl.setTag(mOther);

							Intent mIntent = new Intent();
							mIntent.putExtra("pwd", ctrl);
							setResult(Activity.RESULT_OK, mIntent);
							finish();

						}
					}
				});
		findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(Activity.RESULT_CANCELED);
						finish();
					}
				});
		// INVISIBLE hides the forget link for auth cars but keeps its space in the layout. The
		// click listener is still attached below.
		if(User.getDefaultCar().isAuthCar()){
			
			findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget).setVisibility(View.INVISIBLE);
		}
		
		findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_gesture)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, GesturePwdActivity.class);
						// The gesture result is passed back to the caller as "pwd" in onActivityResult.
						startActivityForResult(intent, REQUEST_RET_PASSWORD);

					}
				});

		findViewById(R.id.tv_dlg_control_pwd_enter_control_pwd_forget)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext,ControlPwdForgottenActivity.class);
						// Opens the forgotten-password screen without finishing this dialog and
						// without asking for a result.
						mContext.startActivity(intent);
						
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RET_PASSWORD) {
			// A gesture result is wrapped in a ControlPwdGesture with the same tag as the text
			// path.
			if (resultCode == Activity.RESULT_OK && data != null) {
				ControlPwd ctrl = new ControlPwdGesture();
				ctrl.setHashedPwd(data.getStringExtra(GesturePwdActivity.GET_SETTINGS_RESULT));
				ctrl.setTag(mOther);
				Intent mIntent = new Intent();
				mIntent.putExtra("pwd", ctrl);
				setResult(Activity.RESULT_OK, mIntent);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			// This dialog closes in both branches, so backing out of the gesture screen also
			// cancels this prompt.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, which finishes the activity.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

}
