/*
 * Shared base for the offline-map expandable lists. It holds the row list, a single expanded-group
 * marker and helpers that the subclasses' row views use. Subclasses fill cityRecordList and draw
 * the rows. Their buttons call sendDownloadBroadcast, which either sends a download broadcast at
 * once or first asks the user through a dialog on the hosting BaseActivity. onGroupClick keeps one
 * group expanded at a time through clicks and uses clickSign to remember which one.
 */
package com.velsabex.c1952d.ui.adapter.offlinemap;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.ArrayList;

/**
 * 离线地图的基础adapter类，是所有离线地图adapter的父类
 * <p>仅适用于ExpandableListView，用来管理多个可伸缩的条目</p>
 */
public abstract class BaseOfflineMapAdapter<T> extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener{
    /**
     * Action codes carried in the broadcast's "action" extra; sendDownloadBroadcast treats 0
     * (start) and 2 (update) as the ones that need the confirm dialog.
     */
    public static final int ACTION_START = 0;
    public static final int ACTION_REMOVE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_PAUSE = 3;

    protected Context mContext;
    /**
     * Empty list that cityRecordList points to at construction; because subclasses clear and fill
     * cityRecordList in place, they also fill this same object.
     */
    protected ArrayList<T> nilList = new ArrayList<T>(0);
    protected ArrayList<T> cityRecordList;
    /**
     * Position of the group opened through onGroupClick, or -1 when none is open.
     */
    protected int clickSign = -1;
    protected LayoutInflater inflater;

    public BaseOfflineMapAdapter(Context context) {
        this.mContext = context;
        this.cityRecordList = nilList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return cityRecordList != null ? cityRecordList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Object obj = null;
        // Out-of-range positions, including negative ones, give null instead of throwing.
        if (groupPosition >= 0 && groupPosition < cityRecordList.size()) {
            try {
                obj = cityRecordList != null ? cityRecordList.get(groupPosition) : null;
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger.e("ArrayIndexOutOfBoundsException ERROR: BaseOfflineMapAdapter: getGroup " + e);
            }
        }
        return obj;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 根据当前地图包的数据大小显示K或M
     */
    protected String formatDataSize(int size) {
        String ret;
        // Sizes are in bytes. Below 1 MiB the kilobyte count is truncated by integer division, so
        // 524288 gives "512K" and 1000 gives "0K", while 1572864 gives "1.5M".
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", (double) size / (1024 * 1024));
        }
        return ret;
    }

    /**
     * 所有离线地图下载的起点
     */
    protected void sendDownloadBroadcast(final String cityName,final Integer cityId,final int action){
        // Only start (0) and update (2) go through the network check and the dialog; remove and
        // pause are broadcast at once.
        boolean isDownloadOrUpdate =(action == 0 || action == 2);

        if (!isDownloadOrUpdate){
            sendBroadCast(cityName,cityId,action);
        }else{
            // When the check passes, the broadcast waits for the user to confirm; when it fails, a
            // toast is shown and nothing is sent. The casts need mContext to be a BaseActivity.
            if (CheckUtils.isNetAvaliable(mContext)){
                String msg = mContext.getString(R.string.hint_map_offline_download_no_wifi);
                ((BaseActivity) mContext).showAlterDialog("", msg, "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming sends the broadcast and then logs two dialog statistics
                        // events with the dialog's display time.
                        sendBroadCast(cityName,cityId,action);
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_OFFLINEMAPPAGE_1, ((BaseActivity)mContext).getDailogShowTime(), StatisticsKeyConstant.OFFLINEMAPPAGE);
                        StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.OFFLINEMAPPAGE_INFO_FLOW_WARNING, ((BaseActivity)mContext).getDailogShowTime(), StatisticsKeyConstant.OFFLINEMAPPAGE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      //do nothing
                    }
                });
            }else {
                ((BaseActivity)mContext).showToast(mContext.getString(R.string.hint_common_net_unavailable));
            }
        }
    }

    private void sendBroadCast(final String cityName,final Integer cityId,final int action) {
        // Receivers read the city from the "cityId" and "cityName" extras and the requested
        // ACTION_* code from "action".
        Intent intent = new Intent();
        intent.setAction("com.velsabex.c1952d.offline.map.download");
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        intent.putExtra("action",action);
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {

        // Groups with no children are ignored, but the click is still consumed by the true return
        // value.
        if (getChildrenCount(groupPosition) >= 1) {
            //group下有子条目时才处理展开和收缩
            if (clickSign == -1) {
                //如果还没有展开过一个group就展开这个group，并且保存下来该group的信息
                expandableListView.expandGroup(groupPosition);
                expandableListView.setSelectedGroup(groupPosition);
                clickSign = groupPosition;
            } else if (clickSign == groupPosition) {
                //如果点击的group就是以前展开的group，就先收缩这个group以下的条目,再把clickSign置为-1
                expandableListView.collapseGroup(clickSign);
                clickSign = -1;
            } else {
                //如果点击的group不是以前展开的group，取消前者group下条目的展开，然后展开该group下的条目
                expandableListView.collapseGroup(clickSign);
                expandableListView.expandGroup(groupPosition);
                expandableListView.setSelectedGroup(groupPosition);
                clickSign = groupPosition;
            }
        }
        // Returning true tells ExpandableListView the click is handled, so it does not run its own
        // expand or collapse on top of this one.
        return true;
    }
}
