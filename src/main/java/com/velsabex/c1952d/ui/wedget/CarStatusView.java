/*
 * Draws the status of a car's doors, windows, locks and other parts onto one bitmap, set as the
 * background of a cover image, and runs a looping radar-scan animation. loadStatus takes a map of
 * hex-string keys to 32-bit status values and starts from four closed-door quarter images. Per-key
 * decoders then swap those quarters or append full-size overlays. refreshWindowDoorLockView
 * combines the door, window and lock maps those decoders filled, and setStatusImage paints the
 * list. The three per-door maps are fields, so their values carry over between calls, and
 * startScan and stopScan toggle a self-reposting animation runnable guarded by mScanning.
 */
package com.velsabex.c1952d.ui.wedget;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.fragments.CarStatusFragment;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class CarStatusView extends FrameLayout {

	/**
	 * Maps door index 0 to 3 to 0 when carWindowStatus saw that door's byte in 0x04..0xFA, and to
	 * 1 for any other byte.
	 */
	private HashMap<Integer, Integer> mWindowStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Maps door index 0 to 3 to 0 when carDoorStatus saw a zero byte, which also swapped that list
	 * slot to the open-door image, and to 1 otherwise.
	 */
	private HashMap<Integer, Integer> mDoorStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Maps door index 0 to 3 to 0 for a zero lock byte and to 1 otherwise; it is left untouched
	 * when the whole lock value is exactly 1.
	 */
	private HashMap<Integer, Integer> mDoorLockStatusMap = new HashMap<Integer, Integer>();
	private ImageView coverImage;
	private ImageView mFixImg;
	private TextView mFixTxt;
	
	private ImageView mBgCarIv;
	private ImageView mRadiLineIv;
	/**
	 * Guards startScan so the animation runnable is posted once; a second post would start a
	 * second self-reposting chain.
	 */
	private boolean mScanning;

	public CarStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every findViewById in this class depends on this child layout being inflated into the
		// frame; the grid and radar line stay hidden until startScan.
		inflate(getContext(), R.layout.view_car_status, this);
		coverImage = (ImageView) findViewById(R.id.car_status_cover);
		mBgCarIv = (ImageView) findViewById(R.id.iv_main_car_status_view_grid);
      mBgCarIv.setVisibility(View.INVISIBLE);
		mRadiLineIv = (ImageView) findViewById(R.id.iv_main_car_status_view_radi_line);
      mRadiLineIv.setVisibility(View.INVISIBLE);
      mFixImg = (ImageView) findViewById(R.id.iv_main_forbid_mode);
      mFixTxt = (TextView) findViewById(R.id.iv_main_forbid_txt);
	}
		
	/**
	 * Rebuilds the list on each call: slots 0 to 3 hold one image per door, and decoders replace a
	 * slot with remove then add at the same index, so anything appended after index 3 is drawn as
	 * a full-size overlay. A null or empty map draws the four closed doors, which is how
	 * clearCanvas resets the view. When CarStatusFragment.forbidControl is set, nothing is drawn
	 * and the cover keeps its last bitmap.
	 */
	public void loadStatus(Map<String, Long> paramsMap) {
		findViewById(R.id.iv_main_car_status_view_car).setVisibility(View.INVISIBLE);
		
		final ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.car_close_left_up);
		list.add(R.drawable.car_close_right_up);
		list.add(R.drawable.car_close_left_down);
		list.add(R.drawable.car_close_right_down);
		
		if(paramsMap == null || paramsMap.size() == 0){
			setStatusImage(list);
			return;
		}
		if (CarStatusFragment.forbidControl) {
			return;
		}
		
		// HashMap iteration order is not fixed, so the door, window and lock combination is
		// resolved after the loop from the maps rather than inside it.
		for (Iterator<Entry<String, Long>> itr = paramsMap.entrySet().iterator(); itr.hasNext();) {
			final Entry<String, Long> e = itr.next();
			long value = e.getValue();
			if (value == 0XFFFFFFFFL || value == 0XFEFEFEFEL) {
				// Ignore the unsupported status and error value
				continue;
			}
			// Each known key routes its value to one decoder; any other key is ignored.
			if ("010C".equals(e.getKey())) {
				carDoorStatus(list, e.getValue());
			} else if ("0101".equals(e.getKey())) {
				carDoorLockStatus(list, e.getValue());
			} else if ("0102".equals(e.getKey())) {
				carWindowStatus(list, e.getValue());
			} else if ("0103".equals(e.getKey())) {
				carTrunkStatus(list, e.getValue());
			} else if ("0104".equals(e.getKey())) {
				carTopWindowStatus(list, e.getValue());
			} else if ("0114".equals(e.getKey())) {
				carHoopStatus(list, e.getValue());
			}
		}
		// Must run after the loop, because it reads the maps the decoders have just updated and
		// may replace door slots that carDoorStatus set.
		refreshWindowDoorLockView(list);
		setStatusImage(list);
	}

	/**
	 * Only the exact value 1 adds this overlay; any other value draws nothing for it.
	 */
	private void carHoopStatus(ArrayList<Integer> list, long value) {
		if (value == 0x01) {
			list.add(R.drawable.ic_car_status_hoop);
		}
	}

	private void carStartStatus(ArrayList<Integer> list, long value) {
		if (value == 0x00) {
			list.add(R.drawable.ic_car_status_engine_on);
		} else {
			list.add(R.drawable.ic_car_status_engine_off);
		}
	}

	/**
	 * For each door i: if both the door map and the window map hold 0, slot i is replaced by a
	 * combined image and the lock state is not drawn. Otherwise a window value of 0 and a lock
	 * value of 0 each append their own overlay. Example: door {0:1}, window {0:0}, lock {0:0}
	 * appends both overlays for door 0. Missing entries count as not 0.
	 */
	private void refreshWindowDoorLockView(ArrayList<Integer> list) {
		if (list != null) {
			if (mDoorStatusMap.get(0) != null
					&& mDoorStatusMap.get(0) == 0) {
				if (mWindowStatusMap.get(0) != null
						&& mWindowStatusMap.get(0) == 0) {
					list.remove(0);
					list.add(0, R.drawable.img_car_status_err_zuoqianchechuang1);
				}
			} else {
				if (mWindowStatusMap.get(0) != null
						&& mWindowStatusMap.get(0) == 0) {
					list.add(R.drawable.img_car_status_err_zuoqianchechuang);
				}
				if (mDoorLockStatusMap.get(0) != null
						&& mDoorLockStatusMap.get(0) == 0) {
					list.add(R.drawable.img_car_status_err_zuoqianchemen2);
				}
			}
			
			if (mDoorStatusMap.get(1) != null
					&& mDoorStatusMap.get(1) == 0) {
				if (mWindowStatusMap.get(1) != null
						&& mWindowStatusMap.get(1) == 0) {
					list.remove(1);
					list.add(1, R.drawable.img_car_status_err_youqianchechuang1);
				}
			} else {
				if (mWindowStatusMap.get(1) != null
						&& mWindowStatusMap.get(1) == 0) {
					list.add(R.drawable.img_car_status_err_youqianchechuang);
				}
				if (mDoorLockStatusMap.get(1) != null
						&& mDoorLockStatusMap.get(1) == 0) {
					list.add(R.drawable.img_car_status_err_youqianchemen2);
				}
			}
			
			if (mDoorStatusMap.get(2) != null
					&& mDoorStatusMap.get(2) == 0) {
				if (mWindowStatusMap.get(2) != null
						&& mWindowStatusMap.get(2) == 0) {
					list.remove(2);
					list.add(2, R.drawable.img_car_status_err_zuohouchechuang1);
				}
			} else {
				if (mWindowStatusMap.get(2) != null
						&& mWindowStatusMap.get(2) == 0) {
					list.add(R.drawable.img_car_status_err_zuohouchechuang);
				}
				if (mDoorLockStatusMap.get(2) != null
						&& mDoorLockStatusMap.get(2) == 0) {
					list.add(R.drawable.img_car_status_err_zuohouchemen2);
				}
			}
			
			if (mDoorStatusMap.get(3) != null
					&& mDoorStatusMap.get(3) == 0) {
				if (mWindowStatusMap.get(3) != null
						&& mWindowStatusMap.get(3) == 0) {
					list.remove(3);
					list.add(3, R.drawable.img_car_status_err_youhouchechuang1);
				}
			} else {
				if (mWindowStatusMap.get(3) != null
						&& mWindowStatusMap.get(3) == 0) {
					list.add(R.drawable.img_car_status_err_youhouchechuang);
				}
				if (mDoorLockStatusMap.get(3) != null
						&& mDoorLockStatusMap.get(3) == 0) {
					list.add(R.drawable.img_car_status_err_youhouchemen2);
				}
			}
		}
	}
	
	/**
	 * Only a status of 0 appends the overlay.
	 */
	public void carTopWindowStatus(ArrayList<Integer> list, long status) {
		if (status == 0x00) {
			list.add(R.drawable.img_car_status_err_tianchuang);
		}
	}
	
	public void showLoading() {
		findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reports the spinner's visibility, which showLoading and dismissLoading toggle; GONE and
	 * INVISIBLE both read as not showing.
	 */
	public boolean isShowing() {
		return findViewById(R.id.loading_progress).getVisibility() == View.VISIBLE;
	}
	
	public void dismissLoading() {
		findViewById(R.id.loading_progress).setVisibility(View.GONE);
	}
	
	/**
	 * Only a value of 0 appends the overlay.
	 */
	private void carTrunkStatus(ArrayList<Integer> list, long value) {
		if (value == 0x00) {
			list.add(R.drawable.img_car_status_err_weixiang);
		} else if (value == 0x01) {
			if (list.contains(R.drawable.img_car_status_err_weixiang)) {
				list.remove(R.drawable.img_car_status_err_weixiang);
			}
		} else if (value == 0xFF) {
			if (list.contains(R.drawable.img_car_status_err_weixiang)) {
				list.remove(R.drawable.img_car_status_err_weixiang);
			}
		}
	}

	/**
	 * Records per door whether its byte lies in 0x04..0xFA and never touches the list, so its
	 * effect appears only through refreshWindowDoorLockView. Example: 0x00100300 gives bytes
	 * 00,10,03,00, marking door 1 as 0 and the rest as 1.
	 */
	private void carWindowStatus(ArrayList<Integer> list, long status) {
		byte[] bytes = getStatusBytes(status);
		for (int i = 0; i < 4; i++) {
			// Masked to unsigned because Java bytes above 0x7F are negative, and a raw comparison
			// would miss 0x80..0xFA.
			if (0x04 <= (bytes[i] & 0xFF) && (bytes[i] & 0xFF) <= 0xFA) { 
				mWindowStatusMap.put(i, 0);
			} else if (bytes[i] >= 0x00 && bytes[i] <= 0x03) {
				mWindowStatusMap.put(i, 1);
			} else if (bytes[i] == (byte) 0xFE) {
				mWindowStatusMap.put(i, 1);
			} else if (bytes[i] == (byte) 0xFF) {
				mWindowStatusMap.put(i, 1);
			} else {
				mWindowStatusMap.put(i, 1);
			}
		}
	}

	/**
	 * A value of exactly 1 returns before any byte is read, leaving the lock map as it was. Any
	 * number of zero bytes adds a single lock overlay, and every nonzero byte records 1.
	 */
	private void carDoorLockStatus(ArrayList<Integer> list, long status) {
		if (status == 0x01) {
			return;
		}
		byte[] b = getStatusBytes(status);
		boolean allClose = true;
		for (int i = 0; i < 4; i++) {
			if (b[i] == (byte) 0) {
				allClose = false;
				mDoorLockStatusMap.put(i, 0);
			} else if (b[i] == 1) {
				mDoorLockStatusMap.put(i, 1);
			} else if (b[i] == 2) {
				mDoorLockStatusMap.put(i, 1);
			} else if (b[i] == 3) {
				mDoorLockStatusMap.put(i, 1);
			} else if (b[i] == (byte) 0xFE) {
				mDoorLockStatusMap.put(i, 1);
			} else if (b[i] == (byte) 0xFF) {
				mDoorLockStatusMap.put(i, 1);
			} else {
				mDoorLockStatusMap.put(i, 1);
			}
		}
		if (!allClose) {
			list.add(R.drawable.img_car_status_err_chesuo);
		}
	}

	/**
	 * A zero byte swaps slot i to the open image for that position and records 0; remove then add
	 * at index i keeps the door slots at four, so indices 0 to 3 stay correct.
	 */
	private void carDoorStatus(ArrayList<Integer> list, long status) {
		byte[] bytes = getStatusBytes(status);
		for (int i = 0; i < 4; i++) {
			if (bytes[i] == 0x00) {
				list.remove(i);
				if (i == 0) {
					list.add(i, R.drawable.car_open_left_up);
				} else if (i == 1) {
					list.add(i, R.drawable.car_open_right_up);
				} else if (i == 2) {
					list.add(i, R.drawable.car_open_left_down);
				} else if (i == 3) {
					list.add(i, R.drawable.car_open_right_down);
				}
				mDoorStatusMap.put(i, 0);
			} else if (bytes[i] == 1) {
				mDoorStatusMap.put(i, 1);
			} else if (bytes[i] == (byte) 0xFE) {
				mDoorStatusMap.put(i, 1);
			} else if (bytes[i] == (byte) 0xFF) {
				mDoorStatusMap.put(i, 1);
			} else {
				mDoorStatusMap.put(i, 1);
			}
		}
	}
	
	/**
	 * Showing fix mode also runs clearCanvas, which erases the cover and redraws the four closed
	 * doors; hiding it leaves the canvas alone.
	 */
	public void showFixView(boolean show) {
		if (show) {
			mFixImg.setVisibility(View.VISIBLE);
			mFixImg.setBackgroundResource(R.drawable.ic_car_fix_mode);
			mFixTxt.setVisibility(View.VISIBLE);
			clearCanvas();
		} else {
			mFixImg.setVisibility(View.GONE);
			mFixTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps only the low 32 bits, writes them as hex and left-pads them to eight digits so the
	 * string's first pair is the top byte. Example: 0x100 becomes 00000100, read as bytes
	 * 00,00,01,00.
	 */
	private byte[] getStatusBytes(long status) {
		final String s = Integer.toHexString((int) status);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8 - s.length(); i++) {
			sb.append(0);
		}
		final byte[] bytes = ConvertUtils.hexStringToBytes(sb.toString() + s);
		return bytes;
	}
	
	/**
	 * Erases the bitmap in place, then loadStatus(null) repaints the closed doors; the null map
	 * takes the early branch, so forbidControl does not stop this redraw.
	 */
	public void clearCanvas() {
		if(coverImage.getBackground() instanceof BitmapDrawable) {
			Bitmap newBmp = ((BitmapDrawable)coverImage.getBackground()).getBitmap();
			newBmp.eraseColor(Color.argb(0, 0, 0, 0));
		}
		loadStatus(null);
	}

	@SuppressLint("NewApi")
	private synchronized void setStatusImage(ArrayList<Integer> list) {
		int size = list.size();
		if(size == 0) {
			clearCanvas();
		} else {
			Resources r = getResources();
			Drawable newBg = coverImage.getBackground();
			ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
			int width = lp.width;
			int height = lp.height;
			
			Bitmap newBmp;
			if(!(newBg instanceof BitmapDrawable)) {
				newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} else {
				newBmp = ((BitmapDrawable)newBg).getBitmap();
			}
			newBmp.eraseColor(Color.argb(0, 0, 0, 0));
			Canvas canvas = new Canvas(newBmp);
			BitmapDrawable bd3 = (BitmapDrawable) r.getDrawable(list.get(2));
			Bitmap bm3 = bd3.getBitmap();
			// The width of the slot-2 image splits the canvas into columns, and half the height
			// splits it into rows. Example: a 400 by 200 canvas with a 150-wide slot-2 image puts
			// slot 0 at (150,0,400,100), slot 1 at (150,100,400,200), slot 2 at (0,0,150,100) and
			// slot 3 at (0,100,150,200). Overlays from index 4 cover the whole canvas.
			int posX = bm3.getWidth();
			int posY = height / 2;
			
			for (int i = 0; i < list.size(); i++) {
				// Every entry must be a bitmap resource because it is cast to BitmapDrawable;
				// items are drawn in list order, so later overlays paint over earlier ones.
				BitmapDrawable bd = (BitmapDrawable) r.getDrawable(list.get(i));
				switch (i) {
				case 0:
					if (bd != null)
						bd.setBounds(posX, 0, width, posY);
					break;
				case 1:
					if (bd != null)
						bd.setBounds(posX, posY, width, height);
					break;
				case 2:
					if (bd != null)
						bd.setBounds(0, 0, posX, posY);
					break;
				case 3:
					if (bd != null)
						bd.setBounds(0, posY, posX,height);
					break;
				default:
					if (bd != null)
						bd.setBounds(0, 0, width, height);
					break;
				}
				bd.draw(canvas);
			}
			if(newBg == null) {
				newBg = new BitmapDrawable(newBmp);
			}
			
			int sdkVersion = Build.VERSION.SDK_INT;  
			if(sdkVersion > 16) {
				coverImage.setBackground(newBg);
			} else {
				coverImage.setBackgroundDrawable(newBg);
			}
			
			// The bitmap may be the same object already set as the background and drawn in place,
			// so resetting the background alone may not redraw it.
			coverImage.invalidate();
		}
	}

	/**
	 * Detaches the background before recycling its bitmap so the view does not draw a recycled
	 * bitmap; afterwards the cover has no BitmapDrawable, so a later setStatusImage creates a new
	 * one.
	 */
	public void onDestroy() {
		try {
			if(coverImage != null) {
				if(coverImage.getBackground() instanceof BitmapDrawable) {
					BitmapDrawable coverDrawable = (BitmapDrawable) coverImage.getBackground();
					coverImage.setBackgroundResource(0);
					coverDrawable.getBitmap().recycle();
				}
			}
		} catch (Exception e) {
			Logger.e("Exception ERROR: CarStatusView: onDestroy " + e);
		}
	}
	
	/**
	 * 开始雷达扫描
	 */
	public void startScan() {
		if(!mScanning) {
			post(mAnimation);
			mBgCarIv.setVisibility(View.VISIBLE);
			mRadiLineIv.setVisibility(View.VISIBLE);
			mScanning = true;
		}
	}
	
	/**
	 * Slides the radar line from one of its own heights above its start down by the parent's
	 * height over one second, then reposts itself after the same second, so the sweep repeats
	 * until stopScan removes it.
	 */
	private Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			TranslateAnimation ta = new TranslateAnimation(
				      Animation.RELATIVE_TO_SELF, 0,
				      Animation.RELATIVE_TO_SELF, 0,
				      Animation.RELATIVE_TO_SELF, -1.0f, 
				      Animation.RELATIVE_TO_PARENT, 1.0f);
				ta.setDuration(1000);
				ta.setFillAfter(true);
			mRadiLineIv.startAnimation(ta);
			postDelayed(this, 1000);
		}
	};
	
	/**
	 * 停止雷达扫描
	 */
	public void stopScan() {
		if(mScanning) {
			mScanning = false;
			mBgCarIv.setVisibility(View.INVISIBLE);
			mRadiLineIv.setVisibility(View.INVISIBLE);
			// Removes only the pending repost; a sweep already running continues on the now hidden
			// line.
			removeCallbacks(mAnimation);
		}
	}
	
}
