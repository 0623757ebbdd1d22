/*
 * Shows the tourist-mode "me" page. Every value on it is a fixed placeholder, and almost every
 * action either opens another screen or shows a toast. The fragment inflates its template and
 * content and adds a menu button to the title bar. It registers itself as the click handler for
 * each row and fills the header from setData, which runs again on each resume. The avatar flow is
 * split: a click starts an image picker that writes into a temp file, the file is kept in a field,
 * and onActivityResult loads that file into the avatar view. Logout resets shared static tour
 * state and preference flags, then finishes the host activity.
 */
package com.velsabex.c1952d.tour.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.tour.TourAboutUsActivity;
import com.velsabex.c1952d.tour.TourAuthCarActivity;
import com.velsabex.c1952d.tour.TourAuthUserListActivity;
import com.velsabex.c1952d.tour.TourControlGridDragActivity;
import com.velsabex.c1952d.tour.TourData;
import com.velsabex.c1952d.tour.TourDeviceManageActivity;
import com.velsabex.c1952d.tour.TourMainActivity;
import com.velsabex.c1952d.tour.TourMsgListActivity_New;
import com.velsabex.c1952d.tour.TourOfflineMapActivity;
import com.velsabex.c1952d.tour.TourSettingActivity;
import com.velsabex.c1952d.ui.WebActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.UserImageView;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我——游客模式
 */
