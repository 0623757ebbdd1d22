package com.velsabex.c1952d.sdk.socket.core;

import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.http.HttpCallBackIF;
import com.velsabex.c1952d.sdk.http.HttpURLAndAPIId;
import com.velsabex.c1952d.sdk.http.HttpWorkTask;
import com.velsabex.c1952d.sdk.model.CarSnapShot;
import com.velsabex.c1952d.sdk.model.DiagnosisInfo;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.model.FeedBackAutoReply;
import com.velsabex.c1952d.sdk.model.ResultInfo;
import com.velsabex.c1952d.sdk.model.ServiceVersonInfo;
import com.velsabex.c1952d.sdk.model.UpdateInfoModel;
import com.velsabex.c1952d.sdk.model.UserSettingModel;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.engine.ConnectionManager;
import com.velsabex.c1952d.sdk.socket.engine.SocketDataListener;
import com.velsabex.c1952d.sdk.socket.protocol.ConvertUtil;
import com.velsabex.c1952d.sdk.socket.protocol.Tools;
import com.velsabex.c1952d.sdk.socket.protocol.Utility;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.ui.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives socket data and HTTP results and passes each result to the listener registered for it
 * on the ApplicationContext singleton. A listener that is null is skipped without notice.
 */
public class CommEngineImpl implements CommEngine, SocketDataListener,
		HttpCallBackIF {
	/**
	 * Lookup array used by handleHttpSuccess. The case labels there are the values it maps each
	 * enum ordinal to, not the ordinals or apiId values themselves.
	 */
	private static int[] $SWITCH_TABLE$com$velsabex$c1952d$sdk$http$HttpURLAndAPIId;
	/**
	 * Shared by all instances. At most six HTTP tasks run at once; further tasks wait in the pool
	 * queue.
	 */
	public static ExecutorService executorService = Executors.newFixedThreadPool(6);
	private CommDataHandler commDataHandler = CommDataHandler.getSingleInstance();
	/**
	 * http请求工作者任务
	 */
	private HttpWorkTask mHttpWorkTask = null;

	/**
	 * 处理CMD_RMT_NAVI_CAR的服务器应答
	 * 
	 * @param protocolEntityByte
	 */
	private void handleRemoteCtrlCarNavigation(byte[] protocolEntityByte) {
		// The entity needs at least 4 + 6 bytes of header plus one command byte (11 bytes).
		// Shorter or null input is logged and dropped.
		if (protocolEntityByte == null || protocolEntityByte.length < 4 + 6 + 1) {
			CustomLog.e("handleRemoteCtrlCarNavigation", "invalid packet length");
			return;
		}
		// The payload is everything after the 4 + 6 header bytes. For a 25-byte entity this gives
		// a 15-byte buffer.
		byte[] remoteControlByte = new byte[protocolEntityByte.length
				- 4 - 6];
		System.arraycopy(protocolEntityByte, 8,
				remoteControlByte, 0, remoteControlByte.length);

		// 解析字节数据
		byte cmdByte = remoteControlByte[0];
		// The command byte is compared as a string, so "06" matches only the text form that
		// Utility.byteToString gives for it.
		String cmdString = Utility.byteToString(cmdByte);

		// Logged at error level so the command code shows up whatever filter is set.
		CustomLog.e("handleRemoteCtrlCarNavigation", "cmdString--->" + cmdString);

		// 命令码：手机向车发送启动或取消导航的类型
		if ("06".equals(cmdString)) {

			// The "06" reply needs 1 command byte, 6 time bytes, 6 serial bytes and 1 status byte,
			// 14 in all. Without this check, the copy at offset 13 would throw on a short packet.
			if (remoteControlByte.length < 14) {
				CustomLog.e("handleRemoteCtrlCarNavigation", "invalid packet length");
				return;
			}

			// 移除等待队列中的命令
			ConnectionManager.getSinglgInstance().removeWaitObj(
					(byte) 12);

			// 时间信息
			byte[] timeByte = new byte[6];
			// Bytes 1 to 6 hold the time, in the layout expected by ConvertUtil.bytesToCalendar.
			System.arraycopy(remoteControlByte, 1, timeByte, 0, 6);
			Tools.DateToString(ConvertUtil.bytesToCalendar(timeByte).getTime());

			// 命令流水号
			byte[] cmdSerialNoByte = new byte[6];
			// Bytes 7 to 12 hold the command serial number, which is encoded as a time value in
			// the same way.
			System.arraycopy(remoteControlByte, 7, cmdSerialNoByte, 0, 6);
			Tools.DateToString(ConvertUtil.bytesToCalendar(cmdSerialNoByte).getTime());

			// 车状态
			byte[] carStatusByte = new byte[1];
			// Byte 13 is the car status. Its string form is passed on as the result.
			System.arraycopy(remoteControlByte, 13, carStatusByte, 0, 1);

			String result = Utility.byteToString(carStatusByte[0]);
			// This reply carries no id, so an empty id is passed to receiveMMIResult.
			String IdData = "";
			commDataHandler.receiveMMIResult(result, IdData);
		}
	}
    
	
	/**
	 * Synchronized because it replaces the shared mHttpWorkTask field. Two concurrent calls could
	 * otherwise return each other's msgId. The caller's params map is changed in place by the puts
	 * below.
	 */
	private synchronized int startHttpWorkTask(HttpURLAndAPIId mEnumApiId,
			LinkedHashMap<String, Object> params, Map<String, File> fileParams) {
		
		// 放入公共三个参数：终端，版本，app名称
		params.put("v", PhoneUtils.getAppVersion());
		// These common parameters are added to every request and overwrite any values the caller
		// gave for the same keys.
		params.put("appname", "rgbox");
		params.put("apptype", "3");


		// 除以下接口外，其余接口均附带sessionid
		if(mEnumApiId.apiId!=HttpURLAndAPIId.GETPASSWORD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.REGISTERUSER.apiId&&	   
		   mEnumApiId.apiId!=HttpURLAndAPIId.BINDEQUIPMENT.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.CHECKLOGINSMS.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.RESETLOGINPWD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.GETAD.apiId&&
		   mEnumApiId.apiId!=HttpURLAndAPIId.GETAPPUPDATEINFO.apiId){
			// 放入sessionid
			params.put("sessionid", SharedPreferencesHelper.getInstance()
					.getStringValue(ConfigValueTag.SESSIONID));
		}
		// 打印参数时不输出sessionid
		LinkedHashMap<String, Object> logParams = new LinkedHashMap<String, Object>(params);
		// The removal works on a copy, so the session id is kept out of the log but still sent in
		// the request.
		logParams.remove("sessionid");
        Log.printMap(logParams);
		// The task calls this object back through HttpCallBackIF when it finishes.
		mHttpWorkTask = new HttpWorkTask(mEnumApiId, params, fileParams, this);
		
		// Runs asynchronously. Results come back on a pool thread, not on the caller's thread.
		executorService.execute(mHttpWorkTask);
		
		// This msgId lets the caller match the result to this request.
		return mHttpWorkTask.msgId;
	}

	/**
	 * Does nothing when obj is null, so no listener hears about such a response.
	 */
	@Override
	public void handleHttpSuccess(HttpURLAndAPIId apiId, ResultInfo obj,
			String json) {
		if(obj != null)
		{
			// The result code, object and message are passed to the listener unchanged. Each case
			// casts the object to the type its listener expects, and a wrong type throws
			// ClassCastException.
			int result = obj.getResultCode();
			Object object = obj.getResultObject();
			String msg = obj.getMessage();
			
			// 按接口枚举的序号分发
			switch ($SWITCH_TABLE$com$velsabex$c1952d$sdk$http$HttpURLAndAPIId()[apiId.ordinal()]) {
			
			// 获取短信验证码
			case 1:
				// The listener is fetched again for each call. If it is cleared between the check
				// and the call, a NullPointerException follows.
				if (ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetSmsVerificationCodeListenerIF
							.onReceiveSmsVerificationCodeRet(result,msg);
				}
				break;

			// 注册登录用户
			case 2:
				// Cases that pass only the result code and message ignore the result object.
				if (ApplicationContext.getSingleInstance().mRegisterUserListenerIF != null) {
					ApplicationContext.getSingleInstance().mRegisterUserListenerIF
							.onReceiveRegisterUserRet(result,msg);
				}
				break;
			// 验证登录验证码
			case 3:
				if (ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF != null) {
					ApplicationContext.getSingleInstance().mCheckLoginSmsListenerIF
							.onReceiveCheckLoginSmsRet(result,msg);
				}
				break;
			// 重置登录码
			case 4:
				if (ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mResetLoginPwdListenerIF
							.onReceiveResetLoginPwdRet(result,msg);
				}
				break;
			// 装备注册
			case 5:
				if (ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF != null) {
					ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF
							.onReceiveRegisterEquipmentRet(result,(List) object,msg);
				}
				break;
				  // 装备解绑
	            case 6:
                if (ApplicationContext.getSingleInstance().mUnbindEquipListenerIF != null) {
                    ApplicationContext.getSingleInstance().mUnbindEquipListenerIF
                            .onReceiveUnbindEquipRet(result, msg);
                }
                break;
			// 获取广告信息
			case 7:
				// The null and non-null branches both reach the same listener. A null object is
				// passed on as null.
				if (ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF != null) {
					if (object == null) {
						ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF
								.onReceiveGetAdvertisementRet(result, null,msg);
					} else {
						ApplicationContext.getSingleInstance().mGetAdvertisementListenerIF
								.onReceiveGetAdvertisementRet(result,
										(List) object,msg);
					}
				}
				break;
			// 更新默认装备
			case 8:
                if (ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF != null) {
                    ApplicationContext.getSingleInstance().mUpdateDefaultEquipmentListenerIF
                            .onReceiveUpdateDefaultEquipmentRet(result, msg);
                }
                break;
			// 获取车辆实时状态
			case 9:
				if (ApplicationContext.getSingleInstance().mGetCarRtsStatusListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetCarRtsStatusListenerIF
							.onReceiveGetCarRtsStatusRet(result, (List) object, msg);
				}
				break;
			// 获取车辆诊断信息	
			case 10:
				// The diagnosis update time is stored only when an object is present, and before
				// the listener is called.
				if (object != null) {
					DiagnosisInfo diagnosisInfo = (DiagnosisInfo) object;
					// 保存诊断信息的更新时间
					SharedPreferencesHelper.getInstance()
							.setStringValue(ConfigValueTag.UPDATETIME_CARDIAGNOSIS, diagnosisInfo.getUpdateTime());
					if (ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null) {
						ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF
								.onReceiveGetCarDiagnosisRet(result, (DiagnosisInfo) object, msg);
					}
					// This break stops the null-object call below from also running.
					break;
				}
                // The listener still hears about a missing diagnosis, with null as the object.
                if (ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF != null) {
                    ApplicationContext.getSingleInstance().mgetCarDiagnosisListenerIF
                            .onReceiveGetCarDiagnosisRet(result, null, msg);
                }
                break;
			// 获取装备列表
			case 11:
				if (ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF
							.onReceiveGetEquipmentListRet(result, (ArrayList) object, msg);
				}
				break;
			// 获取行车轨迹日期
            case 12:				
				if (ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrvingDateListenerIF
							.onReceiveGetDrvingDateRet(result, (String[]) object, msg);
				}
				break;
			// 获取轨迹数据段	
			case 13:
				if (ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrivingSegmentsListenerIF
							.onReceiveGetDrivingSegmentsRet(result, (List) object, msg);
				}
				break;
			// 获取gps轨迹数据	
			case 14:
				if (ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetDrvingGpsListenerIF
							.onReceiveGetDrvingGpsRet(result, (List) object, msg);
				}
				break;
			// app检查更新	
			case 15:
				if (ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mCheckAppUpdateInfoListenerIF
							.onReceiveCheckAppUpdateInfoRet(result, (UpdateInfoModel) object, msg);
				}
				break;
			// 获取消息列表
			case 16:
				if (ApplicationContext.getSingleInstance().mGetMessageListListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetMessageListListenerIF
							.onReceiveGetMessageListRet(result, (List) object, msg);
				}
				break;
			// 获取消息总条数	
			case 17:
				if (ApplicationContext.getSingleInstance().mGetMessageCountListenerIF != null) {
					// A null or empty count is reported as 0. Any other string must parse as an
					// int, or NumberFormatException escapes from the callback.
					if(object != null && !"".equals(object))
					{
						ApplicationContext.getSingleInstance().mGetMessageCountListenerIF
						.onReceiveGetMessageCountRet(result,
								Integer.parseInt((String) object), msg);
					}
					else
					{
						ApplicationContext.getSingleInstance().mGetMessageCountListenerIF
						.onReceiveGetMessageCountRet(result,0, msg);	
					}
				}
				break;
			// 标记消息已读	
			case 18:
				if (ApplicationContext.getSingleInstance().mSetMsgReadListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetMsgReadListenerIF
							.onReceiveSetMsgReadRet(result, msg);
				}
				break;
			// 删除消息	
			case 19:
				if (ApplicationContext.getSingleInstance().mDeleteMsgListenerIF != null) {
					ApplicationContext.getSingleInstance().mDeleteMsgListenerIF
							.onReceiveDeleteMsgRet(result, msg);
				}
				break;
			// 获取用户设置信息	
			case 20:
				if (ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetUserSettingsListenerIF
							.onReceiveGetUserSettingsRet(result, (UserSettingModel) object, msg);
				}
				break;
			// 设置保养/违章/年检提醒开关	
			case 21:
				if (ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetRemindInfoListenerIF
							.onReceiveSetRemindInfoRet(result, msg);
				}
				break;
			// 提交反馈意见	
			case 22:
				if (ApplicationContext.getSingleInstance().mFeedbackListenerIF != null) {
					ApplicationContext.getSingleInstance().mFeedbackListenerIF
							.onReceiveFeedbackRet(result, (FeedBackAutoReply) object, msg);
				}
				break;
			// 获取历史反馈信息	
			case 23:
				if (ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetFeedbackInfosListenerIF
							.onReceiveGetFeedbackInfosRet(result, (List) object, msg);
				}
				break;
			// 是否有未读反馈信息	
			case 24:
				if (ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF != null) {
					// Same rule as the message count: null or empty gives 0, and other text must
					// be numeric.
					if(object != null && !"".equals(object))
					{
						ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF
						.onReceiveHasNewFeedbackRet(result,
								Integer.parseInt((String) object), msg);
					}else
					{
						ApplicationContext.getSingleInstance().mHasNewFeedbackListenerIF
						.onReceiveHasNewFeedbackRet(result,0, msg);	
					}
				}
				break;
			// 获取常见问题	
			case 25:
				if (ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF != null) {
					ApplicationContext.getSingleInstance().mGetCommonProblemListenerIF
							.onReceiveGetCommonProblemRet(result, (String) object, msg);
				}
				break;
			// 初始化远程控制密码	
			case 27:
				if (ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mInitRemoteCtrlPwdListenerIF
							.onReceiveInitRemoteCtrlPwdRet(result, msg);
				}
				break;
			// 忘记远程控制密码	
			case 28:
				if (ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mForgetRemoteCtrlPwdListenerIF
							.onReceiveForgetRemoteCtrlPwdRet(result, msg);
				}
				break;	
			// 设置新的远程控制密码	
			case 29:
				if (ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetNewRemoteCtrlPwdListenerIF
							.onReceiveSetNewRemoteCtrlPwdRet(result, msg);
				}
				break;
			// 上传个人信息	
			case 30:
				if (ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mUploaduserInfoListenerIF
							.onReceiveUploaduserInfoRet(result, msg);
				}
				break;	
			// 远程控制验证车主

			case 31:
                if (ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener != null) {
                    ApplicationContext.getSingleInstance().mVerifyRemoteCtrlPwdListener
                            .onReceiveVerifyRemoteCtrlPwdRet(result,msg);
                }
                break;
			// 设置默认车辆	
			case 32:
				if (ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF != null) {
					ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF
							.onReceiveSetDefaultCarRet(result, msg);
				}
				break;
			// 获取车辆一次定位信息	
			case 33:
				if (ApplicationContext.getSingleInstance().mCarSnapShotListenerIF != null) {
					ApplicationContext.getSingleInstance().mCarSnapShotListenerIF
							.onReceiveCarSnapShotRet(result, (CarSnapShot) object, msg);
				}
				break;
			// 获取车辆上下线信息	
			case 34:
				if (ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF != null) {
					ApplicationContext.getSingleInstance().mGetCarOnlineOfflineIF
							.onReceiveGetCarOnlineOfflineRet(result,(String) object, msg);
				}
				break;
			// 修改车辆资料	
			case 35:
				if (ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF != null) {
					ApplicationContext.getSingleInstance().mModifyCarInfoListenerIF
							.onReceiveModifyCarInfoRet(result, msg);
				}
				break;
			// 获取文件列表	
			case 36:
                // The file list and file delete results share one listener through different
                // methods.
                if(ApplicationContext.getSingleInstance().mResourceInfoListener != null){
                	ApplicationContext.getSingleInstance().mResourceInfoListener.onReceiveGetFileListRet(result, (LinkedList)object, msg);
                }
                break;
			// 删除文件	
			case 37:
                if(ApplicationContext.getSingleInstance().mResourceInfoListener != null){
                	ApplicationContext.getSingleInstance().mResourceInfoListener.onReceiveDeleteFileRet(result, msg);
                }
                break;
			// 上传终端信息	
			case 38:
				// This listener and the later onSuccess listeners receive only the values they
				// need; the message is not passed to them, except for user validation.
				if (ApplicationContext.getSingleInstance().mSendTerminalInfoListener != null) {
					ApplicationContext.getSingleInstance().mSendTerminalInfoListener
							.onSuccess(result);
				}
				break;
			// 获取用户信息:手机号，邮箱	
			case 39:
				if (ApplicationContext.getSingleInstance().mGetUserInfoListener != null) {
					ApplicationContext.getSingleInstance().mGetUserInfoListener
							.onSuccess(result, (String[]) object);
				}
				break;
			// 校验用户	
			case 40:
				// The message comes before the object here, unlike most callbacks.
				if (ApplicationContext.getSingleInstance().mValidUserListener != null) {
					ApplicationContext.getSingleInstance().mValidUserListener
							.onSuccess(result, msg,(String) object);
				}
				break;
			// 上传个人信息	
			case 41:
				if (ApplicationContext.getSingleInstance().mSendUserInfoListener != null) {
					ApplicationContext.getSingleInstance().mSendUserInfoListener
							.onSuccess(result);
				}
				break;
			// 获取终端升级信息	
			case 42:
				if (ApplicationContext.getSingleInstance().mGetEquipInfoLister != null) {
					ApplicationContext.getSingleInstance().mGetEquipInfoLister
							.onSuccess(result, (ServiceVersonInfo) object);
				}
				break;
			// 获取商品功能支持信息	
			case 43:
				if (ApplicationContext.getSingleInstance().mGetEquipSuportLister != null) {
					ApplicationContext.getSingleInstance().mGetEquipSuportLister
							.onSuccess(result, (EquipSuportModel) object);
				}
				break;
			// 车记终端信息查询
			case 44:
				if(ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener != null){
					ApplicationContext.getSingleInstance().mCarRecordEquipInfoListener.onReceiveCarRecordEquipInfoResult(result, (String[]) object);
				}
				break;

			}
		}
	}
}
