/*
 * Shows an upgrade notice page from a bundled HTML asset, lets the user tick an agreement box, and
 * sends the user's accept or decline choice to the server. onCreate reads the service number and
 * countdown value from the launching intent, builds the title bar, loads the page and wires the
 * listeners. The checkbox keeps isAgree in step with its state, and both buttons refuse to act
 * until it is set. agreeUpgradeNotice gathers device info, encrypts it, adds account and equipment
 * fields and submits a POST through ProtocolManager; an accepted upgrade passes the server's first
 * offer to UpgradeNotice1Activity, otherwise the screen closes.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.CountDownItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AESUtils;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.HashMap;
import java.util.Map;

public class UpgradeNoticeActivity extends TemplateActivity implements View.OnClickListener {
    private ProtocolManager protocolManager;
    private AccountManager accountManager;
    private EquipManager equipManager;
    private TextView tvHtml, tvNum;
    private CheckBox cbSelect;
    private Button btnYes, btnNo;
    private WebView mWebView;
    /**
     * Mirrors the checkbox and is written only by the listener in setListener; onClick reads it to
     * gate both buttons. It is boxed but starts at false, so unboxing it in onClick never meets
     * null.
     */
    private Boolean isAgree = false;
    /**
     * Handed to the CountDownItem in the title bar; it comes from the "hovertime" intent extra and
     * is 0 when that extra is absent.
     */
    private int hovertime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_notice);
        mWebView = (WebView) findViewById(R.id.webview);
        cbSelect = (CheckBox) findViewById(R.id.cbSelect);
        tvHtml = (TextView) findViewById(R.id.tvHtml);
        tvNum = (TextView) findViewById(R.id.tvNum);
        btnYes = (Button) findViewById(R.id.btnYes);
        btnNo = (Button) findViewById(R.id.btnNo);
        protocolManager = getManager(ProtocolManager.class);
        equipManager= getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);

        //获取服务电话
        hovertime=getIntent().getIntExtra("hovertime",0);
        String serviceNum=getIntent().getStringExtra("serviceNum");
        String s=getString(R.string.text_user_ServiceNum);
        // The label prefix is shown only together with a number; with a null or empty extra, tvNum
        // keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(serviceNum)){
           tvNum.setText(s+serviceNum);
        }
        mTitleBar.setTitle(R.string.title_content);

        // The left slot holds a countdown item built from hovertime instead of a back button.
        mTitleBar.addItem(new CountDownItem(this,hovertime), TitleBar.SIDE_TYPE.LEFT);
        ImageButtonItem btnAdv = new ImageButtonItem(this, R.mipmap.btn_adviser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No working equipment means a guest, and accredited equipment is refused as well;
                // only a working equipment that is not accredited reaches AdviserActivity.
                EquipEntry workingEquip = equipManager.getWorkingEquip();
                if(workingEquip == null){
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                }else if (workingEquip.isAccredit()) {
                    showToast(getString(R.string.hint_auth_car_cannot_do_this));
                } else {
                    redirect(AdviserActivity.class);
                }
            }
        });
        mTitleBar.addItem(btnAdv, TitleBar.SIDE_TYPE.RIGHT);
        webViewinit();
        setListener();
    }

    private void setListener(){
        tvHtml.setOnClickListener(this);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // isAgree simply copies isChecked, so unticking the box blocks the buttons again.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isAgree=true;
                }else {
                    isAgree=false;
                }
            }
        });
    }
    /**
     * Sets up a wide, single-column, zoomable page with JavaScript and file access, then loads the
     * notice page packaged in the app's assets.
     */
    private void webViewinit(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setLoadWithOverviewMode(true);
        // Defers to the default WebViewClient handling for links followed inside the page.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mWebView.loadUrl("file:///android_asset/upgrade_notice.html");
    }

    @Override
    public void onClick(View v) {
        // tvHtml opens the full upgrade agreement. btnNo and btnYes act only after the box is
        // ticked; otherwise they show the agree_protocol hint.
        switch (v.getId()){
            case R.id.tvHtml:
                startActivity(new Intent(UpgradeNoticeActivity.this, UpgradeProtocolActivity.class));
                break;
            case R.id.btnNo:
                if(isAgree){
                    // Declining takes two dialogs: a confirmation, then a thank-you message whose
                    // confirm button finally sends atype 0. Cancelling the first dialog sends
                    // nothing.
                    showAlterDialog("", "确认放弃升级？", "确认", "取消", true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlterDialog();
                            showAlterDialog("","感谢您对楼兰宝盒的支持，我们将一如既往的为您提供更优质的服务！","确认",null,false,new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreeUpgradeNotice(false);//不升级
                                }
                            });
                        }
                    });
                }else {
                    showToast(getString(R.string.agree_protocol));
                }
                break;
            case R.id.btnYes:
                if (isAgree){
                  // Accepting sends the request at once, with no confirmation dialog.
                  agreeUpgradeNotice(true);//升级
                }else {
                    showToast(getString(R.string.agree_protocol));
                }
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //同意、拒绝升级接口
    private void agreeUpgradeNotice(final boolean isAgree){
        // Returns silently, with no request and no message, when there is no working equipment or
        // it is accredited; this is the same rule as the adviser button.
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if(workingEquip == null || workingEquip.isAccredit()){
            return;
        }
        AccountEntry accountEntry = accountManager.getAccountEntry();
        if(null ==accountEntry){
            // When no current account entry is held, falls back to looking one up by the
            // equipment's userName.
            accountEntry = accountManager.getAccountByUserName(workingEquip.userName);
        }
        if(null ==accountEntry){
            return;
        }
        String sessionId = accountManager.getSessionId();
        // A session must exist before anything is sent, but the access_token sent below is
        // accountEntry.sessionId rather than this value.
        if(sessionId.isEmpty()){
            return;
        }
        // Device description for the remark field: OS type, app name and version, IMEI, phone
        // model and SDK version. Gson serialises it to JSON and AESUtils encrypts the result.
        Map<String, Object> encryptMap = new HashMap<>();
        encryptMap.put("ostype", "1");
        encryptMap.put("appname", "rgbox");
        encryptMap.put("appversion", AppUtils.getAppVersionCode());
        encryptMap.put("imei", AppUtils.getImei());
        encryptMap.put("phonemodel", AppUtils.getModel());
        encryptMap.put("phoneversion", AppUtils.getSDKVersion());
        String jsonStr = new Gson().toJson(encryptMap);
        //用秘钥加密
        String remark= AESUtils.encrypt(jsonStr);
        Map<String, Object> customField = new HashMap<>();
        HttpAction httpAction = new HttpAction(HttpMethodType.POST_AGREE_UPDATE);

        // atype is 1 to accept the upgrade and 0 to decline it.
        if(isAgree){
            customField.put("atype",1);//1确认升级  0取消升级
        }else {
            customField.put("atype",0);
        }
        customField.put("remark",remark);//加密
        customField.put("uaid",accountEntry.uuid);//账号uuid
        customField.put("mobile",workingEquip.userName);//手机号
        customField.put("sn",workingEquip.serviceNum);//服务编号
        customField.put("version","0.0.1");//版本号
        customField.put("access_token",accountEntry.sessionId);//access_token
        // Every field travels nested under the single parameter key "cutomer_field"; renaming that
        // key changes the request's parameter name.
        httpAction.putParam("cutomer_field",customField);
        httpAction.setActionListener(new ActionListener<String>() {
            @Override
            public void onSuccess(String result) {
                // On accept, the body must parse to a JSON object with a boolean "result". When it
                // is true, the first "goodList" element gives an integer "yearnum"; for example
                // {"result":true,"goodList":[{"yearnum":2}]} redirects with yearnum "2". A false
                // result closes the screen, and a body that is not an object does nothing. A
                // decline always closes the screen.
                if(isAgree){
                    JsonElement e = new JsonParser().parse(result);
                    if(e.isJsonObject()){
                        JsonObject jsonObject = e.getAsJsonObject();
                        boolean isOK = jsonObject.get("result").getAsBoolean();
                        if(isOK){
                            JsonObject modelJson = jsonObject.get("goodList").getAsJsonArray().get(0).getAsJsonObject();
                            String upgradeNum = modelJson.get("yearnum").getAsInt() + "";
                            redirect(UpgradeNotice1Activity.class, "yearnum", upgradeNum);
                        }else{
                            onBackPressed();
                        }
                    }
                }else {
                    onBackPressed();
                }

            }
            @Override
            public void onFailure(int i, String s) {
                // On failure the screen stays open, and the server's message is shown only when it
                // is non-empty.
                Logger.e("agreeUpdateHttpActionListener Failed! onFailure resultCode = " + i + " error = " + s);
                if(!TextUtils.isEmpty(s)){
                    showToast(s);
                }
            }
        });
        protocolManager.submit(httpAction);
    }
}
