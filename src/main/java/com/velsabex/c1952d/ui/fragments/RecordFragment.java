/*
 * Tab page for a car's driving recorder: three buttons open short videos, driving-video playback
 * and travel photos, and an action-bar item opens live video. Each action first checks how the
 * phone reaches the recorder. A CarSocketQueue session with isAuth set takes priority and leads to
 * DrivingVideoPlayGuideActivity or the preview guide. A PlatformSocketQueue login uses the
 * recorder id held in dvrId, and with neither connection a toast reports no device. dvrId is
 * filled asynchronously by mCarRecordEquipInfoListener, after initActionBar registers it and asks
 * CommEngine for the default car's recorder info.
 */
package com.velsabex.c1952d.ui.fragments;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.CarRecordEquipInfoListener;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.c1952d.ui.activities.DrivingVideoPlayGuideActivity;
import com.velsabex.c1952d.ui.activities.PicActivity;
import com.velsabex.c1952d.ui.activities.ShortVideoActivity;
import com.velsabex.c1952d.ui.activities.VideoActivity;
import com.velsabex.c1952d.ui.activities.VideoPreViewActivity;
import com.velsabex.c1952d.ui.activities.VideoPreViewGuideActivity;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.velsabex.c1952d.ui.views.WDialog;

/**
 * 首页导航记录
 */
