/*
 * Shows a web page in a WebView under a title bar with back, close and share buttons, reading the
 * title, url and share details from the launching Intent. When it is opened as the launcher ad
 * (isLauncherAd), leaving the page by any route sends the user to MainActivity or LoginActivity,
 * using the same login test as LauncherActivity.enter(). This is needed because the launcher has
 * already finished itself. Back steps through WebView history first, while the close button leaves
 * at once.
 */
package com.velsabex.c1952d.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class LauncherWebActivity extends TemplateActivity {
    private boolean isLauncherAd = false;
    private String url = "";
    private String shareImage = "";
    private String shareTitle = "";
    private String shareContent = "";
    /**
     * The title-bar listeners are created before accountManager and equipManager are assigned.
     * They only read those fields when tapped, by which time onCreate has set them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        mTitleBar.addItem(new BackItem(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back item goes back in page history while any remains. Only at the first
                // page does it route and finish.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (isLauncherAd == true) {
                        if (AccountManager.ksOutTime == false && accountManager.getIsLogin() && !TextUtils.isEmpty(accountManager.getUserName()) && !TextUtils.isEmpty(accountManager.getToken())) {
                            redirect(MainActivity.class);
                            accountManager.setUser();
                            equipManager.refreshLocalEquips();
                        } else {
                            redirect(LoginActivity.class);
                        }
                    }
                    finish();
                }
            }
        }), TitleBar.SIDE_TYPE.LEFT);
        mTitleBar.addItem(new ImageButtonItem(this, R.mipmap.ic_delete_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close ignores page history and leaves directly.
                if (isLauncherAd == true) {
                    if (AccountManager.ksOutTime == false && accountManager.getIsLogin() && !TextUtils.isEmpty(accountManager.getUserName()) && !TextUtils.isEmpty(accountManager.getToken())) {
                        redirect(MainActivity.class);
                        accountManager.setUser();
                        equipManager.refreshLocalEquips();
                    } else {
                        redirect(LoginActivity.class);
                    }
                }
                finish();
            }
        }), TitleBar.SIDE_TYPE.RIGHT);
        TextButtonItem shareItem = new TextButtonItem(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses shareTitle, shareContent, shareImage and the page url. url is set only in
                // initView(), which runs before any tap is possible.
                AppUtils.showShare(LauncherWebActivity.this, shareTitle, url, shareContent, url, shareImage, null);
            }
        });
        shareItem.setIcon(R.mipmap.ic_share_to_friend_icon, 2);
        mTitleBar.addItem(shareItem, TitleBar.SIDE_TYPE.SECONDRIGHT);
        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        isLauncherAd = getIntent().getBooleanExtra("isLauncherAd", false);
        shareContent = getIntent().getStringExtra("sharecontent");
        shareTitle = getIntent().getStringExtra("sharetitle");
        String imageUrl = getIntent().getStringExtra("shareimage");
        // The share image is expected in the same downCache/image cache that the launcher reads. A
        // missing "shareimage" extra leaves shareImage empty.
        if (imageUrl != null) {
            String imageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            File file = FileUtils.getFile(Environment.getExternalStorageDirectory() + File.separator + "downCache/image/");
            shareImage = file.getAbsolutePath() + File.separator + imageName;
        }
        initView();
    }

    private AccountManager accountManager;
    private EquipManager equipManager;
    private WebView mWebView;

    /**
     * Loads the url extra with caching off and with JavaScript and DOM storage on.
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.webv_web);
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);// 显示图片
        // 允许js自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is shown on each progress update below 100 and dismissed at
                // 100.
                if (newProgress == 100) {
                    dismissLoading();
                } else {
                    showLoading(getString(R.string.app_web_loading_waiting), true, true);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转都在当前WebView中加载
                view.loadUrl(url);
                // Returning true after loadUrl keeps every navigation inside this WebView rather
                // than handing it to another app.
                return true;
            }
        });
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Same routing as the back item, but it ends with super.onBackPressed() instead of
        // finish().
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (isLauncherAd == true) {
                if (AccountManager.ksOutTime == false && accountManager.getIsLogin() && !TextUtils.isEmpty(accountManager.getUserName()) && !TextUtils.isEmpty(accountManager.getToken())) {
                    redirect(MainActivity.class);
                    accountManager.setUser();
                    equipManager.refreshLocalEquips();
                } else {
                    redirect(LoginActivity.class);
                }
            }
            super.onBackPressed();
        }
    }
}
