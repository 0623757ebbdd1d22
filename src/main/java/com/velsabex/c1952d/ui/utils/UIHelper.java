/*
 * Android UI helpers: dp/px conversion through the display density, screen size in px and dp, a
 * tablet test, size scaling by resolution tier, a toast shown only while this app is on top, and a
 * lookup from category ID strings to labels. The getters that check for a null context fall back
 * to density 1.0, densityDpi 120 and 0 px. dip2px, px2dip and both resolutionRatioConversion
 * methods use the context without a check.
 */
package com.velsabex.c1952d.ui.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.MApplication;

import java.util.List;

/**
 * ui helper
 */
public class UIHelper {

	public static final String FILM = "1312231129308616b672064e51bdd9a2";
	public static final String TELEPLAY = "131119145729596cae6a0ba4a964f432";
	public static final String ANIME = "13111916050337739dc56b6366455d6c";
	public static final String MICROFILM = "140515160403532a8c59dfb7f418b93f";

	public static final String NEWS = "1406181821020533b416ed42338e43dd";
	public static final String VARIETY = "131223112930861385bdc2d714c3e4c9";
	public static final String DOCUMENTARY = "131223112930860fa93b008c214790e4";
	public static final String ENTERTAINMENT = "13122311293086149d5e92e6eacf8bdb";
	public static final String SPORTS = "140618180502549093686c87fc798718";
	public static final String TOURISM = "1405281635385574b2bf043766fb1461";

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a non-negative result to the nearest integer: 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds the same way in the other direction: 5 px at density 1.5 gives 3.33 + 0.5, which
		// truncates to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getScreenWidthDip(Context context) {
		int px = getScreenWidth(context);
		return px2dip(context, px);

	}

	public static int getScreenHeightDip(Context context) {
		int px = getScreenHeight(context);
		return px2dip(context, px);
	}

	public static float getDensity(Context context) {
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.density;
		}
		return 1.0f;
	}

	public static boolean isPad(Context context) {
		float density = getDensity(context);

		boolean isTablet = false;
		int screenwidth = getScreenWidth(context);
		int screenheight = getScreenHeight(context);

		// Either axis over 700 dp counts as a tablet. 1080x1920 px at density 3 is 360x640 dp, so
		// the result is false; 1600x2560 px at density 2 is 800 dp wide, so it is true. A null
		// context gives 0 px and returns false.
		if ((screenwidth / density) > 700 || (screenheight / density) > 700) {
			isTablet = true;
		}
		return isTablet;
	}

	public static final int SPACING10 = 10;
	public static final int SPACING20 = 20;
	public static final int SPACING30 = 30;
	public static final int SPACING40 = 40;
	public static final int SPACING60 = 60;

	public static final int SPACING5 = 5;
	public static final int SPACING180 = 180;

	public static final int TEXTSIZE30 = 15;

	public static int getListviewHeight(int width) {

		int height;
		double high;
		// The division is done in int before the double is assigned, so the result is already
		// truncated and floor changes nothing: width 720 gives 85680 / 180 = 476.
		high = (width * 119) / 180;
		height = (int) Math.floor(high);

		return height;
	}

	public static int getListviewWidth(int width) {

		int wi;
		double wid;
		wid = (width * 35) / 36;
		wi = (int) Math.floor(wid);

		return wi;
	}

	public static int getDensityDpi(Context context) {
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.densityDpi;
		}
		return 120;
	}

	/**
	 * get the width of screen. unit: px
	 */
	public static int getScreenWidth(Context context) {
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.widthPixels;
		}
		return 0;
	}

	/**
	 * get the height of screen. unit: px
	 */
	public static int getScreenHeight(Context context) {
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.heightPixels;
		}
		return 0;
	}

	/**
	 * show a long toast through the application's ui Handler.<br>
	 * nothing is shown when another app's activity is on top.
	 */
	public static void toast(final String text) {
		// Null or empty text returns before any system call or posting.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			ActivityManager mActivityManager = (ActivityManager) MApplication
					.getApplication().getSystemService(
							Context.ACTIVITY_SERVICE);
			// Only the single top task is requested. If the list is empty, the package check is
			// skipped and the toast is still posted.
			List<ActivityManager.RunningTaskInfo> recentTasks = mActivityManager
					.getRunningTasks(1);
			if (!recentTasks.isEmpty()) {
				ActivityManager.RunningTaskInfo top = recentTasks.get(0);
				ComponentName cp = top.topActivity;
				if (!cp.getPackageName().equals(
						MApplication.getApplication().getPackageName())) {
					return;
				}
			}
			// The Toast is built and shown inside the posted Runnable, on whatever thread
			// uiHandler serves, so the caller's thread does not matter.
			MApplication.getApplication().uiHandler.post(new Runnable() {
				@Override
				public void run() {

					Toast toast = Toast.makeText(
							MApplication.getApplication(), text,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, MApplication
							.getApplication().getResources()
							.getDimensionPixelOffset(R.dimen.toast_marge_bottom));
					toast.show();
				}
			});
		} catch (Exception e) {
			// Any exception, such as one from the task lookup, is printed and swallowed, so
			// callers get no signal that nothing was shown.
			e.printStackTrace();
		}
	}

	public static int[] resolutionRatioConversionFont(int winwidth,
			int winheight, int sizeWidth, int sizeHeight) {
		int[] intarr = new int[2];
		int width = 0;
		int height = 0;
		double dwidth = 0.0;
		double dheight = 0.0;
		// Uses four tiers by winwidth alone: up to 480 divides by 1.44, 481 to 719 divides by 1.5,
		// exactly 720 leaves the size unchanged, and above 720 multiplies by 1.2. For sizeWidth
		// 100 these give 69, 66, 100 and 120, each floored.
		if (winwidth <= 480) {
			dwidth = sizeWidth / 1.2 / 1.2;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight / 1.2 / 1.2;
			height = (int) Math.floor(dheight);
		} else if (winwidth > 480 && winwidth < 720) {
			dwidth = sizeWidth / 1.5;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight / 1.5;
			height = (int) Math.floor(dheight);
		} else if (winwidth == 720) {
			dwidth = sizeWidth;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight;
			height = (int) Math.floor(dheight);
		} else {
			dwidth = sizeWidth * 1.2;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight * 1.2;
			height = (int) Math.floor(dheight);
		}
		intarr[0] = width;
		intarr[1] = height;

		return intarr;
	}

	public static int[] resolutionRatioConversion(Context mcontext,
			int winwidth, int winheight, int sizeWidth, int sizeHeight) {
		int[] intarr = new int[2];
		int width = 0;
		int height = 0;
		double dwidth = 0.0;
		double dheight = 0.0;

		DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();

		// Below 720 the size is divided by 1.5 and at exactly 720 it is unchanged. Above 720 it is
		// scaled by density * 4 / 7: size 70 at winwidth 1080 and density 3.0 gives 70 * 3 / 7 * 4
		// = 120.
		if (winwidth < 720) {
			dwidth = sizeWidth / 1.5;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight / 1.5;
			height = (int) Math.floor(dheight);
		} else if (winwidth == 720) {
			dwidth = sizeWidth;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight;
			height = (int) Math.floor(dheight);
		} else if (winwidth > 720) {
			dwidth = sizeWidth * dm.density / 7 * 4;
			width = (int) Math.floor(dwidth);
			dheight = sizeHeight * dm.density / 7 * 4;
			height = (int) Math.floor(dheight);
		}
		intarr[0] = width;
		intarr[1] = height;
		return intarr;
	}

	public static int resolutionRatioConversion(Context mcontext, int size) {

		final float scale = mcontext.getResources().getDisplayMetrics().density;
		// size / 2 is int division, so an odd size loses its half before the dp-to-px rounding:
		// size 25 at density 2 gives 12, then 12 * 2 + 0.5 = 24.5, which truncates to 24.
		int pxint = (int) (size / 2 + 0.5f);
		pxint = (int) (pxint * scale + 0.5f);

		return pxint;
	}

	public static String returnVideoTypeName(String typesID) {
		// The IDs are distinct, so at most one of these checks matches. An unknown ID returns the
		// empty string, and a null typesID throws NullPointerException.
		String strname = "";
		if (typesID.equals(FILM)) {
			strname = "电影";
		}
		if (typesID.equals(TELEPLAY)) {
			strname = "电视剧";
		}
		if (typesID.equals(ANIME)) {
			strname = "动漫";
		}
		if (typesID.equals(MICROFILM)) {
			strname = "微电影";
		}
		if (typesID.equals(NEWS)) {
			strname = "新闻";
		}
		if (typesID.equals(VARIETY)) {
			strname = "综艺";
		}
		if (typesID.equals(DOCUMENTARY)) {
			strname = "纪录片";
		}
		if (typesID.equals(ENTERTAINMENT)) {
			strname = "娱乐";
		}
		if (typesID.equals(SPORTS)) {
			strname = "体育";
		}
		if (typesID.equals(TOURISM)) {
			strname = "旅游";
		}
		return strname;
	}

}
