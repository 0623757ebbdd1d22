/*
 * Turns protocol replies into app reactions: broadcasts, toasts, an activity launch or changes to
 * the cars cached in User. Each field is a listener that regAppListener installs on the
 * ApplicationContext singleton. Two replies feed ConnectionManager's send checks: the support list
 * is stored on the default car, which isFreeze reads, and a Mifi connect sets the car queue's
 * isAuth flag. None of these listeners is installed until regAppListener has run.
 */
package com.velsabex.c1952d.sdk.socket.engine;

import android.content.Intent;
import android.os.Handler;

import com.velsabex.c1952d.control.auth.AuthManager;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.GetEquipSuportLister;
import com.velsabex.c1952d.sdk.listener.GetEquipmentListListener;
import com.velsabex.c1952d.sdk.listener.LogoutRetListener;
import com.velsabex.c1952d.sdk.listener.MifiConnectListener;
import com.velsabex.c1952d.sdk.listener.OnReceivedAuthListener;
import com.velsabex.c1952d.sdk.listener.OnReceivedUnAuthListener;
import com.velsabex.c1952d.sdk.listener.UnbindStatusListener;
import com.velsabex.c1952d.sdk.model.EquipInfoModel;
import com.velsabex.c1952d.sdk.model.EquipSuportModel;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.utils.MyNotificationManager;
import com.velsabex.c1952d.ui.activities.AuthAcepptActivity;
import com.velsabex.c1952d.ui.utils.UIHelper;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.ArrayList;

public class GlobalListener {

	private MApplication application;

	private WDialog mWDialog;

	private GetEquipSuportLister mGetEquipSuportLister = new GetEquipSuportLister() {

		@Override
		public void onFail() {
		}

		@Override
		public void onSuccess(int result, EquipSuportModel equipsuport) {
			// Only result 1 counts, and the list is stored only when the reply is for the current
			// default car. Failures and replies for other devices keep the stored list.
			if (result == 1) {
				if (User.getDefaultCar() != null
						&& equipsuport.equipId.equals(User.getDefaultCar()
								.getEquipId())) {
					User.getDefaultCar().setSupportCmd(equipsuport.instructions);
				}
			}
		}
	};
	
	private GetEquipmentListListener mGetEquipmentListListener = new GetEquipmentListListener() {

		@Override
		public void onReceiveGetEquipmentListRetErr() {
			Intent service = new Intent("com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast");
			// -1 marks the error case on the same action that carries real results.
			service.putExtra("result", -1);
			application.sendBroadcast(service);
		}

		@Override
		public void onReceiveGetEquipmentListRet(int result,
				ArrayList<EquipInfoModel> equipInfoModels, String msg) {
			Intent service = new Intent("com.velsabex.c1952d.sdk.socket.manager.EquipmentListBroadcast");
			service.putExtra("result", result);
			service.putExtra("equipInfoModels", equipInfoModels);
			service.putExtra("msg", msg);
			// Limits this broadcast to the app's own package.
			service.setPackage(application.getPackageName());
			application.sendBroadcast(service);
		}
	};

	private UnbindStatusListener mUnbindStatusListener = new UnbindStatusListener() {

		@Override
		public void onReceivebindStatusResultErr() {

		}

		@Override
		public void onReceivebindStatusResult(String result, String equipId,
				String unbindTime) {
			// "01" means success. The equipment-list request made next is answered through
			// mGetEquipmentListListener, which broadcasts the new list.
			if ("01".equals(result)) {
				ApplicationContext.getSingleInstance().getCommEngine()
						.getEquipmentList();
				UIHelper.toast("设备解绑已成功");
			} else {
				UIHelper.toast("设备解绑失败");
			}
		}
	};

