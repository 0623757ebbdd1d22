/*
 * Static helpers shared across the app: one reusable toast posted to the main thread, dial and
 * call intents, process and service checks through ActivityManager, share dialogs built with
 * OnekeyShare, a mapping from VIN prefixes to numeric car-type codes, an app-wide fast-click
 * guard, and device, version and package lookups. The IMEI lookup and the no-argument version and
 * package lookups reach a context through EventManager rather than a parameter. The toast and the
 * click guard keep static state that all callers share.
 */
package com.velsabex.c1952d.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.utils.StringUtil;

import java.util.List;

public class AppUtils {
	/**
	 * Created on first use with the application context and then reused, so each call updates one
	 * toast rather than creating a new one.
	 */
	private static Toast mToast;

	/**
	 * Registers a receiver for the app's own broadcasts: on API 33+ it is not exported, so other
	 * apps can't send to it.
	 */
	public static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// Below API 33 the two-argument call is used, which leaves export behaviour to the
		// platform default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void showToastInfo(Context context, final String textInfo) {

		// Posting to the main looper lets callers on any thread use this; the toast is built and
		// shown later on that thread, and mToast is touched only there.
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(BaseApplication.getApplication(), "", Toast.LENGTH_LONG);
				}
				mToast.setText(textInfo);
				// Anchored bottom-centre and lifted by the toast_marge_bottom dimension in pixels.
				mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						BaseApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.toast_marge_bottom));
				mToast.show();
				Logger.e(textInfo);
			}
		});
	}

	/**
	 * 拨打电话（跳到拨号界面，用户手动点击拨打）
	 * 
	 * @param phoneNum
	 *            电话号码
	 */
	public static void dial(Context context, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}

	/**
	 * 拨打电话（直接拨打电话）
	 * 
	 * @param phoneNum
	 *            电话号码
	 */
	public static void call(Context context, String phoneNum) {
		// ACTION_CALL places the call without the dialer step, which Android allows only when the
		// app holds the call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum));
		context.startActivity(intent);
	}

	// 判断是否在后台运行
	public static boolean isBackground(Context context) {
		// Only the process named exactly like the package is checked, and only
		// IMPORTANCE_BACKGROUND counts; a visible or service-level process returns false here, and
		// so does a missing match.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Logger.d("后台" + appProcess.processName);
					return true;
				} else {
					Logger.d("前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	// 判断是否在前台运行
	public static boolean isForeground(Context context) {
		// Only IMPORTANCE_FOREGROUND returns true, so for a process at visible importance both
		// this method and isBackground return false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Logger.d("前台" + appProcess.processName);
					return true;
				} else {
					Logger.d("后台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * @方法描述：判断服务是否开启
	 */
	public static boolean isServiceRunning(Context context, String ServiceName) {
		// At most 30 running services are examined, and ServiceName must be the full class name
		// because it is compared with getClassName.
		ActivityManager myManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		if (runningService.size() <= 0)
			return false;
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(ServiceName))
				return true;
		}
		return false;
	}

	// 根据进程pid获取进程名
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static void showShare(Context context, String title,
			String titleUrl, String text, String url, String imagePath,
			View customView) {
		// The share SDK is initialised on every call before the dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(text);
		// imagePath是图片的本地路径
		oks.setImagePath(imagePath);
		oks.setUrl(url);
		// Web-page sharing is chosen only for a non-null, non-empty URL; otherwise the URL is
		// still set and the type is left unchanged.
		if (url != null && !url.equals("")) {
			oks.setShareWebPageType();
		}

		if(customView != null)
		{
			oks.setViewToShare(customView);
		}

		oks.show(context);

	}

	public static void showShare(Context context, String title,
			String titleUrl, String text, String url, String imgUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(titleUrl);
		oks.setText(text);
		oks.setUrl(url);
		if (url != null && !url.equals("")) {
			oks.setShareWebPageType();
		}
		// Only a null image URL is skipped; an empty one is still set.
		if (imgUrl != null) {
			oks.setImageUrl(imgUrl);
		}
		oks.show(context);

	}

	public static void showShare(Context context, String imgPath) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setImagePath(imgPath);

		oks.show(context);
	}

	// 品牌、车型判断
	public static int getCarType(String vin) {
		// Returns 0 unless a prefix matches: the first three VIN characters pick a group, the
		// characters at index 3–4 split the LDC group, and the characters at index 6–7 must appear
		// in AppConstant.VOLKSWAGENS to give code 4.
		int carType = 0;
		String vinFirst3 = "";
		String vinFirst45 = "";
		String vinFirst78 = "";
		// A VIN of 6 to 8 characters fills the first two segments and leaves the third empty; one
		// of 5 or fewer leaves all three empty, which gives 0.
		if (vin != null && vin.length() > 5) {
			vinFirst3 = vin.substring(0, 3);
			vinFirst45 = vin.substring(3, 5);
			System.out.println("vinFirst3--->" + vinFirst3);
			System.out.println("vinFirst45--->" + vinFirst45);
		}
		if (vin != null && vin.length() > 8) {
			vinFirst78 = vin.substring(6, 8);
			System.out.println("vinFirst78--->" + vinFirst78);
		}
		if ("VF3".equals(vinFirst3)) {
			carType = 1;// 标致
		} else if ("VF7".equals(vinFirst3)) {
			carType = 2;// 雪铁龙
		} else if ("LDC".equals(vinFirst3)) {// 东风启辰
			// Example: a VIN starting "LDCT8" gives 1 and one starting "LDCC5" gives 2; any other
			// pair in this group leaves 0.
			if ("C1".equals(vinFirst45) || "C5".equals(vinFirst45)) {
				carType = 2;// 雪铁龙
			} else if ("66".equals(vinFirst45)) {
				carType = 2;// 雪铁龙
			} else if ("C2".equals(vinFirst45)) {
				carType = 2;// 雪铁龙
			} else if ("T8".equals(vinFirst45)) {
				carType = 1;// 标致
			} else if ("94".equals(vinFirst45) || "97".equals(vinFirst45)) {
				carType = 1;// 标致
			}
		} else if ("LBV".equals(vinFirst3) || "WBA".equals(vinFirst3)
				|| "WMW".equals(vinFirst3)) {// 宝马
			carType = 5;
		} else if ("LE4".equals(vinFirst3) || "WDB".equals(vinFirst3)
				|| "WDC".equals(vinFirst3) || "WDD".equals(vinFirst3)
				|| "LB1".equals(vinFirst3)) {// 奔驰
			carType = 6;
		} else if ("WVG".equals(vinFirst3) || "WVW".equals(vinFirst3)
				|| "VSS".equals(vinFirst3) || "LFV".equals(vinFirst3)
				|| "LSV".equals(vinFirst3)) {// 大众
			// Code 4 needs both a matching prefix and a listed third segment; a matching prefix
			// alone still returns 0.
			for (int i = 0; i < AppConstant.VOLKSWAGENS.length; i++) {
				if (AppConstant.VOLKSWAGENS[i].equals(vinFirst78)) {
					carType = 4;// 大众
					break;
				}
			}
		}
		return carType;
	}


    /**
     * Static and shared, so a click accepted anywhere in the app blocks clicks everywhere for the
     * next 600 ms.
     */
    private static long lastClickTime;					// 记录上一次点击时间
    // 防快速点击
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Only an accepted click resets the timer: taps at 0, 400 and 800 ms give false, true,
        // false, because 800 is compared with the tap at 0. The first call is always accepted
        // since lastClickTime starts at 0.
        if ( time - lastClickTime < 600) { // 小于600毫秒算作快速点击
            return true;
        } else {
            lastClickTime = time;
        }
        return false;
    }

    public static boolean getGpsStatus(Context context){
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            return true;
        } else {
            return false;
        }
    }
    // 获取手机系统版本
    public static String getSDKVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    // 获取手机型号
    public static String getModel() {
        return android.os.Build.MODEL;
    }
    // 获取手机的IMEI
    public static String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager)EventManager.
                getEventManager(BaseApplication.getApplication()).getContext().getSystemService(
                Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // Without permission the SecurityException is swallowed and the empty default is kept,
            // so the method returns an empty string.
            imei = telephonyManager.getDeviceId();//返回手机IMEI
        } catch (SecurityException e) {
        }
        if (!StringUtil.isNullOrEmpty(imei)) {
            return imei;
        } else {
            return "";
        }
    }

    public static String getAppVersion(Context mContext){
        String versionCode = null;
        try {
            // Yields versionName, or null after the stack trace is printed if the lookup fails.
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 获取APP版本号
     *
     * @return 当前应用的版本号, 异常返回null
     */
    public static String getAppVersion(){
        try{
            // Any exception in this chain is logged, and the method returns null.
            return EventManager.getEventManager(null).getContext().getPackageManager().getPackageInfo(
                    EventManager.getEventManager(BaseApplication.getApplication()).getContext().getPackageName(),
                    0).versionName;
        }catch(Exception ex){
            Logger.e("Exception ERROR: PhoneUtils: getAppVersion " + ex);
        }
        return null;
    }
    /**
     * 获取包名
     *
     * @return 当前应用程序的包名, 异常返回null
     */
    public static String getPackageName(){
        try{
            return EventManager.getEventManager(null).getContext().getPackageName();
        }catch(Exception ex){
            Logger.e("Exception ERROR: PhoneUtils: getPackageName " + ex);
        }
        return null;
    }

    /**
     * 获取APP版本号
     *
     * @return 当前应用的版本号, 异常返回null
     */
    public static String getAppVersionCode(){
        try{
            // Concatenation turns the integer versionCode into text, so 12 becomes "12".
            return "" + EventManager.getEventManager(null).getContext().getPackageManager().getPackageInfo(
                    EventManager.getEventManager(BaseApplication.getApplication()).getContext().getPackageName(),
                    0).versionCode;
        }catch(Exception ex){
            Logger.e("Exception ERROR: PhoneUtils: getAppVersionCode " + ex);
        }
        return null;
    }

	public static boolean isMobileNO(String mobiles) {
		// Null and empty give false; otherwise only the leading "1" and a length of exactly 11 are
		// checked, so "1" followed by ten digits passes and a 10-character string fails.
		if (mobiles == null || "".equals(mobiles)) {
			return false;
		}
		if (!mobiles.startsWith("1")) {
			return false;
		} else {
			return mobiles.length() == 11;
		}

	}
}
