/*
 * Test screen built in code, with four buttons: one picks a contact and shows its phone numbers,
 * one stops a polling loop, one logs date comparisons and differences, and one checks how null
 * strings split. While the screen is resumed, a Handler runnable counts ticks every
 * INTERVAL_REFRESH milliseconds. A screen on/off receiver is registered in onResume and
 * unregistered in onDestroy, and its callback only prints the action.
 */
package com.velsabex.c1952d.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class LauncherActivityTest extends BaseActivity implements ReceiverScreenOnOff.IReceiveScreenOnOff {

    /**
     * Created in onCreate and registered on each onResume; onScreenEvent receives its callbacks.
     */
    ReceiverScreenOnOff mReceiverScreenOnOff;

    /**
     * Filled from the contact chosen in the picker that the "start" button opens.
     */
    String username;
    String usernumber;

    TextView textView;

    Map<String,String> testMap;

    /**
     * Delay in milliseconds between polling ticks.
     */
    int INTERVAL_REFRESH = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout container = new LinearLayout(getApplicationContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.CENTER);

        Button button = new Button(getApplicationContext());
        button.setText("start");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent  intent =  new  Intent(Intent.ACTION_PICK ,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

        textView = new TextView(getApplicationContext());

        Button button2 = new Button(getApplicationContext());
        button2.setText("stop");
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only raises the flag. The loop stops after its next tick, when the runnable sees
                // the flag and removes its own repost.
                isPostStop = true;
            }
        });

        Button button3 = new Button(getApplicationContext());
        button3.setText("finish");
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DrivingSegmentEntry segment = new DrivingSegmentEntry();
                segment.startTime = "2015-08-15 11:12:33";
                String bigDateStr = "2015-08-15 12:12:33";
                String bigDateStr2 = "2015-08-16 13:00:00";
                // With both strings read as local times by the same pattern, the start is one hour
                // before bigDateStr and about a day before bigDateStr2, so both "after" checks log
                // false.
                Date date= DateUtils.getDateFromString(segment.startTime,DateUtils.PATTERN_NORMAL);//java.util.Date格式

                Date bigDatat= DateUtils.getDateFromString(bigDateStr,DateUtils.PATTERN_NORMAL);//java.util.Date格式
                Date bigDatat2= DateUtils.getDateFromString(bigDateStr2,DateUtils.PATTERN_NORMAL);//java.util.Date格式

                if(date.after(bigDatat)){
                    Logger.i(segment.startTime + "after "+bigDateStr + "---true");
                }else {
                    Logger.i(segment.startTime + "after "+bigDateStr + "---false");
                }

                if(date.after(bigDatat2)){
                    Logger.i(segment.startTime + "after "+bigDateStr2 + "---true");
                }else {
                    Logger.i(segment.startTime + "after "+bigDateStr2 + "---false");
                }

                // Example: 12:12:33 minus 11:12:33 is 3,600,000 ms, so 3600 seconds is logged and
                // the one-hour test below logs true. diff2 covers 11:12:33 to the next day's
                // 13:00:00, which is 92847 seconds.
                long diff = bigDatat.getTime() - date.getTime();

                Logger.i("datFuture2.getTime()：" + bigDatat2.getTime()/1000);
                Logger.i(String.format("datFuture：%s",DateUtils.getStringFromDate(bigDatat, DateUtils.PATTERN_NORMAL)));
                Logger.i("start.getTime()：" + date.getTime()/1000);
                Logger.i(String.format("start：%s",DateUtils.getStringFromDate(date, DateUtils.PATTERN_NORMAL)));
                Logger.i("间隔：" + diff/1000);
                long diff2 = bigDatat2.getTime() - date.getTime();
                Logger.i("间隔2：" + diff2/1000);
                Logger.i("datFuture2：" + DateUtils.longToDateString(bigDatat2.getTime(),DateUtils.PATTERN_NORMAL));
                Logger.i("小于等于1小时---" + (diff/1000 <= (60 * 60)));

                // Time between the two later dates minus one full day: 12:12:33 to the next day's
                // 13:00:00 is 89247 s, so 2,847,000 ms is logged.
                long futureDiff = bigDatat2.getTime() - bigDatat.getTime() - 1000L * 60 * 60 * 24;
                Logger.i("future间隔： " + futureDiff);

                // Start time pushed one hour ahead; its seconds are logged next to bigDatat's for
                // comparison.
                Date date2= TrajectoryActivity.Companion.getDateFutureByHour(date, 1);//java.util.Date格式

                Logger.i("datFuture.getTime()：" + bigDatat.getTime()/1000);
                Logger.i("start2.getTime()：" + date2.getTime()/1000);

                Logger.i("datFuture 转日期：" + DateUtils.longToDateString(bigDatat.getTime(),DateUtils.PATTERN_NORMAL));
                Logger.i("start2转日期：" + DateUtils.longToDateString(date2.getTime(),DateUtils.PATTERN_NORMAL));

                showToast(segment.getDay());
            }
        });

        Button button4 = new Button(getApplicationContext());
        button4.setText("test");
        button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                testString();
            }
        });

        container.addView(button);
        container.addView(button2);
        container.addView(button3);
        container.addView(button4);
        container.addView(textView);

        // The handler has to exist before onResume, because startGetDriving posts to it.
        drivingDataPostHandler = new Handler();

        setContentView(container);

        //创建监听屏幕变化的广播接收者
        mReceiverScreenOnOff = new ReceiverScreenOnOff(getApplicationContext(), this);
    }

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

    private Handler drivingDataPostHandler;

    /**
     * Resets the stop flag and runs the first tick at once; later ticks repost themselves.
     */
    private void startGetDriving() {
        isPostStop = false;
        drivingDataPostHandler.post(drivingDataPostRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        // Both the flag and removeCallbacks are needed: removing drops a tick that is already
        // queued, and the flag stops one that is running from carrying on.
        isPostStop = true;
        drivingDataPostHandler.removeCallbacks(drivingDataPostRunnable);
    }

    private boolean isPostStop = false;
    /**
     * Each tick reposts itself first and then removes that repost if the stop flag is set. This
     * order means a stop takes effect without a separate check before posting.
     */
    private Runnable drivingDataPostRunnable = new Runnable() {
        @Override
        public void run() {
            getDrivingData();
            drivingDataPostHandler.postDelayed(this, INTERVAL_REFRESH);
            if(isPostStop) {
                drivingDataPostHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Tick counter printed and incremented by each polling tick.
     */
    int count = 0;
    private void getDrivingData() {
        System.out.println("count:" + count++);
    }

    @Override
    protected void onDestroy() {

        //解除广播接收者
        mReceiverScreenOnOff.unRegister();

        super.onDestroy();
    }

    @Override
    public void onScreenEvent(String action) {

        //根据不同的广播动作来自定义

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
        // A cancelled pick returns without RESULT_OK and is ignored. Otherwise the picked
        // contact's name and id are read from its first row, and the id is used to query its phone
        // rows.
        if  (resultCode == RESULT_OK) {
            //处理返回的data,获取选择的联系人信息
            ContentResolver  reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = reContentResolverol.query(contactData, null, null,null, null);
            cursor.moveToFirst();
             username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //取得电话号码
            Cursor phones = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // A contact may have no phone number
            if (phones.moveToFirst()) {
                // Each number overwrites usernumber and the text view and gets its own toast, so
                // the screen shows the last number found.
                do {
                    usernumber  = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    textView.setText(usernumber + " (" + username + ")");
                    showToast(usernumber);
                } while (phones.moveToNext());
            }
        }
    }
    private void testString() {
        // Concatenating a null reference gives "null", so test is "null-2-NUll". Splitting on "-"
        // gives three parts, and both the first and third parts match "null" after lowercasing, so
        // both toasts show.
        String Jack = null;
        String rose = "2";
        String haha = "NUll";
        String test = Jack+"-"+rose+"-"+ haha;
        showToast(test);
        String [] parts = test.split("-");
        if (parts[0].toLowerCase().equals("null")) {
            showToast("第一个" + parts[0]);
        }
        if (parts[2].toLowerCase().equals("null")) {
            showToast("第三个" + parts[2]);
        }
    }
}
