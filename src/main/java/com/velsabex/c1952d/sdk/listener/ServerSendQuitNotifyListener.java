package com.velsabex.c1952d.sdk.listener;

/**
 * @Description 服务器通知退出享域
 */

public interface ServerSendQuitNotifyListener {
	/**
	  * @Description 服务器通知退出享域: who quit (qid, qname) which group (gid, gname), and who
	  * did it (involvedid, involvedname)
	  */
	public void onReceiveServerSendQuitNotifyHSPResult(String msgseq, String msgseqresp,
			String msgts, String carOnlineStatus, String qtype, String involvedid,
			String involvedname, String gid, String gname, String qid, String qname);
}
