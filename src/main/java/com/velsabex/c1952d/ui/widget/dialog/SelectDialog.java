/*
 * Shows a bottom-docked dialog with one NumberPicker over a list of strings, preselects a given
 * entry, and reports the chosen string and its index through CallBack when OK is tapped. The
 * constructor builds the whole view through initDialog, and show then sizes and positions the
 * window. Picker text color and divider color are set by reflection on NumberPicker's private
 * fields; failures there are only logged, and the picker keeps its default look.
 */
package com.velsabex.c1952d.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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

public class SelectDialog extends ViewDialog implements NumberPicker.OnValueChangeListener {

	/**
	 * Entries shown in the picker; the picker value is an index into this array.
	 */
	private String[] selectDate;
	private NumberPicker npData;
	private TextView shareTitle;
	private TextView shareOK;
	private TextView shareCancle;
	private Context mContext;
	private CallBack mCallBack;
	private String selectString;
	
	public SelectDialog(Context context, String title,String[] selectData,int length,CallBack callBack) {
		super(context, R.style.SelectTranslucentDialog_Theme_Dialog);
		mContext = context;
		mCallBack = callBack;
		// length must be a valid index into selectData, or this throws
		// ArrayIndexOutOfBoundsException before any view exists.
		selectString = selectData[length];
		initDialog(title,selectData);
	}

	private void initDialog(String title,String[] selectData) {
		setContentView(R.layout.dlg_market_select_car);
		npData = (NumberPicker) findViewById(R.id.np_share_date);		
		shareCancle = (TextView) findViewById(R.id.tv_share_date_cancel);	
		shareTitle = (TextView) findViewById(R.id.tv_share_date_tatle);
		shareOK = (TextView) findViewById(R.id.tv_share_date_ok);
		shareTitle.setText(title);
		shareOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker value is read when OK is tapped, so no per-scroll tracking is needed;
				// value 2 sends selectDate[2] and 2.
				mCallBack.selectView(selectDate[npData.getValue()],npData.getValue());
				dismiss();
			}
		});
		shareCancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		npData.setOnValueChangedListener(this);
		
		selectDate = selectData;
		
		npData.setMinValue(0);
		// The range 0..length-1 maps one to one onto the displayed array; an empty selectData
		// gives a max of -1, which NumberPicker rejects with IllegalArgumentException.
		npData.setMaxValue(selectDate.length-1);
		npData.setDisplayedValues(selectDate);
		// Child 0 is disabled and made unfocusable so the picker is scrolled, not typed into.
		npData.getChildAt(0).setEnabled(false);
		npData.getChildAt(0).setFocusable(false);
		npData.setWrapSelectorWheel(false);

        // 选中当前选择的项
		boolean date = true;
		// Picks the first entry equal to selectString, so with duplicates an earlier copy wins
		// over the index passed in.
		for (int i=0; i< selectData.length; i++) {
			if ((selectData[i]).equals(selectString)) {
				npData.setValue(i);
				date = false;
				break;
			}
		}
		if(date){ //如果没有找到,就设置为默认的第一项吧
			npData.setValue(0);
		}
		try {
			/**
			 * 设置NumberPicker textColor
			 */
			setNumberPickerText(npData,
					mContext.getResources().getColor(R.color.black));
			ColorDrawable cd = new ColorDrawable(mContext.getResources().getColor(
					R.color.select_date_dialog_line));
			/**
			 * 对mSelectionDivider字段反射
			 */
			setNumberPickerField(npData, "mSelectionDivider", cd);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	
	/**
	 * 设置NumberPicker中字的颜色
	 * @param picker
	 * @param color
	 */
	private void setNumberPickerText(NumberPicker picker,int color)
	{
		// Colors the EditText that shows the centered value and, through the private
		// mSelectorWheelPaint, the neighbors drawn on the wheel; a failure on one child is logged
		// and the loop moves on.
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
		// Searches only fields declared on NumberPicker itself; the first field with a matching
		// name is set and the loop stops, and if no field matches, nothing is set or logged.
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
	
	
	/**
	 * Receives the chosen string and its index in the array given to the constructor.
	 */
	public interface CallBack {
		public void selectView(String date,int length);
	}

	/**
	 * Left empty because the choice is read from the picker when OK is tapped.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
	}
	
	
	/**
	 * Applies bottom gravity, the slide style and full display width to the given dialog's window,
	 * then shows this dialog; mContext must be an Activity, or the cast throws ClassCastException.
	 */
	public void show(SelectDialog orderTimeDialog) {
		Window window =  orderTimeDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.selectdatestyle);
		Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = orderTimeDialog.getWindow().getAttributes();
		lp.width =  display.getWidth();
		orderTimeDialog.getWindow().setAttributes(lp);
		super.show();
	}
	
	
}
