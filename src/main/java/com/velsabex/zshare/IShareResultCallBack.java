package com.velsabex.zshare;

/**
 * 分享结果回调接口
 */
public interface IShareResultCallBack {

    /** 分享开始的时候回调的方法 */
    void onStarted();

    /** 分享失败回调的方法 */
    void onFailed();

    /** 分享成功回调的方法 */
    void onSuccess();

    /** 分享取消的时候回调的方法 */
    void onCanceled();
}