	private LogoutRetListener mLogoutRetListener = new LogoutRetListener() {
		@Override
		public void onReceiveLogoutRetErr() {
		}

		@Override
		public void onReceiveLogoutRet(String result, String failedMsg) {
			// Only result "2" clears stored preferences, cancels notification 8952066 and
			// broadcasts the logout action; other results do nothing.
			if ("2".equals(result)) {
				SharedPreferencesHelper.getInstance().clearSharePref();
				MyNotificationManager.cancelNotification(application,
						8952066);
				application.sendBroadcast(new Intent(
						"com.velsabex.c1952d.logout.notify"));
			}
		}
	};

	private OnReceivedAuthListener mOnReceivedAuthListener = new OnReceivedAuthListener() {
		@Override
		public void onReceivedAuthCar(final int result, final String equipId,
				final String cnum, final String startTime,
				final String endTime, final String controlLvl,
				final String ticket, final String plate,final String serviceNo) {
			// The activity opens 3000 ms later whatever the result. new Handler() binds to the
			// calling thread's Looper, so this callback must arrive on a thread that has one.
			new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    Intent intent = new Intent(MApplication.getApplication(), AuthAcepptActivity.class);
                    intent.putExtra("equipId", equipId);
                    intent.putExtra("cnum", cnum);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("controlLvl", controlLvl);
                    intent.putExtra("ticket", ticket);
                    intent.putExtra("plate", plate);
                    intent.putExtra("serviceNo", serviceNo);
                    // Required because the activity is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MApplication.getApplication().startActivity(intent);
                }
            }, 3000);
			
		}
	};

	private OnReceivedUnAuthListener mOnReceivedUnAuthListener = new OnReceivedUnAuthListener() {
		@Override
		public void onReceivedAuthCar(int result, String equipId, String cnum) {
			// Only result 1 drops the car from AuthManager and from User before telling receivers
			// which cnum lost access.
			if (result == 1) {
				UIHelper.toast("有设备被收回授权");
				AuthManager.deleteAuthCar(equipId);
				User.removeCar(equipId);
				User.setCarList(User.getCarList());
				Intent intent = new Intent("action.unauth_car_received");
				intent.putExtra("cnum", cnum);
				application.sendBroadcast(intent);
			}
		}
	};

	/** The box on its own Wi-Fi reports itself (cnum, equipId): the phone now talks to it directly. */
	private MifiConnectListener mMifiConnectListener = new MifiConnectListener() {
		@Override
		public void onReceiveMifiConnectedRetErr(int errorCode, String hint) {
		}

		@Override
		public void onReceiveMifiConnectedRet(int state, String cnum, String equipId) {
			// State 1 marks the car queue authenticated, so ConnectionManager starts sending car
			// commands to it. The ids are trimmed before broadcasting.
			if (state == 1) {
				CarSocketQueue.getCarSocketQueue().isAuth = true;
				Intent intent = new Intent("com.velsabex.c1952d.car.wifi.connected");
				intent.putExtra("cnum", cnum.trim());
				intent.putExtra("equipId", equipId.trim());
				application.sendBroadcast(intent);
			}
		}
	};

	public GlobalListener(MApplication mApplication) {
		this.application = mApplication;
	}

	/**
	 * Replaces any listeners already on ApplicationContext. The application passed to the
	 * constructor must be non-null, since several callbacks use it.
	 */
	public void regAppListener() {
		ApplicationContext.getSingleInstance().mOnReceivedAuthListener = mOnReceivedAuthListener;
		ApplicationContext.getSingleInstance().mOnReceivedUnAuthListener = mOnReceivedUnAuthListener;
		ApplicationContext.getSingleInstance().mLogoutRetListenerIF = mLogoutRetListener;
		ApplicationContext.getSingleInstance().mUnbindStatusListener = mUnbindStatusListener;
		ApplicationContext.getSingleInstance().mGetEquipmentListListenerIF = mGetEquipmentListListener;
		ApplicationContext.getSingleInstance().mGetEquipSuportLister = mGetEquipSuportLister;
		ApplicationContext.getSingleInstance().mMifiConnectListener = mMifiConnectListener;
	}

}
