/*
 * Binds message entries to list rows and runs a check mode in which rows can be selected, marked
 * read on the server or deleted. The adapter is the click and long-click listener for each row it
 * inflates, and its onClick also dispatches by view id to the read, select-all and delete buttons.
 * Selection lives in each MsgEntry's isChecked field, not in the views, so it survives row
 * recycling and is read back by the id builders. Both HttpActions are created lazily with whatever
 * is in the public listener fields at that moment, so those listeners must be set before the first
 * read or delete request.
 */
package com.velsabex.c1952d.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgEntry;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.MsgDetailActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.adapter.ArrayListAdapter;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

public class MsgListAdapter extends ArrayListAdapter<MsgEntry> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * onLongClick clicks this item to leave normal mode; without it a long click only checks the
     * row.
     */
    private TextButtonItem titleEditItem;//标题栏编辑item

    private boolean isCheckMode = false;

    private ProtocolManager protocolManager;
    private HttpAction msgReadSetHttpAction;
    private HttpAction msgDeleteHttpAction;

    /**
     * Read once when the matching HttpAction is created; assigning a new listener later does not
     * reach an action that already exists.
     */
    public ActionListener<String> msgReadSetHttpListener;//设置消息已读
    public ActionListener<String> msgDeleteHttpListener;//删除消息

    public MsgListAdapter(Context context) {
        super(context);
        protocolManager = getManager(ProtocolManager.class);

    }

    public void setTitleEditItem(TextButtonItem editItem) {
        titleEditItem = editItem;
    }

    /**
     * Unchecks every entry without its own refresh, since notifyDataSetChanged follows for both
     * modes.
     */
    public void setCheckMode(boolean isMode) {
        isCheckMode = isMode;
        if (!isMode) {
            setAllItemChecked(false, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgEntry data = mList.get(position);

        // New rows register this adapter once; recycled rows keep those listeners.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_msg, null);
            convertView.setOnClickListener(this);
            convertView.setOnLongClickListener(this);
        }
        TextView contentTv = (TextView) convertView.findViewById(R.id.tv_msg_content);
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(data.collectTime);
        contentTv.setText(data.content);

        // "1" is drawn in the read colour; any other value, including null, in the light common
        // colour.
        if ("1".equals(data.isRead)) {//设置颜色
            contentTv.setTextColor(mContext.getResources().getColor(R.color.text_color_msg_read));
        } else {
            contentTv.setTextColor(mContext.getResources().getColor(R.color.text_color_common_light));
        }


        CheckBox cbSelect = (CheckBox) convertView.findViewById(R.id.iv_msg_check);
        // Outside check mode each bound entry is unchecked, so a selection does not carry over
        // into normal mode.
        if (!isCheckMode) {
            data.isChecked = false;
        }

        updateItemView(convertView, data.isChecked);
        cbSelect.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);


        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_msg_icon);
        // Unrecognised or null types fall back to the system icon.
        if ("warningremind".equals(data.type)) {
            imgIcon.setBackgroundResource(R.drawable.ic_msg_warnning);
        } else if ("accidentremind".equals(data.type)) {
            imgIcon.setBackgroundResource(R.drawable.ic_msg_accidentre);
        } else if ("parkingstatusremind".equals(data.type)) {
            imgIcon.setBackgroundResource(R.drawable.ic_msg_window);
        } else if ("burglaralarmremind".equals(data.type)) {
            imgIcon.setBackgroundResource(R.drawable.ic_msg_fire);
        } else {
            imgIcon.setBackgroundResource(R.drawable.ic_msg_sys);
        }

        // The entry in the tag is what the click handlers read, instead of a list position.
        convertView.setTag(data);
        // With the checkbox not clickable, taps reach the row, whose handler toggles the entry and
        // redraws the box.
        cbSelect.setClickable(false);
        return convertView;
    }

    /**
     * Normal mode restores the selector background; check mode sets the checkbox and a grey or
     * transparent background from isCheck.
     */
    private void updateItemView(View itemView, boolean isCheck) {
        RelativeLayout rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_msg_left);
        if (!isCheckMode) {
            rlItem.setBackgroundResource(R.drawable.bg_list_selector);
        } else {
            CheckBox imgCheck = (CheckBox) itemView.findViewById(R.id.iv_msg_check);
            imgCheck.setChecked(isCheck);

            if (isCheck) {
                rlItem.setBackgroundColor(mContext.getResources().getColor(R.color.bg_grey));
            } else {
                rlItem.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_msg_item_view:
                msgItemClick(v);
                break;
            case R.id.btn_msg_read_set:
                setMsgRead();
                break;
            case R.id.btn_msg_all_select:
                selectAll();
                break;
            case R.id.btn_msg_delete:
                deleteItems();
                break;
            default:
                break;
        }
    }

    private void msgItemClick(View v) {
        MsgEntry data = (MsgEntry) v.getTag();
        if (isCheckMode) {
            if (data != null) {
                // Only the entry and this row change; other rows are not redrawn.
                data.isChecked = !data.isChecked;
                updateItemView(v, data.isChecked);
            }
        } else {
            // An entry with "0" gets a read request for its own id before the detail screen opens.
            if ("0".equals(data.isRead)) {
                setMsgRead(data.msgId);
            }
            ((BaseActivity) mContext).redirect(MsgDetailActivity.class, "MsgData", data);
        }
    }


    private void selectAll() {
        if (mList == null || mList.size() < 1) return;

        boolean check = true;
        // Select-all turns into deselect-all when every entry is checked: with 3 of 3 checked all
        // become unchecked, with 2 of 3 all 3 become checked.
        if (mList.size() == getCheckedCount()) {
            check = false;
        }

        for (MsgEntry msgEntry : mList) {
            msgEntry.isChecked = check;
        }

        notifyDataSetChanged();
    }

    private void setMsgRead() {
        ((BaseActivity) mContext).showLoading(true);
        // Only entries that are both checked and unread are sent.
        String ids = getUnreadIds();
        setMsgRead(ids);
    }

    private void setMsgRead(String msgIds) {
        // With no checked unread entries no request is made; checks are cleared with a refresh and
        // the loading indicator shown by the caller is dismissed.
        if (TextUtils.isEmpty(msgIds)) {
            setAllItemChecked(false, true);
            ((BaseActivity) mContext).dismissLoading();
            return;
        }

        // The same action is reused; each call overwrites msgids and submits it again.
        if (msgReadSetHttpAction == null) {
            msgReadSetHttpAction = new HttpAction(HttpMethodType.SET_MSG_READ);
            msgReadSetHttpAction.setActionListener(msgReadSetHttpListener);
        }
        msgReadSetHttpAction.putParam("msgids", msgIds);
        protocolManager.submit(msgReadSetHttpAction);
    }

    private void deleteItems() {
        String msgIds = getCheckedIds();
        deleteItems(msgIds);
    }

    private void deleteItems(String msgIds) {
        // An empty selection does nothing, and no loading dialog appears.
        if (!TextUtils.isEmpty(msgIds)) {
            ((BaseActivity) mContext).showLoading("删除中", true, true);
            if (msgDeleteHttpAction == null) {
                msgDeleteHttpAction = new HttpAction(HttpMethodType.DELETE_MSG);
                msgDeleteHttpAction.setActionListener(msgDeleteHttpListener);
            }
            msgDeleteHttpAction.putParam("msgids", msgIds);
            protocolManager.submit(msgDeleteHttpAction);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        MsgEntry data = (MsgEntry) v.getTag();
        if (data != null) {
            // A long click always checks the row rather than toggling it.
            data.isChecked = true;
            updateItemView(v, data.isChecked);
        }

        if (!isCheckMode && titleEditItem != null) {
            titleEditItem.performClick();
        }

        // Returning true consumes the long click so the row's click handler does not also run.
        return true;
    }

    /**
     * Builds ", id" for each checked entry and drops the leading comma: checked ids 7 and 9 give
     * ",7,9" then "7,9"; no checked entries give "".
     */
    public String getCheckedIds() {
        if (mList == null || mList.size() < 1) return "";
        StringBuilder idsBuilder = new StringBuilder();
        for (MsgEntry msgEntry : mList) {
            if (msgEntry.isChecked) {
                idsBuilder.append(",");
                idsBuilder.append(msgEntry.msgId);
            }
        }

        if (idsBuilder.length() > 0) {
            idsBuilder.deleteCharAt(0);//删除第一个","
        }

        return idsBuilder.toString();
    }

    private int getCheckedCount() {
        int count = 0;
        if (mList == null || mList.size() < 1) return count;

        for (MsgEntry msgEntry : mList) {
            if (msgEntry.isChecked) {
                count++;
            }
        }

        return count;
    }

    /**
     * Same joining as getCheckedIds, but an entry must also have isRead "0".
     */
    private String getUnreadIds() {
        if (mList == null || mList.size() < 1) return "";
        StringBuilder idsBuilder = new StringBuilder();
        for (MsgEntry msgEntry : mList) {
            if (msgEntry.isChecked && "0".equals(msgEntry.isRead)) {
                idsBuilder.append(",");
                idsBuilder.append(msgEntry.msgId);
            }
        }

        if (idsBuilder.length() > 0) {
            idsBuilder.deleteCharAt(0);//删除第一个","
        }

        return idsBuilder.toString();
    }

    /**
     * Passing isRefresh false lets the caller refresh once itself, as setCheckMode does.
     */
    private void setAllItemChecked(boolean isCheck, boolean isRefresh) {
        if (mList == null || mList.size() < 1) return;
        for (MsgEntry msgEntry : mList) {
            msgEntry.isChecked = isCheck;
        }

        if (isRefresh) {
            notifyDataSetChanged();
        }
    }
}
