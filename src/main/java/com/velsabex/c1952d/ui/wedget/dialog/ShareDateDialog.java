/*
 * Shows a bottom dialog with two wheel pickers: one lists 730 consecutive days from the given
 * calendar, and the other lists half-hour time slots for the chosen day. The day list is built
 * once. The time list is rebuilt only when the day selection moves onto or off the first entry,
 * because only that entry is trimmed to slots still ahead of the start time. The last chosen time
 * string is kept across rebuilds. OK passes the date label, the time label and a Calendar built
 * from both to the CallBack, then dismisses.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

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

public class ShareDateDialog extends ViewDialog implements
		NumberPicker.OnValueChangeListener {

	/**
	 * Number of day entries, counted from the start calendar's day.
	 */
	private final static int dataLong = 730;// 时间列表长度
	private String selectDate;//选择的日期
	private String selectTime;//选择的时间
	private NumberPicker npDate;// 日期选择器
	private NumberPicker npTime;//时间选择器
	private TextView shareOK;//确定按钮
	private TextView shareCancle;//取消按钮
	private TextView shareTitle;//标题
	private CallBack mCallBack;//选择后的回调
	private Context mContext;//上下文
	private String[] shareDate;//日期列表
	private String[] shareTime;//时间列表
	/**
	 * dateFormat moves this forward one day per entry, so after construction it no longer holds
	 * the start day; only its hour and minute are read afterwards.
	 */
	private Calendar presentCalendar;//当前时间
	private Calendar selectCalendar;//日期和时间选择器选择后的Calendar

	/**
	 * @param titleTxt
	 *            标题
	 * @param presentSelectDate
	 *            选择的日期
	 * @param presentSelectTime
	 *            选择的时间
	 * @param initCalendar
	 *            当前时间
	 * @param callBack
	 *            选择后的回调
	 */
	public ShareDateDialog(Context context, String titleTxt,
			String presentSelectDate, String presentSelectTime,
			Calendar initCalendar, CallBack callBack) {
		super(context, R.style.ShareTranslucentDialog_Theme_Dialog);
		mContext = context;
		selectDate = presentSelectDate;
		selectTime = presentSelectTime;
		presentCalendar = initCalendar;
		// Cloned before initDialog runs dateFormat, so the clone keeps the start day that
		// getSelectCalendar offsets from.
		selectCalendar = (Calendar) presentCalendar.clone();
		Log.e("sharedate", "year" + selectCalendar.get(Calendar.YEAR));
		Log.e("sharedate", "month" + selectCalendar.get(Calendar.MONTH) + 1);
		Log.e("sharedate", "date" + selectCalendar.get(Calendar.DATE));
		this.mCallBack = callBack;
		initDialog(titleTxt);
	}
	/**
	 * 初始化dialog
	 * @param titleTxt  标题
	 */
	private void initDialog(String titleTxt) {
		this.setContentView(R.layout.dlg_share_date_dialog);
		npDate = (NumberPicker) findViewById(R.id.np_share_date);
		npTime = (NumberPicker) findViewById(R.id.np_share_time);
		shareCancle = (TextView) findViewById(R.id.tv_share_date_cancel);
		shareTitle = (TextView) findViewById(R.id.tv_share_date_tatle);
		shareOK = (TextView) findViewById(R.id.tv_share_date_ok);
		shareTitle.setText(titleTxt);
		shareOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Calendar is built only here, from the pickers' current values, right before
				// the dialog closes.
				mCallBack.selectView(getDate(), getTime(), getSelectCalendar());
				ShareDateDialog.this.dismiss();
			}
		});
		shareCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareDateDialog.this.dismiss();
			}
		});
		npDate.setOnValueChangedListener(this);
		npTime.setOnValueChangedListener(this);
		// 初始化data列表
		shareDate = new String[dataLong];
		// Fills shareDate in place; it must run before the array is handed to setDisplayedValues.
		dateFormat();
		npDate.setMinValue(0);
		npDate.setMaxValue(shareDate.length - 1);
		npDate.setDisplayedValues(shareDate);
		// Disables and unfocuses the picker's first child view so its text can't be edited
		// directly; npTime gets the same below.
		npDate.getChildAt(0).setEnabled(false);
		npDate.getChildAt(0).setFocusable(false);
		// Without wrapping, scrolling past the last day does not jump back to the first.
		npDate.setWrapSelectorWheel(false);
		// 设置npDate的默认值
		boolean isSelect = true;
		for (int i = 0; i < shareDate.length; i++) {
			// Entries have the form "yy/MM/dd" plus four spaces and a weekday, so the first 8
			// characters are compared; selectDate must use that form to be preselected, otherwise
			// index 0 is chosen.
			if (shareDate[i].substring(0, 8).equals(selectDate)) {
				npDate.setValue(i);
				isSelect = false;
				break;
			}
		}
		if (isSelect) {
			npDate.setValue(0);
		}
		// Must run after npDate has its value, because timeInit trims the slot list only when
		// index 0 is selected.
		timeInit();
		npTime.setMinValue(0);
		npTime.setMaxValue(shareTime.length - 1);
		npTime.setDisplayedValues(shareTime);
		npTime.getChildAt(0).setEnabled(false);
		npTime.getChildAt(0).setFocusable(false);
		//设置时间npTime的默认值
		isSelect = true;
		for (int i = 0; i < shareTime.length; i++) {
			if (shareTime[i].equals(selectTime)) {
				npTime.setValue(i);
				isSelect = false;
				break;
			}
		}
		if (isSelect) {
			npTime.setValue(0);
		}
		// Styling reaches private NumberPicker fields by reflection; any failure is logged and the
		// pickers keep their default look.
		try {
			setNumberPickerText(npDate, mContext.getResources().getColor(
					R.color.black));
			setNumberPickerText(npTime, mContext.getResources().getColor(
					R.color.black));
			ColorDrawable colorDrawable = new ColorDrawable(mContext
					.getResources().getColor(R.color.share_date_dialog_line));
			setNumberPickerField(npDate, "mSelectionDivider", colorDrawable);
			setNumberPickerField(npTime, "mSelectionDivider", colorDrawable);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	/**
	 * 时间格式化
	 */
	private void dateFormat() {
		// Each pass formats presentCalendar's current day as a two-digit year, zero-padded month
		// and day, four spaces and the Chinese weekday, then moves it one day forward.
		String space = "    ";
		for (int i = 0; i < dataLong; i++) {
			String year = String.valueOf(presentCalendar.get(Calendar.YEAR));
			int month = presentCalendar.get(Calendar.MONTH) + 1;
			int date = presentCalendar.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = presentCalendar.get(Calendar.DAY_OF_WEEK);
			String data = year.substring(2);
			if (month < 10) {
				data = data + "/" + "0" + month;
			} else {
				data = data + "/" + month;
			}
			if (date < 10) {
				data = data + "/" + "0" + date;
			} else {
				data = data + "/" + date;
			}
			switch (dayOfWeek) {
			case Calendar.SUNDAY:
				data = data + space + "周日";
				break;
			case Calendar.MONDAY:
				data = data + space + "周一";
				break;
			case Calendar.TUESDAY:
				data = data + space + "周二";
				break;
			case Calendar.WEDNESDAY:
				data = data + space + "周三";
				break;
			case Calendar.THURSDAY:
				data = data + space + "周四";
				break;
			case Calendar.FRIDAY:
				data = data + space + "周五";
				break;
			case Calendar.SATURDAY:
				data = data + space + "周六";
				break;
			}
			shareDate[i] = data;
			presentCalendar.add(Calendar.DATE, 1);
		}
	}
	/**
	 * 根据日期来调整时间列表，调整开始时间和列表长度
	 */
	private void timeInit() {
		int mHour = presentCalendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = presentCalendar.get(Calendar.MINUTE);
		int timelong = 48;// 默认列表长度（当前日期不是今天）
		int hour = 0;// 默认时间的小时为零（当前日期不是今天）
		int initHour=0;//时间列表初始值
		if (npDate.getValue() == 0) {// 判断当前选择的日期是不是今天,不是今天默认从零时零分开始，小时为零分钟为零
			hour = mHour;
			// At 14:45 the hour becomes 15, timelong is (24-15)*2 = 18, and an even initHour
			// starts on the hour, giving 15:00 through 23:30.
			if (mMinute > 30) {
				hour++;// 设置时间列表的起始时间
				//24代表一天24小时，小时后面的分钟如果大于30，那么后面就不能加上半点的时间，调整*2
				// After 23:30 the only remaining slot is "24:00", the coming midnight.
				timelong = Math.max((24 - hour) * 2, 1);
				initHour=2;
			} else {
				if (mMinute == 0) {//分钟等于0，不用加上半点的时间
					// At 14:00 this gives 20 slots from 14:00 through 23:30.
					timelong = (24 - hour) * 2;
					initHour=2;
				} else {
					// At 14:10, or exactly 14:30, initHour 1 starts on the half hour, so 19 slots
					// run from 14:30 through 23:30.
					timelong = (24 - hour) * 2 - 1;//不大于30，减去半点多加的时间，调整长度
					initHour=1;
				}
			}
		}
		shareTime = null;
		shareTime = new String[timelong];
		for (int i = 0; i < timelong; i++) {
			// An even initHour writes ":00" for the current hour; an odd one writes ":30" and then
			// advances the hour, so the slots alternate in half-hour steps.
			if (initHour % 2 == 0) {
				shareTime[i] = (hour < 10 ? "0" + hour : hour) + ":00";
			} else {
				shareTime[i] = (hour < 10 ? "0" + hour : hour) + ":30";
				hour++;
			}
			initHour++;
			Log.e("sharedate", "timeInitshareTime" + shareTime[i]);
		}
	}
	/**
	 * 获得日期
	 * @return
	 */
	public String getDate() {
		// Returns the full label, including the weekday suffix.
		return shareDate[npDate.getValue()];
	}
	/**
	 * 获得时间
	 * @return
	 */
	public String getTime() {
		return shareTime[npTime.getValue()];
	}
	/**
	 * 返回Calendar
	 * @return
	 */
	public Calendar getSelectCalendar() {
		if (npDate.getValue() != 0) {
			// The index equals the number of days after the start day, since dateFormat added one
			// day per entry.
			selectCalendar.add(Calendar.DATE, npDate.getValue());
		}
		// Slots are always "HH:mm" with a two-digit hour, so fixed substrings parse them; "24:00"
		// sets HOUR_OF_DAY to 24, which a lenient Calendar rolls into 00:00 of the next day.
		int hour=Integer.parseInt(shareTime[npTime.getValue()].substring(0, 2));
		int minute=Integer.parseInt(shareTime[npTime.getValue()].substring(3));
		selectCalendar.set(Calendar.HOUR_OF_DAY,hour);
		selectCalendar.set(Calendar.MINUTE,minute);
		// Seconds are cleared; milliseconds stay as they were in the start calendar.
		selectCalendar.set(Calendar.SECOND,0);	
		return selectCalendar;
	}
	/**
	 * 反射， 设置numberPicker字体颜色（默认为灰色）
	 */
	private void setNumberPickerText(NumberPicker numberPicker, int color) {
		int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextColor(color);
					// The wheel's Paint is a private field looked up by name on the picker's
					// runtime class; if the lookup fails, the exception is logged and only the
					// EditText color applies.
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					Paint paint = (Paint) selectorWheelPaintField
							.get(numberPicker);
					paint.setColor(color);
					numberPicker.invalidate();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}
	/**
	 * 替换 numberPicker的分割线
	 * @param picker  numberPicker
	 * @param fieldStr  分隔线的字段名
	 * @param value  新分隔线
	 */
	private void setNumberPickerField(NumberPicker picker, String fieldStr, Object value) {
		// Searches only NumberPicker's own declared fields and stops at the first name match; a
		// name that matches nothing leaves the picker unchanged.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals(fieldStr)) {
				pf.setAccessible(true);
				try {
					pf.set(picker, value);
					picker.invalidate();
				} catch (IllegalArgumentException e) {
					Logger.e(e);
				} catch (Resources.NotFoundException e) {
					Logger.e(e);
				} catch (IllegalAccessException e) {
					Logger.e(e);
				}
				break;
			}
		}
	}
	/**
	 * 反射， 设置numberPicker中间选择字体的大小
	 */
	private void setNumberPickerSelectText(NumberPicker numberPicker, int size) {
		int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextSize(30);
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					numberPicker.invalidate();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	/**
	 * Implemented by the caller and invoked only from the OK button, with the results of getDate,
	 * getTime and getSelectCalendar.
	 */
	public interface CallBack {
		/**
		 * 
		 * @param date
		 *            日期
		 * @param time
		 *            时间
		 * @param calendar
		 *            选择后的Calendar
		 */
		void selectView(String date, String time,Calendar calendar);
	}
	/**
	 * 显示dialog
	 * @param dialog
	 */
	public void show(ShareDateDialog dialog) {
		// Configures the window of the dialog passed in but shows this instance, so callers pass
		// this dialog itself.
		Window dialogWindow=dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.sharedatestyle);
		
		// Casts mContext, so the dialog must be created with an Activity context or this throws
		// ClassCastException.
		WindowManager wm = (WindowManager)((Activity)mContext).getWindowManager();
		Display d = wm.getDefaultDisplay(); // Get Screen Size
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // init Dialog params
        // Stretches the dialog to the display width; the height comes from the layout.
        lp.width = (int) (d.getWidth());  // full screen width
        dialog.getWindow().setAttributes(lp);
        
		
		super.show();
	}
	/**
	 * 根据日期的改变更新npTime (non-Javadoc)
	 * 
	 * @see
	 * android.widget.NumberPicker.OnValueChangeListener#onValueChange(android.widget
	 * .NumberPicker, int, int)
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == npDate) {
			// Every day after index 0 has the same 48-slot list, so moves between later days keep
			// the current list and selection.
			if (oldVal > 0 && newVal > 0) {
				return;
			}
			Log.e("sharedate", "onValueChange npDate");
			timeInit();
			npTime.setMinValue(0);
			// The order keeps the range no larger than the displayed array: when growing, the
			// array goes first and then the max; when shrinking, the max goes first and then the
			// shorter array.
			if (shareTime.length - 1 > npTime.getMaxValue()) {
				npTime.setDisplayedValues(shareTime);
				npTime.setMaxValue(shareTime.length - 1);
			} else {
				npTime.setMaxValue(shareTime.length - 1);
				npTime.setDisplayedValues(shareTime);

			}
			boolean isSelect = true;
			// Reselects the remembered time if the rebuilt list still has it, otherwise the
			// earliest slot.
			for (int i = 0; i < shareTime.length; i++) {
				if (shareTime[i].equals(selectTime)) {
					npTime.setValue(i);
					isSelect = false;
					break;
				}
			}
			if (isSelect) {
				npTime.setValue(0);
			}
		} else if (picker == npTime) {
			Logger.e("sharedate onValueChange npTime");
			// Remembered so the same slot can be restored after the time list is rebuilt.
			selectTime = shareTime[newVal];

		}
	}

}
