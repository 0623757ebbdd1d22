/*
 * Base for the app's activities. It sets up a custom action bar with left, title and right slots,
 * registers with the application on create and unregisters on destroy, and reports page start and
 * end to the analytics agent on resume and pause. A receiver registered on create takes a partial
 * wake lock when the scan-key broadcast arrives, and the same lock is taken on create if the
 * socket queue is in scan-key mode; finish and onDestroy release it. startActivity tags outgoing
 * intents with this screen's name, which needBack in the next screen reads for its back label.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.ui.utils.UIHelper;
import com.velsabex.c1952d.ui.views.ActionItem;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public abstract class BaseActivity extends FragmentActivity {
	protected ActionBar mActionbar;
	private View mActionbarRoot;
	private LinearLayout mLeftAciontLayout;
	private LinearLayout mRightActionLayout;
	private TextView mTitleTv;
	protected Context mContext;
	/**
	 * True between onPause and onResume; toast checks it so nothing is shown while the screen is
	 * paused.
	 */
	protected boolean isPause;
	
	protected Handler mUiHandler;

	public static final String SCAN_KEY_BUILD = "com.velsabex.c1952d.ui.activities.SCAN_KEY_BUILD";
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The overlay feature is requested before super.onCreate, since window features must be
		// requested before content is added.
		if (needActionbarOverlay()) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
		// Fetched before initBroadcast, because both the receiver and buildWakeLock use it to
		// create the lock.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		initBroadcast();
		super.onCreate(savedInstanceState);
		((MApplication) getApplication()).addActivity(this);
		mContext = this;
		mActionbar = getActionBar();
		if (mActionbar != null) {
			initActionbar();
		}
		
		mUiHandler = new Handler();
		
		buildWakeLock();
	}

	/**
	 * Acquires immediately only when the socket queue's isScanKey flag is set; otherwise the lock
	 * is left for the SCAN_KEY_BUILD receiver.
	 */
	private void buildWakeLock() {
		if (CarSocketQueue.getCarSocketQueue().isScanKey) {
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "key_tag");
			wakeLock.acquire();
		}
	}

	private void initBroadcast() {
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != intent) {
					if ("com.velsabex.c1952d.network.dircet".equals(intent.getAction())) {
						intent.getIntExtra("type", 1);
					} else if (SCAN_KEY_BUILD.equals(intent.getAction())) {
						// The lock is created lazily and acquired only if not already held, so
						// repeated broadcasts do not stack acquisitions on the one lock.
						if (wakeLock == null) {
							wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "key_tag");
						}
						if (!wakeLock.isHeld()) {
							wakeLock.acquire();
						}
					}
				}
			}
		};
		IntentFilter itFilter = new IntentFilter(SCAN_KEY_BUILD);
		itFilter.addAction("com.velsabex.c1952d.network.dircet");
		registerReceiver(broadcastReceiver, itFilter);
	}

	/**
	 * Nulling the field after release makes the second call, as when finish is followed by
	 * onDestroy, a no-op.
	 */
	private void releaseLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void finish() {
		releaseLock();
		// Unregistering can throw if the receiver is already gone; the exception is swallowed so
		// finish still completes.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseLock();
		((MApplication) getApplication()).removeActivity(this);
	}

	protected boolean needActionbarOverlay() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		MobclickAgent.onResume(mContext);
		MobclickAgent.onPageStart(getUmengName());
	}

	/**
	 * Also used as the activity name passed to later screens and as the analytics page name.
	 */
	protected abstract String getUmengName();

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		MobclickAgent.onPause(mContext);
		MobclickAgent.onPageEnd(getUmengName());
	}

	public void initActionbar() {
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setDisplayHomeAsUpEnabled(false);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		mActionbar.setDisplayUseLogoEnabled(false);
		mActionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.acbar_bg));

		mActionbarRoot = getLayoutInflater().inflate(R.layout.z_actionbar, null);
		mActionbar.setCustomView(mActionbarRoot, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		mTitleTv = (TextView) mActionbarRoot.findViewById(R.id.tv_zacbar_title);

		mLeftAciontLayout = (LinearLayout) mActionbarRoot.findViewById(R.id.llayout_zcabar_left);

		mRightActionLayout = (LinearLayout) mActionbarRoot.findViewById(R.id.llayout_zcabar_right);

	}

	public ActionItem needBack() {
		return needBack(null);
	}

	/**
	 * An empty label falls back to the "last_activity_name" extra put by startActivity in the
	 * previous screen, and to a fixed default when there is no intent or no extra. The item
	 * finishes this activity when clicked and is placed in the left slot.
	 */
	public ActionItem needBack(String backString) {
		if (TextUtils.isEmpty(backString)) {
			Intent intent = getIntent();
			if (intent == null) {
				backString = "返回";
			} else {
				String lastName = intent.getStringExtra("last_activity_name");
				if (TextUtils.isEmpty(lastName)) {
					backString = "返回";
				} else {
					backString = lastName;
				}
			}

		}
		ActionItem item = ActionItem.make(mContext, ActionItem.LAYOUT.ICON_TEXT, backString, getResources().getDrawable(R.drawable.ic_acbar_arrow_left));
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addLeftActionItem(item);
		return item;
	}

	
	@Override
	public void setTitle(CharSequence title) {
		if (mTitleTv != null) {
			mTitleTv.setText(title);
		}
	}

	/**
	 * args are key/value pairs, with String keys at even indexes and Serializable values at odd
	 * indexes. For example, redirect(X.class, "id", 5) puts extra "id"=5; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	public void redirect(Class<? extends Activity> ActiviyClass, Object... args) {
		Intent intent = new Intent(this, ActiviyClass);
		if (null != args) {
			int len = args.length;
			for (int i = 0; i < len; i = i + 2) {
				intent.putExtra((String) args[i], (Serializable) args[i + 1]);
			}
		}
		startActivity(intent);
	}

	public void redirectForResult(Class<? extends Activity> ActiviyClass, int requestCode, Object... args) {
		Intent intent = new Intent(this, ActiviyClass);
		if (null != args) {
			int len = args.length;
			for (int i = 0; i < len; i = i + 2) {
				intent.putExtra((String) args[i], (Serializable) args[i + 1]);
			}
		}
		startActivityForResult(intent, requestCode);
	}

	public void addLeftActionItem(View v) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addLeftActionItem(v, params);
	}

	/**
	 * Needs initActionbar to have run, which happens only when getActionBar returned non-null.
	 */
	public void addLeftActionItem(View v, LinearLayout.LayoutParams params) {
		mLeftAciontLayout.addView(v, params);
	}

	public void addRightActionItem(View v) {
		mRightActionLayout.addView(v);
	}

	@Override
	public void startActivity(Intent intent) {
		// Null intents are rejected with a NullPointerException before any extra is added.
		if (intent == null) {
			throw new NullPointerException("参数Intent不能为空");
		}
		String activityName = getActivityName();
		if (!TextUtils.isEmpty(activityName)) {
			intent.putExtra("last_activity_name", activityName);
		}
		super.startActivity(intent);
	}

	public String getActivityName() {
		return getUmengName();
	}

	public void toActivity(Class<?> activity) {
		startActivity(new Intent(mContext, activity));
	}

	public void toast(String text) {
		if (!isPause) {
			UIHelper.toast(text);
		}
	}

	public void toast(int res) {
		toast(getString(res));
	}

	/**
	 * Returns true when the action must be blocked. For an authorized default car it toasts the
	 * given hint or a default message; otherwise a guest user gets the guest hint and is also
	 * blocked. For example, a normal logged-in owner gets false with no toast.
	 */
	public boolean checkAuthCar(String hint) {
		boolean isAuth = User.getDefaultCar().isAuthCar();
		if (isAuth) {
			toast(TextUtils.isEmpty(hint) ? "授权车不能进行设置" : hint);
		} else if (User.isGuest()) {
			toast(R.string.hint_guest_cannot_do_this);
			isAuth = true;
		}
		return isAuth;
	}
	
}
