/*
 * Shows a drag-sortable grid of control buttons and keeps their order in the configuration manager
 * as a comma-separated list of CONST names under KEY_CONTROL_ITEM_LIST. Every resume reloads that
 * order into the adapter. Every drag reorder saves the adapter's order and broadcasts
 * ACTION_RECEIVER_MENU_ITEM_CHANGED with isChange true. onPause broadcasts with false unless the
 * activity is leaving for one of the two password screens. The public operatorItem flips an entry
 * in the shared TourData.carStatus map, restyles the tapped button, and shows a loading dialog for
 * two seconds before a success toast.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.tour.adapter.TourControlButtonDragAdapter;
import com.velsabex.c1952d.tour.fragments.TourCarStatusFragment;
import com.velsabex.c1952d.tour.password.TourControlPwdGestureActivity;
import com.velsabex.c1952d.tour.password.TourControlPwdInputActivity;
import com.velsabex.c1952d.ui.ControlGridDragActivity.CONST;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.ui.widget.DragSortGridView;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class TourControlGridDragActivity extends TemplateActivity {

    public static final String ACTION_RECEIVER_MENU_ITEM_CHANGED = "TourControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED";

    /**
     * Public and not final, so any code can reassign it, which changes the preference key that
     * both loadMenuItemList and saveMenuItemList use.
     */
    public static String KEY_CONTROL_ITEM_LIST = "key_control_item_list_tour";

    private DragSortGridView dragSortGridView;

    private ArrayList<CONST> controlItemList;
    private List<ControlButton> mControlItemList;

    private CarStatusManager carStatusManager;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    private ConfigurationManager configurationManager;
    private TourControlButtonDragAdapter controlButtonDragAdapter;

    /**
     * Built in the same comma-joined CONST-name format that loadMenuItemList splits. It is used
     * when no order is stored or the stored one is empty.
     */
    public static final String defaultItemList = CONST.CHECHUANG.toString() + "," + CONST.CHESUO.toString() + ","
            + CONST.WEIXIANG.toString() + "," + CONST.XUNCHE.toString() + "," + CONST.CHELIANGSUODING.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_grid_drag);
        mTitleBar.setTitle("功能列表");
        mTitleBar.addItem(new BackItem(TourControlGridDragActivity.this), TitleBar.SIDE_TYPE.LEFT);

        carStatusManager = getManager(CarStatusManager.class);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        controlButtonDragAdapter = new TourControlButtonDragAdapter(this);

        dragSortGridView = (DragSortGridView) findViewById(R.id.drag_view_control_grid);
        dragSortGridView.setAdapter(controlButtonDragAdapter);
        dragSortGridView.setOnItemClickListener(controlButtonDragAdapter);
        // The grid hands over the new order as an int array. The adapter applies it, and
        // notifyMenuChanged() then writes the preference and broadcasts, so every drop is saved at
        // once.
        dragSortGridView.setOnReorderingListener(new DragSortGridView.OnReorderingListener() {
            @Override
            public void onReordering(int[] data) {
                controlButtonDragAdapter.reorder(data);
                notifyMenuChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to a Handler instead of run inline, so the reload runs after onResume returns.
        // The stored order replaces the adapter's list on every resume.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadMenuItemList();
                controlButtonDragAdapter.setList(controlItemList);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When redirectClass names either password activity, no broadcast is sent. In every other
        // pause a broadcast with isChange false goes out without saving.
        if (!TourControlPwdGestureActivity.class.getName().equals(redirectClass)
                && !TourControlPwdInputActivity.class.getName().equals(redirectClass)) {
            notifyMenuChanged(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void notifyMenuChanged() {
        notifyMenuChanged(true);
    }

    /**
     * Saving happens before the broadcast, so any receiver that reads the preference sees the new
     * order. The same flag travels as the "isChange" extra.
     */
    private void notifyMenuChanged(boolean isSaveMenu) {
        if (isSaveMenu) {
            saveMenuItemList();
        }
        Intent intent = new Intent(ACTION_RECEIVER_MENU_ITEM_CHANGED);
        intent.putExtra("isChange", isSaveMenu);
        sendBroadcast(intent);
    }

    private void loadMenuItemList() {
        // The same list instance is reused, and clearing it before refilling keeps items from
        // doubling across resumes.
        if (controlItemList == null) {
            controlItemList = new ArrayList<>();
        }
        controlItemList.clear();
        String order = configurationManager.getShareString(KEY_CONTROL_ITEM_LIST, defaultItemList);
        // getShareString already returns the default for a missing key, but a stored empty string
        // would otherwise give one empty token.
        if (TextUtils.isEmpty(order)) {
            order = defaultItemList;
        }
        final String[] savedItems = order.split(",");
        // CONST.valueOf throws IllegalArgumentException for any token that is not an exact
        // constant name, for example the empty piece from "CHESUO,,XUNCHE".
        for (String itemString : savedItems) {
            controlItemList.add(CONST.valueOf(itemString));
        }
    }

    private void saveMenuItemList() {
        // The adapter's string uses the same comma format that loadMenuItemList parses back.
        final String list = controlButtonDragAdapter.getItemListString();
        configurationManager.putShareString(KEY_CONTROL_ITEM_LIST, list);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the caller's animation ids and always uses slide_in_from_top and
        // slide_in_from_bottom.
        super.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_in_from_bottom);
    }

    @Override
    protected void onStop() {
        // Records the page visit with startTime from TemplateActivity before the activity stops.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FUNCTIONPAGE, startTime);
        super.onStop();
    }

    public void operatorItem(String controlName, final ControlButton controlItem) {
        // With the "fix" flag set, every command is refused with a toast and nothing changes.
        boolean isFixMode = configurationManager.getShareBoolean("fix", false);

        if (isFixMode) {
            showToast("[维修模式]已开启，无法远程控制车辆。请连接车载WiFi或使用车钥匙控制车辆 ");
        } else {
            // A static flag on TourCarStatusFragment. While it is true, a new command only gets a
            // busy toast.
            if (TourCarStatusFragment.isRunning) {
                showToast("控车指令执行中...");
            } else {
                // Loading is shown before the name checks, and the checks are separate ifs. A name
                // with no branch, such as XUNCHE, still gets the loading dialog and the success
                // toast without any state change.
                showLoading();
                if (controlName.equalsIgnoreCase("CHECHUANG")) {
                    // The map's value is unboxed into a long, so a missing "0102" key throws
                    // NullPointerException. A value of 0 becomes 1 and shows open; any other value
                    // becomes 0 and shows closed.
                    long status = TourData.carStatus.get("0102");
                    if (status == 0l) {
                        TourData.carStatus.put("0102", 1l);
                        open(controlItem);
                    } else {
                        TourData.carStatus.put("0102", 0l);
                        close(controlItem);
                    }

                }
                if (controlName.equalsIgnoreCase("CHESUO")) {
                    long status = TourData.carStatus.get("0101");
                    // The lock entry works the other way round: a value equal to this constant is
                    // reset to 0 and shown open, and any other value is set to the constant and
                    // shown closed.
                    if (status == 33686018l) {
                        TourData.carStatus.put("0101", 0l);
                        open(controlItem);
                    } else {
                        TourData.carStatus.put("0101", 33686018l);
                        close(controlItem);
                    }
                }
                if (controlName.equalsIgnoreCase("WEIXIANG")) {
                    // Only acts when the value is 1, setting it to 0 and showing open. Any other
                    // value leaves the map and the button untouched.
                    long status = TourData.carStatus.get("0103");
                    if (status == 1l) {
                        TourData.carStatus.put("0103", 0l);
                        open(controlItem);
                    }
                }
                if (controlName.equalsIgnoreCase("CHELIANGSUODING")) {
                    long status = TourData.carStatus.get("0110");
                    if (status == 0l) {
                        TourData.carStatus.put("0110", 1l);
                        open(controlItem);

                    } else {
                        TourData.carStatus.put("0110", 0l);
                        close(controlItem);
                    }
                }

                // A fixed 2000 ms delay. The loading dialog is dismissed and the success toast
                // shown whatever branch ran.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showToast("操作成功");
                    }
                }, 2000);

            }
        }
    }

    /**
     * Only changes the button's icon and status text. The map update above is the state change.
     */
    private void open(ControlButton controlItem) {
        controlItem.setIconStatus(R.drawable.ic_drag_menu_status_on);
        controlItem.setStatusText("已开启");
    }

    private void close(ControlButton controlItem) {
        controlItem.setIconStatus(R.drawable.ic_drag_menu_status_off);
        controlItem.setStatusText("已关闭");
    }

}
