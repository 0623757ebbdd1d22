/*
 * Builds one swipeable row per device in the device-management list, showing plate, service
 * number, online state and either authorization times or service-expiry lines. setList filters and
 * orders the entries: authorizations whose end time has passed are dropped and the working device
 * is moved to the top. getView first sets text and visibility through setDisplayStatus, then
 * initItemView sizes the right-hand action panel from those visibilities and wires the buttons.
 * Each button carries its entry as a tag. onClick passes that entry and the button's text to the
 * hosting DeviceManageActivity.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.DeviceManageActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.protocol.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc     : 列表适配器
 * </pre>
 */
public class DeviceAdapter extends ArrayListAdapter<EquipEntry> implements View.OnClickListener {

    /**
     * Source of the working device; isDefaultEquip compares each row against it to mark the row
     * "当前使用" and to sort it first.
     */
    private EquipManager equipManager;

    public DeviceAdapter(Context context) {
        super(context);
        equipManager = getManager(EquipManager.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_device_manage, null);
        }
        // setDisplayStatus must run before initItemView, because initItemView sums the panel width
        // from the visibilities that setDisplayStatus has just set on this (possibly recycled)
        // view.
        EquipEntry item = getItem(position);
        setDisplayStatus(convertView, item);
        initItemView(convertView, item);
        // Each clickable action view is tagged with its entry so onClick can recover it from
        // v.getTag(); the set-current and delete tags are set whenever the ids exist, while the
        // others follow the same authorization and share conditions used for their visibility.
        convertView.setTag(item);
        //设为当前设备
        convertView.findViewById(R.id.tv_item_is_set_current).setTag(item);
        //是否为授权车
        if ((item != null) && !item.isAccredit()){

            //设备分享
            if ((item != null) && item.isSupportShare() && AppConstant.isShare == 1){
                convertView.findViewById(R.id.tv_item_share).setTag(item);
            }
            //授权
            convertView.findViewById(R.id.tv_item_authorize).setTag(item);
            //禁用
            convertView.findViewById(R.id.tv_item_forbid).setTag(item);
            //解绑
            convertView.findViewById(R.id.tv_item_is_set_unbind).setTag(item);
        } else {
            //删除
            convertView.findViewById(R.id.tv_item_is_set_del).setTag(item);
        }
        return convertView;
    }

    /**
     * Makes the left content fill the row, gives the right swipe panel a width equal to the sum of
     * its visible buttons, and registers this adapter as the click listener for those buttons.
     */
    private void initItemView(View view, EquipEntry item) {
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.rl_item_device_manage_left).setLayoutParams(leftParams);

        // Fixed widths per button: 250 for set-current and 150 for each other button. For example,
        // a non-authorized device that is not the working one, with sharing off, shows
        // set-current, authorize, forbid and unbind, giving 250 + 3 × 150 = 700.
        int width = 0;
        if (view.findViewById(R.id.tv_item_is_set_current).getVisibility() == View.VISIBLE) {
            width += 250;
        }
        if (view.findViewById(R.id.tv_item_is_set_del).getVisibility() == View.VISIBLE) {
            width += 150;
        }

        //是否为授权车
        if ((item != null) && !item.isAccredit()){
            //设备分享
            if ((item != null) && item.isSupportShare() && AppConstant.isShare == 1){
                // The share button is counted only when the entry supports sharing and
                // AppConstant.isShare is 1, the same test that made it visible in
                // setDisplayStatus.
                if (view.findViewById(R.id.tv_item_share).getVisibility() == View.VISIBLE) {
                    width += 150;
                }
            }
            if (view.findViewById(R.id.tv_item_authorize).getVisibility() == View.VISIBLE) {
                width += 150;
            }
            if (view.findViewById(R.id.tv_item_forbid).getVisibility() == View.VISIBLE) {
                width += 150;
            }
            if (view.findViewById(R.id.tv_item_is_set_unbind).getVisibility() == View.VISIBLE) {
                width += 150;
            }
        }

        // Gravity.RIGHT keeps the panel on the right edge, where the swipe reveals it.
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.gravity = Gravity.RIGHT;
        view.findViewById(R.id.swipe_right).setLayoutParams(rightParams);

        // Set-current and delete are wired on every row. A click on a GONE view never fires, so
        // the visibility choices above decide which actions are reachable.
        view.findViewById(R.id.tv_item_is_set_current).setOnClickListener(this);
        view.findViewById(R.id.tv_item_is_set_del).setOnClickListener(this);
        //是否为授权车
        if ((item != null) && !item.isAccredit()){
            //设备分享
            if ((item != null) && item.isSupportShare() && AppConstant.isShare == 1) {
                view.findViewById(R.id.tv_item_share).setOnClickListener(this);
            }
            view.findViewById(R.id.tv_item_authorize).setOnClickListener(this);
            view.findViewById(R.id.tv_item_forbid).setOnClickListener(this);
            view.findViewById(R.id.tv_item_is_set_unbind).setOnClickListener(this);
        }

        view.invalidate();
    }


    /**
     * Fills the row's text fields and switches views between two layouts. An authorized entry gets
     * authorization start and end times and only the delete action. Any other entry gets version,
     * optional expiry lines and the authorize/share/forbid/unbind actions. Because rows are
     * recycled, every branch sets the visibility of every view it owns, so no state carries over
     * from a previous entry.
     */
    private void setDisplayStatus(View convertView, EquipEntry item) {
        //当前设备状态
        if (isDefaultEquip(item)) {
            ((TextView) convertView.findViewById(R.id.tv_item_is_current)).setText("当前使用");
            // The working device shows the "current" label and hides the set-current action; every
            // other device shows the action and the authorized-car marker.
            convertView.findViewById(R.id.tv_item_is_current).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(View.GONE);

        } else {
            convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_current).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_set_current).setVisibility(View.VISIBLE);
        }
        //车牌号
        ((TextView) convertView.findViewById(R.id.tv_item_car_plate_no)).
                setText("车牌号：" + getStandardStr(item.plate));
        //车型服务号
        ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_service_no)).
                setText("服务号：" + getStandardStr(item.serviceNum));

        //设备状态 设备在线状态，0：离线,1:在线'
        if (item.online_status == 0) {
            // online_status 0 appends the last status-update time to "离线", and 1 shows "在线". Any
            // other value leaves only the label.
            String timeStr = item.status_update_time;
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_online_state)).
                    setText("设备状态：离线 " + timeStr);
        } else if (item.online_status == 1) {
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_online_state)).
                    setText("设备状态：在线");
        } else {
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_online_state)).
                    setText("设备状态：");
        }

        //是否为授权车
        if (item.isAccredit()) {
            ///--- 授权车 --------
            convertView.findViewById(R.id.tv_item_authorize).setVisibility(View.GONE);
            //设备分享
            convertView.findViewById(R.id.tv_item_share).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_forbid).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_set_unbind).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_set_del).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(View.VISIBLE);
            // Authorization times are epoch milliseconds formatted with DateUtils. The end time
            // reuses the dev-no text view, which in the other branch shows the version.
            convertView.findViewById(R.id.tv_item_list_device_service_date).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_service_date)).
                    setText("授权开始时间：" + DateUtils.longToDateString(item.authStartTime, DateUtils.DATE_FORMAT_YYYYMMDDHHMMSS));
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).
                    setText("授权结束时间：" + DateUtils.longToDateString(item.authEndTime, DateUtils.DATE_FORMAT_YYYYMMDDHHMMSS));
            // The non-authorized branch sets these same views visible or gone one by one; they are
            // all hidden here so a recycled row shows none of them.
            convertView.findViewById(R.id.tv_item_list_device_wifi_date).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_list_device_member_service).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_list_device_traffic_service).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_list_device_super_key).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_list_device_theft_insurance).setVisibility(View.GONE);
            //预约安装状态
            convertView.findViewById(R.id.tv_item_list_device_equip_install).setVisibility(View.GONE);
            //升级状态
            convertView.findViewById(R.id.tv_item_recall_status).setVisibility(View.GONE);
        } else {
            ///--- 不是授权车 --------
            convertView.findViewById(R.id.tv_item_authorize).setVisibility(View.VISIBLE);
            //设备分享
            if (((item != null) && (item.isSupportShare()) && (AppConstant.isShare == 1))){
                // Sharing needs both the entry's support and the global AppConstant.isShare flag
                // equal to 1.
                convertView.findViewById(R.id.tv_item_share).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_share).setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.tv_item_forbid).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_set_unbind).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.tv_item_is_set_del).setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_item_is_authcar).setVisibility(View.GONE);

            convertView.findViewById(R.id.tv_item_list_device_service_date).setVisibility(View.GONE);

            //版本号
            ((TextView) convertView.findViewById(R.id.tv_item_list_device_manage_list_dev_no)).
                    setText("版本号：" + item.getFullVersion());

            convertView.findViewById(R.id.tv_item_list_device_wifi_date).setVisibility(View.GONE);

            // 会员「2015-05-05到期」
            if (!item.serviceEndTime.isEmpty()) {
                // The expiry fields are compact digit strings: the first four characters, then
                // two, then two are joined with hyphens. A non-empty value therefore needs at
                // least eight characters. An empty value hides the line.
                String serviceEndTimeStr = item.serviceEndTime.substring(0, 4) +
                        "-" + item.serviceEndTime.substring(4, 6) +
                        "-" + item.serviceEndTime.substring(6, 8);
                ((TextView) convertView.findViewById(R.id.tv_item_list_device_member_service)).
                        setText("会员服务：" + serviceEndTimeStr + "到期");
                convertView.findViewById(R.id.tv_item_list_device_member_service).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_list_device_member_service).setVisibility(View.GONE);
            }

            //　流量「2015-05-05到期」
            if (item.isSupportWiFiHotspot() && (!item.fluxenddate.isEmpty())) {
                // The traffic-service line also requires WiFi-hotspot support, so a device without
                // it hides the line even when fluxenddate is set.
                String fluxendate = item.fluxenddate.substring(0, 4) +
                        "-" + item.fluxenddate.substring(4, 6) +
                        "-" + item.fluxenddate.substring(6, 8);
                ((TextView) convertView.findViewById(R.id.tv_item_list_device_traffic_service)).
                        setText("流量服务：" + fluxendate + "到期");
                convertView.findViewById(R.id.tv_item_list_device_traffic_service).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_list_device_traffic_service).setVisibility(View.GONE);
            }

            //超级钥匙「2015-05-05到期」
            if (!item.sk_end_time.isEmpty()) {
                // Super-key and theft-insurance expiries use the same 4-2-2 split as the
                // member-service date.
                String sk_end_date = item.sk_end_time.substring(0, 4) +
                        "-" + item.sk_end_time.substring(4, 6) +
                        "-" + item.sk_end_time.substring(6, 8);
                ((TextView) convertView.findViewById(R.id.tv_item_list_device_super_key)).
                        setText("超级钥匙：" + sk_end_date + "到期");
                convertView.findViewById(R.id.tv_item_list_device_super_key).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_list_device_super_key).setVisibility(View.GONE);
            }

            //　盗抢险「2015-05-05到期」
            if (!item.ti_end_time.isEmpty()) {
                String ti_end_date = item.ti_end_time.substring(0, 4) +
                        "-" + item.ti_end_time.substring(4, 6) +
                        "-" + item.ti_end_time.substring(6, 8);
                ((TextView) convertView.findViewById(R.id.tv_item_list_device_theft_insurance)).
                        setText("盗抢险：" + ti_end_date + "到期");
                convertView.findViewById(R.id.tv_item_list_device_theft_insurance).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_list_device_theft_insurance).setVisibility(View.GONE);
            }

            //　Audi推荐预约安装
            if (!item.bespeak_num.isEmpty()) {
                ((TextView) convertView.findViewById(R.id.tv_item_list_device_equip_install)).
                        setText("Audi推荐(V6+KFG)设备预约安装第 " + item.bespeak_num + " 号");
                // The install line shows the reservation number bespeak_num verbatim; the line is
                // hidden when the number is empty.
                convertView.findViewById(R.id.tv_item_list_device_equip_install).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_list_device_equip_install).setVisibility(View.GONE);
            }

            //　设备升级状态
            if (!item.recall_status.isEmpty()) {
                ((TextView) convertView.findViewById(R.id.tv_item_recall_status)).
                        setText("升级状态：" + item.recall_status);
                // recall_status is shown as-is after the label, and an empty value hides the line.
                convertView.findViewById(R.id.tv_item_recall_status).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tv_item_recall_status).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Normalizes text for display: null, empty, whitespace-only, or the word "null" in any letter
     * case (for example "NULL") all become "", and anything else is returned unchanged.
     */
    private String getStandardStr(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else if (str.toLowerCase().equals("null") || "".equals(str.trim())) {
            return "";
        }
        return str;
    }

    @Override
    public void setList(List<EquipEntry> list) {
        // A null or empty input replaces the list with a new empty one and refreshes, so the view
        // clears.
        if (list == null || list.size() == 0) {
            mList = new ArrayList<>(0);
            notifyDataSetChanged();
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The input is copied before mList.clear(), so the loop still has entries to walk even
        // when the caller passes the adapter's own list.
        List<EquipEntry> source = new ArrayList<>(list);
        mList.clear();
        for (EquipEntry item : source) {
            // Authorized entries whose authEndTime (milliseconds) is already earlier than the
            // current time are left out entirely.
            if (item.isAccredit() && item.authEndTime < System.currentTimeMillis()) {
                continue;
            }
            // A matching working device is inserted at index 0 and the rest keep their input
            // order, so the current device is listed first.
            if (isDefaultEquip(item)) {
                mList.add(0, item);
            } else {
                mList.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True only when the item is non-null, a working device exists, and their equipId values are
     * equal; otherwise false.
     */
    private boolean isDefaultEquip(EquipEntry item) {
        if (item != null && equipManager.getWorkingEquip() != null
                && equipManager.getWorkingEquip().equipId.equals(item.equipId)) {
            return true;
        }
        return false;
    }

    /**
     * The DeviceManageActivity decides which action was chosen from the button's text, so the
     * labels and that handler must agree. The context must be a DeviceManageActivity or the cast
     * fails.
     */
    @Override
    public void onClick(View v) {
        // Only TextView buttons carry a label and an entry tag; clicks from other views are
        // ignored.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            ((DeviceManageActivity) mContext).swipeItemClick((EquipEntry) v.getTag(), text);
        }
    }
}
