package com.velsabex.c1952d.sdk.socket.core;

import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;

public class CommEngineImpl implements CommEngine,SocketDataListener,HttpCallBackIF{

	/**
	 * Maps each HttpURLAndAPIId ordinal to the case number used in handleHttpError, so the cases
	 * below follow this table rather than the enum's declaration order.
	 */
	private static int[] $SWITCH_TABLE$com$velsabex$c1952d$sdk$http$HttpURLAndAPIId;

	/*
	 * Routes each failed HTTP request to the matching listener in ApplicationContext.
	 * The case values are the request's position in the switch table, not its ordinal.
	 */
	@Override
	public void handleHttpError(HttpURLAndAPIId apiId, int errorType) {
		// The lookup indexes the table by ordinal, so apiId must not be null. Any table value with
		// no case below, such as 9, 36, 37 or 40, goes to default and no listener is told about
		// the error.
		switch ($SWITCH_TABLE$com$velsabex$c1952d$sdk$http$HttpURLAndAPIId()[apiId.ordinal()]) {
		// Every case reads the listener field twice from the singleton. A null listener means
		// nobody is registered for that request, and the error is dropped without notice.
		case 1:
			if(ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF != null){
				ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF.onReceiveSmsVerificationCodeRetErr();
			}
			break;
		case 2:
			if(ApplicationContext.getSingleInstance().mRegisterUserListenerIF != null){
				ApplicationContext.getSingleInstance().mRegisterUserListenerIF.onReceiveRegisterUserRetErr();
			}
			break;
		case 3:
			if(ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF != null){
				ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF.onReceiveCheckLoginSmsRetErr();
			}
			break;
		case 4:
			if(ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF.onReceiveResetLoginPwdRetErr();
			}
			break;
		case 5:
			if(ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF != null){
				ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF.onReceiveRegisterEquipmentRetErr();
			}
			break;
		case 6:
			if(ApplicationContext.getSingleInstance().mUnbindEquipListenerIF != null){
				ApplicationContext.getSingleInstance().mUnbindEquipListenerIF.onReceiveUnbindEquipRetErr();
			}
			break;
		case 7:
			if(ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF != null){
				ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF.onReceiveGetAdvertisementRetErr();
			}
			break;
		case 8:
			if(ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF != null){
				ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF.onReceiveUpdateDefaultEquipmentRetErr();
			}
			break;
		case 10:
			if(ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null){
				ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF.onReceiveGetCarDiagnosisRetErr();
			}
			break;
		case 11:
			if(ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF != null){
				ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF.onReceiveGetEquipmentListRetErr();
			}
			break;
		case 12:
			if(ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF.onReceiveGetDrvingDateRetErr();
			}
			break;
		case 13:
			if(ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF.onReceiveGetDrivingSegmentsRetErr();
			}
			break;
		case 14:
			if(ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF.onReceiveGetDrvingGpsRetErr();
			}
			break;
		case 15:
			if(ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF.onReceiveCheckAppUpdateInfoRetErr();
			}
			break;
		case 16:
			if(ApplicationContext.getSingleInstance().mGetMessageListListenerIF != null){
				ApplicationContext.getSingleInstance().mGetMessageListListenerIF.onReceiveGetMessageListRetErr();
			}
			break;
		case 17:
			if(ApplicationContext.getSingleInstance().mGetMessageCountListenerIF != null){
				ApplicationContext.getSingleInstance().mGetMessageCountListenerIF.onReceiveGetMessageCountRetErr();
			}
			break;
		case 18:
			if(ApplicationContext.getSingleInstance().mSetMsgReadListenerIF != null){
				ApplicationContext.getSingleInstance().mSetMsgReadListenerIF.onReceiveSetMsgReadRetErr();
			}
			break;
		case 19:
			if(ApplicationContext.getSingleInstance().mDeleteMsgListenerIF != null){
				ApplicationContext.getSingleInstance().mDeleteMsgListenerIF.onReceiveDeleteMsgRetErr();
			}
			break;
		case 20:
			if(ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF != null){
				ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF.onReceiveGetUserSettingsRetErr();
			}
			break;
		case 21:
			if(ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF.onReceiveSetRemindInfoRetErr();
			}
			break;
		case 22:
			if(ApplicationContext.getSingleInstance().mFeedbackListenerIF != null){
				ApplicationContext.getSingleInstance().mFeedbackListenerIF.onReceiveFeedbackRetErr();
			}
			break;
		case 23:
			if(ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF != null){
				ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF.onReceiveGetFeedbackInfosRetErr();
			}
			break;
		case 24:
			if(ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF != null){
				ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF.onReceiveHasNewFeedbackRetErr();
			}
			break;
		case 25:
			if(ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF != null){
				ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF.onReceiveGetCommonProblemRetErr();
			}
			break;
		// Both 26 and 27 report through the init-remote-control-password listener. A failure of
		// either request raises the same onReceiveInitRemoteCtrlPwdRetErr callback, so the
		// listener cannot tell which request failed.
		case 26:
		case 27:
			if(ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF.onReceiveInitRemoteCtrlPwdRetErr();
			}
			break;
		case 28:
			if(ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF.onReceiveForgetRemoteCtrlPwdRetErr();
			}
			break;
		case 29:
			if(ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF != null){
				ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF.onReceiveSetNewRemoteCtrlPwdRetErr();
			}
			break;
		case 30:
			if(ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF.onReceiveUploaduserInfoRetErr();
			}
			break;
		case 31:
			// This field has no IF suffix, unlike most of the listeners above. It must be referred
			// to by its exact name when it is registered or cleared.
			if(ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener != null){
				ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener.onReceiveVerifyRemoteCtrlPwdRetErr();
			}
			
			break;
		case 32:
			if(ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF != null){
				ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF.onReceiveSetDefaultCarRetErr();
			}
			break;
		case 33:
			if(ApplicationContext.getSingleInstance().mCarSnapShotListenerIF != null){
				// The callback name ends in Err rather than RetErr, so it does not follow the
				// naming pattern of the other handlers.
				ApplicationContext.getSingleInstance().mCarSnapShotListenerIF.onReceiveCarSnapShotErr();
			}
			break;	
		
		case 34:
			if(ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF != null){
				ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF.onReceiveGetCarOnlineOfflineRetErr();
			}
			break;
		case 35:
			if(ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF != null){
				ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF.onReceiveModifyCarInfoRetErr();
			}
			break;	
		// Cases 38, 39, 41, 42 and 43 use listeners that expose a general onFail callback instead
		// of a request-specific error method.
		case 38:
			if (ApplicationContext.getSingleInstance().mSendTerminalInfoListener != null) {
				ApplicationContext.getSingleInstance().mSendTerminalInfoListener.onFail();
			}
			break;
		// Case 44 sits between 38 and 39. Case order inside a switch has no effect on dispatch, so
		// an entry can be moved or added anywhere as long as its number matches the table value.
		case 44:
			if (ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener != null) {
				ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener.onReceiveCarRecordEquipInfoErr();
			}
			break;
		case 39:
			if (ApplicationContext.getSingleInstance().mGetUserInfoListener != null) {
				ApplicationContext.getSingleInstance().mGetUserInfoListener.onFail();
			}
			break;
		case 41:
			if (ApplicationContext.getSingleInstance().mSendUserInfoListener != null) {
				ApplicationContext.getSingleInstance().mSendUserInfoListener.onFail();
			}
			break;
		case 42:

			if (ApplicationContext.getSingleInstance().mGetEquipInfoLister != null) {
				ApplicationContext.getSingleInstance().mGetEquipInfoLister.onFail();
			}
			break;
		case 43:
			
			if (ApplicationContext.getSingleInstance().mGetEquipSuportLister != null) {
				ApplicationContext.getSingleInstance().mGetEquipSuportLister.onFail();
			}
			break;
		// Any table value not listed above is ignored. A new HttpURLAndAPIId entry needs its own
		// case here before its errors reach a listener.
		default:
			break;
		}
	}

}
