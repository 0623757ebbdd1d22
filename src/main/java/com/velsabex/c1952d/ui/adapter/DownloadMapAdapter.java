/*
 * Shows Baidu offline map downloads, one row per MKOLUpdateElement, with city name, progress
 * percent, formatted size, and pause/start/remove controls. getView stores each row's element as
 * the tag of its clickable views, so one shared onClick can recover the element. Remove, start and
 * pause act on the MKOfflineMap passed to setMKOfflineMap, then ask the hosting OfflineMapActivity
 * to reload through downloadElement. Status 1 and 2 count as downloading and 3 as paused. The
 * adapter updates an element's status itself after a pause or start, so the icon matches before
 * any reload.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.ui.OfflineMapActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.views.WDialog;

import java.text.DecimalFormat;

public class DownloadMapAdapter extends ArrayListAdapter<MKOLUpdateElement> implements View.OnClickListener{
	/**
	 * Must be set through setMKOfflineMap before any row is clicked, because every click handler
	 * dereferences it.
	 */
	public MKOfflineMap mMKOfflineMap = null;
	public DownloadMapAdapter(Context context) {
		super(context);
	}

    public void setMKOfflineMap(MKOfflineMap mkOfflineMap) {
        mMKOfflineMap = mkOfflineMap;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_offline_downloading, null);
        }
        
        MKOLUpdateElement item = (MKOLUpdateElement) getItem(position);
        ((TextView)convertView.findViewById(R.id.title)).setText(item.cityName);
        ((ProgressBar)convertView.findViewById(R.id.progressbar)).setProgress(item.ratio);
        ((TextView)convertView.findViewById(R.id.ratio)).setText((item.ratio) + "%");
        ((TextView)convertView.findViewById(R.id.capacity)).setText(formatDataSize(item.serversize));
        setLoadBtn(convertView, item);
        
        convertView.findViewById(R.id.button_remove).setOnClickListener(this);
        // The element rides on the view's tag so onClick can find it without a position lookup;
        // the tag is reset on every bind because convertView is recycled.
        convertView.findViewById(R.id.button_remove).setTag(item);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.findViewById(R.id.ll_item_msg_left).setLayoutParams(lp1);
        convertView.findViewById(R.id.ll_item_msg_left).setOnClickListener(this);

        // The right panel gets a fixed width of 300 pixels, while the left panel is stretched to
        // fill the row.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
        convertView.findViewById(R.id.ll_item_msg_right).setLayoutParams(lp2);

        

        return convertView;
    }
	
	private void setLoadBtn(View convertView, MKOLUpdateElement item) {
		// Status 1 or 2 shows the pause icon and 3 shows the start icon; any other status leaves
		// whatever image the view already has.
		if(item.status == 1) {
        	((ImageView)convertView.findViewById(R.id.button_load)).setImageResource(R.drawable.ic_offline_pause);
        } else if(item.status == 2) {
        	((ImageView)convertView.findViewById(R.id.button_load)).setImageResource(R.drawable.ic_offline_pause);
        } else if(item.status == 3) {
        	((ImageView)convertView.findViewById(R.id.button_load)).setImageResource(R.drawable.ic_offline_start);
        }
		
		convertView.findViewById(R.id.button_load).setOnClickListener(this);
		convertView.findViewById(R.id.button_load).setTag(item);
        // The left panel also carries the element, because a click there is handled the same way
        // as the load button.
        convertView.findViewById(R.id.ll_item_msg_left).setTag(item);
	}


	/**
	 * Sizes below 1 MiB become whole kilobytes, for example 500000 / 1024 = 488, giving "488K".
	 * Larger sizes get two decimals, for example 3145728 gives "3.00M".
	 */
	private String formatDataSize(int size){
		String ret = "";
		if(size < (1024 * 1024)){
			ret = size / 1024 + "K";
		}else{
			DecimalFormat df = new DecimalFormat("#.00");
			ret = df.format(size / (1024.0 * 1024)) + "M";
		}
		return ret;
	}
	
	@Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_remove:
            MKOLUpdateElement item = (MKOLUpdateElement)view.getTag();
            mMKOfflineMap.remove(item.cityID);
			((OfflineMapActivity)mContext).downloadElement();
            Toast.makeText(mContext, "删除离线地图", Toast.LENGTH_SHORT).show();
			break;
        case R.id.ll_item_msg_left:
        case R.id.button_load:
			// Clicks on the left panel and on the load button share this debounce, so only one of
			// them can act within the window.
			if(!isFastClick(System.currentTimeMillis())) //忽略500毫秒内的重复点击
			{
                excuteLoadBtn(view);
			    ((OfflineMapActivity)mContext).downloadElement();
			}
			break;
		}
	}
	
	private boolean isFastClick(long time)
	{
		boolean bRet = false;
		// Only an accepted click moves timeLast, so the window runs from the last accepted click.
		// After clicks at 1000 and 1300 ms, the second is ignored (300 <= 500) and a click at 1600
		// ms is accepted.
		if(time - timeLast > 500)
		{
			timeLast = time;
			bRet = false;
		}
		else
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	private void excuteLoadBtn(View view)
	{
		final MKOLUpdateElement item = (MKOLUpdateElement)view.getTag();
        // A downloading element is paused and marked 3; any other status goes through the network
        // check before starting.
        if(item.status == 1 || item.status == 2) {
            mMKOfflineMap.pause(item.cityID);
            item.status = 3;
            imgButtonState2Start(view);
        } else {

        	int nNetWorkType = PhoneUtils.iSWifiNetWork(mContext);
        	// A network type of 0 asks for confirmation before starting, 1 starts at once, -1
        	// shows an error toast, and any other value does nothing.
        	if(0 == nNetWorkType){
        		new WDialog(mContext).setContent(mContext.getString(R.string.hint_map_offline_download_no_wifi)).setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
                    @Override
                    public void onClick(WDialog dialog, Button btn) {
                        mMKOfflineMap.start(item.cityID);
                        // The status is set to 2 in place on the list's own element, so the next
                        // bind shows the pause icon.
                        item.status = 2;
                        Toast.makeText(mContext, "开始下载离线地图", Toast.LENGTH_SHORT).show();
                        imgButtonState2Pause(view);
                    }
                }).setRightButton("取消", null).show();

        	}else if(1 == nNetWorkType){
        		mMKOfflineMap.start(item.cityID);
        		item.status = 2;
                Toast.makeText(mContext, "开始下载离线地图", Toast.LENGTH_SHORT).show();
                imgButtonState2Pause(view);
        	}else if(-1 == nNetWorkType){
        		Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
	void imgButtonState2Start(View view) {
		// The clicked view may be the load ImageView itself or the left panel; for the panel, the
		// load button is looked up inside it.
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(R.drawable.ic_offline_start);
		} else {
			((ImageView)view.findViewById(R.id.button_load)).setImageResource(R.drawable.ic_offline_start);
		}
	}
	
	void imgButtonState2Pause(View view) {
		if(view instanceof ImageView) {
			((ImageView)view).setImageResource(R.drawable.ic_offline_pause);
		} else {
			((ImageView)view.findViewById(R.id.button_load)).setImageResource(R.drawable.ic_offline_pause);
		}
	}
	
	/**
	 * Static, so the 500 ms debounce is shared by every instance of this adapter.
	 */
	static long timeLast = 0;
}
