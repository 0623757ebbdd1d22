/*
 * Shows a feedback conversation as chat bubbles, using a right-side layout when an entry's type is
 * "0" and a left-side layout otherwise. getItemViewType picks the kind of row. getViewTypeCount
 * declares two kinds, so a recycled row comes back with a matching layout and getView can cast its
 * tag to that kind's holder. setList adds a batch and sorts the whole inherited list by timestamp,
 * while insertItemInList adds one entry without sorting.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.FeedbackInfoEntry;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FeedbackInfoAdapter2 extends ArrayListAdapter<FeedbackInfoEntry> {
    /**
     * Inflater taken from the constructor's context and used to build new rows.
     */
    private LayoutInflater mInflater;
    /**
     * View-type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, which here means 0 and 1.
     */
    private final int USER=0;
    private final int SYSTEM=1;

    public FeedbackInfoAdapter2(Context context){
        super(context);
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackInfoEntry entry = getItem(position);
        UserHolder holdUser =null;
        SystemHolder holdSystem=null;
        // Only one of the two holders gets filled below, the one matching this type.
        int type=getItemViewType(position);
        if (convertView==null) {
            switch (type) {
                case USER:
                    holdUser = new UserHolder();
                    convertView = mInflater.inflate(R.layout.item_list_chat_right_text, null);
                    holdUser.tvUserMassage = (TextView) convertView.findViewById(R.id.tv_item_list_chat_content);
                    holdUser.tvUserTime = (TextView) convertView.findViewById(R.id.iv_item_list_chat_time);
                    convertView.setTag(holdUser);
                    break;
                case SYSTEM:
                    holdSystem = new SystemHolder();
                    convertView = mInflater.inflate(R.layout.item_list_chat_left_text, null);
                    holdSystem.tvSystemMassage = (TextView) convertView.findViewById(R.id.tv_item_list_chat_content);
                    holdSystem.tvSystemTime = (TextView) convertView.findViewById(R.id.iv_item_list_chat_time);
                    convertView.setTag(holdSystem);
                    break;
            }
        }else {
            switch (type) {
                case USER:
                    holdUser = (UserHolder) convertView.getTag();
                    break;
                case SYSTEM:
                    holdSystem = (SystemHolder) convertView.getTag();
                    break;
            }
        }
        switch (type){
            case USER:
                holdUser.tvUserMassage.setText(entry.content);
                holdUser.tvUserTime.setText(entry.timestamp);
                break;
            case SYSTEM:
                holdSystem.tvSystemMassage.setText(entry.content);
                holdSystem.tvSystemTime.setText(entry.timestamp);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        FeedbackInfoEntry entry = getItem(position);
        // Only the exact string "0" marks a user message; any other value is drawn as a system
        // reply.
        if (entry.type.equals("0")){
            return USER;
        }else {
            return SYSTEM;
        }
    }

    public void setList(ArrayList<FeedbackInfoEntry> lists){
        // A null or empty batch leaves the list and its order untouched.
        if (lists!=null && lists.size()>=1) {
            addItems(lists);
            // Sorts mList, the adapter's full list, and not only the new batch; timestamps compare
            // as strings, so the order follows the character order of the timestamp text.
            Collections.sort(mList, new Comparator<FeedbackInfoEntry>() {
                @Override
                public int compare(FeedbackInfoEntry lhs, FeedbackInfoEntry rhs) {
                    return lhs.timestamp.compareTo(rhs.timestamp);
                }
            });
        }
    }
    public void insertItemInList(FeedbackInfoEntry list){
        addItem(list);
    }
    private class UserHolder{
        private TextView tvUserMassage;
        private TextView tvUserTime;
    }
    private class SystemHolder{
        private TextView tvSystemMassage;
        private TextView tvSystemTime;
    }
}
