/*
 * Shows a car's diagnostic report and runs its fault-code clearing. onCreate renders the diagnosis
 * cached by DBController for the default car: score dial, maintenance hint, parts list and check
 * items. Each onResume requests live readings and fills in mileage, fuel and consumption. The
 * single button picks its flow by its label. "一键清码" starts a 60-second countdown and, once a
 * status broadcast reports the ignition on, sends the warned ECU ids for clearing under a
 * five-minute timeout. "再次检测" requests a fresh diagnosis. Each reply reaches a listener that is
 * stored on the ApplicationContext singleton before its request is sent.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.ControlService;
import com.velsabex.c1952d.models.ControlItem;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.db.DBController;
import com.velsabex.c1952d.sdk.listener.GetCarDiagnosisListener;
import com.velsabex.c1952d.sdk.listener.GetCarRtsStatusListener;
import com.velsabex.c1952d.sdk.listener.GetOptimizeCarListener;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.EstimateInfo;
import com.velsabex.c1952d.sdk.model.PartListInfo;
import com.velsabex.c1952d.sdk.model.RtsStatusValueModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.utils.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测报告.
 * 
 */
public class CarTestReportActivity extends BaseNetActivity implements
		GetCarDiagnosisListener {

	/**
	 * Assigned only in getCarStatus, which onResume calls, so check_car and getCarDiagnosis depend
	 * on onResume having run first.
	 */
	protected CommEngine mCommEngine;
	private SlidingDrawer sd_slidingdrawer;
	private ImageView iv_imageviewicon;
	private TextView tv_mainmile, tv_sparecheck, tv_checkitems;
	
	/**
	 * Milliseconds per frame of the score animation; a score of 100 plays 20 frames, 6000 ms in
	 * all.
	 */
	private final int ANIM_INTERVAL = 300;
	/**
	 * Keys sent by getCarStatus; the status listener matches each returned key against these to
	 * choose the view it updates.
	 */
	private static final String[] PARAMS = { "0004", "0024", "0008", "0028" };
	private Handler mHandler;
	private CarStatusReceiver mCarStatusReceiver;
	private ImageView mScoreIv;
	private TextView mScoreTv;
	private ControlService mControlService;
	/**
	 * Rebuilt by beginCleanCode from ecuids just before it is passed to OptimizeCar.
	 */
	private String[] faultedEcuIds = new String[0];
	private LinearLayout ll_checkup_mainmile, ll_checkup_checkitems,
			ll_checkup_sparecheck;
	/**
	 * Above zero only while a clean press is waiting for a status broadcast; CarStatusReceiver
	 * ignores broadcasts otherwise, and both processStatus and the countdown timeout reset it to
	 * 0.
	 */
	private int checkTimes;
	private boolean checkCar = true;
	/**
	 * Evaluated once when the activity object is built, whereas check_car reads the equip id from
	 * User each time.
	 */
	private String deviceId = User.getDefaultCar().getEquipId();
	private List<String> ecuids = new ArrayList<String>();
	private boolean isFirst = true;
	private Handler iHandler = new Handler();
	/**
	 * Static, so shared by every instance of this activity: 60 while counting down, 0 when time
	 * ran out, -1 once processStatus has handled a status reply.
	 */
	private static int iVerifyCount = 0;

	/**
	 * Twenty frames where index i shows score 5*(i+1); makeScore plays the first score/5 of them.
	 */
	private final int[] SCORE_PICS = {
			R.drawable.img_car_test_report_score_5,
			R.drawable.img_car_test_report_score_10,
			R.drawable.img_car_test_report_score_15,
			R.drawable.img_car_test_report_score_20,
			R.drawable.img_car_test_report_score_25,
			R.drawable.img_car_test_report_score_30,
			R.drawable.img_car_test_report_score_35,
			R.drawable.img_car_test_report_score_40,
			R.drawable.img_car_test_report_score_45,
			R.drawable.img_car_test_report_score_50,
			R.drawable.img_car_test_report_score_55,
			R.drawable.img_car_test_report_score_60,
			R.drawable.img_car_test_report_score_65,
			R.drawable.img_car_test_report_score_70,
			R.drawable.img_car_test_report_score_75,
			R.drawable.img_car_test_report_score_80,
			R.drawable.img_car_test_report_score_85,
			R.drawable.img_car_test_report_score_90,
			R.drawable.img_car_test_report_score_95,
			R.drawable.img_car_test_report_score_100 };
	private DiagnosisInfo mDiagnosisInfoAll = null;
	private List<EstimateInfo> errorCodeList = null;
	private int res = -1;
	/**
	 * Preferences file holding two flags for the clean flow: check_contime (the five-minute
	 * timeout fired) and push_finish (a clean result was handled).
	 */
	private SharedPreferences sp2 = null;
	private List<PartListInfo> partList = null;
	private List<PartListInfo> itemList = null;
	private String scores = "";
	private boolean pullFinish;
	/**
	 * Countdown start in timer ticks; with one tick per second this gives roughly 60 seconds to
	 * get the ignition status.
	 */
	private final static int good = 60;
	/**
	 * Runs once a second on iHandler after check_car posts it, keeping the loading dialog up until
	 * the count runs out or processStatus stops it.
	 */
	private Runnable iVerifyTimer = new Runnable() {

		@Override
		public void run() {
			iVerifyCount--;
			if (iVerifyCount > 0) {
				showLoading("车辆状态检测中");
				iHandler.postDelayed(this, 1000);
			} else {
				// Exactly 0 only when the countdown expired; a value made negative by
				// processStatus setting -1 skips the timeout toast.
				if (iVerifyCount == 0) {
					checkTimes = 0;
					toast("查询车辆点火状态超时，清码失败");
					dismissLoading();
				}
				// Resets the count and removes any pending tick so the loop stops, whichever way
				// it ended.
				iVerifyCount = good;
				iHandler.removeCallbacks(iVerifyTimer);
			}

		}
	};

	/**
	 * Called by the receiver once the ignition state is known; setting iVerifyCount to -1 makes
	 * the timer's next tick end silently, and zeroing checkTimes makes later broadcasts ignored.
	 */
	private void processStatus(boolean dahuo) {
		dismissLoading();
		iVerifyCount = -1;
		checkTimes = 0;
		if (dahuo)
			beginCleanCode();
		else
			toast("车辆处于熄火状态，一键清码功能不可用！");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_test_report);
		setTitle("检测报告");
		needBack();

		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		if (mCarStatusReceiver == null) {
			mCarStatusReceiver = new CarStatusReceiver();
			mCarStatusReceiver.register();
		}

		mHandler = new Handler();
		sp2 = getSharedPreferences("check_contime", Context.MODE_PRIVATE);

		mScoreIv = (ImageView) findViewById(R.id.iv_car_test_report_circle);
		// Placeholder dial image shown until makeScore runs on a real score.
		mScoreIv.setImageResource(R.drawable.img_car_test_report_score_50);
		mScoreTv = (TextView) findViewById(R.id.tv_car_test_report_circle);
		tv_mainmile = (TextView) findViewById(R.id.tv_mainmile);
		tv_sparecheck = (TextView) findViewById(R.id.tv_sparecheck);
		tv_checkitems = (TextView) findViewById(R.id.tv_checkitems);
		ll_checkup_mainmile = (LinearLayout) findViewById(R.id.ll_checkup_mainmile);
		ll_checkup_checkitems = (LinearLayout) findViewById(R.id.ll_checkup_checkitems);
		ll_checkup_sparecheck = (LinearLayout) findViewById(R.id.ll_checkup_sparecheck);
		sd_slidingdrawer = (SlidingDrawer) findViewById(R.id.sliding);
		iv_imageviewicon = (ImageView) findViewById(R.id.imageViewIcon);
		iv_imageviewicon.setImageResource(R.drawable.touch_handler_close);

		sd_slidingdrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					public void onDrawerOpened() {
						iv_imageviewicon.setImageResource(R.drawable.touch_handler_open);
					}
				});
		sd_slidingdrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					public void onDrawerClosed() {
						iv_imageviewicon.setImageResource(R.drawable.touch_handler_close);
					}
				});

		bt_onekeyclean = (Button) findViewById(R.id.bt_onekey_clean);

		// The cached diagnosis is looked up by the default car's number; when present, test()
		// renders it before any network request is made.
		mDBController = new DBController();
		mDiagnosisInfoAll = mDBController.getCarDiagnosisFromDB(User
				.getDefaultCar().getCnum());
		if (mDiagnosisInfoAll != null) {
			errorCodeList = mDiagnosisInfoAll.getErrorCodeList();
			scores = mDiagnosisInfoAll.getScores();
			partList = mDiagnosisInfoAll.getPartList();
			itemList = mDiagnosisInfoAll.getItemList();
			test();
		}

		toast(R.string.hint_car_testing);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen refreshes the live readings.
		getCarStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCarStatusReceiver.unregister();
	}

	/**
	 * 请求车辆状态.
	 */
	private void getCarStatus() {
		// Replies are delivered through this singleton field, so the listener must be set before
		// the request is sent.
		ApplicationContext.getSingleInstance().mGetCarRtsStatusListenerIF = mGetCarRtsStatusListener;
		mCommEngine = ApplicationContext.getSingleInstance().getCommEngine();
		mCommEngine.getCarRtsStatus(User.getDefaultCar().getCnum(), PARAMS);
	}

	private void getCarDiagnosis() {
		// 更新车检时间
		SharedPreferencesHelper.getInstance().setStringValue(
				ConfigValueTag.UPDATETIME_CARDIAGNOSIS, "");
		// Makes this activity the diagnosis listener, so the reply arrives in
		// onReceiveGetCarDiagnosisRet.
		ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF = this;
		// pullFinish is cleared before the request. Every handled result code except a null
		// success sets it back to true.
		pullFinish = false;
		mCommEngine.getCarDiagnosis(User.getDefaultCar().getCnum());
	}

	/**
	 * 刷新检测报告的分数、保养提示、配件和检查项目.
	 */
	private void test() {
		// scores must hold an integer string here, since Integer.parseInt is not guarded.
		if (scores != null && !"".equals(scores)) {
			makeScore(Integer.parseInt(scores));
		} else {
			mScoreTv.setText("");
		}
		
		// maintenancemileage is still "" on first render, so the hint stays hidden until a status
		// reply supplies a value. Example: "150" shows the hint and "350" hides it, as does a
		// non-numeric value.
		if (maintenancemileage != null && !"".equals(maintenancemileage)) { 
			try {
				if (Double.valueOf(maintenancemileage) > 200) {
					ll_checkup_mainmile.setVisibility(View.GONE);
				} else {
					ll_checkup_mainmile.setVisibility(View.VISIBLE);
					String html = "您的爱车距离下次保养还有<font color='red'>"+maintenancemileage+"</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
					tv_mainmile.setText(Html.fromHtml(html));
				}
			} catch (NumberFormatException e) {
				ll_checkup_mainmile.setVisibility(View.GONE);
			}
		} else {
			ll_checkup_mainmile.setVisibility(View.GONE);
		}
		

		if (partList != null && partList.size() > 0) {
			ll_checkup_sparecheck.setVisibility(View.VISIBLE);
			tv_sparecheck.setVisibility(View.VISIBLE);
			// Each name gets a "-" prefix and every name but the last a trailing newline, so names
			// A and B give "-A\n-B".
			int iCount = 1;
			String sparechecks = "";
			int partListLength = partList.size();
			for (PartListInfo partListInfo : partList) {
				if (iCount < partListLength) {
					sparechecks += "-" + partListInfo.getName() + "\n";
				} else {
					sparechecks += "-" + partListInfo.getName();
				}
				iCount++;
			}
			tv_sparecheck.setText(sparechecks);
		} else {
			ll_checkup_sparecheck.setVisibility(View.GONE);
		}

		if (itemList != null && itemList.size() > 0) {
			ll_checkup_checkitems.setVisibility(View.VISIBLE);
			String checkItems = "";
			int iCount = 1;
			int itemListLength = itemList.size();
			for (PartListInfo partListInfo : itemList) {
				if (iCount < itemListLength) {
					checkItems += "-" + partListInfo.getName() + "\n";
				} else {
					checkItems += "-" + partListInfo.getName();
				}
				iCount++;
			}
			tv_checkitems.setText(checkItems);
		} else {
			ll_checkup_checkitems.setVisibility(View.GONE);
		}

	}

	/**
	 * 生成分数动画.
	 * 
	 * @param score
	 *            成绩.
	 */
	private void makeScore(int score) {
		mScoreTv.setText("" + score);
		// Integer division picks the frame count: score 87 gives 17 frames, ending on the 85
		// image. The score must be at most 104 to stay within the 20 entries, and scores below 5
		// give no frames.
		int to = (score + 0) / 5;
		AnimationDrawable animation = new AnimationDrawable();
		// One-shot, so the animation stops on its last frame and keeps showing the image for the
		// score.
		animation.setOneShot(true);
		for (int i = 0; i < to; i++) {
			Drawable frame = getResources().getDrawable(SCORE_PICS[i]);
			animation.addFrame(frame, ANIM_INTERVAL);
		}
		mScoreIv.setImageDrawable(animation);
		animation.start();
	}

	@Override
	protected String getUmengName() {
		return "车辆检测";
	}

	/**
	 * 一键清码 / 再次检测按钮点击.
	 * 
	 * @param v
	 */
	public void check_car(View v) {
		switch (v.getId()) {
		case R.id.bt_onekey_clean:
			// The label is rewritten by the clean and diagnosis callbacks, and it alone decides
			// which flow runs.
			if ("一键清码".equals(bt_onekeyclean.getText().toString())) {
				List<String> idsList = new ArrayList<String>();
				idsList.add("010C");// 发动机转速
				idsList.add("0101"); // 故障信息
				idsList.add("0102");
				idsList.add("0103");
				idsList.add("0104"); // 发动机负荷
				idsList.add("010B"); // 进气压力
				idsList.add("0110");
				idsList.add("0111");
				// Arms CarStatusReceiver; the ignition check in onReceive only runs while this is
				// above zero.
				checkTimes++;
				iVerifyCount = good;
				// post rather than postDelayed, so the first tick runs at once and brings the
				// count to 59.
				iHandler.post(iVerifyTimer);
				// The receiver reacts to status broadcasts from here on; if none arrives, the
				// countdown timeout resets checkTimes.
				mCommEngine.getRemoteControlCarStatus(idsList, User
						.getDefaultCar().getEquipId());
			} else if ("再次检测".equals(bt_onekeyclean.getText().toString())) {
				beginCheckCar();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Listens for "action.ACTION_CAR_STATUS" broadcasts carrying a serialized list of ControlItem
	 * under the key "item".
	 */
	private class CarStatusReceiver extends BroadcastReceiver {

		public void register() {
			// Not exported: only the app's control service sends the car's status.
			AppUtils.registerNotExported(CarTestReportActivity.this, this, new IntentFilter(
					"action.ACTION_CAR_STATUS"));
		}

		public void unregister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean dahuo = false;
				@SuppressWarnings("unchecked")
				ArrayList<ControlItem> receivedItems = (ArrayList<ControlItem>) intent
						.getSerializableExtra("item");
				// Status broadcasts are ignored unless a clean request is waiting for its status
				// reply. Only then does the ignition state decide whether clearing starts.
				if (checkTimes > 0) {
					for (ControlItem item : receivedItems) {
						// If several items carry the ignition request id, the last one decides; if
						// none does, dahuo stays false and clearing is refused.
						if (item.getRequestId() == ControlItem.CONST.DIANHUO) {
							dahuo = item.isEnabled();
						}
					}
					processStatus(dahuo);
				}
			}
		}

	}

	private Button bt_onekeyclean = null;
	private DBController mDBController = null;

	/**
	 * 开始清码
	 */
	private void beginCleanCode() {
		// Uses errorCodeList from the last loaded diagnosis, cached or fresh.
		if (errorCodeList == null || errorCodeList.size() < 1) {
			toast("您的车没有故障可处理!");
			return;
		} else {
			ecuids.clear();
			for (EstimateInfo estimateInfo : errorCodeList) {
				String isWarns = estimateInfo.getIsWarn();
				// Only codes whose isWarn is "1" are cleared: codes flagged "1", "0", "1" yield
				// two ECU ids.
				if ("1".equals(isWarns)) {
					String ecuid = estimateInfo.getEcuid();
					ecuids.add(ecuid);
				}
			}
		}
		if (ecuids.size() == 0) { // 没有可清理的故障码
			toast("故障码为空！");
			return;
		}
		faultedEcuIds = new String[ecuids.size()];
		for (int i = 0; i < ecuids.size(); i++) {
			faultedEcuIds[i] = ecuids.get(i);
		}

		// 清码过程中按钮变为灰色 防止按钮重复点击
		bt_onekeyclean.setBackgroundResource(R.drawable.click_false);
		bt_onekeyclean.setClickable(false);
		bt_onekeyclean.setText("车辆故障码清理中...");

		// Registered before OptimizeCar is sent, so a quick reply is not lost.
		ApplicationContext.getSingleInstance().mGetOptimizeCarListener = mGetOptimizeCarListener;

		ApplicationContext.getSingleInstance().getCommEngine()
				.OptimizeCar(deviceId, faultedEcuIds);
		// 等待时间
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showLoading("正在清码,请耐心等待");
			}
		}, 1000);

		// 重置超时与推送完成标记
		SharedPreferences.Editor editor = sp2.edit();
		editor.putBoolean("check_contime", false);
		editor.putBoolean("push_finish", false);
		editor.commit();
		
		toast(R.string.hint_car_onekey_cleaning);
		// 5分钟内未拉取完成则提示清理超时
		runOnUiThread(new Runnable() {
			public void run() {
				// 1000 * 60 * 5 = 300000 ms. If push_finish is still false by then, the clean is
				// treated as timed out and the button returns to "再次检测".
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// push_finish is true when a result callback has already handled the
						// outcome; then the timeout only re-registers the listener and shows
						// nothing.
						if (sp2.getBoolean("push_finish", false)) {
							ApplicationContext.getSingleInstance().mGetOptimizeCarListener = mGetOptimizeCarListener;
						} else {
							dismissLoading();
							bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
							bt_onekeyclean.setClickable(true);
							bt_onekeyclean.setText("再次检测");
							toast("故障码清理超时");
							SharedPreferences.Editor editor = sp2.edit();
							editor.putBoolean("check_contime", true);
							editor.commit();
						}
					}
				}, 1000 * 60 * 5);
			}
		});

	}

	// 故障清理
	private GetOptimizeCarListener mGetOptimizeCarListener = new GetOptimizeCarListener() {

		@Override
		public void onReceiveGetOptimizeCarResultErr(int result, final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean check_contime = sp2.getBoolean("check_contime",
							false);
					if (check_contime) {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
					} else {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
						SharedPreferences.Editor editor = sp2.edit();
						editor.putBoolean("push_finish", true);
						editor.commit();
						String s = msg;
						// A default message is used when the error carries none.
						if (TextUtils.isEmpty(s)) {
							s = "故障码清理失败超时！";
						}
						toast(s);
					}
				}
			});
		}

		@Override
		public void onReceiveGetOptimizeCarResult(final int result,
				String timeStamp, String msg) {
			res = result;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean check_contime = sp2.getBoolean("check_contime",
							false);
					if (check_contime) {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
					} else if (1 == result) {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
						SharedPreferences.Editor editor = sp2.edit();
						editor.putBoolean("push_finish", true);
						editor.commit();
						toast("故障码清理成功!");
					} else if (2 == result) {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
						SharedPreferences.Editor editor = sp2.edit();
						editor.putBoolean("push_finish", true);
						editor.commit();
						toast("故障码清理异常终止!");
					} else if (result == 0) {
						bt_onekeyclean.setBackgroundResource(R.drawable.click_false);
						bt_onekeyclean.setClickable(false);
						bt_onekeyclean.setText("开始清除故障码...");
					} else if (4 == result) {
						dismissLoading();
						bt_onekeyclean.setBackgroundResource(R.drawable.recheck);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("再次检测");
						SharedPreferences.Editor editor = sp2.edit();
						editor.putBoolean("push_finish", true);
						editor.commit();

						toast("故障码清理失败!");
					}
				}
			});

		}
	};

	private void beginCheckCar() {
		// Uses the loading dialog directly, then requests the diagnosis whose reply dismisses it.
		mLoadingDialog.setMessage("正在准备体检...");
		mLoadingDialog.show();
		getCarDiagnosis();
	}

	// 剩余保养里程
	String maintenancemileage = "";

	@Override
	public void onReceiveGetCarDiagnosisRetErr() {
		// pullFinish is not changed here, so it stays false after a network error.
		dismissLoading();
		toast("网络超时");
	}

	@Override
	public void onReceiveGetCarDiagnosisRet(final int result,
			final DiagnosisInfo diagnosisInfo, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Code 1 with data refreshes the report and switches the button back to "一键清码".
				// The loading dialog is dismissed first. Codes 12, 0, 2, 9 and 10 then only set
				// pullFinish and show a toast.
				dismissLoading();
				if (result == 12) {
					pullFinish = true;
					toast("该设备已被锁定");
				} else if (1 == result) {
					// Replaces the cached lists, so a later clean works from the fresh error
					// codes.
					mDiagnosisInfoAll = diagnosisInfo;
					if (mDiagnosisInfoAll != null) {
						errorCodeList = mDiagnosisInfoAll.getErrorCodeList();
						scores = mDiagnosisInfoAll.getScores();
						partList = mDiagnosisInfoAll.getPartList();
						itemList = mDiagnosisInfoAll.getItemList();
						test();
						// Restores the clean label, which switches check_car back to the clean
						// flow.
						bt_onekeyclean.setBackgroundResource(R.drawable.ic_btn_onekey_clean);
						bt_onekeyclean.setClickable(true);
						bt_onekeyclean.setText("一键清码");
						pullFinish = true;
						dismissLoading();
					}
				} else if (result == 0) {
					pullFinish = true;
					toast("系统异常");
				} else if (2 == result) {
					pullFinish = true;
					toast("sessionid不存在");
				} else if (9 == result) {
					pullFinish = true;
					toast("调用成功，无返回数据");
				} else if (10 == result) {
					pullFinish = true;
					toast("无访问权限");
				}
			}
		});
	}

	private GetCarRtsStatusListener mGetCarRtsStatusListener = new GetCarRtsStatusListener() {

		// On a failed status request the readings already shown are kept.
		@Override
		public void onReceiveGetCarRtsStatusRetErr() {

		}

		@Override
		public void onReceiveGetCarRtsStatusRet(int result,
				List<RtsStatusValueModel> mRtsStatus, String msg) {

			// Code 12 means a locked device; any result other than 1 stops here, showing msg only
			// when it is non-empty.
			if (result == 12) {
				toast("该设备已被锁定");
				return;
			}
			if (result != 1) {
				if (!TextUtils.isEmpty(msg)) {
					toast(msg);
				}
				return;
			}

			String youwei = null;
			String xuhanglicheng = null;

			for (RtsStatusValueModel tmp : mRtsStatus) {
				String value = tmp.getValue();
				String key = tmp.getKeyString();
				// Empty values become "--"; for numeric keys the parse below then fails and the
				// fallback text is shown.
				if (TextUtils.isEmpty(value))
					value = "--";
				if (key.equals("0004")) {
					// 总里程
					String zlc = "--";
					try {
						// Value divided by 1000: "123456" shows as "123.456km"; a non-numeric
						// value leaves "--".
						zlc = Double.valueOf(value) / 1000 + "";
					} catch (NumberFormatException e) {
					}
					((TextView) findViewById(R.id.tv_car_test_report_all_mileage))
							.setText(zlc + "km");
				} else if (key.equals("0024")) {
					// 剩余保养里程
					((TextView) findViewById(R.id.tv_car_test_report_shengyubaoyanglicheng))
							.setText(value + "km");
					// Stored so a later test() call renders the maintenance hint from this value.
					maintenancemileage = value;
					// 如果剩余保养里程大于200 则隐藏保养提示
					if (maintenancemileage == null
							|| "".equals(maintenancemileage)) {
						ll_checkup_mainmile.setVisibility(View.GONE);
					} else {
						try {
							double numberminage = Double
									.valueOf(maintenancemileage);
							if (numberminage > 200) {
								ll_checkup_mainmile.setVisibility(View.GONE);
							} else {
								ll_checkup_mainmile.setVisibility(View.VISIBLE);
								String html = "您的爱车距离下次保养还有<font color='red'>"+maintenancemileage+"</font>公里，<br>建议您提前预约4S店，进行车辆保养!";
								tv_mainmile.setText(Html.fromHtml(html));
							}
						} catch (Exception e) {
						}
					}
				} else if (key.equals("0008")) {
					((TextView) findViewById(R.id.tv_car_test_report_last_oil))
							.setText(value + "L");
					youwei = value;
				} else if (key.equals("0028")) {
					xuhanglicheng = value;
				}
			}

			// Because empty values were replaced by "--", both are non-empty whenever both keys
			// were returned; a "--" then fails to parse and "--" is shown.
			if (!TextUtils.isEmpty(youwei) && !TextUtils.isEmpty(xuhanglicheng)) {
				String youhao = "--";
				try {
					Double yw = Double.valueOf(youwei);
					Double xl = Double.valueOf(xuhanglicheng);
					// Fuel divided by hundreds of range: 40 and 500 give 40 / 5 = 8, shown as
					// "8.0L/100km" with one decimal place.
					youhao = new DecimalFormat("#.0").format(yw / (xl / 100))
							+ "L/100km";
				} catch (NumberFormatException e) {
				}
				((TextView) findViewById(R.id.tv_car_test_report_oil_consume))
						.setText(youhao + "");
			}

		}
	};

}
