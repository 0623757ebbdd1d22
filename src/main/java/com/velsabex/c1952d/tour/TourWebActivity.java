/*
 * Shows a web page in a WebView, with the title-bar title and the URL both read from the launching
 * Intent that toWebActivity builds. For one specific title, a share button is added when a
 * HistoryReportEntry extra is present. shareText then reformats the entry's time, saves the
 * launcher icon as an image file and passes both to AppUtils.showShare. onStart and onStop bracket
 * each visit for page statistics chosen by title, and onDestroy removes the WebView cache
 * databases and directories.
 */
package com.velsabex.c1952d.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.HistoryReportEntry;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TextButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TourWebActivity extends TemplateActivity {

    /**
     * Intent extra keys that toWebActivity writes and onCreate reads.
     */
    public final static String TITLE = "title";
    public final static String URL = "url";
    public final static String RIGHT_ITEM = "rightItem";

    private WebView mWebView;
    private String mTitle;
    /**
     * This path is relative to getFilesDir() and is deleted in clearWebViewCache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        mTitle = getIntent().getStringExtra(TITLE);
        mTitleBar.setTitle(mTitle);

        // Only this exact title gets a share button, and only if the report extra is also present;
        // otherwise no right-side item is added.
        if("消息详情".equals(mTitle)){
            // The "history_report" key has to be supplied through toWebActivity's extras, and its
            // value must be a HistoryReportEntry or absent, or the cast fails.
            final HistoryReportEntry item = (HistoryReportEntry) getIntent().getSerializableExtra("history_report");
            if(item != null){
                TextButtonItem tb = new TextButtonItem(TourWebActivity.this, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareText(item);
                    }
                });
                tb.setIcon(R.drawable.ic_share_to_friend_icon, 2);
                mTitleBar.addItem(tb, TitleBar.SIDE_TYPE.RIGHT);
            }
        }

        mWebView = (WebView) findViewById(R.id.webv_web);
        WebSettings webSettings = mWebView.getSettings();
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress update below 100 calls showLoading again, and the indicator is
                // dismissed only when the page reports 100.
                if (newProgress == 100) {
                    dismissLoading();
                } else {
                    showLoading(getString(R.string.app_web_loading_waiting), true, true);
                }
            }

        });

        String url = getIntent().getStringExtra(URL);
        mWebView.loadUrl(url);
    }

    public void shareText(HistoryReportEntry item){

        /**以下是获取分享文本和链接的方法*/
        String time = item.createtime;
        DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        Date d;
        // The text must match format1 exactly; if parsing throws, time keeps the raw createtime
        // text and the share still goes ahead with it.
        try {
            d = format1.parse(time);
            time = format2.format(d);
        } catch (ParseException e) {
            Logger.e("ParseException ERROR: TourWebActivity: shareText " + e);
        }


        /**以下是获取分享图片路径的方法*/
        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // The launcher icon is written as Logo.png into downCache/image/ under the app's file-save
        // root, which makeDir prepares first.
        String imgName = "Logo.png";

        // 获取图片保存的根路径
        String imgRoot = FileUtils.getFileSaveRoot();
        // 生成图片保存目录
        imgRoot += "downCache/image/";
        imgRoot = FileUtils.makeDir(imgRoot);
        String tempImgUri = "";
        //把本地图片根据新的路径保存图片
        boolean saveSuccess = FileUtils.bitmapTofile(tempBitmap,imgRoot,imgName);
        // If the save fails, the image path stays an empty string and the share is sent with that
        // empty path.
        if (saveSuccess) {
            tempImgUri = imgRoot+imgName;
        }


        // item.url is passed both as the link and again as a later argument, and the formatted
        // time is embedded in the description text.
        AppUtils.showShare(this, "远航诊断报告分享", item.url, "这是我爱车的专业诊断报告（" +time + "），请查看。", item.url, tempImgUri, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // startTime is set in onStart; the FAQ title maps to the FAQ page key, and every other
        // title, including the report-detail one, is counted under the service-agreement key.
        if ("常见问题".equals(mTitle)){
            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FAQWEBPAGE,startTime);
        }else{
            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SERVICEAGREEMENTPAGE,startTime);
        }

    }

    public static void toWebActivity(Context context, String title, String url, Object... extra) {
        Intent i = new Intent();
        i.setClass(context, TourWebActivity.class);
        // NEW_TASK lets callers pass a non-Activity Context, such as the application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(TITLE, title);
        i.putExtra(URL, url);
        if (extra != null) {
            // extra is read as key/value pairs, so its length must be even: even indexes must be
            // String keys and odd indexes Serializable values, e.g. ("history_report", entry)
            // becomes one extra.
            for (int index = 0, size = extra.length; index < size; index += 2)
                i.putExtra((String) extra[index], (Serializable) extra[index + 1]);
        }
        context.startActivity(i);

    }

    /**
     * 点击回退键时优先返回上一浏览页面
     */
    @Override
    public void onBackPressed() {
        // 如果有上一个历史记录则返回上一个页面，否则执行默认返回
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so the cache left by this screen is removed each time it is
        // destroyed.
        clearWebViewCache();
    }

    /**
     * Database deletion is wrapped so that a failure is logged and the cache-directory cleanup
     * below still runs.
     */
    public void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            Logger.e("Exception ERROR: TourWebActivity: clearWebViewCache " + e);
        }
        // WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteCacheDir(webviewCacheDir);// 这个是清除本应用内部的缓存。
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteCacheDir(appCacheDir);
        }
    }

    // 递归删除文件或目录
    private void deleteCacheDir(File file) {
        // Works depth-first, deleting children before their directory because File.delete removes
        // a directory only when it is empty; a null listFiles result skips the children.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteCacheDir(f);
                }
            }
        }
        file.delete();
    }
}
