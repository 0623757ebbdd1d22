/*
 * Runs the app's main screen: a left sliding menu whose items switch one content area among
 * fragments, plus startup work such as permission prompts, starting the socket service and a
 * deep-link authorization flow. onCreate builds the screen only after write-storage permission is
 * granted. doTabChanged then shows or lazily creates fragments cached by class name, while
 * setTabBackGround and setMenuBack move the highlight marker for the chosen menu item. The menu
 * layout is picked by changeSkin from the shared AppConstant.skinType, which is recomputed when
 * the default-car broadcast arrives. lastName and lastId together track the shown fragment's class
 * name and the highlighted menu item id.
 */
package com.velsabex.c1952d.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.WeixinManager;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.ui.fragments.CarTrajectoryFragment;
import com.velsabex.c1952d.ui.fragments.Express2carFragment;
import com.velsabex.c1952d.ui.fragments.KeeperFragment;
import com.velsabex.c1952d.ui.fragments.MarketFragment;
import com.velsabex.c1952d.ui.fragments.SettingFragment;
import com.velsabex.c1952d.ui.password.LoginPwdModifyActivity;
import com.velsabex.c1952d.ui.password.SmsCodeVerifyActivity;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.DisplayUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int ID = 1213;
    /**
     * Fragment cache keyed by fully qualified class name. Entries are added by doTabChanged and
     * not removed here, so each tab's fragment is created once per activity instance and then
     * reused.
     */
    private HashMap<String, TemplateFragment> fragmentHashMap;
    /**
     * Class name of the fragment now shown, and null until the first doTabChanged. doTabChanged
     * uses it both to skip reselecting the same tab and to find the fragment to hide.
     */
    private String lastName;
    /**
     * Id of the menu item whose highlight is visible. setTabBackGround and setMenuBack update it,
     * and the skin receiver passes it in as the clicked id.
     */
    private int lastId;
    private FragmentManager fragmentManager;
    /**
     * Kept as a field, but doTabChanged begins a fresh transaction on each call, so no transaction
     * carries over between switches.
     */
    FragmentTransaction ft;
    ConfigurationManager configurationManager;

    /**
     * Set by the first back press and cleared by a callback 2 seconds later. A second press while
     * it is true exits the app.
     */
    private boolean isExiting;
    private Handler handler = new Handler();
    private SlidingMenu slidingMenu;
    private EquipManager equipManager;
    private WeixinManager mWeixinManager;
    private ProtocolManager protocolManager;

    /**
     * Handles the default-car change broadcast. It recomputes the skin from the working
     * equipment's car number, or uses 0 when there is none. It then rebuilds the menu content and
     * reattaches every item listener, because setMenu in changeSkin replaces the menu views and
     * the old views' listeners go with them.
     */
    private BroadcastReceiver changeSkinType = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            EquipEntry car = equipManager.getWorkingEquip();
            if (car != null) {
                AppConstant.skinType = AppUtils.getCarType(car.carNum);
            } else {
                AppConstant.skinType = 0;
            }
            changeSkin();
            slidingMenu.findViewById(R.id.car_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.trajectory_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.comm_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.comm_tab).setVisibility(View.GONE);
            slidingMenu.findViewById(R.id.person_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.market_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.express2car_tab).setOnClickListener(MainActivity.this);
            slidingMenu.findViewById(R.id.keeper_tab).setOnClickListener(MainActivity.this);
            // The arguments are reversed on purpose: the remembered item is passed as the clicked
            // id, so its highlight shows again in the fresh layout and the car highlight is
            // hidden. Example: with lastId = market_tab, bg_market becomes visible, bg_car
            // invisible, and lastId stays market_tab. If lastId is car_tab, the call returns at
            // once and the new layout's own default state remains.
            setTabBackGround(lastId, R.id.car_tab);
        }
    };

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("MainActivity onCreate = " + this);
        // Denying location permission only shows a toast. It does not stop the screen from being
        // built.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(MainActivity.this, "您没有授权定位权限，请在设置中打开授权，否则将无法使用蓝牙直连功能。", Toast.LENGTH_LONG).show();
                    }
                });
        // Everything that builds the screen runs only once write-storage permission is granted; on
        // denial the method returns before the layout, receiver, managers and sliding menu exist,
        // so later calls that use slidingMenu or fragmentHashMap depend on this callback
        // having completed.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (!granted) {
                Toast.makeText(MainActivity.this, "您没有授权文件读写权限，请在设置中打开授权，否则将无法正常使用楼兰宝盒的功能。", Toast.LENGTH_LONG).show();
                return;
            }
            setContentView(R.layout.activity_main);
            IntentFilter intentFilter = new IntentFilter("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR");
            // This receiver is registered only inside the granted branch, and onDestroy unregisters
            // it only once equipManager is set, so both must be kept in step if this block moves.
            registerReceiver(changeSkinType, intentFilter);

            equipManager = getManager(EquipManager.class);
            mWeixinManager = getManager(WeixinManager.class);
            configurationManager = getManager(ConfigurationManager.class);
            EquipEntry car = equipManager.getWorkingEquip();
            if (car != null) {
                AppConstant.skinType = AppUtils.getCarType(car.carNum);
            } else {
                AppConstant.skinType = 0;
            }
            handler = new Handler();
            fragmentHashMap = new HashMap<>();
            fragmentManager = getSupportFragmentManager();
            // lastId starts on the car item so the highlight bookkeeping matches the
            // CarStatusFragment shown two lines below.
            lastId = R.id.car_tab;
            initSlidingMenu();
            // On this first call lastName is null, so nothing is hidden and CarStatusFragment is
            // instantiated and added.
            doTabChanged(CarStatusFragment.class.getName());

            AccountManager accountManager = getManager(AccountManager.class);
            protocolManager = getManager(ProtocolManager.class);
            protocolManager.startSocketService(null);
            mWeixinManager.registerApp();
            // The flag is cleared only inside the dialog listener, so the prompt shows again on a
            // later launch until that listener runs.
            if (configurationManager.getShareBoolean("needChangeLoginPwd", false)) {
                showAlterDialog("", getString(R.string.hint_modify_password_notice), "确定", "取消", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        configurationManager.putShareBoolean("needChangeLoginPwd", false);
                        redirect(SmsCodeVerifyActivity.class, "class", LoginPwdModifyActivity.class.getName()
                                , "phone", accountManager.getUserName(), "title", "修改登录密码");
                    }
                });
            }

            Intent intent = getIntent();
            // A launch through a URI with scheme "roibox" carries an authorization result in its
            // code query parameter. A missing code shows a failure toast and switches to the
            // Express2car tab with its highlight. The URI data is read without a null check.
            if ("roibox".equals(intent.getScheme())) {
                Logger.d(intent.toString());
                Uri uri = intent.getData();
                final String code = uri.getQueryParameter("code");
                if (code == null) {
                    showToast("授权失败。");
                    doTabChanged(Express2carFragment.class.getName());
                    setMenuBack(Express2carFragment.class.getName());
                } else {
                    // The first check runs after 3 seconds. After that the runnable reposts itself
                    // every second on the handler field until the session id is non-empty, with no
                    // limit on retries.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Wait until the login session is available before binding
                            if (TextUtils.isEmpty(accountManager.getSessionId())) {
                                handler.postDelayed(this, 1000);
                                return;
                            }
                            bindJDCode(accountManager, code);
                        }
                    }, 3000);
                }
            } else if (!TextUtils.isEmpty(intent.getStringExtra("showMarketFragment"))) {
                doTabChanged(MarketFragment.class.getName());
                setMenuBack(MarketFragment.class.getName());
            }

        });
        // This sits outside the permission callback, so the activity is registered with the
        // application whether or not storage permission is granted.
        BaseApplication.getApplication().setMainActivity(this);
    }

    /**
     * Opens the menu if it is closed and closes it if it is open. slidingMenu is null until the
     * granted branch of onCreate has run.
     */
    public void toggleMenu() {
        slidingMenu.toggle();
    }

    /**
     * Sends the bind request only when there is working equipment with a non-empty serviceNum;
     * otherwise it does nothing, showing no toast and changing no tab. On either callback the user
     * ends on the Express2car tab, and setMenuBack moves the highlight there. The session id goes
     * in as access_token, which is why the caller waits for it to be non-empty.
     */
    final void bindJDCode(AccountManager accountManager, String code) {
        EquipEntry car = equipManager.getWorkingEquip();
        if (car != null && !Strings.isNullOrEmpty(car.serviceNum)) {
            HttpAction action = new HttpAction(HttpMethodType.OPENAPI_JD_BIND_URL);
            action.putParam("phone", accountManager.getUserName());
            action.putParam("sno", car.serviceNum);
            action.putParam("code", code);
            action.putParam("appname", "app");
            action.putParam("version", "0.0.1");
            action.putParam("access_token", accountManager.getSessionId());
            action.setActionListener(new ActionListener<JsonObject>() {
                @Override
                public void onSuccess(JsonObject obj) {
                    dismissLoading();
                    showToast("授权成功。");
                    doTabChanged(Express2carFragment.class.getName());
                    setMenuBack(Express2carFragment.class.getName());
                }

                @Override
                public void onFailure(int retCode, String desc) {
                    dismissLoading();
                    showToast("授权失败。");
                    doTabChanged(Express2carFragment.class.getName());
                    setMenuBack(Express2carFragment.class.getName());
                }
            });
            protocolManager.submit(action);
        }
    }

    /**
     * Sets the menu to slide in from the left, to open only by touches in the screen margin, and
     * to attach to the whole window. It must run after setContentView and after skinType is set,
     * because changeSkin reads skinType to choose the menu layout.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.bg_shadow);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(MainActivity.this, SlidingMenu.SLIDING_WINDOW);

        changeSkin();

        // The behind offset is how much of the content stays visible when the menu is open, so the
        // menu itself is 120dp wide. Example: a 1080px-wide screen at density 3 gives 120dp =
        // 360px, an offset of 720px, and a 360px menu.
        int distance = getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(MainActivity.this, 120);
        slidingMenu.setBehindOffset(distance);

        slidingMenu.findViewById(R.id.car_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.trajectory_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.comm_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.comm_tab).setVisibility(View.GONE);
        slidingMenu.findViewById(R.id.person_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.market_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.express2car_tab).setOnClickListener(MainActivity.this);
        slidingMenu.findViewById(R.id.keeper_tab).setOnClickListener(MainActivity.this);
    }

    /**
     * Makes the content area show the fragment whose class name is tabId, and does nothing if it
     * is already current. The previous fragment is hidden and gets a manual onPause, since hide
     * only changes visibility. A cached fragment is shown and resumed; otherwise one is
     * instantiated and added to tab_content under its class name as tag. tabId must name a
     * TemplateFragment subclass that Fragment.instantiate can build. Menu highlights are not
     * touched, so callers pair this with setTabBackGround or setMenuBack.
     */
    public void doTabChanged(String tabId) {

        TemplateFragment lastFragment;
        TemplateFragment currentFragment;
        if (tabId.equals(lastName)) {
            return;
        }
        ft = fragmentManager.beginTransaction();
        lastFragment = fragmentHashMap.get(lastName);
        currentFragment = fragmentHashMap.get(tabId);

        if (lastFragment != null) {
            ft.hide(lastFragment);
            lastFragment.onPause();
        }
        // lastName changes before the commit, so getCurrentFragmentName reports the new tab at
        // once, even though commit applies the transaction later.
        lastName = tabId;
        if (lastFragment != null) {
            ft.hide(lastFragment);
            lastFragment.onPause();
        }
        if (currentFragment == null) {
            currentFragment = (TemplateFragment) Fragment.instantiate(MainActivity.this, tabId);
            ft.add(R.id.tab_content, currentFragment, tabId);
            fragmentHashMap.put(tabId, currentFragment);
        } else {
            ft.show(currentFragment);
            currentFragment.onResume();
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all cached fragments, hidden ones included, and each fragment
        // decides by requestCode whether it applies.
        for (TemplateFragment fragment : fragmentHashMap.values()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // equipManager is non-null only when the granted branch ran, which is also the only place
        // the receiver is registered.
        if (equipManager != null) {
            unregisterReceiver(changeSkinType);
        }
    }

    @Override
    public void onBackPressed() {
        // The market fragment gets the first chance to consume Back. A false return falls through
        // to the double-press exit logic.
        if (MarketFragment.class.getName().equals(getCurrentFragmentName())) {
            if (!((MarketFragment) fragmentHashMap.get(getCurrentFragmentName())).onBackPressed()) {
                goBack();
            }
        } else {
            goBack();
        }

    }

    /**
     * Double-press-to-exit. The first press shows a toast and opens a 2-second window. A second
     * press inside that window removes the notification, asks BaseApplication to exit and finishes
     * this activity.
     */
    private void goBack() {
        if (!isExiting) {
            isExiting = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isExiting = false;
                }
            }, 2000);

            showToast(getString(R.string.message_exit_app_alert));
        } else {
            deleteNotification();
            ((BaseApplication) getApplication()).exitApp();
            finish();
        }
    }

    /**
     * Each menu item switches the fragment, moves the highlight away from lastId, sets the touch
     * mode and toggles the menu, which closes it after a selection. Only the trajectory item sets
     * TOUCHMODE_NONE, so drags over its content do not open the menu. The other items restore
     * margin mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_tab:
                doTabChanged(CarStatusFragment.class.getName());
                // lastId is read here before setTabBackGround overwrites it with the clicked id.
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                toggleMenu();
                break;
            case R.id.trajectory_tab:
                doTabChanged(CarTrajectoryFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                toggleMenu();
                break;
            case R.id.express2car_tab:
                doTabChanged(Express2carFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                toggleMenu();
                break;
            case R.id.market_tab:
                doTabChanged(MarketFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                toggleMenu();
                break;
            case R.id.keeper_tab:
                doTabChanged(KeeperFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                toggleMenu();
                break;
            case R.id.person_tab:
                doTabChanged(SettingFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                toggleMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 设置侧边栏背景
     *
     * @param clickId 当前点击项目id
     * @param lastId  上次点击项目
     */
    public void setTabBackGround(int clickId, int lastId) {
        // Clicking the item that is already highlighted changes nothing, so lastId and the
        // highlight both stay as they are.
        if (lastId == clickId) {
            return;
        }
        // The new item's highlight is shown before the old one is hidden. An id that matches no
        // case leaves that step without effect, but lastId is still updated at the end.
        switch (clickId) {
            case R.id.car_tab:
                slidingMenu.findViewById(R.id.bg_car).setVisibility(View.VISIBLE);
                break;
            case R.id.trajectory_tab:
                slidingMenu.findViewById(R.id.bg_trajectory).setVisibility(View.VISIBLE);
                break;
            case R.id.comm_tab:
                slidingMenu.findViewById(R.id.comm_tab).setVisibility(View.GONE);
                break;
            case R.id.person_tab:
                slidingMenu.findViewById(R.id.bg_person).setVisibility(View.VISIBLE);
                break;
            case R.id.market_tab:
                slidingMenu.findViewById(R.id.bg_market).setVisibility(View.VISIBLE);
                break;
            case R.id.express2car_tab:
                slidingMenu.findViewById(R.id.bg_express2car).setVisibility(View.VISIBLE);
                break;
            case R.id.keeper_tab:
                slidingMenu.findViewById(R.id.bg_keeper).setVisibility(View.VISIBLE);
                break;
        }
        switch (lastId) {
            case R.id.car_tab:
                slidingMenu.findViewById(R.id.bg_car).setVisibility(View.INVISIBLE);
                break;
            case R.id.trajectory_tab:
                slidingMenu.findViewById(R.id.bg_trajectory).setVisibility(View.INVISIBLE);
                break;
            case R.id.comm_tab:
                slidingMenu.findViewById(R.id.bg_comm).setVisibility(View.INVISIBLE);
                break;
            case R.id.person_tab:
                slidingMenu.findViewById(R.id.bg_person).setVisibility(View.INVISIBLE);
                break;
            case R.id.market_tab:
                slidingMenu.findViewById(R.id.bg_market).setVisibility(View.INVISIBLE);
                break;

            case R.id.express2car_tab:
                slidingMenu.findViewById(R.id.bg_express2car).setVisibility(View.INVISIBLE);
                break;
            case R.id.keeper_tab:
                slidingMenu.findViewById(R.id.bg_keeper).setVisibility(View.INVISIBLE);
                break;
        }
        this.lastId = clickId;
    }

    /**
     * Returns null before the first tab has been shown.
     */
    public String getCurrentFragmentName() {
        return lastName;
    }

    /**
     * Maps skinType 0 to 6 to a menu layout; 0 and 4 share the default layout. Any other value
     * leaves the menu content unchanged. setMenu replaces the menu views, so callers must rebind
     * item listeners and highlights afterwards, as the receiver does.
     */
    private void changeSkin() {
        switch (AppConstant.skinType) {
            case 0:
                slidingMenu.setMenu(R.layout.view_sildmune);
                break;
            case 1:
                slidingMenu.setMenu(R.layout.view_sildmune_1);
                break;
            case 2:
                slidingMenu.setMenu(R.layout.view_sildmune_2);
                break;
            case 3:
                slidingMenu.setMenu(R.layout.view_sildmune_3);
                break;
            case 4:
                slidingMenu.setMenu(R.layout.view_sildmune);
                break;
            case 5:
                slidingMenu.setMenu(R.layout.view_sildmune_5);
                break;
            case 6:
                slidingMenu.setMenu(R.layout.view_sildmune_6);
                break;
        }
    }

    /**
     * Hides every highlight, then shows only the one matching className and sets lastId to that
     * item. Unlike setTabBackGround it ignores the previous lastId, which suits switches made in
     * code. An unmatched name leaves all highlights hidden and lastId unchanged.
     */
    public void setMenuBack(String className) {
        slidingMenu.findViewById(R.id.bg_car).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_trajectory).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_comm).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_person).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_market).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_express2car).setVisibility(View.INVISIBLE);
        slidingMenu.findViewById(R.id.bg_keeper).setVisibility(View.INVISIBLE);
        if (className.equals(MarketFragment.class.getName())) {
            lastId = R.id.market_tab;
            slidingMenu.findViewById(R.id.bg_market).setVisibility(View.VISIBLE);
        } else if (className.equals(CarStatusFragment.class.getName())) {
            lastId = R.id.car_tab;
            slidingMenu.findViewById(R.id.bg_car).setVisibility(View.VISIBLE);
        } else if (className.equals(CarTrajectoryFragment.class.getName())) {
            lastId = R.id.trajectory_tab;
            slidingMenu.findViewById(R.id.bg_trajectory).setVisibility(View.VISIBLE);
        } else if (className.equals(SettingFragment.class.getName())) {
            lastId = R.id.person_tab;
            slidingMenu.findViewById(R.id.bg_person).setVisibility(View.VISIBLE);
        } else if (className.equals(Express2carFragment.class.getName())) {
            lastId = R.id.express2car_tab;
            slidingMenu.findViewById(R.id.bg_express2car).setVisibility(View.VISIBLE);
        } else if (className.equals(KeeperFragment.class.getName())) {
            lastId = R.id.keeper_tab;
            slidingMenu.findViewById(R.id.bg_keeper).setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the person item, true hides the normal icon and shows the red-dot icon, and false does
     * the reverse. Each lookup is null-checked, so a menu layout without these views is left as
     * is.
     */
    public void setMsgUnread(boolean hasUnreadMsg) {
        if (hasUnreadMsg) {
            View slidMenuItem = slidingMenu.findViewById(R.id.person_tab);
            if (slidMenuItem != null) {
                View iconImage = slidMenuItem.findViewById(R.id.iv_slide_menu_item);
                if (iconImage != null) {
                    iconImage.setVisibility(View.GONE);
                }
                View iconImageRedPoint = slidMenuItem.findViewById(R.id.iv_slide_menu_item_redpoint);
                if (iconImageRedPoint != null) {
                    iconImageRedPoint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            View slidMenuItem = slidingMenu.findViewById(R.id.person_tab);
            if (slidMenuItem != null) {
                View iconImage = slidMenuItem.findViewById(R.id.iv_slide_menu_item);
                if (iconImage != null) {
                    iconImage.setVisibility(View.VISIBLE);
                }
                View iconImageRedPoint = slidMenuItem.findViewById(R.id.iv_slide_menu_item_redpoint);
                if (iconImageRedPoint != null) {
                    iconImageRedPoint.setVisibility(View.GONE);
                }
            }
        }
    }
}
