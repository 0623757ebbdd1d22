/*
 * Lets the user pick a duration and a temperature on two NumberPickers and saves them to the
 * account settings under the keys ignitionduration and temperature. initViews sizes the duration
 * list by whether the working equipment reports isKFGInstalled, styles the pickers through
 * reflection on NumberPicker's private fields, and wires the confirm and cancel buttons.
 * loadSetting then selects the values stored in the shared configuration. Confirm calls modify
 * only when the car-mobile socket is open; modify sends both values and writes them to the shared
 * configuration only after the request succeeds. onResume repeats the view setup and the loading,
 * so both also run a second time right after onCreate.
 */
package com.velsabex.c1952d.ui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;

import java.lang.reflect.Field;

public class FlameoutRemoteSetActivity extends TemplateActivity {
	
	/**
	 * Holds the labels "1" to "9" or "1" to "30", so picker index i shows i + 1.
	 */
	private String[] mTimeStrings;
	/**
	 * Index 0 is the no-temperature entry, which modify sends as "0"; indices 1 to 9 stand for 18
	 * to 26.
	 */
	private String[] mTempStrings = { "无", "18", "19", "20", "21", "22", "23", "24",
		    "25", "26" };
	private String mTime;
	private String mTemp;
	private NumberPicker timePicker;
	private NumberPicker tempPicker;
	private EquipManager equipManager;
	private ConfigurationManager configurationManager;
	private AccountManager accountManager;
	private ProtocolManager protocolManager;
	/**
	 * Resume time, reported by onStop for page statistics.
	 */
	private String timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and before any content is set, as Android requires for
		// window features.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 隐藏系统自带的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_2, R.layout.activity_flameout_remote_set);
		configurationManager = getManager(ConfigurationManager.class);
		accountManager = getManager(AccountManager.class);
		protocolManager = getManager(ProtocolManager.class);
		equipManager = getManager(EquipManager.class);
		
