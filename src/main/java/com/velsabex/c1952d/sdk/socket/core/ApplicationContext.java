/*
 * Holds one process-wide object that owns the communication engine and a public slot for each kind
 * of listener the SDK can call back. getSingleInstance creates the object under a lock on first
 * use, and getCommEngine builds a CommEngineImpl on its first call and keeps returning it, which
 * ApplicationAssembly.start relies on when it casts and registers that engine. Each listener field
 * is public, starts null and is assigned by no method of this class, so any reader must expect
 * null. Assigning a listener replaces whatever that slot held before.
 */
package com.velsabex.c1952d.sdk.socket.core;

import android.os.Looper;

import com.velsabex.c1952d.sdk.CommEngine;
import com.velsabex.c1952d.sdk.listener.ApplyJoinGroupsListener;
import com.velsabex.c1952d.sdk.listener.AuthDeleteauthorizationListener;
import com.velsabex.c1952d.sdk.listener.AuthSendDelNotifyListener;
import com.velsabex.c1952d.sdk.listener.AuthSendVerifyListener;
import com.velsabex.c1952d.sdk.listener.AuthSendauthorizationListener;
import com.velsabex.c1952d.sdk.listener.AuthUserListLisetner;
import com.velsabex.c1952d.sdk.listener.AutoFlameListener;
import com.velsabex.c1952d.sdk.listener.CarKeyLockListener;
import com.velsabex.c1952d.sdk.listener.CarLockListener;
import com.velsabex.c1952d.sdk.listener.CarRecordEquipInfoListener;
import com.velsabex.c1952d.sdk.listener.CarSnapShotListener;
import com.velsabex.c1952d.sdk.listener.ChangeGroupListener;
import com.velsabex.c1952d.sdk.listener.CheckAppUpdateInfoListener;
import com.velsabex.c1952d.sdk.listener.CheckLoginSmsListener;
import com.velsabex.c1952d.sdk.listener.ConncetDeviceListener;
import com.velsabex.c1952d.sdk.listener.ControlvechicleStopUploadListener;
import com.velsabex.c1952d.sdk.listener.ControlvechicleUploadListener;
import com.velsabex.c1952d.sdk.listener.DeleteMsgListener;
import com.velsabex.c1952d.sdk.listener.ExceptionStopListener;
import com.velsabex.c1952d.sdk.listener.FFFFFFLogReceivedListener;
import com.velsabex.c1952d.sdk.listener.FeedbackListener;
import com.velsabex.c1952d.sdk.listener.FireSettingUnderLowVolListener;
import com.velsabex.c1952d.sdk.listener.FlameCarRetListener;
import com.velsabex.c1952d.sdk.listener.ForgetRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.GetAdvertisementListener;
import com.velsabex.c1952d.sdk.listener.GetAllStatusHSPListener;
import com.velsabex.c1952d.sdk.listener.GetCarDiagnosisListener;
import com.velsabex.c1952d.sdk.listener.GetCarOnlineOffline;
import com.velsabex.c1952d.sdk.listener.GetCarRtsStatusListener;
import com.velsabex.c1952d.sdk.listener.GetCommonProblemListener;
import com.velsabex.c1952d.sdk.listener.GetConfigFromServerListener;
import com.velsabex.c1952d.sdk.listener.GetDrivingSegmentsListener;
import com.velsabex.c1952d.sdk.listener.GetDrvingDateListener;
import com.velsabex.c1952d.sdk.listener.GetDrvingGpsListener;
import com.velsabex.c1952d.sdk.listener.GetEquipInfoLister;
import com.velsabex.c1952d.sdk.listener.GetEquipSuportLister;
import com.velsabex.c1952d.sdk.listener.GetEquipmentListListener;
import com.velsabex.c1952d.sdk.listener.GetFeedbackInfosListener;
import com.velsabex.c1952d.sdk.listener.GetMMIDataListener;
import com.velsabex.c1952d.sdk.listener.GetMessageCountListener;
import com.velsabex.c1952d.sdk.listener.GetMessageListListener;
import com.velsabex.c1952d.sdk.listener.GetOptimizeCarListener;
import com.velsabex.c1952d.sdk.listener.GetOtherInviteListener;
import com.velsabex.c1952d.sdk.listener.GetPwdTpyeListener;
import com.velsabex.c1952d.sdk.listener.GetSmsVerificationCodeListener;
import com.velsabex.c1952d.sdk.listener.GetUserInfoListener;
import com.velsabex.c1952d.sdk.listener.GetUserSettingsListener;
import com.velsabex.c1952d.sdk.listener.HasNewFeedbackListener;
import com.velsabex.c1952d.sdk.listener.IgniteWithLockListener;
import com.velsabex.c1952d.sdk.listener.IgnitionCarRetListener;
import com.velsabex.c1952d.sdk.listener.InitAllLockStatusListener;
import com.velsabex.c1952d.sdk.listener.InitRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.InviteJoinGroupListener;
import com.velsabex.c1952d.sdk.listener.LoginRetListener;
import com.velsabex.c1952d.sdk.listener.LogoutRetListener;
import com.velsabex.c1952d.sdk.listener.MifiConnectListener;
import com.velsabex.c1952d.sdk.listener.ModifyCarInfoListener;
import com.velsabex.c1952d.sdk.listener.ModifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.OBDLockListener;
import com.velsabex.c1952d.sdk.listener.OnReceivedAuthListener;
import com.velsabex.c1952d.sdk.listener.OnReceivedUnAuthListener;
import com.velsabex.c1952d.sdk.listener.OtherCarDataStatusListener;
import com.velsabex.c1952d.sdk.listener.QuitGroupsListener;
import com.velsabex.c1952d.sdk.listener.RegKeyListener;
import com.velsabex.c1952d.sdk.listener.RegisterEquipmentListener;
import com.velsabex.c1952d.sdk.listener.RegisterUserListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarLockListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarStatusListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarTrunkListener;
import com.velsabex.c1952d.sdk.listener.RemoteControlCarWindowsListener;
import com.velsabex.c1952d.sdk.listener.ResetLoginPwdListener;
import com.velsabex.c1952d.sdk.listener.ResourceInfoListener;
import com.velsabex.c1952d.sdk.listener.RestartMIFIListener;
import com.velsabex.c1952d.sdk.listener.SaveConfigToServerListener;
import com.velsabex.c1952d.sdk.listener.SearchMyCarListener;
import com.velsabex.c1952d.sdk.listener.SendTerminalInfoListener;
import com.velsabex.c1952d.sdk.listener.SendUserInfoListener;
import com.velsabex.c1952d.sdk.listener.SendWifiActionsListener;
import com.velsabex.c1952d.sdk.listener.ServerSendQuitNotifyListener;
import com.velsabex.c1952d.sdk.listener.SetCurrentGroupListener;
import com.velsabex.c1952d.sdk.listener.SetDefaultCarListener;
import com.velsabex.c1952d.sdk.listener.SetMsgReadListener;
import com.velsabex.c1952d.sdk.listener.SetNewRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.SetRemindInfoListener;
import com.velsabex.c1952d.sdk.listener.StatusChangeHPSListener;
import com.velsabex.c1952d.sdk.listener.UnbindEquipListener;
import com.velsabex.c1952d.sdk.listener.UnbindStatusListener;
import com.velsabex.c1952d.sdk.listener.UpdateDefaultEquipmentListener;
import com.velsabex.c1952d.sdk.listener.UploadSuccessJoinListener;
import com.velsabex.c1952d.sdk.listener.UploaduserInfoListener;
import com.velsabex.c1952d.sdk.listener.UserApplyJoinListener;
import com.velsabex.c1952d.sdk.listener.ValidUserListener;
import com.velsabex.c1952d.sdk.listener.VerifyRemoteCtrlPwdListener;
import com.velsabex.c1952d.sdk.listener.WIFILockListener;
import com.velsabex.c1952d.sdk.listener.WifiSSIDGetListener;
import com.velsabex.c1952d.sdk.listener.WifiSSIDSetListener;
import com.velsabex.c1952d.sdk.listener.WifiWorkTimesListener;
import com.velsabex.c1952d.sdk.socket.engine.ReadBuffer;

