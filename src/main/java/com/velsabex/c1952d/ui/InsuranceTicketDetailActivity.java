/*
 * Shows one insurance policy's details received through the launching intent and lets the user
 * download the policy PDF. onCreate checks the working device, the account and the session, and
 * only then reads the extras and fills the views. If any check fails, the labels stay empty and
 * the download button gets no listener. A download click sends an asynchronous GET built from the
 * account user name and file id, and streams the body into a temporary PDF file. It then switches
 * to the UI thread to offer opening that file in a PDF viewer, while onStart and onStop time the
 * page visit for statistics.
 */
package com.velsabex.c1952d.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.velsabex.c1952d.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is its own click listener, and initViews registers it only on the download button.
 */
public class InsuranceTicketDetailActivity extends TemplateActivity implements View.OnClickListener {
    /**
     * Holds the activity itself, because inside the anonymous callbacks below `this` is the
     * callback, and the dialog builder needs an activity context.
     */
    protected Context mContext;

    EquipManager equipManager = null;
    AccountManager accountManager = null;
    ProtocolManager protocolManager = null;
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * These empty defaults are replaced from intent extras, and getStringExtra yields null for an
     * absent key.
     */
    String ticketId = "";
    String ticketStartTime = "";
    String ticketEndTime = "";
    String ticketHolder = "";
    /**
     * Read from the lowercase extra key "fileid" and sent as the fid query parameter of the
     * download URL.
     */
    String fileId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_insurance_ticket_detail);
        mTitleBar.setTitle("保单详情");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

        equipManager = getManager(EquipManager.class);
        accountManager = getManager(AccountManager.class);
        protocolManager = getManager(ProtocolManager.class);

        // Only a present device that is not accredited goes on, so a null or accredited device
        // skips all setup below.
        final EquipEntry equip = equipManager.getWorkingEquip();
        if (equip != null && !equip.isAccredit()) {
            // 判断帐户是否已经登录
            AccountEntry account = accountManager.getAccountEntry();

            // With no current account entry, the lookup falls back to the account matching the
            // device's stored user name.
            if (account == null) {
                // 通过用户名查找
                account = accountManager.getAccountByUserName(equip.userName);
            }

            // Returning here leaves the ticket fields at their empty defaults and the views
            // unfilled.
            if (account == null) {
                return;
            }

            // The session is only checked for emptiness and is not otherwise used on this page.
            String session = accountManager.getSessionId();
            if (session.isEmpty()) {
                return;
            }

            Intent intent = getIntent();
            ticketId = intent.getStringExtra("ticketId");
            ticketStartTime = intent.getStringExtra("ticketStartTime");
            ticketEndTime = intent.getStringExtra("ticketEndTime");
            ticketHolder = intent.getStringExtra("ticketHolder");
            fileId = intent.getStringExtra("fileid");

            // Called after the extras are read so the labels show the received values rather than
            // the defaults.
            initViews();
        }
    }
    protected void onStart() {
        super.onStart();
        // startTime is not declared in this class, so it comes from the superclass, and onStop
        // passes it to the statistics recorder as the visit start.
        startTime = StatisticsUtils.getTimeSimpFormat();
    }

    protected void onStop() {
        super.onStop();
        StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE, startTime);
    }

    private void initViews() {
        ((TextView)findViewById(R.id.insurance_ticket_num)).setText("保单号："+ ticketId);
        ((TextView)findViewById(R.id.insurance_ticket_start_time)).setText("保障开始时间："+ ticketStartTime);
        ((TextView)findViewById(R.id.insurance_ticket_end_time)).setText("保障结束时间："+ ticketEndTime);
        ((TextView)findViewById(R.id.insurance_ticket_type)).setText("保单类型：电子");
        ((TextView)findViewById(R.id.insurance_ticket_holder)).setText("投保人："+ ticketHolder);
        ((Button)findViewById(R.id.insurance_ticket_download)).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.insurance_ticket_download:
                // The user name and file id are concatenated into the query as they are, with no
                // URL encoding.
                String url = "https://insurance-files.example/manage_file.cgi?action=download_file&devid="+ accountManager.getUserName() +"&fid="+fileId;
                OkHttpClient downloadClient = new OkHttpClient();
                Request mRequest = new Request.Builder().url(url).get().build();
                Call call = downloadClient.newCall(mRequest);
                showLoading();
                // enqueue returns at once and OkHttp runs the callbacks on a background thread,
                // which is why the dialog is posted through runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure only hides the loading indicator and shows no message.
                        dismissLoading();
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = null;
                        // The loop copies up to 8196 bytes per read until read returns -1 at end
                        // of stream.
                        byte[] buf = new byte[8196];
                        FileOutputStream out = null;
                        int len = 0;
                        try{
                            // A non-success status closes the response and returns, and the
                            // finally block still hides the loading indicator.
                            if (!response.isSuccessful()) {
                                response.close();
                                return;
                            } else {
                                is = response.body().byteStream();
                                out = null;
                                // Declared final so the dialog's click listener can capture it and
                                // build the file URI.
                                final File file = FileUtils.getTempFile("pdf");
                                out = new FileOutputStream(file);
                                while ((len = is.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }
                                out.flush();
                                out.close();
                                dismissLoading();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle("下载完成");
                                        builder.setNegativeButton("取消", null);
                                        builder.setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                // The application context is not an activity, so
                                                // starting an activity from it needs
                                                // FLAG_ACTIVITY_NEW_TASK.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                                try {
                                                    getApplicationContext().startActivity(intent);
                                                }
                                                catch (ActivityNotFoundException e) {
                                                    showToast("您没有安装打开PDF文件的程序");
                                                }

                                            }
                                        });
                                        builder.show();

                                    }
                                });
                            }
                        }catch (Exception e){
                            dismissLoading();
                        }finally {
                            dismissLoading();
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
