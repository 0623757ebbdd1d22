/*
 * Drives a draggable grid of vehicle control buttons, one per CONST item in the list. getView
 * binds a button only when the parent holds exactly position children. It registers the button
 * with CarStatusManager through setCtrlBtn, using the command that matches the working equipment's
 * protocol, and shows loading if that control is already running. onItemClick forwards a grid tap
 * to the button, reorder rearranges items from an index array after a drag, and getItemListString
 * joins the current order into a comma-separated string.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.control.ControlItem;
import com.velsabex.c1952d.logic.manager.CarStatusManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.ControlGridDragActivity;
import com.velsabex.c1952d.ui.activities.MMIEnterActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.widget.ControlButton;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.socket.client.constant.CommandType;

import java.util.ArrayList;

public class ControlButtonDragAdapter extends ArrayListAdapter<ControlGridDragActivity.CONST> implements
        AdapterView.OnItemClickListener {
    /**
     * Kept so that the navigation button's listener can start MMIEnterActivity.
     */
    private Context mContext;
    private EquipManager equipManager;
    private CarStatusManager carStatusManager;

    public ControlButtonDragAdapter(Context context) {
        super(context);
        mContext = context;
        // Both managers are fetched once here and shared by every bind, registration and status
        // check.
        carStatusManager = getManager(CarStatusManager.class);
        equipManager = getManager(EquipManager.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ControlGridDragActivity.CONST type = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_control_btn_drag, parent, false);
        }
        // Binding happens only when the parent currently has exactly position children, that is,
        // when this row would be its next child; any other call returns the view without
        // registering a button.
        if (parent.getChildCount() != position) {

            return convertView;
        }
        ControlButton controlButton = (ControlButton) ((LinearLayout) convertView.findViewById(R.id.layout_ctrl_btn_item))
                .findViewById(R.id.item_control_btn);
        ControlItem controlItem = setCtrlBtn(controlButton, type);
        // setCtrlBtn returns null for the navigation entry and for types without a case, so those
        // skip the running-state check.
        if (controlItem == null) {
            return convertView;
        }
        //当界面显示之后
        //1.查询正在执行的控制
        //2.更新界面的显示样式
        carStatusManager.refreshLocalStatus(false);
        ControlItem runningControlItem = carStatusManager.getRunningControl();
        if (runningControlItem != null) {
            if (controlItem.getControlType().equals(runningControlItem.getControlType())) {
                // For control type "010E", the loading state is shown on the item's loading button
                // rather than on its main button view.
                if (controlItem.getControlType().equals("010E")) {
                    ((ControlButton) controlItem.getLoadingBtn()).showLoading();
                } else {
                    ((ControlButton) controlItem.getButtonView()).showLoading();
                }
            }
        }
        // Items after the first four, positions 4 and up, are unregistered with flag 1 right after
        // being registered.
        if (position > 3) {
            carStatusManager.unregisterControlItem(controlItem.getControlType(), 1);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setCtrlBtn makes the button non-clickable so taps land on the grid, and this forwards
        // them to the button's own click handling.
        ControlButton btn = (ControlButton) view.findViewById(R.id.item_control_btn);
        btn.startClick();
    }

    private ControlItem setCtrlBtn(ControlButton ctrlBtn, ControlGridDragActivity.CONST type) {
        ControlItem controlItem = null;
        // Every button starts non-clickable with the off icon before the type-specific setup
        // below.
        ctrlBtn.setClickable(false);
        ctrlBtn.setIconStatus(R.mipmap.ic_drag_menu_status_off);
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        boolean newProtocol = false;
        // Without a working equipment entry, the older command set is used.
        if (equipEntry != null) {
            newProtocol = equipEntry.isNewControlProtocol();
        }
        switch (type) {
            case SHANGDIAN:
                if (newProtocol) {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_CAR_POWER_ON, 0);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.CAR_POWER_ON, 0);
                }
                break;
            case CHECHUANG:
                if (newProtocol) {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_CAR_WINDOWS_DATA, 0);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.CAR_WINDOWS_DATA, 0);
                }
                break;
            case CHEMEN:
                if (newProtocol) {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_CAR_STATUS_REQUEST, 0);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.CAR_STATUS_REQUEST, 0);
                }
                break;
            case CHESUO:
                if (newProtocol) {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_CAR_DOOR_LOCK_DATA, 0);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.CAR_DOOR_LOCK_DATA, 0);
                }
                break;
            case WEIXIANG:
                if (newProtocol) {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_CAR_TRUNK_DATA, 0);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.CAR_TRUNK_DATA, 0);
                }
                break;
            case XUNCHE:
                if (newProtocol) {
                    // The search-car command is the only one registered with 3 rather than 0.
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.OWER_SEARCH_MY_CAR, 3);
                } else {
                    controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.SEARCH_MY_CAR, 3);
                }
                break;
            case CHELIANGSUODING:
                // Vehicle locking has a single command whatever the protocol.
                controlItem = carStatusManager.registerControlItem(ctrlBtn, CommandType.SET_CAR, 0);
                break;
            case CHEZAIDAOHANG:
                // The navigation entry is not registered; setting a click listener makes the
                // button clickable again, and a tap opens MMIEnterActivity.
                ctrlBtn.setText("车辆导航");
                ctrlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, MMIEnterActivity.class));
                    }
                });
                break;
            default:
                break;
        }
        return controlItem;
    }

    /**
     * arrays[i] is the old index of the item placed at slot i, e.g. [2,0,1] on [A,B,C] gives
     * [C,A,B]; a null array, or one whose length differs from getCount, only refreshes the view.
     */
    public void reorder(int[] arrays) {
        if (arrays != null && getCount() == arrays.length) {
            ArrayList<ControlGridDragActivity.CONST> newList = new ArrayList<>();
            for (int i = 0; i < arrays.length; i++) {
                try {
                    // An out-of-range index is logged and skipped, so the rebuilt list ends up
                    // shorter by one item for each skip.
                    newList.add(i, mList.get(arrays[i]));
                } catch (Exception e) {
                    Logger.e("Exception ERROR: ControlButtonDragAdapter: reorder " + e);
                }
            }
            mList.clear();
            mList.addAll(newList);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Joins each item's toString with commas and no spaces, e.g. three items give "A,B,C"; a null
     * or empty list gives an empty string.
     */
    public String getItemListString() {
        String ans = "";
        if (mList != null && mList.size() >= 1) {
            ans = mList.get(0).toString();
            for (int i = 1; i < mList.size(); i++) {
                ans += "," + mList.get(i).toString();
            }
        }
        return ans;
    }
}