/**
 * No constructor is declared, so Java supplies a public one; only getSingleInstance returns the
 * shared object, and an instance built with new has its own separate, all-null fields.
 */
public class ApplicationContext {

	/**
	 * Set once inside the lock in getSingleInstance and never reset by this class.
	 */
	private static ApplicationContext mSingleInstance = null;
	/**
	 * Lock used only around the creation of mSingleInstance.
	 */
	private static Object mSyncObject = new Object();
	private ReadBuffer readBuffer = null;
	private ReadBuffer readBufferDircet = null;
	/**
	 * Null until the first getCommEngine call; nothing else in this class assigns it.
	 */
	private CommEngine commEngine = null;

	/**
	 * 获取唯一示例
	 */
	public static ApplicationContext getSingleInstance() {
		synchronized (mSyncObject) {
			// Check and assignment both sit inside the lock, so two threads making the first call
			// together still create only one instance.
			if (mSingleInstance == null) {
				mSingleInstance = new ApplicationContext();
			}
		}
		return mSingleInstance;
	}

	/**
	 * 获取通信实例
	 */
	public CommEngine getCommEngine() {
		// The first call creates and stores a CommEngineImpl and later calls return that same
		// object, so the cast in ApplicationAssembly.start succeeds and every caller shares one
		// engine.
		return commEngine != null ? commEngine : (commEngine = new CommEngineImpl());
	}

