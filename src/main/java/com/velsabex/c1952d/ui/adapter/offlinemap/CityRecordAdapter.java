/*
 * Adapter for the list of downloadable cities, built from the map SDK's search records. setList
 * builds a "热门城市" section and a "全国" section, setSearchCityList shows search results without
 * headers, and refreshDownloadStatus only updates status labels in place. Records with cityType 1
 * are expandable groups whose childCities become child rows; other records carry a download
 * button. Download state comes from downloadCityMap, which setDownloadedElement rebuilds from the
 * SDK's update elements and checkDownloaded reads, with an empty label meaning the city can still
 * be downloaded.
 */
package com.velsabex.c1952d.ui.adapter.offlinemap;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.CityRecordEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线地图所有可下载城市的adapter
 * {@link CityRecordEntry} cityType确定是group还是child
 *
 */
public class CityRecordAdapter extends BaseOfflineMapAdapter<CityRecordEntry> {

    /**
     * Maps a cityID to the status label shown next to that city; a city missing from it has no
     * download record.
     */
    private Map<Integer,String> downloadCityMap;

    public CityRecordAdapter(Context context) {
        super(context);
    }

    /**
     * 更新数据源：热门城市、全国城市，和正在下载或者已下载的城市的编号信息
     */
    public void setList(ArrayList<MKOLSearchRecord> hotCityList, ArrayList<MKOLSearchRecord> allCityList, ArrayList<MKOLUpdateElement> downloadedElement) {

        // The map is rebuilt first so the checkDownloaded calls below see the current download
        // state.
        setDownloadedElement(downloadedElement);

        if (cityRecordList == null) {
            cityRecordList = nilList;
        }

        cityRecordList.clear();
        //添加热门城市列表
        if (hotCityList != null && hotCityList.size() > 0) {
            // The first hot city carries the section header; the rest follow without one.
            CityRecordEntry cityRecordEntry = new CityRecordEntry(hotCityList.get(0));
            cityRecordEntry.isDownloaded = checkDownloaded(hotCityList.get(0).cityID);
            cityRecordEntry.isHeader = true;
            cityRecordEntry.headerTxt = "热门城市";
            cityRecordList.add(cityRecordEntry);
            for (int i = 1; i < hotCityList.size(); i++) {
                MKOLSearchRecord record = hotCityList.get(i);
                cityRecordList.add(new CityRecordEntry(record, checkDownloaded(record.cityID)));
            }
        }
        //添加全国城市列表
        if (allCityList != null && allCityList.size() > 0) {
            for (int i = 0; i < allCityList.size(); i++) {
                MKOLSearchRecord record = allCityList.get(i);
                // cityType 1 entries are built without a status because they expand instead of
                // downloading; their children get a status when drawn.
                if (record.cityType == 1) {
                    cityRecordList.add(new CityRecordEntry(record));
                } else {
                    cityRecordList.add(new CityRecordEntry(record, checkDownloaded(record.cityID)));
                }
            }

            // The first all-city entry sits at size minus allCityList.size(). For example, 3 hot
            // cities and 5 all-city records give index 3.
            CityRecordEntry cityRecordEntry = cityRecordList.get(cityRecordList.size() - allCityList.size());
            cityRecordEntry.isHeader = true;
            cityRecordEntry.headerTxt = "全国";
        }

        this.notifyDataSetChanged();
    }

    /**
     * 刷新下载状态
     * {@link com.baidu.mapapi.map.offline.MKOLUpdateElement#status}
     */
    public void refreshDownloadStatus(ArrayList<MKOLUpdateElement> downloadedElement) {

        setDownloadedElement(downloadedElement);

        if (cityRecordList != null && cityRecordList.size() > 0) {
            for (int i = 0; i < cityRecordList.size(); i++) {
                CityRecordEntry cityRecordEntry = cityRecordList.get(i);
                // cityType 1 entries are skipped. Their child rows read the map when drawn, so
                // notifyDataSetChanged is enough to refresh them.
                if (cityRecordEntry.cityType != 1){
                    cityRecordEntry.isDownloaded = checkDownloaded(cityRecordEntry.cityID);
                }
            }
        }

        this.notifyDataSetChanged();
    }

