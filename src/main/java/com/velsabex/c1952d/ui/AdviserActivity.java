/*
 * Loads the adviser entry for the working device, shows its name, wx_no and a QR code image, and
 * lets the user save the QR code to external storage. When a working device exists, getAdviserInfo
 * first fills the views from AdviserEntryDB if a row is stored; otherwise it shows a loading
 * indicator. It then requests fresh data. On success the result is saved to the database, and the
 * QR image is loaded, scaled and written under downCache/image. On failure or a null result it
 * falls back to the stored row. The saved file name and the name read back locally both come from
 * the last path segment of wx_qr_code.
 */
package com.velsabex.c1952d.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.AdviserEntryDB;
import com.velsabex.c1952d.entry.AdviserEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.auth.action.AuthHttpAction;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsEntry;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.protocol.http.action.HttpActionListener;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：获取专属顾问的信息，并显示
 */

public class AdviserActivity extends TemplateActivity {
    /**
     * Displays the scaled QR image; its drawing cache is also the source of the bitmap that
     * save2barcode writes.
     */
    private ImageView iv2barcode_test;
    private ImageView ivAdviserSex;
    /**
     * Hidden in onCreate and made visible only once cached or fetched adviser data has been put
     * into the views.
     */
    private RelativeLayout rlAll;
    private TextView tvAdviserName;
    private TextView tvAdviserArea;
    private TextView tvWeixinNum;
    /**
     * Created anew in each onResume and saved in onStop, so each visible stretch of the screen
     * yields one record.
     */
    private StatisticsEntry statisticsEntry;
    private Context mContext;
    private ProtocolManager protocolManager;
    private EquipManager equipManager;
    /**
     * Local adviser rows keyed by equipId; read at start, on save and on fallback, and written
     * after each successful request.
     */
    private AdviserEntryDB adviserEntryDB;
    /**
     * Created in onCreate on the main thread, so the delayed save posted from the image listener
     * runs on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_adviser);
        mTitleBar.setTitle("专属顾问");
        mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        adviserEntryDB = (AdviserEntryDB) getDatabase(AdviserEntryDB.class);

        handler = new Handler();

        initView();
        rlAll.setVisibility(View.GONE);
        getAdviserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pageId set here is replaced with BOX_SERVICE_PAGE in saveInfoToSdCard before saving;
        // clickType and startTime keep the values set here.
        statisticsEntry = new StatisticsEntry();
        statisticsEntry.pageId = StatisticsKeyConstant.CAR_HISTROY;
        statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_PAGE;
        statisticsEntry.startTime = StatisticsUtils.getTimeSimpFormat();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveInfoToSdCard(StatisticsKeyConstant.BOX_SERVICE_PAGE);
    }

    @Override
    public void saveInfoToSdCard(String pageId) {
        // Overwrites pageId on the entry built in onResume, then hands the whole entry to
        // StatisticsDataSave.
        statisticsEntry.pageId = pageId;
        StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);
    }

    private void initView() {
        rlAll = (RelativeLayout) findViewById(R.id.rl_adviser_all);
        tvAdviserName = (TextView) findViewById(R.id.tv_adviser_name);
        ivAdviserSex = (ImageView) findViewById(R.id.iv_adviser_name_picture);
        tvAdviserArea = (TextView) findViewById(R.id.tv_adviser_area);
        tvWeixinNum = (TextView) findViewById(R.id.tv_adviser_weixin_number);
        iv2barcode_test = (ImageView) findViewById(R.id.iv_adviser_2barcode);
        iv2barcode_test.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder;
                // The Builder constructor that takes a theme id exists from API level 11, hence
                // the check for levels above 10.
                if (Build.VERSION.SDK_INT > 10) {
                    builder = new AlertDialog.Builder(mContext, 3);
                } else {
                    builder = new AlertDialog.Builder(mContext);
                }
                builder.setTitle("保存二维码");
                final String[] cities = {"保存到手机"};
                builder.setItems(cities, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save2barcode();
                        StatisticsDataSave.getInstance().statisticsButtonClick(StatisticsKeyConstant.BOX_SERVICE_LONG_PRESS, StatisticsKeyConstant.BOX_SERVICE_PAGE);
                    }
                });
                builder.create();
                builder.show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

    }


    /*
     * 传入电话号码，在对话框中显示，并点击后拨打
	 */
    private void callPhone(String title) {
        final String tel = title;
        // An empty number returns without showing a dialog. The two listeners are passed in the
        // same order as the "拨打" and "返回" labels.
        if (tel.isEmpty())
            return;
        showAlterDialog("客服电话", tel, "拨打", "返回", null, true, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            //点击“拨打”对向键
            public void onClick(View v) {
                AppUtils.dial(mContext, tel);
                dismissAlterDialog();

            }
        }, new View.OnClickListener() {
            @Override
            //点击“返回取消”对向键
            public void onClick(View v) {
                dismissAlterDialog();
            }
        }});
    }

    private void save2barcode() {

        // Enabling the drawing cache renders the view into a bitmap. createBitmap copies it so the
        // copy stays usable after the cache is turned off and released.
        iv2barcode_test.setDrawingCacheEnabled(true);
        Bitmap bitmap = iv2barcode_test.getDrawingCache();
        bitmap = Bitmap.createBitmap(bitmap);
        iv2barcode_test.setDrawingCacheEnabled(false);
        String equipid = "";
        if (equipManager.getWorkingEquip() != null) {
            equipid = equipManager.getWorkingEquip().equipId;
        }
        AdviserEntry adviserEntry = adviserEntryDB.getInfo(equipid);
        // The file name is the text after the last "/" of wx_qr_code, so "img/a1.png" gives
        // "a1.png"; getAdviserInfoLocal reads the same name from the same folder.
        String name = adviserEntry.wx_qr_code.substring(adviserEntry.wx_qr_code.lastIndexOf("/") + 1, adviserEntry.wx_qr_code.length());
        String path = Environment.getExternalStorageDirectory() + File.separator + "downCache/image/";
        // makeDir returns the directory path, and the bitmap is written under that returned value.
        path = FileUtils.makeDir(path);
        boolean flag = FileUtils.bitmapTofile(bitmap, path, name);
        if (flag) {
            // After a successful write, a media-scan broadcast for the file asks the media scanner
            // to index it so gallery apps can list it.
            Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path + name));
            in.setData(uri);
            mContext.sendBroadcast(in);
        }
    }


    private void getAdviserInfo() {
        EquipEntry equipEntry = equipManager.getWorkingEquip();
        // Without a working device no request is made, and the container stays hidden.
        if (equipEntry == null) {
            return;
        }
        //db 存在
        AdviserEntry adviser = adviserEntryDB.getInfo(equipEntry.equipId);
        // A stored row is shown at once; without one, a loading indicator covers the wait for the
        // request.
        if (adviser != null) {
            getAdviserInfoLocal();
        } else {
            showLoading();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("ei", equipEntry.equipId);
        AuthHttpAction httpAction = new AuthHttpAction(HttpMethodType.GET_CAR_ADVISER_INFO.URL, HttpMethodType.GET_CAR_ADVISER_INFO.method, paramMap);
        // The equipId is placed under the "ei" key both in the map passed to the constructor and
        // again through putParam.
        httpAction.putParam("ei", equipEntry.equipId);
        httpAction.setHttpActionListener(new HttpActionListener<AdviserEntry>() {
            @Override
            public void onSuccess(final AdviserEntry result) {
                // runOnUiThread runs the block at once if already on the UI thread and otherwise
                // posts it, so view updates happen on the main thread.
                AdviserActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            tvAdviserName.setText(result.name);
                            tvWeixinNum.setText(result.wx_no);
                            // equipid is set from the current working device before saving,
                            // because stored rows are looked up by that id.
                            result.equipid = equipManager.getWorkingEquip()
                                    .equipId;
                            saveAdviserInfoLocal(result);
                            // The target edge is 48% of the screen width in pixels, used for both
                            // sides; a 1080 px wide screen gives 518.4.
                            final double width = getResources()
                                    .getDisplayMetrics().widthPixels * 0.48;
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build();
                            imageLoader.loadImage(result.wx_qr_code, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String
                                                                      imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view,
                                            loadedImage);
                                    if (loadedImage != null) {
                                        Bitmap bitmap = AdviserActivity.zoomImage
                                                (
                                                        loadedImage, width, width);
                                        iv2barcode_test.setImageBitmap(bitmap);
                                        // save2barcode reads the view's drawing cache, so it runs
                                        // on the handler 1000 ms after setImageBitmap rather than
                                        // at once; each successful load rewrites the saved file.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                save2barcode();
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                            // The container becomes visible while the image may still be loading,
                            // so the name and wx_no can appear before the QR code.
                            rlAll.setVisibility(View.VISIBLE);
                        } else {
                            getAdviserInfoLocal();
                        }
                    }
                });
                // When this callback runs off the main thread, dismissLoading can run before the
                // posted block has filled the views.
                dismissLoading();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the stored row is shown if one exists; with none, the container stays
                // hidden.
                getAdviserInfoLocal();
                dismissLoading();
            }
        });
        // The request is submitted whether or not a stored row was already shown.
        protocolManager.submit(httpAction);
    }

    private void saveAdviserInfoLocal(AdviserEntry result) {
        // Stores the fetched entry, which now carries the working device's equipid used for later
        // lookups.
        adviserEntryDB.save(result);
    }

    private void getAdviserInfoLocal() {
        // Redraws the views from the working device's stored row. The QR bitmap is decoded from
        // the file save2barcode wrote under downCache/image; if that file is absent, decodeFile
        // returns null and the image is left empty.
        if (equipManager.getWorkingEquip() != null) {
            String equipid = equipManager.getWorkingEquip().equipId;
            AdviserEntry adviserEntry = adviserEntryDB.getInfo(equipid);
            if (adviserEntry != null) {
                tvAdviserName.setText(adviserEntry.name);
                tvWeixinNum.setText(adviserEntry.wx_no);
                String name = adviserEntry.wx_qr_code.substring(adviserEntry.wx_qr_code.lastIndexOf("/") + 1, adviserEntry.wx_qr_code.length());
                File file = org.apache.commons.io.FileUtils.getFile(Environment.getExternalStorageDirectory() + File.separator + "downCache/image/");
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath() + File.separator + name);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                iv2barcode_test.setImageDrawable(drawable);
                rlAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scales each axis on its own to reach newWidth by newHeight, so a non-square source is
     * stretched. For example, 400x300 scaled to 518.4 square gives factors 1.296 and 1.728. The
     * matrix is applied to the whole source, so the output is about 518 by 518, and true turns on
     * bilinear filtering.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }


}
