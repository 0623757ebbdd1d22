package com.velsabex.zshare;

/**
 * 对外的回调接口
 */
public interface ShareResultCallBack {

    /** 分享开始的时候回调的方法 */
    void onStarted();

    /** 分享取消的时候回调的方法 */
    void onCanceled();

    /** 分享成功回调的方法 */
    void onSuccess();

    /** 分享失败回调的方法 */
    void onFailed();
}
