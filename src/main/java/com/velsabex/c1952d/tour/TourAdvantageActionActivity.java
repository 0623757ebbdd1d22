/*
 * Runs a settings screen of ignition-related toggles plus a low-power preheat start time and
 * duration. The ignite-sound and key-response toggles are written straight to ConfigurationManager
 * booleans. The other toggles go through change, which may first ask for confirmation, then
 * beginChange, which shows a loading indicator and after two seconds hands the result to
 * dealResult to set the checkbox, show a toast and refresh the check* mirror fields. The preheat
 * button builds two NumberPickers from TIMES and LAST, and after two dialogs and a two-second
 * delay setFireTime writes the chosen values into the text views. onResume stores a timestamp that
 * onStop reports with the page statistics.
 */
package com.velsabex.c1952d.tour;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;

import java.lang.reflect.Field;

/**
 * 设置-高级功能-点火
 */
public class TourAdvantageActionActivity extends TemplateActivity implements View.OnClickListener{

	private CheckBox btnVoiceEffect;// 点火声音
	private CheckBox btnKeyResponse;// 钥匙靠近
	private CheckBox btnKeyProtect;// 车钥匙锁车
	private CheckBox btnSleep;// 休眠
	private CheckBox btnCarFireWall;// 车辆防火墙
	private CheckBox btnWifiValidWithoutFire;// 熄火保持wifi
	private CheckBox btnAutoFireLowVoltage;// 低电预热
	private Button btnTimeSet;
	private TextView fireTime;//点火时间
	private TextView fireDuration;//点火时长
	private RelativeLayout timeLastLayout;// 低电预热时间/时长布局
	/**
	 * The check* flags mirror the last checkbox states that dealResult applied, and only
	 * dealResult refreshes them; they are not read back from storage.
	 */
	private boolean checkAutoFlame = true;// 低电预热
	private boolean checkWifiKeep= false;// 熄火保持wifi
	private boolean checkSleep = false;// 休眠
	private boolean checkOBD = false;
	private boolean checkCarKey = false;

	/**
	 * Prefix of the preference key for the key-response toggle; onClick appends two fixed segments
	 * to it.
	 */
	public static final String SP_WIFI_VALID = "wifi_valid_";
	public static final String SP_IGNITE_SOUND = "ignite_sound";
	/**
	 * Gates loadFireSet when the low-power toggle is confirmed on; it starts true.
	 */
	private boolean canLoadFireSet = true;
	/**预热时间选择-----数据源*/
	private static final String[] TIMES = new String[49];
	/**预热时长选择-----数据源*/
	private static final String[] LAST = {"30", "60", "90", "120", "150", "180", "210", "240" };
    /**
     * Timestamp taken in onResume and passed to the page statistics call in onStop.
     */
    private String timer;
	static {
		TIMES[0] = "无";
		int j = 0;
		// Fills slots 1..48 in half-hour steps after the "无" entry in slot 0: odd i gives j +
		// ":30" and then increments j, even i gives j + ":00", so at an even i = 2k, j equals k.
		// For example i=1 gives "00:30", i=2 gives "01:00", i=47 gives "23:30" and i=48 gives
		// "24:00". No slot holds "00:00".
		for (int i = 1; i < 49; i ++){
			if (i % 2 == 0){
				// The ternary mixes a String and an int, and string concatenation turns either one
				// into text; j=5 gives "05:00" and j=12 gives "12:00".
				TIMES[i] = (j < 10 ? "0" + j : j) + ":00";
			}else {
				TIMES[i] = (j < 10 ? "0" + j : j) + ":30";
				j++;
			}
		}
	}

	/**
	 * The pickers and the mTime/mLast strings are shared by getTimeView, the confirm handler in
	 * changeLowPower and setFireTime, so a new dialog replaces them.
	 */
	private NumberPicker startNp;
	private NumberPicker endNp;
	private String mTime;
	private String mLast;