public class TourSettingFragment extends TemplateFragment implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult by the avatar click, and matched again in
	 * onActivityResult.
	 */
	public static final int PHOTOZOOM = 0x13;

	/**
	 * Both managers are fetched once in onCreate. cacheManager turns the picked file into a URI
	 * and loads it, and configurationManager resets flags on logout.
	 */
	private CacheManager cacheManager;
	private ConfigurationManager configurationManager;

	/**
	 * Temp file from the most recent avatar pick. It stays null until the first pick and is
	 * replaced by each later one.
	 */
	private File userPhotoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so it is already in place when onCreateView later calls
		// super.onCreateView.
		templateLayout = R.layout.activity_template_2;
		cacheManager = getManager(CacheManager.class);
		configurationManager = getManager(ConfigurationManager.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Must run before initView and setData, which look up views in this content layout.
		setContentView(R.layout.fragment_setting);
		mTitleBar.setTitle("我");
		// The click handler casts whatever activity is current to TourMainActivity, so the button
		// only works while that activity is in front.
		ImageButtonItem mTitleBarMenu = new ImageButtonItem(getActivity(),
				R.drawable.btn_acbar_menu, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((TourMainActivity) BaseApplication.getApplication()
								.getCurrentActivity()).toggleMenu();
					}
				});
		mTitleBar.addItem(mTitleBarMenu, TitleBar.SIDE_TYPE.LEFT);
		initView();
		setData();
		((TextView) findViewById(R.id.tv_item_header_name)).setText("游客");
		return view;
	}

	private void initFeedback() {
	}

	/**
	 * Each row shares this fragment's onClick, which tells them apart by view id. The unread red
	 * point is simply forced visible.
	 */
	private void initView() {
		findViewById(R.id.logout).setOnClickListener(this);
		findViewById(R.id.iv_item_header_setting_avatar).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		findViewById(R.id.equip_manager).setOnClickListener(this);
		findViewById(R.id.msg).setOnClickListener(this);
		findViewById(R.id.offline_map).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.iv_user_edit_panel).setOnClickListener(this);
		findViewById(R.id.data_report_forms).setOnClickListener(this);
		findViewById(R.id.rl_user_edit_panel_name).setOnClickListener(this);

		findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
	}

	/**
	 * Only read by editPlate, as part of its dialog title.
	 */
	private String oldPlate;
	/**
	 * Writes fixed display values and the default avatar icon. It is called from onCreateView and
	 * again on every onResume, so these values are reapplied each time the page returns.
	 */
	private void setData() {
		oldPlate = "\u4eacH12345";
		((TextView) findViewById(R.id.tv_user_phone)).setText("1381234567");
		((UserImageView) findViewById(R.id.iv_item_header_setting_avatar))
				.setImageResource(R.drawable.ic_user_icon_car);
		((TextView) findViewById(R.id.tv_item_header_plate)).setText("\u4eacH12345");
		((TextView) findViewById(R.id.tv_item_header_name)).setText("游客");
	}

	@Override
	public void onClick(View v) {
		// Most cases first log a button click under the ME page, then navigate, toast or log out.
		// The msg case navigates without logging.
		switch (v.getId()) {
		case R.id.iv_item_header_setting_avatar://头像
			statisticsMe(StatisticsKeyConstant.ME_AVATAR_CLICK);
			// Keeps the temp file returned by editUserPhoto so onActivityResult can find the
			// cropped image later.
			userPhotoFile = editUserPhoto(PHOTOZOOM);
			break;
		case R.id.iv_user_edit_panel://车牌
			statisticsMe(StatisticsKeyConstant.ME_PLATE_CLICK);
			showToast(getString(R.string.tourist_not_support));
			break;
		case R.id.rl_user_edit_panel_name://名字
			statisticsMe(StatisticsKeyConstant.ME_CONCACT_CLICK);
			showToast(getString(R.string.tourist_not_support));
			break;
		case R.id.setting://设置
			statisticsMe(StatisticsKeyConstant.ME_SETTING_CLICK);
			Intent intent = new Intent(getActivity(), TourSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.equip_manager://设备管理
			statisticsMe(StatisticsKeyConstant.ME_DEVICE_MANAGER);
			redirect(TourDeviceManageActivity.class);
			break;
		case R.id.msg://消息
			redirect(TourMsgListActivity_New.class);
			break;
		case R.id.offline_map://离线地图
			statisticsMe(StatisticsKeyConstant.ME_OFFLINE_CLICK);
			redirect(TourOfflineMapActivity.class);
			break;
		case R.id.data_report_forms://数据报表
			statisticsMe(StatisticsKeyConstant.ME_DATA_REPORT_CLICK);
			// Formats the current date as zero-padded year-month-day, using the default time zone,
			// and sends it as the report's time parameter.
			Date date = new Date();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String time = format.format(date);
			String url = "http://reports.example/clfx/app-reports/init?cnum=LFV88888888888888&time=" + time + "&sharedFlg=0";
			WebActivity.toWebActivity(content.getContext(), "数据报表", url);
			break;
		case R.id.update:
			statisticsMe(StatisticsKeyConstant.ME_CHECK_UPDATE_CLICK);
			// No update check is made; the click only shows the hint string.
			showToast(getString(R.string.hint_apk_update_new));
			break;
		case R.id.about_us://关于我们
			statisticsMe(StatisticsKeyConstant.ME_ABOUT_US_CLICK);
			redirect(TourAboutUsActivity.class);
			break;
		case R.id.logout://退出
			statisticsMe(StatisticsKeyConstant.ME_QUITE_CLICK);
			logout();
			break;
		default:
			break;
		}
	}

	private void editPlate() {
		// Builds a single-line editor prefilled with the plate currently shown in the header, and
		// passes it to the dialog as its content view.
		final NewEditText plate = new NewEditText(getActivity());
		plate.setBackgroundColor(0xff333333);
		plate.setTextColor(0xffffffff);
		plate.setSingleLine();
		plate.setText(((TextView) findViewById(R.id.tv_item_header_plate))
				.getText());

		((BaseActivity) getActivity()).showAlterDialog("当前车辆："+oldPlate, "", "确定", "取消",
				plate, true, new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog's display time is logged as soon as confirm is pressed,
						// before the input is checked.
						StatisticsDataSave
								.getInstance()
								.statisticsDilog(
										StatisticsKeyConstant.DAILOG_MEPAGE_2,
										((BaseActivity) getActivity())
												.getDailogShowTime(),
										StatisticsKeyConstant.ME);

						// Trimmed first, so surrounding spaces do not count toward the
						// seven-character rule in checkPlate. A valid plate only changes the
						// header text.
						String newPlate = plate.getText().toString().trim();
						if (!checkPlate(newPlate)) {
							showToast("郑重提示：确保车牌号（含临牌）真实，否则影响《全车盗抢综合保险》的覆约！");
						} else {
							((TextView) findViewById(R.id.tv_item_header_plate)).setText(newPlate);
							showToast("郑重提示：确保车牌号（含临牌）真实，否则影响《全车盗抢综合保险》的覆约！");
						}
					}
				} });
	}

	private void changeNickName() {
		final NewEditText name = new NewEditText(getActivity());
		name.setBackgroundColor(0xff333333);
		name.setTextColor(0xffffffff);
		name.setSingleLine();
		name.setText(((TextView) findViewById(R.id.tv_item_header_name))
				.getText());

		((BaseActivity) getActivity()).showAlterDialog("姓名：", "", "确定", "取消",
				name, true, new View.OnClickListener[] { new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsDataSave
								.getInstance()
								.statisticsDilog(
										StatisticsKeyConstant.DAILOG_MEPAGE_1,
										((BaseActivity) getActivity())
												.getDailogShowTime(),
										StatisticsKeyConstant.ME);

						// Trimmed first. A name that is empty after trimming leaves the header
						// unchanged and shows no message.
						String newName = name.getText().toString().trim();
						if (checkName(newName)) {
							((TextView) findViewById(R.id.tv_item_header_name))
									.setText(newName);
							showToast("用户名称修改成功");
						}

					}
				} });
	}

	private boolean checkName(String newName) {
		if (TextUtils.isEmpty(newName)) {
			return false;
		}

		return true;
	}

	/**
	 * Accepts any string whose String.length is exactly 7. For example, "AB12345" passes, while 6
	 * or 8 characters fail. The characters themselves are not checked.
	 */
	private boolean checkPlate(String newPlate) {
		if (TextUtils.isEmpty(newPlate)) {
			return false;
		}

		if (newPlate.length() != 7) {
			return false;
		}

		return true;
	}

	/**
	 * Opens a picker on external images and asks for a 1:1 crop of 300 by 300, written to the temp
	 * file. The file is returned even when no picker exists, which is why onActivityResult checks
	 * that it exists.
	 */
	private File editUserPhoto(int photoZoom) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		File file = FileUtils.getTempFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		try {
			getActivity().startActivityForResult(intent, photoZoom);
		} catch (ActivityNotFoundException e) {
			Logger.e("ActivityNotFoundException ERROR: TourSettingFragment: editUserPhoto "
					+ e);
		}

		return file;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A result code of 0 is a cancel, so the code requires any other result, non-null data
			// and the avatar request code. It also loads nothing unless the temp file was actually
			// written.
			if (resultCode != 0 && data != null && requestCode == PHOTOZOOM) {
				if (userPhotoFile != null && userPhotoFile.exists()) {
					String photoUri = cacheManager.getFile2Uri(userPhotoFile
							.getPath());
					cacheManager
							.loadImage(
									photoUri,
									((UserImageView) findViewById(R.id.iv_item_header_setting_avatar)));
				}
			}
		} catch (Exception e) {
			Logger.e("Exception ERROR: TourSettingFragment: onActivityResult "
					+ e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the placeholder header values and shows the red point again on each return to
		// the page.
		setData();
		initFeedback();
		getMsgUnread();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the ME page's collected statistics every time the fragment stops.
		saveInfoToSdCard(StatisticsKeyConstant.ME);
	}

	/**
	 * Records a button click with the given event key, always under the ME page.
	 */
	private void statisticsMe(String eventID) {
		StatisticsDataSave.getInstance().statisticsButtonClick(eventID, StatisticsKeyConstant.ME);
	}

	private void getMsgUnread() {
		findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
	}
	
	private void logout() {
		TourData.carStatus.put("0103", 1L);//一键锁车设置为默认：关
		TourAuthCarActivity.ifHasAuthGuest = false;
		// Removes only the first entry of the shared auth user list, and only when that list
		// exists and is not empty.
		if (TourAuthUserListActivity.authUserList != null && TourAuthUserListActivity.authUserList.size() > 0) {//删除车分享游客
			TourAuthUserListActivity.authUserList.remove(0);
		}
		// Clears two shared boolean flags and restores the default control item list, so the next
		// session starts from defaults.
		configurationManager.putShareBoolean("fix", false);
		configurationManager.putShareBoolean("shake", false);
		TourData.initiateCarStatus();//状态初始化
		//常用功能设备为默认
		configurationManager.putShareString(TourControlGridDragActivity.KEY_CONTROL_ITEM_LIST, TourControlGridDragActivity.defaultItemList);
		
		// Closes the host activity once all the shared state has been reset.
		getActivity().finish();
	}
}
