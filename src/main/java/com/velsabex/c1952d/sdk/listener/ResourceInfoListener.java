/*
 * Callbacks for a file-list fetch, with entries as string maps, and for a file delete.
 */
package com.velsabex.c1952d.sdk.listener;

import java.util.HashMap;
import java.util.LinkedList;

public interface ResourceInfoListener {
	public void onReceiveGetFileListRet(int ret,LinkedList<HashMap<String,String>> arryList,String sign);
	public void onReceiveDeleteFileRet(int ret,String sign);
}
