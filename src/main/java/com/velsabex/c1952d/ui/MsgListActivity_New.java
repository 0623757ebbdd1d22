/*
 * Lists the user's messages page by page in a pull-to-refresh swipe list, and lets the user open
 * them, mark them read and delete them. postMsg submits one reused list request.
 * msgListHttpListener then either replaces the adapter contents (pull down, first load, or after a
 * delete or mark-read) or appends to them (pull up, flagged by isPullUpAction). It also adds or
 * removes the title-bar edit button depending on whether data came back. Edit mode, toggled in
 * onClick, shows the select-all/read/delete bar and makes item taps toggle checks instead of
 * opening messages.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.MsgListEntry_New;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.adapter.MsgListAdapter_New;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.utils.JSONUtils;

import java.util.ArrayList;

/**
 * 消息列表-新
 */

public class MsgListActivity_New extends TemplateActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<SwipeListView> {
    /**
     * Number of records per request; onPullUpToRefresh also uses it to work out the next page
     * number from the current item count.
     */
    private static final int PAGE_SIZE = 10;
    private MsgListAdapter_New msgListAdapter;//列表适配器
    private PullRefreshSwipeListview msgListView;//列表控件
    /**
     * The title-bar Edit/Done button; calling performClick on it switches edit mode from code
     * through the same path as a tap.
     */
    private TextButtonItem editItem;
    private Button selectAllButton;//编辑状态下全选/取消全选按钮
    private boolean isEditMode = false;//是否为编辑状态
    /**
     * Set before a pull-up request so the shared list listener appends instead of replacing; both
     * listener callbacks reset it.
     */
    private boolean isPullUpAction = false;//true:上拉加载更多，false：其它
    /**
     * Tracks whether editItem is currently on the right side of the title bar, so it is added only
     * once.
     */
    private boolean ifHasEditButton = false;
    /**
     * Each of these actions is created on first use and then reused, with its params overwritten
     * before every submit.
     */
    private HttpAction msgPostHttpAction;
    private HttpAction msgDeleteHttpAction;
    private HttpAction msgReadSetHttpAction;
    private HttpAction getPushMessageHttpAction;
    private ProtocolManager protocolManager;
    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list_new);
        //获取协议管家
        protocolManager = getManager(ProtocolManager.class);
        accountManager = getManager(AccountManager.class);
        initViews();
        //加载消息列表
        postMsg(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.MSGLISTPAGE, startTime);
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        mTitleBar.setTitle("消息列表");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        editItem = new TextButtonItem(this, "编辑", this);

        selectAllButton = (Button) findViewById(R.id.btn_msg_all_select);
        initList();
    }

    /**
     * 消息列表初始化
     */
    private void initList() {
        msgListView = (PullRefreshSwipeListview) findViewById(R.id.msg_list);
        // Mode BOTH enables pull down, which reloads page 0, and pull up, which requests the next
        // page.
        msgListView.setMode(PullToRefreshBase.Mode.BOTH);
        msgListAdapter = new MsgListAdapter_New(this);
        // A swipe delete on a single row sends that row's id, taken from the view tag, through the
        // same delete request as a batch delete.
        msgListAdapter.setDeleteClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msgIds = view.getTag().toString();
                postDeleteMsg(msgIds);
            }
        });
        msgListView.setAdapter(msgListAdapter);
        msgListView.setOnItemClickListener(this);
        msgListView.setOnRefreshListener(this);
    }

    /**
     * 消息列表网络加载监听器
     */
    private ActionListener<ArrayList<MsgListEntry_New>> msgListHttpListener = new ActionListener<ArrayList<MsgListEntry_New>>() {
        @Override
        public void onSuccess(ArrayList<MsgListEntry_New> data) {
            // The refresh spinner is stopped first, whatever the outcome.
            msgListView.onRefreshComplete();
            if (!isPullUpAction) {
                msgListAdapter.clear();
                if (isEditMode) {
                    //编辑状态下没有数据，返回到前面的模式
                    if (data == null || data.size() == 0) {
                        // An empty reload while in edit mode leaves edit mode and removes the edit
                        // button. Returning here skips adding items and resetting the select-all
                        // label.
                        editItem.performClick();
                        mTitleBar.removeBySide(TitleBar.SIDE_TYPE.RIGHT);
                        ifHasEditButton = false;
                        return;
                    }
                } else {
                    if (data == null || data.size() == 0) {
                        mTitleBar.removeBySide(TitleBar.SIDE_TYPE.RIGHT);
                        ifHasEditButton = false;
                    } else {
                        if (!ifHasEditButton) {
                            mTitleBar.addItem(editItem, TitleBar.SIDE_TYPE.RIGHT);
                            ifHasEditButton = true;
                        }
                    }
                }
            } else {
                // Append mode ends here. An empty page means there is no more data, so a toast is
                // shown and nothing is appended.
                isPullUpAction = false;
                if (data == null || data.size() == 0) {
                    showToast("数据已全部加载");
                    return;
                }
            }
            //内容中以"@#"分隔正文和详情链接
            if (data != null) {
                for (MsgListEntry_New mlen : data) {
                    if (!TextUtils.isEmpty(mlen.content)) {
                        // Content of the form "text@#link" is split into content and url. Any
                        // other number of parts leaves the entry unchanged; for example, "a@#b@#c"
                        // yields three parts and keeps its full text with no url.
                        String[] strs = mlen.content.split("@#");
                        if (strs.length == 2) {
                            mlen.content = strs[0];
                            mlen.url = strs[1];
                        }
                    }
                }
            }
            msgListAdapter.addItems(data);
            // The select-all label is reset after every successful load that reaches this point.
            selectAllButton.setText("全选");
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("MsgListActivity_New msgListHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            msgListView.onRefreshComplete();
            // Clearing the flag keeps a failed pull-up from making the next reload append instead
            // of replace.
            isPullUpAction = false;
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    /**
     * 加载消息列表
     *
     * @param page 页数
     */
    private void postMsg(int page) {
        // The listener and page size are set only once; each call just replaces the page number,
        // which counts from 0.
        if (msgPostHttpAction == null) {
            msgPostHttpAction = new HttpAction(HttpMethodType.GET_MSG_LIST);
            //设置监听器
            msgPostHttpAction.setActionListener(msgListHttpListener);
            msgPostHttpAction.putParam("size", PAGE_SIZE + "");//分页，每页记录数
        }
        msgPostHttpAction.putParam("page", page + "");//分页 页码（从0开始）
        protocolManager.submit(msgPostHttpAction);
    }

    /**
     * 删除消息网络加载监听器
     */
    private ActionListener<String> msgDeleteHttpListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
            // Any row that was swiped open is closed before the list reloads from page 0.
            msgListView.hiddenRight();
            //删除成功，加载消息列表
            postMsg(0);
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("MsgListActivity_New msgDeleteHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            dismissLoading();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    public void deleteClick(View view) {
        ArrayList<MsgListEntry_New> msgList = msgListAdapter.getList();
        if (msgList.size() > 0) {
            // Checked ids are joined with commas, for example ids 5 and 9 give "5,9". The trailing
            // comma is removed, and no request is sent when nothing is checked; the statistics
            // event is recorded either way.
            StringBuilder ids = new StringBuilder();
            for (MsgListEntry_New mlen : msgList) {
                if (mlen.isChecked) {
                    ids.append(mlen.msgId);
                    ids.append(",");
                }
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
                postDeleteMsg(ids.toString());
            }
        }
        //统计事件
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_DELETECLICK,
                StatisticsKeyConstant.MSGLISTPAGE);
    }

    /**
     * 删除消息
     *
     * @param idStr 消息ID串
     */
    public void postDeleteMsg(String idStr) {
        // The loading dialog shown here is dismissed by both callbacks of the delete listener.
        showLoading("删除中");
        if (msgDeleteHttpAction == null) {
            msgDeleteHttpAction = new HttpAction(HttpMethodType.DELETE_MSG);
            //设置监听器
            msgDeleteHttpAction.setActionListener(msgDeleteHttpListener);
        }
        msgDeleteHttpAction.putParam("msgids", idStr);
        protocolManager.submit(msgDeleteHttpAction);
    }

    public void selectAll(View view) {
        ArrayList<MsgListEntry_New> msgList = msgListAdapter.getList();
        if (msgList.size() > 0) {
            //检查全选状态，点击全选还是取消全选
            boolean isSelectAll = true;
            int i = 0;
            for (MsgListEntry_New mlen : msgList) {
                if (!mlen.isChecked) {
                    selectAllButton.setText("取消全选");
                    break;
                }
                i++;
            }
            if (msgList.size() == i) {
                selectAllButton.setText("全选");
                isSelectAll = false;
            }
            //设置选中或取消选中
            for (MsgListEntry_New mlen : msgList) {
                mlen.isChecked = isSelectAll;
            }
            msgListAdapter.notifyDataSetChanged();
        }
        //统计事件
        if ("全选".equals(((TextView) view).getText())) {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SELECTALLCLICK,
                    StatisticsKeyConstant.MSGLISTPAGE);
        } else {
            StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_CANCELALLCLICK,
                    StatisticsKeyConstant.MSGLISTPAGE);
        }
    }

    /**
     * 已读网络加载监听器
     */
    private ActionListener<String> msgReadSetHttpListener = new ActionListener<String>() {
        @Override
        public void onSuccess(String data) {
            dismissLoading();
            //设置成功，加载消息列表
            postMsg(0);
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("MsgListActivity_New msgReadSetHttpListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            dismissLoading();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
            }
        }
    };

    public void setMsgRead(View v) {
        ArrayList<MsgListEntry_New> msgList = msgListAdapter.getList();
        if (msgList.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (MsgListEntry_New mlen : msgList) {
                // Only entries that are checked and still unread ("0") are sent, comma-joined the
                // same way as in deleteClick. If none qualify, no request goes out.
                if (mlen.isChecked && "0".equals(mlen.isRead)) {
                    ids.append(mlen.msgId);
                    ids.append(",");
                }
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);

                if (v.getId() == R.id.btn_msg_read_set) {
                    //只有点击已读按钮时才显示加载框
                    showLoading();
                }
                if (msgReadSetHttpAction == null) {
                    msgReadSetHttpAction = new HttpAction(HttpMethodType.SET_MSG_READ);
                    //设置监听器
                    msgReadSetHttpAction.setActionListener(msgReadSetHttpListener);
                }
                msgReadSetHttpAction.putParam("msgids", ids.toString());
                protocolManager.submit(msgReadSetHttpAction);
            }
        }
        //统计事件
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_SETREADCLICK,
                StatisticsKeyConstant.MSGLISTPAGE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode instead of closing the screen.
        if (isEditMode) {
            editItem.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The message entry is read from the tapped row view's tag.
        MsgListEntry_New msg = (MsgListEntry_New) view.getTag();
        if (isEditMode) {
            //编辑状态下，点击一条数据，反选选择状态
            msg.isChecked = !msg.isChecked;
            msgListAdapter.notifyDataSetChanged();
            //重新判断全选状态
            int count = 0;
            for (MsgListEntry_New mlen : msgListAdapter.getList()) {
                if (mlen.isChecked) {
                    count++;
                }
            }
            // When the checked count equals the item count, every item is checked, so the button
            // offers to cancel select-all.
            if (msgListAdapter.getCount() == count) {
                selectAllButton.setText("取消全选");
            } else {
                selectAllButton.setText("全选");
            }
        } else {
            //非编辑状态下，设消息为已读消息
            if ("0".equals(msg.isRead)) {
                // Checking the unread entry makes setMsgRead include it in the request. Because
                // the row view is not the read button, no loading dialog is shown.
                msg.isChecked = true;
                //设为已读
                setMsgRead(view);
            }

            // Messages of type "tsposp" are fetched from the server and then shown in WebActivity
            // by pushMessageListener. Every other type opens MsgDetailActivity_New with the entry.
            if ("tsposp".equals(msg.type)) {
                if (getPushMessageHttpAction == null) {
                    getPushMessageHttpAction = new HttpAction(HttpMethodType.GET_MSG);
                    getPushMessageHttpAction.setActionListener(pushMessageListener);
                    // The version and session token are set only when the action is first built;
                    // later taps replace only msg_id and fields.
                    getPushMessageHttpAction.putParam("version", "0.0.1");
                    getPushMessageHttpAction.putParam("access_token", accountManager.getSessionId());
                }
                getPushMessageHttpAction.putParam("msg_id", msg.msgId);
                String[] fields = new String[]{"cnum", "push_type", "value"};
                getPushMessageHttpAction.putParam("fields", fields);
                protocolManager.submit(getPushMessageHttpAction);
            } else {
                //处理其它消息
                redirect(MsgDetailActivity_New.class, "MsgData", msg);
            }
        }
        //统计事件
        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_MSGLISTCLICK,
                StatisticsKeyConstant.MSGLISTPAGE);
    }

    /** 处理推送消息 */
    private ActionListener<JsonObject> pushMessageListener = new ActionListener<JsonObject>() {
        @Override
        public void onSuccess(JsonObject data) {
            // The reply is turned into a string and read in three steps: title from the top level,
            // then extenddata inside value, then msgText inside that. Missing keys give empty
            // strings.
            String json = JSONUtils.formatJson(data.toString());
            String title = JSONUtils.getString(json, "title", "");
            String url = JSONUtils.getString(json, "value", "");
            url = JSONUtils.getString(url.toString(), "extenddata", "");
            String msgText = JSONUtils.getString(url.toString(), "msgText", "");
            redirect(WebActivity.class, "title", title, "msgText", msgText);
            dismissLoading();
        }

        @Override
        public void onFailure(int resultCode, String error) {
            dismissLoading();
            if (!TextUtils.isEmpty(error))
                showToast(error);
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside edit mode, a long press enters edit mode through the edit item and pre-checks
        // the pressed entry. Returning true consumes the event.
        if (!isEditMode) {
            editItem.performClick();
            MsgListEntry_New msg = (MsgListEntry_New) view.getTag();
            msg.isChecked = true;
        }
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
        postMsg(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
        isPullUpAction = true;
        int size = msgListAdapter.getCount();
        // An empty list has nothing to page from, so the spinner is stopped, edit mode is left if
        // active, and the flag is cleared.
        if (size == 0) {
            msgListView.onRefreshComplete();
            if (isEditMode) {
                editItem.performClick();
            }
            isPullUpAction = false;
        } else {
            // The next page index comes from the item count: 10 items give page 1 and 20 give page
            // 2. 15 items give 14/10+1 = 2, so a partly filled last page leads to a request for
            // the page after it.
            int page = (size - 1) / PAGE_SIZE + 1;
            postMsg(page);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_text_btn:
                TextView btn = (TextView) v;
                // The label is read before edit mode is toggled, to pick the statistics event:
                // "Done" means the tap is leaving edit mode.
                if ("完成".equals(btn.getText())) {
                    //统计事件
                    StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_COMPLETECLICK,
                            StatisticsKeyConstant.MSGLISTPAGE);
                } else {
                    //统计事件
                    StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.MSGLISTPAGE_EDITCLICK,
                            StatisticsKeyConstant.MSGLISTPAGE);
                }
                btn.setText("完成");
                LinearLayout editLayout = (LinearLayout) findViewById(R.id.layout_msg_edit);
                //改变模式
                isEditMode = !isEditMode;
                if (isEditMode) {
                    selectAllButton.setText("全选");
                    editLayout.setVisibility(View.VISIBLE);
                    btn.setText("完成");
                } else {
                    editLayout.setVisibility(View.GONE);
                    btn.setText("编辑");
                }
                msgListAdapter.setCheckMode(isEditMode);
                break;

        }
    }
}
