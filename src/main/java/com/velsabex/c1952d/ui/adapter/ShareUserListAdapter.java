/*
 * Lists shares from enterprise details, each with a name, start and end times, a remaining-days
 * label and an un-share control. getView builds or reuses a Holder and decides visibility from
 * share_status. It then wires the un-share tap to the ItemClickListener with the row position.
 * Last it calls setItem, which parses the times, may change visibility again and fills in the
 * texts.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EnterpriseDetailEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShareUserListAdapter extends ArrayListAdapter<EnterpriseDetailEntry> {

	private LayoutInflater mInflater;
	private Context mCtx;
	private ItemClickListener itemClickListener;
	
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener=itemClickListener;
	}
	
	public ShareUserListAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mCtx = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EnterpriseDetailEntry item = getItem(position);
		Holder holder = null;
		if (convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_list_share, null);
			holder.tvLayout = (LinearLayout) convertView.findViewById(R.id.rel_share_customerInfo);
			holder.tvShareEnterpriseName = (TextView) convertView.findViewById(R.id.tv_item_share_name);
			holder.tvShareRemaintTime = (TextView) convertView.findViewById(R.id.tv_item_remaint_time);
			holder.tvShareUserListStartTime = (TextView) convertView.findViewById(R.id.tv_share_user_list_item_start_time);
			holder.tvShareUserListEndTime = (TextView) convertView.findViewById(R.id.tv_share_user_list_item_end_time);
			holder.tvShareUnShare = (TextView) convertView.findViewById(R.id.tv_item_share_un_share);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}

        //判断分享是否生效
        if (item != null && item.share_status != null && !item.share_status.equals("0")) {
            // Reached when share_status is present and is not "0".
            holder.tvLayout.setVisibility(View.GONE);
        } else {
            holder.tvLayout.setVisibility(View.VISIBLE);
        }

		// A new listener is attached on every bind, so a recycled row reports its current position
		// and not the one it was created for.
		holder.tvShareUnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.ItemClick(position, v);
				}
			}
		});

		// setItem sets visibility again, so once both dates parse, its decision replaces the
		// share_status one made above.
		setItem(holder,item);
		return convertView;
	}
	
	/**
	 * A null or empty batch is ignored; any other goes to addItems.
	 */
	public void setList(ArrayList<EnterpriseDetailEntry> lists){
		if (lists!=null && lists.size()>=1) {
			addItems(lists);
		}
	}
	
	/**
	 * If either time is missing or cannot be parsed, the block is hidden and nothing else is set.
	 */
	private void setItem(Holder holder, EnterpriseDetailEntry item) {

		// f1 reads the stored times and f2 formats them for display.
		SimpleDateFormat f1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat f2=new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date today=new Date();
		Date d1=null;
		Date d2=null;
		
	try {
            d1=item.share_starttime == null ? null : f1.parse(item.share_starttime);
            d2=item.share_endtime == null ? null : f1.parse(item.share_endtime);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	if (d1 == null || d2 == null) {
		holder.tvLayout.setVisibility(View.GONE);
		return;
	}
            String str1=f2.format(d1);
            String str2=f2.format(d2);
            long t1=d1.getTime();
            long t2=d2.getTime();
            long t3=today.getTime();
            holder.tvLayout.setVisibility(View.VISIBLE);
            // If now lies strictly between start and end, the remaining time counts from now. If
            // now is exactly at the start, or at or after the end, the block is hidden. If now is
            // before the start, the block stays visible and the full span from start to end is
            // counted.
            if (t3 > t1 && t3 < t2) {
                t1 = t3;
            } else if (t3 >= t1) {
                holder.tvLayout.setVisibility(View.GONE);
            }
		
		// Both instants are cut to whole minutes, then the minute difference is divided by 1440
		// and cut to one decimal place.
		BigDecimal minite1=new BigDecimal(t1).divide(new BigDecimal(1000*60),0,BigDecimal.ROUND_DOWN);
		BigDecimal minite2=new BigDecimal(t2).divide(new BigDecimal(1000*60),0,BigDecimal.ROUND_DOWN);
		BigDecimal dayRemaint=minite2.subtract(minite1).divide(new BigDecimal(24*60), 1, BigDecimal.ROUND_DOWN);
		
		String dayRemaintStr=dayRemaint.toString();
		@SuppressWarnings("unused")
		int dayRemaintNumLast=Integer.parseInt(String.valueOf(dayRemaintStr.charAt(0)));
		// A scale of one decimal makes toString give "whole.tenth", so index 1 exists. For
		// example, 3780 minutes gives 2.625, which is cut to 2.6, so dayInt is 2, dotInt is 6 and
		// the label ends in "2.5天"; 2.4 shows 2, and anything under one day shows 1.
		String[] strList=dayRemaintStr.split("\\.");
		int dayInt = Integer.parseInt(strList[0]);
		int dotInt = Integer.parseInt(strList[1]);
		if (dayInt < 1) {
			dayInt=1;
			holder.tvShareRemaintTime.setText("剩余" + String.valueOf(dayInt) + "天");
		} else {
			if (dotInt < 5) {
				holder.tvShareRemaintTime.setText("剩余" + String.valueOf(dayInt) + "天");
			} else {
				holder.tvShareRemaintTime.setText("剩余" + String.valueOf(dayInt) + ".5天");
			}
		}
		
		// Name and times are set only when both dates parsed, and they are set even when the
		// checks above have hidden the block.
		holder.tvShareEnterpriseName.setText(item.deaName);
		holder.tvShareUserListStartTime.setText(str1);
		holder.tvShareUserListEndTime.setText(str2);
	}
	/**
	 * Holds the views looked up once per inflated row, reused through the row's tag.
	 */
	private class Holder {
		private TextView tvShareEnterpriseName;
		private TextView tvShareRemaintTime;
		private TextView tvShareUserListStartTime;
		private TextView tvShareUserListEndTime;
		private TextView tvShareUnShare;
		private LinearLayout tvLayout;
	}
}