	private ConfigurationManager configurationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advantage_action);

		mTitleBar.setTitle("高级功能");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

		// initView must run before initAllSet because configurationManager is only assigned at the
		// end of initView.
		initView();
		initAllSet();

	}

	private void initView() {
		btnVoiceEffect = (CheckBox) findViewById(R.id.btn_voice_effect);
		btnKeyProtect = (CheckBox) findViewById(R.id.btn_key_protect);
		btnCarFireWall = (CheckBox) findViewById(R.id.btn_car_fire_wall);
		btnWifiValidWithoutFire = (CheckBox) findViewById(R.id.btn_wifi_vaild_flameout);
		btnKeyResponse = (CheckBox) findViewById(R.id.btn_key_response);
		btnAutoFireLowVoltage = (CheckBox) findViewById(R.id.btn_auto_fire_with_low_voltage);
		btnSleep = (CheckBox) findViewById(R.id.btn_sleep);//休眠
		btnTimeSet = (Button) findViewById(R.id.btn_adv_setup_low_power_change);
		fireTime = (TextView) findViewById(R.id.tv_adv_setup_low_power_time);
		fireDuration = (TextView) findViewById(R.id.tv_adv_setup_low_power_last);
		fireTime.setText(getString(R.string.advantageaction_fire_time_default_value));
		fireDuration.setText(getString(R.string.advantageaction_fire_last_time_default_value));
		timeLastLayout = (RelativeLayout) findViewById(R.id.llayout_adv_setup_low_power);

		// This reads whatever checked state the layout gives the checkbox; initAllSet then
		// overrides it and sets the visibility again.
		if (btnAutoFireLowVoltage.isChecked()){
			timeLastLayout.setVisibility(View.VISIBLE);
		}else {
			timeLastLayout.setVisibility(View.GONE);
		}

		btnVoiceEffect.setOnClickListener(this);
		btnKeyProtect.setOnClickListener(this);
		btnCarFireWall.setOnClickListener(this);
		btnWifiValidWithoutFire.setOnClickListener(this);
		btnKeyResponse.setOnClickListener(this);
		btnAutoFireLowVoltage.setOnClickListener(this);
		btnSleep.setOnClickListener(this);
		btnTimeSet.setOnClickListener(this);

        configurationManager = getManager(ConfigurationManager.class);
	}

	private void initAllSet(){
		// The ignite-sound toggle defaults to on when nothing is stored yet.
		boolean set = configurationManager.getShareBoolean(SP_IGNITE_SOUND, true);
		btnVoiceEffect.setChecked(set);
		// Key response is set checked without reading the key onClick writes to.
		btnKeyResponse.setChecked(true);

		runOnUiThread(new Runnable() {
			public void run() {

				btnAutoFireLowVoltage.setChecked(true);
				btnWifiValidWithoutFire.setChecked(false);
				btnKeyProtect.setChecked(false);
				btnCarFireWall.setChecked(true);
				btnSleep.setChecked(true);

				// The toggle was set true just above, so the preheat layout is shown and the fixed
				// preheat text is loaded.
				if (btnAutoFireLowVoltage.isChecked()) {
					timeLastLayout.setVisibility(View.VISIBLE);
					loadFireSet();
				} else {
					timeLastLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**加载点火设置*/
	private void loadFireSet() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Fixed display values; the picker dialog later tries to match these against
					// TIMES and LAST.
					fireTime.setText("5分钟");
					fireDuration.setText("30分钟");
				} catch (Exception e) {
					Logger.e("Exception ERROR: TourAdvantageActionActivity: loadFireSet " + e);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Stays empty unless a toggle that needs confirmation is being switched on, which makes
		// change skip the dialog.
		String dailogContent = "";
		switch (v.getId()) {
			case R.id.btn_voice_effect:
				StatisticsDataSave.getInstance().statisticsButtonClick(
						StatisticsKeyConstant.HIGH_LEVEL_PAGE_SOUND,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				boolean fireSound = true;
				// 点火声音开关
				if (!btnVoiceEffect.isChecked()) {
					fireSound = false;
				}
				// Persists the checkbox state after the click, which is fireSound.
				configurationManager.putShareBoolean(SP_IGNITE_SOUND, fireSound);
				break;
			case R.id.btn_key_protect:
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_KEY,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				if (btnKeyProtect.isChecked()){
					dailogContent = getString(R.string.hint_adv_car_key_lock_start);
				}
				change(4, btnKeyProtect.isChecked(), dailogContent);// 4:车钥匙锁车
				break;
			case R.id.btn_car_fire_wall:
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FIREPROOF,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				if (btnCarFireWall.isChecked()){
					dailogContent = getString(R.string.hint_adv_odb_lock_start);
				}
				change(2, btnCarFireWall.isChecked(), dailogContent);// 2:车辆防火墙
				break;
			case R.id.btn_wifi_vaild_flameout:
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_WIFI,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				change(3, btnWifiValidWithoutFire.isChecked(), "");// 3:熄火保持wifi
				break;
			case R.id.btn_key_response:
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FEEL_KEY,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				// Stores the key-response toggle under the SP_WIFI_VALID prefix plus two fixed
				// segments.
				configurationManager.putShareBoolean(SP_WIFI_VALID + "1381234567" + "_LX232346234",btnKeyResponse.isChecked());
				break;
			case R.id.btn_sleep://休眠
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_SLEEP,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				// checkSleep holds the last state confirmed by dealResult, not the state this
				// click produced.
				Logger.i("TourAdvantageActionActivity checkSleep-------------->" + checkSleep);
                change(8, btnSleep.isChecked(), "");// 8:休眠
				break;
			case R.id.btn_auto_fire_with_low_voltage:
				StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.HIGH_LEVEL_PAGE_LOW_POWER,StatisticsKeyConstant.HIGH_LEVEL_PAGE);
				change(5, btnAutoFireLowVoltage.isChecked(), "");// 5:低电预热
				break;
			case R.id.btn_adv_setup_low_power_change://低电预热设置
				changeLowPower();
				break;
			default:
				break;
		}
	}

	/**
	 * Turning a toggle on with non-empty dialog text asks for confirmation first; every other case
	 * calls beginChange directly. dailog must not be null when checked, since equals is called on
	 * it; the callers in onClick always pass a string.
	 */
	private void change(final int action, final boolean checked, String dailog){
		if (checked){
			if (dailog.equals("")){
				beginChange(action, checked);
			}else {
				showAlterDialog(getString(R.string.dialog_title_tip), dailog,
						getString(R.string.dialog_button_ok),
						getString(R.string.dialog_button_cancel),
						new OnClickListener[]{new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only actions 4 and 2 ever come with dialog text, so only those
								// two record dialog statistics here.
								if (action == 4){
									StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.HIGH_LEVEL_PAGE_KET_PROTECT, getDailogShowTime(), StatisticsKeyConstant.HIGH_LEVEL_PAGE);
								}else if (action == 2){
									StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.HIGH_LEVEL_PAGE_FIRE_WALL, getDailogShowTime(), StatisticsKeyConstant.HIGH_LEVEL_PAGE);
								}
								beginChange(action, checked);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// On cancel the checkbox, already toggled by the click, is set
								// back to its previous state; only 4 and 2 can reach this handler.
								if (action == 4){
									btnKeyProtect.setChecked(!checked);
								}else if (action == 2){
									btnCarFireWall.setChecked(!checked);
								}
							}
						}
						}
				);
			}
		}else {
			beginChange(action, checked);
		}
	}

	/**
	 * 模拟发送设置指令，延时后显示成功结果
	 */
	private void beginChange(final int action, final boolean checked) {
		showLoading(getString(R.string.dialog_msg_wait_a_minute));
		// Converts the requested state into the 1/0 status code that dealResult expects.
		final int status = checked ? 1 : 0;

		// The Handler is created on the thread that called beginChange, the UI thread when it
		// comes from a click, so the delayed callback runs there too.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
				// Maps action codes to their checkboxes. Any other code only dismisses the loading
				// indicator, and the result passed on is always 1, meaning success.
				if (action == 4) {
					dealResult(1, btnKeyProtect, status ,getString(R.string.advantageaction_key_protect));

				} else if (action == 2) {
					dealResult(1,btnCarFireWall, status, getString(R.string.advantageaction_car_fire_wall));

				} else if (action == 3) {
					dealResult(1,btnWifiValidWithoutFire, status, getString(R.string.advantageaction_wifi_vaild_flameout));

				} else if (action == 5) {
					dealResult(1,btnAutoFireLowVoltage, status, getString(R.string.advantageaction_auto_fire_with_low_voltage));

				} else if (action == 8) {
					dealResult(1,btnSleep, status, getString(R.string.advantageaction_sleep));
				}
			}

		}, 2000L);
	}

	/**
	 * 显示设置结果
	 *
	 * @param result
	 *            1:设置成功 其他:设置失败
	 * @param checkBox
	 *            要改变状态的控件
	 * @param status
	 *            当前状态0关1开
	 * @param msg
	 *            显示提示的信息
	 */
	private void dealResult(final int result, final CheckBox checkBox, int status, String msg) {
		// Status 1 means on; any other value, such as 0, means off.
		boolean finalChecked = false;
		if (status == 1)
			finalChecked = true;
		else
			finalChecked = false;

		if (result == 1) {
			final boolean finalChecked1 = finalChecked;
			// Activity.runOnUiThread runs the action at once when it is already on the UI thread,
			// as it is from beginChange's callback, so the states are updated before the toast.
			runOnUiThread(new Runnable() {
				public void run() {
					checkBox.setChecked(finalChecked1);// 实时改变控件状态

					//低电预热
					if (checkBox.getId() == R.id.btn_auto_fire_with_low_voltage) {
						if (btnAutoFireLowVoltage.isChecked()) {
							timeLastLayout.setVisibility(View.VISIBLE);
							if (canLoadFireSet) {
								loadFireSet();
							}
						} else {
							timeLastLayout.setVisibility(View.GONE);
						}
					}

					// Copies all five toggle states, not just the one that changed.
					checkOBD = btnCarFireWall.isChecked();
					checkCarKey = btnKeyProtect.isChecked();
					checkWifiKeep = btnWifiValidWithoutFire.isChecked();
					checkAutoFlame = btnAutoFireLowVoltage.isChecked();
					checkSleep = btnSleep.isChecked();

				}
			});

			if (finalChecked1) {
				showToast(msg + getString(R.string.advantageaction_open_sucess));
			} else {
				showToast(msg + getString(R.string.advantageaction_close_sucess));
			}
		} else {
			// Reached only for a result other than 1; beginChange never passes one.
			showToast(msg + getString(R.string.advantageaction_setting_fail));
		}
	}

	/**
	 * 低电预热设置
	 */
	private void changeLowPower() {
		// The outer dialog shows the picker view from getTimeView; confirming it opens a second
		// confirmation dialog, and only confirming that one applies the values.
		showAlterDialog("", null,
				getString(R.string.dialog_button_ok),
				getString(R.string.dialog_button_cancel),
				getTimeView(), true,
				new OnClickListener[]{new OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlterDialog(getString(R.string.dialog_title_tip), getString(R.string.hint_adv_auto_flame_start_success),
								getString(R.string.dialog_button_ok),
								getString(R.string.dialog_button_cancel),
								new OnClickListener[]{new OnClickListener() {
									@Override
									public void onClick(View v) {
										StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.HIGH_LEVEL_PAGE_AUTO_FIRE, getDailogShowTime(), StatisticsKeyConstant.HIGH_LEVEL_PAGE);
									// The picker ranges are 0..length-1 of each array, so these
									// indexes are always in bounds.
									mTime = TIMES[startNp.getValue()];
									mLast = LAST[endNp.getValue()];

									// Index 0 of TIMES means none and is shown as "00:00". Because
									// TIMES has no "00:00" entry, the next getTimeView finds no
									// match and the start picker stays at index 0, which is "无"
									// again.
									if ("无".equals(mTime)) {
										mTime = "00:00";
									}

                                    showLoading(getString(R.string.dialog_msg_wait_a_minute));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                            setFireTime();
                                        }
                                    }, 2000L);
                                }
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {}
								}}
								);
					}
				}}
		);
	}

	/**
	 * 设置预热时间
	 */
	private void setFireTime() {
		// The toast is shown before the text views are updated.
		showToast("设置成功");
		runOnUiThread(new Runnable() {
			public void run() {
				fireTime.setText("" + mTime);
				// Appends the time-unit string, which getTimeView strips again before matching
				// against LAST.
				fireDuration.setText("" + mLast + getString(R.string.advantageaction_time_unit));
			}
		});
	}

	/**获取时间选择界面*/
	private View getTimeView() {
		// Reads back the current display text so the pickers can open at the matching entries;
		// with no match a picker keeps its starting value of 0.
		mTime = fireTime.getText().toString();
		mLast = fireDuration.getText().toString().replaceAll(getString(R.string.advantageaction_time_unit), "");
		View v = LayoutInflater.from(this).inflate(
				R.layout.dlg_low_power_time_pick, null);
		startNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_start);
		startNp.setMinValue(0);
		// Max is length - 1, so the displayed-values array covers exactly every index from 0 to
		// max.
		startNp.setMaxValue(TIMES.length - 1);
		startNp.setDisplayedValues(TIMES);
		// Makes the picker's first child unable to be enabled or focused, so values are chosen by
		// scrolling.
		startNp.getChildAt(0).setEnabled(false);
		startNp.getChildAt(0).setFocusable(false);
		for (int i = 0; i < TIMES.length; i++) {
			if (TIMES[i].equals(mTime)) {
				startNp.setValue(i);
			}
		}

		endNp = (NumberPicker) v.findViewById(R.id.np_wifi_time_end);
		endNp.setMinValue(0);
		endNp.setMaxValue(LAST.length - 1);
		for (int i = 0; i < LAST.length; i++) {
			if (LAST[i].equals(mLast)) {
				endNp.setValue(i);
			}
		}
		// Displayed values are set after setValue here; this works because the array length equals
		// the value range set above.
		endNp.setDisplayedValues(LAST);
		endNp.getChildAt(0).setEnabled(false);
		endNp.getChildAt(0).setFocusable(false);

		// 设置字体颜色
		try {
			setNumberPickerText(startNp, getResources().getColor(R.color.white));
			setNumberPickerText(endNp, getResources().getColor(R.color.white));
			// 设置分隔线的颜色
			ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.blue));
			setNumberPickerField(startNp, "mSelectionDivider", drawable);
			setNumberPickerField(endNp, "mSelectionDivider", drawable);
		} catch (Exception e) {
			Logger.e("Exception ERROR: TourAdvantageActionActivity: getTimeView " + e);
		}

		return v;
	}

	/**
	 * 将NumberPickView上的EditView文字及滚轮文字的颜色改成指定颜色
	 */
	private void setNumberPickerText(NumberPicker numberPicker, int color) {
		// Each EditText child gets the color. The reflected wheel Paint is looked up on the
		// runtime class, and if that lookup or the cast fails, the error is logged and the loop
		// continues.
		int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					((EditText) child).setTextColor(color);
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");

					selectorWheelPaintField.setAccessible(true);
					Paint p = (Paint) selectorWheelPaintField.get(numberPicker);
					p.setColor(color);

					// Redraws so the new paint color shows.
					numberPicker.invalidate();
				} catch (Exception e) {
					Logger.e("Exception ERROR: TourAdvantageActionActivity: setNumberPickerText " + e);
				}
			}
		}
	}

	/**
	 * 通过反射设置NumberPicker的指定字段（用于分割线的颜色）
	 */
	private void setNumberPickerField(NumberPicker picker, String name, Object color) {
		//获得NumberPicker类的字节码文件
		Class<?> numberPickerClass = NumberPicker.class;
		//获得所有声明的字段
		Field[] pf = numberPickerClass.getDeclaredFields();
		//遍历字段寻找指定字段
		for (Field pf1 : pf) {
			// Only the first field with a matching name is set, and then the loop stops. If
			// NumberPicker declares no such field, nothing changes and nothing is logged.
			if (pf1.getName().equals(name)) {
				pf1.setAccessible(true);
				try {
					pf1.set(picker, color);
					picker.invalidate();
				} catch (IllegalArgumentException e) {
					Logger.e("IllegalArgumentException ERROR: TourAdvantageActionActivity: setNumberPickerField " + e);
				} catch (Resources.NotFoundException e) {
					Logger.e("Resources.NotFoundException ERROR: TourAdvantageActionActivity: setNumberPickerField " + e);
				} catch (IllegalAccessException e) {
					Logger.e("IllegalAccessException ERROR: TourAdvantageActionActivity: setNumberPickerField " + e);
				}
				break;
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on every resume, so each onStop reports the time since the most recent resume.
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.HIGH_LEVEL_PAGE, timer);
    }
}
