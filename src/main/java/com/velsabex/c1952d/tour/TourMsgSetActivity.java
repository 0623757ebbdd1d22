/*
 * Shows four warning switches, all checked at start, and handles taps on them. A tap that turns a
 * switch on goes straight to statusChange. A tap that turns one off first shows a confirm dialog,
 * and Cancel re-checks the box. statusChange shows a loading state, then, in the runnable given to
 * startTimeConsumer, sets the box and shows a toast built by getDialogContent.
 */
package com.velsabex.c1952d.tour;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.SettingsEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class TourMsgSetActivity extends TemplateActivity implements OnClickListener{
	private CheckBox btnCarStatus,btnAlarm,btnAccident,btnTheft;
	/**
	 * Id and target state of the last switch passed to statusChange, read later by its runnable. A
	 * second call before that runnable runs replaces both values.
	 */
	private  int alterCheckBox;
	private String mStatus;
	private String timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_set);
		mTitleBar.setTitle(getString(R.string.msg_setting));
		mTitleBar.addItem(new BackItem(TourMsgSetActivity.this), TitleBar.SIDE_TYPE.LEFT);
		initView();
		initWarnSet();
	}

	private void initView(){

		btnCarStatus = (CheckBox) findViewById(R.id.btn_car_status_warn);
		btnAlarm = (CheckBox) findViewById(R.id.btn_alarm_warn);
		btnAccident = (CheckBox) findViewById(R.id.btn_accident_warn);
		btnTheft = (CheckBox) findViewById(R.id.btn_theft_warn);
		btnCarStatus.setOnClickListener(this);
		btnAlarm.setOnClickListener(this);
		btnAccident.setOnClickListener(this);
		btnTheft.setOnClickListener(this);
		
	}
	
	private void initWarnSet() {;
		initBtnSet(null);
		
	}
	/**
	 * 初始化开关按纽
	 */
	private void initBtnSet(SettingsEntry entry){
			btnCarStatus.setChecked(true);
			btnAlarm.setChecked(true);
			btnAccident.setChecked(true);
			btnTheft.setChecked(true);
	}
	
	@Override
	public void onClick(View v) {
		// The CheckBox has already toggled itself when onClick runs, so isChecked is the new
		// state: s is "1" when it was just turned on, "0" when turned off.
		final CheckBox buttonView = (CheckBox) v;
		final String s;
		if (buttonView.isChecked()) {
			s = "1";
		} else {
			s = "0";
		}
		final int id = buttonView.getId();
		if(!buttonView.isChecked()){
			// Only turning a switch off asks for confirmation. Status "2" wraps the switch name in
			// msg_setting_prompt; for example, unchecking the alarm box shows the alarm text
			// inside that prompt.
			showAlterDialog("", getDialogContent(id, "2"), 
					"继续", "取消", new OnClickListener[] { new OnClickListener() {	
						@Override
						public void onClick(View view) {
							StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_INFO_MESSAGE_SETTING_PAGE_1, getDailogShowTime(), StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE);
							statusChange(id, s);
						}
					},
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							// This dialog only opens on an uncheck, so s is "0" here and Cancel
							// re-checks the box, undoing the user's toggle.
							if(s.equals("0")){//是要选中

								buttonView.setChecked(true);
								
							}else if(s.equals("1")){

								buttonView.setChecked(false);
							}
						}
					} });
		}else{
			statusChange(id, s);
		}
	
						
	}
		
	private String getDialogContent(int id ,String status){
		String string = "";
		switch (id) {
		case R.id.btn_car_status_warn:
			string = getString(R.string.msg_setting_car_status_warn);
			break;
		case R.id.btn_alarm_warn:
			string = getString(R.string.msg_setting_alarm_warn);
			break;
		case R.id.btn_accident_warn:
			string = getString(R.string.msg_setting_accident_warn);
			break;
		case R.id.btn_theft_warn:
			string = getString(R.string.msg_setting_theft_warn);
			break;
		default:
			return "";
		}
		// An unknown id has already returned "". Here "0" and "1" append the close or open suffix,
		// "2" formats the name into the prompt, and any other status gives "".
		if(status.equals("0")){
			string += getString(R.string.msg_setting_close);
		}else if(status.equals("1")){
			string += getString(R.string.msg_setting_open) ;
		}else if(status.equals("2")){
			string = getString(R.string.msg_setting_prompt,string);
		}else{
			string = "";
		}
		
		return string;
	}
	private void statusChange(int id,String status){
			alterCheckBox = id;
			
				mStatus = status;
				showLoading(true);
				startTimeConsumer(new Runnable() {
					
					@Override
					public void run() {
						dismissLoading();
						// Finds the box again by the stored id and applies the stored state. For
						// "0" on the alarm box, the box ends unchecked and the toast reads the
						// alarm name plus the close text.
						CheckBox checkBox = (CheckBox)findViewById(alterCheckBox);
						if("0".equals(mStatus)){//要是不选中 
							checkBox.setChecked(false);
						}else if("1".equals(mStatus)){
							checkBox.setChecked(true);
						}
						
						showToast(getDialogContent(alterCheckBox,mStatus));
					}
				});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A start time is taken on each resume and sent with this page's key when the activity
		// stops.
		timer = StatisticsUtils.getTimeSimpFormat();
	}
	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.INFO_MESSAGE_SETTING_PAGE, timer);
	}
}
