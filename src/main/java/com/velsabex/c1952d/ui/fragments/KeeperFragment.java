/*
 * Shows a web page for the car of the working equipment inside a WebView, under a title bar with a
 * menu toggle on the left and a reload button on the right. onCreate fetches the EquipManager, and
 * onCreateView sets the layout and then calls initView. initView adds both title bar items, then
 * configures and loads the WebView only when a working equipment exists; otherwise it shows a
 * toast and leaves mWebView null. The reload button reads that shared field, so it does nothing
 * for a guest.
 */
package com.velsabex.c1952d.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;

public class KeeperFragment extends TemplateFragment {

	private ImageButtonItem refreshItem;
	/**
	 * Stays null when there is no working equipment, so the reload listener must check it before
	 * use.
	 */
	private WebView mWebView;
	private EquipManager equipManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		equipManager = getManager(EquipManager.class);
	}

	@Override
	public void onResume(){
		// Set before super.onResume so the window resizes, rather than pans, when the soft
		// keyboard opens over this page.
		BaseApplication.getApplication().getCurrentActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container,
				savedInstanceState);
		// Must run before initView, which looks up the web view by id inside this layout.
		setContentView(R.layout.activity_market);
		initView();
		return contentView;
	}

	private void initView() {
		mTitleBar.setTitle("养车管家");

		mTitleBar.addItem(new ImageButtonItem(getActivity(),
				R.drawable.btn_acbar_menu, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) BaseApplication.getApplication()
						.getCurrentActivity()).toggleMenu();
			}
		}), TitleBar.SIDE_TYPE.LEFT);

		refreshItem = new ImageButtonItem(getContext(), R.mipmap.ic_refresh, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the web view is only set up when there is a working equip
				if (mWebView != null) {
					mWebView.reload();
				}
			}
		});
		mTitleBar.addItem(refreshItem, TitleBar.SIDE_TYPE.RIGHT);

		// if have no authority about this page
		if(null == equipManager.getWorkingEquip()){
			showToast("游客无使用权限");
			return;
		}

        mWebView = (WebView)findViewById(R.id.webview);

		WebSettings settings = mWebView.getSettings();
		// 100 keeps the page text at its own size whatever font scale the system uses.
		settings.setTextZoom(100);
		settings.setBlockNetworkImage(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);

		// setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page still
		// load some plain HTTP content.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The car number is taken from the default equipment and appended as the cnum query
		// parameter.
		mWebView.loadUrl("https://club.example/maintain-car-app/init?openId=YOUR_OPEN_ID&cnum=" + equipManager.getDefaultEquip().carNum);

	}
}
