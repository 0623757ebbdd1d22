package com.velsabex.c1952d.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.velsabex.c1952d.BaseApplication;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.blue.BLEDevice;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.entry.MsgCountEntry;
import com.velsabex.c1952d.entry.UserInfoEntry;
import com.velsabex.c1952d.logic.configuration.AppConstant;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.CacheManager;
import com.velsabex.c1952d.logic.manager.ConfigurationManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.logic.manager.SmsVerifyManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.ui.AboutUsActivity;
import com.velsabex.c1952d.ui.AdviserActivity;
import com.velsabex.c1952d.ui.DeviceManageActivity;
import com.velsabex.c1952d.ui.HelpCenterActivity;
import com.velsabex.c1952d.ui.LoginActivity;
import com.velsabex.c1952d.ui.MainActivity;
import com.velsabex.c1952d.ui.MsgListActivity_New;
import com.velsabex.c1952d.ui.SettingActivity;
import com.velsabex.c1952d.ui.WebActivity;
import com.velsabex.c1952d.ui.common.BaseActivity;
import com.velsabex.c1952d.ui.common.TemplateFragment;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.UserImageView;
import com.velsabex.c1952d.ui.widget.titlebar.ImageButtonItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.AppUtils;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.thread.Callback;
import com.velsabex.protocol.utils.CheckUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingFragment extends TemplateFragment implements View.OnClickListener,
        DialogInterface.OnClickListener {
    private AccountManager accountManager;
    private EquipManager equipManager;
    private ProtocolManager protocolManager;
    private CacheManager cacheManager;
    private ConfigurationManager configurationManager;
    private boolean isCanClick;

    public static final int PHOTOZOOM = 19;
    public static final int TAKEPICTURE = 20;
    public static final int CROPPHOTO = 21;
    private File userPhotoFile;
    private static final String USER_ICON_PATH = "user_icon_path";

    private ImageButtonItem mAcbarMenuItem;
    private String newName;
    private String oldName;
    private String oldPlate;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        templateLayout = R.layout.activity_template_2;
        accountManager = getManager(AccountManager.class);
        equipManager = getManager(EquipManager.class);
        protocolManager = getManager(ProtocolManager.class);
        cacheManager = getManager(CacheManager.class);
        configurationManager = getManager(ConfigurationManager.class);
        if (equipManager.getWorkingEquip() == null) {
            isCanClick = false;
        } else {
            isCanClick = true;
        }
        
        
        //设置页面插入授权车后应该跟着皮肤改变而改变
        IntentFilter intentFilter = new IntentFilter("com.velsabex.c1952d.logic.manager.CHANGE_DEFAULT_CAR");
		getActivity().registerReceiver(changeSkinType, intentFilter);
		
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter("com.velsabex.c1952d.ui.fragments.HAS_NEW_MESSAGE"));
		
		
		getActivity().registerReceiver(mDefaultCarChangedReceiver, new IntentFilter("com.velsabex.c1952d.ui.fragments.HAS_NEW_MESSAGE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        changeSkin();
        init();
        
        //申请摄像头权限
        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(getActivity(), "需要您打开摄像头权限来拍摄头像，请在设置中打开授权。", Toast.LENGTH_LONG).show();
                    }
                });
        mTitleBar.setTitle("我");
        mAcbarMenuItem = new ImageButtonItem(getActivity(), R.drawable.btn_acbar_menu,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) BaseApplication.getApplication().getCurrentActivity()).toggleMenu();
                    }
                });
        mTitleBar.addItem(mAcbarMenuItem, TitleBar.SIDE_TYPE.LEFT);

        ImageButtonItem rightImagebutton = new ImageButtonItem(getContext(), R.mipmap.btn_adviser, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EquipEntry workingEquip = equipManager.getWorkingEquip();
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                } else {
                    if (workingEquip.isAccredit()) {
                        showToast(getString(R.string.hint_auth_car_cannot_do_this));
                    } else {
                        redirect(AdviserActivity.class);
                    }
                }
                
                statisticsMe(StatisticsKeyConstant.ME_SERVICE_CLICK);
            }
        });
        mTitleBar.addItem(rightImagebutton, TitleBar.SIDE_TYPE.RIGHT);
        
        changeTitleSkin(mAcbarMenuItem, mTitleBar);

        if (accountManager.getAccountEntry() != null) {
            // 设置用户名称
            TextView name = (TextView) findViewById(R.id.tv_item_header_name);
            name.setText(accountManager.getAccountEntry().userName);
        }

        return view;
    }

    private void init() {
        initView();
        checkCanSet();
        setData();
    }

    private void initView() {
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.iv_item_header_setting_avatar).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.equip_manager).setOnClickListener(this);
        findViewById(R.id.msg).setOnClickListener(this);

        findViewById(R.id.data_report_forms).setOnClickListener(this);
        if (findViewById(R.id.help_center) != null)
            findViewById(R.id.help_center).setOnClickListener(this);
        findViewById(R.id.about_us).setOnClickListener(this);

        findViewById(R.id.iv_user_edit_panel).setOnClickListener(this);
        findViewById(R.id.rl_user_edit_panel_name).setOnClickListener(this);
        
        boolean isUnreadMessage = configurationManager.getShareBoolean("HASH_UNREAD_MSG", false);
        if (isUnreadMessage) {
        	findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
        }

    }

    private void setData() {
        oldName = "";
        oldPlate = "";

        // 设置绑定手机号
        ((TextView) findViewById(R.id.tv_user_phone)).setText(accountManager.getUserName());
        // 恢复头像
        String userPhotoFilePath = configurationManager.getShareString(USER_ICON_PATH + accountManager.getUserName(), "");
        if(!userPhotoFilePath.equals("")){
            cacheManager.loadImage(cacheManager.getFile2Uri(userPhotoFilePath),
                    (UserImageView) findViewById(R.id.iv_item_header_setting_avatar));
        }
        // 设置托牌号码，昵称
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (workingEquip != null) {
            if (!TextUtils.isEmpty(workingEquip.plate)) {
                ((TextView) findViewById(R.id.tv_item_header_plate)).setText(workingEquip.plate);
                oldPlate = workingEquip.plate;
            }
            // 获取用户信息，昵称
            if (accountManager.getSessionId().isEmpty()) {
                showToast(getString(R.string.hint_car_no_sessionid));
                return;
            }
            accountManager.loadUserInfo(new Callback<UserInfoEntry>() {
                @Override
                protected void onSucceed(UserInfoEntry entry) {
                    String nickName = entry.nickname;
                    if (!TextUtils.isEmpty(nickName)) {
                        ((TextView) findViewById(R.id.tv_item_header_name)).setText(nickName);
                    } else {
                        ((TextView) findViewById(R.id.tv_item_header_name)).setText(
                                accountManager.getAccountEntry().userName
                        );
                    }
                    accountManager.getAccountEntry().nickName = nickName;
                }

                @Override
                protected void onError(Object object) {}
            });
        } else {
            ((TextView) findViewById(R.id.tv_item_header_plate)).setText("暂无车牌");
        }

    }

    @Override
    public void onClick(View view) {
        EquipEntry workingEquip = equipManager.getWorkingEquip();
        switch (view.getId()) {
            case R.id.msg:
            	statisticsMe(StatisticsKeyConstant.ME_MESSAGE_CLICK);
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                } else {
                    if (workingEquip.isAccredit()) {
                        showToast(getString(R.string.hint_auth_car_cannot_do_this));
                    } else {
                    	findViewById(R.id.message_new_redpoint).setVisibility(View.GONE);
                    	configurationManager.putShareBoolean("HASH_UNREAD_MSG", false);
                    	BaseApplication.getApplication().sendBroadcast(new Intent("com.velsabex.c1952d.ui.fragments.HAS_NO_MESSAGE"));
                        redirect(MsgListActivity_New.class);
                    }
                }
                break;
            case R.id.data_report_forms: // 发现页
            	statisticsMe(StatisticsKeyConstant.ME_DISCOVER_CLICK);
                if (workingEquip == null) {
                    showToast(getString(R.string.hint_guest_cannot_do_this));
                    return;
                } else {
                    if (workingEquip.isAccredit()) {
                        showToast(getString(R.string.hint_auth_car_cannot_do_this));
                        return;
                    }
                }

                String url = "";
                url = "https://service.example/discoveryservice/index.html?accesstoken="
                        + accountManager.getToken() + "&username=" + accountManager.getUserName()
                        + "&vin=" + workingEquip.carNum + "&servicecode=" + workingEquip.serviceNum;
                WebActivity.toWebActivity(content.getContext(), "发现", url);
                break;
            case R.id.equip_manager:
            	statisticsMe(StatisticsKeyConstant.ME_DEVICE_MANAGER);
                redirect(DeviceManageActivity.class);
                break;
            case R.id.logout:
            	statisticsMe(StatisticsKeyConstant.ME_QUITE_CLICK);
                logout();
                break;
            case R.id.help_center:
                redirect(HelpCenterActivity.class);
                break;
            case R.id.about_us:
            	statisticsMe(StatisticsKeyConstant.ME_ABOUT_US_CLICK);
                redirect(AboutUsActivity.class);
                break;
            case R.id.setting:
            	statisticsMe(StatisticsKeyConstant.ME_SETTING_CLICK);
            	startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.iv_item_header_setting_avatar:// 修改用户头像
            	statisticsMe(StatisticsKeyConstant.ME_AVATAR_CLICK);
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT > 10) {
                    builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }
                builder.setTitle(R.string.dialog_upload_avatar);
                builder.setItems(R.array.photo_source, this);

                builder.create();
                builder.show();
                break;
            case R.id.iv_user_edit_panel:
            	statisticsMe(StatisticsKeyConstant.ME_PLATE_CLICK);
                editPlate();
                break;
            case R.id.rl_user_edit_panel_name:
            	statisticsMe(StatisticsKeyConstant.ME_CONCACT_CLICK);
                changeNickName();
                break;

        }
    }

    private void editPlate() {
        //   车辆托牌
        final EquipEntry workingEquip = equipManager.getWorkingEquip();
        if (workingEquip == null) {
            showToast("需要绑定设备才能修改车牌");
            return;
        }
        if (workingEquip.isAccredit()) {
            showToast(getString(R.string.hint_auth_car_cannot_do_this));
            return;
        }
        final NewEditText plate = new NewEditText(getActivity());
        plate.setBackgroundColor(0xff333333);
        plate.setTextColor(0xffffffff);
        plate.setSingleLine();
        if (!TextUtils.isEmpty(oldPlate)) {
            plate.setText(oldPlate);
        } 
        
        ((BaseActivity) getActivity()).showAlterDialog("当前车辆：" + oldPlate, "", "确定", "取消", plate, true,
                new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (accountManager.getSessionId().isEmpty()) {
                                    showToast(getString(R.string.hint_car_no_sessionid));
                                    return;
                                }
                                String newPlate = plate.getText().toString().trim();
                                if (!checkPlate(newPlate)) {
                                	showToast("郑重提示：确保车牌号（含临牌）真实，否则影响《全车盗抢综合保险》的履约！");
                                	return;
                                }

                                ((TextView) findViewById(R.id.tv_item_header_plate)).setText(newPlate);

                                HttpAction action = new HttpAction(HttpMethodType.SET_CAR_PLATE);
                                action.putParam("UUID", accountManager.getUUID());
                                action.putParam("cnum", workingEquip.carNum);
                                action.putParam("plate", newPlate);
                                action.putParam("engine", "");
                                action.putParam("brand", "");
                                action.setActionListener(sendUserPlateListener);
                                protocolManager.submit(action);

                                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_MEPAGE_2, ((BaseActivity) getActivity()).getDailogShowTime(), StatisticsKeyConstant.ME);

                            }
                        }
                });
    }


    private void changeNickName() {
        final NewEditText name = new NewEditText(getActivity());
        name.setBackgroundColor(0xff333333);
        name.setTextColor(0xffffffff);
        name.setSingleLine();
        name.setHint("用户昵称（限10字）");
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        if (!TextUtils.isEmpty(accountManager.getAccountEntry().nickName)) {
            name.setText(accountManager.getAccountEntry().nickName);
            oldName = accountManager.getAccountEntry().nickName;

        } 
        if (accountManager.getSessionId().isEmpty()) {
            showToast(getString(R.string.hint_car_no_sessionid));
            return;
        }

        ((BaseActivity) getActivity()).showAlterDialog("姓名：", "", "确定", "取消", name, true,
                new View.OnClickListener[]{
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                            	newName = name.getText().toString().trim();
                                if (checkName(newName)) {
                                    HttpAction action = new HttpAction(HttpMethodType.SET_USER_INFO);
                                    action.putParam("UUID", accountManager.getUUID()); 
                                    action.putParam("phonenum", accountManager.getAccountEntry().userName);
                                    action.putParam("idcard", "");
                                    action.putParam("username", newName);
                                    action.putParam("gender", "1");
                                    action.putParam("birthday", "");
                                    action.putParam("email", "");
                                    action.putParam("weixin", "");
                                    action.putParam("qq", "");
                                    action.setActionListener(sendUserNameListener);
                                    protocolManager.submit(action);
                                }

                                StatisticsDataSave.getInstance().statisticsDilog(StatisticsKeyConstant.DAILOG_MEPAGE_1, ((BaseActivity) getActivity()).getDailogShowTime(), StatisticsKeyConstant.ME);
                            }
                        }
                });

    }
    
    private boolean checkName(String newName) {
        if (TextUtils.isEmpty(newName)) {
            return false;
        }
        if (newName.equals(oldName)) {
            return false;
        }
        return true;
    }

    private boolean checkPlate(String oldPlate) {
        if (TextUtils.isEmpty(oldPlate)) {
            return false;
        }
        if (oldPlate.length() != 7) {
        	return false;
        }
        String prov = "京津冀晋蒙辽吉黑沪苏浙皖闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新";
        String first = oldPlate.substring(0, 1);
        if (!prov.contains(first)) {
            return false;
        }
        String pat = "[A-Z]";
        Pattern p = Pattern.compile(pat);
        String seconde = oldPlate.substring(1, 2);
        Matcher m = p.matcher(seconde);
		if (!m.matches()) {
			return false;
		}
        
        return true;
    }

    private ActionListener<Void> sendUserNameListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void result) {
            showToast("用户名称修改成功");
            ((TextView) findViewById(R.id.tv_item_header_name)).setText(newName);
            oldName = newName;
            accountManager.getAccountEntry().nickName = oldName;
            // 这里也要改掉AccountManager中的AccountEntry

        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("SettingFragment sendUserNameListener Failed! onFailure resultCode = " + resultCode + " error = " + error);
            oldName = accountManager.getAccountEntry().nickName;
            showToast("修改名称失败");
        }
    };

    private ActionListener<Void> sendUserPlateListener = new ActionListener<Void>() {
        @Override
        public void onSuccess(Void result) {
        	EquipEntry workingEquip = equipManager.getWorkingEquip();
        	if (workingEquip == null) {
        		return;
        	}
        	
            showToast("郑重提示：确保车牌号（含临牌）真实，否则影响《全车盗抢综合保险》的履约！");
            String newPlate = ((TextView) findViewById(R.id.tv_item_header_plate)).getText().toString().trim();
            workingEquip.plate = newPlate;
            oldPlate = newPlate;
            equipManager.refreshLocalEquips();
            if (!accountManager.getSessionId().isEmpty()) {
            equipManager.refreshEquipList(new Callback<ArrayList<EquipEntry>>() {
                @Override
                protected void onSucceed(ArrayList<EquipEntry> equips) {
                    if (null != equips) {
                        if (equips.size() > 0) {
                            equipManager.getEiCommFunc();
                            equipManager.getEiInfo();
                        }
                    }
                }

                @Override
                protected void onError(Object object) {
                    Logger.e("SettingFragment sendUserPlateListener refreshEquipList onError object = " + object.toString());
                }
            });

            }
        }

        @Override
        public void onFailure(int resultCode, String error) {
            Logger.e("SettingFragment sendUserPlateListener Failed! onFailure resultCode = " + resultCode + " error = " + error);

            if (resultCode == 12) {
                showToast("该设备已被锁定");
                ((TextView) findViewById(R.id.tv_item_header_plate)).setText(oldPlate);
            } else if (resultCode == 0) {
                showToast("车牌修改失败");
                ((TextView) findViewById(R.id.tv_item_header_plate)).setText(oldPlate);
            } else {
            	// 其他错误直接提示用户，错误信息为空时使用默认提示
            	String showError = TextUtils.isEmpty(error) ? "修改名称超时" : error;
                showToast(showError);
            }
        }
    };

    private File editUserPhoto(int REQUEST_CODE) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        File file = FileUtils.getTempFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        try {
            getActivity().startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Logger.e("Exception ERROR: SettingFragment: ActivityNotFoundException " + e);
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            return;
        }
        if (requestCode == PHOTOZOOM) {
            try {
                if (userPhotoFile != null && userPhotoFile.exists()) {
                    cacheManager.loadImage(cacheManager.getFile2Uri(userPhotoFile.getPath()),
                            (UserImageView) findViewById(R.id.iv_item_header_setting_avatar));
                }
            } catch (Exception e) {
                Logger.e("Exception ERROR: SettingFragment: onActivityResult " + e);
            }
			// 保存用户头像地址到本地，用户名区分用户
            if (userPhotoFile != null && userPhotoFile.exists()) {
                configurationManager.putShareString(USER_ICON_PATH + accountManager.getUserName(),
                        userPhotoFile.getPath());
            }

        } else if (TAKEPICTURE == requestCode && getActivity().RESULT_OK == resultCode) {
            if (userPhotoFile != null && userPhotoFile.exists()) {
                cropPhoto(userPhotoFile);
            }
        } else if (CROPPHOTO == requestCode && getActivity().RESULT_OK == resultCode) {
            if (userPhotoFile != null && userPhotoFile.exists()) {
                cacheManager.loadImage(cacheManager.getFile2Uri(userPhotoFile.getPath()),
                        (UserImageView) findViewById(R.id.iv_item_header_setting_avatar));
				// 保存用户头像地址到本地，用户名区分用户
                configurationManager.putShareString(USER_ICON_PATH + accountManager.getUserName(),
                        userPhotoFile.getPath());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        setData();
        getMsgUnread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
            getActivity().unregisterReceiver(changeSkinType);//授权车 动态改变皮肤
            getActivity().unregisterReceiver(mDefaultCarChangedReceiver);
        } catch (Exception e) {
        	
        }
        
        
    }

    @Override
    public void onStop() {
        super.onStop();
        saveInfoToSdCard(StatisticsKeyConstant.ME);
    }

    private void statisticsMe(String keyValue) {
        StatisticsDataSave.getInstance().statisticsButtonClick(keyValue, StatisticsKeyConstant.ME);
    }

    /**
     * 获取未读消息数量
     */
    private void getMsgUnread() {
        EquipEntry equip = equipManager.getWorkingEquip();
        if ((equip == null) || equip.isAccredit()) {
            findViewById(R.id.message_new_redpoint).setVisibility(View.GONE);
            return;
        }

        AccountEntry accountEntry = accountManager.getAccountEntry();
        if (accountEntry == null) {
            accountEntry = accountManager.getAccountByUserName(equip.userName);
        }

        if (accountEntry == null) {
            return;
        }

        if (accountManager.getSessionId().isEmpty()) {
            return;
        }

        HttpAction action = new HttpAction(HttpMethodType.GET_MSG_COUNT);
        action.putParam("UUID", accountManager.getUUID());
        action.putParam("phonenum", accountManager.getAccountEntry().userName);
        action.putParam("type", "1");
        action.setActionListener(new ActionListener<MsgCountEntry>() {
            @Override
            public void onSuccess(MsgCountEntry result) {
            	if (result == null || result.getCount() <=0) {
            		BaseApplication.getApplication().sendBroadcast(new Intent("com.velsabex.c1952d.ui.fragments.HAS_NO_MESSAGE"));
                    findViewById(R.id.message_new_redpoint).setVisibility(View.GONE);
            	} else {
            		findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
                    BaseApplication.getApplication().sendBroadcast(new Intent("com.velsabex.c1952d.ui.fragments.HAS_NEW_MESSAGE"));
                    configurationManager.putShareBoolean("HASH_UNREAD_MSG", true);
            	}
            }

            @Override
            public void onFailure(int resultCode, String error) {
                Logger.e("SettingFragment getMsgUnread Failed! onFailure resultCode = " + resultCode + " error = " + error);
            }
        });
        protocolManager.submit(action);
    }

    private void logout() {
        if (!(accountManager.getSessionId().isEmpty())) {
            // Push service 停止百度推送
            cleanBaiduPush();
        }
        
        String userName = accountManager.getUserName();
        SmsVerifyManager smsVerifyManager = getManager(SmsVerifyManager.class);
        smsVerifyManager.clearVerifyCode(userName);

        accountManager.logout();
        PushManager.stopWork(BaseApplication.getApplication());
        configurationManager.putShareBoolean("isLogin", false);
        redirect(LoginActivity.class, "user", userName);
        getActivity().finish();
    }

    public void cleanBaiduPush() {
    }

    // 仅在使用移动网络连接车辆时允许设置
    private void checkCanSet() {
        if (!(CheckUtils.isNetAvaliable(getActivity()))) {
            isCanClick = false;
            return;
        }

        EquipEntry equip = equipManager.getWorkingEquip();
        if ((equip == null) || equip.isAccredit()) {
            isCanClick = false;
            return;
        }

        SocketType carSocketType = null;
        if (equip != null && equip.isSupportBLE() && equipManager.isBLEEnabled()
                && equipManager.getCurrBLEStatus() == BLEDevice.BLEStatus.CERTIFIED) {
            carSocketType = SocketType.CAR_BLE_SOCKET;
        } else if (protocolManager.isOpen(SocketType.CAR_WIFI_SOCKET)) {
            carSocketType = SocketType.CAR_WIFI_SOCKET;
        } else {
            carSocketType = SocketType.CAR_MOBILE_SOCKET;
        }

        if (carSocketType != SocketType.CAR_MOBILE_SOCKET) {
            isCanClick = false;
            return;
        }

        isCanClick = true;
    }

    
    //更换皮肤
    private void changeSkin() {
    	
		Log.d("SkinDebug", "皮肤ID=" + AppConstant.skinType);
		switch (AppConstant.skinType) {
		case 0:
			setContentView(R.layout.fragment_setting);
			break;
		case 1:

			setContentView(R.layout.fragment_setting_1);
			Log.d("SkinDebug", "设置标志的皮肤");

			break;
		case 2:
			setContentView(R.layout.fragment_setting_2);
			break;
		case 3:
			setContentView(R.layout.fragment_setting_3);
			break;
		case 4:
			setContentView(R.layout.fragment_setting);
			break;
		case 5:
			setContentView(R.layout.fragment_setting_5);
			break;
		case 6:
			setContentView(R.layout.fragment_setting_6);
			break;
		default:
			break;

		}
	}
    
    
    /**
     * 根据车辆不同类型来改变标题栏皮肤
     */
    private void changeTitleSkin(ImageButtonItem imageButton,TitleBar titleBar) {
    	
    	SpannableString ss = new SpannableString("我");
		switch (AppConstant.skinType) {
		case 0:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 1:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 2:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal_2);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 3:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 4:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 5:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		case 6:
			imageButton.setImageResource(R.mipmap.ic_acbar_menu_normal_6);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBar.setTitle(ss);
			break;
		default:
			break;

		}
	}
    
    //默认车改变时切换皮肤的广播
    private BroadcastReceiver changeSkinType = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			EquipEntry equip = equipManager.getWorkingEquip();
			if (equip != null) {
				AppConstant.skinType = AppUtils.getCarType(equip.carNum);
			} else {
				AppConstant.skinType = 0;
			}
			
			content.removeAllViews();
			Log.d("SkinDebug", "接受授权车后切换皮肤");
			changeSkin();
			changeTitleSkin(mAcbarMenuItem, mTitleBar);
			init();
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到消息提醒
			if ("com.velsabex.c1952d.ui.fragments.HAS_NEW_MESSAGE".equals(intent.getAction())) {
				findViewById(R.id.message_new_redpoint).setVisibility(View.VISIBLE);
				configurationManager.putShareBoolean("HASH_UNREAD_MSG", true);
			}
		}
	};
	
	/**
	 * 收到新消息广播后刷新数据
	 */
	private BroadcastReceiver mDefaultCarChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.velsabex.c1952d.ui.fragments.HAS_NEW_MESSAGE".equals(intent.getAction())) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							setData();
							checkCanSet();
						} catch (Exception e) {
							Logger.e("Exception ERROR: SettingFragment: SettingFragment: onReceive " + e);
						}
					}
				});

			}
		}
	};

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0:照相  1：相册
        switch (which) {
            case 0:
                userPhotoFile = FileUtils.getTempFile();
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(userPhotoFile));
                intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
                getActivity().startActivityForResult(intent1, TAKEPICTURE);
                break;
            default:
            	statisticsMe(StatisticsKeyConstant.ME_AVATAR_CLICK);
                userPhotoFile = editUserPhoto(PHOTOZOOM);
                break;
        }
    }

    // 启动裁剪图片，结果写回原文件
    private void cropPhoto(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//宽
        intent.putExtra("aspectY", 1);//高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        getActivity().startActivityForResult(intent, CROPPHOTO);
    }
}
