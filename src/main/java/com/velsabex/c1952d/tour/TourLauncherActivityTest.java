/*
 * Builds a screen in code with four buttons and a text label to exercise several behaviours by
 * hand: a repeating 5-second counter loop, contact picking, date arithmetic logged through Logger,
 * and string concatenation with null. The counter loop runs only while the activity is resumed:
 * onResume clears isPostStop and posts drivingDataPostRunnable, and onPause sets the flag and
 * removes pending posts. The screen on/off receiver is created in onCreate, registered on every
 * onResume and unregistered in onDestroy, and it reports through onScreenEvent.
 */
package com.velsabex.c1952d.tour;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.entry.DrivingSegmentEntry;
import com.velsabex.c1952d.logic.service.ReceiverScreenOnOff;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.DateUtils;

import java.util.Date;
import java.util.Map;

public class TourLauncherActivityTest extends BaseActivity implements ReceiverScreenOnOff.IReceiveScreenOnOff {

    /**
     * Counter printed and incremented by getDrivingData(). It is never reset, so it keeps climbing
     * across pause and resume.
     */
    int count = 0;
    /**
     * Delay between runs of drivingDataPostRunnable, in milliseconds.
     */
    int INTERVAL_REFRESH = 5 * 1000;
    private Handler drivingDataPostHandler;
    /**
     * Stop flag that the runnable checks after reposting itself. The stop button and onPause set
     * it, and startGetDriving() clears it.
     */
    private boolean isPostStop = false;
    TextView textView;
    String username;
    String usernumber;
    Map<String, String> testMap;


    /**
     * Each run prints the counter and posts itself again after INTERVAL_REFRESH; if isPostStop is
     * set, it removes that new post at once, so the loop ends after the current run.
     */
    private Runnable drivingDataPostRunnable = new Runnable() {
        public void run() {
            getDrivingData();
            drivingDataPostHandler.postDelayed(this, INTERVAL_REFRESH);
            if (isPostStop) {
                drivingDataPostHandler.removeCallbacks(this);
            }
        }
    };

