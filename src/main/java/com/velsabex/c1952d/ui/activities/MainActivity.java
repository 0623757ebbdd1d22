/*
 * Main screen that shows one of four tabs in a shared container, switched from a left sliding
 * menu. Tabs 0 and 1 are support-library fragments and tabs 2 and 3 are platform fragments, so
 * every switch must detach through the matching manager. It binds ControlService and listens for
 * network, push-binding and car-wifi broadcasts. When the phone joins a car's wifi, it builds a
 * sensing key: it reuses or asks for the control password, then sends a key request whose reply
 * reaches mRegKeyListener. It also fetches an advertisement from the located position and caches
 * it once its image loads.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.ControlService;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.map.SimpleLocateHelper;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetAdvertisementListener;
import com.velsabex.c1952d.sdk.listener.GetEquipSuportLister;
import com.velsabex.c1952d.sdk.listener.RegKeyListener;
import com.velsabex.c1952d.sdk.listener.UploaduserInfoListener;
import com.velsabex.c1952d.sdk.model.AdvertisementModel;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.fragments.CarTrajectoryFragment;
import com.velsabex.c1952d.ui.fragments.RecordFragment;
import com.velsabex.c1952d.ui.fragments.UserFragment;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.DisplayUtil;
import com.velsabex.c1952d.ui.utils.UtilSysInfo;
import com.velsabex.c1952d.ui.utils.ZImageLoader;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseNetActivity {

    /**
     * Every tab fragment is added into this one view id, so showing a tab always means detaching
     * the previous one first.
     */
    public static final int CONTAINER = R.id.container_root_main;

    /**
     * Tags for the four tabs; tabs 0 and 1 go to the support fragment manager and tabs 2 and 3 to
     * the platform one.
     */
    private static final String TAB0_FRAGMENT = "car_status";
    private static final String TAB1_FRAGMENT = "car_trajectory";
    private static final String TAB2_FRAGMENT = "record";
    private static final String TAB3_FRAGMENT = "user";

    private Handler handler;

    private CarStatusFragment mTab0Fragment;
    private CarTrajectoryFragment mTab1Fragment;
    private RecordFragment mTab2Fragment;
    private UserFragment mTab3Fragment;
    /**
     * Platform fragment now shown (tab 2 or 3), null while a support tab is shown. Each transTab
     * call sets exactly one of this and mCurrentSupportFragment.
     */
    private Fragment mCurrentFragment;
    /** The shown tab when it is one of the support fragments (car status, trajectory) */
    private android.support.v4.app.Fragment mCurrentSupportFragment;

    /**
     * Only one listener is held. It fires solely from mConn.onServiceConnected, so one set after
     * the service has already bound is not called.
     */
    public OnServiceConnectedListener mOnServiceConnectedListener;

    public interface OnServiceConnectedListener {
        void onServiceConnected(ControlService service);
    }

    /**
     * -1 until onCreate shows tab 0; afterwards 0 to 3, matching the menu positions.
     */
    private int mCurrTab = -1;

    private SlidingMenu mSlidingMenu;
    private List<MenuItem> mMenuItems;
    private MenuAdapter mAdapter;

    // wifi直连, 用于建立感应钥匙
    private ControlService mControlService;
    /**
     * Password sent with the pending key request; it is stored into the service only when the
     * request succeeds.
     */
    private ControlPwd mTmpPwd;
    /**
     * Car number and equipment id of the car whose wifi is connected, taken from the launch intent
     * or the wifi-connected broadcast; getPassword does nothing unless both are non-empty.
     */
    private String mCnum;
    private String mEquipId;
    /**
     * Car from the user's list matching mEquipId, set by makeWifiCar. When it is non-null at bind
     * time, the service's wifi password is cleared.
     */
    private Car mTmpWifiCar;

    public void setOnServiceConnectedListender(OnServiceConnectedListener l) {
        mOnServiceConnectedListener = l;
    }

    /**
     * Takes the first car in the user's list whose equipment id equals mEquipId and stores it here
     * and in User. If the bound service holds a password tagged for another equipment, e.g.
     * pwd.equip "A" while mEquipId is "B", that password is cleared so it is never sent to the
     * wrong car. With no match, mTmpWifiCar keeps its earlier value.
     */
    protected void makeWifiCar() {
        List<Car> allCars = User.getCarList();
        for(Car c : allCars) {
            String equipId = c.getEquipId();
            if(!equipId.equals(mEquipId)) {
                continue;
            }
            mTmpWifiCar = c;
            if(mControlService != null){
                ControlPwd pwd = mControlService.getWifiControlPwd();
                // 如果已有密码
                if(pwd != null) {
                    // 如果密码绑定的设备不是当前设备, 则清除密码
                    if(!mEquipId.equals(pwd.equip)) {
                        mControlService.setWifiControlPwd(null);
                    }
                }
            }
            User.setTmpWifiCar(c);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        // The car socket queue is registered only if wifi is already connected when the screen is
        // created.
        if (CheckUtils.isWifiConnected(this)) {
            SocketManager.getSocketManager().addSocket(CarSocketQueue.getCarSocketQueue());
        }

        // 服务链接
        Intent intent = new Intent(mContext, ControlService.class);
        // Binding is asynchronous: mControlService stays null until mConn.onServiceConnected runs,
        // and the key-building code and onActivityResult dereference it.
        bindService(intent, mConn, BIND_AUTO_CREATE);

        // This must run before mAdapter.setCheckItem below, because it creates mMenuItems and
        // mAdapter.
        initSlidingMenu();
        mFragmentManager = getFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // transTab0 commits its own support transaction; the platform transaction committed next
        // carries no change for tab 0.
        transTab0(transaction);
        transaction.commit();
        mAdapter.setCheckItem(0);
        ApplicationContext.getSingleInstance().mGetEquipSuportLister = mGetEquipSuportLister;
        // One receiver handles all five actions by comparing the action string in onReceive, and
        // it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("baidu.onbind.key");
        intentFilter.addAction("com.velsabex.c1952d.car.wifi.connected");
        intentFilter.addAction("com.velsabex.c1952d.network");
        intentFilter.addAction("com.velsabex.c1952d.network.dircet");
        intentFilter.addAction("action.ACTION_CAR_STATUS_CHANGED_FINISH");
        registerReceiver(mBaiduBindedBroadcastReceiver, intentFilter);

        registerReceiver(mEquipmentListBroadcast,
                new IntentFilter("com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast"));

        // 访客且已连接平台时, 更新一下设备列表
        if (User.isGuest() && ConnectionManager.getSinglgInstance().isPlatformConnected()) {
            mCommEngine.getEquipmentList();
        }

        // Each location result is posted to mHandler, which requests an advertisement; the helper
        // is stopped in onDestroy.
        mSimpleLocateHelper = new SimpleLocateHelper(mContext, mHandler);
        mSimpleLocateHelper.startLocate(30000);
        ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF = mAdImpl;
        String cnum = getIntent().getStringExtra("cnum");
        String equipId = getIntent().getStringExtra("equipId");
        // Both extras must be present; otherwise mCnum and mEquipId stay unset until the
        // wifi-connected broadcast fills them.
        if(!TextUtils.isEmpty(cnum) && !TextUtils.isEmpty(equipId)) {
            mCnum = cnum;
            mEquipId = equipId;
        }
        uploadWifiMac();
        // The stored push ids are sent on every creation; reUploadBaiduPush later sends them again
        // only when needed.
        String userId = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.BaiduPush_UserId);
        String channelId = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.BaiduPush_ChannelId);
        uploadBaiduPush(userId, channelId);
    }

    /**
     * On success, stores the supported instruction list on the default car. It is requested from
     * the network broadcast, and the default car is dereferenced without a null check.
     */
    private GetEquipSuportLister mGetEquipSuportLister = new GetEquipSuportLister() {

        @Override
        public void onSuccess(int result, EquipSuportModel object) {
            if (checkResult(result)) {
                User.getDefaultCar().setSupportCmd(object.instructions);
            }
        }

        @Override
        public void onFail() {

        }

    };
    
    /**
     * Rebuilds the user's car list from the returned equipment models. Result 9 empties the list,
     * while other failures or a null model list leave the current list unchanged.
     */
    private EquipmentListBroadcast mEquipmentListBroadcast = new EquipmentListBroadcast() {

        @Override
        public void onReceiveGetEquipmentListRet(int result,
                List<EquipInfoModel> mEquipInfoModels, String msg) {
            
            if (checkResult(result)) {
                if (mEquipInfoModels != null) {
                    List<Car> carList = new ArrayList<Car>();
                    for (EquipInfoModel equipInfoModel : mEquipInfoModels) {
                        Car car = Car.generate(equipInfoModel);
                        carList.add(car);
                    }
                    User.setCarList(carList);
                }
            } else {
                if (result == 9) {
                    User.setCarList(null);
                }
            }
        }
    };

    /**
     * Keeps mControlService in step with the binding: set on connect and null on disconnect.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mControlService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ControlService serv = ((ControlService.ControlBinder) service)
                    .getService();
            mControlService = serv;
            // 如果连接车上WIFI，就清除传递密码
            if(mTmpWifiCar != null) {
                mControlService.setWifiControlPwd(null);
            }
            if (mOnServiceConnectedListener != null) {
                mOnServiceConnectedListener.onServiceConnected(mControlService);
            }
        }
    };

    /**
     * Handles the key-building reply and dismisses the loading dialog shown by getPassword on
     * every path. Result 0 marks the car socket as holding a scan key, broadcasts SCAN_KEY_BUILD
     * and stores mTmpPwd in the service.
     */
    private RegKeyListener mRegKeyListener = new RegKeyListener() {
        @Override
        public void onReceiveRegKeyRet(int result, String msg, String failReason, String wrongTimes) {
            mLoadingDialog.dismiss();
            if(result == 0) {
                MainActivity.this.toast("已建立感应钥匙");
                CarSocketQueue.getCarSocketQueue().isScanKey = true;
                sendBroadcast(new Intent("com.velsabex.c1952d.ui.activities.SCAN_KEY_BUILD"));
                mControlService.setWifiControlPwdDirect(mTmpPwd);
            } else if(failReason.equals("01")){
                // 密码错误
                String s =  "安全校验未通过:" +  String.valueOf(Integer.parseInt(wrongTimes));
                ControlPwd.checkPwdWrongTimes(s, mContext, User.getDefaultCar(), null);
                mControlService.makeErrorHint(s);
            } else {
                toast("建立感应钥匙失败");
            }
        }
        @Override
        public void onReceiveRegKeyRetErr(int result, String msg) {
            mLoadingDialog.dismiss();
            // A transport error with no message gets the timeout text.
            if (TextUtils.isEmpty(msg)) {
                msg = "感应钥匙连接超时!";
            }
            toast(msg);
        }
    };

    /**
     * Sends the push ids again when no upload has succeeded yet, or when the default car's number
     * differs from "push_car" saved at the last success. For example, with "A" saved and default
     * car "B", it uploads again; with ids saved and no default car, it does nothing.
     */
    private void reUploadBaiduPush() {
        SharedPreferences sp = getSharedPreferences("common", MODE_PRIVATE);
        boolean isPushSaved = sp.getBoolean("push_id_saved", false);
        String carNum = sp.getString("push_car", "");
        if (!isPushSaved || (User.getDefaultCar() != null && !carNum.equals(User.getDefaultCar().getCnum()))) {
            String userId = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.BaiduPush_UserId);
            String channelId = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.BaiduPush_ChannelId);
            uploadBaiduPush(userId, channelId);
        }
    }

    /**
     * The listener is set on the singleton before the request so the reply reaches
     * mUploaduserInfoListener, which records the success.
     */
    private void uploadBaiduPush(String userId, String channelId) {
        ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF = mUploaduserInfoListener;
        mCommEngine.uploadUserinfo(channelId, userId);
    }

    /**
     * Only the local MAC address is filled; every other field is sent as a single space.
     */
    private void uploadWifiMac() {
        ApplicationContext.getSingleInstance().getCommEngine().sendTerminalInfo(" ", " ",
                UtilSysInfo.getLocalMacAddress(mContext), " ", " ", " ", " ", " ");
    }

    /**
     * Runs only when the per-account switch "key_" plus the phone number is on, the default car's
     * password type is "0", "1" or "2", and hasConn is false. It resolves the wifi car now, and
     * 2000 ms later either reuses a password the service reports as valid or asks the user for one
     * when the car socket is authorised.
     */
    private void makeSenceKey() {
        //建立感应钥匙 采取获取密码 再建立感应钥匙
        String phone = SharedPreferencesHelper.getInstance().getStringValue(
                ConfigValueTag.ACCOUNT_PHONENUM);
        if (SharedPreferencesHelper.getInstance().getBooleanValue("key_" + phone, false)) {
            CustomLog.i("MainActivity", "直连开关已打开");
            String type = User.getDefaultCar().getCtlpwdtype();
            boolean isUnknown = false;
            if (!"1".equals(type) && !"2".equals(type) && !"0".equals(type)) {
                isUnknown = true;
            }
            if (!isUnknown && !hasConn) {
                CustomLog.i("regKey", "启动感应钥匙");
                makeWifiCar();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ApplicationContext.getSingleInstance().mRegKeyListener = mRegKeyListener;
                        // hasConn becomes true only when this runnable runs, not when it is
                        // scheduled. It then blocks further attempts until a "network.dircet"
                        // broadcast with type 2 clears it, even if neither branch below runs.
                        hasConn = true;
                        if (mControlService.isWifiPwdValid()) {
                            ControlPwd pwd = mControlService
                                    .getWifiControlPwd();
                            getPassword(pwd);
                        } else if(CarSocketQueue.getCarSocketQueue().isAuth) {
                            makePassword();
                        }
                    }
                }, 2000);
            }
        }
    }

    private BroadcastReceiver mBaiduBindedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context cxt, Intent data) {
            if (data.getAction().equals("baidu.onbind.key")) {
                String userId = data.getStringExtra("baidu.push.userid.key");
                String channelId = data.getStringExtra("baidu.push.channelid.key");
                uploadBaiduPush(userId, channelId);
            } else if (data.getAction().equals("com.velsabex.c1952d.car.wifi.connected")) {
                // Both fields are overwritten from the broadcast, even with null extras, before
                // makeSenceKey reads them.
                mCnum = data.getStringExtra("cnum");
                mEquipId = data.getStringExtra("equipId");
                makeSenceKey();
            } else if (data.getAction().equals("com.velsabex.c1952d.network.dircet")) {
                // Type 2 clears hasConn so that the next trigger may build a key again; a missing
                // extra counts as 1.
                if(data.getIntExtra("type", 1) == 2) {
                    hasConn = false;
                }
            } else if (data.getAction().equals("com.velsabex.c1952d.network")) {
                int type = data.getIntExtra("type", 1);
                // loadingEquip is never reset, so on type 1 the equipment list and the support
                // list are fetched at most once per activity, while the push re-upload check runs
                // on every type 1.
                if (!loadingEquip && type == 1) {
                    mCommEngine.getEquipmentList();
                    if (User.getDefaultCar() != null) {
                        mCommEngine.getEquipSuportList(User.getDefaultCar().getEquipId());
                    }
                    loadingEquip = true;
                }
                if(type == 1) {
                    reUploadBaiduPush();
                }
            } else if (data.getAction().equals("action.ACTION_CAR_STATUS_CHANGED_FINISH")) {
                // A finished car-status change retries key building while no key connection
                // exists.
                if (!hasConn) {
                    makeSenceKey();
                }
            }
        }
    };

    private SimpleLocateHelper mSimpleLocateHelper;
    /**
     * Turns a located position into an advertisement request that carries the screen size in
     * pixels. A null position sends empty latitude and longitude. The same handler also runs the
     * back-press timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LatLng gps = (LatLng) msg.obj;
            String lat = gps == null ? "" : gps.latitude + "";
            String lng = gps == null ? "" : gps.longitude + "";
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            mCommEngine.getAdvertisement(String.valueOf(w), String.valueOf(h),
                    lng, lat);
        }
    };

    private FragmentManager mFragmentManager;

    private boolean loadingEquip;

    private boolean isExiting;

    @Override
    protected void onResume() {
        super.onResume();
        // A pending dialog is shown on the next resume and then dropped, so it appears only once.
        if (mWifiDialog != null && !mWifiDialog.isShowing()) {
            mWifiDialog.show();
            mWifiDialog = null;
        }
    }

    /**
     * Needs mCnum, mEquipId and mTmpWifiCar; otherwise it silently does nothing. The password
     * object is tagged with mEquipId, which lets makeWifiCar's equipment check pass later. The
     * object comes from the service, so this tag changes the stored copy too. The loading dialog
     * stays up until mRegKeyListener answers.
     */
    private void getPassword(ControlPwd pwd) {
        if(!TextUtils.isEmpty(mCnum)&&!TextUtils.isEmpty(mEquipId)&&mTmpWifiCar != null){
            mTmpPwd = pwd;
            mTmpPwd.equip = mEquipId;
            mLoadingDialog.setMessage("正在连接感应钥匙...");
            mLoadingDialog.show();
            // Authorised users send their grant window and flag along with the hashed password;
            // owners send only the car number, equipment id and hash.
            if (mTmpWifiCar.isAuthCar()) {
                mCommEngine.buildAuthUserResponseKey(mTmpWifiCar.getAuthTf(), mTmpWifiCar.getCnum(), mTmpWifiCar.getEquipId(),
                        mTmpWifiCar.getAuthStartTime(), mTmpWifiCar.getAuthEndTime(), pwd.getHashedPwd(), true);
            } else {
                mCommEngine.buildOwnerResponseKey(mTmpWifiCar.getCnum(), mTmpWifiCar.getEquipId(), pwd.getHashedPwd(), true);
            }
        }
    }

    /**
     * True once a key-building attempt has started; it gates makeSenceKey and the car-status
     * retry.
     */
    private boolean hasConn;

    private WDialog mRegKeyDialog;
    private WDialog mWifiDialog;
    /**
     * Asks the user for the control password of the wifi car. It stops if the default car's
     * password is unknown or no wifi car is resolved, and shows a prompt when none is set. Text
     * passwords use request 1 and gesture passwords request 3, both handled in onActivityResult;
     * any other type starts nothing.
     */
    private void makePassword() {
        if(User.getDefaultCar().unknownPwd(mContext, true) || mTmpWifiCar == null) {
            return;
        }

        if(!mTmpWifiCar.isControlPwdSetted()) {
            ControlPwd.showPwdNotSettedDlg(mContext, User.getDefaultCar());
            return;
        }

        // Errors from dismissing an old dialog are ignored so the new prompt can still open.
        if (mRegKeyDialog != null) {
            try {
                mRegKeyDialog.dismiss();
            } catch (Exception e) {
            }
        }
        ControlPwd.TYPE type = ControlPwd.getType(mTmpWifiCar);
        if (type == ControlPwd.TYPE.TEXT) {
            Intent intent = new Intent(mContext, ControlPwdInputActivity.class);
            intent.putExtra("title", "建立感应钥匙");
            startActivityForResult(intent, 1);
        } else if (type == ControlPwd.TYPE.GESTURE) {
            Intent intent = new Intent(mContext, GesturePwdActivity.class);
            intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
            intent.putExtra("title", "建立感应钥匙");
            startActivityForResult(intent, 3);
        }

    }

    /**
     * Only RESULT_OK with data is handled. Requests 1 and 3 carry a new password that is stored in
     * the service and sent at once through getPassword. Every other request code goes to whichever
     * tab fragment is shown, so tab fragments cannot receive codes 1 or 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                mControlService
                        .setWifiControlPwd((ControlPwd) data.getSerializableExtra("pwd"));
                getPassword(mControlService.getWifiControlPwd());
            } else if (requestCode == 3) {
                // The gesture screen returns only the hashed string, so a gesture password object
                // is built around it here.
                String pwdString = data.getStringExtra("get.settings.result");
                ControlPwd pwd = new ControlPwdGesture();
                pwd.setHashedPwd(pwdString);
                pwd.setType(ControlPwd.TYPE.GESTURE);
                mControlService.setWifiControlPwd(pwd);
                getPassword(mControlService.getWifiControlPwd());
            } else if (mCurrentFragment != null) {
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                mCurrentSupportFragment.onActivityResult(requestCode, resultCode, data);
            }

        }
    }

    /**
     * The first press arms a 2000 ms window; a second press inside it exits.
     */
    @Override
    public void onBackPressed() {
        if (!isExiting) {
            isExiting = true;
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    isExiting = false;
                }
            }, 2000);
            toast("再按一次退出程序");
        } else {
            // 退出时删除当前车的wifi密码
            SharedPreferences.Editor editor = getSharedPreferences("wifi_pwd",MODE_PRIVATE).edit();
            if (User.getDefaultCar() != null) {
                editor.remove(User.getDefaultCar().getCnum());
            }
            // The default car's entry is removed from "wifi_pwd" and committed synchronously
            // before the application exits.
            editor.commit();
            ((MApplication) getApplication()).exitApp();
        }
    }

    /**
     * Releases what onCreate set up: it stops location, ends the car-list listening, unregisters
     * the receiver while ignoring errors, and unbinds the service.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSimpleLocateHelper != null)
            mSimpleLocateHelper.stop();
        // 结束侦听车列表
        mEquipmentListBroadcast.finish(this);
            try {
                unregisterReceiver(mBaiduBindedBroadcastReceiver);
            } catch (Exception e) {
            }
        unbindService(mConn);
    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(mContext);
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        mSlidingMenu.setMenu(R.layout.list_slidingmenu);
        // The behind offset is the screen width minus dp2px of 120, so the open menu is that wide;
        // e.g. a 1080 px width with 360 from dp2px gives an offset of 720.
        int offsetX = getResources().getDisplayMetrics().widthPixels
                - DisplayUtil.dp2px(mContext, 120);
        mSlidingMenu.setBehindOffset(offsetX);

        // Item order must match menu positions 0 to 3, the transTab numbers and mCurrTab.
        mMenuItems = new ArrayList<MenuItem>();
        mMenuItems.add(new MenuItem(R.drawable.ic_slide_menu_item1, "车", false));
        mMenuItems.add(new MenuItem(R.drawable.ic_slide_menu_item2, "车迹", false));
        mMenuItems.add(new MenuItem(R.drawable.ic_slide_menu_item3, "记录", false));
        mMenuItems.add(new MenuItem(R.drawable.ic_slide_menu_item4, "我", false));
        mAdapter = new MenuAdapter();

        ListView lv = (ListView) mSlidingMenu.findViewById(R.id.lv_main_menu);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new OnMenuItemClick());
    }

    /**
     * The support manager takes its own transaction, committed at once allowing state loss; the
     * platform transaction passed in is not touched. The fragment is added on the first call and
     * re-attached after a detach later.
     */
    private void transTab0(FragmentTransaction transaction) {
        android.support.v4.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
        if (mTab0Fragment == null) {
            mTab0Fragment = new CarStatusFragment();
            supportTransaction.add(CONTAINER, mTab0Fragment, TAB0_FRAGMENT);
        } else {
            supportTransaction.attach(mTab0Fragment);
        }
        supportTransaction.commitAllowingStateLoss();
        mCurrentFragment = null;
        mCurrentSupportFragment = mTab0Fragment;
        mCurrTab = 0;
    }

    /**
     * Same as transTab0 for the trajectory tab, through the support manager.
     */
    private void transTab1(FragmentTransaction transaction) {
        android.support.v4.app.FragmentTransaction supportTransaction = getSupportFragmentManager().beginTransaction();
        if (mTab1Fragment == null) {
            mTab1Fragment = new CarTrajectoryFragment();
            supportTransaction.add(CONTAINER, mTab1Fragment, TAB1_FRAGMENT);
        } else {
            supportTransaction.attach(mTab1Fragment);
        }
        supportTransaction.commitAllowingStateLoss();
        mCurrentFragment = null;
        mCurrentSupportFragment = mTab1Fragment;
        mCurrTab = 1;
    }

    /**
     * Adds or attaches through the caller's platform transaction, which only takes effect once the
     * caller commits it.
     */
    private void transTab2(FragmentTransaction transaction) {
        if (mTab2Fragment == null) {
            mTab2Fragment = new RecordFragment();
            transaction.add(CONTAINER, mTab2Fragment, TAB2_FRAGMENT);
        } else {
            transaction.attach(mTab2Fragment);
        }
        mCurrentFragment = mTab2Fragment;
        mCurrentSupportFragment = null;
        mCurrTab = 2;
    }

    private void transTab3(FragmentTransaction transaction) {
        if (mTab3Fragment == null) {
            mTab3Fragment = new UserFragment();
            transaction.add(CONTAINER, mTab3Fragment, TAB3_FRAGMENT);
        } else {
            transaction.attach(mTab3Fragment);
        }
        mCurrentFragment = mTab3Fragment;
        mCurrentSupportFragment = null;
        mCurrTab = 3;
    }

    public void toggleMenu() {
        mSlidingMenu.toggle();
    }

    private class MenuItem {
        public int icon;
        public String name;
        public boolean checked;

        public MenuItem(int icon, String name, boolean checked) {
            this.icon = icon;
            this.name = name;
            this.checked = checked;
        }
    }

    /**
     * Position 2 is refused with a toast, so the record tab is never shown from the menu. Tapping
     * the current tab only toggles the menu. Otherwise the shown fragment is detached through its
     * own manager before the new tab is attached, then the menu mark moves and the menu closes.
     */
    private class OnMenuItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (position == 2) {
                toast("当前版本暂不支持行车记录仪");
                return;
            }

            if (position == mCurrTab) {
                // 已是当前Tab，只切换滑动菜单
                toggleMenu();
                return;
            }
            // Cannot happen after onCreate, which always shows tab 0.
            if (mCurrentFragment == null && mCurrentSupportFragment == null) {
                throw new RuntimeException("当前未加载任何Fragment");
            }
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            if (mCurrentFragment != null) {
                transaction.detach(mCurrentFragment);
            } else {
                // A support fragment is detached in a separate transaction committed immediately,
                // while the platform transaction is committed further down.
                getSupportFragmentManager().beginTransaction().detach(mCurrentSupportFragment).commitAllowingStateLoss();
            }
            switch (position) {
                case 0:
                    transTab0(transaction);
                    break;
                case 1:
                    transTab1(transaction);
                    break;
                case 2:
                    transTab2(transaction);
                    break;
                case 3:
                    transTab3(transaction);
                    break;
            }
            transaction.commitAllowingStateLoss();
            mAdapter.setCheckItem(position);
            toggleMenu();
        }
    }

    private class MenuAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MenuAdapter() {
            mInflater = getLayoutInflater();
        }

        /**
         * Clears every mark and then marks index, which must be 0 to 3 or get throws
         * IndexOutOfBoundsException.
         */
        public void setCheckItem(int index) {
            for (MenuItem item : mMenuItems) {
                item.checked = false;
            }
            mMenuItems.get(index).checked = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: the holder is created once per inflated view and kept in its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                h = new Holder();
                convertView = mInflater.inflate(
                        R.layout.item_list_main_slide_menu, null);
                h.iv = (ImageView) convertView
                        .findViewById(R.id.iv_list_main_slide_menu_icon);
                h.tv = (TextView) convertView
                        .findViewById(R.id.tv_list_main_slide_menu_name);
                h.root = convertView
                        .findViewById(R.id.llayout_item_list_main_slide_menu_root);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            MenuItem item = getItem(position);
            h.iv.setImageResource(item.icon);
            h.tv.setText(item.name);
            // Both branches set the background because a recycled row may still show the checked
            // state of the item it showed before.
            if (item.checked) {
                h.root.setBackgroundResource(R.drawable.ic_btn_slide_menu_pressed);
            } else {
                h.root.setBackgroundColor(Color.TRANSPARENT);
            }
            return convertView;
        }

        private class Holder {
            ImageView iv;
            View root;
            TextView tv;
        }
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Null before the service binds and after it disconnects.
     */
    public ControlService getControlService() {
        return mControlService;
    }

    private GetStartPageAdImpl mAdImpl = new GetStartPageAdImpl();

    /**
     * Uses only the first advertisement returned. Its fields are saved only after its image has
     * loaded, so the saved entry always refers to an image that loaded.
     */
    private class GetStartPageAdImpl implements
            GetAdvertisementListener {

        @Override
        public void onReceiveGetAdvertisementRetErr() {
        }

        @Override
        public void onReceiveGetAdvertisementRet(int result,
                                                 List<AdvertisementModel> mAdvertisementModels, String msg) {
            if (checkResult(result)) {
                if (mAdvertisementModels != null && mAdvertisementModels.size() > 0) {
                    AdvertisementModel ad = mAdvertisementModels.get(0);
                    loadImage(ad);
                }
            }
        }

        private void loadImage(final AdvertisementModel ad) {
            ZImageLoader.getLoader().loadImage(ad.getImageurl(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // getCause may be null; the resulting exception is swallowed by the
                            // catch.
                            try {
                                failReason.getCause().printStackTrace();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            saveAd(ad);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                        }
                    });
        }

        /**
         * Each save overwrites the previous advertisement's keys in "common" and is committed
         * synchronously.
         */
        private void saveAd(AdvertisementModel ad) {
            SharedPreferences.Editor editor = getSharedPreferences("common", MODE_PRIVATE).edit();
            editor.putString("ad_click_url", ad.getClickurl());
            editor.putString("ad_display_time", ad.getDisplayTime());
            editor.putString("ad_end_time", ad.getEndtime());
            editor.putString("ad_start_time", ad.getStarttime());
            editor.putString("ad_image_url", ad.getImageurl());
            editor.putString("ad_is_click", ad.getIsClick());
            editor.commit();
        }
    }

    private UploaduserInfoListener mUploaduserInfoListener = new UploaduserInfoListener() {
        @Override
        public void onReceiveUploaduserInfoRetErr() {
        }

        // Marks the upload as done. "push_car" gets the default car's number only when that car
        // has an equipment id, otherwise an empty string, and reUploadBaiduPush compares against
        // it. apply writes the change asynchronously.
        @Override
        public void onReceiveUploaduserInfoRet(int result, String msg) {
            if (checkResult(result)) {
                SharedPreferences.Editor editor = getSharedPreferences("common", MODE_PRIVATE).edit();
                editor.putBoolean("need_upload_device_info", false);
                editor.putBoolean("push_id_saved", true);
                if (User.getDefaultCar() != null && !TextUtils.isEmpty(User.getDefaultCar().getEquipId())) {
                    editor.putString("push_car", User.getDefaultCar().getCnum());
                } else {
                    editor.putString("push_car", "");
                }
                editor.apply();
            }
        }
    };
}
