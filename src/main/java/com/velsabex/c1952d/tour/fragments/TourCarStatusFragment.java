/*
 * Runs a guest-mode car status screen in which every control acts on the shared in-memory map
 * TourData.carStatus instead of a real vehicle. onCreate registers three broadcast receivers, and
 * onDestroy removes them. onCreateView builds the title bar, the four bottom buttons from a saved
 * order and the start/stop dialogs. onResume redraws everything from the map. Each control tap
 * checks fix mode and the static isRunning flag, waits three seconds on a background thread
 * through startTimeConsumer, then flips the map entry on the UI thread and redraws through
 * updateCarInfo.
 */
package com.velsabex.c1952d.tour.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.TestReportJsonEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.service.ReceiverScreenOnOff;
import com.velsabex.c1952d.logic.service.ReceiverScreenOnOff.IReceiveScreenOnOff;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.tour.TourControlGridDragActivity;
import com.velsabex.c1952d.tour.TourData;
import com.velsabex.c1952d.tour.TourMainActivity;
import com.velsabex.c1952d.tour.TourTestReportActivity;
import com.velsabex.c1952d.tour.password.TourControlPwdInputActivity;
import com.velsabex.c1952d.ui.ControlGridDragActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.CarStatusView;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.ui.widget.dialog.AlertDialog;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.utils.ConvertUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * onClick below handles the sort, check-up and center buttons. The bottom buttons, dialog buttons
 * and title-bar items get their own anonymous listeners.
 */
public class TourCarStatusFragment extends TemplateFragment implements OnClickListener{
    /**
     * Control items in the user's chosen order. Indexes 0 to 3 feed b1 to b4, so the list must
     * hold at least four entries before any button setup reads it.
     */
    private ArrayList<ControlGridDragActivity.CONST> controlItemList;

    public static final int ID = 1213;
    public static final String CAR_HOOD_OPEN = "car_hood_open";
    public static final String HAVE_FIX_MODE = "have_fix_mode";
    
    /**
     * The four bottom buttons, looked up again on every loadCtrlItemList. startAndStop finds the
     * lock and window buttons among them by their label text.
     */
    private ControlButton b1;
    private ControlButton b2;
    private ControlButton b3;
    private ControlButton b4;
    
	private CarStatusView carStatusView;

    /**
     * Content views for the center button's dialogs: igniteView offers the two start modes and
     * flameView the two stop modes. searchflameView is the find-car dialog built in searchControl.
     */
    private View igniteView;
    private View flameView;
    private View searchflameView;
    /**
     * Set to the tapped center button before startAndStop runs, which casts it back to
     * ControlButton. It stays null until the first center tap.
     */
    private View controlView = null;
    private MenuChangedReceiver menuChangedReceiver;

    private TextView mDeviceConnectStatusTv;
    /**
     * Static, so one flag is shared by every instance. It is set while a simulated command waits
     * its three seconds and is cleared by the delayed callback, or by startTimeConsumer when the
     * fragment has lost its activity. Every control handler refuses new commands while it is true.
     */
    public static boolean isRunning = false;
    /**
     * Guards the vehicle check-up so that a second tap during the three-second scan only shows a
     * toast. It is reset in onResume and in testReportFinish.
     */
    private boolean scanning;
    private ConfigurationManager configurationManager;

    /**
     * Page-entry time taken in onResume and handed to the page statistics in onStop.
     */
    private String startTime = "";
    
    private ReceiverScreenOnOff mReceiverScreenOnOff;
	/**
	 * Screen-off callback that closes any loading, custom or alert dialog on the host. The casts
	 * assume a BaseActivity host, and any failure, such as a detached fragment returning null, is
	 * only logged.
	 */
	private IReceiveScreenOnOff screenOnOffReceiver = new IReceiveScreenOnOff() {
		
		@Override
		public void onScreenEvent(String action) {
			// Only the screen-off action is handled; screen-on events fall through with no effect.
			if(action.equals(Intent.ACTION_SCREEN_OFF)){
				try {
					((BaseActivity) getActivity()).dismissLoading();
					((BaseActivity) getActivity()).dismissCustomDialog();
					((BaseActivity) getActivity()).dismissAlterDialog();
				} catch (Exception e) {
					Logger.e("Exception ERROR: TourCarStatusFragment: onScreenEvent " + e);
				}
			}
			
		}
	};
	
