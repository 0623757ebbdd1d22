/*
 * Holds the ordered platform list the share panel shows, by default WeChat Moments then WeChat
 * chat, and opens that panel for a ShareItem.
 */
package com.velsabex.zshare;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * zShare分享三方的帮助类，提供相应得配置
 */
public class ZShareHelper {

    static List<SHARE_PLATFORM> sPlatforms = new ArrayList<SHARE_PLATFORM>();


    private ZShareHelper() {

    }

    static {
        /**
         * 默认三方分享平台排列顺序
         */
        sPlatforms.add(SHARE_PLATFORM.WX_CIRCLE);
        sPlatforms.add(SHARE_PLATFORM.WX);
    }


    /**
     * 配置三方分享平台
     * 
     * @param platforms 分享平台列表
     */
    public static void setPlatforms(List<SHARE_PLATFORM> platforms) {
        // Contents are replaced in place; call this before share(), since the panel builds its
        // grid from this list when it is created.
        sPlatforms.clear();
        sPlatforms.addAll(platforms);
    }


    /**
     * @param cxt 上下文
     * @param item 分享内容
     */
    public static void share(Context cxt, ShareItem item) {
        Intent intent = new Intent();
        intent.setClass(cxt, ZShareActivity.class);
        intent.putExtra(ZShareActivity.SHARE_ITEM, item);
        cxt.startActivity(intent);
    }
}