		initViews();
		loadSetting();
	}
	
	private void initViews() {
		EquipEntry equipEntry = equipManager.getWorkingEquip();
		TextView remoteFlameoutTimeNotice = ((TextView) findViewById(R.id.remote_flameout_time_notice));
		if(equipEntry.isKFGInstalled()){
			remoteFlameoutTimeNotice.setText(R.string.remote_flameout_notice);
			mTimeStrings = new String[9];
			for(int i = 0; i < 9; i++){
				mTimeStrings[i] = "" + (i + 1);
			}
		}else{
			remoteFlameoutTimeNotice.setText(R.string.remote_flameout_longer_notice);
			mTimeStrings = new String[30];
			for(int i = 0; i < 30; i++){
				mTimeStrings[i] = "" + (i + 1);
			}
		}
		
		timePicker = ((NumberPicker) findViewById(R.id.np_car_ignition_time));
		timePicker.setMinValue(0);
	  // The displayed labels are cleared before the max changes, so the picker never checks the
	  // new range against an older, shorter label array when initViews runs again.
	  timePicker.setDisplayedValues(null);
	  timePicker.setMaxValue(mTimeStrings.length-1);
	  timePicker.setDisplayedValues(mTimeStrings);
	  timePicker.getChildAt(0).setFocusable(false);
	  
	  tempPicker = ((NumberPicker) findViewById(R.id.np_car_ignition_temp));
	  tempPicker.setMinValue(0);
	  tempPicker.setMaxValue(mTempStrings.length-1);
	  tempPicker.setDisplayedValues(mTempStrings);
	  tempPicker.getChildAt(0).setFocusable(false);
	  
	  // A single drawable instance becomes the selection divider of both pickers.
	  ColorDrawable d = new ColorDrawable(getResources().getColor(R.color.divide_line));
	  setNumberPickerField(timePicker, "mSelectionDivider", d);
	  setNumberPickerField(tempPicker, "mSelectionDivider", d);
	  
	  // Only the temperature picker's text color is changed.
	  setNumberPickerText(tempPicker, getResources().getColor(R.color.white));
	  
	  findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断手机与车端控制通道是否建立连接
				if(protocolManager.isOpen(SocketType.CAR_MOBILE_SOCKET)){
					modify();
				}else{
					//判断平台连接是否正常
					if(!protocolManager.isPlatformConnected() && !CheckUtils.isNetAvaliable(BaseApplication.getApplication()) ){
						Logger.e("CarStatusFragment onCarTestReportClick 网络连接不可用");
						showToast(getString(R.string.hint_common_net_unavailable_wait));
					}else{
						accountManager.setUser();
						Logger.i("CarStatusFragment onCarTestReportClick 重新登录请求");
						showToast(getString(R.string.hint_service_outline));
					}
				}
				// The confirm click is recorded whichever branch ran.
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.FAR_QUENCH_PAGE_OK,StatisticsKeyConstant.FAR_QUENCH_PAGE);
			}
		});
	  
	  findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.FAR_QUENCH_PAGE_CANCEL,StatisticsKeyConstant.FAR_QUENCH_PAGE);
				finish();
			}
		});
	}
	
	private void loadSetting(){
		EquipEntry equipEntry = equipManager.getWorkingEquip();
		mTemp = configurationManager.getShareString("temperature", "");
		mTime = configurationManager.getShareString("ignitionduration", "");
		// The picker defaults to the last index, 8 ("9") or 29 ("30"), then moves to the stored
		// value if it is in the list. For example, a stored "12" with isKFGInstalled true matches
		// nothing and stays on "9".
		if(!TextUtils.isEmpty(mTime)){
			if(equipEntry.isKFGInstalled()){
				timePicker.setValue(8);
			}else{
				timePicker.setValue(29);
			}
			
			for(int i = 0; i < mTimeStrings.length; i++){
				if(mTime.equals(mTimeStrings[i])){
					timePicker.setValue(i);
					break;
				}
			}
		}else{
			if(equipEntry.isKFGInstalled()){
				timePicker.setValue(8);
			}else{
				timePicker.setValue(29);
			}
		}
		// An empty or "0" temperature selects the no-temperature entry; a stored value outside 18
		// to 26 matches nothing and leaves the picker where it was.
		if(!TextUtils.isEmpty(mTemp) && !"0".equals(mTemp)){
			for(int i = 0; i < mTempStrings.length; i++){
				if(mTemp.equals(mTempStrings[i])){
					tempPicker.setValue(i);
					break;
				}
			}
		}else{
			tempPicker.setValue(0);
		}
	}
	
	private void modify(){
		showLoading();
		// Indices map straight back to labels: index 4 on the time picker gives "5", and index 3
		// on the temperature picker gives "20".
		mTime = mTimeStrings[timePicker.getValue()];
		mTemp = mTempStrings[tempPicker.getValue()];
		if(mTemp.equals("无"))
			mTemp = "0";
		Callback<Object> callback = new Callback<Object>() {
			@Override
			protected void onSucceed(Object data) {
				dismissLoading();
				// The values are stored locally only after the request succeeds, so loadSetting
				// shows the last accepted values.
				configurationManager.putShareString("ignitionduration", mTime);
			  configurationManager.putShareString("temperature", mTemp);
				finish();
			}
			@Override
			protected void onError(Object error) {
				dismissLoading();
				// The error object is cast to String, so onError expects a String or null; an
				// empty or null message falls back to the generic failure text.
				String errorMsg = (String) error;
				if(TextUtils.isEmpty(errorMsg))
					errorMsg = "设置失败";
				showToast(errorMsg);
			}
		};
		// Nothing is sent while the session id is empty, so the loading view shown above is
		// dismissed.
		if(!accountManager.getSessionId().isEmpty()){
			//ignitionduration:点火时长 temperature:点火温度
			accountManager.setUserSettings(callback, "ignitionduration", mTime, "temperature", mTemp);
		}else{
			dismissLoading();
			showToast("设置失败");
		}
	}
	
	/**
	 * 修改NumberPicker中的内容颜色（包含了分割线上的内容颜色）
	 */
	private void setNumberPickerText(NumberPicker numberPicker, int color) {
		int count = numberPicker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = numberPicker.getChildAt(i);
			// Colors the text-field child, then the private wheel paint used for the other rows,
			// which the text field alone does not reach; any failure here is only logged.
			if(child instanceof EditText){
				try{
					EditText text = (EditText) child;
					text.setTextColor(color);
					// The lookup uses getClass(), so it finds the field only if the picker's
					// runtime class declares it, unlike setNumberPickerField, which searches
					// NumberPicker itself.
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					numberPicker.invalidate();
				}catch(Exception e){
					Logger.e("IllegalArgumentException" + " ERROR: FlameoutRemoteSetActivity: setNumberPickerText "+e);
				}	
			}
		}
	}
	
	/**
	 * 修改NumberPicker分割线的颜色
	 */
	private void setNumberPickerField(NumberPicker numberPicker, String fieldName, Object value){
		// Scans NumberPicker's declared fields by name; if no field matches, nothing changes and
		// nothing is logged.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals(fieldName)) {
					pf.setAccessible(true);
					
					try {
						pf.set(numberPicker, value);
						numberPicker.invalidate();
					} catch (IllegalArgumentException e) {
						Logger.e("IllegalArgumentException" + " ERROR: FlameoutRemoteSetActivity: setNumberPickerField "+e);
					} catch (Resources.NotFoundException e) {
						Logger.e("Resources.NotFoundException" + " ERROR: FlameoutRemoteSetActivity: setNumberPickerField "+e);
					} catch (IllegalAccessException e) {
						Logger.e("IllegalAccessException" + " ERROR: FlameoutRemoteSetActivity: setNumberPickerField "+e);
					}
					// Stops after the first matching name, whether or not the set succeeded.
					break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		timer = StatisticsUtils.getTimeSimpFormat();
		// Rebuilds the labels and reloads the stored values on every resume, so a picker choice
		// that was never confirmed is replaced by the saved one.
		initViews();
		loadSetting();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Reports this page's time from the last resume.
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FAR_QUENCH_PAGE,timer);
	}

}