public class RecordFragment extends BaseTabFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }


    private Button mBtnShortVideo = null;

    private Button mBtnTrafficVideo = null;

    private Button mBtnTravelPhotos = null;

    /**
     * Holds the recorder id from the last successful equipment-info reply. It is null until then,
     * after a failure, or when the device is locked, and in those cases platform-mode actions show
     * a failure toast instead of opening a screen.
     */
    private String dvrId;

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setTitle("记录");

        ActionItem recordItem = ActionItem.make(mContext, ActionItem.LAYOUT.ICON, null,
                getResources().getDrawable(R.drawable.ic_acbar_videotape));
        recordItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direct session takes priority here; the user must confirm the dialog before
                // the preview guide opens.
                if (CarSocketQueue.getCarSocketQueue().isAuth) {
                    new WDialog(mContext).setContent("使用此功能，需在车辆网络环境中连接行车记录仪设备")
                            .setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {
                                @Override
                                public void onClick(WDialog dialog, Button btn) {
                                    toActivity(VideoPreViewGuideActivity.class);
                                }
                            }).setRightButton("取消", null).show();
                } else if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
                    if (TextUtils.isEmpty(dvrId)) {
                        // The id arrives only after a successful reply, so a tap before it comes,
                        // or after a failure, ends here.
                        toast("获取行车记录仪失败");
                    } else {
                        // Off Wi-Fi, the user must accept data charges first; on Wi-Fi,
                        // VideoActivity opens at once. Either way the recorder id travels as the
                        // mid extra.
                        if (!CheckUtils.isWifiConnected(getActivity())) {
                            new WDialog(mContext).setContent("手机当前不在wifi网络中，使用此功能将会产生流量费，是否继续？")
                                    .setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {
                                        @Override
                                        public void onClick(WDialog dialog, Button btn) {
                                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                                            intent.putExtra("mid", dvrId);
                                            startActivity(intent);
                                        }
                                    }).setRightButton("取消", null).show();
                        } else {
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("mid", dvrId);
                            startActivity(intent);
                        }
                    }
                } else {
                    toast("没有发现行车记录仪设备");
                }
            }
        });

        addRightActionItem(recordItem);

        // The listener is registered on the application singleton before the request so the reply
        // reaches this fragment. Because onCreateView calls initActionBar on every view creation,
        // each return to this tab re-registers the listener and sends the request again.
        ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener = mCarRecordEquipInfoListener;
        if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
            // User.getDefaultCar supplies the car number that the request is keyed on.
            mCommEngine.getCarRecordEquipInfo(User.getDefaultCar().getCnum());
            // Either listener callback closes this dialog, and showLoading does nothing while the
            // socket manager is not running.
            showLoading();
        }
    }

    @Override
    protected void initViews() {
        // initViews runs once per fragment instance because BaseTabFragment caches the root view,
        // so this handler also lives for the whole instance.
        mHandler = new Handler();
        mBtnShortVideo = (Button) findViewById(R.id.btn_record_short_video);
        mBtnTrafficVideo = (Button) findViewById(R.id.btn_record_traffic_video);
        mBtnTravelPhotos = (Button) findViewById(R.id.btn_record_travel_photoes);

        mBtnShortVideo.setOnClickListener(this);
        mBtnTrafficVideo.setOnClickListener(this);
        mBtnTravelPhotos.setOnClickListener(this);
    }

    @Override
    protected String getUmengName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Routes the three buttons registered in initViews; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_record_short_video:
                click_record_short_video();
                break;
            case R.id.btn_record_traffic_video:
                click_record_traffic_video();
                break;
            case R.id.btn_record_travel_photoes:
                click_record_travel_photoes();
                break;
            default:
                break;
        }
    }

    private Handler mHandler;

    @Override
    public void onResume() {
        super.onResume();
        // A static flag on VideoPreViewActivity marks a return from preview. It is cleared at once
        // so the delayed dismiss runs only for that one return.
        boolean quit_ok = VideoPreViewActivity.getquitResult();
        if (quit_ok) {
            VideoPreViewActivity.setquitResult(false);
            // Closes the loading dialog 4000 ms after resume, using the handler created in
            // initViews.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 4000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the same three-way check as the live-video item. The direct path passes TRAFFIC_PHOTO
     * to the guide screen, and the platform path opens PicActivity with the recorder id.
     */
    private void click_record_travel_photoes() {
        if (CarSocketQueue.getCarSocketQueue().isAuth) {
            Intent intent = new Intent(getActivity(), DrivingVideoPlayGuideActivity.class);
            intent.putExtra("type", TRAFFIC_PHOTO);
            startActivity(intent);
        } else if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
            if (TextUtils.isEmpty(dvrId)) {
                toast("获取行车记录仪失败");
            } else {
                if (!CheckUtils.isWifiConnected(getActivity())) {
                    new WDialog(mContext).setContent("手机当前不在wifi网络中，使用此功能将会产生流量费，是否继续？")
                            .setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {
                                @Override
                                public void onClick(WDialog dialog, Button btn) {
                                    Intent intent = new Intent(getActivity(), PicActivity.class);
                                    intent.putExtra("mid", dvrId);
                                    startActivity(intent);
                                }
                            }).setRightButton("取消", null).show();
                } else {
                    Intent intent = new Intent(getActivity(), PicActivity.class);
                    intent.putExtra("mid", dvrId);
                    startActivity(intent);
                }
            }
        } else {
            toast("没有发现行车记录仪设备");
        }
    }

    /**
     * These values are passed as the type extra to DrivingVideoPlayGuideActivity.
     */
    public static final int SHORT_VIDEO = 0;
    public static final int TRAFFIC_VIDEO = 1;
    public static final int TRAFFIC_PHOTO = 2;
    public static final int TRAFFIC_PREVIEW = 3;

    /**
     * Playback opens a screen only over the direct session; a platform login with a known id gets
     * a toast instead.
     */
    private void click_record_traffic_video() {
        if (CarSocketQueue.getCarSocketQueue().isAuth) {
            Intent intent = new Intent(getActivity(), DrivingVideoPlayGuideActivity.class);
            intent.putExtra("type", TRAFFIC_VIDEO);
            startActivity(intent);
        } else if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
            if (TextUtils.isEmpty(dvrId)) {
                toast("获取行车记录仪失败");
            } else {
                toast("行车视频回放只支持wifi直连模式!");
            }
        } else {
            toast("没有发现行车记录仪设备");
        }
    }

    /**
     * Mirrors click_record_travel_photoes, using SHORT_VIDEO for the guide screen and
     * ShortVideoActivity for the platform path.
     */
    private void click_record_short_video() {
        if (CarSocketQueue.getCarSocketQueue().isAuth) {
            Intent intent = new Intent(getActivity(), DrivingVideoPlayGuideActivity.class);
            intent.putExtra("type", SHORT_VIDEO);
            startActivity(intent);
        } else if (PlatformSocketQueue.getPlatformSocketQueue().isLogin) {
            if (TextUtils.isEmpty(dvrId)) {
                toast("获取行车记录仪失败");
            } else {
                if (!CheckUtils.isWifiConnected(getActivity())) {
                    new WDialog(mContext).setContent("手机当前不在wifi网络中，使用此功能将会产生流量费，是否继续？")
                            .setLeftButton("继续", new WDialog.OnLeftBtnClickListener() {
                                @Override
                                public void onClick(WDialog dialog, Button btn) {
                                    Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
                                    intent.putExtra("mid", dvrId);
                                    startActivity(intent);
                                }
                            }).setRightButton("取消", null).show();
                } else {
                    Intent intent = new Intent(getActivity(), ShortVideoActivity.class);
                    intent.putExtra("mid", dvrId);
                    startActivity(intent);
                }
            }
        } else {
            toast("没有发现行车记录仪设备");
        }


    }

    /**
     * Every path closes the loading dialog first. Result 1 stores object[0] as dvrId; 12 clears it
     * and reports the device as locked; any other code clears it and reports failure. The error
     * callback only closes the dialog and leaves any earlier dvrId in place.
     */
    private CarRecordEquipInfoListener mCarRecordEquipInfoListener = new CarRecordEquipInfoListener() {
        @Override
        public void onReceiveCarRecordEquipInfoResult(int result, String[] object) {
            dismissLoading();
            if (1 == result) {
                dvrId = object[0];
            } else if (12 == result) {
                toast("该设备已被锁定");
                dvrId = null;
            } else {
                dvrId = null;
                toast("获取行车记录仪失败");
            }
        }

        @Override
        public void onReceiveCarRecordEquipInfoErr() {
            dismissLoading();
        }
    };
}
