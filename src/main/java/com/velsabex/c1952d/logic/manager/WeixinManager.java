/*
 * Wraps the WeChat payment SDK behind a lazily created singleton and adds helpers for the device's
 * IPv4 address. onCreate must be called before registerApp, payToWeixin or getisWXAppInstalled,
 * because it creates the shared IWXAPI object and stores the context used by getLocalIpAddress.
 * payToWeixin copies a server-supplied payment entry field by field into a PayReq and sends it
 * through the SDK.
 */
package com.velsabex.c1952d.logic.manager;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.velsabex.c1952d.entry.WeixiPayEntry;
import com.velsabex.c1952d.utils.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class WeixinManager extends BaseManager {
	/**
	 * Static, so every caller shares the API object created by the most recent onCreate.
	 */
	private static IWXAPI msgApi;
	private static WeixinManager mWeixinManager;
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String PAY_RETURN = "pay_return";

	private Context mContext;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private WeixinManager() {
	}

	@Override
	public void onCreate(Context context) {
		msgApi = WXAPIFactory.createWXAPI(context, null);

		mContext = context;
	}

	@Override
	public void onDestroy() {

	}

	public static WeixinManager getInstance() {
		// Creates the instance on first call without locking.
		if (null == mWeixinManager) {
			mWeixinManager = new WeixinManager();
		}
		return mWeixinManager;
	}

	public void registerApp() {
		msgApi.registerApp(APP_ID);
	}

	public void payToWeixin(WeixiPayEntry weixipayEntry) {
		PayReq request = new PayReq();
		// Each field is copied as given; the signature must already cover these exact values.
		request.appId = weixipayEntry.appid;
		request.partnerId = weixipayEntry.partnerid;
		request.prepayId = weixipayEntry.prepayid;
		request.nonceStr = weixipayEntry.noncestr;
		request.timeStamp = weixipayEntry.timestamp;
		request.packageValue = weixipayEntry.packageid;
		request.sign = weixipayEntry.sign;

		Logger.i("weixin 调起微信接口 appId：" + request.appId);
		
		Logger.i("weixin 调起微信接口 partnerId：" + request.partnerId);
		
		Logger.i("weixin 调起微信接口 prepayId：" + request.prepayId);
		
		Logger.i("weixin 调起微信接口 nonceStr：" + request.nonceStr);
		
		Logger.i("weixin 调起微信接口 timeStamp：" + request.timeStamp);
		
		Logger.i("weixin 调起微信接口 packageValue：" + request.packageValue);
		
		Logger.i("weixin 调起微信接口 sign：" + request.sign);
		
		msgApi.sendReq(request);
	}

	public boolean getisWXAppInstalled() {
		// Both checks must pass: the app is installed and its installed version supports the API.
		return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
	}

	public String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		return wifiManager.isWifiEnabled() ? getWifiIpAddress(wifiManager)
				: getgprsIpAddress();
	}

	public String getWifiIpAddress(WifiManager wifiManager) {

		int ipAsInt = wifiManager.getConnectionInfo().getIpAddress();

		return intToIp(ipAsInt);
	}

	private String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public String getgprsIpAddress() {

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = networkInterface
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					// The first non-loopback IPv4 address across all interfaces is returned; IPv6
					// addresses are skipped.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		// Reached when no address qualifies or the interface listing throws.
		return null;

	}
}
