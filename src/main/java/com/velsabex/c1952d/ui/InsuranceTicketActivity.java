/*
 * Lists the insurance policies of the current working device and links each issued policy to its
 * detail screen. Every onResume empties the shared data list. If a working equip, an account and a
 * session are all available, it then submits a GET_INSURE request through ProtocolManager. The
 * success callback turns the reply's "lists" field into row maps, attaches a new BaseAdapter over
 * data and updates isBuyInsure. List taps read the same rows by position, and the apply button
 * passes isBuyInsure on to InsuranceApplyActivity.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceTicketActivity extends TemplateActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected Context mContext;

    EquipManager equipManager = null;
    AccountManager accountManager = null;
    ProtocolManager protocolManager = null;
    private TextView tvServiceNo;

    /**
     * Rows built from the server reply, each with the keys policyholder, ticketId, status (an
     * Integer), startTime, endTime and fileid. The adapter and onItemClick both index into this
     * list, so its order is the display order.
     */
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Flag string handed to InsuranceApplyActivity; it starts as "否" and becomes "是" once a reply
     * carries a non-null lists value, and nothing in this class sets it back.
     */
    String isBuyInsure = "否";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_insurance_ticket);
        mTitleBar.setTitle("保单");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);

        initViews();

    }
    protected void onStart() {
        super.onStart();
        // startTime is not declared in this class, so it comes from the superclass; it is stamped
        // on every start so that onStop can report this page's visit.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    protected void onResume(){
        super.onResume();
        // Clearing first and then notifying the current adapter stops the ListView from asking for
        // positions that no longer exist while the new request is pending. On the first resume
        // there is no adapter yet, so the notify step is skipped.
        data.clear();
        ListView listView = (ListView) findViewById(R.id.ticket_listview);
        if (listView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
        final EquipEntry equip = equipManager.getWorkingEquip();
        // The query runs only for a working equip that is not accredited; otherwise the list stays
        // empty and no loading indicator is shown.
        if (equip != null && !equip.isAccredit()) {
            // 判断帐户是否已经登录
            AccountEntry account = accountManager.getAccountEntry();

            if (account == null) {
                // 通过用户名查找
                account = accountManager.getAccountByUserName(equip.userName);
            }

            // A missing account or an empty session ends the refresh silently and leaves the
            // cleared list on screen.
            if (account == null) {
                return;
            }

            String session = accountManager.getSessionId();
            if (session.isEmpty()) {
                return;
            }

            HttpAction action = new HttpAction(HttpMethodType.GET_INSURE);
            action.putParam("uaid", account.uuid);
            action.putParam("sn", equip.serviceNum);
            action.putParam("cnum", equip.carNum);
            action.putParam("version", "0.0.1");
            // The token sent is the chosen account's sessionId field, not the session value
            // checked above.
            action.putParam("access_token", account.sessionId);
            action.setActionListener(new ActionListener<JsonObject>() {
                @Override
                public void onSuccess(final JsonObject result) {
                    ListView list = (ListView) findViewById(R.id.ticket_listview);
                    JsonElement elements = result.get("lists");
                    // The server may send lists either as an array of policies or as a single
                    // policy object, and both shapes map to the same row keys. A JSON null adds no
                    // rows and leaves isBuyInsure unchanged.
                    if (elements.isJsonArray()) {
                        JsonArray array = elements.getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            Map<String, Object> row = new HashMap<>();
                            JsonObject item = array.get(i).getAsJsonObject();
                            row.put("policyholder", item.get("policyholder").getAsString()); 	// 投保人
                            row.put("ticketId", item.get("policyid").getAsString());              // 保单号
                            row.put("status", item.get("status").getAsInt());                 // 状态
                            row.put("startTime", item.get("starttime").getAsString());        // 开始时间
                            row.put("endTime", item.get("endtime").getAsString());            // 结束时间
                            JsonElement fileID = item.get("fileid");
                            fileID.isJsonNull();
                            // A JSON null fileid is stored as an empty string, so the detail
                            // screen always receives a String extra; for example {"fileid": null}
                            // becomes "".
                            if (!item.get("fileid").isJsonNull()){
                                row.put("fileid", item.get("fileid").getAsString());              // fileid
                            }else{
                                row.put("fileid", "");
                            }
                            data.add(row);
                        }
                        isBuyInsure = "是";
                    }


                    else if (!elements.isJsonNull()){
                        JsonObject item = elements.getAsJsonObject();
                        Map<String, Object> row = new HashMap<>();
                        row.put("policyholder", item.get("policyholder").getAsString()); 	// 投保人
                        row.put("ticketId", item.get("policyid").getAsString());			// 保单号
                        row.put("status", item.get("status").getAsInt()); 				// 状态
                        row.put("startTime", item.get("starttime").getAsString()); 		// 开始时间
                        row.put("endTime", item.get("endtime").getAsString()); 			// 结束时间
                        JsonElement fileID = item.get("fileid");
                        fileID.isJsonNull();
                        if (!item.get("fileid").isJsonNull()){
                            row.put("fileid", item.get("fileid").getAsString());              // fileid
                        }else{
                            row.put("fileid", "");
                        }
                        data.add(row);
                        isBuyInsure = "是";
                    }

                    // A new adapter is attached after every successful reply. It reads data
                    // directly, so the clear in onResume shows up as soon as notifyDataSetChanged
                    // is called on it.
                    list.setAdapter(new BaseAdapter() {
                        public int getCount() {
                            return data.size();
                        }

                        public Object getItem(int position) {
                            return data.get(position);
                        }

                        public long getItemId(int position) {
                            return 0;
                        }

                        public View getView(int position, View convertView, ViewGroup parent) {
                            String ticketId = (String) data.get(position).get("ticketId");
                            int status = (int) data.get(position).get("status");
                            // Rows handed back for reuse skip inflation, and only their two
                            // TextViews are updated below.
                            if(convertView == null) {
                                convertView = View.inflate(InsuranceTicketActivity.this, R.layout.item_list_insurance_ticket, null);
                            }
                                TextView ticket_id = (TextView) convertView.findViewById(R.id.ticket_id);
                                TextView ticket_title = (TextView) convertView.findViewById(R.id.ticket_title);
                                // status 0 is an issued policy, shown in bold with its policy
                                // number; -1 is a pending application, shown with its application
                                // number and a waiting message; any other value shows an
                                // unknown-status text. For example, status -1 with ticketId "A1"
                                // displays "您的保单申请编号为：A1".
                                if (status == 0){
                                    ticket_id.getPaint().setFakeBoldText(true);
                                    ticket_id.setText("保单号：" + ticketId);
                                    ticket_title.setText("盗抢险保单");
                                }
                                else if (status == -1){
                                    ticket_title.setTextColor(getResources().getColor(R.color.blue_light));
                                    ticket_id.setText("您的保单申请编号为：" + ticketId);
                                    ticket_title.setText("正在为您处理请耐心等待……");
                                }
                                else{
                                    ticket_id.setText("");
                                    ticket_title.setText("保单状态不明");
                                }
                            return convertView;
                        }
                    });
                    // Hides the indicator shown before submit; onFailure does the same, so the
                    // indicator is hidden whichever way the request ends.
                    dismissLoading();
                }

                @Override
                public void onFailure(int resultCode, String error) {
                    Logger.e("updatePopupHttpActionListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
                    // 30003 is the only code turned into a message, which asks the user to bind a
                    // vehicle first; every failure is logged.
                    if (resultCode == 30003) {
                        showToast("没有查询到您绑定的车辆，请先绑定后重试。");
                    }
                    dismissLoading();
                }

            });
            showLoading();
            protocolManager.submit(action);
        }
    }

    protected void onStop() {
        super.onStop();
        // Reports the page visit using the start time stamped in onStart.
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }


    /**
     * Only wires the listeners; the list contents are filled later by onResume.
     */
    private void initViews() {
        Button applyButton = (Button) findViewById(R.id.insurance_apply_btn);
        applyButton.setOnClickListener(this);
        final ListView list = (ListView) findViewById(R.id.ticket_listview);

        list.setOnItemClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insurance_apply_btn:
                redirect(InsuranceApplyActivity.class, "isBuyInsure", isBuyInsure);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only issued policies (status 0) open the detail screen, and taps on pending or unknown
        // rows do nothing. The five extras are read back under the same keys by
        // InsuranceTicketDetailActivity.
        if ((int)data.get(position).get("status") == 0) {
            redirect(InsuranceTicketDetailActivity.class, "ticketId", data.get(position).get("ticketId"),
                    "ticketStartTime", data.get(position).get("startTime"), "ticketEndTime", data.get(position).get("endTime"),
                    "ticketHolder", data.get(position).get("policyholder"), "fileid", data.get(position).get("fileid"));
        }
    }
}
