/*
 * Shows the car-control buttons in a drag-sortable grid and keeps their order as a comma-separated
 * list of CONST names in shared configuration under KEY_CONTROL_ITEM_LIST. Each resume reloads the
 * order through loadMenuItemList and hands it to the adapter. A drag saves the new order right
 * away and broadcasts ACTION_RECEIVER_MENU_ITEM_CHANGED with "isChange" true. Leaving the screen
 * broadcasts again with false, unless the next screen is one of the two control-password
 * activities.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.adapter.ControlButtonDragAdapter;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.password.ControlPwdGestureActivity;
import com.velsabex.c1952d.ui.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.widget.DragSortGridView;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;

import java.util.ArrayList;

/**
 * 功能列表：可拖动排序的车控按钮，前四项显示在车辆页底部
 */
public class ControlGridDragActivity extends TemplateActivity {

    public static final String ACTION_RECEIVER_MENU_ITEM_CHANGED = "ControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED";

    public static final String KEY_CONTROL_ITEM_LIST = "key_control_item_list";

    /**
     * The saved order string stores these names through toString and reads them back with valueOf.
     * Renaming a constant therefore turns its saved entries into unknown items that
     * loadMenuItemList skips.
     */
    public enum CONST {
        /** 上电 */
        SHANGDIAN,
        /** 车窗 */
        CHECHUANG,
        /** 车门 */
        CHEMEN,
        /** 车锁 */
        CHESUO,
        /** 天窗 */
        TIANCHUANG,
        /** 尾箱 */
        WEIXIANG,
        /** 寻车 */
        XUNCHE,
        /** 车辆锁定（防盗锁） */
        CHELIANGSUODING,
        /** 车载导航 */
        CHEZAIDAOHANG
    }

    /**
     * The default order is "CHECHUANG,CHESUO,WEIXIANG,XUNCHE,CHELIANGSUODING". It is used when
     * nothing is saved, when the saved value is empty, and when no saved name parses.
     */
    public static final String defaultItemList = CONST.CHECHUANG.toString() + "," + CONST.CHESUO.toString() + ","
            + CONST.WEIXIANG.toString() + "," + CONST.XUNCHE.toString() + "," + CONST.CHELIANGSUODING.toString();

    private DragSortGridView dragSortGridView;
    private ArrayList<CONST> controlItemList;
    private ConfigurationManager configurationManager;
    private ControlButtonDragAdapter controlButtonDragAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_grid_drag);
        mTitleBar.setTitle("功能列表");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        configurationManager = getManager(ConfigurationManager.class);
        controlButtonDragAdapter = new ControlButtonDragAdapter(this);

        dragSortGridView = (DragSortGridView) findViewById(R.id.drag_view_control_grid);
        dragSortGridView.setAdapter(controlButtonDragAdapter);
        dragSortGridView.setOnItemClickListener(controlButtonDragAdapter);
        // A drag only reorders the adapter's own list. Saving and broadcasting with true is what
        // makes the new order last beyond this screen.
        dragSortGridView.setOnReorderingListener(new DragSortGridView.OnReorderingListener() {
            @Override
            public void onReordering(int[] data) {
                controlButtonDragAdapter.reorder(data);
                notifyMenuChanged(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting the load runs it after the current resume work. The list is read again on every
        // return, so changes made elsewhere show up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                controlItemList = loadMenuItemList(configurationManager);
                controlButtonDragAdapter.setList(controlItemList);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 跳转到控制密码页面时不通知菜单变化
        if (!ControlPwdGestureActivity.class.getName().equals(redirectClass)
                && !ControlPwdInputActivity.class.getName().equals(redirectClass)) {
            // This broadcast carries false and saves nothing; it only tells listeners to refresh
            // from the stored order.
            notifyMenuChanged(false);
        }
    }

    @Override
    protected void onStop() {
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FUNCTIONPAGE, startTime);
        super.onStop();
    }

    /**
     * On true, the adapter's current order is written before the broadcast, so a receiver that
     * reloads sees the new list.
     */
    private void notifyMenuChanged(boolean isSaveMenu) {
        if (isSaveMenu) {
            configurationManager.putShareString(KEY_CONTROL_ITEM_LIST, controlButtonDragAdapter.getItemListString());
        }
        Intent intent = new Intent(ACTION_RECEIVER_MENU_ITEM_CHANGED);
        intent.putExtra("isChange", isSaveMenu);
        sendBroadcast(intent);
    }

    /**
     * 读取保存的功能顺序；无效的名称被跳过，为空时使用默认顺序
     */
    public static ArrayList<CONST> loadMenuItemList(ConfigurationManager configurationManager) {
        ArrayList<CONST> list = new ArrayList<>();
        String order = configurationManager.getShareString(KEY_CONTROL_ITEM_LIST, defaultItemList);
        if (TextUtils.isEmpty(order)) {
            order = defaultItemList;
        }
        // Example: a stored value of "CHESUO, foo,XUNCHE" yields [CHESUO, XUNCHE]. The space is
        // trimmed, "foo" is logged and skipped, and duplicates would be kept.
        for (String item : order.split(",")) {
            try {
                list.add(CONST.valueOf(item.trim()));
            } catch (IllegalArgumentException e) {
                Logger.e("ControlGridDragActivity loadMenuItemList unknown item " + item);
            }
        }
        // This fallback keeps the grid from ever being empty when every stored name is unknown.
        if (list.isEmpty()) {
            for (String item : defaultItemList.split(",")) {
                list.add(CONST.valueOf(item));
            }
        }
        return list;
    }
}
