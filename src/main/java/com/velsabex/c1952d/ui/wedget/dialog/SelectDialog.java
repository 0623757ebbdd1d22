/*
 * Bottom-anchored picker that shows the given strings on a NumberPicker wheel, starting at the
 * first entry equal to shareMap[selectIndex]. OK passes the chosen string and its index to the
 * CallBack and dismisses, while cancel only dismisses. Text and divider colors are changed by
 * reflection on NumberPicker's private fields, and failures are only logged. Callers show it
 * through show(dialog), which sets bottom gravity, animation and full width before showing.
 */
package com.velsabex.c1952d.ui.wedget.dialog;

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
	private Context mContext;
	private NumberPicker npData;
	private String selectString;
	private TextView shareCancle, shareOK, shareTitle;
	private CallBack mCallBack;
	private String[] selectDate;

	public SelectDialog(Context context, String title, String[] shareMap,
			int selectIndex, CallBack callBack) {
		super(context, R.style.SelectTranslucentDialog_Theme_Dialog);
		mContext = context;
		mCallBack = callBack;
		// selectIndex must be a valid index into shareMap, or this throws before any view is
		// built.
		selectString = shareMap[selectIndex];
		initDialog(title, shareMap);
	}

	private void initDialog(String title, String[] shareMap) {
		setContentView(R.layout.dlg_market_select_car);
		npData = (NumberPicker) findViewById(R.id.np_share_date);
		shareCancle = (TextView) findViewById(R.id.tv_share_date_cancel);
		shareTitle = (TextView) findViewById(R.id.tv_share_date_tatle);
		shareOK = (TextView) findViewById(R.id.tv_share_date_ok);
		shareTitle.setText(title);
		shareOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because displayed values replace the numbers, the picker value is an index from
				// 0 to length minus 1 and maps directly into selectDate.
				mCallBack.selectView(selectDate[npData.getValue()],
						npData.getValue());
				dismiss();
			}
		});
		shareCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		npData.setOnValueChangedListener(this);
		selectDate = shareMap;
		npData.setMinValue(0);
		// The range 0 to length minus 1 matches the displayed values array one to one. For three
		// entries the value runs from 0 to 2.
		npData.setMaxValue(shareMap.length - 1);
		npData.setDisplayedValues(shareMap);
		// Child 0 of the picker is disabled and made unfocusable, so tapping the center does not
		// start editing the text.
		npData.getChildAt(0).setEnabled(false);
		npData.getChildAt(0).setFocusable(false);
		// Without wrapping, the wheel stops at the first and last entries instead of cycling.
		npData.setWrapSelectorWheel(false);
		boolean isSelect = true;
		// The first equal string wins. Example: for A, B, A with selectIndex 2, selectString is A,
		// so the picker starts at 0, not 2.
		for (int i = 0; i < shareMap.length; i++) {
			if (shareMap[i].equals(selectString)) {
				npData.setValue(i);
				isSelect = false;
				break;
			}

		}
		// If no entry matched, the picker falls back to the first entry.
		if (isSelect) {
			npData.setValue(0);
		}
		try {
			setNumberPickerText(npData,
					mContext.getResources().getColor(R.color.black));
			ColorDrawable colorDrawable = new ColorDrawable(mContext
					.getResources().getColor(R.color.select_date_dialog_line));
			setNumberPickerField(npData, "mSelectionDivider", colorDrawable);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Colors the EditText child and the private wheel paint used for the other visible rows, then
	 * redraws. A failure for one child is logged and the loop continues.
	 */
	private void setNumberPickerText(NumberPicker picker, int color) {
		int count = picker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = picker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextColor(color);
					Field selectorWheelPaintField = picker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);

					Paint tempEditText = (Paint) selectorWheelPaintField
							.get(picker);
					tempEditText.setColor(color);
					picker.invalidate();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	private void setNumberPickerField(NumberPicker picker, String fieldStr,
			Object obj) {
		// Scans NumberPicker's own declared fields for the given name and sets only the first
		// match. If no field has that name, nothing changes.
		Field[] df = NumberPicker.class.getDeclaredFields();
		for (Field pf : df) {
			if (pf.getName().equals(fieldStr)) {
				pf.setAccessible(true);
				try {
					pf.set(picker, obj);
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
	 * Sets text size 30 on each EditText child, then redraws the picker.
	 */
	private void setNumberPickerSelectText(NumberPicker picker, int position) {
		int count = picker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = picker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextSize(30);
					Field selectorWheelPaintField = picker.getClass()
							.getDeclaredField("mSelectorWheelPaint");

					selectorWheelPaintField.setAccessible(true);
					picker.invalidate();
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	/**
	 * Works on the window of the dialog passed in, but calls this dialog's super.show, so callers
	 * pass the same instance. mContext must be an Activity.
	 */
	public void show(SelectDialog mDialog) {
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.selectdatestyle);
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		// The width is set to the full display width, so the picker spans the screen at the
		// bottom.
		p.width = (int) (d.getWidth());
		mDialog.getWindow().setAttributes(p);
		super.show();
	}

	public interface CallBack {
		/**
		 * date is the chosen display string and position is its index in the original array.
		 */
		public void selectView(String date, int position);
	}
}
