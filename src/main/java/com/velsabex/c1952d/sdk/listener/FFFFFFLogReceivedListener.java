package com.velsabex.c1952d.sdk.listener;

/**
 * 
 * @Description  日志接口
 */
public interface FFFFFFLogReceivedListener {
	/**
	  * @param logNum 日志内容的编号
	  * @param logName 输出的内容的名字
	  */
	void onLogReceived(String logNum , String logName);
}
