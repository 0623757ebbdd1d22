/*
 * Settings screen that loads the user's settings and routes taps on its rows to sub-screens, and
 * can also pack and upload the app's log files. On creation it registers a settings listener on
 * the shared ApplicationContext singleton and then asks mCommEngine for the settings; the reply is
 * stored through User.setSettings or shown as a toast. Row clicks come to onClick, which blocks
 * some targets for guest users and others while the platform socket queue reports no login.
 * updateLogClick asks for confirmation, and UploadTask then zips the logs, uploads them, deletes
 * the temporary zip and reads a "Result=" code from the reply.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.FileUtil;
import com.velsabex.c1952d.ui.utils.UtilSysInfo;
import com.velsabex.c1952d.ui.views.WDialog;

import java.io.File;

public class SetUpActivity extends BaseNetActivity implements View.OnClickListener{

	private RelativeLayout mRlSetupDrivingRecoder = null;
	private RelativeLayout mRlPasswordManage = null;
	private RelativeLayout mRlRemoteFlameoutManage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		setTitle("设置");
		needBack();
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
		initViews();
		
		//data
		ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF=mGetUserSettingsListener;
		// The listener is stored before the request is sent so that the reply, delivered through
		// that shared field, reaches this screen.
		mCommEngine.getUserSettings();
	}
	
	private GetUserSettingsListener mGetUserSettingsListener = new GetUserSettingsListener() {
		@Override
		public void onReceiveGetUserSettingsRetErr() {
			
		}
		
		@Override
		public void onReceiveGetUserSettingsRet(int msgid,
				UserSettingModel mUserSettingModel, String msg) {
			// The settings are stored only when checkResult accepts msgid and a model was
			// returned; any other reply shows the server's message instead.
			if(checkResult(msgid) && mUserSettingModel!=null){
				User.setSettings(mUserSettingModel);
			}else{
				toast(msg);
			}
		}
	};

	private void initViews() {
		mRlSetupDrivingRecoder = (RelativeLayout) findViewById(R.id.rl_setup_driving_recorder);
		mRlPasswordManage = (RelativeLayout) findViewById(R.id.rl_setup_password_manage);
		mRlRemoteFlameoutManage = (RelativeLayout) findViewById(R.id.rl_setup_remote_flameout);
		
		mRlSetupDrivingRecoder.setOnClickListener(this);
		findViewById(R.id.rl_setup_inner_wifi).setOnClickListener(this);
		findViewById(R.id.rl_setup_inner_wifi_adv).setOnClickListener(this);
		
		mRlPasswordManage.setOnClickListener(this);
		findViewById(R.id.rl_setup_msg_manage).setOnClickListener(this);
		
		mRlRemoteFlameoutManage.setOnClickListener(this);
		findViewById(R.id.rl_setup_advance).setOnClickListener(this);
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_setup_driving_recorder:
			toActivity(DrivingRecorderSetupActivity.class);
			break;
		case R.id.rl_setup_inner_wifi:
			// Guests get a hint toast instead of the Wi-Fi screen; the advanced Wi-Fi row below
			// has no such check.
			if(User.isGuest()){
				toast(R.string.hint_guest_cannot_do_this);
			}else{
				toActivity(WifiSettingActivity.class);
			}
			break;
		case R.id.rl_setup_inner_wifi_adv:
				toActivity(WifiAdvSettingActivity.class);
			break;
		case R.id.rl_setup_password_manage:
			// isLogin is read from the shared platform socket queue; while it is false, password,
			// message and remote-flameout management show a not-connected toast.
			if(!PlatformSocketQueue.getPlatformSocketQueue().isLogin){
				toast("服务器未连接");
			}else{
				toActivity(PwdManageActivity3.class);
			}
			break;
		case R.id.rl_setup_msg_manage:
			if(!PlatformSocketQueue.getPlatformSocketQueue().isLogin){
				toast("服务器未连接");
			}else{
				toActivity(MsgManageActivity2.class);
			}
			break;
		case R.id.rl_setup_advance:
			if(User.isGuest()){
				toast(R.string.hint_guest_cannot_do_this);
			}else{
				toActivity(AdvSetupActivity.class);
			}
			break;
		case R.id.rl_setup_remote_flameout:
			if(!PlatformSocketQueue.getPlatformSocketQueue().isLogin){
				toast("服务器未连接");
			}else{
				toActivity(FlameOptionSetActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Result codes as strings; FILE_ERROR is used locally to build "Result=8" when no log zip
	 * could be made.
	 */
	public static final String RESPONSE_NULL="-1";
	public static final String SOCKET_TIMEOUT="7";
	public static final String FILE_ERROR="8";
	public static final String NET_ERROR="9";
	
	public void updateLogClick(View v) {
		String msg="确定上传本机所有的log？";

		// Without a Wi-Fi connection the dialog shows a warning about mobile data use instead of
		// the plain confirmation.
		if (!CheckUtils.isWifiConnected(this)) {
			msg = "上传本机所有的log将会消耗一定的网络流量，建议在wifi环境下上传。";
		}
		new WDialog(mContext)
				.setContent(msg)
				.setLeftButton("确认上传", new WDialog.OnLeftBtnClickListener() {
					@Override
					public void onClick(WDialog dialog, Button btn) {
						upload();
					}
				}).setRightButton("取消", null).show();
	}
	

	private void upload() {
		new UploadTask().execute();
	}

	private class UploadTask extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected void onProgressUpdate(String... values) {
			mLoadingDialog.setMessage(""+values[0]);
		}

		@Override
		protected String doInBackground(Void... params) {

			// The zip name is derived from this task object's hash code.
			String zipFileName = FileUtil.getZipFileName(""+hashCode());

			publishProgress("正在生成日志");
			File zipFile = FileUtil.packLogFiles(zipFileName);
			String uploadResult = null;
			// A null or missing zip skips the upload and returns "Result=8", which onPostExecute
			// reports as a failure with code 8.
			if (zipFile != null&&zipFile.exists()) {
				publishProgress("正在上传");
				String remark="android_app_v"+UtilSysInfo.getAppVersionName(mContext);
				uploadResult = FileUtil.uploadFile(remark,zipFile);
				publishProgress( "删除临时文件");
				// The zip is deleted by rebuilding its path from the parent directory and the
				// name, not through the zipFile object.
				FileUtil.deleteFile(FileUtil.getMcrmParentDir()+"/"+zipFileName);
			}else{
				uploadResult="Result="+FILE_ERROR;
			}

			return uploadResult;
		}

		@Override
		protected void onPostExecute(String resultString) {
			mLoadingDialog.dismiss();

			String result="";

			String RESULT_ = "Result=";

			try {
				// Takes the single character after "Result=", e.g. "Result=0;..." gives "0" and
				// "Result=8" gives "8"; a null or too-short reply throws, and result stays empty.
				result=resultString.substring(RESULT_.length(), RESULT_.length()+1);
			} catch (Exception e) {
			}
			if("0".equals(result)){
				// The whole log directory is removed only after a "0" result.
				FileUtil.delete(FileUtil.getMcrmParentDir()+"/"+"log");
				toast("上传成功！");
			}else{
				// When the character after "Result=" is ";", the rest of the reply becomes the
				// reported code, e.g. "Result=;xyz" gives "xyz".
				if (result.equals(";")) {
					result=resultString.substring(RESULT_.length()+1,resultString.length());
				}
				toast("上传失败！"+"code="+result);
			}
		}
	}

	
}
