/*
 * Connects this screen to a driving recorder camera over Wi-Fi, then lets the user change its
 * recording resolution and format its SD card. A background thread first tries the camera IP saved
 * in preferences. If that fails, it listens on a multicast group and takes the sender address of
 * the first datagram as the camera IP, saving it on success. The bConnect flag, set by that
 * thread, gates every click action. Formatting passes through a Handler message to a worker
 * thread. Back press stops discovery, closes the socket and destroys the SDK session.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.lannotix.wificam.customer.ICatchWificamControl;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.ui.utils.UtilSysInfo;
import com.velsabex.c1952d.ui.views.WDialog;
import com.velsabex.c1952d.ui.views.video.SDKSession;
import com.velsabex.c1952d.ui.views.video.settings.SDKReflectToUI;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class DrivingRecorderSetupActivity extends BaseNetActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ToggleButton mRecordAudio = null;
	private RelativeLayout mPicFrame;
	private RelativeLayout mFormatSD = null;
	private AlertDialog optionDialog = null;
	private MyHander handler = new MyHander();
	private MulticastSocket ds;
	private DatagramPacket dp;
	private InetAddress receiveAddress;
	/**
	 * Group joined in initDialog on port 9999.
	 */
	private String multicastHost = "224.0.0.1";
	private byte[] buf = new byte[1024];
	private String Ip;
	/**
	 * Keeps the discovery loop running; onBackPressed clears it so the loop ends at its next
	 * check.
	 */
	private boolean getAddress;
	private ICatchWificamControl cameraAction = null;
	/**
	 * Written by the connection thread and read by onClick; until it is true, both settings rows
	 * only show a toast.
	 */
	private boolean bConnect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driving_recorder_setup);
		setTitle("行车记录仪设置");
		needBack("设置");
		getAddress = true;
		initViews();
		initDialog();
	}
	
	private void initDialog() {
		showLoading("加载行车记录仪");
		try {
			ds = new MulticastSocket(9999);
			receiveAddress = InetAddress.getByName(multicastHost);
			ds.setTimeToLive(1);
			ds.joinGroup(receiveAddress);
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int index = 0;
				byte[] buf = new byte[1024];
				dp = new DatagramPacket(buf, buf.length);
				// The saved IP is tried first; on success the thread returns without using the
				// discovery loop. An empty value or a failed session falls through to discovery.
				String dvr_ip = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.DVR_IP);
				if(!TextUtils.isEmpty(dvr_ip))
					if (SDKSession.prepareSession(getApplicationContext(), dvr_ip)) {
						bConnect = true;
						toast("行车记录仪加载成功！");
						dismissLoading();
						return;
					}
				while (getAddress) {
					try {
						// The one-second timeout makes receive return regularly so the loop can
						// count tries and notice getAddress being cleared.
						ds.setSoTimeout(1000);
						ds.receive(dp);
						String strInfo = new String(dp.getData(), 0,
								dp.getLength());
						System.out.println("接受消息内容: " + strInfo);
					} catch (Exception e) {
						// receive timed out or failed; check the packet and retry
					}
					// A packet built from a buffer has no address until a datagram arrives, so
					// each timeout skips straight to the try counter.
					if (dp.getAddress() != null) {
						String quest_ip = dp.getAddress().toString().substring(1);
						if ("".equals(quest_ip)) {
							dismissLoading();
							toast("加载失败，请连接行车wifi!");
							UtilSysInfo.gotoWiFiSetPage(mContext);
							bConnect = false;
							break;
						} else {
							if (SDKSession.prepareSession(getApplicationContext(), quest_ip)) {
								// Saving the IP lets the next opening of this screen take the fast
								// path.
								SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.DVR_IP, quest_ip);
								dismissLoading();
								toast("行车记录仪加载成功！");
								bConnect = true;
								break;
							} else {
								dismissLoading();
								toast("行车记录仪加载失败！");
								bConnect = false;
								break;
							}
						}
					}
					index++;
					// The loop breaks on the pass where index becomes 11, so at most 11 passes,
					// about 11 seconds when each receive times out.
					if (index > 10) {
						toast("行车记录仪加载失败！");
						bConnect = false;
						dismissLoading();
						break;
					}
				}
			}
		}).start();
	}
	
	private void initViews() {
		mRecordAudio = (ToggleButton) findViewById(R.id.tb_driving_recorder_setup_audio);
		mPicFrame = (RelativeLayout) findViewById(R.id.rl_driving_recorder_picframe);
		mFormatSD = (RelativeLayout) findViewById(R.id.rl_driving_format_sd);
		mPicFrame.setOnClickListener(this);
		mRecordAudio.setOnCheckedChangeListener(this);
		mFormatSD.setOnClickListener(this);
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	/**
	 * MyHander handles only REQUEST_FORMAT_SD_CARD; the other constant has no case there.
	 */
	public static final int REQUEST_CONNECT_SD_CARD = 1;
	public static final int REQUEST_FORMAT_SD_CARD = 2;

	@Override
	public void onClick(View v) {
		if(!bConnect)
		{
			toast("未加载行车记录");
			return;
		}else{
			switch (v.getId()) {
			case R.id.rl_driving_recorder_picframe:
				showVideoSizeOptionDialog();
				break;
			case R.id.rl_driving_format_sd:
				showFormatConfirmDialog();
				break;
			default:
				break;
			}
		}
	}

	private void showVideoSizeOptionDialog() {
		final String title = "设定录制分辨率";
		final String[] videoSizeUIString = SDKSession.displayResource
				.getVideoSize();
		if (videoSizeUIString == null)
			return;
		int len = videoSizeUIString.length;
		int curIdx = 0;
		// The same selector 5 is used when mapping in both directions. curIdx stays 0 when no
		// label matches, and the last matching label wins.
		SDKReflectToUI.UIInfo uiInfo = SDKSession.refection.refecltFromSDKToUI(
				5,
				SDKSession.cameraProperties.getCurrentVideoSize());
		for (int i = 0; i < len; i++) {
			if (videoSizeUIString[i].equals(uiInfo.uiStringInSetting)) {
				curIdx = i;
			}
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int whichButton) {
				// In a single-choice list, whichButton is the index of the tapped item in
				// videoSizeUIString.
				String videoSizeSDKString = (String) SDKSession.refection
						.refecltFromUItoSDK(5,
								videoSizeUIString[whichButton]);
				SDKSession.cameraProperties.setVideoSize(videoSizeSDKString);
				dialog.dismiss();
			}
		};
		showOptionDialog(title, videoSizeUIString, curIdx, listener);
	}

	private void showOptionDialog(CharSequence title, CharSequence[] items,
			int checkedItem, DialogInterface.OnClickListener listener) {
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
		if (optionDialog == null || !optionDialog.isShowing()) {
			optionDialog = new AlertDialog.Builder(this).setTitle(title)
					.setSingleChoiceItems(items, checkedItem, listener)
					.create();
			optionDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_FORMAT_SD_CARD:
				// The camera's calls block, so they run on their own thread, as the connection does.
				new Thread(new Runnable() {
					@Override
					public void run() {
						cameraAction = SDKSession.getcameraActionClient();
						try {
							// Recording is stopped before formatting and restarted afterwards
							// whether formatting succeeds or not. An exception skips the restart.
							// dismissLoading runs on every path.
							cameraAction.stopMovieRecord();
							if (cameraAction.formatStorage()) {
								toast(R.string.setting_formatted);
							} else {
								toast(R.string.dialog_failed);
							}
							cameraAction.startMovieRecord();
						} catch (Exception e) {
							toast(R.string.dialog_failed);
						}
						dismissLoading();
					}
				}).start();
				break;
			default:
				break;
			}
		}
	}

	private void showFormatConfirmDialog() {
		new WDialog(mContext).setContent(getString(R.string.setting_format_desc))
				.setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {
					
					@Override
					public void onClick(WDialog dialog, Button btn) {
						dialog.dismiss();
						// The handler was created on the main thread, so this message is handled
						// after this click callback returns, once the loading view is already
						// showing.
						handler.obtainMessage(REQUEST_FORMAT_SD_CARD).sendToTarget();
						showLoading("正在格式化行车记录仪SD卡，请稍后！");
					}
				}).setRightButton("取消", null).show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getAddress = false;
        bConnect = false;
		dismissLoading();
		// Closing the socket makes a blocked receive throw; the loop catches it and exits because
		// getAddress is now false.
		if (ds != null) {
			ds.close();
		}
		// The session is destroyed whether or not a connection was made.
		SDKSession.destroySession();
	}

}
