/*
 * Lists the user's devices as swipeable rows. setList filters and orders the entries, and getView
 * fills each row's text and decides which action buttons appear. initItemView then sizes the
 * right-hand swipe strip from the buttons that are visible. The working device reported by
 * EquipManager is labelled and placed first. Each action button is tagged with its entry, and its
 * clicks go to TourDeviceManageActivity with the entry and the button's label.
 */
package com.velsabex.c1952d.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.tour.TourDeviceManageActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理的Adapter
 */
public class TourDeviceAdapter extends ArrayListAdapter<EquipEntry> implements View.OnClickListener {

    private EquipManager equipManager = getManager(EquipManager.class);

    public TourDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_manage, null);
        }
        EquipEntry item = getItem(position);
        // setDisplayStatus must run before initItemView, because initItemView reads the button
        // visibilities it sets to work out the strip width.
        setDisplayStatus(convertView, item);
        initItemView(convertView, item);

        convertView.setTag(item);
        // The share and set-current buttons are hidden for every row, after initItemView has
        // computed the strip width.
        convertView.findViewById(R.id.tv_item_share).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_item_is_set_current).setTag(item);
        // The tags let onClick recover the row's entry from whichever button was pressed.
        convertView.findViewById(R.id.tv_item_authorize).setTag(item);
        convertView.findViewById(R.id.tv_item_forbid).setTag(item);
        convertView.findViewById(R.id.tv_item_is_set_unbind).setTag(item);

        return convertView;
    }

    /**
     * The strip width is the sum of fixed pixel widths of the visible buttons: 250 for set-current
     * and 150 each for authorize, forbid and unbind. A non-authorized device that is not the
     * working one gives 250 + 150 * 3 = 700, and an authorized working device gives 0.
     */
    private void initItemView(View convertView, EquipEntry item) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.findViewById(R.id.rl_item_device_manage_left).setLayoutParams(lp1);
        int width = 0 ;
        if (convertView.findViewById(R.id.tv_item_is_set_current).getVisibility()==View.VISIBLE){
            width+=250;
        }
        if (convertView.findViewById(R.id.tv_item_authorize).getVisibility()==View.VISIBLE){
            width+=150;
        }
        if (convertView.findViewById(R.id.tv_item_forbid).getVisibility()==View.VISIBLE){
            width+=150;
        }
        if (convertView.findViewById(R.id.tv_item_is_set_unbind).getVisibility()==View.VISIBLE){
            width+=150;
        }
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.RIGHT;
        convertView.findViewById(R.id.swipe_right).setLayoutParams(lp2);
        convertView.findViewById(R.id.tv_item_is_set_current).setOnClickListener(this);
        convertView.findViewById(R.id.tv_item_authorize).setOnClickListener(this);
        convertView.findViewById(R.id.tv_item_forbid).setOnClickListener(this);
        convertView.findViewById(R.id.tv_item_is_set_unbind).setOnClickListener(this);
        convertView.invalidate();
    }

    /**
     * Chooses texts and visibilities from two facts: whether the entry is the working device, and
     * whether it is an authorized (isAccredit) car. Authorized cars lose the authorize, forbid and
     * unbind buttons. They show their authorization start and end times in the two lines that
     * otherwise hold the service end date and the version.
     */
    private void setDisplayStatus(View convertView, EquipEntry item) {

        //若当前使用，则显示
        if (isDefaultEquip(item)) {
            ((TextView) convertView.findViewById(R.id.tv_item_is_current)).setText("当前使用");
            convertView.findViewById(R.id.tv_item_is_current).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.tv_item_is_current).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(View.VISIBLE);
        }
        //车牌号
        ((TextView) convertView.findViewById(R.id.tv_item_car_plate_no)).setText("车牌号：" +getStandardStr(item.plate));

        //服务号
        ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_service_no)).setText("服务号：" + getStandardStr(item.serviceNum));

        if (item.isAccredit()){
            //授权
            convertView.findViewById(R.id.tv_item_authorize).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_forbid).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_set_unbind).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(View.VISIBLE);
            //授权车辆显示的是授权开始结束时间
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_service_date)).setText("授权开始时间：" + DateUtils.longToDateString(item.authStartTime,DateUtils.PATTERN_NORMAL));
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).setText("授权结束时间：" + DateUtils.longToDateString(item.authEndTime,DateUtils.PATTERN_NORMAL));
        }else{
            //非授权
            convertView.findViewById(R.id.tv_item_authorize).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_forbid).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_set_unbind).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(View.GONE);
            //服务截止日期(含)
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_service_date)).setText("服务截止日期(含)：" + getStandardStr(item.serviceEndTime));
            //版本号
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).setText("版本号：xxxx-xxxx-xxxx");
        }
    }

    /**
     * Maps null, empty, whitespace-only input and any letter case of "null" to an empty string.
     * Other values come back untrimmed, so " A1 " stays " A1 ".
     */
    private String getStandardStr(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        } else if (str.toLowerCase().equals("null")) {
            str = "";
        } else if ("".equals(str.trim())) {
            str = "";
        }
        return str;
    }

    /**
     * Copies the input before clearing mList, so passing the adapter's own list does not empty it.
     * Authorized entries whose authEndTime has already passed are dropped, and the working device
     * is inserted at index 0: [X, W, Y] with W working becomes [W, X, Y]. A null or empty input
     * gives an empty list.
     */
    @Override
    public void setList(List<EquipEntry> list) {
        if (list == null || list.size() == 0) {
            mList = new ArrayList<EquipEntry>(0);
        } else {
            if (mList == null) {
                mList = new ArrayList<EquipEntry>();
            }
            ArrayList<EquipEntry> tempList = new ArrayList<>(list);
            mList.clear();
            //车辆授权到期隐藏
            for (EquipEntry e: tempList ) {
                if(e.isAccredit() && e.authEndTime < System.currentTimeMillis()){
                    continue;
                }
                if (isDefaultEquip(e)){
                    mList.add(0, e);
                }else{
                    mList.add(e);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * 是否为默认车辆
     */
    private boolean isDefaultEquip(EquipEntry equipEntry) {
        // Returns true only when EquipManager has a working device whose equipId equals this
        // entry's. A null entry or no working device gives false.
        if (equipEntry == null) {
            return false;
        }
        if (equipManager.getWorkingEquip() == null) {
            return false;
        }
        if (equipManager.getWorkingEquip().equipId.equals(equipEntry.equipId)) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // The button's visible label tells TourDeviceManageActivity which action was chosen, and
        // mContext must be that activity.
        if (v instanceof TextView) {
            String tag = ((TextView) v).getText().toString();
            ((TourDeviceManageActivity)mContext).swipeItemClick((EquipEntry) v.getTag(), tag);
        }
    }
}
