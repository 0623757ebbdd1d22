/*
 * Shows the share panel: a grid of the platforms in ZShareHelper.sPlatforms, plus a cancel button
 * and a backdrop that both close it. Tapping a cell builds the matching BaseShare with the
 * ShareItem from the launching intent and calls share(). Each share object reports back through
 * this activity's IShareResultCallBack methods, where only onSuccess finishes the screen. Umeng
 * single sign-on results are forwarded to their handler in onActivityResult.
 */
package com.velsabex.zshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享平台界面
 */
public class ZShareActivity extends Activity implements IShareResultCallBack {


    /**
     * Intent extra key under which ZShareHelper.share puts the ShareItem and onCreate reads it
     * back.
     */
    public static final String SHARE_ITEM = "shared_item";

    /**
     * One Umeng controller per activity, handed to SinaShare and also used to route sign-on
     * results.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType
            .SOCIAL);

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.z_activity_share);
        // Full width, with height fitted to content, so the panel does not fill the window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final ShareItem item = (ShareItem) getIntent().getSerializableExtra(SHARE_ITEM);

        findViewById(R.id.z_btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.root_share_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGridView = (GridView) findViewById(R.id.z_gridv_share);
        mGridView.setAdapter(initAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseShare share = null;
                // The grid position indexes sPlatforms directly, which works because initAdapter
                // built the cells from the same list in the same order.
                int platform = ZShareHelper.sPlatforms.get(position).getId();
                if (platform == SHARE_PLATFORM.SINA.getId()) {
                    share = new SinaShare(ZShareActivity.this, item, mController);
                } else if (platform == SHARE_PLATFORM.WX_CIRCLE.getId()) {
                    share = new WxCircleShare(ZShareActivity.this, item);
                } else if (platform == SHARE_PLATFORM.WX.getId()) {
                    share = new WxShare(ZShareActivity.this, item);
                }
                share.share();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null handler for this request code gets the result; other codes are ignored
        // here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view close the panel.
        finish();
        return true;
    }

    /**
     * 初始化gridview的Adapter
     */
    private BaseAdapter initAdapter() {
        int num = ZShareHelper.sPlatforms.size();
        ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < num; i++) {
            SHARE_PLATFORM platform = ZShareHelper.sPlatforms.get(i);
            // Each map holds the name under txt and the icon resource under img, bound to the text
            // and image views in the same order as the key array.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("txt", platform.getName());
            map.put("img", platform.getResId());
            al.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, al, R.layout.z_grid_items_share, new
                        String[]{"txt", "img"},
                new int[]{R.id.z_tv_grid_items_name, R.id.z_iv_grid_items_pic});
        return adapter;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCanceled() {

    }


    @Override
    public void onSuccess() {
        // Of the shown share classes, only SinaShare reports success, so it is the only callback
        // path that closes the panel.
        finish();
    }

    @Override
    public void onFailed() {

    }

}
