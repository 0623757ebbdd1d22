/*
 * Starts turn-by-turn navigation between two points through the Baidu Maps SDK. The app path fills
 * a NaviPara with both points and fixed display names, then opens the Baidu Maps app. If the SDK
 * reports that the app is missing or too old, it shows a confirm dialog whose positive button asks
 * the SDK for the latest app. The web path opens browser navigation with the points only, and each
 * raw-coordinate overload simply wraps its values into LatLng objects first.
 */
package com.velsabex.c1952d.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;

public class NavigationHelper {
	
	/**
	 * Builds LatLng values from the latitude/longitude pairs and forwards them to the LatLng
	 * overload.
	 */
	public static void startNavigation(final Context ctx,double sLat,double sLng,double eLat,double eLng){
		LatLng s = new LatLng(sLat,sLng);
		LatLng e = new LatLng(eLat, eLng);
		startNavigation(ctx, s, e);
	}

	public static void startNavigation(final Context ctx, LatLng sLatLng,
			LatLng eLatLng) {
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = sLatLng;
		// Fixed start and end labels shown by the navigation app.
		para.startName = "从这里开始";
		para.endPoint = eLatLng;
		para.endName = "到这里结束";

		try {

			BaiduMapNavigation.openBaiduMapNavi(para, ctx);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// Reached when the SDK throws because the app cannot navigate. The dialog needs a
			// Context that can show windows, such as an Activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closes the dialog, then has the SDK fetch the latest Baidu Maps app.
							BaiduMapNavigation.getLatestBaiduMapApp(ctx);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only closes the dialog, and no navigation starts.
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}
	
	public static void startWebNavigation(final Context ctx,double sLat,double sLng,double eLat,double eLng){
		LatLng s = new LatLng(sLat,sLng);
		LatLng e = new LatLng(eLat, eLng);
		startWebNavigation(ctx, s, e);
	}

	/**
	 * Unlike the app path, this sets no start or end names and catches no SDK exception.
	 */
	public static void startWebNavigation(final Context ctx, LatLng sLatLng,
			LatLng eLatLng) {

		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = sLatLng;
		para.endPoint = eLatLng;

		BaiduMapNavigation.openWebBaiduMapNavi(para, ctx);

	}
}
