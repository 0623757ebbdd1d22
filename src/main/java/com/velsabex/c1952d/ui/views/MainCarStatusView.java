/*
 * Car status panel: a center car image, plus a grid background and a sweeping line shown only
 * while scanning. It keeps an ordered list of active status keys and draws their overlay images
 * into one bitmap that becomes the cover view's background. changeStatus applies per-key on/off
 * changes, while refreshStatus replaces the whole list. Both map keys through RESOURCES_MAP, skip
 * keys that have no image, and redraw. startScan and stopScan toggle the scan visuals and a
 * self-reposting animation runnable, guarded by mScanning. clearStatusCover only hides the cover
 * and leaves the list as it is.
 */
package com.velsabex.c1952d.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsabex.c1952d.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MainCarStatusView extends FrameLayout {

    private ImageView mCenterCarIv;
    private ImageView mBgCarIv;
    private ImageView mRadiLineIv;
    /**
     * Guards startScan and stopScan so that repeated calls do not post the animation runnable
     * twice or remove it twice.
     */
    private boolean mScanning;

    /* 需要显示的车健康状态列表 */
    private List<String> mShowingStatusList;
    /**
     * Shows the composited overlay bitmap. It starts INVISIBLE and is made visible only when at
     * least one overlay is drawn.
     */
    private ImageView mStatusCoverIv;

    /**
     * Each run starts a 1000 ms translation of the line, from one of its own heights above its
     * place down by one full parent height. It then reposts itself after 1000 ms, so the sweeps
     * repeat until stopScan removes it. Example: a 10 px line in a 400 px parent moves from -10 px
     * to +400 px. fillAfter keeps the line at the end position between sweeps.
     */
    private Runnable mAnimation = new Runnable() {

        @Override
        public void run() {
            TranslateAnimation to = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1);
            to.setDuration(1000);
            to.setFillAfter(true);
            mRadiLineIv.startAnimation(to);
            postDelayed(this, 1000);
        }
    };

    public MainCarStatusView(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls init, which inflates the layout and finds the child views that
     * the other methods use.
     */
    public MainCarStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Grid, line and cover all start INVISIBLE rather than GONE, so they keep their layout space.
     * The status list is created here.
     */
    private void init() {
        inflate(getContext(), R.layout.main_car_status_view, this);
        mCenterCarIv = (ImageView) findViewById(R.id.iv_main_car_status_view_car);

        mBgCarIv = (ImageView) findViewById(R.id.iv_main_car_status_view_grid);
        mBgCarIv.setVisibility(View.INVISIBLE);

        mRadiLineIv = (ImageView) findViewById(R.id.iv_main_car_status_view_radi_line);
        mRadiLineIv.setVisibility(View.INVISIBLE);

        mStatusCoverIv = (ImageView) findViewById(R.id.iv_main_car_status_view_car_status_cover);
        mStatusCoverIv.setVisibility(View.INVISIBLE);

        mShowingStatusList = new ArrayList<String>();
    }

    /**
     * post queues the first sweep on the view's message queue instead of running it at once. The
     * flag is set so a second call does nothing.
     */
    public void startScan() {
        if (!mScanning) {
            post(mAnimation);
            mCenterCarIv.setBackgroundResource(R.drawable.img_car_status_top_car);
            mBgCarIv.setVisibility(View.VISIBLE);
            mRadiLineIv.setVisibility(View.VISIBLE);
            mScanning = true;
        }

    }

    /**
     * Clearing the flag and removing the callback stops further sweeps. The center car gets the
     * same background that startScan sets.
     */
    public void stopScan() {
        if (mScanning) {
            mScanning = false;
            mCenterCarIv
                    .setBackgroundResource(R.drawable.img_car_status_top_car);
            mBgCarIv.setVisibility(View.INVISIBLE);
            mRadiLineIv.setVisibility(View.INVISIBLE);

            removeCallbacks(mAnimation);
        }
    }

    public static final String EXTRA_STATUS_NEED_REDRAW = "status-changed-need-redraw";
    /**
     * Maps status keys to overlay drawables, filled once in the static block. Keys without an
     * entry are kept in the list but produce no image.
     */
    private static final HashMap<String, Integer> RESOURCES_MAP = new HashMap<String, Integer>();
    static {
        /* 车身状态 */
        RESOURCES_MAP.put("CHESUO", R.drawable.img_car_status_err_chesuo);
        RESOURCES_MAP.put("TIANCHUANG", R.drawable.img_car_status_err_tianchuang);
        RESOURCES_MAP.put("WEIXIANG", R.drawable.img_car_status_err_weixiang);

        RESOURCES_MAP.put("CHECHUANG_R_B", R.drawable.img_car_status_err_youhouchechuang);
        RESOURCES_MAP.put("CHEMEN_R_B", R.drawable.img_car_status_err_youhouchemen);
        RESOURCES_MAP.put("CHEMEN_R_B_LOCKED", R.drawable.img_car_status_err_youhouchemen2);

        RESOURCES_MAP.put("CHECHUANG_R_F", R.drawable.img_car_status_err_youqianchechuang);
        RESOURCES_MAP.put("CHEMEN_R_F", R.drawable.img_car_status_err_youqianchemen);
        RESOURCES_MAP.put("CHEMEN_R_F_LOCKED", R.drawable.img_car_status_err_youqianchemen2);

        RESOURCES_MAP.put("CHECHUANG_L_B", R.drawable.img_car_status_err_zuohouchechuang);
        RESOURCES_MAP.put("CHEMEN_L_B", R.drawable.img_car_status_err_zuohouchemen);
        RESOURCES_MAP.put("CHEMEN_L_B_LOCKED", R.drawable.img_car_status_err_zuohouchemen2);

        RESOURCES_MAP.put("CHECHUANG_L_F", R.drawable.img_car_status_err_zuoqianchechuang);
        RESOURCES_MAP.put("CHEMEN_L_F", R.drawable.img_car_status_err_zuoqianchemen);
        RESOURCES_MAP.put("CHEMEN_L_F_LOCKED", R.drawable.img_car_status_err_zuoqianchemen2);
    }

    /**
     * For each changed key, true adds the key if it is absent and false removes it if present, so
     * this path never duplicates a key. Example: a list of [CHESUO] with a change map of
     * {CHESUO=false, WEIXIANG=true} becomes [WEIXIANG]. HashMap iteration order is unspecified, so
     * keys added in one call enter the list in no fixed order. The images are then rebuilt in list
     * order.
     */
    public void changeStatus(HashMap<String, Boolean> changeMap) {
        Log.d("STATUS_CAR", "before:\n" + mShowingStatusList);
        Set<String> changedStatus = changeMap.keySet();
        for (String status : changedStatus) {
            boolean enable = changeMap.get(status);
            boolean listHas = mShowingStatusList.contains(status);
            if (listHas) {
                if (!enable) {
                    mShowingStatusList.remove(status);
                }
            } else {
                if (enable) {
                    mShowingStatusList.add(status);
                }
            }
        }
        Log.d("STATUS_CAR", "after:\n" + mShowingStatusList);
        List<Integer> resList = new ArrayList<Integer>();
        for (String status : mShowingStatusList) {
            if (RESOURCES_MAP.containsKey(status)) {
                resList.add(RESOURCES_MAP.get(status));
            }
        }
        setStatusImage(resList);
    }

    /** 清空缓存状态并更新全部状态 */
    public void refreshStatus(List<String> allStatusList) {
        mShowingStatusList.clear();
        mShowingStatusList.addAll(allStatusList);

        List<Integer> resList = new ArrayList<Integer>();
        for (String status : mShowingStatusList) {
            if (RESOURCES_MAP.containsKey(status)) {
                resList.add(RESOURCES_MAP.get(status));
            }
        }
        setStatusImage(resList);
    }

    /** 将所有状态图叠加绘制为一张覆盖图 */
    @SuppressLint("NewApi")
    private synchronized void setStatusImage(List<Integer> resList) {
        // An empty list only sets a transparent background color and leaves the cover's visibility
        // unchanged.
        int len = resList.size();
        if (len == 0) {
            mStatusCoverIv.setBackgroundColor(0);
        } else {
            Resources resources = getResources();
            // The first overlay's intrinsic size and bitmap config set the canvas, so every
            // overlay is drawn from the top-left at its own size and clipped to the first one's
            // bounds. Each resource must be a BitmapDrawable for the casts to hold.
            BitmapDrawable bmp0 = (BitmapDrawable) resources.getDrawable(resList.get(0));
            Bitmap newBmp = Bitmap.createBitmap(bmp0.getIntrinsicWidth(),
                    bmp0.getIntrinsicHeight(), bmp0.getBitmap().getConfig());
            Canvas canvas = new Canvas(newBmp);
            // Draws in list order, so a later status is drawn over an earlier one. The first
            // overlay is drawn here as well.
            for (Integer res : resList) {
                BitmapDrawable bmp1 = (BitmapDrawable) resources.getDrawable(res);
                bmp1.setBounds(0, 0, bmp1.getIntrinsicWidth(), bmp1.getIntrinsicHeight());
                bmp1.draw(canvas);
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            }
            BitmapDrawable newBg = new BitmapDrawable(resources, newBmp);
            // setBackground is used above API 16. API 16 and older go through
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 16) {
                mStatusCoverIv.setBackground(newBg);
            } else {
                mStatusCoverIv.setBackgroundDrawable(newBg);
            }
            // Set visible on every redraw, in case clearStatusCover had hidden the cover.
            mStatusCoverIv.setVisibility(View.VISIBLE);
        }
    }

    /** 扫描结束，车身状态清状态 */
    public void clearStatusCover() {
        mStatusCoverIv.setVisibility(View.INVISIBLE);
    }

}
