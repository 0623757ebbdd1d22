/*
 * Screen where the car owner grants another account time-limited control of the car. The user
 * enters a phone number or picks one from contacts, verifies it, chooses permitted functions in
 * TourAuthoritySettingActivity, and picks a start and end moment through date dialogs that each
 * open a time dialog. Verification sends no request: after two seconds it stores a fixed uid.
 * authClick validates the inputs and shows a confirmation dialog, which calls author(). author()
 * appends an entry to the static list shown by TourAuthUserListActivity and sets the static
 * ifHasAuthGuest flag. startCalendar and endCalendar hold the range and are changed in place by
 * the dialog listeners, and the *Temp copies let the cancel listeners roll a pick back.
 */
package com.velsabex.c1952d.tour;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AuthUserListEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.PhoneNumAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.CheckUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * <strong>授权界面</strong>
 *
 */
public class TourAuthCarActivity extends TemplateActivity implements View.OnClickListener {
    /**
     * Static, so once author() sets it the value lasts beyond this activity instance for the rest
     * of the process; while it is true, author() adds nothing and only shows a failure toast.
     */
    public static boolean ifHasAuthGuest = false;
    /**
     * Request code for the function-selection screen; onActivityResult tells it apart from
     * REQUEST_CODE_CONTACT.
     */
    private static final int REQUEST_CODE_CONTROL_LEVEL = 12;
    /**
     * Copied as is into controlLvl of each entry author() creates, whatever controlLevelBytes
     * holds.
     */
    public static final String CONTROL_LEVEL = "818283848586878889";

    /**
     * Timestamp taken in onResume and passed to the page statistics call in onStop.
     */
    private String timer;

    private EditText etPhone;
    private EditText etName;

    /**
     * checkRegisterClick sets targetPhone only after the number passes validation; targetUid stays
     * empty until the delayed task in sendValidUser runs, and authClick refuses to continue while
     * it is empty.
     */
    private String targetPhone = "";
    private String targetUid = "";

    private TextView tvStartTime;
    private TextView tvEndTime;

    private TimePickerDialog endTimeDlg;
    private TimePickerDialog startTimeDlg;

    private DatePickerDialog endDateDlg;
    private DatePickerDialog startDateDlg;

    /**
     * Live start and end of the authorization range; the dialog listeners change them in place,
     * and authClick compares their millisecond values.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Snapshots cloned when a pick begins and copied back by the cancel listeners that roll the
     * pick back.
     */
    private Calendar startCalendarTemp;
    private Calendar endCalendarTemp;

    /**
     * Selected functions, sent to and returned from TourAuthoritySettingActivity; authClick
     * rejects null, which getByteArrayExtra returns when the result intent lacks the extra.
     */
    private byte[] controlLevelBytes;

