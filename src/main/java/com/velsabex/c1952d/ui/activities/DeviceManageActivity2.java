/*
 * Screen that lists the user's devices (cars) and handles refresh, bind, unbind and default-device
 * results for them. The list shown always comes from User.getCarList(). A pull-to-refresh or a
 * successful bind or unbind asks the comm engine for the equipment list. The result arrives
 * through mEquipmentListBroadcast, which rebuilds User's list with getCarList and then calls
 * getExtraInfo. getExtraInfo requests per-device info, and those answers are merged into the
 * adapter's cars by onSuccess. Result callbacks reach this screen through listener slots on the
 * ApplicationContext singleton, which are set in onResume and getExtraInfo and cleared in finish
 * and onDestroy. The adapter's mUnbindCar, mUnbindVerifyCode and settingDefaultCar fields carry
 * the car being acted on from the list rows into these callbacks.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.Car;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetEquipInfoLister;
import com.velsabex.c1952d.sdk.listener.GetEquipSuportLister;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.listener.SetDefaultCarListener;
import com.velsabex.c1952d.sdk.listener.UnbindEquipListener;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.model.ServiceVersonInfo;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast;
import com.velsabex.c1952d.ui.utils.SmsVerificationManager;
import com.velsabex.c1952d.ui.views.ActionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity2 extends BaseNetActivity implements SetDefaultCarListener,
        UnbindEquipListener, GetSmsVerificationCodeListener , GetEquipInfoLister {


    private DeviceAdapter2 mAdapter;
    private PullRefreshSwipeListview mLvDevice = null;

    /**
     * Asks the next getCarList call to move the device flagged default to the head of the list and
     * store it as User's default. It is set after a bind that requested default, or after a
     * default-set result with no settingDefaultCar. getCarList resets it to false.
     */
    private boolean findDefault;

    /**
     * Only reloads the adapter from User's current list and collapses the swipe menus; it does not
     * ask the server for anything.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.auth_car_received".equals(intent.getAction()) || "action.unauth_car_received".equals(intent.getAction())) {
                mAdapter.setList(User.getCarList());
                mLvDevice.hiddenRight();
            }
        }
    };
    private EquipmentListBroadcast mEquipmentListBroadcast = new EquipmentListBroadcast() {
        @Override
        public void onReceiveGetEquipmentListRet(final int result, final List<EquipInfoModel> mEquipInfoModels, final String msg) {
            // The list view is touched here, so the work is posted to the UI thread rather than
            // run on whatever thread delivered the broadcast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLvDevice.onRefreshComplete();
                    dismissLoading();
                    if (checkResult(result)) {
                        // A successful result with a null model list leaves User's list and the
                        // adapter unchanged.
                        if (mEquipInfoModels != null) {

                            User.setCarList(getCarList(mEquipInfoModels));
                            mAdapter.setList(User.getCarList());
                            mLvDevice.hiddenRight();
                        }
                    } else if(result == 9) { // 没有车辆
                        User.setCarList(null);
                        mAdapter.setList(User.getCarList());
                        mLvDevice.hiddenRight();
                    } else if (result == -1) {
                        toast("获取车辆列表超时");
                    }else {
                        toast("获取车辆列表失败");
                    }
                    // Runs for every outcome, including timeouts and failures, so per-device info
                    // is requested for whatever list User holds at that point.
                    getExtraInfo();
                }
            });
        }
    };
    /**
     * Registered only in onReceiveSetDefaultCarRet. On success it stores the device's supported
     * instructions on the car User.getDefaultCar() returns when the answer arrives. Failures are
     * ignored.
     */
    private GetEquipSuportLister mGetEquipSuportLister = new GetEquipSuportLister() {
        @Override
        public void onSuccess(int result, EquipSuportModel object) {

              if(checkResult(result)) {
                  User.getDefaultCar().setSupportCmd(object.instructions);
              }
        }

        @Override
        public void onFail() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        this.needBack("返回");
        this.setTitle("设备管理");
        mActionbar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.ic_device_manage_top
        ));

        ActionItem act = ActionItem.make(mContext, ActionItem.LAYOUT.ICON, null, getResources().getDrawable(
                R.drawable.ic_device_manage_add));
        addRightActionItem(act);

        act.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult to handle the bind result.
                redirectForResult(BindNewDeviceActivity.class, 1);
            }
        });

        initViews();

        IntentFilter filter = new IntentFilter(
                "action.auth_car_received");
        filter.addAction("action.unauth_car_received");
        // Unregistered in finish, while mEquipmentListBroadcast is released in onDestroy.
        registerReceiver(mBroadcastReceiver, filter);

        registerReceiver(mEquipmentListBroadcast,new IntentFilter("com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast"));
        getExtraInfo();
    }

    /**
     * Makes this activity the info listener before sending anything, then issues one getEquipInfo
     * request per unlocked car. Each answer comes back separately through onSuccess.
     */
    private void getExtraInfo() {

        ApplicationContext.getSingleInstance().mGetEquipInfoLister=this;
        List<Car> allCars = User.getCarList();
        // Locked cars, with getIsLocked() equal to "1", are skipped because an unbind is already
        // in progress for them. Null entries are skipped as well.
        for (Car car:allCars) {
            if (car == null || "1".equals(car.getIsLocked())) {
                continue;
            }
            mCommEngine.getEquipInfo( car.getEquipId(),car.getCnum());

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEquipmentListBroadcast.finish(this);

        ApplicationContext.getSingleInstance().mGetEquipInfoLister = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful bind, the list is fetched again. If the bind asked for a default
        // device, findDefault makes getCarList place that device first.
        if (1 == requestCode && data != null) {
            boolean suc = data.getBooleanExtra("bind", false); // 绑定成功或绑定失败。
            boolean isSetDefault = data.getBooleanExtra("default", false); // 是否设置为默认设备。
            if (suc) {
                if (isSetDefault) {
                    findDefault = true;
                }

                ApplicationContext.getSingleInstance().getCommEngine().getEquipmentList();
            }
        }else if( 1001 == requestCode && data != null ){
            String headPwd = data.getStringExtra("get.settings.result");
            Serializable code = data.getSerializableExtra("tag");
            if( code instanceof String ) {
                mCommEngine.unbindEquipment(SharedPreferencesHelper.getInstance().getStringValue( ConfigValueTag.ACCOUNT_PHONENUM ),mAdapter.mUnbindCar.getCnum() ,mAdapter.mUnbindCar.getEquipId() , (String)code, headPwd);
            } else {
                mAdapter.mUnbindCar = null;
            }
        }
    }

    @Override
    public void finish() {
        // Clears the three listener slots so later results from the comm engine are no longer
        // routed to this finishing screen.
        ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF = null;
        ApplicationContext.getSingleInstance().mUnbindEquipListenerIF = null;
        ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = null;

        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, for example if finish runs twice; that is swallowed here.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        super.finish();
    }

    private void initViews() {
        mLvDevice = (PullRefreshSwipeListview) findViewById(R.id.lv_device_manager_devices);
        mLvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<Car> allCars = User.getCarList();
                Car car = null;
                // The row id, not the position, indexes User's list. An id outside the list is
                // caught, leaves car null, and the tap does nothing.
                int index = (int) id;      //此处要注意不要越界异常
                try {
                    car = allCars.get(index);
                } catch (Exception e) {
                }

                // Only devices the user owns, not authorised ones, open the authorised-user list.
                // A locked device only shows a toast.
                if (car != null && !car.isAuthCar()) {
                    if(!TextUtils.isEmpty(car.getIsLocked()) && "1".equals(car.getIsLocked())) {
                        toast("设备解绑中");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, AuthUserListActivity.class);
                    intent.putExtra("equipid", car.getEquipId());
                    startActivity(intent);
                }
            }
        });

        mAdapter = new DeviceAdapter2(this);

        mLvDevice.setAdapter(mAdapter);
        mAdapter.setList(User.getCarList());
        mAdapter.setLvDevice(mLvDevice);

        mLvDevice.hiddenRight(); // 默认把侧拉菜单隐藏。

        /**
         * 侧拉菜单世界宽度设定。
         */
        mLvDevice.getRefreshableView().setRightViewWidth(700);

        mLvDevice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<SwipeListView> refreshView) {
                // The answer arrives through mEquipmentListBroadcast, which is what calls
                // onRefreshComplete to end the pull animation.
                ApplicationContext.getSingleInstance().getCommEngine().getEquipmentList();
            }
        });
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    /**
     * Converts each model to a Car in server order. When findDefault is set, the car flagged
     * default is held out, stored as User's default with its cnum saved to preferences, and put
     * back at index 0. For example, models A, B (default), C give [B, A, C] with findDefault set
     * and [A, B, C] without it. If several are flagged default, only the last one is kept, at the
     * head.
     */
    private List<Car> getCarList(List<EquipInfoModel> mEquipInfoModels) {
        dismissLoading();
        List<Car> carList = new ArrayList<Car>();
        Car car;
        Car defaultCar = null;
        for (EquipInfoModel equipInfoModel: mEquipInfoModels
                ) {
            car = com.velsabex.c1952d.models.Car.generate(equipInfoModel);
            if (findDefault && car.isDefault()) {
                defaultCar = car;
                User.setDefaultCar(defaultCar);
                {
                    SharedPreferencesHelper.getInstance().setStringValue( ConfigValueTag.CNUM,defaultCar.getCnum());
                }
            } else {
                carList.add(car);
            }
        }

        // If findDefault is set but no model is flagged default, defaultCar stays null and nothing
        // is added at the head.
        if (findDefault && defaultCar != null) {
            if (carList.size() > 0)
                carList.add(0, defaultCar);
            else
                carList.add(defaultCar);
        }
        // Reset so later refreshes keep server order unless the flag is set again.
        findDefault = false;

        return carList;
    }

    /**
     * Matches the info to adapter cars by equipId. The version is built as
     * softtype-softversion-upversion, so 2, 10 and 1 give "2-10-1". The service number and date
     * are filled only when the car's own value is empty, while the full version is always
     * overwritten.
     */
    @Override
    public void onSuccess(int result, ServiceVersonInfo object) {
        if(object != null ) {
            List<Car> cars = mAdapter.getCList();
            for (Car car : cars) {
                if (car.getEquipId().equals(object.getEquipid())) {
                    String ver = "" + object.getSofttype() + "-"
                            + object.getSoftversion() + "-" +object.getUpversion();
                    String serviceNo = object.getServiceno();
                    String serviceDate = object.getServicetimeout();
                    if ( TextUtils.isEmpty(car.getServiceNo())) {
                        car.setServiceNo( serviceNo);
                    }
                    if ( TextUtils.isEmpty(car.getServiceDate())) {
                        car.setServiceDate(serviceDate);
                    }
                    car.setFullVersion(ver);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onReceiveSmsVerificationCodeRet(int result, String cause) {
        // A successful result only shows a toast; the code itself is not read here.
        if (checkResult(result)) {
            toast("获取验证码成功");
        } else {
            toast("获取验证码失败");
        }
    }

    @Override
    public void onReceiveSmsVerificationCodeRetErr() {
        toast("获取验证码失败");
    }

    @Override
    public void onReceiveSetDefaultCarRet(int result, String cause) {
        // On success, the supported-instruction list is requested for the car just chosen, or for
        // User's current default when none was chosen in the adapter, and other screens are told
        // the default changed.
        if (checkResult(result)) {
            toast("默认设备设置成功");

            ApplicationContext.getSingleInstance().mGetEquipSuportLister=mGetEquipSuportLister;
            mCommEngine.getEquipSuportList((mAdapter.settingDefaultCar != null ? mAdapter.settingDefaultCar : User.getDefaultCar()).getEquipId());
            sendBroadcast(new Intent("action.ACTION_DEFAULT_CAR_CHANGED"));
            // With no car chosen in the adapter, the change is applied only when the next
            // equipment list arrives, through findDefault. Otherwise User's default is updated
            // locally and the pending choice is cleared.
            if(mAdapter.settingDefaultCar == null)  {
               findDefault = true;
            } else {
                dismissLoading();
                User.setDefaultCar(mAdapter.settingDefaultCar);
                mAdapter.setList(User.getCarList());
                mLvDevice.hiddenRight();
                mAdapter.settingDefaultCar = null;
            }
        } else {
            dismissLoading();
            // Result 12 is reported as a locked device, and no generic failure toast is shown.
            if(result == 12)
            {
                toast("该设备已被锁定");
                return;
            }

            toast("默认设备设置失败");
        }
    }

    @Override
    public void onReceiveSetDefaultCarRetErr() {
        toast("默认设备设置失败");
    }

    @Override
    public void onReceiveUnbindEquipRet(int result, String cause) {
        // On success the list is requested again, because the device only becomes locked or
        // removed on the server side. Its control-password type is dropped, and the verification
        // code used is saved through SmsVerificationManager.
        if (checkResult(result)) {

            ApplicationContext.getSingleInstance().getCommEngine().getEquipmentList();
            sendBroadcast(new Intent("action.ACTION_DEFAULT_CAR_CHANGED"));
            toast("等待设备解绑");
            // mAdapter.mUnbindCar must still be set here; it is cleared only after this block.
            final String cnum1 = mAdapter.mUnbindCar.getCnum();
            User.removeCtrlPwdType(cnum1);
            final String verifyCode=mAdapter.mUnbindVerifyCode;
            SmsVerificationManager.getInstance().saveVerifyCode(verifyCode);
        } else {
            dismissLoading();
            if(result == 12)
            {
                toast("该设备已被锁定");
            } else if (6 == result) {
                SmsVerificationManager.getInstance().clearVerifyCode(User.getPhone());
                toast(R.string.hint_common_timeout);
            } else {
                toast( TextUtils.isEmpty( cause ) ? "解绑失败" : cause );
            }
        }
        // Cleared for every outcome so a later unbind cannot reuse this car.
        mAdapter.mUnbindCar = null;
    }

    @Override
    public void onReceiveUnbindEquipRetErr() {
        dismissLoading();
        toast("解绑失败");
        // Same clean-up as the result path, for a request that got no answer.
        mAdapter.mUnbindCar = null;
    }

    /**
     * The three listener slots are set again on every resume because finish clears them; the info
     * listener is set in getExtraInfo instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF = this;
        ApplicationContext.getSingleInstance().mUnbindEquipListenerIF = this;
        ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF = this;
    }
}
