/*
 * Presents a bottom-docked dialog with two NumberPickers and hands the chosen date text, time text
 * and a Calendar to CallBack on OK. One picker lists 730 consecutive days from a start Calendar,
 * and the other lists half-hour times. The constructor fixes the start moment. initDialog then
 * builds the dates with dateFormat and selects one, and only after that builds the times with
 * timeInit, because the time list depends on whether the first day is selected. onValueChange
 * rebuilds the time list when the date moves to or from the first day. Styling goes through
 * reflection, and failures there are only logged.
 */
package com.velsabex.c1952d.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Field;
import java.util.Calendar;

public class ShareDateDialog extends ViewDialog implements NumberPicker.OnValueChangeListener {

	private NumberPicker npDate;
	private NumberPicker npTime;
	private String selectDate;
	private String selectTime;
	private String[] shareDate;
	private String[] shareTime;
	private TextView shareTitle;
	private TextView shareOK;
	private TextView shareCancle;
	private Context mContext;
	private CallBack mCallBack;
	/**
	 * Number of days offered in the date picker; index 0 is the start day.
	 */
	private static final int dataLong = 730;
	/**
	 * presentCalendar is the caller's own Calendar object, so both the constructor's roll-over and
	 * dateFormat's day-by-day advance change it. selectCalendar is a copy taken before that
	 * advance and is the base that getSelectCalendar works from.
	 */
	private Calendar presentCalendar,selectCalendar;

	public ShareDateDialog(Context context, String title,
			String selectDate, String selectTime, Calendar calendar,CallBack callBack) {
		super(context, R.style.ShareTranslucentDialog_Theme_Dialog);
		mContext = context;
		this.selectDate = selectDate;
		this.selectTime = selectTime;
		this.presentCalendar = calendar;
		// After 23:30 no half-hour slot is left today, so the start moves to 00:00 of the next
		// day; at exactly 23:30 the 23:30 slot still remains, so nothing moves.
		if(presentCalendar.get(Calendar.HOUR_OF_DAY) == 23 && presentCalendar.get(Calendar.MINUTE) > 30){
			presentCalendar.add(Calendar.DATE, 1);
			presentCalendar.set(Calendar.HOUR_OF_DAY, 0);
			presentCalendar.set(Calendar.MINUTE, 0);
		}
		this.selectCalendar = (Calendar) presentCalendar.clone();
		Log.e("dlgdebug", "year"+selectCalendar.get(Calendar.YEAR));
		Log.e("dlgdebug", "month"+selectCalendar.get(Calendar.MONTH)+1);
		Log.e("dlgdebug", "date"+selectCalendar.get(Calendar.DATE));
		
		mCallBack = callBack;
		initDialog(title);
	}