    private static final Integer REQUEST_CODE_CONTACT = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_auth_car);
        mTitleBar.setTitle("授权管理");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        findViewById(R.id.rl_auth_car_auth_list).setOnClickListener(this);
        findViewById(R.id.rl_auth_car_start_time).setOnClickListener(this);
        findViewById(R.id.rl_auth_car_end_time).setOnClickListener(this);
        findViewById(R.id.btn_auth_car_view_contacts).setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tv_auth_car_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_auth_car_end_time);
        etPhone = (EditText) findViewById(R.id.et_auth_car_phone);
        etName = (EditText) findViewById(R.id.et_auth_car_user_name);

        // setStartTime must run before any click can open the start dialogs, because pickStartDate
        // shows startDateDlg without a null check; initAuthTime then fills startCalendar, which
        // pickEndDate and setEndTime read.
        setStartTime();
        initAuthTime();
        // Default selection, so authClick's null check passes if the user never opens the
        // selection screen.
        controlLevelBytes = new byte[]{0x07, 0x1F};
    }

    /**
     * The default range runs from now to the same clock time tomorrow; adding to DAY_OF_MONTH
     * carries into month and year, so the last day of a month rolls to the first day of the next.
     */
    private void initAuthTime() {
        startCalendar = Calendar.getInstance();
        tvStartTime.setText(convertTime(startCalendar));

        Calendar nextDay = Calendar.getInstance();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        endCalendar = nextDay;
        tvEndTime.setText(convertTime(endCalendar));
    }

    @SuppressLint("SimpleDateFormat")
    private String convertTime(Calendar c) {
        // Display format with Chinese year, month and day markers and a 24-hour clock without
        // seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(c.getTime());
    }

    /**
     * Records the click, then rejects a number that CheckUtils finds invalid and the one fixed
     * number treated as the owner's own; only a number that passes both checks is stored and sent
     * for verification behind the loading indicator.
     */
    public void checkRegisterClick(View view) {
        String phone = etPhone.getText().toString();
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_CODE, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
        if (!CheckUtils.isPhoneValid(phone)) {
            showToast(getString(R.string.hint_input_phone_wrong));
            return;
        } else if ("1381234567".equals(phone)) {
            showToast("车主无法对自己授权");
            return;
        }
        targetPhone = phone;
        showLoading();
        sendValidUser(targetPhone);
    }

    /**
     * phoneNum is not used; a Handler on the calling thread waits 2000 ms, hides the loading
     * indicator, shows the valid-account hint and sets targetUid to a fixed value, which lets
     * authClick proceed.
     */
    private void sendValidUser(String phoneNum) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToast(getString(R.string.hint_account_valid));
                targetUid = "123456";

            }
        }, 2000);

    }

    /**
     * 确认授权按钮
     */
    public void authClick(View view) {
        // The checks run in this order, and the first one that fails shows its toast: null
        // function bytes, empty uid, empty name, an empty time label, then a start later than the
        // end.
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_OK, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
        if (controlLevelBytes == null) {
            showToast("请先选择授权功能");
        } else if (TextUtils.isEmpty(targetUid)) {
            showToast("请先验证账号");
        } else if (TextUtils.isEmpty(etName.getText())) {
            showToast("请输入姓名");
        } else {
            String startTime = tvStartTime.getText().toString();
            String endTime = tvEndTime.getText().toString();

            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // Only a strictly later start is rejected, so a start and end at the same minute
                // reach the confirmation dialog.
                if (startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
                    showToast("开始时间不能大于结束时间");
                } else {
                    // Only the positive button gets a listener; it logs the dialog with its shown
                    // time and then calls author().
                    showAlterDialog("", "确认授权后，被授权人将在您授权范围内享有控制车辆的权利。", "确定", "取消",
                            new View.OnClickListener[]{new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTHORITYSETTINGPAGE_AUTHCONFIRM, getDailogShowTime(), StatisticsKeyConstant.AUTHORITYSETTINGPAGE);
                                    author();
                                }
                            }});
                }
            } else {
                showToast("请选择授权时间段");
            }
        }
    }

    /**
     * Storage format for entries, with dashes, colons and seconds, unlike the display format of
     * convertTime.
     */
    private String convertAuthorTime(Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(c.getTime());
    }

    /**
     * Builds the entry from the name and phone fields as they read now, rather than from
     * targetPhone, plus both calendars, and gives it a fixed uuid and id 0. The entry is appended
     * only when the shared list is not null; success is reported either way.
     */
    private void author() {
        if (ifHasAuthGuest) {
            showToast("授权失败");
        } else {
            if (TourAuthUserListActivity.authUserList != null) {
                AuthUserListEntry entryTmp = new AuthUserListEntry();
                entryTmp.controlLvl = CONTROL_LEVEL;
                entryTmp.endTime = convertAuthorTime(endCalendar);
                entryTmp.name = etName.getText().toString();
                entryTmp.phone = etPhone.getText().toString();
                entryTmp.startTime = convertAuthorTime(startCalendar);
                entryTmp.uuid = "8d490c9e042a4d958db36c045b875e31";
                entryTmp.id = Long.parseLong("0");
                TourAuthUserListActivity.authUserList.add(entryTmp);
            }
            // The dismiss is queued for two seconds later, while the toast, the flag and finish()
            // below run at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 2000);
            showToast(getString(R.string.hint_device_auth_success));
            ifHasAuthGuest = true;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its action first and then records a button-click statistic.
        switch (v.getId()) {
            case R.id.btn_auth_car_view_contacts:
                // ACTION_PICK on the contacts URI returns a contact URI, which setContact resolves
                // to a name and phone numbers.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                        REQUEST_CODE_CONTACT);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_PHONE, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.rl_auth_car_auth_list:
                // The current bytes go out under the key controlLevelBytes, and onActivityResult
                // reads the result back under the same key.
                redirectForResult(TourAuthoritySettingActivity.class, REQUEST_CODE_CONTROL_LEVEL, "controlLevelBytes",
                        controlLevelBytes);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_FUNCTION, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.rl_auth_car_start_time:
                // Each end of the range is picked in two steps: a date dialog whose listener then
                // opens the matching time dialog.
                pickStartDate();
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_START_TIME, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            case R.id.rl_auth_car_end_time:
                pickEndDate();
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.AUTH_ADMIN_PAGE_END_TIME, StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled or carry no data are ignored, so the fields and
        // controlLevelBytes keep their values.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_CONTACT) {
                setContact(data);
            } else if (requestCode == REQUEST_CODE_CONTROL_LEVEL) {
                // Replaced outright; if the extra is absent this becomes null, and authClick then
                // asks the user to choose functions.
                controlLevelBytes = data.getByteArrayExtra("controlLevelBytes");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the picked contact's name and id, then queries every phone row with that contact id,
     * removes +86 and spaces from each non-empty number and keeps it. Fewer than two kept numbers
     * fill the fields directly; more open a list dialog for choosing one. Any exception, such as
     * reading from an empty cursor, is only logged and leaves the fields unchanged.
     */
    private void setContact(Intent data) {
        try {
            ArrayList<String> phones = new ArrayList<String>();
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            cursor.moveToFirst();
            String phoneNum = null;
            // Phone.DISPLAY_NAME and Phone._ID have the same column names as the contacts table's
            // display name and id columns, so they read the contact row correctly.
            final String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);

            cursor.moveToFirst();
            // The do-while reads the current row before calling moveToNext, so a contact with no
            // phone rows throws on the first read and lands in the catch.
            do {
                phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (!TextUtils.isEmpty(phoneNum)) {
                    // The prefix check looks only at the start, but replace removes every
                    // occurrence; "+86 138 1234 5678" becomes "13812345678" once the spaces are
                    // removed too.
                    if (phoneNum.startsWith("+86")) {
                        phoneNum = phoneNum.replace("+86", "");
                    }
                    phoneNum = phoneNum.replace(" ", "");
                    phones.add(phoneNum);
                }

            } while (cursor.moveToNext());
            // The direct branch fills the field with phoneNum, the cleaned value of the last row
            // read, not with an element of phones.
            if (phones.size() < 2) {
                etPhone.setText(phoneNum);
                etName.setText(contactName);
            } else {
                // Multiple numbers are shown in a ListView inside a reused dialog layout with a
                // transparent background.
                final PhoneNumAdapter phoneNumAdapter = new PhoneNumAdapter(this);
                View v = getLayoutInflater().inflate(R.layout.dlg_register_device_error, null);
                ListView lv = (ListView) v.findViewById(R.id.lv_dlg_register_device_error);

                lv.setAdapter(phoneNumAdapter);
                lv.setBackgroundColor(getResources().getColor(R.color.transparent));
                phoneNumAdapter.setList(phones);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The cast requires PhoneNumAdapter rows to be TextViews; the tapped text
                        // becomes the phone number, and the dialog is closed.
                        String phone = ((TextView) view).getText().toString();
                        etPhone.setText(phone);
                        etName.setText(contactName);
                        dismissAlterDialog(true);
                    }
                });
                // String.valueOf turns a null name into the text "null" instead of throwing.
                String title = new StringBuilder(String.valueOf(contactName)).append(" 存在多个号码，请选择").toString();
                // The dialog's only button has an empty listener; a row tap closes the dialog
                // through dismissAlterDialog(true).
                showAlterDialog(title, "", "取消", "", v, true, new View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }});
            }
        } catch (Exception e) {
            Logger.e("Exception ERROR: TourAuthCarActivity: setContact " + e);
        }
    }

    /**
     * The snapshot is taken before the dialog opens, because the date listener writes into
     * startCalendar before a time is chosen.
     */
    private void pickStartDate() {
        startCalendarTemp = (Calendar) startCalendar.clone();
        startDateDlg.show();
    }

    private void pickStartTime() {
        startTimeDlg.show();
    }

    /**
     * setEndTime may rebuild the end dialogs before they are shown, so that they open one day
     * after the current start.
     */
    private void pickEndDate() {
        endCalendarTemp = (Calendar) endCalendar.clone();
        setEndTime();
        endDateDlg.show();
    }

    private void pickEndTime() {
        endTimeDlg.show();
    }

    /**
     * Builds the start dialogs once, preset to the moment of creation rather than to
     * startCalendar; they are only reset to startCalendar when the time step is cancelled.
     */
    private void setStartTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);

        startDateDlg = new DatePickerDialog(TourAuthCarActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startCalendar.set(Calendar.YEAR, year);
                startCalendar.set(Calendar.MONTH, monthOfYear);
                startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                pickStartTime();
            }
        }, year, month, date);

        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        startTimeDlg = new TimePickerDialog(TourAuthCarActivity.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
                startCalendar.set(Calendar.SECOND, 0);
                tvStartTime.setText(convertTime(startCalendar));
            }
        }, hourOfDay, minute, true);

        // Outside taps do not close these dialogs, so the user leaves them through the dialog
        // buttons or the back key.
        startDateDlg.setCanceledOnTouchOutside(false);
        startTimeDlg.setCanceledOnTouchOutside(false);

        startDateDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_STARTDATE, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                // Also cancels the time dialog if it is open, so both steps are undone together.
                if (startTimeDlg != null && startTimeDlg.isShowing()) {
                    startTimeDlg.cancel();
                }

                // Copies back the snapshot taken in pickStartDate.
                startCalendar = (Calendar) startCalendarTemp.clone();
            }
        });

        startTimeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_STARTTIME, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                startCalendar = (Calendar) startCalendarTemp.clone();

                // Resets both dialogs and the label to the restored start, so the next pick opens
                // at the last accepted value instead of the discarded date.
                startDateDlg.updateDate(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DATE));
                startTimeDlg.updateTime(startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));
                tvStartTime.setText(convertTime(startCalendar));
            }
        });

    }

    /**
     * Rebuilds the end dialogs only on first use or when the end is not after the start,
     * presetting them to start plus one day; otherwise the existing dialogs keep their last
     * values. If the start was moved past the end, the next end pick opens one day after the new
     * start. endCalendar itself is never changed here.
     */
    private void setEndTime() {
        if (endDateDlg == null || endCalendar.getTimeInMillis() <= startCalendar.getTimeInMillis()) {
            Calendar nextDay = (Calendar) startCalendar.clone();
            nextDay.add(Calendar.DAY_OF_MONTH, 1);
            int year = nextDay.get(Calendar.YEAR);
            int month = nextDay.get(Calendar.MONTH);
            int date = nextDay.get(Calendar.DATE);

            endDateDlg = new DatePickerDialog(TourAuthCarActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    endCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, monthOfYear);
                    endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    pickEndTime();
                }
            }, year, month, date);

            int hourOfDay = nextDay.get(Calendar.HOUR_OF_DAY);
            int minute = nextDay.get(Calendar.MINUTE);
            endTimeDlg = new TimePickerDialog(TourAuthCarActivity.this, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    endCalendar.set(Calendar.MINUTE, minute);
                    endCalendar.set(Calendar.SECOND, 0);
                    tvEndTime.setText(convertTime(endCalendar));
                }
            }, hourOfDay, minute, true);

            endDateDlg.setCanceledOnTouchOutside(false);
            endTimeDlg.setCanceledOnTouchOutside(false);

            endDateDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_ENDDATE, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                    // Cancelling the date step also cancels an open time dialog, whose own
                    // listener then restores endCalendar.
                    if (endTimeDlg != null && endTimeDlg.isShowing()) {
                        endTimeDlg.cancel();
                    }
                }
            });

            endTimeDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.AUTH_ADMIN_PAGE_ENDTIME, getDailogShowTime(), StatisticsKeyConstant.AUTH_ADMIN_PAGE);
                    // Discards any date the date listener already wrote by copying back the
                    // snapshot from pickEndDate, then resets both dialogs and the label to it.
                    endCalendar = (Calendar) endCalendarTemp.clone();
                    endDateDlg.updateDate(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                            endCalendar.get(Calendar.DATE));
                    endTimeDlg.updateTime(endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));
                    tvEndTime.setText(convertTime(endCalendar));
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the time captured in onResume as this page's visit record when the screen stops.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.AUTH_ADMIN_PAGE, timer);
    }

}
