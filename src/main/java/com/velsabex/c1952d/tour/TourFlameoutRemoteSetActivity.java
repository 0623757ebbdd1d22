/*
 * Lets the user pick an ignition duration from "1" to "30" and a temperature from "18" to "26" or
 * none, and stores both strings in ConfigurationManager under "ignitionduration" and
 * "temperature". onCreate builds the two NumberPickers and recolors them through reflection, then
 * loadSetting moves them to the stored values. The confirm button calls modify, which reads the
 * pickers at once, writes the values 2 seconds later and closes the page; cancel only closes it.
 * Button clicks and time spent on the page are reported to StatisticsDataSave.
 */
package com.velsabex.c1952d.tour;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Field;

/**
 * 点火时间设置Activity
 */
public class TourFlameoutRemoteSetActivity extends TemplateActivity {

	/**
	 * Filled in initViews with "1" to "30", so picker index i shows and stores the string of i +
	 * 1; loadSetting relies on this to map a saved value back to an index.
	 */
	private String[] mTimeStrings = new String[30];
	/**
	 * Index 0 ("无") means no temperature and is saved as "0"; indices 1 to 9 are saved as their
	 * shown text.
	 */
	private String[] mTempStrings = new String[] { "无", "18", "19", "20", "21",
			"22", "23", "24", "25", "26" };
	private NumberPicker timePicker, tempPicker;
	private ConfigurationManager configurationManager;
	/**
	 * mTime and mTemp carry the picked strings from modify into its delayed save; timer holds the
	 * onResume timestamp that onStop reports.
	 */
	private String mTime, mTemp, timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_2,
				R.layout.activity_flameout_remote_set);
		configurationManager = getManager(ConfigurationManager.class);
		// initViews must run first, because loadSetting looks up indices in mTimeStrings and sets
		// values on the pickers that initViews finds.
		initViews();
		loadSetting();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// Example: i = 0 gives "1" and i = 29 gives "30".
		for (int i = 0; i < 30; i++) {
			mTimeStrings[i] = "" + (i + 1);
		}
		timePicker = (NumberPicker) findViewById(R.id.np_car_ignition_time);
		timePicker.setMinValue(0);
		// Values run from 0 to length - 1, so each value is an index into the displayed array, not
		// the number shown.
		timePicker.setMaxValue(mTimeStrings.length - 1);// 设置上下限
		timePicker.setDisplayedValues(mTimeStrings);// 设置显示的字符
		// Makes the picker's first child non-focusable, so when that child is the text field the
		// value changes by scrolling rather than by typing.
		timePicker.getChildAt(0).setFocusable(false);
		tempPicker = (NumberPicker) findViewById(R.id.np_car_ignition_temp);
		tempPicker.setMinValue(0);
		tempPicker.setMaxValue(mTempStrings.length - 1);
		tempPicker.setDisplayedValues(mTempStrings);
		tempPicker.getChildAt(0).setFocusable(false);
		ColorDrawable cd = new ColorDrawable(getResources().getColor(
				R.color.divide_line));
		// Replaces the private divider drawable, found by field name; if no field has that name
		// nothing changes. Both pickers share one ColorDrawable.
		setNumberPickerField(timePicker, "mSelectionDivider", cd);
		setNumberPickerField(tempPicker, "mSelectionDivider", cd);
		// Only the temperature picker gets white text; the time picker keeps its default colors.
		setNumberPickerText(tempPicker, getResources().getColor(R.color.white));
		findViewById(R.id.btn_dlg_common_bottom_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsDataSave.getInstance().statisticsButtonClick(
								StatisticsKeyConstant.FAR_QUENCH_PAGE_OK,
								StatisticsKeyConstant.FAR_QUENCH_PAGE);
						modify();
					}
				});
		findViewById(R.id.btn_dlg_common_bottom_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsDataSave.getInstance().statisticsButtonClick(
								StatisticsKeyConstant.FAR_QUENCH_PAGE_CANCEL,
								StatisticsKeyConstant.FAR_QUENCH_PAGE);
						finish();
					}
				});
	}

	/**
	 * 读取已保存的点火时长和温度设置
	 */
	private void loadSetting() {
		// Empty defaults mean nothing has been saved yet.
		mTemp = configurationManager.getShareString("temperature", "");
		mTime = configurationManager.getShareString("ignitionduration", "");
		if (!TextUtils.isEmpty(mTime)) {
			for (int i = 0; i < mTimeStrings.length; i++) {
				if (mTime.equals(mTimeStrings[i])) {
					// Example: a saved "7" matches index 6. A saved value that is not in the list
					// leaves the picker where it was.
					timePicker.setValue(i);
					break;
				}
			}
		} else {
			// With nothing saved, the time picker starts at index 14, shown as "15".
			timePicker.setValue(14);
		}
		// "0" is what modify stores for "无", so both "0" and an empty value select index 0.
		if (!TextUtils.isEmpty(mTemp) && !"0".equals(mTemp)) {
			for (int i = 0; i < mTempStrings.length; i++) {
				if (mTemp.equals(mTempStrings[i])) {
					tempPicker.setValue(i);
					return;
				}
			}
		} else {
			tempPicker.setValue(0);
		}
	}

	/**
	 * 延时后将配置保存到本地
	 */
	private void modify() {
		showLoading();
		// The pickers are read now, so the values saved are those at the moment of the click;
		// scrolling during the delay does not change them.
		mTime = mTimeStrings[timePicker.getValue()];
		mTemp = mTempStrings[tempPicker.getValue()];
		// Example: index 0 gives "无", which is stored as "0"; index 3 gives "20", which is stored
		// unchanged.
		if (mTemp.equals("无")) {
			mTemp = "0";
		}
		// A Handler built without arguments posts to the calling thread's looper, here the UI
		// thread that handled the click.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				// Values are stored only after the 2000 ms delay; until then the page stays open
				// with loading shown.
				configurationManager.putShareString("ignitionduration", mTime);
				configurationManager.putShareString("temperature", mTemp);
				showToast("设置成功");
				finish();
			}
		}, 2000);
	}

	/**
	 * 设置numberpick选中项中文字字体颜色
	 * 
	 * @param numberPicker
	 *            NumberPicker
	 * @param color
	 *            int
	 */
	private void setNumberPickerText(NumberPicker numberPicker, int color) {
		int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextColor(color);
					// The text field's color is set before the lookup, so it changes even if the
					// lookup fails. The paint in this field is recolored and invalidate redraws
					// the picker.
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker))
							.setColor(color);
					numberPicker.invalidate();

				} catch (Exception e) {
					// Any reflection failure is only logged, and the picker keeps its default
					// paint.
					Logger.e("Exception ERROR: TourFlameoutRemoteSetActivity: setNumberPickerText "
							+ e);
				}
			}
		}
	}

	/**
	 * 设置numberpick选中项中线条颜色
	 * 
	 * @param numberPicker
	 *            NumberPicker
	 * @param fieldStr
	 *            String
	 * @param value
	 *            Object
	 */
	private void setNumberPickerField(NumberPicker numberPicker,
			String fieldStr, Object value) {
		// Scans the fields declared by NumberPicker itself; the first name match is set and the
		// loop stops.
		final Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (final Field pf : pickerFields) {
			if (pf.getName().equals(fieldStr)) {
				pf.setAccessible(true);
				try {
					pf.set(numberPicker, value);
					numberPicker.invalidate();
				} catch (IllegalArgumentException e) {
					Logger.e("IllegalArgumentException ERROR: TourFlameoutRemoteSetActivity: setNumberPickerField "
							+ e);
				} catch (Resources.NotFoundException e) {
					Logger.e("Resources.NotFoundException ERROR: TourFlameoutRemoteSetActivity: setNumberPickerField "
							+ e);
				} catch (IllegalAccessException e) {
					Logger.e("IllegalAccessException ERROR: TourFlameoutRemoteSetActivity: setNumberPickerField "
							+ e);
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken on every resume, so the reported time starts at the latest return to the page.
		timer = StatisticsUtils.getTimeSimpFormat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(
				StatisticsKeyConstant.FAR_QUENCH_PAGE, timer);
	}
}
