/*
 * Shows a paged list of messages fetched through mCommEngine. It supports pull-down reload,
 * pull-up for the next page, swipe-to-delete on a single row, and a check mode for bulk delete,
 * mark-as-read and select-all. onCreate registers three listener objects on the ApplicationContext
 * singleton, and the server replies arrive through them. Most successful actions end in
 * refreshPage, which clears the selection and the rows, resets to page 0 and requests the first
 * page again. mCheckedList stores row positions rather than messages, so it only stays meaningful
 * while mMsgList keeps the same order.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullRefreshSwipeListview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.DeleteMsgListener;
import com.velsabex.c1952d.sdk.listener.GetMessageListListener;
import com.velsabex.c1952d.sdk.listener.SetMsgReadListener;
import com.velsabex.c1952d.sdk.model.MsgModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.ui.utils.Log;
import com.velsabex.c1952d.ui.views.ActionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgListActivity extends BaseNetActivity {
    private List<MsgModel> mMsgList;
    private MsgAdapter mAdapter;
    private PullRefreshSwipeListview mPullRefreshLv;
    private static final int PAGE_SIZE = 10;
    private static final int PAGE_FIRST = 0;
    /**
     * Index of the next page to request. Reload resets it to PAGE_FIRST, and the list callback
     * increments it after each non-empty page; for example, after two non-empty pages the next
     * pull-up asks for page 2.
     */
    private int mCurrPage;
    /**
     * Pull-up sets action to this value, and the list callback clears it. It lets result 9 be read
     * as "no more pages" only when that result answers a pull-up.
     */
    private static String ACTION_PULLUP = "ACTION_PULLUP";
    private String action = "";
    private boolean mCheckMode;
    /**
     * Holds the adapter positions selected in check mode. It is created in the MsgAdapter
     * constructor, so it exists only once mAdapter has been built in onCreate.
     */
    private List<Integer> mCheckedList;
    private ActionItem mEditAcItem;
    private View mBottomLayout;
    private int mPosition;
    /**
     * On timeout this listener closes the swiped row and the loading dialog. On a reply it closes
     * the row and reloads whatever the result code is, so the list is refetched after both success
     * and error codes.
     */
    private SetMsgReadListener mSetMsgReadListener = new SetMsgReadListener() {
        @Override
        public void onReceiveSetMsgReadRetErr() {
            dismissLoading();
            mPullRefreshLv.hiddenRight();
            toast("请求超时");
        }

        @Override
        public void onReceiveSetMsgReadRet(int result, String msg) {
            Log.w("result 1 设已读成功 result:" + result + " msg:" + msg);
            mPullRefreshLv.hiddenRight();
            refreshPage();
        }
    };
    private GetMessageListListener mRefreshGetMessageListListener = new GetMessageListListener() {
        @Override
        public void onReceiveGetMessageListRetErr() {
            mPullRefreshLv.onRefreshComplete();
            mLoadingDialog.dismiss();
            toast("请求超时");
        }

        @Override
        public void onReceiveGetMessageListRet(int result, List<MsgModel> mMsgs, String msg) {
            mPullRefreshLv.onRefreshComplete();
            mLoadingDialog.dismiss();
            if (checkResult(result)) {
                action = "";
                if (mMsgs != null && mMsgs.size() > 0) {
                    // The page counter advances only when rows actually arrived. After an empty
                    // page, the next pull-up asks for the same page index again.
                    mCurrPage++;
                    mMsgList.addAll(mMsgs);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (result == 9) {
                if (action.equals(ACTION_PULLUP)) {
                    action = "";
                    if (mMsgList.size() > 0) {
                        toast("数据已全部加载");
                    }
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                toast("网络异常" + msg);
            }

        }
    };
    private DeleteMsgListener mDeleteMsgListener = new DeleteMsgListener() {
        @Override
        public void onReceiveDeleteMsgRetErr() {
            mLoadingDialog.dismiss();
            mPullRefreshLv.hiddenRight();
            toast("删除消息超时");
        }

        @Override
        public void onReceiveDeleteMsgRet(int result, String msg) {
            mPullRefreshLv.hiddenRight();
            if (checkResult(result)) {
                refreshPage();
            } else {
                mLoadingDialog.dismiss();
                if (TextUtils.isEmpty(msg)) {
                    toast("删除失败");
                } else {
                    toast(msg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_drawable_setup_bg_top));
        needBack();
        setTitle("消息列表");
        mEditAcItem = ActionItem.make(mContext, ActionItem.LAYOUT.TEXT, "编辑", null);
        mEditAcItem.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Toggling redraws every row so the check boxes appear or disappear. The bottom
                // bar with the bulk actions is visible only while check mode is on.
                mCheckMode = !mCheckMode;
                mAdapter.notifyDataSetChanged();
                if (mCheckMode) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mEditAcItem.setText("完成");
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    mEditAcItem.setText("编辑");
                }
            }
        });
        addRightActionItem(mEditAcItem);
        mMsgList = new ArrayList<MsgModel>();
        mAdapter = new MsgAdapter();
        mPullRefreshLv = (PullRefreshSwipeListview) findViewById(R.id.plv_msg_listmain);
        mPullRefreshLv.setAdapter(mAdapter);
        mPullRefreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                mMsgList.clear();
                mAdapter.notifyDataSetChanged();
                mCurrPage = PAGE_FIRST;
                mCommEngine.getMessageList(PAGE_SIZE + "", mCurrPage + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // The flag tells the list callback that a result 9 means the last page has already
                // been loaded.
                action = ACTION_PULLUP;
                mCommEngine.getMessageList(PAGE_SIZE + "", mCurrPage + "");
            }

        });
        mPullRefreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts the pull-to-refresh header rows in its positions, so those
                // are subtracted to get the index into mMsgList. For example, with one header row
                // a click at position 3 maps to message 2.
                int pos = position - mPullRefreshLv.getRefreshableView().getHeaderViewsCount();
                if (mCheckMode) {
                    if (mCheckedList.contains(pos)) {
                        mCheckedList.remove((Integer) pos);
                    } else {
                        mCheckedList.add(pos);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Outside check mode a click marks that message read on the server and opens
                    // the detail screen with the model as the Serializable extra "msg". The read
                    // reply then triggers refreshPage.
                    mCommEngine.setMsgRead(new String[]{mMsgList.get(pos).getMsgid()});
                    Intent intent = new Intent();
                    intent.setClass(mContext, MsgDetailActivity.class);
                    intent.putExtra("msg", (Serializable) mMsgList.get(pos));
                    startActivity(intent);
                }
            }
        });
        mBottomLayout = findViewById(R.id.llayout_msg_list);
        mBottomLayout.setVisibility(View.GONE);
        // Each listener is stored in a single field of the shared ApplicationContext, so callbacks
        // go to whichever object registered last.
        ApplicationContext.getSingleInstance().mGetMessageListListenerIF = mRefreshGetMessageListListener;
        mCurrPage = PAGE_FIRST;
        ApplicationContext.getSingleInstance().mDeleteMsgListenerIF = mDeleteMsgListener;
        ApplicationContext.getSingleInstance().mSetMsgReadListenerIF = mSetMsgReadListener;
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 0, including the first display after onCreate and the
        // return from the detail screen.
        refreshPage();
    }

    /**
     * @category 添加测试数据
     */
    private void test() {
        for (int i = 0; i < 15; i++) {
            MsgModel msg = new MsgModel();
            msg.setCollecttime("2014-12-31 10:00:00");
            msg.setContent("测试内容" + i);
            mMsgList.add(msg);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads directly from the activity's mMsgList, and its constructor also creates the activity's
     * mCheckedList.
     */
    private class MsgAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MsgAdapter() {
            this.mInflater = LayoutInflater.from(mContext);
            mCheckedList = new ArrayList<Integer>();
        }

        /**
         * 删除条目
         *
         * @param pos
         */
        public void remove(int pos) {
            // Walks the iterator, counting positions until it reaches pos, and removes only that
            // element. A pos outside the list removes nothing and triggers no redraw.
            int i = 0;
            Iterator<MsgModel> itr = mMsgList.iterator();
            while (itr.hasNext()) {
                itr.next();
                if (i++ == pos) {
                    itr.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }


        @Override
        public int getCount() {
            // getCount also drives the edit action: the action is hidden when there are no rows,
            // and if check mode is on it is switched off with performClick, which hides the bottom
            // bar. That click calls notifyDataSetChanged again, but check mode is now off, so the
            // toggle happens only once.
            int size = mMsgList.size();
            if (size > 0) {
                mEditAcItem.setVisibility(View.VISIBLE);
            } else {
                mEditAcItem.setVisibility(View.INVISIBLE);
                if (mCheckMode) {
                    mEditAcItem.performClick();
                }
            }
            return size;
        }

        @Override
        public MsgModel getItem(int position) {
            return mMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_msg_list, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.im_item_msg_icon);
                holder.content = (TextView) convertView.findViewById(R.id.tv_item_mes_content);
                holder.time = (TextView) convertView.findViewById(R.id.tv_item_mes_time);
                holder.delete = (TextView) convertView.findViewById(R.id.item_right_delete);
                holder.itemBg = convertView.findViewById(R.id.rl_item_msg_left);
                holder.check = (ImageView) convertView.findViewById(R.id.iv_item_msg_list_check);
                holder.leftRoot = convertView.findViewById(R.id.rl_item_msg_left);
                holder.rightRoot = convertView.findViewById(R.id.rl_item_msg_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Layout params are reset on every bind. The left pane fills the row and the right
            // delete pane is fixed at 300 px, so swiping always reveals an area of the same width.
            android.widget.LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.leftRoot.setLayoutParams(lp1);
            android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.rightRoot.setLayoutParams(lp2);
            final MsgModel msg = getItem(position);
            holder.content.setText(msg.getContent());
            holder.time.setText(msg.getCollecttime());
            // The icon is picked by the exact type string, and any type not listed gets the system
            // icon.
            if (msg.getType().equals("warningremind")) {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_warnning);
            } else if (msg.getType().equals("accidentremind")) {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_accidentre);
            } else if (msg.getType().equals("burglaralarmremind")) {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_window);
            } else if (msg.getType().equals("parkingstatusremind")) {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_fire);
            } else if (msg.getType().equals("keyalarmremind")) {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_key);
            } else {
                holder.icon.setBackgroundResource(R.drawable.ic_msg_sys);
            }
            // Only an isread value of "1" greys the text out; any other value shows it as unread
            // in white.
            if (msg.getIsread().equals("1")) {
                holder.content.setTextColor(Color.GRAY);
            } else {
                holder.content.setTextColor(Color.WHITE);
            }
            holder.check.setVisibility(mCheckMode ? View.VISIBLE : View.GONE);
            // Recycled row views get new listeners on every bind, so the check and delete clicks
            // always act on the position currently shown in that row.
            final int pos = position;
            holder.check.setImageResource(mCheckedList.contains(pos) ? R.drawable.ic_list_cb_checked
                    : R.drawable.ic_list_cb_normal);
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckedList.contains(pos)) {
                        mCheckedList.remove((Integer) pos);
                    } else {
                        mCheckedList.add(pos);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single-item deleteItem does not show a dialog itself, so the dialog is
                    // shown here before the request.
                    mLoadingDialog.setMessage("删除中");
                    mLoadingDialog.show();
                    mPosition = pos;
                    deleteItem(getItem(pos));
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView content;
            TextView time;
            View leftRoot;
            View rightRoot;
            View itemBg;
            TextView delete;
            ImageView check;
        }
    }

    public void deleteClick(View v) {
        // Collects the messages whose index appears in mCheckedList, looping only up to the
        // current size. For example, with three rows and checked positions [0, 2], messages 0 and
        // 2 are deleted.
        int size = mMsgList.size();
        if (size == 0) {
            return;
        }
        if (mCheckedList.size() == 0) {
            toast("您还未选择要删除的消息");
            return;
        } else {
            List<MsgModel> list = new ArrayList<MsgModel>();
            for (int i = 0; i < size; i++) {
                if (mCheckedList.contains(i)) {
                    list.add(mMsgList.get(i));
                }
            }
            Log.w("list to delete:");
            Log.printList(list);
            deleteItem(list);
        }

    }

    public void setReadClick(View v) {
        int size = mMsgList.size();
        List<MsgModel> list = new ArrayList<MsgModel>();
        for (int i = 0; i < size; i++) {
            if (mCheckedList.contains(i)) {
                list.add(mMsgList.get(i));
                // The selected position is overwritten with -1 instead of being removed, so the
                // size of mCheckedList stays the same while -1 matches no row. For example, [1, 3]
                // becomes [-1, -1]; the read reply's refreshPage then clears the list.
                mCheckedList.set(mCheckedList.indexOf(i), -1);
            }
        }
        if (size == 0 || list.size() == 0) {
            return;
        } else {
            String[] ids = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                ids[i] = list.get(i).getMsgid();
                Log.w("msg id to read:" + ids[i]);
            }
            showLoading();
            mCommEngine.setMsgRead(ids);
        }
    }

    public void selectAllClick(View v) {
        int size = mMsgList.size();
        // This acts as a toggle: when the number of checked entries equals the row count, or the
        // list is empty, the selection is cleared; otherwise it is filled with positions 0 to
        // size-1.
        if (size == 0 || mCheckedList.size() == size) {
            mCheckedList.clear();
            mAdapter.notifyDataSetChanged();

        } else {

            mCheckedList.clear();
            for (int i = 0; i < size; i++) {
                mCheckedList.add(i);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @category 删除选中的数据
     */
    private void deleteItem(List<MsgModel> list) {
        // The loading dialog is shown first; the delete timeout callback or the list callback that
        // follows a successful delete dismisses it. The selection is cleared before the request
        // because the reply reloads the rows, and the old positions would no longer match.
        showLoading();
        int size = list.size();
        if (size == 0) {
            return;
        }
        String[] ids = new String[size];
        for (int i = 0; i < size; i++) {
            ids[i] = list.get(i).getMsgid();
        }
        mCheckedList.clear();
        mCommEngine.delateMsg(ids);
    }

    /**
     * 删除数据
     *
     * @param item
     */
    private void deleteItem(MsgModel item) {
        // A null item is ignored. This path shows no dialog of its own.
        if (item != null) {
            mCommEngine.delateMsg(new String[]{item.getMsgid()});
        }
    }

    void refreshPage() {
        // This is the single reload path, used on resume and after read and delete replies. The
        // selection is cleared along with the rows, because positions from the old list would
        // point at the wrong messages.
        mCheckedList.clear();
        mMsgList.clear();
        mAdapter.notifyDataSetChanged();
        mCurrPage = PAGE_FIRST;
        mCommEngine.getMessageList(PAGE_SIZE + "", mCurrPage + "");
    }
}
