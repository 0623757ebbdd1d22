/*
 * Shows the upgrade agreement text from a bundled HTML asset, under a title bar with a back button
 * and an adviser button. The upgrade notice screen opens it through its agreement link, and it
 * holds no state beyond the equipment manager and the WebView. onCreate builds the title bar
 * first, then finds the WebView and loads the page.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class UpgradeProtocolActivity extends TemplateActivity {
    private EquipManager equipManager;
    private WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_protocol);
        equipManager= getManager(EquipManager.class);
        mTitleBar.setTitle(R.string.upgrade_title_content);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        // Same rule as on the notice screen: guests and accredited equipment get a toast, and any
        // other working equipment opens AdviserActivity.
        ImageButtonItem btnAdv = new ImageButtonItem(this, R.mipmap.btn_adviser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The view must be found before webViewinit runs, because that method uses mWebView
        // straight away.
        mWebView = (WebView) findViewById(R.id.webview);
        webViewinit();

    }
    /**
     * The settings match the notice screen's: a wide, single-column, zoomable page with JavaScript
     * and file access. Only the loaded asset file differs.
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
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mWebView.loadUrl("file:///android_asset/upgrade_protocol.html");
    }
}
