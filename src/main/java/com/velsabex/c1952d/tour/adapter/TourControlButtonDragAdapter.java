/*
 * Binds the draggable car-control grid. Each item is a CONST key, and its cell's ControlButton is
 * reset and then registered with CarStatusManager for the matching command. When the shared
 * TourData.carStatus value for that key says so, the button shows the on icon and 已开启. Item clicks
 * pass the key's name and button to the hosting activity, and reorder applies a permutation of
 * indexes after a drag.
 */
package com.velsabex.c1952d.tour.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.tour.TourControlGridDragActivity;
import com.velsabex.c1952d.tour.TourData;
import com.velsabex.c1952d.ui.ControlGridDragActivity.CONST;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.client.constant.CommandType;

import java.util.ArrayList;

public class TourControlButtonDragAdapter extends ArrayListAdapter<CONST> implements AdapterView.OnItemClickListener {
    private TourControlGridDragActivity activity = null;
    private CarStatusManager carStatusManager;

    public TourControlButtonDragAdapter(Context context) {
        super(context);
        // The context must be a TourControlGridDragActivity, because item clicks are forwarded to
        // it; any other context fails this cast.
        activity = (TourControlGridDragActivity) context;
        carStatusManager = getManager(CarStatusManager.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CONST item = getItem(position);

        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.item_control_btn_drag, parent, false);
        }
        // Data is bound only when the position equals the parent's current child count, that is,
        // when this view is the next child to be added. Other calls return the view as it is.
        if (parent.getChildCount() == position) {
            LinearLayout layoutCtrlBtnItem = (LinearLayout) convertView.findViewById(R.id.layout_ctrl_btn_item);
            ControlButton ctrlBtn = (ControlButton) layoutCtrlBtnItem.findViewById(R.id.item_control_btn);
            // 设置数据
            setCtrlBtn(ctrlBtn, item);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
        ControlButton ctrlBtn = (ControlButton) view.findViewById(R.id.item_control_btn);
        CONST item = getItem(position);
        // 页面跳转或弹框操作
        activity.operatorItem(item.toString(), ctrlBtn);
    }

    /**
     * Resets the button to not clickable with the off icon, then configures it per key and returns
     * the registered ControlItem. It returns null for TIANCHUANG, CHEZAIDAOHANG and unlisted keys.
     * Status 0102 shows on when non-zero, 0101 and 0103 when zero, and 0110 when it equals 1;
     * CHEMEN and CHESUO both read 0101.
     */
    private ControlItem setCtrlBtn(ControlButton controlButton, CONST id) {

        ControlItem controlItem = null;
        controlButton.setClickable(false);
        controlButton.setIconStatus(R.drawable.ic_drag_menu_status_off);
        switch (id) {
            case SHANGDIAN:
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.CAR_POWER_ON, 0);
                break;
            case CHECHUANG:
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.CAR_WINDOWS_DATA, 0);
                if (TourData.carStatus.get("0102") != 0) {
                    controlButton.setIconStatus(R.drawable.ic_drag_menu_status_on);
                    controlButton.setStatusText("已开启");
                }
                break;
            case CHEMEN:
                if (TourData.carStatus.get("0101") == 0) {
                    controlButton.setIconStatus(R.drawable.ic_drag_menu_status_on);
                    controlButton.setStatusText("已开启");
                }
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.CAR_STATUS_REQUEST, 0);
                break;
            case CHESUO:
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.CAR_DOOR_LOCK_DATA, 0);
                if (TourData.carStatus.get("0101") == 0) {
                    controlButton.setIconStatus(R.drawable.ic_drag_menu_status_on);
                    controlButton.setStatusText("已开启");
                }
                break;
            case TIANCHUANG:
                controlItem = null;
                break;
            case WEIXIANG:
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.CAR_TRUNK_DATA, 0);
                if (TourData.carStatus.get("0103") == 0) {
                    controlButton.setIconStatus(R.drawable.ic_drag_menu_status_on);
                    controlButton.setStatusText("已开启");
                }
                break;
            case XUNCHE:
                // Search-car is the only registration that passes 3 instead of 0 as the last
                // argument.
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.SEARCH_MY_CAR, 3);
                break;
            case CHELIANGSUODING:
                controlItem = carStatusManager.registerControlItem(controlButton, CommandType.SET_CAR, 0);
                if (TourData.carStatus.get("0110") == 1) {
                    controlButton.setIconStatus(R.drawable.ic_drag_menu_status_on);
                    controlButton.setStatusText("已开启");
                }
                break;
            case CHEZAIDAOHANG:
                // 车载导航
                controlButton.setText("车辆导航");
                // This key gets no ControlItem. Its button instead shows a toast through mContext,
                // which must be a BaseActivity.
                controlButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)mContext).showToast("车辆导航");
                    }
                });
                break;
            default:
                controlItem = null;
                break;
        }
        return controlItem;
    }

    /**
     * Each entry of orderData is an index into the current list: with items [A, B, C] and
     * orderData {2, 0, 1}, the new order is [C, A, B]. A null array, or one whose length differs
     * from getCount, leaves the order unchanged and only refreshes the view.
     */
    public void reorder(int[] orderData) {
        if ((orderData == null) || (getCount() != orderData.length)) {
            // 重排的新数据有异常，全部按原样显示
            notifyDataSetChanged();
            return;
        }
        ArrayList<CONST> newItemList = new ArrayList<CONST>();
        for (int i = 0; i < orderData.length; i++) {
            try {
                // A failing lookup or insert is logged, and the loop goes on with the next index.
                newItemList.add(i, mList.get(orderData[i]));
            } catch (Exception ex) {
                Logger.e("Exception ERROR: TourControlButtonDragAdapter: reorder " + ex);
            }
        }
        // The old list is replaced only after the new order is fully built, because the lookups
        // above read from it.
        mList.clear();
        mList.addAll(newItemList);
        notifyDataSetChanged();
    }


    /**
     * Joins the items' toString values with commas in list order, so two items A and B give "A,B".
     * A null or empty list yields an empty string.
     */
    public String getItemListString() {
        String listStr = "";
        if (mList != null && mList.size() >= 1) {
            listStr = mList.get(0).toString();
            for (int i = 1; i < mList.size(); i++) {
                listStr = listStr + "," + mList.get(i).toString();
            }
            return listStr;
        } else {
            return listStr;
        }
    }
}