    private void setDownloadedElement(ArrayList<MKOLUpdateElement> downloadedElement){
        if (downloadCityMap == null){
            downloadCityMap = new HashMap<Integer,String>();
        }
        downloadCityMap.clear();

        if (downloadedElement != null && downloadedElement.size() >= 1) {
            for (MKOLUpdateElement element : downloadedElement) {
                String statusStr = "";
                int cityId = element.cityID;

                // Same split as the download list: FINISHED or ratio 100 gives "(已下载)",
                // DOWNLOADING or WAITING gives "(正在下载)", and anything else gives "(已暂停)".
                if (element.status == MKOLUpdateElement.FINISHED || element.ratio == 100) {
                    statusStr = "(已下载)";
                } else if (element.status == MKOLUpdateElement.DOWNLOADING || element.status == MKOLUpdateElement.WAITING) {
                    statusStr = "(正在下载)";
                } else {
                    statusStr = "(已暂停)";
                }
                // When several elements share a cityID, the last one's label is kept.
                if (downloadCityMap.containsKey(cityId)){
                    downloadCityMap.remove(cityId);
                }
                downloadCityMap.put(cityId, statusStr);
            }
        }
    }

    /**
     * Replaces the rows with the search results in their given order, with no section headers, and
     * reuses the current downloadCityMap without rebuilding it.
     */
    public void setSearchCityList(ArrayList<MKOLSearchRecord> searchCityList) {

        if (cityRecordList == null) {
            cityRecordList = nilList;
        }

        cityRecordList.clear();
        if (searchCityList != null && searchCityList.size() > 0) {
            for (int i = 0; i < searchCityList.size(); i++) {
                MKOLSearchRecord record = searchCityList.get(i);
                if (record.cityType == 1) {
                    cityRecordList.add(new CityRecordEntry(record));
                } else {
                    cityRecordList.add(new CityRecordEntry(record, checkDownloaded(record.cityID)));
                }
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * 获取城市下载的状态并显示：正在下载、已下载、已暂停
     * {@link com.baidu.mapapi.map.offline.MKOLUpdateElement#status}
     */
    private String checkDownloaded(Integer tgCityId){

        // An empty string means the city has no record, which the row views read as downloadable;
        // it is also returned before any map has been built.
        String statusStr = "";
        if (downloadCityMap == null){
            return statusStr;
        }
        if (downloadCityMap.containsKey(tgCityId)){
            statusStr = downloadCityMap.get(tgCityId);
        }
        return statusStr;
    }

    /**
     * Shared by group and child rows. The view's tag must be a CityRecordEntry, and a click always
     * requests ACTION_START, which passes through the confirm dialog in sendDownloadBroadcast.
     */
    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CityRecordEntry cityRecordEntry = (CityRecordEntry)view.getTag();
            if (cityRecordEntry != null){
                sendDownloadBroadcast(cityRecordEntry.cityName, cityRecordEntry.cityID, ACTION_START);
                StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.OFFLINEMAPPAGE_ALLCITYLISTCLICK, StatisticsKeyConstant.OFFLINEMAPPAGE);
            }
        }
    };

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Returns 0 for out-of-range positions or entries without childCities, so onGroupClick
        // never expands those groups.
        if (cityRecordList != null && groupPosition < cityRecordList.size() && groupPosition >= 0){
            CityRecordEntry cityRecordEntry = cityRecordList.get(groupPosition);
            if (cityRecordEntry != null && cityRecordEntry.childCities != null && cityRecordEntry.childCities.size() >= 1){
                count = cityRecordEntry.childCities.size();
            }
        }
        return count;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object obj = null;
        if (cityRecordList != null && groupPosition < cityRecordList.size() && groupPosition >= 0){
            CityRecordEntry cityRecordEntry = cityRecordList.get(groupPosition);
            // Gives null when either position is out of range.
            if (cityRecordEntry != null && cityRecordEntry.childCities != null && childPosition < cityRecordEntry.childCities.size() && childPosition >= 0){
                obj = cityRecordEntry.childCities.get(childPosition);
            }
        }
        return obj;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup viewGroup) {
        final CityRecordEntry cityRecordEntry = cityRecordList.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_offline_map_city, null);
        }

        TextView headerTv = (TextView) convertView.findViewById(R.id.tv_city_data_header);
        if (cityRecordEntry.isHeader) {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(cityRecordEntry.headerTxt);
        } else {
            headerTv.setVisibility(View.GONE);
        }

        TextView cityNameText = (TextView) convertView.findViewById(R.id.tv_item_name);
        cityNameText.setText(cityRecordEntry.cityName);

        TextView citySizeText = (TextView) convertView.findViewById(R.id.tv_item_size);
        citySizeText.setText(formatDataSize(cityRecordEntry.size));

        TextView stateText = (TextView) convertView.findViewById(R.id.tv_item_state);
        // Hidden by default and shown only when the city has a status label.
        stateText.setVisibility(View.GONE);

        final ImageView imgDownload = (ImageView) convertView.findViewById(R.id.img_item_download);

        // cityType 1 rows show an up or down arrow and toggle through onGroupClick; all other rows
        // show the download button.
        if (cityRecordEntry.cityType == 1) {
            if (isExpanded) {
                imgDownload.setImageResource(R.drawable.ic_offline_map_arrow_up);
            } else {
                imgDownload.setImageResource(R.drawable.ic_offline_map_arrow_down);
            }

            imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGroupClick((ExpandableListView) viewGroup, null, groupPosition, groupPosition);
                }
            });
        } else {
            // A city with any status label gets the disabled icon and no listener, so only cities
            // without a record can start a download.
            if (!TextUtils.isEmpty(cityRecordEntry.isDownloaded)) {
                imgDownload.setImageResource(R.drawable.btn_offline_map_download_disabled);
                imgDownload.setOnClickListener(null);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText(cityRecordEntry.isDownloaded);
            } else {
                imgDownload.setImageResource(R.drawable.btn_offline_map_download_enabled);
                // The entry is stored as the tag for downloadClickListener to read.
                imgDownload.setTag(cityRecordEntry);
                imgDownload.setOnClickListener(downloadClickListener);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup viewGroup) {
        MKOLSearchRecord cityChildEntry = cityRecordList.get(groupPosition).childCities.get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_offline_map_city, null);
        }

        View view = convertView.findViewById(R.id.rl_city_data);
        // Child rows reuse the group layout and get a grey background to set them apart.
        view.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey_half));

        initChildItemView(convertView, cityChildEntry);

        return convertView;
    }

    public void initChildItemView(View convertView, MKOLSearchRecord cityChildEntry) {
        final ImageView imgDownload = (ImageView) convertView.findViewById(R.id.img_item_download);
        imgDownload.setTag(cityChildEntry);

        TextView cityNameText = (TextView) convertView.findViewById(R.id.tv_item_name);
        cityNameText.setText(cityChildEntry.cityName);

        TextView citySizeText = (TextView) convertView.findViewById(R.id.tv_item_size);
        citySizeText.setText(formatDataSize(cityChildEntry.size));

        TextView stateText = (TextView) convertView.findViewById(R.id.tv_item_state);
        // The status is read at bind time, so child rows follow the latest downloadCityMap without
        // storing it.
        String statusStr = checkDownloaded(cityChildEntry.cityID);
        if (!TextUtils.isEmpty(statusStr)) {
            imgDownload.setImageResource(R.drawable.btn_offline_map_download_disabled);
            imgDownload.setOnClickListener(null);
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(statusStr);
        } else {
            imgDownload.setImageResource(R.drawable.btn_offline_map_download_enabled);
            // downloadClickListener casts its tag to CityRecordEntry, so the raw record set as the
            // tag earlier is wrapped here.
            imgDownload.setTag(new CityRecordEntry(cityChildEntry));
            imgDownload.setOnClickListener(downloadClickListener);
            stateText.setVisibility(View.GONE);
        }
    }

}
