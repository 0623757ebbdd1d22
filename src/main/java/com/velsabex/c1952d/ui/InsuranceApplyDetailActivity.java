/*
 * Collects and submits a theft-insurance application for the current working device. onCreate
 * loads the working equipment and account, fills fields from the launching intent and the
 * equipment, and initViews labels each row and wires the clicks. The three photo buttons run
 * through showImagePicker, onActivityResult and uploadFiles, which posts the image as multipart
 * form data and stores the returned file id in the photo field chosen by imgviewid. The apply
 * button runs isValid, copies every row back into the string fields and posts them with the
 * session token through ProtocolManager, then opens the ticket screen on success.
 */
package com.velsabex.c1952d.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.utils.FileUtils;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.c1952d.utils.UIUtil;
import com.velsabex.protocol.http.ActionListener;
import com.velsabex.protocol.http.HttpAction;
import com.velsabex.protocol.http.client.HttpMethodType;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//保险申请详细信息
public class InsuranceApplyDetailActivity extends TemplateActivity implements View.OnClickListener {
	/**
	 * Managers are fetched once in onCreate. The string fields below hold the form values: they
	 * start empty or pre-filled and are refilled from the views when the apply button is pressed.
	 */
	EquipManager equipManager = null;
	AccountManager accountManager = null;
	ProtocolManager protocolManager = null;
	EquipEntry workingEquip = null;
	AccountEntry accountEntry = null;
	String serviceId = "";
	String ownerName = "";
	String idCard = "";
	String tel = "";
	String mobile = "";
	String isByInsure = "";
	String address = "";
	String brand = "";
	String models = "";
	String vehRegDate = "";
	String plate = "";
	String cnum = "";
	String enginenum = "";
	String equipment = "";
	String installDate = "";
	String installPlace = "";
	String inSureStartTime = "";
	String inSureEndTime = "";
	String isLoan = "";
	String bankname = "";
	/**
	 * Server file ids written by the upload callback. isValid treats an empty id as a photo not
	 * yet uploaded, so all three must be set before the form can be sent.
	 */
	String cardFrontPhotoId = "";
	String cardBackPhotoId = "";
	String vehPhotoId = "";
	/**
	 * Kept as fields because the date listener compares the tapped view with tvStartDate and
	 * writes the derived end date into tvEndDate.
	 */
	TextView tvStartDate = null;
	TextView tvEndDate = null;
	/**
	 * Camera output file chosen in showImagePicker. It must outlive the camera activity, because
	 * request code 1 in onActivityResult previews and uploads it.
	 */
	private File tempFile;

