/*
 * Shows the car's control functions as a drag-sortable grid, saves their order in the "control_0"
 * preferences and starts a command when a valid tile is tapped. onCreate binds ControlService,
 * registers three receivers and loads the saved order on a background thread; onDestroy undoes
 * each of these. A tap passes startControl's checks, then checkAbnormalControls, then
 * startControl2, which may open a text or gesture password screen whose result onActivityResult
 * hands to getPassword. startRealControl marks the tile requesting and calls the service; status
 * broadcasts clear that flag, and after a success the entered password hash is kept per car in
 * "wifi_pwd".
 */
package com.velsabex.c1952d.ui.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.ControlService;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.ControlItem;
import com.velsabex.c1952d.models.ControlPwd;
import com.velsabex.c1952d.models.ControlPwdGesture;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.manager.SocketManager;
import com.velsabex.c1952d.ui.ControlGridDragActivity;
import com.velsabex.c1952d.ui.activities.password.ControlPwdInputActivity;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.DragSortGridView;
import com.velsabex.c1952d.ui.views.WDialog;
import com.velsabex.c1952d.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DragSortMenuActivity extends BaseNetActivity {

    /**
     * Cells 0 to COUNT-1 form one group in reorder and the rest form another: a drag inside a
     * group shifts items, a drag across groups swaps them.
     */
    private static final int COUNT = 4;
    private MenuItemAdapter mAdapter;
    private DragSortGridView mDragGridView;
    /**
     * Backing list for the adapter, the saved order, status updates and the menu broadcast;
     * loadMenuItems replaces it wholesale, so no other code should hold on to an old list.
     */
    private List<ControlItem> mControlItemList;
    private ControlStartedReceiver mControlStartedReceiver;
    private CarStatusReceiver mCarStatusReceiver;
    /**
     * Once bound, asks the service for the item it reports as requesting and marks the tile with
     * the same request id, so that command shows its loading animation here too.
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mControlService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mControlService = ((ControlService.ControlBinder)service).getService();
            ControlItem item = mControlService.getRequestingItem();
            if(item != null){
                // pos stays -1 when no tile has the service's request id, for example when the
                // binding completes before LoadTask has replaced the empty list; then nothing is
                // marked.
                int pos = -1;
                for(int i=0;i<mControlItemList.size();i++){
                    if(mControlItemList.get(i).getRequestId() == item.getRequestId()){
                        pos = i;
                    }
                }
                if(pos >= 0){
                    mControlItemList.get(pos).setRequesting(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Set by mConn in onServiceConnected, which runs asynchronously after bindService; null before
     * that and after the connection is lost.
     */
    private ControlService mControlService;
    private ControlFinishedReceiver mControlFinishedReceiver;
    /**
     * Item whose command waits on a password screen; getPassword starts it once onActivityResult
     * delivers the password.
     */
    private ControlItem mTmpControlItem;
    /**
     * Stops makePassword from stacking a second password screen; onActivityResult clears it
     * whatever the result.
     */
    private boolean isMakePassword;
    /**
     * Password entered on the last password screen; kept until a status broadcast reports success
     * for a matching item, then stored by saveTmpPwd and cleared.
     */
    private ControlPwd mTmpPwd;
    /**
     * The adapter reorders mControlItemList first, so the broadcast and the saved order both carry
     * the new arrangement.
     */
    private DragSortGridView.OnReorderingListener dragListener = new DragSortGridView.OnReorderingListener() {
        @Override
        public void onReordering(int from, int to) {
            ((MenuItemAdapter)mDragGridView.getAdapter()).reorder(from, to);
            notifyMenuChanged();
            saveItemsOrder();
        }
    };
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores the requested animations and always passes 0 and 0, so transitions into and out
        // of this activity are not animated.
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_sort_menu);
        initActionBar();
        mActionbar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 70, 86, 112)));
        Intent intent = new Intent(mContext, ControlService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; mControlService is only set
        // later in onServiceConnected.
        bindService(intent, mConn, BIND_AUTO_CREATE);
        mControlFinishedReceiver = new ControlFinishedReceiver();
        mControlFinishedReceiver.register();
        mControlStartedReceiver = new ControlStartedReceiver();
        mControlStartedReceiver.register();

        // The list and adapter start empty so the grid can be set up at once; LoadTask fills the
        // list afterwards.
        mControlItemList = new ArrayList<ControlItem>();
        mAdapter = new MenuItemAdapter();
        mDragGridView = (DragSortGridView) findViewById(R.id.draggridv_drag_sort_menu);
        mDragGridView.setAdapter(mAdapter);
        mDragGridView.setOnReorderingListener(dragListener);
        // position indexes mControlItemList directly because the adapter shows the list in order;
        // taps on invalid items do nothing.
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mControlItemList.get(position).isValid()) {
                    startControl(position);
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets the load run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CarStatusFragment.sNeedRefreshCarStatus = false;
        if(mCarStatusReceiver == null) {
            mCarStatusReceiver = new CarStatusReceiver();
            mCarStatusReceiver.register();
        }
    }

    private void initActionBar() {
        setTitle("功能列表");
        needBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered once and nulled; unbindService pairs with the bindService
        // in onCreate.
        if(mControlFinishedReceiver != null){
            mControlFinishedReceiver.unregister();
            mControlFinishedReceiver = null;
        }
        if(mControlStartedReceiver != null){
            mControlStartedReceiver.unregister();
            mControlStartedReceiver = null;
        }
        if(mCarStatusReceiver != null){
            mCarStatusReceiver.unregister();
            mCarStatusReceiver = null;
        }
        unbindService(mConn);
    }

    // Runs on LoadTask's thread: the items go into a new list that then replaces the shown one,
    // so the grid never reads a list that is being cleared and refilled.
    private void loadMenuItems() {
        List<ControlItem> items = new ArrayList<ControlItem>();
        // "menu_list" holds comma-separated request-id names, falling back to
        // ControlItem.DEFAULT_LIST; each name's enabled value is an int under its own key, default
        // 0. CONST.valueOf throws IllegalArgumentException for a name that is not a constant.
        SharedPreferences sp = this.getSharedPreferences("control_0", Context.MODE_PRIVATE);
        String[] tmpArr = sp.getString("menu_list", ControlItem.DEFAULT_LIST).split(",");
        for(String str : tmpArr){
            int enabled = sp.getInt(str, 0);
            ControlItem item = ControlItem.getItem(ControlItem.CONST.valueOf(str));
            item.setEnabled(enabled);
            items.add(item);
        }
        mControlItemList = items;
    }
    //排序写入SP文件
    private void saveItemsOrder() {
        // Joins the request ids with commas and none after the last, e.g. three items give
        // "A,B,C", the same format loadMenuItems splits on.
        String sortedIds = "";
        int length = mControlItemList.size();
        for(int i=0;i<length;i++){
            sortedIds += mControlItemList.get(i).getRequestId().toString();
            if(i < length - 1){
                sortedIds += ",";
            }
        }
        SharedPreferences sp = getSharedPreferences("control_0", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("menu_list", sortedIds);
        // commit writes synchronously on the UI thread before returning.
        editor.commit();
    }
    //通知菜单项改变
    private void notifyMenuChanged(){
        // Sends the first four items under the keys "0" to "3"; the list needs at least four
        // entries or get throws IndexOutOfBoundsException.
        Intent intent = new Intent(ControlGridDragActivity.ACTION_RECEIVER_MENU_ITEM_CHANGED);
        intent.putExtra(String.valueOf(0), mControlItemList.get(0));
        intent.putExtra(String.valueOf(1), mControlItemList.get(1));
        intent.putExtra(String.valueOf(2), mControlItemList.get(2));
        intent.putExtra(String.valueOf(3), mControlItemList.get(3));
        sendBroadcast(intent);
    }
    /**
     * Cases are tried in order and only the first that matches acts: unknown password state
     * requests car status, then missing direct or remote authorization toasts, then an unset
     * control password shows a dialog. Only when all pass and no password screen is open is one
     * launched: request code 1 for text, 3 for gesture, matching onActivityResult.
     */
    private void makePassword() {
        if(User.getDefaultCar().unknownPwd(mContext, false)){
            //未知
            mControlService.getCarStatus();
        } else if(ConnectionManager.getSinglgInstance().isConnectingDirect() && !User.getDefaultCar().canDirectControl()){
            toast("WIFI直连控制未被授权");

        } else if(!ConnectionManager.getSinglgInstance().isConnectingDirect() && ConnectionManager.getSinglgInstance().isPlatformConnected() && !User.getDefaultCar().can4GControl()){
            toast("远程控制未被授权");

        } else if(!User.getDefaultCar().isControlPwdSetted()){
            //尚未设置控车密码
            ControlPwd.showPwdNotSettedDlg(mContext, User.getDefaultCar());

        } else if(!isMakePassword){
            isMakePassword = true;
            ControlPwd.TYPE type = ControlPwd.getType(User.getDefaultCar());
            if(type == ControlPwd.TYPE.TEXT){
                Intent intent = new Intent(mContext, ControlPwdInputActivity.class);
                startActivityForResult(intent, 1);
            } else if(type == ControlPwd.TYPE.GESTURE){
                Intent intent = new Intent(mContext, GesturePwdActivity.class);
                intent.putExtra("type", GesturePwdActivity.AUTH_HAND_PWD);
                startActivityForResult(intent, 3);
            }
        }
    }
    /**
     * Re-checks network, socket and authorization after the password screen returns. The password
     * then goes to the service and the item saved in mTmpControlItem starts with ignorePwd false.
     */
    private void getPassword(ControlPwd pwd) {
        if (!CheckUtils.isNetAvaliable(MApplication.getApplication())
                || !SocketManager.getSocketManager().isRunning()) {
            toast(getString(R.string.hint_common_net_close));
        } else {
            if(ConnectionManager.getSinglgInstance().isConnectingDirect() && !User.getDefaultCar().canDirectControl()){
                toast("WIFI直连控制未被授权");
                return;
            }
            if(!ConnectionManager.getSinglgInstance().isConnectingDirect() && ConnectionManager.getSinglgInstance().isPlatformConnected() && !User.getDefaultCar().can4GControl()){
                toast("远程控制未被授权");
                return;
            }
            mTmpPwd = pwd;

            //WIFI直连 是否授权车
            boolean isDirectConn = ConnectionManager.getSinglgInstance().isConnectingDirect();
            boolean isAuthCar = User.getDefaultCar().isAuthCar();

            // Both branches end in startRealControl; only the setter differs. Direct connection
            // uses setWifiControlPwd; otherwise setControlPwd, e.g. an authorized car on the
            // platform takes the else branch and still reaches setControlPwd.
            if(!isDirectConn && !isAuthCar){
                mControlService.setControlPwd(pwd);
                startRealControl(mTmpControlItem, false);
            }
            else {
                if(isDirectConn){
                    mControlService.setWifiControlPwd(pwd);
                }
                else{
                    mControlService.setControlPwd(pwd);
                }

                startRealControl(mTmpControlItem, false);
            }
        }
    }
    //启动一个控车
    private void startControl(int position) {
        if(User.isGuest()){
            toast(R.string.hint_guest_cannot_do_this);
        }
        else if(!User.getDefaultCar().isInStartTime()){
            toast("授权不在有效期内");
        }
        else if(CarStatusFragment.connectStatus == 1){
            toast(R.string.hint_car_outline);
        }
        else if(!mControlService.canRunCommand()
                || mControlService.isOneKeyGoHome() || mControlService.isOneKeyStart()){
            toast(getString(R.string.hint_last_operation_processing));

        } else if (!CheckUtils.isNetAvaliable(MApplication.getApplication())
                || !SocketManager.getSocketManager().isRunning()) {
            toast(getString(R.string.hint_common_net_close));
        } else {
            ControlItem item = mControlItemList.get(position);
            if(checkAbnormalControls(item)) {
                startControl2(item);
            }
        }
    }
    /**
     * mTmpControlItem is set first so a password entered later applies to this item. On a direct
     * connection without a valid wifi password, a hash saved for the car's cnum is loaded into the
     * service; direct commands then need a confirmation dialog. Platform commands start at once
     * when the service's password is valid, otherwise after makePassword.
     */
    private void startControl2(final ControlItem item){
        mTmpControlItem = item;

        boolean isDirectConn = ConnectionManager.getSinglgInstance().isConnectingDirect();
        if(isDirectConn){
            //WIFI直连
            if(!mControlService.isWifiPwdValid()){
                //直连密码
                String cnum = User.getDefaultCar().getCnum();
                String pwdHashed = mContext.getSharedPreferences("wifi_pwd", Context.MODE_PRIVATE).getString(cnum, "");
                // An empty string means no hash was saved; makePassword collects one and
                // getPassword later continues the command.
                if(TextUtils.isEmpty(pwdHashed)){
                    //让用户填写并保存密码
                    makePassword();
                    return;
                }else{
                    ControlPwd pwd = new ControlPwd();
                    pwd.setHashedPwd(pwdHashed);
                    mControlService.setWifiControlPwd(pwd);
                }
            }

            // The left button starts the command with ignorePwd false; the right button passes no
            // listener.
            new WDialog(mContext).setContent("请您确认是否执行此次操作？")
                    .setLeftButton("确认", new WDialog.OnLeftBtnClickListener() {
                        @Override
                        public void onClick(WDialog dialog, Button btn) {
                            startRealControl(item, false);
                        }
                    }).setRightButton("取消", null).show();
        }
        else{

            if(!mControlService.isPwdValid()){
                makePassword();
            }else{
                startRealControl(item, false);
            }

        }

    }
    //发送Processing消息
    private void startRealControl(ControlItem item, boolean ignorePwd) {
        // The flag is set before the redraw so the tile shows its loading animation at once;
        // processControlStatus clears it when a status for the same request id arrives.
        item.setRequesting(true);
        mAdapter.notifyDataSetChanged();
        mControlService.startControl(item, ignorePwd);
    }
    /**
     * Returns true only for items that take the normal flow; every handled case returns false
     * after a toast, a dialog, a started command or opening MMIEnterActivity. CHELIANGSUODING
     * starts with ignorePwd true, at once if enabled or after a dialog; WEIXIANG, when not
     * enabled, re-enters startControl2 after confirmation so the password path still applies.
     */
    private boolean checkAbnormalControls(final ControlItem item) {
        ControlItem.CONST id = item.getRequestId();
        switch (id){
            case CHEMEN:
                toast("车门无法控制");
                return false;

            case TIANCHUANG:
                toast("天窗无法控制");
                return false;

            case CHELIANGSUODING:
                // Authorized cars are refused before the enabled state is looked at.
                if(User.getDefaultCar().isAuthCar()){
                    toast("对不起，授权车不能操作防盗锁");
                    return false;
                }
                if(item.isEnabled()){
                    startRealControl(item, true);
                } else {
                    new WDialog(mContext).setContent(getString(R.string.hint_control_car_lock_start))
                            .setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
                                @Override
                                public void onClick(WDialog dialog, Button btn) {
                                    startRealControl(item, true);
                                }
                            }).setRightButton("取消", null).show();
                }
                return false;

            case WEIXIANG:
                if(item.isEnabled()){
                    toast("尾箱已经打开");
                } else {
                    new WDialog(mContext).setContent(getString(R.string.hint_control_car_trunk_open))
                            .setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
                                @Override
                                public void onClick(WDialog dialog, Button btn) {
                                    startControl2(item);
                                }
                            }).setRightButton("取消", null).show();
                }
                return false;

            case CHEZAIDAOHANG:
                toActivity(MMIEnterActivity.class);
                return false;

            default:
                break;
        }
        return true;
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected String getUmengName() {
        // Screen name handed to the base class.
        return "菜单列表";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset first so a cancelled or failed password screen still lets makePassword open a new
        // one.
        isMakePassword = false;
        if (resultCode == RESULT_OK && data != null) {
            // Code 1 is the text password screen; its result carries a serialized ControlPwd under
            // "pwd".
            if (requestCode == 1) {
                getPassword((ControlPwd) data.getSerializableExtra("pwd"));

            } else if(requestCode == 3){
                // Code 3 is the gesture screen; its hashed result is wrapped in a
                // ControlPwdGesture and goes through the same getPassword path.
                String pwdHashed = data.getStringExtra("get.settings.result");
                ControlPwd pwd = new ControlPwdGesture();
                pwd.setHashedPwd(pwdHashed);
                pwd.setType(ControlPwd.TYPE.TEXT);
                getPassword(pwd);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

// inner class ------------------------------------------------------------------
    private class MenuItemAdapter extends BaseAdapter {
        /**
         * One index per item, appended by refresh and moved in step with items by reorder; getView
         * reads only the items.
         */
        private List<Integer> positions = new ArrayList<Integer>();
        private LayoutInflater mInflater = getLayoutInflater();
        public MenuItemAdapter(){
            refresh();
        }
        /**
         * Appends one index per current item, numbered from the current size: three items on an
         * empty list add 0, 1 and 2. Runs from the constructor while the list is still empty and
         * again after LoadTask.
         */
        public void refresh(){
            for(ControlItem item : mControlItemList){
                positions.add(positions.size());
            }
        }
        /**
         * With COUNT 4, dragging 1 to 3 stays in the first group, so the item is removed and
         * reinserted and items 2 and 3 shift left. Dragging 1 to 5 crosses groups, so items 1 and
         * 5 trade places and the others stay. from equal to to changes nothing and skips the
         * redraw.
         */
        public void reorder(int from, int to) {
            if(from == to){
                return;
            }
            if(from >= COUNT && to>= COUNT
                    || from < COUNT && to < COUNT){
                //往后拖移 or 往前拖移
                ControlItem tmp = mControlItemList.remove(from);
                mControlItemList.add(to, tmp);
                int position = positions.remove(from);
                positions.add(to, position);
                notifyDataSetChanged();
            }
            else{
                //交换位置
                ControlItem tmp = mControlItemList.get(to);
                ControlItem fmp = mControlItemList.get(from);
                mControlItemList.set(to, fmp);
                mControlItemList.set(from, tmp);
                int position = positions.remove(from);
                positions.add(to, position);
                notifyDataSetChanged();
            }
        }
        @Override
        public int getCount() {
            return mControlItemList.size();
        }
        @Override
        public ControlItem getItem(int position) {
            return mControlItemList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an item's id changes when it moves.
            return position;
        }
        private class Holder{
            private ImageView bg, src;
            private TextView item, status;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if(convertView == null){
                h = new Holder();
                convertView = mInflater.inflate(R.layout.item_grid_drag_menu, null);
                h.bg = (ImageView) convertView.findViewById(R.id.iv_grid_drag_menu_item_bg);
                h.src = (ImageView) convertView.findViewById(R.id.iv_grid_drag_menu_item_src);
                h.item = (TextView) convertView.findViewById(R.id.tv_grid_drag_menu_item);
                h.status = (TextView) convertView.findViewById(R.id.tv_grid_drag_menu_status);
                convertView.setTag(h);
            }
            else{
                h = (Holder) convertView.getTag();
            }
            ControlItem item = getItem(position);
            h.src.setImageResource(item.getIcon());
            // Concatenating with "" always passes a String to setText; a null name shows as
            // "null".
            h.item.setText(item.getName() + "");
            if(item.isRequesting()){
                h.bg.setImageResource(item.isEnabled() ?
                        R.anim.animlist_drag_menu_loading_on : R.anim.animlist_drag_menu_loading_off);
                // The cast needs both loading resources above to be animation-list drawables.
                AnimationDrawable d = (AnimationDrawable) h.bg.getDrawable();
                d.setOneShot(false);
                d.start();
            }else{
                h.bg.setImageResource(item.isEnabled() ?
                        R.drawable.ic_drag_menu_status_on : R.drawable.ic_drag_menu_status_off);
                if(!item.isValid()){
                    h.bg.setImageResource(R.drawable.ic_drag_menu_status_invalid);
                }
            }
            h.status.setText(item.getStatus());
            return convertView;
        }
    }
    //异步在子线程中加载控车菜单项
    private class LoadTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            loadMenuItems();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            mAdapter.refresh();
            mAdapter.notifyDataSetChanged();
        }
    }
    // The control service's status broadcasts are the app's own: the receivers below are not
    // exported, so no other app can change the shown status or have it saved.
    //车辆状态 广播
    private class CarStatusReceiver extends BroadcastReceiver{
        public void register(){
            IntentFilter filter = new IntentFilter("action.ACTION_CAR_STATUS");
            AppUtils.registerNotExported(DragSortMenuActivity.this, this, filter);
        }
        public void unregister(){
            unregisterReceiver(this);
        }
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // The "item" extra holds a list of ControlItem; each updates its tile, but unlike
                // ControlFinishedReceiver the statuses are not passed to saveStatus.
                ArrayList<ControlItem> items = (ArrayList<ControlItem>) intent.getSerializableExtra("item");
                for(ControlItem si: items){
                    processControlStatus(si);
                }
            }
        }
    }
    /**
     * Matches tiles by request id, ends their loading animation and copies the reported enabled
     * state. When a matched tile reports success and a password was entered this round, its hash
     * is stored for the car and mTmpPwd cleared, so it is saved once.
     */
    private void processControlStatus(ControlItem result) {
        for(ControlItem li : mControlItemList){
            if(li.getRequestId() == result.getRequestId()){
                li.setRequesting(false);
                li.setEnabled(result.isEnabled());
                mAdapter.notifyDataSetChanged();
                if(li.isSuccess() && mTmpPwd != null){
                    saveTmpPwd();
                    mTmpPwd = null;
                }
            }
        }
    }
    private void saveTmpPwd(){
        // Stored under the default car's cnum, the key startControl2 reads on the next direct
        // connection.
        String pwdHashed = mTmpPwd.getHashedPwd();
        SharedPreferences.Editor editor = mContext.getSharedPreferences("wifi_pwd",
                Context.MODE_PRIVATE).edit();
        editor.putString(User.getDefaultCar().getCnum(), pwdHashed);
        editor.commit();
    }
    //控制广播消息
    private class ControlFinishedReceiver extends BroadcastReceiver{
        public void register(){
            AppUtils.registerNotExported(DragSortMenuActivity.this, this, new IntentFilter("action.ACTION_CONTROL_ITEM_STATUS_FINISHED"));
        }
        public void unregister(){
            unregisterReceiver(this);
        }
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                ArrayList<ControlItem> items = (ArrayList<ControlItem>) intent.getSerializableExtra("item");
                for(ControlItem si: items){
                    processControlStatus(si);
                }
                // Runs after the tiles are updated, with the full received list.
                ControlItem.saveStatus(mContext, items);
            }
        }
    }
    private class ControlStartedReceiver extends BroadcastReceiver{
        public void register(){
            AppUtils.registerNotExported(DragSortMenuActivity.this, this, new IntentFilter("action.ACTION_CONTROL_ITEM_STATUS_STARTED"));
        }
        public void unregister(){
            unregisterReceiver(this);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                // This extra is a single ControlItem, not a list as in the other receivers; the
                // first tile with its request id is marked requesting and the loop stops.
                ControlItem item = (ControlItem) intent.getSerializableExtra("item");
                for(ControlItem li : mControlItemList){
                    if(item.getRequestId() == li.getRequestId()){
                        li.setRequesting(true);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
