/*
 * Shows the amount due for one order and lets the user pay it through WeChat or Alipay, then
 * confirms the outcome with the server. onCreate loads the amount for the intent's orderId. A
 * click starts one of two chains: WeChat creates a server order and hands it to WeixinManager, and
 * a later "pay_return" broadcast re-queries that order; Alipay fetches a signed order, runs the
 * SDK on a worker thread, and has mHandler forward a success result to rsaCheck. Both confirmation
 * steps arm a 30-second timeout via startTimer, and every server callback calls stopTimer so a
 * reply in time suppresses the timeout dialog.
 */
package com.velsabex.c1952d.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.OrderListEntry;
import com.velsabex.c1952d.entry.WeixiPayEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.WeixinManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MarketPayActivity extends TemplateActivity implements View.OnClickListener {

    private AccountManager accountManager;
    private TextView payAmountTv;
    private ConfigurationManager configurationManager;
    private ProtocolManager protocolManager;
    private WeixinManager mWeixinManager;
    /**
     * The single pending timeout: startTimer replaces it and stopTimer clears it, so at most one
     * timeout dialog is pending at a time.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set from the launching intent in getOrderAmount and reused by both payment buttons.
     */
    private String orderId;
    /**
     * Receives the timeout messages posted from the Timer thread; created in onCreate, so it runs
     * on the main thread where dialogs can be shown.
     */
    private Handler handler;
    protected Context mContext;
    /**
     * Package name looked up by checkInstall before starting the Alipay flow.
     */
    private static final String ALIPAYPKINfO = "com.eg.android.AlipayGphone";


    /**
     * Registered in init; a broadcast whose action is "pay_return" starts the WeChat confirmation
     * query in searchPayOrder.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_return".equals(intent.getAction())) {
                searchPayOrder();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getOrderAmount();

        // Dismisses the loading view and shows the Bundle's "data" text, which startTimer sets to
        // the timeout message, in a one-button dialog.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissLoading();
                Bundle b = msg.getData();
                String text = b.getString("data");
                showAlterDialog("", text, "知道了", "", new
                        View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
            };
        };
    }

    /**
     * 页面初始化
     */
    private void init() {
        mContext = this;
        setContentView(R.layout.activity_market_pay);

        protocolManager = getManager(ProtocolManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        accountManager = getManager(AccountManager.class);
        mWeixinManager = getManager(WeixinManager.class);
        // Only broadcasts with exactly this action reach mBroadcastReceiver.
        IntentFilter intentFilter = new IntentFilter("pay_return");
        registerReceiver(mBroadcastReceiver, intentFilter);
        mTitleBar.setTitle("订单中心");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        payAmountTv = (TextView) findViewById(R.id.tv_market_pay_amount);
        findViewById(R.id.weixin_pay_ll).setOnClickListener(this);
        findViewById(R.id.ali_pay_ll).setOnClickListener(this);
    }

    //获取订单总金额
    private void getOrderAmount() {
        showLoading();
        // orderId is read here, so both pay buttons send null if the intent lacks the "orderId"
        // extra.
        orderId = getIntent().getStringExtra("orderId");
        HttpAction searchPayHttp = new HttpAction(HttpMethodType.GET_ORDER_LIST);
        searchPayHttp.putParam("order_id", orderId);
        searchPayHttp.putParam("version", "0.0.1");
        searchPayHttp.putParam("access_token", accountManager.getSessionId());
        // Only these two fields are requested, because the screen shows just the price.
        String[] array = {"order_id", "payment_price"};
        searchPayHttp.putParam("fields", array);
        searchPayHttp.setActionListener(new ActionListener<ArrayList<OrderListEntry>>() {

            @Override
            public void onSuccess(ArrayList<OrderListEntry> result) {
                dismissLoading();
                // No timeout is armed by this request, but this still cancels any pending one.
                stopTimer();
                // An empty or null list leaves the amount view unchanged and shows no dialog.
                if (result != null && result.size() > 0) {
                    OrderListEntry ol = result.get(0);
                    payAmountTv.setText(String.valueOf(ol.payment_price));
                }
            }

            @Override
            public void onFailure(int resultCode, String error) {
                dismissLoading();
                showAlterDialog("", "网络连接异常，请稍后重试。", "知道了", "", new
                        View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
            }
        });
        protocolManager.submit(searchPayHttp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_pay_ll:
                // WeChat presence is checked through WeixinManager, while Alipay uses a package
                // lookup; either way a missing app only shows a notice and sends no request.
                if (mWeixinManager.getisWXAppInstalled()) {
                    showLoading();//加载视图
                    getPayInfo(orderId);
                } else {
                    showAlterDialog("", "抱歉，完成支付需要先安装微信", "知道了", "", new
                            View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();
                        }
                    }});
                }
                break;
            case R.id.ali_pay_ll:
                if (checkInstall(ALIPAYPKINfO)){
                    showLoading();//加载视图
                    getAliPayInfo(orderId);
                }else {
                    showAlterDialog("", "抱歉，完成支付需要先安装支付宝", "知道了", "", new
                            View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();
                        }
                    }});
                }
                break;
            default:
                break;
        }
    }

    /**
     * 支付宝 确认
     */
    private void rsaCheck(String result, final String memo) {
        // Sends the Alipay client result and memo to the server for confirmation, after mHandler
        // has seen status "9000".
        showLoading("正在确认订单...");
        HttpAction payInfoPostHttp = new HttpAction(HttpMethodType.GET_ALIPAY_RSACHECK);
        payInfoPostHttp.putParam("access_token", accountManager.getSessionId());
        payInfoPostHttp.putParam("memo", memo);
        try {
            // The raw SDK result is URL-encoded before it is added; if encoding throws, the
            // unencoded string is sent instead.
            result = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        payInfoPostHttp.putParam("result", result);

        payInfoPostHttp.setActionListener(new ActionListener<Map<String, String>>() {

            @Override
            public void onSuccess(Map<String, String> result) {
                dismissLoading();
                stopTimer();
                // The server's reply is judged by the same "9000" status as the client result;
                // only this branch closes the activity, when the user dismisses the dialog.
                if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                    showAlterDialog("", "付费成功，请稍后在“车辆管理”中查看结果。", "知道了", "", new
                            View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();

                            finish();
                        }
                    }});

                } else {
                    showAlterDialog("", "付费失败，请稍后重试，或联系客服。", "知道了", "", new
                            View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();
                        }
                    }});
                }

            }

            @Override
            public void onFailure(int resultCode, String error) {
                dismissLoading();
                stopTimer();
                showAlterDialog("", "订单确认失败，请稍后进入订单页面确认", "知道了", "", new
                        View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
            }
        });
        // The timeout is armed just before submit, so a server answer within 30 s cancels it via
        // stopTimer in either callback.
        startTimer("订单确认超时，请稍后进入订单页面确认");
        protocolManager.submit(payInfoPostHttp);
    }

    /**
     * 支付宝 确认
     */

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;
            /**
             * 支付宝返回的支付结果
             */
            String result_data = result.get("result");
            String resultStatus = result.get("resultStatus");
            String memo = result.get("memo");
            // Only "9000" goes on to server confirmation; any other status, including a null
            // status, ends in the failure dialog with no server call.
            if (TextUtils.equals(resultStatus, "9000")) {

                rsaCheck(result_data, memo);

            } else
                // 判断resultStatus 为非“9000”则代表可能支付失败
                showAlterDialog("", "付费失败，请稍后重试，或联系客服。", "知道了", "", new
                        View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();

                    }
                }});
        }

        ;
    };

    /**
     * 支付宝
     */
    private void getAliPayInfo(String orderid) {
        HttpAction payInfoPostHttp = new HttpAction(HttpMethodType.GET_ALIPAY_ORDER);
        payInfoPostHttp.putParam("access_token", accountManager.getSessionId());
        payInfoPostHttp.putParam("order_id", orderid);

        // The request carries the fields of an alipay.trade.app.pay call; the server answers with
        // a signed order string under "sign_order".
        payInfoPostHttp.putParam("appid", "YOUR_ALIPAY_APP_ID");
        payInfoPostHttp.putParam("method", "alipay.trade.app.pay");
        payInfoPostHttp.putParam("charset", "utf-8");

        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //格式化当前系统日期
        String dateTimeStr = df.format(date);//日期转换成字符串
        try {
            payInfoPostHttp.putParam("subject", URLEncoder.encode(getIntent().getStringExtra("goodsName"), "UTF-8"));
            // Both subject and timestamp are URL-encoded, so the space in the "yyyy-MM-dd
            // HH:mm:ss" pattern becomes "+" and each colon becomes "%3A".
            dateTimeStr = URLEncoder.encode(dateTimeStr, "UTF-8");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        payInfoPostHttp.putParam("timestamp", dateTimeStr);
        payInfoPostHttp.putParam("version", "1.0");
        payInfoPostHttp.setActionListener(new ActionListener<Map<String, String>>() {

            @Override
            public void onSuccess(final Map<String, String>result) {
                dismissLoading();
                // payV2 blocks until the user leaves the payment screen, so it runs on a new
                // thread and its result map is handed to mHandler rather than touching views here.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MarketPayActivity.this);
                        // This reads the outer response map; the local result declared on the next
                        // line shadows it only from that point on.
                        String orderInfo = result.get("sign_order");   // 订单信息
                         Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());
                        Message msg = new Message();
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(int resultCode, String error) {
                // A failure here only hides the loading view; no message is shown and no timer was
                // armed.
                dismissLoading();
            }
        });
        protocolManager.submit(payInfoPostHttp);
    }

    /**
     * 微信
     */
    private void getPayInfo(final String orderid) {
        // Asks the server to create a WeChat prepay order; the response is the WeixiPayEntry that
        // WeixinManager uses to open WeChat.
        HttpAction payInfoPostHttp = new HttpAction(HttpMethodType.PAY_ORDER);
        payInfoPostHttp.putParam("order_id", orderid);
        payInfoPostHttp.putParam("appid", "YOUR_WECHAT_APP_ID");
        payInfoPostHttp.putParam("desc", "楼兰宝盒-" + getIntent().getStringExtra("goodsName"));
        payInfoPostHttp.putParam("spbill_create_ip", mWeixinManager.getLocalIpAddress());
        payInfoPostHttp.putParam("trade_type", "APP");
        payInfoPostHttp.putParam("access_token", accountManager.getSessionId());
        payInfoPostHttp.setActionListener(new ActionListener<WeixiPayEntry>() {

            @Override
            public void onSuccess(WeixiPayEntry result) {
                dismissLoading();
                // Like getOrderAmount, this request has no timeout of its own but cancels any
                // pending one.
                stopTimer();
                Logger.i("weixin 支付下单成功 orderid" + orderid);
                // A null entry only hides the loading view, with no dialog.
                if (result != null) {
                    // Payment proceeds only when neither result_code nor return_code is "FAIL";
                    // either one failing shows the order-creation error.
                    if (!result.result_code.equals("FAIL") && !result.return_code.equals("FAIL")) {
                        // The order id is saved before WeChat is opened, because searchPayOrder
                        // later reads it from the shared config rather than from orderId.
                        configurationManager.putShareString("weixin_orderid", orderid);
                        mWeixinManager.payToWeixin(result);
                    } else {
                        Logger.i("weixin 调起微信接口 result.result_code：" + result.result_code);
                        Logger.i("weixin 调起微信接口 result.return_code：" + result.return_code);
                        showAlterDialog("", "订单生成失败，请稍后重新尝试。", "知道了", "", new
                                View.OnClickListener[]{new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dismissAlterDialog();
                            }
                        }});
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String error) {
                dismissLoading();
                stopTimer();
                Logger.i("weixin 支付下单失败");
                showAlterDialog("", "订单生成失败，请稍后重新尝试。", "知道了", "", new
                        View.OnClickListener[]{new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                }});
            }
        });
        protocolManager.submit(payInfoPostHttp);
    }

    /**
     * 支付完成后向平台发消息确认订单付款
     */
    private void searchPayOrder() {
        showLoading("正在确认订单...");
        // Defaults to "" when nothing was saved; in that case no request is sent and no timer is
        // started.
        final String orderid = configurationManager.getShareString("weixin_orderid", "");
        Logger.i("weixin 支付后向平台确认订单 orderid:" + orderid);
        if (!orderid.isEmpty()) {
            HttpAction searchPayHttp = new HttpAction(HttpMethodType.GET_ORDER_LIST);
            searchPayHttp.putParam("order_id", orderid);
            searchPayHttp.putParam("version", "0.0.1");
            searchPayHttp.putParam("access_token", accountManager.getSessionId());
            // page 1 with pnum 1 limits the reply to one order, the one checked below.
            searchPayHttp.putParam("page", "1");
            searchPayHttp.putParam("pnum", "1");
            String[] array = {"order_id", "src_type", "payment_status", "payment_price", "payment_message", "snid", "create_time", "payment_id", "goods_list"};
            searchPayHttp.putParam("fields", array);
            searchPayHttp.setActionListener(new ActionListener<ArrayList<OrderListEntry>>() {

                @Override
                public void onSuccess(ArrayList<OrderListEntry> result) {
                    Logger.i("weixin 支付后向平台确认订单成功");
                    dismissLoading();
                    stopTimer();
                    // Success needs the first entry's order_id to equal the saved id and its
                    // payment_status to be "1"; a mismatch or any other status shows the failure
                    // dialog, and an empty list shows nothing.
                    if (result != null && result.size() > 0) {

                        Logger.i("weixin 支付后向平台确认订单成功 result.get(0).order_id:" + result.get(0).order_id);
                        Logger.i("weixin 支付后向平台确认订单成功 orderid:" + orderid);
                        Logger.i("weixin 支付后向平台确认订单成功 result.get(0).payment_status:" + result.get(0).payment_status);
                        if (result.get(0).order_id != null && result.get(0).order_id.equals(orderid)) {
                            if (result.get(0).payment_status != null && result.get(0).payment_status.equals("1")) {
                                showAlterDialog("", "付费成功，请稍后在“车辆管理”中查看结果。", "知道了", "", new
                                        View.OnClickListener[]{new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dismissAlterDialog();

                                    }
                                }});
                            } else {
                                showAlterDialog("", "付费失败，请稍后重试，或联系客服。", "知道了", "", new
                                        View.OnClickListener[]{new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dismissAlterDialog();

                                    }
                                }});
                            }
                        } else {
                            showAlterDialog("", "付费失败，请稍后重试，或联系客服。", "知道了", "", new
                                    View.OnClickListener[]{new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dismissAlterDialog();

                                }
                            }});
                        }
                    }

                }

                @Override
                public void onFailure(int resultCode, String error) {
                    dismissLoading();
                    stopTimer();
                    Logger.i("weixin 支付后向平台确认订单失败");
                    showAlterDialog("", "订单确认失败，请稍后进入订单页面确认", "知道了", "", new
                            View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();
                        }
                    }});
                }
            });
            startTimer("订单确认超时，请稍后进入订单页面确认");
            protocolManager.submit(searchPayHttp);
        }
    }

    /**
     * Arms a one-shot 30-second timeout that posts msg to handler; for example, with no server
     * reply by the 30 s mark, the loading view is dismissed and msg is shown in a dialog.
     */
    private void startTimer(final String msg) {

        // Cancelling the previous Timer and task first keeps two timeouts from firing when
        // confirmation is started twice.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("data", msg);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        // Each call creates a fresh Timer, because a cancelled Timer cannot schedule new tasks.
        timer = new Timer();
        timer.schedule(timerTask, 30 * 1000);// 30s
    }

    /**
     * Cancels and clears any pending timeout; calling it with nothing pending does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //判断是否已安装支付宝与微信
    private boolean checkInstall(String packageName){
        boolean checkResult = false;
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws when the package is not installed; the empty catch turns that,
            // and any other exception, into false.
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            if(packageInfo != null){
                checkResult = true;
            }
        } catch (Exception e) {
        }
        return checkResult;
    }

}
