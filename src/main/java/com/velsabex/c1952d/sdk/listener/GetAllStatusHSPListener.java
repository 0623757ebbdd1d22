/*
 * Group-member status callbacks: results bring the app id, status and message, a count passed as a
 * string, and a list of PersonHSP entries, and the error method takes no arguments.
 */
package com.velsabex.c1952d.sdk.listener;

import com.velsabex.c1952d.models.PersonHSP;

import java.util.List;

/**
 * @Description 刷新群组成员状态--初始化状态接口返回
 */

public interface GetAllStatusHSPListener {
    /**
     * @Description 刷新群组成员状态--初始化状态接口返回
     */
    public void onReceiveAllStatusHSPResult(String appId, String status, String message,
                                            String iCount, List<PersonHSP> personList);

    public void onReceiveAllStatusHSPResultErr();
}
