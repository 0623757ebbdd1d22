/*
 * Displays a web page or an HTML snippet under a title taken from the intent, and adds title-bar
 * actions chosen by the exact text of that title. toWebActivity builds the launching intent.
 * onCreate reads the extras, sets up the WebView without cache and with JavaScript, loads either
 * msgText or the url extra, and exposes a "discovery" object to page scripts. The report share
 * builds a message from the report date and the app icon, and the vehicle-check refresh requests a
 * test report and passes the parsed data to TestReportActivity. Page-view statistics run from
 * onStart to onStop, and WebView cache data is deleted in onDestroy.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.HistoryReportEntry;
import com.velsabex.c1952d.entry.TestReportJsonEntry;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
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
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class WebActivity extends TemplateActivity {
    /**
     * Static so that the static toWebActivity(String) can reach a WebView; every onCreate
     * overwrites it with the newest instance's view.
     */
    private static WebView mWebView;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;

    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String RIGHT_ITEM = "rightItem";
    private String mTitle;
    private String msgText;
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        protocolManager = getManager(ProtocolManager.class);
        equipManager = getManager(EquipManager.class);
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        mTitle = getIntent().getStringExtra(TITLE);
        msgText = getIntent().getStringExtra("msgText");

        mTitleBar.setTitle(mTitle);

        // The title text selects the features: the diagnosis-report detail title adds a share
        // button, but only when a "history_report" extra is present.
        if ("诊断报告详情".equals(mTitle)) {
            final HistoryReportEntry item= (HistoryReportEntry) getIntent().getSerializableExtra("history_report");
            if (null!=item){
                TextButtonItem itemShare=new TextButtonItem(this, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareText(item);
                    }
                });
                itemShare.setIcon(R.mipmap.ic_share_to_friend_icon,2);
                mTitleBar.addItem(itemShare, TitleBar.SIDE_TYPE.RIGHT);
            }
        }

        // The vehicle-check title adds a refresh button. It shows a loading dialog and requests
        // GET_CARTESTREPORT for the working equipment's carNum; with no working equipment the
        // dialog is dismissed and nothing is sent.
        if ("车辆检测".equals(mTitle)) {
            TextButtonItem itemRefresh=new TextButtonItem(this, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(getString(R.string.app_car_detection_waiting),false,false);
                    EquipEntry workingEquip = equipManager.getWorkingEquip();
                    if (workingEquip == null) {
                        dismissLoading();
                        return;
                    }
                    HttpAction httpAction = new HttpAction(HttpMethodType.GET_CARTESTREPORT);
                    httpAction.putParam("cnum", workingEquip.carNum);
                    httpAction.setActionListener(testReportListener);
                    httpAction.setNeedParase(true);
                    protocolManager.submit(httpAction);
                }
            });
            itemRefresh.setIcon(R.mipmap.ic_car_refresh,2);
            mTitleBar.addItem(itemRefresh, TitleBar.SIDE_TYPE.RIGHT);
        }

        mWebView = (WebView) findViewById(R.id.webv_web);
        WebSettings webSettings = mWebView.getSettings();

        // Fixes text zoom at 100%, so page text does not follow the system font-size setting.
        webSettings.setTextZoom(100);
        // LOAD_NO_CACHE fetches pages from the network each time instead of from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Shows a loading dialog while progress is below 100 and dismisses it when progress
        // reaches 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // 网页加载完成
                    dismissLoading();
                } else {
                    // 加载中
                    showLoading(getString(R.string.app_web_loading_waiting),true,true);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // msgText takes priority over the url: when present it is wrapped in html tags and loaded
        // as UTF-8 HTML; otherwise the "url" extra is loaded.
        if(!TextUtils.isEmpty(msgText)){
            msgText = "<html>"+ msgText +"</html>";
            mWebView.loadData( msgText, "text/html; charset=UTF-8", null );
        }
        else{
            String url = getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
        }
        // Page scripts reach DiscoveryHandler through the JavaScript object named "discovery".
        mWebView.addJavascriptInterface(new DiscoveryHandler(), "discovery");
    }
    public class DiscoveryHandler {
        @JavascriptInterface
        public void postMessage(String result) {

            // Only the exact message "ShowInsureList" has an effect, opening
            // InsuranceTicketActivity; null and any other message are ignored.
            if(result!=null&&result.equals("ShowInsureList")) {

                redirect(InsuranceTicketActivity.class);
            }
        }
    }
    public void shareText(HistoryReportEntry entry){
        // createtime is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted with Chinese year, month,
        // day, hour and minute units for the share text. If parsing fails, the raw createtime
        // string is used unchanged.
        String strPublishTime = entry.createtime;
        //制定输入日期格式
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat( "yyyy年MM月dd日HH时mm分" );
        try {
            strPublishTime= timeFormat.format(dateFormat.parse(strPublishTime));// 转化为显示用的日期格式
        } catch (ParseException e) {
            Logger.e("ParseException ERROR: WebActivity: shareText " + e);
        }
        // The launcher icon is written as Logo.png under downCache/image/ in the file save root.
        // If the write fails, sharePath is empty and the share goes out without that image path.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String imagePath= FileUtils.makeDir(FileUtils.getFileSaveRoot() + "downCache/image/");
        String saveName="Logo.png";
        String sharePath = FileUtils.bitmapTofile(bmp, imagePath,saveName) ? imagePath + saveName : "";//bitmap转换成本地文件
        AppUtils.showShare(WebActivity.this,
                "楼兰诊断报告分享",//title网页标题
                entry.url,//titleUrl网页分享地址
                "这是我爱车的专业诊断报告（"+strPublishTime+"），请查看。",//text分享内容
                entry.url,//url网页分享链接
                sharePath,//imagePath图片路径
                null);//分享平台的回调监听
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Records when the page became visible; onStop passes this start time to the statistics.
        startTime= StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the FAQ title is recorded as FAQWEBPAGE; every other title, including report and
        // vehicle-check pages, is recorded as SERVICEAGREEMENTPAGE.
        if ("常见问题".equals(mTitle)){
            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.FAQWEBPAGE,startTime);
        }else {
            StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.SERVICEAGREEMENTPAGE,startTime);
        }
    }

    /**
     * params are read as key/value pairs: even indices are String keys and odd indices
     * Serializable values, for example ("history_report", entry). FLAG_ACTIVITY_NEW_TASK lets the
     * call start the activity from a context that is not an Activity.
     */
    public static void toWebActivity(Context context, String title, String url, Object... params) {
        Intent intent = new Intent();
        intent.setClass(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        if (params != null) {
            final int len = params.length;
            for (int i = 0; i < len; i += 2) {
                intent.putExtra((String) params[i], (Serializable) params[i + 1]);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Replaces the content of the shared static WebView with the given HTML, URL-encoded before
     * loadData. It relies on onCreate having already run at least once.
     */
    public static void toWebActivity(String source) {
        source = "<html>"+ source +"</html>";
        mWebView.loadData( URLEncoder.encode(source), "text/html; charset=UTF-8", null );
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when no history is
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewCache();
    }

    /**
     * Deletes the WebView database files and two cache directories when the activity is destroyed.
     * A failed database delete is logged, and the directories are still removed.
     */
    public void clearWebViewCache(){
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            Logger.e("Exception ERROR: WebActivity: clearWebViewCache "+e);
        }
        File appCacheDir = new File(getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteDir(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if(appCacheDir.exists()){
            deleteDir(appCacheDir);
        }
    }

    /**
     * Deletes children before their parent, so each directory is empty when it is deleted.
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * A null entry only dismisses the loading dialog, and a result other than 1 shows a failure
     * toast. On result 1 the data is stamped with the car number and current time, and its part,
     * item and error-code JSON are parsed before the redirect. When data is null, the redirect
     * still happens with a null extra.
     */
    private ActionListener<TestReportJsonEntry> testReportListener = new ActionListener<TestReportJsonEntry>() {
        @Override
        public void onSuccess(TestReportJsonEntry testReportJsonEntry) {
            dismissLoading();
            if (testReportJsonEntry == null) {
                return;
            }
            if (testReportJsonEntry.result == 1) {
                // If the working equipment is gone by the time the reply arrives, nothing is shown
                // after the loading dialog closes.
                EquipEntry workingEquip = equipManager.getWorkingEquip();
                if (workingEquip != null) {
                    if (testReportJsonEntry.data != null) {
                        testReportJsonEntry.data.cnum = workingEquip.carNum;
                        testReportJsonEntry.data.testTime = System.currentTimeMillis();
                        testReportJsonEntry.data.parsePartJson();
                        testReportJsonEntry.data.parseItemJson();
                        testReportJsonEntry.data.parseErrorCodeJson();
                    }
                    redirect(TestReportActivity.class, "TestReportEntry", testReportJsonEntry.data);
                }
            } else {
                showToast("获取车辆体检数据失败");
            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            // A failure closes the loading dialog, logs the code and error, and shows the same
            // toast as an unsuccessful result.
            dismissLoading();
            Logger.e("CarStatusFragment testReportListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            showToast("获取车辆体检数据失败");
        }
    };

}