	/**
	 * Has no body, so the call from ApplicationAssembly.start leaves every listener slot null.
	 */
	public void initListener() {
	}

	public void setReadBufferLooper(Looper readBufferLooper) {
	}

	public void setReadBufferDircetLooper(Looper readBufferLooper) {
	}

	/**
	 * Returns the field as stored; no method of this class assigns readBuffer, so callers receive
	 * null.
	 */
	public ReadBuffer getReadBuffer() {
		return readBuffer;
	}

	/**
	 * Returns the direct buffer field; like readBuffer, no method of this class assigns it, so
	 * callers receive null.
	 */
	public ReadBuffer getReadBufferDircet() {
		return readBufferDircet;
	}

	protected void clear() {
	}
	

	/**
	 * 用户登录请求侦听逻辑对象
	 */
	public LoginRetListener mLoginRetListenerIF = null;

	/**
	 * 用户登出请求侦听逻辑对象
	 */
	public LogoutRetListener mLogoutRetListenerIF = null;

	/**
	 * 全车点火请求侦听逻辑对象
	 */
	public IgnitionCarRetListener mIgnitionCarRetListenerIF = null;

	/**
	 * 全车熄火请求侦听逻辑对象
	 */
	public FlameCarRetListener mFlameCarRetListenerIF = null;

	/**
	 * 连接设备侦听逻辑对象
	 */
	public ConncetDeviceListener mConncetDeviceListenerIF = null;

	/**
	 * 遥控授权 远程锁车侦听逻辑对象
	 */
	public RemoteControlCarLockListener mRemoteControlCarLockListenerIF = null;

	/**
	 * 遥控授权 远程车窗控制侦听逻辑对象
	 */
	public RemoteControlCarWindowsListener mRemoteControlCarWindowsListenerIF = null;

	/**
	 * 遥控授权 远程车尾箱控制侦听逻辑对象
	 */
	public RemoteControlCarTrunkListener mRemoteControlCarTrunkListenerIF = null;

	/**
	 * 遥控授权 找车侦听逻辑对象
	 */
	public SearchMyCarListener mSearchMyCarListenerIF = null;

