package com.velsabex.c1952d.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.UpdateManager;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.EnumConstant;
import com.velsabex.c1952d.sdk.listener.CheckAppUpdateInfoListener;
import com.velsabex.c1952d.sdk.listener.GetMessageCountListener;
import com.velsabex.c1952d.sdk.listener.GetUserInfoListener;
import com.velsabex.c1952d.sdk.listener.HasNewFeedbackListener;
import com.velsabex.c1952d.sdk.listener.ModifyCarInfoListener;
import com.velsabex.c1952d.sdk.listener.SendUserInfoListener;
import com.velsabex.c1952d.sdk.model.UpdateInfoModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.ui.activities.AboutUsActivity;
import com.velsabex.c1952d.ui.activities.DeviceManageActivity2;
import com.velsabex.c1952d.ui.activities.FeedbackActivity;
import com.velsabex.c1952d.ui.activities.LoginActivity;
import com.velsabex.c1952d.ui.activities.MsgListActivity;
import com.velsabex.c1952d.ui.OfflineMapActivity;
import com.velsabex.c1952d.ui.activities.SetUpActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.DisplayUtil;
import com.velsabex.c1952d.ui.utils.FileUtil;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.utils.UtilSharedPreferences;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.UserImageView;
import com.velsabex.c1952d.ui.views.WDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class UserFragment extends BaseTabFragment implements View.OnClickListener, CheckAppUpdateInfoListener,
		HasNewFeedbackListener, GetMessageCountListener {
	// 设置、设备管理
	private RelativeLayout mRlSetup = null;
	private RelativeLayout mRlDeviceManage = null;
	// 消息中心
	private RelativeLayout mRlMessage = null;
	// 离线地图
	private RelativeLayout mRlOfflineMap = null;

	// 意见反馈
	private RelativeLayout mRlFeedback = null;
	// 关于我们
	private RelativeLayout mRlAboutUs = null;
	// 退出登录
	private RelativeLayout mRlLogout = null;
	// 检查更新
	private RelativeLayout mRlCheckUpdate = null;
	// 编辑 姓名
	private RelativeLayout rl_user_edit_panel_name = null;

	private UserImageView mIvPortrait = null;
	// 编辑 车牌
	private View mIvEdit = null;

	private TextView mTVcarPlate = null;
	private TextView mTVPhoneNum = null;
	private TextView tv_user_name = null;

	private ImageView mIVMessageNewPoint = null;
	private ImageView mIVAppUpdateNewPoint = null;
	private ImageView mIVfeedbackNewPoint = null;
	private ImageView mIVOffmapNewPoint = null;

	private boolean isCheckAppUpdateClicked = false;
	private String updateFlag = null;
	private boolean isEqual = false;
	private String apkurl = "";
	private ProgressDialog mDownLoadDialog;
	private int fileSize = 0;
	private int downloadSize = 0;
	private int downLoadState = 0;
	private final static int DOWNLOAD_PREPARE = 0;
	private final static int DOWNLOAD_WORK = 1;
	private final static int DOWNLOAD_OK = 2;
	private final static int DOWNLOAD_ERROR = 3;

	private BroadcastReceiver mMsgIncome = new BroadcastReceiver() {
		@Override
		public void onReceive(Context cxt, Intent data) {
			if (data.getAction().equals(EnumConstant.FILTER_PUSH_RECEIVER)) {
				SharedPreferencesHelper.getInstance().setBooleanValue(ConfigValueTag.HASH_UNREAD_MSG, true);
				if (findViewById(R.id.message_new_redpoint) != null) {
					findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
				}
			}
		}
	};

	class DownloadTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				URL u = new URL(params[0]);
				URLConnection conn = u.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				fileSize = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, so an unknown size
				// is treated as a failure as well as an empty body. This also keeps fileSize above
				// zero for the percentage division in onProgressUpdate.
				if (fileSize < 1 || is == null) {
					// A negative state stops onPostExecute from posting DOWNLOAD_OK after
					// DOWNLOAD_ERROR has already been sent.
					downLoadState = -1;
					sendMessage(DOWNLOAD_ERROR);
					return null;
				}
				sendMessage(DOWNLOAD_PREPARE);
				// The target file name is the last path segment of the URL. The handler rebuilds
				// the same path from apkurl, so both must come from the same URL string.
				FileOutputStream fos = new FileOutputStream(getApkPath(params[0]));
				byte[] bytes = new byte[1024];
				int len;
				while ((len = is.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					// downloadSize accumulates across the whole transfer and is reset to 0 by the
					// caller before each new task. Without the reset, a second download would
					// start above 100%.
					downloadSize += len;
					publishProgress(downloadSize);
				}
				is.close();
				fos.close();
			} catch (Exception e) {
				downLoadState = -1;
				sendMessage(DOWNLOAD_ERROR);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Maps bytes received onto the dialog's 0..100 range. For example, 512000 of 1024000
			// bytes gives 50.
			mDownLoadDialog.setProgress((int) (((float) progress[0] / fileSize) * 100));
		}

		@Override
		protected void onPostExecute(Void values) {
			// Reached even after the error path returned early, so only the state flag keeps a
			// failed download from being reported as finished.
			if (downLoadState >= 0) {
				sendMessage(DOWNLOAD_OK);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_OK:
				mDownLoadDialog.dismiss();
				File apkFile = new File(getApkPath(apkurl));
				// The downloaded archive is installed only if its package name and signatures
				// match the running app; otherwise the file is removed.
				if (hasSameSignature(apkFile)) {
					installAPK(apkFile);
				} else {
					apkFile.delete();
					toast("下载出错!");
				}
				break;
			case DOWNLOAD_ERROR:
				mDownLoadDialog.dismiss();
				toast("下载出错!");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更换车牌
	 */
	private ModifyCarInfoImpl mModifyCarInfoListener = new ModifyCarInfoImpl();

	private class ModifyCarInfoImpl implements ModifyCarInfoListener {

		private String mPlate = null;

		public void setTmpPlate(String plate) {
			mPlate = plate;
		}

		@Override
		public void onReceiveModifyCarInfoRet(int result, String msg) {
			// Result 12 means the device is locked and 1 means success. Any other code falls
			// through to the server message, or to 0 for a network error.
			if (result == 12) {
				toast("该设备已被锁定");
			} else if (result == 1) {
				toast("车牌修改成功");
				// mPlate must be set through setTmpPlate before the request is sent, because the
				// result callback carries no plate.
				User.getDefaultCar().setPlate(mPlate);

				mCommEngine.getEquipmentList();
				mTVcarPlate.setText(mPlate + "");
			} else {

				if (!TextUtils.isEmpty(msg)) {
					toast(msg);
				} else if (result == 0) {
					toast("网络连接异常，请检查网络连接后重试。");
				} else {
					toast("车牌修改失败");
				}

			}
		}

		@Override
		public void onReceiveModifyCarInfoRetErr() {
			toast("车牌修改超时");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_user;
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(mMsgIncome, new IntentFilter(EnumConstant.FILTER_PUSH_RECEIVER));

		// Listeners are held in the shared ApplicationContext singleton, so whichever screen
		// assigns a slot last receives that callback.
		ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF = mModifyCarInfoListener;
		ApplicationContext.getSingleInstance().mSendUserInfoListener = new SendUserInfoListener() {

			@Override
			public void onSuccess(int result) {
				Log.e("完善用户信息结果：" + result);
				// Caches the nickname only after the server accepts it, and never caches an empty
				// name.
				if(!TextUtils.isEmpty(tv_user_name.getText())){
					SharedPreferencesHelper.getInstance().setStringValue(
							ConfigValueTag.ACCOUNT_NICKNAME, tv_user_name.getText().toString());
				}
			}

			@Override
			public void onFail() {
			}
		};
		// 获取用户信息
		ApplicationContext.getSingleInstance().getCommEngine().getUserInfo();
		// This listener is assigned after getUserInfo has been issued, so it relies on the reply
		// arriving after the assignment.
		ApplicationContext.getSingleInstance().mGetUserInfoListener = new GetUserInfoListener() {

			@Override
			public void onSuccess(int result, final String[] object) {
				try {
					// The user name is taken from index 2 of the reply. A shorter array throws
					// here and is logged instead of updating the UI.
					final String userName = object[2];
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_user_name.setText(userName);
						}
					});
				} catch (Exception e) {
					Log.w("用户名为空，不进行姓名UI初始化");
				}
			}

			@Override
			public void onFail() {
			}
		};

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Swallows the exception raised when the receiver was never registered or was already
			// removed.
			getActivity().unregisterReceiver(mMsgIncome);
		} catch (Exception e) {

		}
	}

	@Override
	protected void initViews() {
		mRlSetup = (RelativeLayout) findViewById(R.id.rl_user_setup);
		mRlDeviceManage = (RelativeLayout) findViewById(R.id.rl_user_equipment_manage);
		mRlMessage = (RelativeLayout) findViewById(R.id.rl_user_message);
		mRlOfflineMap = (RelativeLayout) findViewById(R.id.rl_user_offlline_map);
		mRlCheckUpdate = (RelativeLayout) findViewById(R.id.rl_user_check_update);
		mRlFeedback = (RelativeLayout) findViewById(R.id.rl_user_feedback);
		mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_user_aboutus);
		mRlLogout = (RelativeLayout) findViewById(R.id.rl_user_logout);

		rl_user_edit_panel_name = (RelativeLayout) findViewById(R.id.rl_user_edit_panel_name);
		mIvPortrait = (UserImageView) findViewById(R.id.iv_user_portrait);
		mIvEdit = findViewById(R.id.iv_user_edit_panel);

		mTVcarPlate = (TextView) findViewById(R.id.tv_user_plate);
		mTVPhoneNum = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);

		mIVfeedbackNewPoint = (ImageView) findViewById(R.id.feedback_new_redpoint);
		mIVAppUpdateNewPoint = (ImageView) findViewById(R.id.appupdate_new_redpoint);
		mIVMessageNewPoint = (ImageView) findViewById(R.id.message_new_redpoint);
		mIVOffmapNewPoint = (ImageView) findViewById(R.id.offmap_new_redpoint);

		mRlDeviceManage.setOnClickListener(this);
		mRlSetup.setOnClickListener(this);
		mRlMessage.setOnClickListener(this);
		mRlOfflineMap.setOnClickListener(this);
		mRlCheckUpdate.setOnClickListener(this);
		mRlFeedback.setOnClickListener(this);
		mRlAboutUs.setOnClickListener(this);
		mRlLogout.setOnClickListener(this);

		mIvPortrait.setOnClickListener(this);
		mIvEdit.setOnClickListener(this);

		rl_user_edit_panel_name.setOnClickListener(this);

		// The default car may be absent at this point, so a missing plate leaves the label
		// unchanged.
		try {
			mTVcarPlate.setText(User.getDefaultCar().getPlate());
		} catch (Exception ex) {
		}
		if (SharedPreferencesHelper.getInstance().getBooleanValue(ConfigValueTag.HASH_UNREAD_MSG)) {
			findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.message_new_redpoint).setVisibility(View.GONE);
		}
		// 有昵称时才显示
		if (!TextUtils.isEmpty(User.getNickName())) {
			tv_user_name.setText(User.getNickName());
		}
		mTVPhoneNum.setText(User.getPhone());
		ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF = this;
	}

	@Override
	public void onResume() {
		Log.w(getClass().getSimpleName());
		super.onResume();
		setTitle("我");
		ApplicationContext.getSingleInstance().mGetMessageCountListenerIF = this;
		ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF = this;
		mCommEngine.getMessageCount("1");
		mCommEngine.hasNewFeedback();
		checkOffMapUpdate(); // 检查离线地图是否有更新

		// The saved portrait path is keyed by phone number in the "common" preferences; an empty
		// value means no portrait was ever confirmed.
		path = (String) UtilSharedPreferences.getParam(getActivity(), "common", User.getPhone(), "");
		if (path != null && !path.equals("")) {
			// Loads the portrait from the fixed temp file path, not the stored string.
			// getTemImgFile also overwrites the path field.
			File mFile = getTemImgFile();
			if (mFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath());
				mIvPortrait.setImageBitmap(bitmap);
			}
		}
	}

	private void modifyPlate(String plate) {
		final NewEditText et = new NewEditText(mContext);
		et.setBackgroundColor(0xff333333);
		et.setTextColor(0xffffffff);
		int p_10 = DisplayUtil.dp2px(mContext, 10);
		et.setPadding(p_10, 0, p_10, 0);
		et.setSingleLine();
		et.setText(plate);
		new WDialog(mContext).setTitle("当前车辆：" + plate).setContentView(et)
				.setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {

					@Override
					public void onClick(WDialog dialog, final Button btn) {

						String newPlate = et.getText().toString();
						if (!CheckUtils.isPlateValid(newPlate)) {
							toast(getString(R.string.hint_input_plate_wrong));
							return;
						}

						// Re-registers the listener before each request, since another screen may
						// have replaced the shared slot.
						ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF = mModifyCarInfoListener;
						mModifyCarInfoListener.setTmpPlate(newPlate);

						mCommEngine.modifyCarInfo(User.getDefaultCar().getCnum(), newPlate, null, null);

						dialog.dismiss();
					}
				}, false).setRightButton("取消", null).show();
	}

	@Override
	protected String getUmengName() {
		return "我";
	}

	private void logout() {
		// Clearing stored state and releasing sockets runs off the UI thread. Navigation to login
		// does not wait for it to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
				// 清除用户简单信息
				SharedPreferencesHelper.getInstance().clearSharePref();
				SocketManager.getSocketManager().releaseAllSocket();

				SharedPreferences.Editor editor2 = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit();
				editor2.remove("push_id_saved");
				editor2.remove("push_car");
				editor2.apply();
			}
		}).start();

		mActivity.sendBroadcast(new Intent("action.ACTION_USER_LOGOUT"));
		SharedPreferences sp = mContext.getSharedPreferences("control_0", Context.MODE_PRIVATE);
		// commit writes synchronously, so the control_0 preferences are empty before the login
		// screen starts.
		sp.edit().clear().commit();
		toActivity(LoginActivity.class);
		mActivity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity().getContentResolver();
		// A result code of 0 is RESULT_CANCELED, for example when the user backs out of the
		// picker.
		if (resultCode == 0) {
			return;
		}
		if (data == null) {
			return;
		}
		// tempIcon is the file handed to the picker as EXTRA_OUTPUT. The cropped image is read
		// from it rather than from the result intent.
		if (requestCode == PHOTOZOOM) {

			new WDialog(mContext).setContent("是否确认设置为头像？").setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {

				@Override
				public void onClick(WDialog dialog, final Button btn) {
					String iconPath = "";
					try {
						if (tempIcon != null && tempIcon.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(tempIcon.getPath());
							mIvPortrait.setImageBitmap(bitmap);
							iconPath = tempIcon.getPath();
						}
					} catch (Exception ex) {
						CustomLog.e("UserFragment", ex);
					}

					// Saves an empty path when no cropped file exists, which onResume treats as
					// having no portrait.
					UtilSharedPreferences.setParam(getActivity(), "common", User.getPhone(), iconPath);
				}
			}).setRightButton("取消", null).show();

		}

	}

	private File tempIcon;
	private String path;

	public static final int NONE = 0;
	public static final int PHOTOZOOM = 19;

	/**
	 * Requests a 1:1 crop scaled to 300x300 pixels and written to the temp file. The file is
	 * returned even when no picker activity exists, so the caller always receives a path.
	 */
	public File takeImgCrop(Activity context, int reqestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		File tempFile = getTemImgFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		try {
			context.startActivityForResult(intent, reqestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile;
	}

	private File getTemImgFile() {
		path = FileUtil.getMcrmParentDir() + "/" + User.getPhone() + "_temp.tmp";
		return new File(path);
	}

	// 按给定宽高缩放 Drawable，scale 为 true 时按宽度等比缩放
	private Drawable zoomDrawable(Drawable drawable, int w, int h, Boolean scale) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = 0;
		float scaleHeight = 0;
		if (scale) {
			// In proportional mode both axes use the width ratio, so h is ignored. For example,
			// w=200 on a 100x50 drawable gives 200x100.
			scaleWidth = ((float) w / width);
			scaleHeight = ((float) w / width);
		} else {
			scaleWidth = ((float) w / width);
			scaleHeight = ((float) h / height);
		}
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(null, newbmp);
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		try {
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Transparent drawables need an alpha channel; opaque ones use the smaller RGB_565
			// format.
			bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		} catch (Exception e) {
			toast("error:" + e.getMessage());
		}
		// Returns null if creation fails, for example when a drawable has no intrinsic size and
		// reports -1.
		return bitmap;
	}

	/**
	 * Reads the stream to its end and closes it, so the caller must not reuse the stream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while (true) {
			int len = inStream.read(buffer);
			if (len == -1) {
				break;
			}
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_portrait:
			tempIcon = takeImgCrop(getActivity(), PHOTOZOOM);
			break;
		case R.id.iv_user_edit_panel:
			if (User.getDefaultCar() == null) {
				break;
			}
			String plate = User.getDefaultCar().getPlate();
			modifyPlate(plate);

			break;
		case R.id.rl_user_edit_panel_name:
			String name = "";
			if (!TextUtils.isEmpty(tv_user_name.getText())) {
				name = tv_user_name.getText().toString();
			}
			modifyName(name);
			break;
		case R.id.rl_user_setup:
			toActivity(SetUpActivity.class);
			break;
		case R.id.rl_user_equipment_manage:
			toActivity(DeviceManageActivity2.class);
			break;
		case R.id.rl_user_message:
			// The unread marker is cleared on tap, even for guests and when the server is
			// disconnected.
			findViewById(R.id.message_new_redpoint).setVisibility(View.GONE);
			SharedPreferencesHelper.getInstance().setBooleanValue(ConfigValueTag.HASH_UNREAD_MSG, false);
			if (User.isGuest()) {
				toast(R.string.hint_guest_cannot_do_this);
			} else {
				if (!PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
					toast("服务器未连接");
				} else {
					toActivity(MsgListActivity.class);
				}
			}

			break;
		case R.id.rl_user_offlline_map:
			toActivity(OfflineMapActivity.class);
			break;
		case R.id.rl_user_check_update:
			if (!PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
				toast("服务器未连接");
			} else {
				// The flag makes the result callback show an "up to date" or failure toast only
				// for a check the user started.
				isCheckAppUpdateClicked = true;
				mCommEngine.checkAppUpdateInfo();
			}
			break;
		case R.id.rl_user_feedback:
			if (!PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
				toast("服务器未连接");
			} else {
				toActivity(FeedbackActivity.class);
			}
			break;
		case R.id.rl_user_aboutus:
			toActivity(AboutUsActivity.class);
			break;
		case R.id.rl_user_logout:
			logout();
			break;
		}
	}

	private void checkAppUpdate() {
		String msg = "确认下载[楼兰宝盒]应用程序？\n" + "网址： https://app-download.example ";
		final WDialog dialog = new WDialog(getActivity());
		dialog.setContent(msg);
		dialog.setRightButton("取消", new WDialog.OnRightBtnClickListener() {

			@Override
			public void onClick(WDialog dialog, Button btn) {
				dialog.dismiss();
			}
		});
		dialog.setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {

			@Override
			public void onClick(WDialog dialog, Button btn) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("https://app-download.example");
				intent.setData(uri);
				UserFragment.this.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void modifyName(String plate) {
		final NewEditText et = new NewEditText(mContext);
		et.setBackgroundColor(0xff333333);
		et.setTextColor(0xffffffff);
		int p_10 = DisplayUtil.dp2px(mContext, 10);
		et.setPadding(p_10, 0, p_10, 0);
		et.setSingleLine();
		et.setText(plate);
		new WDialog(mContext).setTitle("姓名：").setContentView(et)
				.setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {

					@Override
					public void onClick(WDialog dialog, final Button btn) {
						String newPlate = et.getText().toString();

						tv_user_name.setText(newPlate);

						ApplicationContext
								.getSingleInstance()
								.getCommEngine()
								.sendUserInfo(
										SharedPreferencesHelper.getInstance().getStringValue(
												ConfigValueTag.ACCOUNT_PHONENUM), " ", newPlate, "1", " ", " ", " ", " "); 

						dialog.dismiss();
					}
				}, false).setRightButton("取消", null).show();
	}

	@Override
	public void onReceiveCheckAppUpdateInfoRet(int result, UpdateInfoModel mUpdateInfoModel, String msg) {
		if (result == 1) {
			String versionServer = mUpdateInfoModel.getVersion();
			String versionPhone = PhoneUtils.getAppVersion();
			updateFlag = mUpdateInfoModel.getUpdateflag();
			apkurl = mUpdateInfoModel.getUrl();
			if (versionServer != null && !"".equals(versionServer) && versionPhone != null && !"".equals(versionPhone)) {
				// Compares version strings part by part numerically. For example, "1.10" sorts
				// after "1.9".
				if (UpdateManager.compareVersion(versionPhone, versionServer) >= 0) {
					isEqual = true;
					if (isCheckAppUpdateClicked) {
						isCheckAppUpdateClicked = false;
						toast(R.string.hint_apk_update_new);
					}
				} else {
					mIVAppUpdateNewPoint.setVisibility(View.VISIBLE);
					isEqual = false;
					updateLialog(mUpdateInfoModel);
				}
			}
		} else if (result == 9) {
			if (isCheckAppUpdateClicked) {
				isCheckAppUpdateClicked = false;
				toast(R.string.hint_apk_update_new);
			}
		} else {
			if (isCheckAppUpdateClicked) {
				isCheckAppUpdateClicked = false;
				toast("检查更新失败");
			}
		}
	}

	private void updateLialog(final UpdateInfoModel mUpdateInfoModel) {
		final WDialog uploadDialog = new WDialog(mContext);
		uploadDialog.setContent(mUpdateInfoModel.getUpdateContent())
				.setLeftButton("马上更新", new WDialog.OnLeftBtnClickListener() {

					@Override
					public void onClick(WDialog dialog, final Button btn) {
						uploadDialog.dismiss();
						mDownLoadDialog = new ProgressDialog(mContext);
						mDownLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mDownLoadDialog.setTitle("提示");
						mDownLoadDialog.setMessage("正在下载中，请稍候...");
						mDownLoadDialog.setIndeterminate(false);
						mDownLoadDialog.setCancelable(false);
						mDownLoadDialog.setMax(100);

						int iSWifiNetWork = PhoneUtils.iSWifiNetWork(mContext);
						// 0 means not on Wi-Fi, so the user is asked to confirm before
						// downloading. Any value other than 0 or 1 starts nothing.
						if (0 == iSWifiNetWork) {
							new WDialog(mContext).setContent(getString(R.string.hint_map_offline_download_no_wifi))
									.setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {

										@Override
										public void onClick(WDialog dialog, Button btn) {
											mDownLoadDialog.show();
											downLoadState = 0;
											downloadSize = 0;
											new DownloadTask().execute(new String[] { apkurl });
										}
									}).setRightButton("取消", null).show();
						} else if (1 == iSWifiNetWork) {
							mDownLoadDialog.show();
							downLoadState = 0;
							downloadSize = 0;
							new DownloadTask().execute(new String[] { apkurl });
						}
					}
				}).setRightButton("稍后更新", new WDialog.OnRightBtnClickListener() {

					@Override
					public void onClick(WDialog dialog, Button btn) {
						if (isEqual) {
							uploadDialog.dismiss();
						} else {
							// An update flag of "1" makes postponing close the activity, so the
							// user cannot keep using the old version.
							if ("1".equals(updateFlag)) {
								uploadDialog.dismiss();
								getActivity().finish();
							} else {
								uploadDialog.dismiss();
							}
						}
					}
				}).show();
	}

	@Override
	public void onReceiveCheckAppUpdateInfoRetErr() {
		toast("网络连接异常，请检查网络连接后重试。");
	}

	private void installAPK(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Any failure, such as an unreadable archive, counts as a mismatch.
	 */
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& installed.packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	private String getApkPath(String url) {
		String path = FileUtil.getAPKDownLoadDir() + url.substring(url.lastIndexOf("/") + 1);
		return path;
	}

	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	// 获取新消息的未读条数
	@Override
	public void onReceiveGetMessageCountRet(int result, int count, String msg) {
		if (result == 1) {
			if (count > 0) {
				mIVMessageNewPoint.setVisibility(View.VISIBLE);
			} else {
				mIVMessageNewPoint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onReceiveGetMessageCountRetErr() {
	}

	@Override
	public void onReceiveHasNewFeedbackRet(int result, int count, String msg) {
		if (result == 1) {
			if (count > 0) {
				mIVfeedbackNewPoint.setVisibility(View.VISIBLE);
			} else {
				mIVfeedbackNewPoint.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onReceiveHasNewFeedbackRetErr() {
	}

	public void checkOffMapUpdate() {
		MKOfflineMap mOffline = new MKOfflineMap();
		MKOfflineMapListener mMKOfflineMapListener = new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
			}
		};
		if (mOffline != null && mMKOfflineMapListener != null) {
			mOffline.init(mMKOfflineMapListener);
			ArrayList<MKOLUpdateElement> mElement = mOffline.getAllUpdateInfo();
			if (null != mElement && 0 < mElement.size()) {
				// Stops at the first city with an update pending, so the red point stays visible.
				for (int i = 0; i < mElement.size(); i = i + 1) {
					if (mElement.get(i).update) {
						mIVOffmapNewPoint.setVisibility(View.VISIBLE);
						return;
					} else {
						mIVOffmapNewPoint.setVisibility(View.GONE);
					}
				}
			} else {
				mIVOffmapNewPoint.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered once per attach and removed in onDetach, which keeps the register and
		// unregister calls paired.
		if(mDefaultCarChangedReceiver==null){
			mDefaultCarChangedReceiver=new DefaultCarChangedReceiver();
			mDefaultCarChangedReceiver.register();
		}

	}
	@Override
	public void onDetach() {
		super.onDetach();
		if(mDefaultCarChangedReceiver!=null){
			mDefaultCarChangedReceiver.unregister();
			mDefaultCarChangedReceiver=null;
		}

	}
	private DefaultCarChangedReceiver mDefaultCarChangedReceiver;
	private class DefaultCarChangedReceiver extends BroadcastReceiver {
		public void unregister() {
			mActivity.unregisterReceiver(this);
		}

		public void register() {
			IntentFilter filter = new IntentFilter("action.ACTION_DEFAULT_CAR_CHANGED");
			mActivity.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches to the UI thread because the label is updated from a broadcast; a missing
			// default car is only logged.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.w("接收到更换默认车广播，重新设置车牌号到UI："+User.getDefaultCar().getPlate());
						mTVcarPlate.setText(User.getDefaultCar().getPlate());
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			});
		}
	}
}
