/*
 * Adapter for the list of cities whose offline maps are downloaded or in progress. setList turns
 * the map SDK's update elements into entries and places in-progress cities before finished ones,
 * with a section header on the first of each. Each group row shows name, size, progress and state.
 * Its single child row holds the start/pause/update and delete buttons, which go through
 * sendDownloadBroadcast. The caller can read or clear the inherited clickSign through
 * getClickGroupPosition and resetClickGroupPosition.
 */
package com.velsabex.c1952d.ui.adapter.offlinemap;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.CityDownloadEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;

import java.util.ArrayList;

/**
 * 已下载和正在下载模块的adapter，用于管理view、button等的变化
 *
 */
public class CityDownloadAdapter extends BaseOfflineMapAdapter<CityDownloadEntry> {

    public CityDownloadAdapter(Context context) {
        super(context);
    }

    /**
     * 更新数据源
     */
    public void setList(ArrayList<MKOLUpdateElement> downloadedElement) {
        if (cityRecordList == null) {
            cityRecordList = nilList;
        }

        // The list object is cleared and refilled in place, so the adapter keeps the same list
        // instance across updates.
        cityRecordList.clear();

        ArrayList<CityDownloadEntry> downloadedCityList = new ArrayList<CityDownloadEntry>();
        ArrayList<CityDownloadEntry> downloadingCityList = new ArrayList<CityDownloadEntry>();

        // A null source gives an empty list and still clears the previous rows.
        if (downloadedElement == null){
            downloadedElement = new ArrayList<MKOLUpdateElement>();
        }

        for (MKOLUpdateElement element : downloadedElement) {
            // An element counts as finished when its status is FINISHED or its ratio has reached
            // 100, whatever its status says.
            if (element.status == MKOLUpdateElement.FINISHED || element.ratio == 100) {
                downloadedCityList.add(new CityDownloadEntry(element,true));
            } else {
                downloadingCityList.add(new CityDownloadEntry(element,false));
            }
        }

        //添加小组标题
        if (downloadingCityList.size() > 0) {
            // The header flag goes only on the first entry of each non-empty section; an empty
            // section gets no header.
            downloadingCityList.get(0).isHeader = true;
            downloadingCityList.get(0).headerTxt = "正在下载";
        }
        if (downloadedCityList.size() > 0) {
            downloadedCityList.get(0).isHeader = true;
            downloadedCityList.get(0).headerTxt = "已下载";
        }

        // In-progress rows come first, then finished ones. For A downloading at 50%, B finished
        // and C paused at 20%, the rows become A (header "正在下载"), C, B (header "已下载").
        cityRecordList.addAll(downloadingCityList);
        cityRecordList.addAll(downloadedCityList);

        this.notifyDataSetChanged();
    }

    /**
     * 获取展开的group position
     */
    public int getClickGroupPosition(){
        // Returns -1 when no group is open through onGroupClick.
        return clickSign;
    }

