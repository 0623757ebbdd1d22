/*
 * Asks a server whether the logged-in user already has the delivery-to-car service bound, then
 * either loads an order list page in a WebView or shows an agreement panel. In the panel the user
 * must tick a checkbox and accept or decline. The choice is posted with the working vehicle's
 * service number, and acceptance opens an external OAuth login page in a browser. Each server call
 * goes through the protocol manager with the account phone, a fixed version and the session token,
 * and shows the host's loading indicator until its listener answers. The bind check runs again on
 * every resume, so coming back from the browser refreshes which view is shown.
 */
package com.velsabex.c1952d.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.WebActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.util.HashMap;

/**
 * 快递易到车
 */

public class Express2carFragment extends TemplateFragment implements View.OnClickListener {
    private AccountManager accountManager;
    private EquipManager equipManager;
    private WebView mWebView;
    ProtocolManager protocolManager = null;
    private CheckBox btnAgreeBindProtocol;
    private LinearLayout mLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the template state and skin receiver exist; getManager
        // needs the host activity, which is attached by this point.
        super.onCreate(savedInstanceState);
        // 初始化管理器
        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        queryIsBind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container,
                savedInstanceState);
        // Must follow super.onCreateView, which inflates the template and sets content and
        // mTitleBar; initView then finds its views inside this inflated layout.
        setContentView(R.layout.fragment_express2car);
        initView();
        initWebView();
        // Together with the call in onResume, the first display sends the bind check twice.
        queryIsBind();
        return v;
    }

    private void initView() {
        btnAgreeBindProtocol = (CheckBox) findViewById(R.id.btn_agree_bind_protocol);
        mLinearLayout = (LinearLayout) findViewById(R.id.agree_view);
        findViewById(R.id.btn_bind_jd).setOnClickListener(this);
        findViewById(R.id.btn_cancel_bind_jd).setOnClickListener(this);

        // 左侧切换按钮
        mTitleBar.setTitle("快递易到车");
        mTitleBar.addItem(new ImageButtonItem(getActivity(), R.drawable.btn_acbar_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the current activity is a MainActivity; any other host makes this cast
                // throw.
                MainActivity mainActivity = (MainActivity) BaseApplication
                        .getApplication().getCurrentActivity();
                mainActivity.toggleMenu();
            }
        }), TitleBar.SIDE_TYPE.LEFT);

        TextView termTv = (TextView) findViewById(R.id
                .iv_express2carxieyib);

        final String termsOfService = "《用户服务协议》";//用户服务协议
        final String privacyRights = "《快递易到车服务隐私政策》";//快递易到车服务隐私政策
        String message = "       由京东和星河股份合作的快递易到车服务，现邀您免费体验。开通此项服务后，当您在京东购物后，京东快递人员可基于您的授权将商品直接放入车辆后备箱中，实现无接触配送，全程有监控，安全有保障。\n" +
                "      成功注册的客户，可获得快递易到车豪华大礼包一份，包含：星河超级钥匙1个月+挪车服务+星河商城50元优惠券，数量有限，先到先得。\n" +
                "     参与活动前，请仔细阅读" + termsOfService + "和" + privacyRights + "，如无异议请勾选，点击[同意参与“快递易到车”活动]后进入注册页面，马上开启您的快递易到车服务吧！";

        SpannableStringBuilder mImageSpan = new SpannableStringBuilder();
        mImageSpan.append(message);
        // Span offsets are fixed: this one covers 185 up to 185 + 8, the length of the first
        // title, so changing the text before that point moves the link onto other characters.
        mImageSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toWebActivity(getContext(), "用户服务协议", "https://www.app-host.example/xcx/delivery_service.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour but drops the underline.
                ds.setUnderlineText(false);
            }
        }, 185, 185 + termsOfService.length(), 0);

        // Starting one past the first title skips the single joining character; with the
        // 13-character second title the span covers 194 to 207.
        mImageSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.toWebActivity(getContext(), "快递易到车服务隐私政策", "https://www.app-host.example/xcx/delivery_service.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 185 + termsOfService.length() + 1, 185 + termsOfService.length() + 1 + privacyRights.length(), 0);

        termTv.setMovementMethod(LinkMovementMethod.getInstance());
        termTv.setText(mImageSpan, TextView.BufferType.SPANNABLE);
    }


    //初始化webveiw设置
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        // Fixes text scaling at 100 percent so the page ignores the system font size.
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // The mixed content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }


    //快递是否已经绑定
    private void queryIsBind() {
        ((BaseActivity) getActivity()).showLoading();
        // The loading indicator is already shown at this point, assuming the host is a
        // BaseActivity; every listener branch dismisses it.
        HttpAction action = new HttpAction(HttpMethodType.OPENAPI_IS_BIND_JD);
        action.putParam("phone", accountManager.getUserName());
        action.putParam("version", "0.0.1");
        action.putParam("access_token", accountManager.getSessionId());
        action.setActionListener(new ActionListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Success means not yet bound, so the agreement panel replaces the web view.
                mWebView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                ((BaseActivity) getActivity()).dismissLoading();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Code 0 is taken to mean already bound, which opens the order list. Other
                // failures close the loading indicator and show the server message.
                if (code == 0) {
                    gotoOrderList();
                    ((BaseActivity) getActivity()).dismissLoading();
                } else {
                    ((BaseActivity) getActivity()).dismissLoading();
                    showToast(errorMessage);
                }

            }
        });
        protocolManager.submit(action);
    }

    /**
     * Webview加载orderlist H5页面
     */
    private void gotoOrderList() {
        mWebView.setVisibility(View.VISIBLE);
        mLinearLayout.setVisibility(View.GONE);
        // bringToFront makes the web view draw above the sibling views in its parent.
        mWebView.bringToFront();
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accountManager.getSessionId());
        header.put("version", "0.0.1");
        // The session token and version travel as request headers, while the phone number goes in
        // the query string.
        mWebView.loadUrl("https://openapi.app-host.example/delivery/app/order/tolist?" + "phone=" + accountManager.getUserName(), header);

    }


    //快递授权页请求
    private void authFromJd() {
        String url = "https://open-oauth.jd.com/oauth2/to_login?app_key=YOUR_JD_APP_KEY&response_type=code&redirect_uri=roibox://result&state=20180416&scope=snsapi_union_login";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // NEW_TASK lets the view intent open the browser as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //快递用户是否同意协议0为同意 1为不同意
    private void saveUserDecide(final String agree) {
        // Both accept and decline require the checkbox, so declining also needs it ticked.
        if (!btnAgreeBindProtocol.isChecked()) {
            showToast("请勾选我已阅读并同意");
            return;
        }
        final EquipEntry carEntry = equipManager.getWorkingEquip();
        // Without a working vehicle that has a service number, nothing is sent.
        if (carEntry == null || Strings.isNullOrEmpty(carEntry.serviceNum)) {
            showToast("当前没有可用的车辆");
            return;
        }

        ((BaseActivity) getActivity()).showLoading();
        HttpAction action = new HttpAction(HttpMethodType.OPENAPI_SAVE_AGREE_INFO);
        action.putParam("phone", accountManager.getUserName());
        action.putParam("sno", carEntry.serviceNum);
        action.putParam("agree", agree);
        action.putParam("appname", "app");
        action.putParam("version", "0.0.1");
        action.putParam("access_token", accountManager.getSessionId());
        action.setActionListener(new ActionListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ((BaseActivity) getActivity()).dismissLoading();
                // Only acceptance leads to authorisation; a successful decline just closes the
                // loading indicator.
                if (agree.equals("0"))
                    authFromJd();

            }

            @Override
            public void onFailure(int code, String errorMessage) {
                ((BaseActivity) getActivity()).dismissLoading();
                // Code -3 also opens the authorisation page; every other failure shows the server
                // message.
                if (code == -3)
                    authFromJd();
                else
                    showToast(errorMessage);
            }
        });
        protocolManager.submit(action);
    }

    @Override
    public void onClick(View v) {
        // Each button sends its own agree value: 0 for the bind button, 1 for the cancel button.
        switch (v.getId()) {
            case R.id.btn_bind_jd:
                saveUserDecide("0");
                break;
            case R.id.btn_cancel_bind_jd:
                saveUserDecide("1");
                break;
        }
    }
}
