/*
 * Draws a composite car status picture into a bitmap that serves as the cover image's background.
 * loadStatus first puts the four closed quadrant images at list indexes 0-3. It then passes each
 * status value, keyed by hex code strings, to a part handler that replaces a quadrant entry or
 * appends an overlay image, and setStatusImage paints the list in order. Door, window and lock
 * states live in three maps keyed 0-3 that keep their values across calls, and
 * refreshWindowDoorLockView combines them only after every entry is parsed. The view also toggles
 * a loading indicator and two overlay images, and runs a scanning animation that reposts itself
 * every second between startScan and stopScan.
 */
package com.velsabex.c1952d.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarStatusView extends FrameLayout {

	// 车窗状态
	private HashMap<Integer, Integer> mWindowStatusMap = new HashMap<Integer, Integer>();
	// 车门状态
	private HashMap<Integer, Integer> mDoorStatusMap = new HashMap<Integer, Integer>();
	// 车锁状态
	private HashMap<Integer, Integer> mDoorLockStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Holds the composed status bitmap as its background; setStatusImage draws into that bitmap
	 * again on each refresh and onDestroy recycles it.
	 */
	private ImageView coverImage;
	private ImageView mBgCarIv;
	private ImageView mRadiLineIv;
	/**
	 * Guards startScan and stopScan so that, through these two methods, the self-reposting
	 * animation is posted at most once at a time.
	 */
	private boolean mScanning;

	public CarStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.view_car_status, this);
		coverImage = (ImageView) findViewById(R.id.car_status_cover);
		mBgCarIv = (ImageView) findViewById(R.id.iv_main_car_status_view_grid);
		// The grid and radial line stay hidden until startScan shows them.
		mBgCarIv.setVisibility(View.INVISIBLE);
		mRadiLineIv = (ImageView) findViewById(R.id.iv_main_car_status_view_radi_line);
		mRadiLineIv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the image list for one refresh: indexes 0-3 start as the four closed quadrants, the
	 * part handlers replace or append, then everything is drawn. A null or empty map draws only
	 * those four images; with CarStatusFragment.forbidControl set, a non-empty map returns before
	 * drawing, so the previous picture stays.
	 */
	public void loadStatus(Map<String, Long> carInfoList) {
		// The base car image is hidden on every call, including the early return below.
		findViewById(R.id.iv_main_car_status_view_car).setVisibility(View.INVISIBLE);
		ArrayList<Integer> list = new ArrayList<>();
		list.add(R.mipmap.car_close_left_up);
		list.add(R.mipmap.car_close_right_up);
		list.add(R.mipmap.car_close_left_down);
		list.add(R.mipmap.car_close_right_down);

		if (carInfoList == null || carInfoList.size() == 0) {
			setStatusImage(list);
		} else {

			if (CarStatusFragment.forbidControl) {// 禁止操作
				return;
			}

			// 解析信息
			for (Map.Entry<String, Long> entry : carInfoList.entrySet()) {
				long value = entry.getValue();
				if (value == 4294967295L || value == 4278124286L) {// FF.FF.FF.FF / FE.FE.FE.FE
					continue;
				}
				if ("010C".equals(entry.getKey())) {
					// 车门
					long carDoorBit = entry.getValue();
					this.carDoorStatus(list, carDoorBit);
				} else if ("0101".equals(entry.getKey())) {
					// 车锁
					long carDoorLockBit = entry.getValue();
					this.carDoorLockStatus(list, carDoorLockBit);
				} else if ("0102".equals(entry.getKey())) {
					// 车窗
					long carWindowBit = entry.getValue();
					this.carWindowStatus(list, carWindowBit);
				} else if ("0103".equals(entry.getKey())) {
					// 尾箱
					long carTrunkBit = entry.getValue();
					this.carTrunkStatus(list, carTrunkBit);
				} else if ("0104".equals(entry.getKey())) {
					// 天窗
					long carTopWindowBit = entry.getValue();
					this.carTopWindowStatus(list, carTopWindowBit);
				}else if("0114".equals(entry.getKey())){
					// 车钩
					long carHook = entry.getValue();
					carHoopStatus(list,carHook);
				}
			}

			// Runs after the loop because it needs the door, window and lock maps filled from this
			// call's entries; parts not reported now keep their values from earlier calls.
			refreshWindowDoorLockView(list);

			setStatusImage(list);

		}
	}

	/**
	 * 车辆挂钩状态
	 *
	 * @param list
	 */
	private void carHoopStatus(ArrayList<Integer> list, long carHoopStatus) {
		// Only the exact value 1 adds the hook overlay.
		if(carHoopStatus==1){
			list.add(R.mipmap.ic_car_status_hoop);
		}
	}

	/**
	 * 状态改变 车窗 车门 车锁
	 *
	 * @param list
	 */
	private void refreshWindowDoorLockView(ArrayList<Integer> list) {
		if(list==null){
			return;
		}
		//左前车门
		if (mDoorStatusMap.get(0) != null && mDoorStatusMap.get(0) == 0) {
			//左前车门开
			if (mWindowStatusMap.get(0) != null && mWindowStatusMap.get(0) == 0) {
				// Door and window both open: the open-door quadrant at this index is swapped for a
				// combined image and no separate window overlay is appended.
				list.remove(0);
				list.add(0, R.mipmap.img_car_status_err_zuoqianchechuang1);
			}

		} else {
			// Door closed or with no map entry: an open window and an unlocked lock each append a
			// full-size overlay, and the quadrant is left alone.
			if (mWindowStatusMap.get(0) != null && mWindowStatusMap.get(0) == 0) {
				list.add(R.mipmap.img_car_status_err_zuoqianchechuang);
			}
			if(mDoorLockStatusMap.get(0) != null && mDoorLockStatusMap.get(0) == 0){
				list.add(R.mipmap.img_car_status_err_zuoqianchemen2);

			}
		}
		//右前车门
		if (mDoorStatusMap.get(1) != null && mDoorStatusMap.get(1) == 0) {
			//右前车门开
			if (mWindowStatusMap.get(1) != null && mWindowStatusMap.get(1) == 0) {
				// Same rule as index 0; list positions 0-3 line up with map keys 0-3.
				list.remove(1);
				list.add(1, R.mipmap.img_car_status_err_youqianchechuang1);
			}

		} else {
			if (mWindowStatusMap.get(1) != null && mWindowStatusMap.get(1) == 0) {
				list.add(R.mipmap.img_car_status_err_youqianchechuang);
			}
			if(mDoorLockStatusMap.get(1) != null && mDoorLockStatusMap.get(1) == 0){
				list.add(R.mipmap.img_car_status_err_youqianchemen2);
			}
		}
		//左后车门
		if (mDoorStatusMap.get(2) != null && mDoorStatusMap.get(2) == 0) {
			//左后车门开
			if (mWindowStatusMap.get(2) != null && mWindowStatusMap.get(2) == 0) {
				list.remove(2);
				list.add(2, R.mipmap.img_car_status_err_zuohouchechuang1);
			}

		} else {
			if (mWindowStatusMap.get(2) != null && mWindowStatusMap.get(2) == 0) {
				list.add(R.mipmap.img_car_status_err_zuohouchechuang);
			}
			if(mDoorLockStatusMap.get(2) != null && mDoorLockStatusMap.get(2) == 0){
				list.add(R.mipmap.img_car_status_err_zuohouchemen2);
			}
		}
		//右后车门
		if (mDoorStatusMap.get(3) != null && mDoorStatusMap.get(3) == 0) {
			//右后车门开
			if (mWindowStatusMap.get(3) != null && mWindowStatusMap.get(3) == 0) {
				list.remove(3);
				list.add(3, R.mipmap.img_car_status_err_youhouchechuang1);
			}

		} else {
			if (mWindowStatusMap.get(3) != null && mWindowStatusMap.get(3) == 0) {
				list.add(R.mipmap.img_car_status_err_youhouchechuang);
			}
			if(mDoorLockStatusMap.get(3) != null && mDoorLockStatusMap.get(3) == 0){
				list.add(R.mipmap.img_car_status_err_youhouchemen2);
			}
		}

	}

	/**
	 * 天窗
	 * 
	 * @param list
	 * @param topWindowBit
	 */
	public void carTopWindowStatus(ArrayList<Integer> list, long topWindowBit) {
		// Only 0 adds the sunroof overlay.
		if (topWindowBit == 0) {
			list.add(R.mipmap.img_car_status_err_tianchuang);
		}
	}

	public void showLoading() {
		findViewById(R.id.loading_progress).setVisibility(VISIBLE);
	}

	public boolean isShowing() {
		// Counts as showing only while the progress view is VISIBLE; both GONE and INVISIBLE read
		// as not showing.
		return findViewById(R.id.loading_progress).getVisibility() == View.VISIBLE;
	}

	public void dismissLoading() {
		findViewById(R.id.loading_progress).setVisibility(GONE);
	}

	private void carTrunkStatus(ArrayList<Integer> list, long trunkBit) {
		// 0 appends the trunk overlay.
		if (trunkBit == 0) {
			list.add(R.mipmap.img_car_status_err_weixiang);
		} else if (trunkBit == 1) {// 关闭
			if (list.contains(R.mipmap.img_car_status_err_weixiang)) {
				list.remove(R.mipmap.img_car_status_err_weixiang);
			}
		} else if (trunkBit == 255) {// 0xFF无效
			if (list.contains(R.mipmap.img_car_status_err_weixiang)) {
				list.remove(R.mipmap.img_car_status_err_weixiang);
			}
		}
	}

	private void carWindowStatus(ArrayList<Integer> list, long windowBit) {
		// Fills only mWindowStatusMap for keys 0-3 and leaves the list alone;
		// refreshWindowDoorLockView adds the window images later.
		byte[] windowArray = getStatusBytes(windowBit);
		// Bytes 0-3 are the four windows. Java bytes are signed, so the open check reads them as
		// 0..255 and values 4..250 count as open; the 254/255 comparisons never match; every other
		// value marks the window as closed (1).
		for (int i = 0; i < 4; i++) {//4个车窗
			// 开着
			if (4 <= (windowArray[i] & 0xFF) && (windowArray[i] & 0xFF) <= 250) {
				// For example byte 0x80 reads as 128 and marks the window open (0).
				mWindowStatusMap.put(i, 0);
			}
			// 00,中间,可能会卡在正在开或正在关的状态
			else if (windowArray[i] >= 0 && windowArray[i] <= 3) {
				mWindowStatusMap.put(i, 1);
			}
			// 如果是FE是遥控开窗,如果是FF是遥控关窗
			else if (windowArray[i] == 254 || windowArray[i] == 255) {
				mWindowStatusMap.put(i, 1);
			} else {
				mWindowStatusMap.put(i, 1);
			}
		}
	}

	private void carDoorLockStatus(ArrayList<Integer> list, long doorLockBit) {
		// A value of exactly 1 leaves mDoorLockStatusMap untouched, so lock states from an earlier
		// call remain in effect.
		if (doorLockBit == 0x1) {// 0x1 数据无效, 0x0 遍历车门锁状态
		} else {
			byte[] lockArray = getStatusBytes(doorLockBit);
			// Turns false if any of the four locks reads 0, so at most one lock overlay is
			// appended per call, however many locks are unlocked.
			boolean state = true;
			for (int i = 0; i < 4; i++) {//4个车门锁
				if (lockArray[i] == 0) {// 未锁车
					state = false;
					// 0 means unlocked here; every other byte is stored as 1.
					mDoorLockStatusMap.put(i, 0);
					continue;
				} else if (lockArray[i] == 1) {// 开锁
					mDoorLockStatusMap.put(i, 1);
				} else if (lockArray[i] == 2) {// 解步电机故障
					mDoorLockStatusMap.put(i, 1);
				} else if (lockArray[i] == 3) {// 闭锁电机故障
					mDoorLockStatusMap.put(i, 1);
				} else if (lockArray[i] == 254 || lockArray[i] == 255) {// 0xFE/0xFF数据无效
					mDoorLockStatusMap.put(i, 1);
				} else {
					mDoorLockStatusMap.put(i, 1);
				}
			}
			if (!state) {
				list.add(R.mipmap.img_car_status_err_chesuo);
			}
		}
	}

	private void carDoorStatus(ArrayList<Integer> list, long doorBit) {
		// Precondition: the list already holds four entries at indexes 0-3, because each open door
		// replaces the entry at its own index.
		byte[] doorArray = getStatusBytes(doorBit);// 数组0-3四个门
		for (int i = 0; i < 4; i++) {
			if (doorArray[i] == 0) {// 开门
				// Removing and then inserting at the same index keeps the list length and the
				// position of later entries unchanged.
				list.remove(i);
				if (i == 0) {
					list.add(i, R.mipmap.car_open_left_up);
				} else if (i == 1) {
					list.add(i, R.mipmap.car_open_right_up);
				} else if (i == 2) {
					list.add(i, R.mipmap.car_open_left_down);
				} else if (i == 3) {
					list.add(i, R.mipmap.car_open_right_down);
				}
				// 0 in mDoorStatusMap means open; every other byte, including the invalid markers,
				// is stored as 1.
				mDoorStatusMap.put(i, 0);
			} else if (doorArray[i] == 1) {// 关门
				mDoorStatusMap.put(i, 1);
			} else if (doorArray[i] == 254 || doorArray[i] == 255) {// 0xFE/0xFF数据无效
				mDoorStatusMap.put(i, 1);
			} else {
				mDoorStatusMap.put(i, 1);
			}
		}
	}

	public void showFixView(boolean visible) {
		if (visible) {
			// Clearing first repaints only the four closed quadrants, so fix mode drops any
			// earlier status overlays.
			clearCanvas();
			findViewById(R.id.iv_main_car_status_fix_mode).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.iv_main_car_status_fix_mode).setVisibility(GONE);
		}
	}

	public void showAudiView(boolean visible) {
		if (visible) {
			findViewById(R.id.iv_main_car_status_audi_recommend).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.iv_main_car_status_audi_recommend).setVisibility(GONE);
		}
	}

	private byte[] getStatusBytes(long doorBit) {
		// The long is narrowed to int, written as hex without leading zeros and left-padded to 8
		// digits, e.g. 0x10001 gives "10001" and then "00010001". Callers read indexes 0-3 of the
		// converted bytes as four parts. Values above 0x7FFFFFFF still give 8 digits, because
		// toHexString treats the int as unsigned.
		String hexString = Integer.toHexString((int) doorBit);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 8 - hexString.length(); i++) {
			builder.append(0);
		}
		return ConvertUtils.hexStringToBytes(builder.toString().concat(hexString));
	}

	// 只能清空画笔
	public void clearCanvas() {
		// Only a BitmapDrawable background is erased to transparent; loadStatus(null) then redraws
		// the four closed quadrant images onto it.
		if (coverImage.getBackground() instanceof BitmapDrawable) {
			((BitmapDrawable) coverImage.getBackground()).getBitmap().eraseColor(Color.argb(0, 0, 0, 0));
		}
		loadStatus(null);
	}

	/**
	 * Draws every list entry, in list order, onto one bitmap and sets it as the cover's
	 * background. Indexes 0-3 are quadrants and each later entry is stretched over the whole area,
	 * so overlays paint on top of them.
	 */
	private synchronized void setStatusImage(ArrayList<Integer> list) {
		// An empty list goes to clearCanvas instead of being drawn.
		if (list.size() == 0) {
			clearCanvas();// 清空画笔,但是不销毁

		} else {
			Resources res = getResources();
			Drawable oldDrawable = coverImage.getBackground();

			ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
			// The bitmap size comes from the layout params, so the cover needs an explicit
			// positive width and height; Bitmap.createBitmap rejects zero or negative sizes such
			// as MATCH_PARENT.
			int width = layoutParams.width;
			int height = layoutParams.height;

			Bitmap newBitmap = null;
			if (!(oldDrawable instanceof BitmapDrawable)) {
				newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} else {
				// The current background bitmap is reused rather than allocated per refresh; it is
				// erased before drawing so no old overlay survives.
				newBitmap = ((BitmapDrawable) oldDrawable).getBitmap();
			}
			newBitmap.eraseColor(Color.argb(0, 0, 0, 0));// 清空画笔

			Canvas canvas = new Canvas(newBitmap);
			Drawable leftUp = res.getDrawable(list.get(2));
			BitmapDrawable bitmapDrawable = (BitmapDrawable) leftUp;
			// The column split is the pixel width of the image at index 2. For example, with width
			// 600, height 400 and a 250-pixel image, index 0 goes to (250,0)-(600,200) and index 3
			// to (0,200)-(250,400).
			int leftUpWidth = bitmapDrawable.getBitmap().getWidth();
			int height2 = height / 2;

			for (int i = 0; i < list.size(); i++) {
				BitmapDrawable drawable = (BitmapDrawable) res.getDrawable(list.get(i));
				switch (i) {
				case 0:
					// 右上
					if (drawable != null) {
						drawable.setBounds(leftUpWidth, 0, width, height2);
					}
					break;
				case 1:
					// 右下
					if (drawable != null) {
						drawable.setBounds(leftUpWidth, height2, width, height);
					}
					break;
				case 2:
					// 左上
					if (drawable != null) {
						drawable.setBounds(0, 0, leftUpWidth, height2);
					}
					break;
				case 3:
					// 左下
					if (drawable != null) {
						drawable.setBounds(0, height2, leftUpWidth, height);
					}
					break;
				default:
					// 默认
					if (drawable != null) {
						drawable.setBounds(0, 0, width, height);
					}
					break;
				}
				drawable.draw(canvas);
			}
			// A missing background is wrapped around the new bitmap; an existing BitmapDrawable
			// already owns the bitmap that was just drawn on.
			if (oldDrawable == null) {
				oldDrawable = new BitmapDrawable(newBitmap);
			}

			// setBackground is used on newer platform versions and setBackgroundDrawable on older
			// ones.
			if (Build.VERSION.SDK_INT > 16) {
				coverImage.setBackground(oldDrawable);
			} else {
				coverImage.setBackgroundDrawable(oldDrawable);
			}
			// The bitmap changed in place, so the cover is invalidated to redraw.
			coverImage.invalidate();
		}

	}

	/**
	 * Releases the cover bitmap.
	 */
	public void onDestroy() {
		try {
			if (coverImage != null) {
				if (coverImage.getBackground() instanceof BitmapDrawable) {
					BitmapDrawable oldBmpDrawable = (BitmapDrawable) coverImage.getBackground();
					// The background is detached before recycling so the view never draws a
					// recycled bitmap; the next setStatusImage then finds no BitmapDrawable and
					// creates a new bitmap.
					coverImage.setBackgroundResource(0);
					oldBmpDrawable.getBitmap().recycle();
				}
			}
		} catch (Exception ex) {
			// Failures are only logged, so teardown goes on.
			Logger.e("Exception ERROR: CarStatusView: onDestroy " + ex);
		}

	}

	public void startScan() {
		if (mScanning) {
			return;
		} else {
			// The runnable reposts itself, so this one post starts a loop that runs until stopScan
			// removes it.
			post(mAnimation);
			mBgCarIv.setVisibility(VISIBLE);
			mRadiLineIv.setVisibility(View.VISIBLE);
			mScanning = true;
		}
	}

	public void stopScan() {
		if (!mScanning) {
			return;
		} else {
			mScanning = false;
			mBgCarIv.setVisibility(INVISIBLE);
			mRadiLineIv.setVisibility(View.INVISIBLE);
			// Removing the callback ends the repost loop; the running translation is not
			// cancelled, but its view is already hidden.
			removeCallbacks(mAnimation);
		}
	}

	private Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			// Moves the line from one of its own heights above its place down by the parent's full
			// height, with no horizontal motion; fillAfter holds it at the end until the next run
			// restarts it.
			TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_PARENT, 1f);
			trans.setDuration(1000);
			trans.setFillAfter(true);
			mRadiLineIv.startAnimation(trans);
			// Reposting after the same 1000 ms as the duration starts each sweep as the previous
			// one ends.
			postDelayed(this, 1000);
		}
	};
}