    private void getDrivingData() {
        // Post-increment prints the old value, so the first run prints count:0.
        System.out.println("count:" + count++);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout ll = new LinearLayout(getApplicationContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        ll.setGravity(Gravity.CENTER);

        Button button = new Button(getApplicationContext());
        button.setText("start");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact picker; the chosen contact comes back in
                // onActivityResult with request code 0.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

        textView = new TextView(getApplicationContext());

        Button button2 = new Button(getApplicationContext());
        button2.setText("stop");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag, so a run already posted still fires once, up to 5 seconds
                // later, before the loop stops.
                isPostStop = true;
            }
        });

        Button button3 = new Button(getApplicationContext());
        button3.setText("finish");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrivingSegmentEntry historyEntry = new DrivingSegmentEntry();
                historyEntry.startTime = "2015-08-15 11:12:33";
                String future = "2015-08-15 12:12:33";
                String future2 = "2015-08-16 13:00:00";
                // Parses three fixed timestamps with DateUtils.PATTERN_NORMAL. If they parse as
                // written, start is one hour before datFuture and also earlier than datFuture2, so
                // both after() checks log false.
                Date start = DateUtils.getDateFromString(historyEntry.startTime, DateUtils.PATTERN_NORMAL);
                Date datFuture = DateUtils.getDateFromString(future, DateUtils.PATTERN_NORMAL);
                Date datFuture2 = DateUtils.getDateFromString(future2, DateUtils.PATTERN_NORMAL);

                if (start.after(datFuture)) {
                    Logger.i(historyEntry.startTime + "after " + future + "---true");
                } else {
                    Logger.i(historyEntry.startTime + "after " + future + "---false");
                }
                if (start.after(datFuture2)) {
                    Logger.i(historyEntry.startTime + "after " + future2 + "---true");
                } else {
                    Logger.i(historyEntry.startTime + "after " + future2 + "---false");
                }


                // Difference in ms. For the one-hour gap this is 3,600,000, logged as 3600
                // seconds, so the at-most-one-hour check logs true.
                long jiange = datFuture.getTime() - start.getTime();

                Logger.i("datFuture2.getTime()：" + datFuture2.getTime() / 1000);
                Logger.i(String.format(
                        "datFuture：%s",
                        DateUtils.getStringFromDate(datFuture,
                                DateUtils.PATTERN_NORMAL)));

                Logger.i("start.getTime()：" + start.getTime() / 1000);
                Logger.i(String.format(
                        "start：%s",
                        DateUtils.getStringFromDate(start,
                                DateUtils.PATTERN_NORMAL)));
                Logger.i("间隔：" + jiange / 1000);
                // The second gap is one day plus 1 h 47 min 27 s, so 86400 + 6447 = 92847 seconds
                // is logged.
                Logger.i("间隔2：" + (datFuture2.getTime() - start.getTime()) / 1000);
                Logger.i("datFuture2：" + DateUtils.longToDateString(datFuture2.getTime(), DateUtils.PATTERN_NORMAL));
                Logger.i("小于等于1小时---" + (jiange / 1000 <= 3600));

                // Subtracting 86,400,000 ms removes one whole day, which leaves the 12:12:33 to
                // 13:00:00 span of 2,847,000 ms.
                long jiange3 = datFuture2.getTime() - datFuture.getTime() - 86400000;
                Logger.i("future间隔： " + jiange3);

                Date start2 = TourTrajectoryActivity.getDateFutureByHour(start, 1);
                Logger.i("datFuture.getTime()：" + datFuture.getTime() / 1000);
                Logger.i("start2.getTime()：" + start2.getTime() / 1000);

                Logger.i("datFuture 转日期："
                        + DateUtils.longToDateString(datFuture.getTime(), DateUtils.PATTERN_NORMAL));

                Logger.i("start2转日期："
                        + DateUtils.longToDateString(start2.getTime(), DateUtils.PATTERN_NORMAL));


                showToast(historyEntry.getDay());
            }
        });

        Button button4 = new Button(getApplicationContext());
        button4.setText("test");
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testString();

            }
        });


        ll.addView(button);
        ll.addView(button2);
        ll.addView(button3);
        ll.addView(button4);
        ll.addView(textView);
        drivingDataPostHandler = new Handler();
        setContentView(ll);

        // Constructed here so that onResume, which always follows onCreate, can register it.
        mReceiverScreenOnOff = new ReceiverScreenOnOff(getApplicationContext(), this);
    }

    /**
     * Called when the user sends the activity to the background by their own action, such as
     * pressing Home; here it only prints.
     */
    @Override
    protected void onUserLeaveHint() {
        System.out.println("退到后台");
    }


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        mReceiverScreenOnOff.register();
        startGetDriving();
    }

    /**
     * Clears the stop flag before posting; otherwise the first run would remove its own repost and
     * the loop would stop after one tick.
     */
    private void startGetDriving() {
        isPostStop = false;
        drivingDataPostHandler.post(drivingDataPostRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        // Sets the flag and also removes pending posts, so no run fires while the activity is
        // paused.
        isPostStop = true;
        drivingDataPostHandler.removeCallbacks(drivingDataPostRunnable);
    }

    ReceiverScreenOnOff mReceiverScreenOnOff;

    @Override
    protected void onDestroy() {
        mReceiverScreenOnOff.unRegister();
        super.onDestroy();
    }

    @Override
    public void onScreenEvent(String action) {
        // action must be non-null; any value other than screen on or off is printed as is.
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            System.out.println("屏幕点亮");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            System.out.println("屏幕关闭");
        } else {
            System.out.println(action);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any request code that returns RESULT_OK, though only the contact picker (request
        // 0) is started here. data and its URI must be present for the query.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            // 获取联系人的Uri
            Uri contactData = data.getData();
            // 查询这个Uri下的数据
            Cursor cursor = reContentResolverol.query(contactData, null, null, null,
                    null);
            // Reads the first row of the picked contact for its display name and _ID.
            cursor.moveToFirst();
            // 获取联系人的姓名
            username = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 获取联系人的ID
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // 获取联系人的电话号码
            Cursor phone = reContentResolverol.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            // 因为每个联系人的电话号码可能不止一个，所以需要遍历
            while (phone.moveToNext()) {
                // Each phone number overwrites the label and shows its own toast, so the label
                // ends with the last number. A contact with no number leaves the label unchanged
                // and shows no toast.
                usernumber = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                textView.setText(usernumber + " (" + username + ")");
                showToast(usernumber);
            }
        }
    }

    /**
     * Concatenating a null String yields the text "null", so d becomes "null-2-NUll". split("-")
     * gives three parts, and both the first and the third lowercase to "null", so both toasts are
     * shown.
     */
    private void testString() {
        String a = null;
        String b = "2";
        String c = "NUll";

        String d = a + "-" + b + "-" + c;
        showToast(d);
        String[] splitKK = d.split("-");

        if (splitKK[0].toLowerCase().equals("null")) {
            showToast("第一个" + splitKK[0]);
        }
        if (splitKK[2].toLowerCase().equals("null")) {
            showToast("第三个" + splitKK[2]);
        }


    }
}
