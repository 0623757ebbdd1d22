/*
 * Shows a bundled HTML notice in a WebView with Yes and No buttons that both lead back to
 * MainActivity. When the intent carries a non-empty "yearnum", a WebViewClient passes it to the
 * page's updateYears function after loading. That client has to be set before webViewinit starts
 * the load. The title bar's right button opens AdviserActivity only for a working vehicle that is
 * not accredited.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

import org.json.JSONObject;

public class UpgradeNotice1Activity extends TemplateActivity implements View.OnClickListener{
    private WebView mWebView;
    private Button btnYes, btnNo;
    private EquipManager equipManager;
    private String alink,yearnum,atype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_notice1);
        mWebView = (WebView)findViewById(R.id.webview);
        btnYes = (Button)findViewById(R.id.btnYes);
        btnNo = (Button)findViewById(R.id.btnNo);
        equipManager = getManager(EquipManager.class);
        mTitleBar.setTitle(R.string.title_content);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        // Reads the working vehicle at click time: with none, the guest hint is shown; with an
        // accredited one, the auth-car hint is shown.
        ImageButtonItem adviserItem = new ImageButtonItem(this, R.mipmap.btn_adviser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EquipEntry equipEntry = equipManager.getWorkingEquip();
                if (equipEntry == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                } else if(equipEntry.isAccredit()){
                    showToast(getString(R.string.hint_auth_car_cannot_do_this));
                } else {
                    redirect(AdviserActivity.class);
                }
            }
        });
        mTitleBar.addItem(adviserItem, TitleBar.SIDE_TYPE.RIGHT);

        //获取车型年份并传给webview加载的H5
        yearnum = getIntent().getStringExtra("yearnum");
        // Without a year no client is installed, so the page loads with default handling and
        // updateYears is never called.
        if (!TextUtils.isEmpty(yearnum)) {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Uses the default result, so links load inside this WebView.
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Runs after each page load; JSONObject.quote wraps and escapes the year as a
                // JavaScript string literal, so 2019 is passed as "2019", and the returned value
                // is ignored.
                @Override
                public void onPageFinished(WebView view, String url) {
                    //页面加载完成
                    mWebView.evaluateJavascript("javascript:updateYears(" + JSONObject.quote(yearnum) + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }

        // The client above is already in place, so the first load triggers onPageFinished.
        webViewinit();
        alink = getIntent().getStringExtra("alink");
        atype = getIntent().getStringExtra("atype");
        setListener();
    }

    private void setListener() {
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    private void webViewinit(){

        // Enables JavaScript, which the updateYears call needs, and fits the page to the screen
        // width with zoom allowed but no on-screen zoom buttons.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许子窗口
        settings.setUseWideViewPort(true);//自适应宽度
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.loadUrl("file:///android_asset/upgrade_notice1.html");
    }

    /**
     * Both choices open MainActivity and then finish this screen; only Yes adds showMarketFragment
     * set to "1".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnYes:
                redirect(MainActivity.class,"showMarketFragment","1");
                finish();
                break;
            case R.id.btnNo:
                redirect(MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    }
}