	/**
	 * Reacts to the system close-dialogs broadcast only when its reason extra is "homekey", the
	 * Home key. It then closes the same three dialogs as the screen-off callback.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // TextUtils.equals accepts a missing reason extra, which arrives as null and
                // simply fails the match.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                	try {
    					((BaseActivity) getActivity()).dismissLoading();
    					((BaseActivity) getActivity()).dismissCustomDialog();
    					((BaseActivity) getActivity()).dismissAlterDialog();
    				} catch (Exception e) {
    					Logger.e("Exception ERROR: TourCarStatusFragment: mHomeKeyEventReceiver " + e);
    				}
                }
            }
        }
    };
    
    /**
     * True only when the hosting TourMainActivity reports this class as its current fragment and
     * the fragment is resumed. The cast requires a TourMainActivity host.
     */
    private boolean isCurrent(){
		boolean isCurrent = false;
		isCurrent = ((TourMainActivity) getActivity()).getCurrentFragmentName().equals
				(TourCarStatusFragment.class.getName());
		return isCurrent && this.isResumed;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("TourCarStatusFragment onCreate = " + this);
        templateLayout = R.layout.activity_template_2;
        configurationManager = getManager(ConfigurationManager.class);
        // These registrations bind to getActivity(), so the fragment must already be attached
        // here. Each one is undone in onDestroy.
        menuChangedReceiver = new MenuChangedReceiver();
        menuChangedReceiver.register();
        
        mReceiverScreenOnOff = new ReceiverScreenOnOff(getActivity(), screenOnOffReceiver);
		mReceiverScreenOnOff.register();
		
		// Lets the Home-key receiver above see close-system-dialogs broadcasts.
		getActivity().registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Formats a temperature reading. Null or Long.MIN_VALUE gives "--". Otherwise the signed int
     * from ConvertUtils is integer-divided by 1000, so 25500 gives "25" and -1500 gives "-1",
     * because Java truncates toward zero. A conversion error is logged and leaves "--".
     */
    public String getCarTemperature(Long idValue) {
        String value = "--";
        if (idValue != null && idValue > Long.MIN_VALUE) {
            try {
                int tmp = ConvertUtils.readSignedInt(idValue);
                value = String.valueOf(tmp / 1000);
            } catch (Exception e) {
            	Logger.e("Exception ERROR: TourCarStatusFragment: getCarTemperature " + e);
            }
        }
        return value;
    }

    /**
     * Turns a reading into a status word. Null and the two sentinel values 0xFFFFFFFF and 0xFF
     * give "--". Otherwise the reading divided by 1000 is compared with 11.5: 12600 becomes 12.6
     * and "正常" (normal), while 11400 becomes 11.4 and "偏低" (low).
     */
    public String getBatteryVoltage(Long idValue) {
        String value = "--";
        if (idValue != null && !idValue.equals(0xFFFFFFFFL) && !idValue.equals(0x000000FFL)) {
            try {
                double tmp = idValue/1000.0;
                if(tmp < 11.5){
                    value = "偏低";
                } else {
                    value = "正常";
                }
            } catch (Exception e) {
            	Logger.e("Exception ERROR: TourCarStatusFragment: getBatteryVoltage " + e);
            }
        }
        return value;
    }

    /**
     * Uses the same sentinel checks as getBatteryVoltage, then the same signed-int-over-1000
     * truncation as getCarTemperature. updateCarInfo uses it for the distance field, so 85000
     * gives "85".
     */
    public String getCarStatus(Long idValue) {
        String value = "--";
        if (idValue != null && !idValue.equals(0xFFFFFFFFL) && !idValue.equals(0x000000FFL)) {
            try {
            	int tmp = ConvertUtils.readSignedInt(idValue);
                value = String.valueOf(tmp / 1000);
            } catch (Exception e) {
            	Logger.e("Exception ERROR: TourCarStatusFragment: getCarStatus " + e);
            }
        }
        return value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: setContentView must come before every findViewById below, and
        // loadCtrlItemList reads the configurationManager set in onCreate.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_car_status);
        mTitleBar.setVisibility(View.VISIBLE);
        addRightBarView();
        addLeftBarView();
        carStatusView = (CarStatusView) findViewById(R.id.view_car_status);
        // Binds b1 to b4 and their handlers before initEngineView wires the center button.
        loadCtrlItemList();
        initEngineView();
		findViewById(R.id.btn_car_status_menu_sort).setOnClickListener(this);
        findViewById(R.id.btn_car_status_car_check).setOnClickListener(this);
        mDeviceConnectStatusTv = (TextView) findViewById(R.id.tv_car_status_device_connect_status);
        
        // Guest-mode notice shown every time the view is created. Back and outside taps cannot
        // cancel it; only its single confirm button closes it.
        final AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.setTitle("");
		alertDialog.setContent("您当前为游客登录，所有页面中的数据均为演示数据（非真实数据）。如需使用楼兰宝盒APP中的真实功能，请退出并进行正式用户登录。");
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setPositiveButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.show();
        
        return view;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	//发送广播   停止摇车
    	if(isCurrent()){
    		Intent intent = new Intent("com.velsabex.c1952d.SHAKE_UN_START_CAR_PAGE");
        	getActivity().sendBroadcast(intent);
    	}
    	
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if(isCurrent()){
        	ConfigurationManager configurationManager = getManager(ConfigurationManager.class);
        	// The stored ignition duration and temperature travel as strings in the broadcast. The
        	// defaults "15" and "0" apply when nothing was saved.
        	String igTime = configurationManager.getShareString("ignitionduration", "15");
    	    String igTemp = configurationManager.getShareString("temperature", "0");
        	//发送广播   通知摇车
        	Intent intent = new Intent("com.velsabex.c1952d.SHAKE_CAR_PAGE");
        	intent.putExtra("KEY_HTTP_IGNITIONDURATION", igTime);
        	intent.putExtra("KEY_HTTP_TEMPERATURE", igTemp);
        	getActivity().sendBroadcast(intent);
        }
        
        // Each resume clears a stale scan flag, restarts the statistics timer and redraws the
        // title and all status views from TourData.
        scanning = false;
        startTime = StatisticsUtils.getTimeSimpFormat();
        makeTitle();
        initTourData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the three registrations made in onCreate. If one throws, for example because
        // there is no activity, the rest of the block is skipped, including
        // carStatusView.onDestroy, and the error is only logged.
        try {
			getActivity().unregisterReceiver(mHomeKeyEventReceiver);
			menuChangedReceiver.unregister();
	        mReceiverScreenOnOff.unRegister();

	        carStatusView.onDestroy();
		} catch (Exception e) {
			Logger.e("Exception ERROR: TourCarStatusFragment: onDestroy " + e);
		}
    }

    /**
     * 初始化启动/停止模式选择弹窗
     */
    public void initEngineView() {
        ((ControlButton) findViewById(R.id.btn_car_status_center)).setSuperOnClickListener(this);
        // Both stop-mode buttons close the dialog first. Mode 1 runs the plain toggle (request
        // code 100 on the password route) and mode 2 the one-key variant (code 110), matching
        // onActivityResult.
        flameView = View.inflate(getActivity(), R.layout.view_control_center_click_dlg, null);
        Button c1 = (Button) flameView.findViewById(R.id.btn_car_status_center_mode_1);
        Button c2 = (Button) flameView.findViewById(R.id.btn_car_status_center_mode_2);
        ((TextView) flameView.findViewById(R.id.tv_car_status_mode_tile)).setText("请选择停止模式");
        c1.setBackgroundResource(R.drawable.btn_car_control_center_stop_mode1);
        c2.setBackgroundResource(R.drawable.btn_car_control_center_stop_mode2);
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                if (isNeedControlPwd()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 100);
                } else {
                    startAndStop();
                }
            }
        });
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                if (isNeedControlPwd()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 110);
                } else {
                    startAndStop(true);
                }
            }
        });

        // The start-mode dialog is wired like the stop dialog: mode 1 uses startAndStop() or code
        // 100, mode 2 uses startAndStop(true) or code 110. startAndStop decides from the map
        // whether it starts or stops, not from which dialog was shown.
        igniteView = View.inflate(getActivity(), R.layout.view_control_center_click_dlg, null);
        Button o1 = (Button) igniteView.findViewById(R.id.btn_car_status_center_mode_1);
        Button o2 = (Button) igniteView.findViewById(R.id.btn_car_status_center_mode_2);
        ((TextView) igniteView.findViewById(R.id.tv_car_status_mode_tile)).setText("请选择启动模式");
        o1.setBackgroundResource(R.drawable.btn_car_control_center_start_mode1);
        o2.setBackgroundResource(R.drawable.btn_car_control_center_start_mode2);
        
        o1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                if (isNeedControlPwd()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 100);
                } else {
                    startAndStop();
                }
            }
        });
        o2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                if (isNeedControlPwd()) {
                    getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 110);
                } else {
                    startAndStop(true);
                }
            }
        });
    }
    
    /**
     * Sets a fixed guest title: "游客" (guest) with the plate in grey 11dp text in parentheses, and
     * "已连接" (connected) as the device status. The true flag of AbsoluteSizeSpan makes the size
     * device-independent pixels.
     */
    private void makeTitle() {
		String titleStr = "已连接";
		String serviceNum = "游客";
		String carPlate =  "京H12345";
		SpannableString spannableString = new SpannableString("(" + carPlate+ ")");
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTitleBar.setTitle(serviceNum, spannableString);
		mDeviceConnectStatusTv.setText(titleStr);
	}

    @Override
    public void onClick(View view) {
        // Check-up and center taps are refused in fix mode, while the sort button always opens the
        // reorder screen.
        switch (view.getId()) {

            case R.id.btn_car_status_car_check:
            	StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_CARCHEKCLICK,StatisticsKeyConstant.CARPAGE);
            	if(isFixMode){
            		showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
            		return;
            	}
                onCarTestReportClick();
                break;
            case R.id.btn_car_status_menu_sort:
            	StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_LISTCLICK,StatisticsKeyConstant.CARPAGE);
                // The new order comes back through MenuChangedReceiver's broadcast.
                // onActivityResult has no branch for request code 1.
                redirectForResult(TourControlGridDragActivity.class, 1);
                break;
            case R.id.btn_car_status_center:
            	if(isFixMode){
            		showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
            		return;
            	}
            	
            	// Refuses a second command while a simulated one is still waiting.
            	if(isRunning){
            		showToast("控车指令执行中...");
                	return;
            	}
            	
            	if(view instanceof ControlButton){
	            	controlView = (ControlButton)view;
	                // Value 1 under "010B" is the running state, which shows the stop-mode dialog;
	                // any other value shows the start-mode dialog. The unboxing assumes TourData
	                // holds this key.
	                long status = TourData.carStatus.get("010B");
	                if (status == 0x01) {
	                	BaseApplication.getApplication().getCurrentActivity().showCustomDialog(flameView);
	                }else{
	                	BaseApplication.getApplication().getCurrentActivity().showCustomDialog(igniteView);
	                }
            	}
                break;
        }
    }

    /**
     * Returns false, so every caller runs its command directly. The password activity and request
     * codes 100 to 110 come into play only when this returns true.
     */
    private boolean isNeedControlPwd() {
    	return false;
    }

    private void startAndStop() {
        startAndStop(false);
    }
    
    /**
     * Simulates ignition or shutdown by toggling "010B" after three seconds. isModel2 selects the
     * one-key variant, which changes the toast and also rewrites the lock and window entries. With
     * anti-theft "0110" at 1, nothing is scheduled.
     */
    private void startAndStop(final boolean isModel2) {
        // The cast needs an earlier center tap to have stored the button in controlView.
        final ControlButton btn = (ControlButton)controlView;
        // Set before the anti-theft check, so concurrent taps are refused from here on. Both
        // branches below clear it, one at once and the other in the delayed callback.
        isRunning = true;
        // The beep and a three-second vibration accompany only a start, that is, when the engine
        // entry is currently 0.
        if(TourData.carStatus.get("010B")==0) { //执行启动操作时震动
            playIgnBeep(controlView);
            Vibrator vibrator = (Vibrator) ((ControlButton)controlView).getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(3000);
        }

        // 防盗锁开启时不执行点火，只提示用户
        long anti = TourData.carStatus.get("0110");
        // No delayed callback is scheduled on this branch, so isRunning has to be cleared
        // immediately.
        if(anti == 1) {
            isRunning = false;
            showToast("防盗锁功能已开启，无法执行点火操作");
        } else {
            btn.showLoading();
            startTimeConsumer(new Runnable() {
                @Override
                public void run() {
                    btn.dismissLoading();
                    isRunning = false;
                    long status = TourData.carStatus.get("010B");
                    // A current value of 1 means running, so this branch performs the stop and
                    // writes 0.
                    if (status == 0x01) {
                        TourData.carStatus.put("010B", 0l);
                        if(!isModel2){
                        	showToast("熄火操作成功");
                        }else{
                        	showToast(getResources().getString(R.string.onekey_stop_success));
                        }

                        // Persists the engine state and start timestamp: a stop writes false and
                        // 0, a start writes true and the current time in milliseconds.
                        configurationManager.putShareBoolean("isStart", false);
                        configurationManager.putShareLong("startTime", 0);

                        if(isModel2){//一键停止成功后更新控件
                            // One-key stop sets the lock to 0x02020202, the value
                            // initShowControlFinish shows as "已关闭" (closed). It sets the windows
                            // to 0, which is also shown as closed.
                            TourData.carStatus.put("0101", 0x02020202l);
                            TourData.carStatus.put("0102", 0l);
                        	//b1-b4 中的车锁、车窗更新为关闭状态
                        	ControlButton tb = null;
                        	// Takes the first bottom button labelled "车锁" (lock). If none of b1 to
                        	// b4 shows that item, no button is redrawn for it.
                        	if("车锁".equals(b1.getText())) {
                        		tb = b1;
							} else if("车锁".equals(b2.getText())) {
								tb = b2;
							} else if("车锁".equals(b3.getText())) {
								tb = b3;
							} else if("车锁".equals(b4.getText())) {
								tb = b4;
							}

							if(tb != null) {
								tb.setText("车锁");
								tb.setIcon(R.drawable.ic_control_item_chesuo);
								tb.setStatusText("已关闭");
								tb.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
							}

							tb = null;
							// The same search for the "车窗" (window) button, reusing tb after
							// clearing it.
							if("车窗".equals(b1.getText())) {
								tb = b1;
							} else if("车窗".equals(b2.getText())) {
								tb = b2;
							} else if("车窗".equals(b3.getText())) {
								tb = b3;
							} else if("车窗".equals(b4.getText())) {
								tb = b4;
							}

							if(tb != null) {
								tb.setText("车窗");
								tb.setIcon(R.drawable.ic_control_item_chechuang);
								tb.setStatusText("已关闭");
								tb.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
							}
                        }
                    } else {
                        TourData.carStatus.put("010B", 1l);
                        if(!isModel2){
                        	showToast("点火操作成功");
                        }else{
                        	showToast(getResources().getString(R.string.onekey_start_success));
                        }

                        configurationManager.putShareBoolean("isStart", true);
                        configurationManager.putShareLong("startTime",System.currentTimeMillis());

                        // One-key start only unlocks; the window entry is left as it was.
                        if(isModel2){//一键启动成功后更新控件
                            TourData.carStatus.put("0101", 0l);
                            //b1-b4 中的车锁更新为打开状态
                            ControlButton tb = null;
                            if("车锁".equals(b1.getText())) {
                                tb = b1;
                            } else if("车锁".equals(b2.getText())) {
                                tb = b2;
                            } else if("车锁".equals(b3.getText())) {
                                tb = b3;
                            } else if("车锁".equals(b4.getText())) {
                                tb = b4;
                            }

                            if(tb != null) {
                                tb.setText("车锁");
                                tb.setIcon(R.drawable.ic_control_item_chesuo);
                                tb.setStatusText("已打开");
                                tb.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
                            }
                        }
                    }

                    // Redraws the status view, temperatures, distance and the center button image
                    // from the updated map.
                    updateCarInfo(TourData.carStatus);
                }
            }, 3000);
        }
    }
    
    /**
     * Shared path for bottom-button commands. It shows the spinner and sets isRunning, then after
     * the default three seconds clears both and lets showControlFinish toggle the item's state and
     * toast the result.
     */
    private void otherControlCar(final int index, final ControlButton btn) {
    	btn.showLoading();
        this.isRunning = true;
        startTimeConsumer(new Runnable() {
			@Override
			public void run() {
	            btn.dismissLoading();
	            TourCarStatusFragment.this.isRunning = false;
				TourCarStatusFragment.this.showControlFinish(index, btn, true);
			}
		});
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results act, and the request code names the pending action. 100 and 110
        // are the two engine modes; 101 to 104 are b1 to b4 with indexes 0 to 3.
        if (resultCode == getActivity().RESULT_OK) {
            if(requestCode == 100){
                startAndStop();
            }else if(requestCode == 110) {
                startAndStop(true);
            }else if (requestCode == 101) {
            	otherControlCar(0, b1);
            }else if (requestCode == 102) {
            	otherControlCar(1, b2);
            }else if (requestCode == 103) {
            	otherControlCar(2, b3);
            }else if (requestCode == 104) {
            	otherControlCar(3, b4);
            }
        }
    }
    

    private MediaPlayer mediaPlayer;

    /**
     * Builds one MediaPlayer for the start sound on first use and reuses it afterwards. The
     * completion listener rewinds it, so each later start plays from the beginning. On IOException
     * the player is dropped and creation is tried again on the next call.
     */
    private void playIgnBeep(View view) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(pullListener);

            // The raw resource is opened as a descriptor with offset and length because it sits
            // inside the package file. The descriptor is closed once setDataSource has taken it.
            AssetFileDescriptor keyFD = view.getContext().getResources().openRawResourceFd(R.raw.sound_start_btn);
            try {
                mediaPlayer.setDataSource(keyFD.getFileDescriptor(), keyFD.getStartOffset(), keyFD.getLength());
                keyFD.close();

                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare() is synchronous, so start() below can run straight after it.
                mediaPlayer.prepare();
            } catch (IOException ioe) {
            	Logger.e("IOException ERROR: TourCarStatusFragment: playIgnBeep " + ioe);
                mediaPlayer = null;
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Volume given to setVolume for both channels, on the 0 to 1 scale.
     */
    private final float BEEP_VOLUME = 0.75f;
    private final OnCompletionListener pullListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Starts the scan animation and shows a fixed demo report three seconds later. Until
     * testReportFinish clears the scanning flag, repeated taps only show a toast.
     */
    private void onCarTestReportClick() {
        if (scanning) {
            showToast("车辆正在检测中");
        } else {
            scanning = true;
            carStatusView.startScan();

            startTimeConsumer(new Runnable() {
                @Override
                public void run() {
                    testReportFinish();
                }
            });
        }
    }

    /**
     * Rebuilds the item order when isChange is true or the list is empty, then rebinds b1 to b4.
     * The order is a comma-separated list of CONST names from shared settings, such as "A,B,C,D".
     * An empty string, or fewer than four names, falls back to the default list. CONST.valueOf
     * throws IllegalArgumentException for a name that is not a constant.
     */
    private void loadCtrlItemList(boolean isChange) {
        if (isChange || controlItemList == null || controlItemList.size() < 1) {
            controlItemList = new ArrayList<ControlGridDragActivity.CONST>();
            controlItemList.clear();
            String order = configurationManager.getShareString(TourControlGridDragActivity.KEY_CONTROL_ITEM_LIST, TourControlGridDragActivity.defaultItemList);
            if(TextUtils.isEmpty(order)){
                order = TourControlGridDragActivity.defaultItemList;
            }
            String items[] = order.split(",");
            if (items.length < 4){
                items = TourControlGridDragActivity.defaultItemList.split(",");
            }
            for (String item : items) {
                controlItemList.add(ControlGridDragActivity.CONST.valueOf(item));
            }
        }

        // The buttons are looked up on every call. Each one's label and state is redrawn from
        // TourData before any handler is attached.
        b1 = (ControlButton) findViewById(R.id.btn_car_status_bottom1);
        b2 = (ControlButton) findViewById(R.id.btn_car_status_bottom2);
        b3 = (ControlButton) findViewById(R.id.btn_car_status_bottom3);
        b4 = (ControlButton) findViewById(R.id.btn_car_status_bottom4);
        initShowControlFinish(0, b1);
        initShowControlFinish(1, b2);
        initShowControlFinish(2, b3);
        initShowControlFinish(3, b4);

        // searchControl wires the find-car item itself and returns false for it, so this generic
        // handler goes only on the other items.
        if(searchControl(0, b1)){
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isFixMode){
                        showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
                        return;
                    }

                    if(isRunning){
                        showToast("控车指令执行中...");
                        return;
                    }
                    // Index and request code pair up as onActivityResult expects: b1 is index 0
                    // with code 101, b2 is index 1 with 102, and so on up to b4.
                    if (isNeedControlPwd()) {
                        getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 101);
                    } else {
                        otherControlCar(0, b1);
                    }
                }
            });
        }

        if(searchControl(1, b2)){
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isFixMode){
                        showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
                        return;
                    }

                    if(isRunning){
                        showToast("控车指令执行中...");
                        return;
                    }

                    if (isNeedControlPwd()) {
                        getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 102);
                    } else {
                        otherControlCar(1, b2);
                    }
                }
            });
        }

        if(searchControl(2, b3)){
            b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isFixMode){
                        showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
                        return;
                    }

                    if(isRunning){
                        showToast("控车指令执行中...");
                        return;
                    }
                    if (isNeedControlPwd()) {
                        getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 103);
                    } else {
                        otherControlCar(2, b3);
                    }
                }
            });
        }
        
        if(searchControl(3, b4)){
            b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isFixMode){
                        showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
                        return;
                    }

                    if(isRunning){
                        showToast("控车指令执行中...");
                        return;
                    }
                    if (isNeedControlPwd()) {
                        getActivity().startActivityForResult(new Intent(getActivity(), TourControlPwdInputActivity.class), 104);
                    } else {
                        otherControlCar(3, b4);
                    }
                }
            });
        }
    }
    
    /**
     * The no-argument form always forces a rebuild; onCreateView uses it when the view is created.
     */
    private void loadCtrlItemList() {
        loadCtrlItemList(true);
    }

    /**
     * Maps a control item to its protocol command type. An item outside these seven cases gives
     * null.
     */
    private CommandType getCommandType(ControlGridDragActivity.CONST itemId) {
        CommandType commandType = null;
        switch (itemId) {
            case CHESUO://车锁
                commandType = CommandType.CAR_DOOR_LOCK_DATA;
                break;
            case CHEMEN://车门
                commandType = CommandType.CAR_STATUS_REQUEST;
                break;
            case CHECHUANG://车窗
                commandType = CommandType.CAR_WINDOWS_DATA;
                break;
            case WEIXIANG://尾箱
                commandType = CommandType.CAR_TRUNK_DATA;
                break;
            case CHELIANGSUODING://车辆锁定
                commandType = CommandType.SET_CAR;
                break;
            case SHANGDIAN://上电
                commandType = CommandType.CAR_POWER_ON;
                break;
            case XUNCHE://寻车
                commandType = CommandType.SEARCH_MY_CAR;
                break;
        }

        return commandType;
    }
    
    @Override
    public void onStop() {
        // Records the time spent on the page since onResume, before the fragment stops.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.CARPAGE, startTime);
        super.onStop();
    }
    
	/**
	 * Reads fix mode from the "fix" setting, which defaults to false. It then redraws the status
	 * views and the fix overlay, so these reflect the stored setting on every resume.
	 */
	private void initTourData() {
        isFixMode = configurationManager.getShareBoolean("fix", false);
		updateCarInfo(TourData.carStatus);
		updateForbidControl(isFixMode?"1":"0");
		makeTitle();
	}
    
    /**
     * Completes a bottom-button command by toggling the item's map entry and redrawing its button;
     * isShow controls only the toast. Windows at 0 become 0x15151515 (open), and any other value
     * becomes 0. A lock at 0x02020202 becomes 0 (open), and any other value becomes 0x02020202.
     * Items with no status key only refresh the display.
     */
    private void showControlFinish(int index, ControlButton btn, boolean isShow) {
        ControlGridDragActivity.CONST itemId = controlItemList.get(index);
        //根据类型获取状态项
        String type = getContrlType(itemId);
        if (!TextUtils.isEmpty(type)) {
        	String msg = "";
        	// The status is read before branching on the type, so even find-car unboxes its "010E"
        	// entry; the key must exist in the map.
        	long status = TourData.carStatus.get(type);
        	if("010E".equals(type)){//寻车
        		// Find-car is refused while "010B" is 1, the same running state that shows the
        		// stop dialog.
        		if(TourData.carStatus.get("010B")==0x01){
        		    msg = "车辆当前上电，操作失败";
                } else {
                    btn.setText("寻车");
                    btn.setIcon(R.drawable.ic_control_item_xunche);
                    btn.setStatusText("");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
                    msg = "寻车操作成功";
                }
			}else if("0102".equals(type)) {//车窗
        		if(status == 0x00){
                    TourData.carStatus.put("0102", 0x15151515l);
                    btn.setText("车窗");
                    btn.setIcon(R.drawable.ic_control_item_chechuang);
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        			msg = "车窗打开成功";
        		}else{
                    TourData.carStatus.put("0102", 0l);
                    btn.setText("车窗");
                    btn.setIcon(R.drawable.ic_control_item_chechuang);
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        			msg = "车窗关闭成功";
        		}
			}else if("0101".equals(type)) {//车锁
        		if(status == 0x02020202l){
                    TourData.carStatus.put("0101", 0l);
                    btn.setText("车锁");
                    btn.setIcon(R.drawable.ic_control_item_chesuo);
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        			msg = "车锁打开成功";
        		}else{
                    TourData.carStatus.put("0101", 0x02020202l);
                    btn.setText("车锁");
                    btn.setIcon(R.drawable.ic_control_item_chesuo);
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        			msg = "车锁关闭成功";
        		}
			}else if("0103".equals(type)) {//尾箱
        		// A trunk value of 1 shows as closed and 0 as open. So only 1 can change, to 0,
        		// and a trunk already at 0 just gets the cannot-close toast.
        		if(status == 0x01){//尾箱只能打开，不能关闭
                    TourData.carStatus.put("0103", 0l);
                    btn.setText("尾箱");
                    btn.setIcon(R.drawable.ic_control_item_weixiang);
                    msg = "后备箱操作成功";
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        		}else{
        			msg = "尾箱不能控制关闭";
        		}
			}
			else if("0110".equals(type)) {//防盗锁
        		// Turning anti-theft on also forces "010B" to 0, and the redraw right after puts
        		// the center button back to its start image.
        		if(status == 0x00){
                    TourData.carStatus.put("0110", 1l);
                    TourData.carStatus.put("010B", 0l); //设置防盗时同时设置为熄火
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
                    updateCarInfo(TourData.carStatus);
        		}else{
                    TourData.carStatus.put("0110", 0l);
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        		}

				btn.setText("防盗锁");
                btn.setIcon(R.drawable.ic_control_item_cheliangsuoding);
				msg = "防盗锁操作成功";
			}
        	if(isShow && !TextUtils.isEmpty(msg)) {
        	    showToast(msg);
            }
        }
        //刷新显示
        updateCarInfo(TourData.carStatus);
    }
    
    /**
     * Redraws one bottom button from the map without toggling anything, except that an active
     * anti-theft entry forces "010B" to 0. A nonzero window value shows as open, a lock at 0 shows
     * as open, a trunk at 0 shows as open, and a nonzero anti-theft value shows as on.
     */
    private void initShowControlFinish(int index, ControlButton btn) {
        ControlGridDragActivity.CONST itemId = controlItemList.get(index);
        //根据类型获取状态项
        String type = getContrlType(itemId);
        if (!TextUtils.isEmpty(type)) {
        	long status = TourData.carStatus.get(type);
        	if("010E".equals(type)){//寻车
        		btn.setText("寻车");
                btn.setIcon(R.drawable.ic_control_item_xunche);
                btn.setStatusText("");
                btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
			}else if("0102".equals(type)) {//车窗
        		if(status != 0x00){
                    btn.setText("车窗");
                    btn.setIcon(R.drawable.ic_control_item_chechuang);
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        		}else{
                    btn.setText("车窗");
                    btn.setIcon(R.drawable.ic_control_item_chechuang);
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        		}
			}else if("0101".equals(type)) {//车锁
        		if(status == 0x00){
                    btn.setText("车锁");
                    btn.setIcon(R.drawable.ic_control_item_chesuo);
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        		}else{
                    btn.setText("车锁");
                    btn.setIcon(R.drawable.ic_control_item_chesuo);
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        		}
			}else if("0103".equals(type)) {//尾箱
        		if(status == 0x00){
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
        		}else{
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
        		}
                btn.setText("尾箱");
                btn.setIcon(R.drawable.ic_control_item_weixiang);
			}
			else if("0110".equals(type)) {//车辆锁定
				if(status != 0x00){
                    btn.setStatusText("已打开");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_on);
                    TourData.carStatus.put("010B", 0l); //更改本地静态值
                    updateCarInfo(TourData.carStatus);
				}else{
                    btn.setStatusText("已关闭");
                    btn.setIconStatus(R.drawable.ic_btn_main_ctrl_off);
				}

                btn.setText("防盗锁");
                btn.setIcon(R.drawable.ic_control_item_cheliangsuoding);
			}
        }
        //刷新显示
        updateCarInfo(TourData.carStatus);
    }
    
    /**
     * Turns an item into its TourData status key through its command type. CAR_STATUS_REQUEST and
     * CAR_POWER_ON reach the default case and give null, which callers treat as having no status.
     */
    private String getContrlType(ControlGridDragActivity.CONST itemId) {
        String type = null;
        CommandType commandType = getCommandType(itemId);
        switch (commandType) {
            case CAR_DOOR_LOCK_DATA:
                type = "0101";
                break;
            case CAR_WINDOWS_DATA:
                type = "0102";
                break;
            case CAR_TRUNK_DATA:
                type = "0103";
                break;
            case SEARCH_MY_CAR:
                type = "010E";
                break;
            case SET_CAR:
            	type = "0110";
                break;
            default:
                break;
        }
        return type;
    }
    
    private void startTimeConsumer(Runnable callback) {
    	startTimeConsumer(callback, 3000L);
    }
    
    /**
     * Sleeps for time milliseconds on a new background thread, then posts the callback to the UI
     * thread. An interrupted sleep is logged and the callback still runs, only earlier.
     */
    private void startTimeConsumer(final Runnable callback, final long time) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(time);
                } catch (InterruptedException e) {
                	Logger.e("InterruptedException ERROR: TourCarStatusFragment: startTimeConsumer " + e);
                    e.printStackTrace();
                }
                // getActivity() is read after the sleep, so a fragment detached during the wait
                // skips the callback. In that case it only clears isRunning.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(callback);
                } else {
                    isRunning = false;
                }
            }
        }.start();
    }

    /**
     * Ends the scan and builds a report from a fixed JSON string. cnum and testTime are
     * overwritten, and the part, item and error-code lists are parsed before the data goes to
     * TourTestReportActivity under the "TestReportEntry" key. A result other than 1 shows a
     * failure toast instead.
     */
    private void testReportFinish() {
        scanning = false;
        carStatusView.stopScan();

        TestReportJsonEntry entry = new TestReportJsonEntry();
        entry.parseJson("{\"result\":\"1\",\"data\":{\"message\":\"不错哦，不过还可以更棒呢，加油哦~~\",\"itemlist\":[{\"name\":\"检测线路\"},{\"name\":\"检测舒适系统控制单元\"},{\"name\":\"中央电器电子设备\"}],\"errorcodelist\":[{\"ecuname\":\"发动机电子设备\",\"ecuid\":\"01\"},{\"ecuname\":\"变速箱电子设备\",\"ecuid\":\"02\"},{\"ecuname\":\"制动器电子系统\",\"ecuid\":\"03\"},{\"ecuname\":\"转向角传感器\",\"ecuid\":\"04\"},{\"fault\":\"1\",\"ecuname\":\"进入及起动许可\",\"ecuid\":\"05\"},{\"ecuname\":\"空调/加热器电子设备\",\"ecuid\":\"08\"},{\"fault\":\"1\",\"ecuname\":\"中央电气电子设备\",\"ecuid\":\"09\"},{\"ecuname\":\"停车辅助设备2\",\"ecuid\":\"10\"},{\"fault\":\"1\",\"ecuname\":\"安全气囊\",\"ecuid\":\"15\"},{\"ecuname\":\"转向柱电子装置\",\"ecuid\":\"16\"},{\"ecuname\":\"仪表板\",\"ecuid\":\"17\"},{\"ecuname\":\"数据总线诊断接口\",\"ecuid\":\"19\"},{\"ecuname\":\"传感器电子设备\",\"ecuid\":\"3B\"},{\"ecuname\":\"驾驶员侧车门电子设备\",\"ecuid\":\"42\"},{\"ecuname\":\"动力转向装置\",\"ecuid\":\"44\"},{\"fault\":\"1\",\"ecuname\":\"舒适系统中央模块\",\"ecuid\":\"46\"},{\"ecuname\":\"前排乘客侧车门电子设备\",\"ecuid\":\"52\"},{\"ecuname\":\"停车制动器\",\"ecuid\":\"53\"},{\"ecuname\":\"大灯照明距离调节装置\",\"ecuid\":\"55\"},{\"ecuname\":\"无线电(CAN)\",\"ecuid\":\"56\"},{\"ecuname\":\"信息电子设备1\",\"ecuid\":\"5F\"},{\"ecuname\":\"左后车门电子设备\",\"ecuid\":\"62\"},{\"ecuname\":\"右后车门电子设备\",\"ecuid\":\"72\"}],\"updatetime\":\"2016-05-30 10:46:19\",\"score\":\"86\",\"partlist\":[{\"name\":\"机油滤芯\"},{\"name\":\"空气滤芯\"}]}}");

        if (entry.result == 1) {
            if (entry.data != null) {
                entry.data.cnum = "LX232346234";
                entry.data.testTime = System.currentTimeMillis();
                entry.data.parsePartJson();
                entry.data.parseItemJson();
                entry.data.parseErrorCodeJson();
            }
            redirect(TourTestReportActivity.class, "TestReportEntry", entry.data);
        } else {
            showToast("获取车辆体检数据失败");
        }
    }

	/**
	 * Fix-mode flag loaded in initTourData. While it is true, check-up, center, bottom-button and
	 * find-car taps only show a toast.
	 */
	private boolean isFixMode = false;
    /**
     * Reloads the button order when the reorder screen broadcasts a change. The receiver is
     * registered on the host activity, so register and unregister must run while the fragment is
     * attached.
     */
    private class MenuChangedReceiver extends BroadcastReceiver {
        public void register() {
            getActivity().registerReceiver(this, new IntentFilter("TourControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED"));
        }

        public void unregister() {
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	// A missing "isChange" extra counts as false, in which case loadCtrlItemList keeps a
        	// non-empty list and only rebinds the buttons.
        	boolean isChange = intent.getBooleanExtra("isChange", false);
            loadCtrlItemList(isChange);
            //防盗锁开启时设置为熄火
            if(TourData.carStatus.get("0110")==0x01) {
                TourData.carStatus.put("010B", 0l);
                updateCarInfo(TourData.carStatus);
            }
        }
    }
    
    /**
     * "1" shows the fix overlay on the status view and any other non-empty value hides it. Null or
     * empty leaves the overlay as it is.
     */
    private void updateForbidControl(String flag){
		if(!TextUtils.isEmpty(flag)){
			if(flag.equals("1")){
				carStatusView.showFixView(true);
			}else{
				carStatusView.showFixView(false);
			}
		}
	}
	
	/**
	 * 更新车辆信息
	 */
	private void updateCarInfo(Map<String, Long> map){
    	// Pushes the whole map into the status view, then fills the text fields from keys "0050"
    	// and "0051" (temperatures), "0028" (distance) and "0010" (battery).
    	carStatusView.loadStatus(map);
    	((TextView) findViewById(R.id.txt_inside_temperature)).setText(getCarTemperature(map.get("0050"))+ "℃");//0050
    	((TextView) findViewById(R.id.txt_outside_temperature)).setText(getCarTemperature(map.get("0051"))+ "℃");//0051
    	String distanceKM = getCarStatus(map.get("0028"));
    	try {
			((TextView) findViewById(R.id.txt_km)).setTextColor(getResources().getColor(R.color.blue_car_status_light));
			// A distance below 100 turns red. "--" and negative values contain '-', so they keep
			// the default colour: "85" is shown red and "120" keeps the default.
			if(!TextUtils.isEmpty(distanceKM)&&distanceKM.indexOf("-")==-1){
				if(new Integer(distanceKM).intValue() < 100) ((TextView) findViewById(R.id.txt_km)).setTextColor(Color.RED);
			}
    	} catch (Exception e) {
    		Logger.e("Exception ERROR: TourCarStatusFragment: updateCarInfo " + e);
    		e.printStackTrace();
		}
    	((TextView) findViewById(R.id.txt_km)).setText(distanceKM+ "km");
    	((TextView) findViewById(R.id.txt_batt_status)).setText(getBatteryVoltage(map.get("0010")));

        // A missing "010B" counts as stopped. Value 1 puts the stop image on the center button and
        // any other value the start image, using the skin-5 variants when AppConstant.skinType is
        // 5.
        Long value = map.get("010B");
        if (value != null && value.intValue() == 1) {
            if (AppConstant.skinType == 5) {
                ((ControlButton) findViewById(R.id.btn_car_status_center)).setStartText(R.drawable.img_car_status_stop_5);
            } else {
                ((ControlButton) findViewById(R.id.btn_car_status_center)).setStartText(R.drawable.img_car_status_stop);
            }
        } else {
            if (AppConstant.skinType == 5) {
                ((ControlButton) findViewById(R.id.btn_car_status_center)).setStartText(R.drawable.img_car_status_start_5);
            } else {
                ((ControlButton) findViewById(R.id.btn_car_status_center)).setStartText(R.drawable.img_car_status_start);
            }
        }
	}
	
    /**
     * For the find-car item, wires its own dialog and returns false. For every other item it
     * changes nothing and returns true, so loadCtrlItemList attaches the generic handler. A fresh
     * dialog view is inflated each time it handles find-car.
     */
    public boolean searchControl(final int index,final ControlButton btn) {
        boolean load = false;
        ControlGridDragActivity.CONST itemId = controlItemList.get(index);
        //根据类型获取状态项
        String type = getContrlType(itemId);
        if("010E".equals(type)){//寻车
        	searchflameView = View.inflate(getActivity(), R.layout.view_control_search_car_dlg, null);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isFixMode){
                		showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
                		return;
                	}
                    
                	if(isRunning){
                		showToast("控车指令执行中...");
                    	return;
                	}
                	
                    BaseApplication.getApplication().getCurrentActivity().showCustomDialog(searchflameView);
                }
            });
            // Mode 2 only tells the guest the feature is unavailable. Modes 0 and 1 both close the
            // dialog and run the simulated command for this button's index.
            Button btnMode2 = (Button) searchflameView.findViewById(R.id.btn_search_car_status_center_mode_2);
            btnMode2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                    AppUtils.showToastInfo(getActivity(), "游客无法使用该功能");
                }
            });
            Button btnMode0 = (Button) searchflameView.findViewById(R.id.btn_search_car_status_center_mode_0);
            btnMode0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                	otherControlCar(index, btn);
                }
            });
            Button btnMode1 = (Button) searchflameView.findViewById(R.id.btn_search_car_status_center_mode_1);
            btnMode1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	BaseApplication.getApplication().getCurrentActivity().dismissCustomDialog();
                	otherControlCar(index, btn);
                }
            });
		} else {
            load = true;
        }

        return load;
    }
	
	private void addRightBarView() {
		// Refresh shows a cancellable loading hint, then after three seconds closes it with a
		// "同步成功" (sync succeeded) toast. The map is neither re-read nor changed.
		mTitleBar.addItem(new ImageButtonItem(getActivity(), R.drawable.ic_refresh, new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_REFRESHCLICK,StatisticsKeyConstant.CARPAGE);
                ((BaseActivity) getActivity()).showLoading(getString(R.string.message_hint_car_status_refreshing), true, true);
                startTimeConsumer(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).dismissLoading();
                        showToast("同步成功");
                    }
                });
            }
        }), TitleBar.SIDE_TYPE.RIGHT);
	}
	
	private void addLeftBarView(){
		// The menu button toggles the side menu only when the current activity is a
		// TourMainActivity. Otherwise the tap is only counted in the statistics.
		mTitleBar.addItem(new ImageButtonItem(getActivity(), R.drawable.btn_acbar_menu, new OnClickListener() {
            @Override
            public void onClick(View v) {
            	StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.CAR_HOMECLICK,StatisticsKeyConstant.CARPAGE);
            	if(BaseApplication.getApplication().getCurrentActivity() instanceof TourMainActivity){
                	((TourMainActivity) BaseApplication.getApplication().getCurrentActivity()).toggleMenu();
            	}
            }
        }), TitleBar.SIDE_TYPE.LEFT);
	}
}
