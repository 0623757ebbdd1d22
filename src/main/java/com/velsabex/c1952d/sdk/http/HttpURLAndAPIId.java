/*
 * Maps each API call to a numeric id, a full endpoint URL and a parse method name, and looks up
 * the URL or the name by id. The constructor puts one fixed base in front of every relative path,
 * so each URL is that base plus the constant's path. Both lookups scan the constants in
 * declaration order and return the first match, or an empty string when no constant has the id.
 */
package com.velsabex.c1952d.sdk.http;

import java.util.Hashtable;

public enum HttpURLAndAPIId {

	/**
	 * Ids run from 1 to 44 with no repeats, so each id selects exactly one constant. A new
	 * constant needs an unused id, or both lookups return whichever duplicate is declared first.
	 */
	GETPASSWORD(1, "box/getsmspwd.do", "parseGetPassWordJson"), 
	REGISTERUSER(2,"box/userregister.do", "parseRegisterUserJson"), 
	CHECKLOGINSMS(3, "box/checklogninsmspwd.do", "parseChecklogninsmsJson"), 
	RESETLOGINPWD(4, "box/resetloginpwd.do", "parseResetloginpwdJson"), 
	BINDEQUIPMENT(5, "box/equipregister.do", "parseBindEquipmentJson"), 
	UNBINDEQUIPMENT(6, "box/equipunbind.do", "parseUnbindEquipmentJson"), 
	GETAD(7, "box/osad.do", "parseGetADJson"), 
	/**
	 * This path and GETAPPUPDATEINFO's path have no box/ prefix, so they sit directly under the
	 * base.
	 */
	UPDATEDEFAULTEQUIP(8, "updatedefaultcar.do", "parseUpdateDefaultEquipJson"), 
	GETRTSSTATUS(9, "box/rtstatus.do", "parseGetRtsStatusJson"), 
	GETCARDIAGNOSIS(10, "box/cardiagnosis.do", "parseGetCarDiagnosisJson"),
	GETEQUIPMENTLIST(11, "box/carequiplist.do", "parseGetEquipListJson"), 
	GETDRIVINGDATE(12, "box/drivingdays.do", "parseGetDrivingDateJson"), 
	GETDRIVINGSEGMENTS(13, "box/drivingsegmemt.do", "parseGetDrivingSegmentsJson"), 
	GETDRIVINGGPS(14, "box/drivinggps.do", "parseGetDrivingGpsJson"), 
	GETAPPUPDATEINFO(15, "getupdateinfo2.do", "parseGetAppUpdateInfoJson"), 
	GETMSGLIST(16, "box/messagehistory.do", "parseGetMsgListJson"), 
	GETMSGCOUNT(17, "box/messageamount.do", "parseGetMsgCountJson"), 
	SETMSGREAD(18, "box/setmessagereaded.do", "parseSetMsgReadJson"), 
	DELETEMSG(19, "box/delmessage.do", "parseDeleteMsgJson"), 
	GETUSERSETTING(20, "box/getusersetting.do", "parseGetUserSettingJson"), 
	SETREMINDINFO(21, "box/updateusersetting.do", "parseSetRemindInfoJson"), 
	FEEDBACK(22, "box/feedback.do", "parseFeedbackJson"), 
	GETFEEDBACKINFOS(23, "box/feedbacklist.do", "parseGetFeedbackInfosJson"), 
	HASNEWFEEDBACK(24, "box/hasnewfeedback.do", "parseHasNewFeedbackJson"), 
	GETCOMMONPROBLEM(25, "box/faq.do", "parseGetCommonProblemJson"), 
	LOGINREMOTECTRLCAR(26, "box/ctllogin.do", "parseLoginRemoteCtrlCarJson"), 
	INITREMOTECTRLPWD(27, "box/initctlpwd.do", "parseInitRemoteCtrlPwdJson"), 
	FORGETREMOTECTRLPWD(28, "box/resetctlpwd.do", "parseForgetRemoteCtrlPwdJson"), 
	SETNEWREMOTECTRLPWD(29, "box/newctlpwd.do", "parseSetNewRemoteCtrlPwdJson"), 
	UPLOADUSERINFO(30, "box/uploadphoneinfo.do", "parseUploadUserinfoJson"), 
	VERIFYCTRLPWD(31, "box/verifyctlpwd.do", "parseVerifyCtrlPwdJson"), 
	SETDEFAULTCAR(32, "box/setdefaultcar.do", "parseSetDefaultCarJson"), 
	GETCARSNAPSHOT(33, "box/carsnapshot.do", "parseGetCarSnapShotJson"), 
	GETCARONLINEOFFLINE(34, "box/equiponlinestatus.do", "parseGetCarOnlineOfflineStatusJson"), 
	MODIFYCARINFO(35, "box/modifycar.do", "parseModifyCarInfoJson"), 
	GETFILELIST(36, "box/filelist.do", "parseGetFileListJson"), 
	DELETEFILELIST(37, "box/delfile.do", "parseDeleteFileJson"), 
	SENDTERMINALINFO(38, "box/updateterminal.do", "parseSendTerminalInfoJson"), 
	GETUSERINFO(39, "box/getuserinfo.do", "parseGetUserJson"), 
	VALIDUSER	(40, "box/validuser.do", "parseValidUserJson"), 
	SENDUSERINFO(41, "box/updateuserinfo.do", "parseSendUserInfoJson"), 
	GETEQUIPINFO(42, "box/equipinfo.do", "parseGetEquipJson"), 
	GETEQUIPSUPORT(43, "box/equipsupportinstruction.do", "parseGetEquipSupportJson"), 
	/**
	 * This path starts with '/', and the constructor appends it unchanged after the base, which
	 * ends in a slash.
	 */
	GETCARRECORDEQUIPINFO(44, "/box/curdvr.do", "parseGetCarRecordEquipInfoJson");
	
	/**
	 * A shared map that any code can change. Hashtable locks each single call, but a check
	 * followed by a put is two calls and is not atomic.
	 */
	public static Hashtable<String, String> requestHash = new Hashtable<String, String>();

	HttpURLAndAPIId(int id, String url, String parseMethodName) {
		this.apiId = id;
		// The base is joined as it is, with no slash added or removed, so each path must be
		// written relative to it.
		URL = "https://platform.api.example/" + url;
		this.parseMethodName = parseMethodName;
	}

	public int apiId;

	/**
	 * Public and not final, so a reassignment changes what findUrlByApiId returns for this
	 * constant; the same holds for parseMethodName.
	 */
	public String URL = null;

	public String parseMethodName = null;

	/**
	 * values() returns a new array on each call, so each lookup copies the array and then scans up
	 * to 44 entries. findUrlByApiId(9) returns the URL of GETRTSSTATUS, while 0 or 45 returns "".
	 */
	public static String findUrlByApiId(int apiId) {
		for (HttpURLAndAPIId httpURL : HttpURLAndAPIId.values()) {
			if (httpURL.apiId == apiId) {
				return httpURL.URL;
			}
		}
		return "";
	}

	/**
	 * Scans the same way as findUrlByApiId. An id of 9 gives 'parseGetRtsStatusJson', and an
	 * unknown id gives "" rather than null, so callers should test for an empty string.
	 */
	public static String findParseMethodNameByApiId(int apiId) {
		for (HttpURLAndAPIId httpURL : HttpURLAndAPIId.values()) {
			if (httpURL.apiId == apiId) {
				return httpURL.parseMethodName;
			}
		}
		return "";
	}

};