	/**
	 * 遥控授权 遥控授权用户锁车侦听逻辑对象
	 */
	public RemoteControlCarStatusListener mRemoteControlCarStatusListenerIF = null;

	/**
	 * 遥控授权 车辆急停 侦听逻辑对象
	 */
	public ExceptionStopListener mExceptionStopListenerIF = null;

	/**
	 * 查询有无新版本 侦听逻辑对象
	 */
	public CheckAppUpdateInfoListener mCheckAppUpdateInfoListenerIF = null;

	/**
	 * 验证短信验证码侦听逻辑对象
	 */
	public CheckLoginSmsListener mCheckLoginSmsListenerIF = null;

	/**
	 * 删除消息侦听逻辑对象
	 */
	public DeleteMsgListener mDeleteMsgListenerIF = null;

	/**
	 * 意见反馈侦听逻辑对象
	 */
	public FeedbackListener mFeedbackListenerIF = null;

	/**
	 * 查询消息广告信息
	 */
	public GetAdvertisementListener mGetAdvertisementListenerIF = null;

	/**
	 * 获取车辆体检信息侦听逻辑对象
	 */
	public GetCarDiagnosisListener mgetCarDiagnosisListenerIF = null;

	/**
	 * 获取车辆最新状态及总里程侦听逻辑对象
	 */
	public GetCarRtsStatusListener mGetCarRtsStatusListenerIF = null;

	/**
	 * 获取常见问题 侦听对象
	 */
	public GetCommonProblemListener mGetCommonProblemListenerIF = null;

	/**
	 * 通过车ID及时间次数查询GPS坐标集合lister
	 */
	public GetDrivingSegmentsListener mGetDrivingSegmentsListenerIF = null;

	/**
	 * 通过车ID及年月日查询可用时段lister
	 */
	public GetDrvingDateListener mGetDrvingDateListenerIF = null;

	/**
	 * 通过车ID及年月查询可用天数lister
	 */
	public GetDrvingGpsListener mGetDrvingGpsListenerIF = null;

	/**
	 * 获取我的设备列表lister
	 */
	public GetEquipmentListListener mGetEquipmentListListenerIF = null;

	/**
	 * 获取我的意见反馈信息列表lister
	 */
	public GetFeedbackInfosListener mGetFeedbackInfosListenerIF = null;

	/**
	 * 获取未读 item 数lister
	 */
	public GetMessageCountListener mGetMessageCountListenerIF = null;

	/**
	 * 获取信息列表lister
	 */
	public GetMessageListListener mGetMessageListListenerIF = null;

	/**
	 * 发送验证码Lister
	 */
	public GetSmsVerificationCodeListener mGetSmsVerificationCodeListenerIF = null;

	/**
	 * 获取消息推送配置的状态Lister
	 */
	public GetUserSettingsListener mGetUserSettingsListenerIF = null;

	/**
	 * 是否有最新意见反馈回复Lister
	 */
	public HasNewFeedbackListener mHasNewFeedbackListenerIF = null;

	/**
	 * 设备注册Lister
	 */
	public RegisterEquipmentListener mRegisterEquipmentListenerIF = null;

	/**
	 * 用户注册Lister
	 */
	public RegisterUserListener mRegisterUserListenerIF = null;

	/**
	 * 重置登陆密码Lister
	 */
	public ResetLoginPwdListener mResetLoginPwdListenerIF = null;

	/**
	 * 设置消息为已读Lister
	 */
	public SetMsgReadListener mSetMsgReadListenerIF = null;

	/**
	 * 消息推送配置Lister
	 */
	public SetRemindInfoListener mSetRemindInfoListenerIF = null;

	/**
	 * 解绑设备Lister
	 */
	public UnbindEquipListener mUnbindEquipListenerIF = null;

