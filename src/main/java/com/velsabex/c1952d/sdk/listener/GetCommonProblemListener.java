package com.velsabex.c1952d.sdk.listener;

/**
 * 常见问题解答接口
 */
public interface GetCommonProblemListener {
    /**
     * 接口调用失败
     */
    void onReceiveGetCommonProblemRetErr();

    /**
     * @param errorCode 错误码（0成功）
     * @param title   常见问题解答排版格式（title）
     * @param content 常见问题解答排版格式（content）
     */
    void onReceiveGetCommonProblemRet(int errorCode, String title, String content);

}
