/*
 * Hosts the tour-mode main screen: tab entries in a left sliding menu switch fragments inside
 * tab_content. doTabChanged keeps one fragment per class name in fragmentHashMap. It adds a
 * fragment on first use and hides or shows it afterwards, with lastName naming the current one.
 * setTabBackGround moves the menu highlight from lastId to the tapped tab. Activity results are
 * forwarded to every cached fragment. Pressing back twice within two seconds cancels notification
 * ID and exits the app.
 */
package com.velsabex.c1952d.tour;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.tour.fragments.TourCarStatusFragment;
import com.velsabex.c1952d.tour.fragments.TourCarTrajectoryFragment;
import com.velsabex.c1952d.tour.fragments.TourSettingFragment;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Description:游客主界面
 */
public class TourMainActivity extends BaseActivity implements View.OnClickListener {

    FragmentTransaction ft;

    /**
     * lastId starts at car_tab in onCreate to match the status fragment shown first; lastName
     * stays null until the first doTabChanged.
     */
    private int lastId;
    private String lastName;
    private FragmentManager fragmentManager;
    /**
     * Keyed by fragment class name, which doTabChanged also uses as the fragment tag.
     */
    private HashMap<String, TemplateFragment> fragmentHashMap;

    private Handler handler;
    private boolean isExiting;
    public SlidingMenu slidingMenu;
    private TemplateFragment templateFragment;
    /**
     * Notification id that deleteNotification cancels.
     */
    public static final int ID = 1213;
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("TourMainActivity onCreate = " + this);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        fragmentHashMap = new HashMap<String, TemplateFragment>();
        fragmentManager = getSupportFragmentManager();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        lastId = R.id.car_tab;
        initSlidingMenu();
        Intent intent = new Intent("loadphoneinfo");
        sendBroadcast(intent);
        // On this first call lastName is null, so nothing is hidden and the status fragment is
        // created and added.
        doTabChanged(TourCarStatusFragment.class.getName());
    }

    public void toggleMenu() {

        slidingMenu.toggle();
    }

    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.bg_shadow);

        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.view_sildmune);
        // Leaves a 120 dp menu panel. Example: if widthPixels is 1080 and dp2px returns 360, the
        // offset is 720 and the menu is 360 px wide.
        int offset = getResources().getDisplayMetrics().widthPixels - DisplayUtil.dp2px(this, 120.0f);
        slidingMenu.setBehindOffset(offset);

        slidingMenu.findViewById(R.id.car_tab).setOnClickListener(this);
        slidingMenu.findViewById(R.id.trajectory_tab).setOnClickListener(this);
        //隐藏商城
        slidingMenu.findViewById(R.id.comm_tab).setOnClickListener(this);
        slidingMenu.findViewById(R.id.comm_tab).setVisibility(View.GONE);
        slidingMenu.findViewById(R.id.person_tab).setOnClickListener(this);

    }

    private void doTabChanged(String name) {
        // Tapping the current tab returns early, so no transaction is made and no pause or resume
        // is sent.
        if (name.equals(lastName)) return;
        ft = fragmentManager.beginTransaction();
        TemplateFragment oldTabSpc = fragmentHashMap.get(lastName);
        TemplateFragment newTabSpc = fragmentHashMap.get(name);
        if (oldTabSpc != null) {
            ft.hide(oldTabSpc);
            // hide and show do not move the fragment lifecycle, so onPause and onResume are called
            // by hand to stop and restart its work.
            oldTabSpc.onPause();
        }
        lastName = name;
        if (newTabSpc == null) {
            // Created from its class name and added with that name as its tag, then cached for
            // later switches.
            newTabSpc = (TemplateFragment) Fragment.instantiate(this, name);
            ft.add(R.id.tab_content, newTabSpc, name);
            fragmentHashMap.put(name, newTabSpc);
        } else {
            ft.show(newTabSpc);
            newTabSpc.onResume();
        }
        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.i("outState = " + outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each cached fragment gets every result, visible or not, so each must filter on
        // requestCode itself.
        Iterator<TemplateFragment> itr = fragmentHashMap.values().iterator();
        while (itr.hasNext()) {
            itr.next().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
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
            finish();
            ((BaseApplication) getApplication()).exitApp();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab switches the fragment, moves the highlight from lastId, then toggles the menu
        // closed.
        switch (v.getId()) {
            case R.id.car_tab:
                doTabChanged(TourCarStatusFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                toggleMenu();
                break;
            case R.id.trajectory_tab:
                doTabChanged(TourCarTrajectoryFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                toggleMenu();
                break;
            case R.id.person_tab:
                doTabChanged(TourSettingFragment.class.getName());
                setTabBackGround(v.getId(), lastId);
                toggleMenu();
                break;
            default:
                break;
        }
    }


    /**
     * Makes the new tab's background visible, hides the previous one and stores id in the field;
     * the same id returns early. Example: car_tab to person_tab shows bg_person, hides bg_car and
     * sets lastId to person_tab.
     */
    public void setTabBackGround(int id, int lastId) {
        if (id == lastId) return;
        switch (id) {
            case R.id.car_tab:
                slidingMenu.findViewById(R.id.bg_car).setVisibility(View.VISIBLE);
                break;
            case R.id.trajectory_tab:
                slidingMenu.findViewById(R.id.bg_trajectory).setVisibility(View.VISIBLE);
                break;
            case R.id.comm_tab:
                slidingMenu.findViewById(R.id.bg_comm).setVisibility(View.VISIBLE);
                break;
            case R.id.person_tab:
                slidingMenu.findViewById(R.id.bg_person).setVisibility(View.VISIBLE);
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
        }
        this.lastId = id;
    }

    public String getCurrentFragmentName() {
        return lastName;
    }

    @Override
    public void deleteNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(ID);
    }
}
