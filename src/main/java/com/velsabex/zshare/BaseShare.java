/*
 * Base for one share action: it keeps the context, the item to share and the result callback, all
 * taken from the hosting ZShareActivity.
 */
package com.velsabex.zshare;

import android.content.Context;

/**
 * 分享实体类基类
 */
public abstract class BaseShare {

    /** 分享的上下文 */
    protected Context mContext;
    /** 分享的内容 */
    protected ShareItem mShareItem;
    /** 分享回调接口 */
    protected IShareResultCallBack mResultCallBack;


    public BaseShare(ZShareActivity activity, ShareItem shareItem) {
        mContext = activity;
        mShareItem = shareItem;
        mResultCallBack = activity;
    }


    /** 调用分享 */
    abstract void share();
}