	/**
	 * Like every listener field in this class, a single public slot: assigning a listener replaces
	 * the previous one and assigning null detaches it.
	 */
	public UpdateDefaultEquipmentListener mUpdateDefaultEquipmentListenerIF = null;

	/**
	 * 通过设备id查询 forget密码
	 */
	public ForgetRemoteCtrlPwdListener mForgetRemoteCtrlPwdListenerIF = null;

	/**
	 * 获取用户遥控密码
	 */
	public InitRemoteCtrlPwdListener mInitRemoteCtrlPwdListenerIF = null;

	/**
	 * 设置用户新遥控密码
	 */
	public SetNewRemoteCtrlPwdListener mSetNewRemoteCtrlPwdListenerIF = null;

	/**
	 * 修改遥控密码
	 */
	public ModifyRemoteCtrlPwdListener mModifyRemoteCtrlPwdListenerIF = null;

	/**
	 * 上传用户数据侦听逻辑对象
	 */
	public UploaduserInfoListener mUploaduserInfoListenerIF = null;

	/**
	 * 设置默认车辆侦听逻辑对象
	 */
	public SetDefaultCarListener mSetDefaultCarListenerIF = null;

	/**
	 * 获取目前车的实时图像
	 */
	public CarSnapShotListener mCarSnapShotListenerIF = null;
	/**
	 * 车在线离线信息
	 */
	public GetCarOnlineOffline mGetCarOnlineOfflineIF = null;
	/**
	 * 修改车辆信息侦听逻辑对象
	 */
	public ModifyCarInfoListener mModifyCarInfoListenerIF = null;

	/**
	 * 验证用户信息 IF
	 */
	public ValidUserListener mValidUserListener = null;

	/**
	 * 发送用户信息 IF
	 */
	public SendUserInfoListener mSendUserInfoListener = null;

	/**
	 * 发送终端信息IF
	 */
	public SendTerminalInfoListener mSendTerminalInfoListener = null;

	/**
	 * 获取用户信息 IF
	 */
	public GetUserInfoListener mGetUserInfoListener = null;
	/**
	 * 获取设备信息 IF
	 */
	public GetEquipInfoLister mGetEquipInfoLister = null;

	/**
	 * 获取设备支持能力 IF
	 */
	public GetEquipSuportLister mGetEquipSuportLister = null;

	/**
	 * 1952d校验用户 获取当前用户IF
	 */
	public AuthUserListLisetner mAuthUserListLisetner = null;

	/**
	 * 选装设备安装拍照IF
	 */
	public CarRecordEquipInfoListener mCarRecordEquipInfoListener = null;

	/**
	 * 获取服务器配置
	 */
	public GetConfigFromServerListener mGetConfigFromServerListener = null;

	/**
	 * 保存服务器配置
	 */
	public SaveConfigToServerListener mSaveConfigToServerListener = null;

	/**
	 * 查询限油信息
	 */
	public GetOptimizeCarListener mGetOptimizeCarListener = null;

	/**
	 * 查询限油信息
	 */
	public ControlvechicleUploadListener mControlvechicleUploadListener = null;

	/**
	 * 停止查询限油信息
	 */
	public ControlvechicleStopUploadListener mControlvechicleStopUploadListener = null;
	/**
	 * Slot for the GetMMIDataListener callback, null until set from outside this class.
	 */
	public GetMMIDataListener mGetMMIDataListener = null;

	/**
	 * 电子密码锁车
	 */
	public CarKeyLockListener mCarKeyLockListener = null;

	/**
	 * OBD锁车
	 */
	public OBDLockListener mObdLockListener = null;

	/**
	 * WIFI锁车
	 */
	public WIFILockListener mWifiLockListener = null;

	/**
	 * 获取全部锁的状态
	 */
	public InitAllLockStatusListener mAllLockStatusListener = null;

	/**
	 * Getting and setting the Wifi SSID each have their own slot, so registering a listener for
	 * one leaves the other unchanged.
	 */
	public WifiSSIDGetListener mWifiSSIDGetListener = null;
	public WifiSSIDSetListener mWifiSSIDSetListener = null;

