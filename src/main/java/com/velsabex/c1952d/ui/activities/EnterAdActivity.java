/*
 * Runs a launch screen that shows a cached ad only when an image URL and a time window are set and
 * now lies inside that window; otherwise it goes straight to enter(). enter() starts the socket
 * login with the stored credentials and keeps this screen open until mLoginImpl reports a result,
 * a 30-second timeout fires or the network check fails, each leading to MainActivity or
 * LoginActivity. The shared mHandler carries the ad timer and the timeout so onDestroy can cancel
 * both; finish() clears the global login listener and sets isFinish, which the timeout checks.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.LoginRetListener;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.ZImageLoader;

import java.util.Calendar;

public class EnterAdActivity extends BaseActivity {

    /**
    * 广告缓存
    * */
    public  final static  String SP_PARAM_IMAGE_URL = "ad_image_url";
    /**
     * All values are strings; display time is seconds as text, is-click must be "1".
     */
    public  final static  String SP_PARAM_DISPLAY_TIME = "ad_display_time";
    public  final static  String SP_PARAM_START_TIME = "ad_start_time";
    public  final static  String SP_PARAM_END_TIME = "ad_end_time";
    public  final static  String SP_PARAM_IS_CLICK = "ad_is_click";
    public  final static  String SP_PARAM_CLICK_URL = "ad_click_url";


    private boolean isLogin;
    /**
     * Set by finish(); read by the 30-second login timeout so it does nothing once this screen is
     * closing.
     */
    private boolean isFinish;

    private ImageView mAdIv;
    private Handler mHandler = new Handler();
    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Opens MainActivity with the broadcast's cnum and equipId on any wifi-connected broadcast,
     * with no credential check; pending timers are dropped later in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent){
            Intent mainIntent=new Intent(getApplicationContext(), MainActivity.class);
            mainIntent.putExtra("cnum", intent.getStringExtra("cnum"));
            mainIntent.putExtra("equipId", intent.getStringExtra("equipId"));
            startActivity(mainIntent);
            finish();
        }
    };

    /**
     * Installed by enter() and left in place until finish(), so it decides the next screen after a
     * socket login.
     */
    private LoginRetListener mLoginImpl = new LoginRetListener(){

        @Override
        public void onReceiveLoginRetErr() {
            toActivity(LoginActivity.class);
            finish();
        }

        @Override
        public void onReceiveLoginRet(String result, String uuid, String sessionId, String failedMsg) {
            // Result "0" opens MainActivity only the first time; any other result goes back to
            // LoginActivity.
            if ("0".equals(result)){
                if (!isLogin){
                    ApplicationContext.getSingleInstance().mLoginRetListenerIF = null;
                    toActivity(MainActivity.class);
                    isLogin = true;
                }
            }else {
                toActivity(LoginActivity.class);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("common", Context.MODE_PRIVATE);
        final String imageUrl=sp.getString(SP_PARAM_IMAGE_URL, "");
        final String displayTime=sp.getString(SP_PARAM_DISPLAY_TIME, "1.5");
        // Registered before the early return below, so onDestroy can always unregister it.
        registerReceiver(mBroadcastReceiver,new IntentFilter("com.velsabex.c1952d.car.wifi.connected"));

        CustomLog.i("EnterAdActivity", "广告启动页加载");

        // Without a cached image nothing is shown: enter() runs before setContentView, and mAdIv
        // stays null.
        if (TextUtils.isEmpty(imageUrl)){
            enter();
            return;
        }
        final String startTime=sp.getString(SP_PARAM_START_TIME, "");
        final String endTime=sp.getString(SP_PARAM_END_TIME, "");
        final String isClick=sp.getString(SP_PARAM_IS_CLICK, "0");
        final String clickUrl=sp.getString(SP_PARAM_CLICK_URL, "");
        setContentView(R.layout.activity_enter_ad);
        mAdIv = (ImageView) findViewById(R.id.iv_enter_ad_main);
        if ("1".equals(isClick)&&!TextUtils.isEmpty(clickUrl)){
            mAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebActivity2.class);
                    intent.putExtra(
                            "title",
                            "广告");
                    intent.putExtra("url",
                            clickUrl);
                    // Request code 1 is matched in onActivityResult; the display timer is
                    // cancelled while the page is open.
                    startActivityForResult(intent, 1);
                    if ( mHandler!=null){
                        mHandler.removeCallbacks(mEnterRunnable);
                    }
                }
            });
        }

        // checkDateAvilable here returns false only inside the window, so the ad shows only when
        // both times are set and now lies strictly between them; empty times skip the ad.
        if (!checkDateAvilable(startTime, endTime)) {
            ZImageLoader.asyncLoadImage(mAdIv, imageUrl);
            double time=1.5;
            try {
                time = Double.valueOf(displayTime);
            }catch(Exception  e){}
            // Example: "3" gives 3000 ms; an unparsable value keeps 1.5, giving 1500 ms.
            mHandler.postDelayed(mEnterRunnable, (int)(time*1000));
        }else {
            enter();
        }


    }

    private Runnable mEnterRunnable =new Runnable() {
        @Override
        public void run() {
            enter();
        }
    };

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Only RESULT_OK from the ad page moves on; other results leave this screen waiting.
        if (requestCode==1&&resultCode==RESULT_OK){
            enter();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancels the ad timer and the 30-second login timeout.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * Returns false when now is strictly inside today's start–end window, true otherwise, and true
     * when either time is empty or fails to parse; example: "08:00:00" to "20:00:00" at 12:00
     * gives false.
     */
    private boolean checkDateAvilable(String startTime,String endTime){
        boolean flag=true;
        if (! (TextUtils.isEmpty(startTime)||TextUtils.isEmpty(endTime))){
            try {
                String startArray[] = startTime.split(":");
                Calendar startC = Calendar.getInstance();
                startC.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startArray[0]));
                startC.set(Calendar.MINUTE, Integer.valueOf(startArray[1]));
                startC.set(Calendar.SECOND, Integer.valueOf(startArray[2]));

                String endArray[] = endTime.split(":");
                Calendar endC = Calendar.getInstance();
                endC.set(Calendar.HOUR_OF_DAY, Integer.valueOf(endArray[0]));
                endC.set(Calendar.MINUTE, Integer.valueOf(endArray[1]));
                endC.set(Calendar.SECOND, Integer.valueOf(endArray[2]));

                long current = System.currentTimeMillis();

                if ((startC.getTimeInMillis() < current) && (current < endC.getTimeInMillis())) {
                    flag = false;
                } else {
                    flag = true;
                }
            } catch (Exception e) {
            }
        }
        return flag;
    }

    @Override
    public void finish() {
        // Clearing the listener stops late login results from reaching this finished screen.
        ApplicationContext.getSingleInstance().mLoginRetListenerIF = null;
        super.finish();
        isFinish = true;
    }
    /**
     * With both credentials stored, this screen stays open until a login result, the timeout or
     * the network check ends it; every other path opens LoginActivity and finishes.
     */
    private void enter(){
        if (User.isInited){
            ApplicationContext.getSingleInstance().mLoginRetListenerIF = mLoginImpl;
            String userName = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_PHONENUM);
            String pwd = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.ACCOUNT_LOGINPWD);
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)){
                PlatformSocketQueue.getPlatformSocketQueue().connectSocket(userName, pwd);
                // After 30000 ms without finish() having been called, the user is sent back to
                // login.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinish) {
                            toast("登录超时");
                            toActivity(LoginActivity.class);
                            finish();
                        }
                    }
                }, 30000);
                // Without a network the login cannot answer, so this goes to LoginActivity at
                // once; the timeout then sees isFinish and does nothing.
                if (!CheckUtils.isNetAvaliable(this)){
                    toActivity(LoginActivity.class);
                    finish();
                }
                // the login result listener finishes this screen
                return;
            }else {
                toActivity(LoginActivity.class);
            }
        }else {
            toActivity(LoginActivity.class);
        }
        finish();
    }
}