	private void initDialog(String title) {
		setContentView(R.layout.dlg_share_date_dialog);
		npDate = (NumberPicker) findViewById(R.id.np_share_date);
		npTime = (NumberPicker) findViewById(R.id.np_share_time);
		shareCancle = (TextView) findViewById(R.id.tv_share_date_cancel);	
		shareTitle = (TextView) findViewById(R.id.tv_share_date_tatle);
		shareOK = (TextView) findViewById(R.id.tv_share_date_ok);
		shareTitle.setText(title);
		shareOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.selectView(getDate(), getTime(),getSelectCalendar());
				dismiss();
			}
		});
		shareCancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置NumberPickers
		npDate.setOnValueChangedListener(this);
		npTime.setOnValueChangedListener(this);

		// 创建日期数组
		shareDate = new String[dataLong];
		// 日期Picker
		dateFormat();
		npDate.setMinValue(0);
		npDate.setMaxValue(shareDate.length - 1);
		npDate.setDisplayedValues(shareDate);
		npDate.getChildAt(0).setEnabled(false);// 代表不可编辑
		npDate.getChildAt(0).setFocusable(false);
		npDate.setWrapSelectorWheel(false);

		
        // 选中当前日期项
		boolean date = true;
		for (int i = 0; i < shareDate.length; i++) {
			// Only the first 8 characters, the yy/MM/dd part before the weekday, are compared, so
			// selectDate must use that same form.
			if (shareDate[i].substring(0, 8).equals(selectDate)) {
				npDate.setValue(i);
				date = false;
				break;
			}
		}
		if(date){ //如果没有找到,就设置为默认的第一项吧
			npDate.setValue(0);
		}
		// Must follow the date selection above, because timeInit branches on npDate's current
		// value.
		timeInit();
		// 时间Picker
		npTime.setMinValue(0);
		npTime.setMaxValue(shareTime.length - 1);
		npTime.setDisplayedValues(shareTime);
		npTime.getChildAt(0).setEnabled(false);// 代表不可编辑
		npTime.getChildAt(0).setFocusable(false);

		
		boolean timeBoolean = true;
        // 选中当前时间项
		for (int i = 0; i < shareTime.length; i++) {
			if (shareTime[i].equals(selectTime)) {
				npTime.setValue(i);
				timeBoolean = false;
				break;
			}
		}
		if(timeBoolean){ //如果没有找到,就设置为默认的第一项吧
			npTime.setValue(0);
		}
		
		
		try {
			/**
			 * 设置NumberPicker textColor
			 */
			setNumberPickerText(npDate,
					mContext.getResources().getColor(R.color.black));
			setNumberPickerText(npTime,
					mContext.getResources().getColor(R.color.black));
			ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(
					R.color.share_date_dialog_line));
			/**
			 * 对mSelectionDivider字段反射
			 */
			setNumberPickerField(npDate, "mSelectionDivider", cd);
			setNumberPickerField(npTime, "mSelectionDivider", cd);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * 计算dataLong天的日期
	 * 格式: yy/MM/dd    周X
	 */
	private void dateFormat(){
		// Each pass formats the current day and then advances presentCalendar by one day, so it
		// ends 730 days past the start; the hour and minute that timeInit reads are left as they
		// were.
		for(int i = 0;i < dataLong;i++){
			String yearString = String.valueOf(presentCalendar.get(Calendar.YEAR));
			int month = presentCalendar.get(Calendar.MONTH)+1;
			int day = presentCalendar.get(Calendar.DATE);
			int DAY_OF_WEEK = presentCalendar.get(Calendar.DAY_OF_WEEK);
			
			String mm = null;
			String dd = null;
			
			//只取年份后两位
			String yearsubString = yearString.substring(2);
			
			if(month < 10)
				mm = yearsubString + "/" + "0" + month;
			else
				mm = yearsubString + "/" + month;
			
			if(day < 10)
				dd = mm + "/" + "0" + day;
			else
				dd = mm + "/" + day;
			
			switch (DAY_OF_WEEK) {
			case Calendar.SUNDAY:
				dd = dd +"    周日";
				break;
			case Calendar.MONDAY:
				dd = dd +"    周一";
				break;
			case Calendar.TUESDAY:
				dd = dd +"    周二";
				break;
			case Calendar.WEDNESDAY:
				dd = dd +"    周三";
				break;
			case Calendar.THURSDAY:
				dd = dd +"    周四";
				break;
			case Calendar.FRIDAY:
				dd = dd +"    周五";
				break;
			case Calendar.SATURDAY:
				dd = dd +"    周六";
				break;

			default:
				break;
			}
			shareDate[i] = dd;

			presentCalendar.add(Calendar.DATE, 1);
		}
	}
	/**
	 * 计算可选的半小时时间点, 当天从当前时间起, 其他日期从00:00起
	 * 
	 */
	private void timeInit(){
		//得到当前的时间
		int timeHour = presentCalendar.get(Calendar.HOUR_OF_DAY);
		int timeMinute = presentCalendar.get(Calendar.MINUTE);
		int timeSize;
		int k; //偶数为整点, 奇数为半点
		// On the first day, slots start at the next half hour not yet passed. At 14:20, timeSize
		// is (24-14)*2-1 = 19 and k = 1, giving 14:30 to 23:30. At 14:45 the hour becomes 15,
		// giving 18 slots from 15:00. At 14:00 there are 20 slots from 14:00.
		if(npDate.getValue() == 0){ //当天
			if(timeMinute > 30){
				timeHour = timeHour + 1;
				// The constructor moves a start of 23:31 or later to 00:00 of the next day, so
				// timeHour stays below 24 and timeSize above 0 here.
				timeSize = (24-timeHour)*2;
				k = 2;
			}else{
				if(timeMinute == 0){
					timeSize = (24-timeHour)*2;
					k = 2;
				}else{
					timeSize = (24-timeHour)*2-1;
					k = 1;
				}
			}
		}else{ //第二天以后从00:00-23:30
			timeHour = 0;
			k = 0;
			timeSize = 48;
		}
		shareTime = null;
		shareTime = new String[timeSize];
		for(int i = 0;i < timeSize;i++){
			// Even k writes the full hour and odd k writes the half hour and then advances the
			// hour, so the starting parity of k decides whether the list begins at :00 or :30.
			if(k%2 == 0){
				shareTime[i] = (timeHour<10?"0"+timeHour:timeHour)+":"+"00";
			}else{
				shareTime[i] = (timeHour<10?"0"+timeHour:timeHour)+":"+"30";
				timeHour = timeHour + 1;
			}
			k = k + 1;
			Log.e("dlgdebug", "timeInitshareTime"+shareTime[i]);
		}
	}

	public interface CallBack {
		public void selectView(String date,String time,Calendar calendar);
	}

	public String getDate() {
		// Returns the full display text, weekday included.
		return shareDate[npDate.getValue()];
	}

	public String getTime() {
		return shareTime[npTime.getValue()];
	}
	
	public Calendar getSelectCalendar(){
		// Index 0 is the start day itself; any other index is added as a day offset to
		// selectCalendar, which is changed in place and returned as the same object.
		if(npDate.getValue() != 0){
			selectCalendar.add(Calendar.DATE,npDate.getValue());
		}
		// Entries are HH:mm, so 14:30 gives hour 14 from characters 0-1 and minute 30 from
		// character 3 on.
		int hour = Integer.parseInt(shareTime[npTime.getValue()].substring(0,2));
		int minute = Integer.parseInt(shareTime[npTime.getValue()].substring(3));
		selectCalendar.set(Calendar.HOUR_OF_DAY, hour);
		selectCalendar.set(Calendar.MINUTE, minute);
		selectCalendar.set(Calendar.SECOND, 0);
		return selectCalendar;
	}

	/**
	 * 设置NumberPicker中字的颜色
	 * @param picker
	 * @param color
	 */
	private void setNumberPickerText(NumberPicker picker,int color)
	{
		// Same coloring as for the date picker: the centered EditText plus the wheel paint, with
		// per-child failures logged.
		int count = picker.getChildCount();
		for(int i = 0;i < count;i++)
		{
			View child = picker.getChildAt(i);
			if(child instanceof EditText)
			{
				try
				{
					((EditText)child).setTextColor(color);
					Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(picker)).setColor(color);
					picker.invalidate();
				}
				catch (Exception e)
				{
					Logger.e(e);
				}
			}
		}
	}
	
	/**
	 * 反射得到字段设置NumberPicker分割线的颜色/高度
	 * @param np
	 * @param field
	 * @param value
	 */
	private void setNumberPickerField(NumberPicker np,String field,Object value)
	{
		// The first declared NumberPicker field with this name is set; an unknown name is silently
		// ignored.
		Field[] numberPickerFields = NumberPicker.class.getDeclaredFields();
		for(Field f : numberPickerFields)
		{
			if(f.getName().equals(field))
			{
				f.setAccessible(true);
				try
				{
					f.set(np,value);
					np.invalidate();
				}
				catch (IllegalArgumentException e)
				{
					Logger.e(e);
				}
				catch (Resources.NotFoundException e)
				{
					Logger.e(e);
				}
				catch (IllegalAccessException e)
				{
					Logger.e(e);
				}
				break;
			}
		}
	}
	
	/**
	 * 设置NumberPicker中字的大小
	 * @param picker
	 * @param color 未使用
	 */
	private void setNumberPickerSelectText(NumberPicker picker,int color)
	{
		// Sets a fixed text size of 30 on each EditText child and redraws.
		int count = picker.getChildCount();
		for(int i = 0;i < count;i++)
		{
			View child = picker.getChildAt(i);
			if(child instanceof EditText)
			{
				try
				{
					((EditText)child).setTextSize(30);
					Field selectorWheelPaintField = picker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					picker.invalidate();
				}
				catch (Exception e)
				{
					Logger.e(e);
				}
			}
		}
	} 
	
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if(picker == npDate){
			// Every later day shares the same 48-slot list, so only a move to or from the first
			// day rebuilds the times.
			if(oldVal>0&&newVal>0){
				
			}else{
				Log.e("dlgdebug", "onValueChange npDate");
				timeInit();
				npTime.setMinValue(0);
				// The displayed array must cover the picker's range. When the list grows, the
				// longer array goes in before the max is raised. When it shrinks, say from 48 to
				// 19, the max drops to 18 before the shorter array is set.
				if((shareTime.length-1) > npTime.getMaxValue()){
					npTime.setDisplayedValues(shareTime);
					npTime.setMaxValue(shareTime.length-1);
				}else{
					npTime.setMaxValue(shareTime.length-1);
					npTime.setDisplayedValues(shareTime);
				}
				// Restores the last picked time if the new list contains it; otherwise the first
				// slot is selected, as with 08:00 on a first day that starts at 14:30.
				boolean timeBoolean = true;
		        // 选中当前时间项
				for (int i = 0; i < shareTime.length; i++) {
					if (shareTime[i].equals(selectTime)) {
						npTime.setValue(i);
						timeBoolean = false;
						break;
					}
				}
				if(timeBoolean){ //如果没有找到,就设置为默认的第一项吧
					npTime.setValue(0);
				}
			}
		}else if(picker == npTime){
			Logger.e("dlgdebug onValueChange npTime");
			// Remembered so the choice survives a rebuild of the time list after a date change.
			selectTime = shareTime[newVal];
		}
	}
	
	
	/**
	 * Docks the given dialog's window to the bottom at full display width with its animation
	 * style, then shows this dialog; mContext must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public void show(ShareDateDialog orderTimeDialog) {
		Window window =  orderTimeDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.sharedatestyle);
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = orderTimeDialog.getWindow().getAttributes();
		lp.width =  display.getWidth();
		orderTimeDialog.getWindow().setAttributes(lp);
		super.show();
	}
}