	/**
	 * Kept apart from the electronic password, OBD and WIFI lock slots above; each of these holds
	 * its own listener type, and filling one does not fill the others.
	 */
	public CarLockListener mCarLockListener = null;
	/**
	 * Separate from the plain ignition slot mIgnitionCarRetListenerIF, so a listener set there is
	 * not reached through this field.
	 */
	public IgniteWithLockListener mIgniteWithLockListener = null;
	public SendWifiActionsListener mSendWifiActionsListener = null;
	/**
	 * Separate from mFlameCarRetListenerIF; each slot takes its own listener type.
	 */
	public AutoFlameListener mAutoFlameListener = null;
	public WifiWorkTimesListener mWifiWorkTimesListener = null;

	// MCR
	public GetPwdTpyeListener mGetPwdTpyeListener = null;

	/**
	 * Slot for OtherCarDataStatusListener, null until assigned from outside.
	 */
	public OtherCarDataStatusListener mOtherCarDataStatusListener = null;

	/**
	 * The four Auth slots that follow each take a different listener type, so one listener object
	 * cannot sit in more than one of them unless it implements each type.
	 */
	public AuthSendVerifyListener mAuthSendVerifyListener = null;

	public AuthSendauthorizationListener mAuthSendauthorizationListener = null;

	public AuthDeleteauthorizationListener mAuthDeleteauthorizationListener = null;

	public AuthSendDelNotifyListener mAuthSendDelNotifyListener = null;

	/**
	 * Holds a StatusChangeHPSListener; the next slot takes a GetAllStatusHSPListener, a different
	 * type, so the two are registered separately.
	 */
	public StatusChangeHPSListener mStatusChangeHPSListener = null;
	public GetAllStatusHSPListener mGetAllStatusHSPListener = null;
	/**
	 * The group slots from here on each hold one listener of their own type and start null.
	 */
	public SetCurrentGroupListener mSetCurrentGroupListener = null;
	public ApplyJoinGroupsListener mApplyJoinGroupsListener = null;
	public InviteJoinGroupListener mInviteJoinGroupListener = null;
	public UploadSuccessJoinListener mUploadSuccessJoinListener = null;
	public QuitGroupsListener mQuitGroupsListener = null;
	/**
	 * The field name drops the Server prefix of its type ServerSendQuitNotifyListener, so
	 * searching for the type name alone will not find uses of this field.
	 */
	public ServerSendQuitNotifyListener mSendQuitNotifyListener = null;
	public ChangeGroupListener mChangeGroupListener = null;
	public UserApplyJoinListener mUserApplyJoinListener = null;
	public GetOtherInviteListener mGetOtherInviteListener = null;
	/**
	 * Slot for RestartMIFIListener; like the rest it is public, starts null and is replaced on
	 * each assignment.
	 */
	public RestartMIFIListener mRestartMIFIListener = null;

	// 发送解绑消息，需要服务器响应
	public UnbindStatusListener mUnbindStatusListener = null;

	// 验证遥控密码是否正确
	public VerifyRemoteCtrlPwdListener mVerifyRemoteCtrlPwdListener = null;

	// MIFI连接状态
	public MifiConnectListener mMifiConnectListener = null;

	// 社市团密匙注册
	public RegKeyListener mRegKeyListener = null;

	// 低电压开启发动机
	public FireSettingUnderLowVolListener mFireSettingUnderLowVolListener = null;

	// MIFI接收Auth
	public OnReceivedAuthListener mOnReceivedAuthListener = null;

	// MIFI接收解绑Auth（设备被解绑）
	public OnReceivedUnAuthListener mOnReceivedUnAuthListener = null;

	// 日志
	public FFFFFFLogReceivedListener mFfffffLogReceivedListener = null;

	// 资源化更新
	public ResourceInfoListener mResourceInfoListener = null;

}