    /**
     * 清除展开的group标记
     */
    public void resetClickGroupPosition(){
        // Only clears the marker and collapses nothing, so the next click on any group takes the
        // expand branch of onGroupClick even if that group is still shown expanded.
        clickSign = -1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every entry has exactly one child row, which carries its action buttons.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own entry, since the button row acts on the same city.
        return cityRecordList.get(groupPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup viewGroup) {
        final CityDownloadEntry cityRecordEntry = cityRecordList.get(groupPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_offline_map_download, null);
        }

        TextView headerTv = (TextView) convertView.findViewById(R.id.tv_city_data_header_download);
        if (cityRecordEntry.isHeader) {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(cityRecordEntry.headerTxt);
        } else {
            headerTv.setVisibility(View.GONE);
        }

        TextView cityNameText = (TextView) convertView.findViewById(R.id.tv_item_name_download);
        cityNameText.setText(cityRecordEntry.cityName);

        TextView citySizeText = (TextView) convertView.findViewById(R.id.tv_item_size_download);
        citySizeText.setText(formatDataSize(cityRecordEntry.size));

        TextView stateText = (TextView) convertView.findViewById(R.id.tv_item_state_download);
        // Default label; replaced below when the download is not finished.
        stateText.setText("已下载");

        final ImageView imgDownload = (ImageView) convertView.findViewById(R.id.img_item_expand);
        if (isExpanded) {
            imgDownload.setImageResource(R.drawable.ic_offline_map_arrow_up);
        } else {
            imgDownload.setImageResource(R.drawable.ic_offline_map_arrow_down);
        }
        // Tapping the arrow runs the same accordion logic as tapping the row. The cast requires
        // the parent passed in to be the ExpandableListView itself.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGroupClick((ExpandableListView) viewGroup, null, groupPosition, groupPosition);
            }
        });

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_map_downloading);
        if (cityRecordEntry.isDownFinished) {
            progressBar.setVisibility(View.GONE);
            stateText.setText("已下载");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // ratio drives both the bar and the label. For example, 35 gives "正在下载35%" while
            // DOWNLOADING, or "已暂停35%" for any status other than DOWNLOADING or WAITING.
            progressBar.setProgress(cityRecordEntry.ratio);
            if (cityRecordEntry.status == MKOLUpdateElement.DOWNLOADING) {
                stateText.setText("正在下载" + cityRecordEntry.ratio + "%");
            } else if (cityRecordEntry.status == MKOLUpdateElement.WAITING) {
                stateText.setText("等待下载");
            } else {
                stateText.setText("已暂停" + cityRecordEntry.ratio + "%");
            }
        }

        return convertView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_offline_map_download_child, null);
        }

        final CityDownloadEntry cityDownloadEntry = cityRecordList.get(groupPosition);

        final Button updateBtn = (Button) convertView.findViewById(R.id.btn_update_pause_start_download);
        updateBtn.setText("下载更新");

        // Finished with an update gives "下载更新" and ACTION_UPDATE, and finished without one leaves
        // the button disabled. Unfinished and DOWNLOADING or WAITING gives "暂停下载" and
        // ACTION_PAUSE, and any other unfinished status gives "开始下载" and ACTION_START.
        int action = ACTION_START;
        if (cityDownloadEntry.isDownFinished) {
            if (cityDownloadEntry.isUpdate) {
                updateBtn.setEnabled(true);
                action = ACTION_UPDATE;
            } else {
                updateBtn.setEnabled(false);
            }
        } else {
            updateBtn.setEnabled(true);
            if (cityDownloadEntry.status == MKOLUpdateElement.DOWNLOADING || cityDownloadEntry.status == MKOLUpdateElement.WAITING) {
                updateBtn.setText("暂停下载");
                action = ACTION_PAUSE;
            } else {
                updateBtn.setText("开始下载");
                action = ACTION_START;
            }
        }
        // The action is stored on the button as an Integer tag and read back in the click handler
        // through its string form, so a click uses the action chosen at the last bind.
        updateBtn.setTag(action);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() !=null){
                    int actionInt = Integer.parseInt(view.getTag().toString());
                    // Start and update go through the confirm dialog inside sendDownloadBroadcast;
                    // pause is sent at once.
                    sendDownloadBroadcast(cityDownloadEntry.cityName, cityDownloadEntry.cityID,actionInt);
                    // The statistics event is chosen by the button label; any label other than
                    // "开始下载", including "下载更新", records the pause-click event.
                    if (updateBtn.getText().equals("开始下载")){
                        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_DOWNLOADSTARTCLICK, StatisticsKeyConstant.OFFLINEMAPPAGE);
                    }else{
                        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_DOWNLOADPAUSECLICK, StatisticsKeyConstant.OFFLINEMAPPAGE);
                    }
                }
            }
        });

        Button deleteBtn = (Button) convertView.findViewById(R.id.btn_remove_download);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpandableListView expandableListView =(ExpandableListView) viewGroup;
                // The group is collapsed before REMOVE is broadcast, and REMOVE needs no
                // confirmation; clickSign is left as it was.
                expandableListView.collapseGroup(groupPosition);
                sendDownloadBroadcast(cityDownloadEntry.cityName, cityDownloadEntry.cityID,ACTION_REMOVE);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_DOWNLOADDELETECLICK, StatisticsKeyConstant.OFFLINEMAPPAGE);
            }
        });

        return convertView;
    }
}
