/*
 * Shows one goods entry passed in the "MarketData" extra, lets the user choose one of their
 * vehicles, and places an order for it. The vehicle choices keep only entries whose isAccredit()
 * is false, and each choice is labelled by plate plus remaining days or end date, depending on
 * goods_type. Buying takes two network steps: checkSn asks the server for the selected vehicle's
 * serial type, and only type "0" leads to payGoods, whose reply opens the payment screen. Each
 * step shows a loading dialog and starts a 30-second timer. That timer's task posts to handler,
 * which shows a timeout alert unless a reply has stopped the timer first.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.MarketListEntry;
import com.velsabex.c1952d.logic.auth.action.AuthHttpAction;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.WeixinManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.dialog.SelectDialog;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketDatailActivity extends TemplateActivity implements View.OnClickListener {
    public static final String KEY_SN_TPYE = "sn_type";
    private TextView tvMarketContent;
    private TextView tvCall;
    private TextView tvMarketMoney;
    private Button btnBuy;
    private ImageView image;
    private RelativeLayout rlSelectCar;
    private TextView tvMarketCar;
    private TextView tvMarketCarWifiDate;
    private ProtocolManager protocolManager;
    private ConfigurationManager configurationManager;
    private MarketListEntry marketListEntry;

    private EquipEntry equipEntry;
    /**
     * All vehicles from EquipManager; payGoods and checkSn search this list by plate to find the
     * serial number.
     */
    private ArrayList<EquipEntry> equipEntryArrayList;

    /**
     * Only the vehicles offered in the dialog, in the same order as its labels, so a dialog
     * position indexes this list directly.
     */
    private ArrayList<EquipEntry> showEquipEntryArrayList;
    private EquipManager equipManager;
    private SelectDialog selectDialog;

    private AccountManager accountManager;
    private WeixinManager mWeixinManager;

    /**
     * At most one timeout is pending, because startTimer and stopTimer cancel the previous Timer
     * and task before replacing or clearing them.
     */
    private Timer timer;
    private TimerTask timerTask;
    protected Context mContext;
    private IWXAPI weixinApi;
    /**
     * Index into showEquipEntryArrayList of the chosen vehicle, set from the working vehicle at
     * start and from the dialog afterwards.
     */
    private int carsn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_market_datail);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        accountManager = getManager(AccountManager.class);
        mWeixinManager = getManager(WeixinManager.class);
        new IntentFilter("pay_return");


        showEquipEntryArrayList = new ArrayList<EquipEntry>();
        initView();
        // Created on the main thread, so handleMessage runs there even though the timer task sends
        // from the Timer's own thread; it closes the loading dialog and shows the message's "data"
        // string as an alert.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissLoading();
                String data = msg.getData().getString("data");
                showAlterDialog("", data, "知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                });
            }
        };
    }

    private void initView() {
        mTitleBar.setTitle("商品详情");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        tvMarketContent = (TextView) findViewById(R.id.tv_marketdatail_content);
        tvMarketMoney = (TextView) findViewById(R.id.tv_marketdatail_money);
        tvCall = (TextView) findViewById(R.id.tv_market_call);
        btnBuy = (Button) findViewById(R.id.btn_market_buy);
        image = (ImageView) findViewById(R.id.iv_marketdatail_image);

        rlSelectCar = (RelativeLayout) findViewById(R.id.rl_select_car);
        tvMarketCar = (TextView) findViewById(R.id.tv_market_datail_car);
        tvMarketCarWifiDate = (TextView) findViewById(R.id.tv_market_datail_wifi_date);
        tvCall.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        rlSelectCar.setOnClickListener(this);

        // The extra must be present: a null entry fails on the next line.
        marketListEntry = (MarketListEntry) getIntent().getSerializableExtra("MarketData");
        tvMarketContent.setText(marketListEntry.goods_name);
        // The China currency format puts a symbol in front of the number; substring(1) drops that
        // first character and a yen sign with a space is added back, so a price formatted as
        // "¥12.50" shows as "¥ 12.50".
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
        String money = nf.format(marketListEntry.preferential_price);
        tvMarketMoney.setText("¥ " + money.substring(1, money.length()));
        String picture = marketListEntry.pictures;
        //获取所有车辆和SN
        equipEntryArrayList = equipManager.getEquipEntries();
        boolean isHaveCar = false;
        ArrayList<String> tempStringList = new ArrayList<String>();
        for (int i = 0; i < equipEntryArrayList.size(); i++) {
            // equipEntry is a field, so after the loop it holds the last vehicle in the list, not
            // the selected one.
            equipEntry = equipEntryArrayList.get(i);
            if (!equipEntry.isAccredit()) {
                showEquipEntryArrayList.add(equipEntry);
                isHaveCar = true;
                // Goods type "1" labels a vehicle by remaining days, type "2" by end date, and any
                // other type by plate alone; the plate always comes first, followed by a space
                // when more text is added, which the dialog callback relies on when splitting.
                if (marketListEntry.goods_type.equals("1")) {
                    String data = equipEntry.fluxdays.isEmpty() ? "" : equipEntry.fluxdays;
                    String tempString = equipEntry.plate + " " + "剩余" + data + "天";
                    tempStringList.add(tempString);
                } else if (marketListEntry.goods_type.equals("2")) {
                    String data = equipEntry.serviceEndTime.isEmpty() ? "" : equipEntry.serviceEndTime;
                    String tempString = equipEntry.plate + " " + "截止" + data;
                    tempStringList.add(tempString);
                } else {
                    String tempString = equipEntry.plate;
                    tempStringList.add(tempString);
                }
            }
        }

        if (isHaveCar) {
            // With no working vehicle, the car text keeps its layout value and the preselection
            // below stays at the first label.
            EquipEntry workingEquip = equipManager.getWorkingEquip();
            if (workingEquip != null) {
                tvMarketCar.setText(workingEquip.plate);
                if (marketListEntry.goods_type.equals("1")) {
                    tvMarketCarWifiDate.setText("剩余" + workingEquip.fluxdays + "天");
                } else if (marketListEntry.goods_type.equals("2")) {
                    tvMarketCarWifiDate.setText("截止" + workingEquip.serviceEndTime);
                } else {
                    tvMarketCarWifiDate.setText("");
                }
            }
            String[] maPlant = new String[tempStringList.size()];
            int select = 0;
            for (int j = 0; j < maPlant.length; j++) {
                maPlant[j] = tempStringList.get(j);
                // The plate is taken back as the text before the first space; when several labels
                // match, the last one wins.
                if(workingEquip != null && tempStringList.get(j).split(" ")[0].equals(workingEquip.plate)){
                    select = j;
                    carsn = select;
                }
            }

            selectDialog = new SelectDialog(mContext, "选择车辆", maPlant, select, new SelectDialog.CallBack() {
                @Override
                public void selectView(String value, int position) {
                    // A label with a space is split into the plate for the car text and the days
                    // or end-date part for the date text; a plate-only label clears the date text.
                    if (value.contains(" ")) {
                        tvMarketCar.setText(value.split(" ")[0]);
                        tvMarketCarWifiDate.setText(value.split(" ")[1]);
                    } else {
                        tvMarketCar.setText(value);
                        tvMarketCarWifiDate.setText("");
                    }
                    carsn = position;
                }
            });
        } else {
            btnBuy.setEnabled(false);
            rlSelectCar.setEnabled(false);
            tvMarketCarWifiDate.setVisibility(View.INVISIBLE);
            tvMarketCar.setText("无车辆");
        }
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_market_datail);
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        // The image view's width and height are only known after layout, so the load waits for a
        // global layout pass; the listener stays registered and runs on every later pass too.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap navigationPic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_market_datail_goods);
                int height = image.getHeight();
                int width = image.getWidth();
                DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().loadImage(picture,options1,new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if(loadedImage != null){
                            // The downloaded picture is stretched to the view size read when that
                            // layout pass ran.
                            image.setImageBitmap(zoomImage(loadedImage, width, height));
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_market_call:
                contactService();
                break;
            case R.id.rl_select_car:
                // Reachable only when a vehicle exists, because the row is disabled otherwise.
                selectDialog.show(selectDialog);
                break;
            case R.id.btn_market_buy:
                checkSn();
                break;
            default:
                break;
        }
    }

    private void contactService() {
        // The confirm button records a statistics entry with the dialog's display time before
        // dialing and closing; the other button only closes.
        showAlterDialog("客服电话", "4000000000", "拨打", "返回", null, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.ABOUTUSPAGE_CUSTOMERSERVICE,getDailogShowTime(),StatisticsKeyConstant.ABOUTUSPAGE);
                AppUtils.dial(mContext, "4000000000");
                dismissAlterDialog();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAlterDialog();
            }
        });
    }

    //创建订单商品
    private void payGoods() {
        HttpAction marketPostHttp = new HttpAction(HttpMethodType.PUT_ORDER);

        // The serial starts as the one of the vehicle at carsn; any vehicle in the full list whose
        // plate equals the shown car text then overrides it, the last match winning.
        String sn = showEquipEntryArrayList.get(carsn).serviceNum;

        String carPlant = tvMarketCar.getText().toString();

        for (int i = 0; i < equipEntryArrayList.size(); i++) {
            if (equipEntryArrayList.get(i).plate.equals(carPlant)) {
                sn = equipEntryArrayList.get(i).serviceNum;
            }
        }
        Logger.i("http sn:"+sn);
        Goods goods = new Goods();
        goods.goods_id = marketListEntry.goods_id;
        goods.purchase_quantity = 1;
        ArrayList<Goods> goodsArrayList = new ArrayList<Goods>();
        goodsArrayList.add(goods);

        // The order body is a map holding the serial and a list with one Goods of quantity 1, sent
        // under "create_order" next to the version and session token.
        Map<String, Object> map = new HashMap<String, Object>();
        marketPostHttp.putParam("version", "0.0.1");
        marketPostHttp.putParam("access_token", accountManager.getSessionId());
        map.put("sn", sn);
        map.put("goods", goodsArrayList);
        marketPostHttp.putParam("create_order", map);

        marketPostHttp.setActionListener(new ActionListener<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                stopTimer();
                // The success result string is used as the order id for the payment screen, along
                // with the goods name.
                MarketDatailActivity.this.redirect(MarketPayActivity.class, "orderId", result, "goodsName", marketListEntry.goods_name);
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.i("weixin 向平台下单失败 ");
                dismissLoading();
                stopTimer();
                showAlterDialog("", "订单生成失败，请稍后重新尝试。", "知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                });
            }
        });
        // Loading and the timeout start only after the listener is attached, just before
        // submitting.
        showLoading("正在生成订单...");
        startTimer("订单生成超时。");
        protocolManager.submit(marketPostHttp);
    }

    //判断服务序列号
    private void checkSn() {
        String sn = "";
        // The serial lookup uses only the plate text on screen; if no vehicle matches, an empty
        // serial is sent.
        String carPlant = tvMarketCar.getText().toString();
        for (int i = 0; i < equipEntryArrayList.size(); i++) {
            if (equipEntryArrayList.get(i).plate.equals(carPlant)) {
                sn = equipEntryArrayList.get(i).serviceNum;
            }
        }
        Logger.i("http sn:"+sn);
        AuthHttpAction action = new AuthHttpAction(HttpMethodType.POST_GETSNINFO.URL, 1);
        action.putJson("sn", sn);

        action.setHttpActionListener(new HttpActionListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                stopTimer();
                // Only a reply with a non-null "data" object is acted on; a null reply, missing
                // data or a JSONException just leaves the loading dialog closed with no message.
                if (null != result) {
                    if (!result.isNull("data")) {
                        try {
                            String snType = result.getJSONObject("data").getString("sn_type");
                            // Type "0" moves on to ordering, which opens its own loading dialog
                            // and timer because this step's were just stopped; type "1" and every
                            // other value, empty included, end with a toast.
                            if (!snType.isEmpty() && snType.equals("0")) {
                                payGoods();
                            } else if (!snType.isEmpty() && snType.equals("1")) {
                                showToast("预装绑定车辆，无法购买当前商品");
                            } else {
                                showToast("该设备未激活，无法购买当前商品");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String error) {
                dismissLoading();
                stopTimer();
                showAlterDialog("", "网络连接异常，请稍后重试", "知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAlterDialog();
                    }
                });
            }
        });

        showLoading("正在生成订单...");
        startTimer("订单生成超时。");
        protocolManager.submit(action);
    }

    /**
     * Scales width and height by separate factors, so the aspect ratio is not kept: a 200 x 100
     * bitmap zoomed to 400 x 400 uses factors 2 and 4 and comes out 400 x 400 as a new bitmap.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The last argument turns on filtering while scaling.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        return bitmap;
    }

    private Handler handler;

    /**
     * Cancels any earlier timer so a second request cannot leave two timeouts pending, then
     * schedules a single run after 30000 ms.
     */
    private void startTimer(final String msg) {
        // 清除定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // 30s后执行下面的run方法
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the text is passed to handler instead of
                // touching views here.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("data", msg);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 30000);
    }

    /**
     * Called from each reply callback so the timeout alert does not appear after a response; once
     * the task has already run, cancelling has no effect.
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

    /**
     * One order line; payGoods builds a single instance with the goods id and a quantity of 1.
     */
    private class Goods {
        public String goods_id;// id
        public int purchase_quantity;// quantity
    }
}