	/**
	 * Id of the button whose picture is being handled. showImagePicker sets it, onActivityResult
	 * uses it to pick the preview, and the upload callback uses it to pick which photo id to fill.
	 * It is reset to 0 after a response.
	 */
	int imgviewid = 0;
	protected Context mContext;
	/**
	 * Set before an upload starts so that onResume, which runs after the picker or camera returns,
	 * shows the loading view. It is cleared when the upload ends.
	 */
	boolean isNeedLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_insurance_apply_detail);

		mTitleBar.setTitle("申请盗抢险");
		mTitleBar.addItem(new BackItem(this), TitleBar.SIDE_TYPE.LEFT);

		equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		protocolManager = getManager(ProtocolManager.class);
		workingEquip = equipManager.getWorkingEquip();

		// If there is no working device, or isAccredit is true, onCreate ends before initViews, so
		// the layout shows without labels or listeners.
		if (null == workingEquip || workingEquip.isAccredit())
			return;

		accountEntry = accountManager.getAccountEntry();
		if(accountEntry == null){
			accountEntry = accountManager.getAccountByUserName(workingEquip.userName);
		}
		// If the lookup finds no account either, accountEntry is still null here and the screen
		// stops without views.
		if(accountEntry == null){
			return;
		}
		// An empty session id also stops setup, since the submit call later sends
		// accountEntry.sessionId as access_token.
		if(accountManager.getSessionId().isEmpty()){
			return;
		}
		//服务编号等信息
		Intent intent = getIntent();
		// Owner identity and contact values come only from the launching intent. The isBuyInsure
		// extra is compared with "是" in initViews to preset the first check box.
		serviceId = intent.getStringExtra("serviceid");
		ownerName = intent.getStringExtra("name");
		idCard = intent.getStringExtra("id");
		tel = intent.getStringExtra("tel");
		mobile = intent.getStringExtra("mobile");
		isByInsure = intent.getStringExtra("isBuyInsure");
		//插入默认值
		address = "";
		// Brand, plate, frame number, engine, device id and install time are seeded from the
		// working equipment. Address, model, registration date and the dates start empty and must
		// be typed or picked before isValid passes.
		brand = workingEquip.brand;
		models = "";
		vehRegDate = "";
		plate = workingEquip.plate;
		cnum = workingEquip.carNum;
		enginenum = workingEquip.engine;
		equipment = workingEquip.equipId;
		installDate = workingEquip.install_time;
		installPlace = "";
		inSureStartTime = "";
		inSureEndTime = "";
		isLoan = "";
		bankname = "";
		cardFrontPhotoId = "";
		cardBackPhotoId = "";
		vehPhotoId = "";
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start time is kept for the page statistic that onStop records with it.
		startTime = StatisticsUtils.getTimeSimpFormat();
	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(StatisticsKeyConstant.ABOUTUSPAGE,startTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The upload finishes asynchronously. If it is still running when this screen resumes from
		// the picker or camera, the loading view is shown again here.
		if(isNeedLoading){
			showLoading();
		}
	}

	/**
	 * Every row includes the same item layout, so each is reached through its row id and then the
	 * shared name and value ids. The value view is a CheckBox in the purchased and loan rows and a
	 * TextView elsewhere.
	 */
	private void initViews(){
		View view = findViewById(R.id.have_purchased);
		TextView tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("是否已经购买盗抢险：");
		CheckBox cb = (CheckBox)view.findViewById(R.id.item_list_setting_value);
		if(isByInsure.equals("是")) {
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		view = findViewById(R.id.contact_address);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("联系地址：");
		TextView tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(address);

		view = findViewById(R.id.car_brand);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("车辆厂牌：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(brand);
		view = findViewById(R.id.car_model);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("车辆型号：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(models);
		view = findViewById(R.id.car_registration_date);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("车辆登记日期：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		// Date rows are made non-focusable and send their clicks to onClick. They arrive there
		// under the shared value id and open a date picker instead of taking typed text.
		tvValue.setFocusable(false);
		tvValue.setOnClickListener(this);

		view = findViewById(R.id.plate);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("车牌号：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(plate);

		view = findViewById(R.id.cnum);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("VIN码（车架号）：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(cnum);


		view = findViewById(R.id.engine_number);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("发动机号：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(enginenum);

		view = findViewById(R.id.device_id);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("设备ID：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(equipment);

		view = findViewById(R.id.service_install_date);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("设备安装日期：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setFocusable(false);
		tvValue.setOnClickListener(this);


		view = findViewById(R.id.service_install_place);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("设备安装地址：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(installPlace);

		view = findViewById(R.id.guarantee_start_date);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("保障期限开始时间：");
		tvStartDate = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvStartDate.setFocusable(false);
		tvStartDate.setOnClickListener(this);

		view = findViewById(R.id.guarantee_end_date);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("保障期限结束时间：");
		tvEndDate = (TextView)view.findViewById(R.id.item_list_setting_value);
		// The end date gets no click listener, so it is filled only when a start date is picked.
		tvEndDate.setFocusable(false);

		view = findViewById(R.id.loan_car);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("是否贷款车辆：");

		view = findViewById(R.id.bankname);
		tvName = (TextView)view.findViewById(R.id.item_list_setting_name);
		tvName.setText("贷款机构名称：");
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		tvValue.setText(bankname);

		// The apply button and the three upload buttons all route to onClick.
		findViewById(R.id.insurance_apply_btn).setOnClickListener(this);
		findViewById(R.id.btn_upload_userid_back).setOnClickListener(this);
		findViewById(R.id.btn_upload_userid_front).setOnClickListener(this);
		findViewById(R.id.btn_upload_vehid).setOnClickListener(this);
	}

	/**
	 * Checks the rows in screen order and returns the message for the first empty value after
	 * trimming. It returns an empty string when all rows pass, and the caller treats any non-empty
	 * result as a failure.
	 */
	public String isValid(){

		View view = findViewById(R.id.contact_address);
		TextView tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入联系地址";
		}
		view = findViewById(R.id.car_brand);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入车辆厂牌";
		}
		view = findViewById(R.id.car_model);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入车辆型号";
		}
		view = findViewById(R.id.car_registration_date);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入车辆登记日期";
		}
		view = findViewById(R.id.plate);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入车牌号";
		}

		view = findViewById(R.id.cnum);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入VIN码（车架号）";
		}

		view = findViewById(R.id.engine_number);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入发动机号";
		}

		view = findViewById(R.id.device_id);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入设备ID";
		}

		view = findViewById(R.id.service_install_date);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入设备安装日期";
		}

		view = findViewById(R.id.guarantee_start_date);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入保障期限起始时间";
		}

		view = findViewById(R.id.guarantee_end_date);
		tvValue = (TextView)view.findViewById(R.id.item_list_setting_value);
		if(tvValue.getText().toString().trim().equals("")){
			return "请输入保障期限终止时间";
		}

		view = findViewById(R.id.loan_car);
		View view2 = findViewById(R.id.bankname);
		CheckBox cb = (CheckBox)view.findViewById(R.id.item_list_setting_value);
		tvValue = (TextView)view2.findViewById(R.id.item_list_setting_value);
		// The lender name is required only when the loan box is checked.
		if(cb.isChecked() && tvValue.getText().toString().trim().equals("")){
			return "请输入贷款机构名称";
	    }

		// The photo checks read the id fields, not the preview images. A picture that shows on
		// screen but whose upload did not return Result=0 still fails here.
		if(cardFrontPhotoId.equals("")){
			return "请上传身份证正面照片";
		}

		if(cardBackPhotoId.equals("")){
			return "请上传身份证反面照片";
		}

		if(vehPhotoId.equals("")){
			return "请上传行驶证照片";
		}
		return "";
	}


	/**
	 * Stores the button id for the later result, then offers gallery or camera. The chosen item
	 * index, 0 or 1, is also the request code that onActivityResult switches on.
	 */
	public void showImagePicker(final int imgviewid){
		this.imgviewid = imgviewid;
		String[] items = new String[]{"从相册选择","拍照"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, which);
				}else{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to this file through EXTRA_OUTPUT, so request code 1 reads
					// the image back from tempFile rather than from the result intent.
					tempFile = FileUtils.getTempFile();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
					startActivityForResult(intent, which);
				}
			}
		});

		builder.show();
	}
	@Override
	public void onClick(final View view) {

		switch (view.getId()) {
			case R.id.btn_upload_userid_front:
			case R.id.btn_upload_userid_back:
			case R.id.btn_upload_vehid:
				showImagePicker(view.getId());
				break;

			// All value views share this id, so any clickable value view reaches this case. Inside
			// the listener, view is the one that was tapped, and only tvStartDate also sets the
			// end date.
			case R.id.item_list_setting_value: {
				DatePickerDialog.OnDateSetListener dataSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
										  int dayOfMonth) {
						TextView tv = (TextView)view;
						// The picker's month is zero-based, so monthOfYear 0 is written as 1. No
						// part is zero-padded.
						tv.setText(""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						//开始时间选定后，结束时间自动设为三年后
						if(view == tvStartDate){
							// The end date keeps the same month and day with the year plus 3. For
							// example, a start in year Y at month index 5, day 9 gives the text
							// Y+3, then 6, then 9.
							tvEndDate.setText("" + (year+3)+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}
					}
				};

				//生成一个日历实例，初始化为当前时间
				Calendar calendar = Calendar.getInstance();
				//通过get方法可以得到指定时间日历的各字段值。
				int year = calendar.get(Calendar.YEAR);
				int monthOfYear = calendar.get(Calendar.MONTH);
				int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				//弹出日期选择器，让用户选择一个日期
				new DatePickerDialog(InsuranceApplyDetailActivity.this, 0, dataSetListener, year, monthOfYear, dayOfMonth).show();
			} break;

			case R.id.insurance_apply_btn:
				// Nothing is read or sent until validation passes. A failure is logged and shown
				// as a toast.
				String result = isValid();
				if(!result.equals("")){
					Logger.e("输入检测失败 ： " + result);
					showToast(result);
					return;
				}

				View view2 = findViewById(R.id.have_purchased);
				CheckBox cb = (CheckBox)view2.findViewById(R.id.item_list_setting_value);
				// A checked box is sent as "0" and an unchecked one as "1". isLoan below uses the
				// same mapping.
				if(cb.isChecked()){
					isByInsure = "0";
				}else{
					isByInsure = "1";
				}
				// Each row's current text replaces its field, so edits to pre-filled rows are what
				// gets sent.
				TextView tvValue = (TextView)findViewById(R.id.contact_address).findViewById(R.id.item_list_setting_value);
				address = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.car_brand).findViewById(R.id.item_list_setting_value);
				brand = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.car_model).findViewById(R.id.item_list_setting_value);
				models = tvValue.getText().toString();


				tvValue = (TextView)findViewById(R.id.car_registration_date).findViewById(R.id.item_list_setting_value);
				vehRegDate = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.plate).findViewById(R.id.item_list_setting_value);
				plate = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.cnum).findViewById(R.id.item_list_setting_value);
				cnum = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.engine_number).findViewById(R.id.item_list_setting_value);
				enginenum = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.device_id).findViewById(R.id.item_list_setting_value);
				equipment = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.service_install_date).findViewById(R.id.item_list_setting_value);
				installDate = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.service_install_place).findViewById(R.id.item_list_setting_value);
				installPlace = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.guarantee_start_date).findViewById(R.id.item_list_setting_value);
				inSureStartTime = tvValue.getText().toString();

				tvValue = (TextView)findViewById(R.id.guarantee_end_date).findViewById(R.id.item_list_setting_value);
				inSureEndTime = tvValue.getText().toString();

				View view3 = findViewById(R.id.loan_car);

				CheckBox cbloan = (CheckBox)view3.findViewById(R.id.item_list_setting_value);
				if(cbloan.isChecked()){
					isLoan = "0";
				}else{
					isLoan = "1";
				}

				tvValue = (TextView)findViewById(R.id.bankname).findViewById(R.id.item_list_setting_value);
				bankname = tvValue.getText().toString();

				// The request carries the version and session token at the top level, and all form
				// values in one map under the key cutomer_field.
				HttpAction action = new HttpAction(HttpMethodType.POST_APPLYFORINSURE);
				action.putParam("version", "0.0.1");
				action.putParam("access_token", accountEntry.sessionId);

				Map<String, String> customer_field = new HashMap<String, String>();
				customer_field.put("uaid", accountEntry.uuid);
				customer_field.put("mobile", workingEquip.userName);
				customer_field.put("sn", workingEquip.serviceNum);
				customer_field.put("name", ownerName);
				customer_field.put("idcard", idCard);
				customer_field.put("phone", tel);
				customer_field.put("mobile", mobile);
				customer_field.put("isByInsure", isByInsure);
				customer_field.put("address", address);
				customer_field.put("brand", brand);
				customer_field.put("models", models);
				customer_field.put("vehRegDate", vehRegDate);
				customer_field.put("plate", plate);

				customer_field.put("cnum", cnum);
				customer_field.put("enginenum", enginenum);
				customer_field.put("equipment", equipment);
				customer_field.put("installDate", installDate);
				customer_field.put("installPlace", installPlace);
				customer_field.put("startTime", inSureStartTime);
				customer_field.put("endTime", inSureEndTime);
				customer_field.put("isloan", isLoan);
				customer_field.put("bankname", bankname);
				customer_field.put("idCardFrontPhotoId", cardFrontPhotoId);
				customer_field.put("idCardBackPhotoId", cardBackPhotoId);
				customer_field.put("vehPhotoId", vehPhotoId);
				action.putParam("cutomer_field", customer_field);
				action.setActionListener(new ActionListener<String>(){

					@Override
					public void onSuccess(String res) {
						// The reply is parsed with the response type declared in
						// InsuranceApplyUntyingActivity. If result is true, the apply id is shown
						// and the ticket screen opens; otherwise the server message is shown when
						// it is not empty.
						Gson gson = new Gson();
						InsuranceApplyUntyingActivity.InsureResponse insureResponse =
								gson.fromJson(res, InsuranceApplyUntyingActivity.InsureResponse.class);
						if(insureResponse.result){
							String msg = "您已提交盗抢险保单申请\n" +
									"申请编号为："+ insureResponse.applyId +"\n" +
									"请耐心等待，谢谢！";
							showToast(msg);
							redirect(InsuranceTicketActivity.class);
						}else{
							String msg = insureResponse.message;
							if(!TextUtils.isEmpty(msg)) {
								showToast(msg);
							}
						}
						// Loading is dismissed on every path of both callbacks, matching the
						// showLoading call made just before submit.
						dismissLoading();
					}

					@Override
					public void onFailure(int errCode, String msg) {
						if(!TextUtils.isEmpty(msg)) {
							showToast(msg);
						}
						dismissLoading();
					}
				});
				showLoading();
				protocolManager.submit(action);
				break;


			default:
				break;
		}

	}

	//ImageView 是图片的位置，Uri 是图片的存储路径，LinearLayout 是需要设定长宽值的控件。
	private void setPicAndResize (ImageView imageView, Uri photo, LinearLayout linearLayout) {

		// Shows the image and sizes the button row to the screen width minus 15 dp on each side,
		// at a 16:9 ratio. For example, if dp2px gives 45 and the screen is 1080 wide, pad is 90,
		// w is 990 and h is (int)(990 / 1.777…) = 556. The same 15 dp is set as both side margins.
		imageView.setImageURI(photo);
		float padH = 15;
		float pad = UIUtil.dp2px(this, padH)*2;
		int w = UIUtil.getScreenWidth(this) - (int)pad;
		float scale = 16.0f/9.0f;
		int h = (int)(w/scale);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w,h);
		ll.leftMargin = (int)UIUtil.dp2px(this,padH);
		ll.rightMargin = (int)UIUtil.dp2px(this,padH);
		linearLayout.setLayoutParams(ll);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes match the dialog item index: 0 is the gallery and 1 is the camera.
		switch (requestCode) {
			case 0: {
				//文件接收和保存
				if (data == null) {
					return;
				}
				// A cancelled pick returns no intent and stops above. The content Uri is resolved
				// to a File for the upload, while the Uri itself drives the preview.
				File file = FileUtils.getFilePathByUri(this, data.getData());
				if (file == null) {
					showToast("图片路径取得失败");
					return;
				}
				//调用setPicAndResize()函数
				if(imgviewid == R.id.btn_upload_vehid){
					ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_vehid);
					setPicAndResize(myImage,data.getData(), (LinearLayout)findViewById(imgviewid));
				}else if(imgviewid == R.id.btn_upload_userid_front){
					ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_cardid_front);
					setPicAndResize(myImage,data.getData(), (LinearLayout)findViewById(imgviewid));
				}else if(imgviewid == R.id.btn_upload_userid_back){
					ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_cardid_back);
					setPicAndResize(myImage,data.getData(), (LinearLayout)findViewById(imgviewid));
				}
				// The flag is set before the upload call so that the onResume that follows shows
				// loading.
				isNeedLoading = true;
				uploadFiles(file);
			  } break;

			case 1: { 	//文件接收和保存
						// The camera case checks the result code instead of the intent, since its
						// image comes from tempFile.
						if (resultCode != RESULT_OK) {
							return;
						}

						//调用setPicAndResize()函数
						if(imgviewid == R.id.btn_upload_vehid){
							ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_vehid);
							setPicAndResize(myImage,Uri.fromFile(tempFile), (LinearLayout)findViewById(imgviewid));
						}else if(imgviewid == R.id.btn_upload_userid_front){
							ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_cardid_front);
							setPicAndResize(myImage,Uri.fromFile(tempFile), (LinearLayout)findViewById(imgviewid));
						}else if(imgviewid == R.id.btn_upload_userid_back){
							ImageView myImage = (ImageView)findViewById(R.id.img_insurance_app_cardid_back);
							setPicAndResize(myImage,Uri.fromFile(tempFile), (LinearLayout)findViewById(imgviewid));
						}
						isNeedLoading = true;
						// The upload runs only if the camera file exists.
						if (tempFile != null && tempFile.exists()) {
							uploadFiles(tempFile);
						}
					  } break;
			default:
				break;
		}
	}

	/**
	 * The same boundary is given to the multipart builder and to the Content-Type header, so the
	 * header matches the body it describes.
	 */
	private static String BOUNDARY = "-------------------------107901260819347";
	/**
	 * Starts an asynchronous upload and returns an empty string at once. The outcome arrives only
	 * through the callback, which writes the photo id and clears the loading state. Which id it
	 * fills is decided by imgviewid when the response arrives.
	 */
	public String uploadFiles(File xmlFile) {
		//url /upload_file.cgi?action=upload_file devid extdata filesize storagetype uploadfile
		String devid = accountEntry.userName;
		String extdata = "android_app_v2.4.9";
		// filesize is the file's byte length at call time, sent as text beside the file part.
		long filesize = xmlFile.length();
		String storagetype = "permanent";
		String actionUrl = "https://upload.example/upload_file.cgi?action=upload_file";
		MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpg");

		OkHttpClient client = new OkHttpClient();

		MultipartBody.Builder builder = new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM);
		builder.addFormDataPart("uploadfile",xmlFile.getName(),
				RequestBody.create(MEDIA_TYPE_PNG,xmlFile));
		builder.addFormDataPart("devid",devid);
		builder.addFormDataPart("extdata",extdata);
		builder.addFormDataPart("filesize",""+filesize);
		builder.addFormDataPart("storagetype",storagetype);

		MultipartBody requestBody = builder.build();
		Request request = new Request.Builder()
				.url(actionUrl)
				.addHeader("connection","Keep-Alive")
				.addHeader("Charsert","UTF-8")
				.addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.post(requestBody)
				.build();
		// enqueue runs the call away from the calling thread and reports back through this
		// callback.
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				isNeedLoading = false;
				dismissLoading();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = "";
				String message = "";
				String fileId = "";
				// A non-2xx reply clears isNeedLoading and dismisses the loading view before
				// returning.
				if(!response.isSuccessful()){
					response.close();
					isNeedLoading = false;
					dismissLoading();
					return;
				}
				//响应为以"<br>\n"分隔的"键=值"行
				String ret = response.body().string();
				// For example, a body of Result=0<br>\nMessage=ok<br>\nFileID=f1 gives result "0",
				// message "ok" and fileId "f1".
				String[] results = ret.split("<br>\n");
				if(results != null) {
					for (String res : results) {
						// The value is everything after the first "=" and may be empty; a line
						// without "=" shows the reply as it came.
						String[] values = res.split("=", 2);
						if (values.length == 2) {
							if (values[0].equals("Result")) {
								result = values[1];
							} else if (values[0].equals("Message")) {
								message = values[1];
							} else if (values[0].equals("FileID")) {
								fileId = values[1];
							}
						} else {
							showToast(ret);
						}
					}
				}else{
					showToast(ret);
				}
				// Only Result=0 stores the file id, in the field that matches the button that
				// started the pick. Any other result, including a missing Result line, shows the
				// Message value.
				if(result.equals("0")){
					switch (imgviewid){
						case R.id.btn_upload_vehid:
							vehPhotoId = fileId;
							break;
						case R.id.btn_upload_userid_front:
							cardFrontPhotoId = fileId;
							break;
						case R.id.btn_upload_userid_back:
							cardBackPhotoId = fileId;
							break;
					}
				}else{
					showToast(message);
				}
				// Reset so that no later response is tied to a button. Together with clearing
				// isNeedLoading, this ends the upload state.
				imgviewid = 0;
				isNeedLoading = false;
				dismissLoading();
			}
		});
		return "";
	}
}
