/*
 * Hosts each screen in a template frame with a title bar and content container, into which
 * subclasses place their layout through setContentView once onCreateView has run. Between onResume
 * and onPause the fragment is flagged as resumed, which decides whether toasts show at once or
 * wait; between onResume and onStop one statistics record is timed and then saved. A broadcast
 * receiver registered in onCreate and removed in onDestroy reapplies the title bar skin while the
 * default template is in use. Helpers start activities with paired extras and fetch managers and
 * databases bound to the host activity.
 */
package com.velsabex.c1952d.ui.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.database.BaseDB;
import com.velsabex.c1952d.database.DatabaseHelper;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.BaseManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsEntry;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.Logger;

import java.io.Serializable;

public abstract class TemplateFragment extends Fragment {

	protected ViewGroup content;
	protected TitleBar mTitleBar;
	protected boolean isResumed = false;
	protected int templateLayout;
	private LayoutInflater mInflater;
	protected View mContainer;
	private String toastStr;
	/**
	 * 统计工具类
	 */
	StatisticsEntry statisticsEntry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here, so a subclass that wants its own template must assign templateLayout after
		// super.onCreate and before onCreateView; zero means the default template and also enables
		// skin changes.
		templateLayout = 0;
		IntentFilter intentFilter=new IntentFilter("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR");
		getActivity().registerReceiver(changeSkinType,intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Attachment is left to the fragment manager, hence false; mContainer must be set before
		// the lookups below because findViewById returns null until then.
		mContainer = inflater.inflate(templateLayout == 0 ? R.layout.activity_template : templateLayout, container,
				false);
		mInflater = inflater;
		content = (ViewGroup) findViewById(R.id.containerLay);
		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		return mContainer;
	}
	protected void hiddenTitleBar(){
		View titleBarLay=findViewById(R.id.titleBarLay);
        titleBarLay.setVisibility(View.GONE);
	}

	public void setContentView(int contentLayoutID) {
		// Depends on onCreateView having stored mInflater and content; the null parent drops the
		// layout's own root params, which are replaced with MATCH_PARENT.
		View view = mInflater.inflate(contentLayoutID, null);
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
    /**
     * Arguments are read as key/value pairs: redirect(A.class, "id", 5) puts extra "id" = 5. An
     * odd count overruns the array, and a non-String key or non-Serializable value fails the cast.
     */
    public void redirect(Class<? extends Activity> clz, Object... objs) {
		Intent intent = new Intent(getActivity(), clz);
		if (objs != null) {
			for (int i = 0, length = objs.length; i < length; i += 2) {
				intent.putExtra((String) objs[i], (Serializable) objs[i + 1]);
			}
		}
		startActivity(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(templateLayout==0){
			changeSkin();
		}

		isResumed = true;
		Logger.e(this.getClass().getName() + ":onResume()");

		/**
		 * 统计相关开始
		 */
		statisticsEntry = new StatisticsEntry();
		// A fresh record is made on every resume, always labelled with this page constant;
		// saveInfoToSdCard can relabel it.
		statisticsEntry.pageId = StatisticsKeyConstant.CAR_HISTROY;
		statisticsEntry.clickType = StatisticsKeyConstant.CLICK_TYPE_PAGE;
		statisticsEntry.startTime = StatisticsUtils.getTimeSimpFormat();
		/**
		 * 统计相关结束
		 */
		if (!TextUtils.isEmpty(toastStr)) {
			// Shows text that showToast stored while the fragment was not resumed.
			showToast(toastStr);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		/**
		 * 统计相关
		 */
		statisticsEntry.stopTime = StatisticsUtils.getTimeSimpFormat();
		// Assumes onResume already created the record; otherwise statisticsEntry is null here.
		StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);
	}

	public void saveInfoToSdCard(String pageID) {
		// Overwrites the page id of the current record and saves it at once, so onResume must have
		// run first.
		statisticsEntry.pageId = pageID;
		StatisticsDataSave.getInstance().saveInfoToSdCard(statisticsEntry);
	}


	public void redirectForResult(Class<? extends Activity> clz, int resultCode, Object... objs) {
		Intent intent = new Intent(getActivity(), clz);
		if (objs != null) {
			for (int i = 0, length = objs.length; i < length; i += 2) {
				intent.putExtra((String) objs[i], (Serializable) objs[i + 1]);
			}
		}
		// The int is passed as the request code that onActivityResult later receives.
		startActivityForResult(intent, resultCode);
	}

	public void setContentView(View view) {
		content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseManager> T getManager(Class<? extends BaseManager> clazz) {
		// The cast is unchecked: if T differs from the class requested, the ClassCastException
		// appears at the caller's assignment.
		return (T) ManagerFactory.getInstance().getManager(getActivity(), clazz);
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseDB> T getDatabase(Class<? extends BaseDB> clazz) {
		return (T) DatabaseHelper.getHelper(getActivity()).getDatabase(getActivity(), clazz);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int viewID) {
		if (mContainer == null) {
			return null;
		}
		return (T) mContainer.findViewById(viewID);
	}

	public void showToast(String str) {
		if (TextUtils.isEmpty(str)) {
			return;
		}
		// While paused the text is kept for onResume; when resumed it appears only if the
		// application is in the foreground, on the current activity.
		if (!isResumed) {
			this.toastStr = str;
			return;
		}

		if (AppUtils.isForeground(BaseApplication.getApplication())) {
			AppUtils.showToastInfo(BaseApplication.getApplication().getCurrentActivity(), str);
		}
	}

	public void showToastInfo(final int resId, final boolean isLong) {
		// Unlike showToast, the message is dropped rather than kept; posting to the UI thread lets
		// background threads call this.
		if (!isResumed) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), getResources().getString(resId), isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
				.show();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every failure is swallowed; the receiver is unregistered first, so a frame without a title
		// bar does not leave it registered.
		try {
			getActivity().unregisterReceiver(changeSkinType);
			content.removeAllViews();
			mTitleBar.removeAllViews();
			mContainer.destroyDrawingCache();
		} catch (Exception e) {
		}
	}

	private void changeSkin() {
		// Every case from 0 to 6 sets the default background except 5; any other value leaves the
		// background unchanged.
		switch (AppConstant.skinType) {
			case 0:
				View titleBar0=findViewById(R.id.titleBarLay);
				titleBar0.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			case 1:
				View titleBar1=findViewById(R.id.titleBarLay);
				titleBar1.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			case 2:
				View titleBar2=findViewById(R.id.titleBarLay);
				titleBar2.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			case 3:
				View titleBar3=findViewById(R.id.titleBarLay);
				titleBar3.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			case 4:
				View titleBar4=findViewById(R.id.titleBarLay);
				titleBar4.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			case 5:
				View titleBar5=findViewById(R.id.titleBarLay);
				titleBar5.setBackgroundResource(R.mipmap.bg_title_bar_5);
				break;
			case 6:
				View titleBar6=findViewById(R.id.titleBarLay);
				titleBar6.setBackgroundResource(R.mipmap.bg_title_bar);
				break;
			default:
				break;
		}

	}

	private BroadcastReceiver changeSkinType=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(templateLayout==0){//模版类界面默认变换背景
				changeSkin();
			}

		}
	};
}
