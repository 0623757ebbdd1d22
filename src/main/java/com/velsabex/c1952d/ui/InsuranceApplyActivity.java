/*
 * Collects a theft-insurance application (service number, owner name, ID card number, fixed phone
 * and mobile) on a form, checks it, and hands the values to InsuranceApplyDetailActivity. onCreate
 * builds the form only when there is a working equip that is not accredited, an account can be
 * found and the session id is non-empty. When any of those checks fails, only the title bar is set
 * up and the next-step button never gets a listener. On a click, isValid returns the first failing
 * message or an empty string, and only an empty result leads to the redirect.
 */
package com.velsabex.c1952d.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.AccountEntry;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.statistics.StatisticsDataSave;
import com.velsabex.c1952d.statistics.StatisticsKeyConstant;
import com.velsabex.c1952d.statistics.StatisticsUtils;
import com.velsabex.c1952d.ui.common.TemplateActivity;
import com.velsabex.c1952d.ui.widget.titlebar.BackItem;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBar;
import com.velsabex.c1952d.ui.widget.titlebar.TitleBarItem;
import com.velsabex.c1952d.utils.IDCardUtil;
import com.velsabex.c1952d.utils.Logger;
import com.velsabex.protocol.utils.CheckUtils;

public class InsuranceApplyActivity extends TemplateActivity implements View.OnClickListener{
	
	/**
	 * Set to this activity in onCreate.
	 */
	protected Context                            mContext;
	EquipManager equipManager = null;
	AccountManager accountManager = null;
	/**
	 * Read from the launching intent's extra and forwarded unchanged; getStringExtra yields null
	 * when the extra is absent.
	 */
	String isBuyInsure = "";
	/**
	 * Copied from the working equip and used to prefill the service number field.
	 */
	String serviceNum = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_insurance_apply);
		mTitleBar.setTitle("申请盗抢险");
        TitleBarItem itemBack = new BackItem(this);
        mTitleBar.addItem(itemBack, TitleBar.SIDE_TYPE.LEFT);

        equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		// Returning here skips initViews, so the rows keep their layout defaults and the button
		// does nothing.
		EquipEntry equipEntry =equipManager.getWorkingEquip();
        if (equipEntry==null) {
            return;
        }
        // Only a non-accredited equip gets the form; an accredited one leaves the screen unfilled.
        if(!equipEntry.isAccredit()){

			AccountEntry accountEntry = accountManager.getAccountEntry();
			if (accountEntry == null) {
				// Fall back to looking the account up by the equip's user name; if that also
				// yields nothing, the screen exits early below.
				accountEntry = accountManager.getAccountByUserName(equipEntry.userName);
			}

			if (accountEntry == null) {
				return;
			}

			// Assumes getSessionId returns a non-null string; an empty id stops the form from
			// being built.
			if(accountManager.getSessionId().isEmpty()){
				return;
			}

			isBuyInsure=getIntent().getStringExtra("isBuyInsure");
			serviceNum = equipEntry.serviceNum;
			initViews();
        }

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start time is kept so onStop can report how long the page was visible.
		startTime = StatisticsUtils.getTimeSimpFormat();

	}

	@Override
	protected void onStop() {
		super.onStop();
		StatisticsDataSave.getInstance().statisticsPage(
				StatisticsKeyConstant.ABOUTUSPAGE, startTime);
	}

	private void initViews() {
		// Each of the five rows uses the same item layout, so the same child ids (name label and
		// value field) are looked up inside each row view.
		View serviceIDView = findViewById(R.id.service_id);
		View ownerNameView = findViewById(R.id.owner_name);
		View ownerIdView = findViewById(R.id.owner_id);
		View fixPhoneView = findViewById(R.id.fixed_phone);
		View telPhoneView = findViewById(R.id.tele_phone);

		TextView tv_leftTitle = (TextView) serviceIDView.findViewById(R.id.item_list_setting_name);
		tv_leftTitle.setText("服务号");
		EditText tv_right_edittext= (EditText)serviceIDView.findViewById(R.id.item_list_setting_value);
		tv_right_edittext.setHint("请输入服务号");
		// Prefills the field only when the equip has a service number; otherwise the hint shows.
		if(!serviceNum.equals("")) {
			tv_right_edittext.setText(serviceNum);
		}




		tv_leftTitle = (TextView) ownerNameView.findViewById(R.id.item_list_setting_name);
		tv_leftTitle.setText("姓名");
		tv_right_edittext= (EditText)ownerNameView.findViewById(R.id.item_list_setting_value);
		tv_right_edittext.setHint("请输入车主姓名");

		tv_leftTitle = (TextView) ownerIdView.findViewById(R.id.item_list_setting_name);
		tv_leftTitle.setText("身份证号");
		tv_right_edittext= (EditText)ownerIdView.findViewById(R.id.item_list_setting_value);
		tv_right_edittext.setHint("请输入车主身份证号");

		tv_leftTitle = (TextView) fixPhoneView.findViewById(R.id.item_list_setting_name);
		tv_leftTitle.setText("固定电话");
		tv_right_edittext= (EditText)fixPhoneView.findViewById(R.id.item_list_setting_value);
		tv_right_edittext.setHint("请输入固定电话号");

		tv_leftTitle = (TextView) telPhoneView.findViewById(R.id.item_list_setting_name);
		tv_leftTitle.setText("手机号码");
		tv_right_edittext= (EditText)telPhoneView.findViewById(R.id.item_list_setting_value);
		tv_right_edittext.setHint("请输入手机号");

		Button insuranceApplyNextStepButton = (Button) findViewById(R.id.insurance_apply_next_step_btn);
		// This is the only listener set up, so validation and navigation start from this button.
		insuranceApplyNextStepButton.setOnClickListener(this);
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure: service number, name, ID,
	 * fixed phone, empty mobile, then mobile format. For example, with a name filled in and ID
	 * "123", IDCardUtil rejects the ID and the ID message is returned without looking at either
	 * phone.
	 */
	public String isValid(){
		String tip = "";
		View serviceIDView = findViewById(R.id.service_id);
		TextView tv_leftTitle = (TextView) serviceIDView.findViewById(R.id.item_list_setting_value);
		if(tv_leftTitle.getText().toString().trim().trim().equals("")){
			tip = "请输入服务号";
			return tip;
		}

		View ownerNameView = findViewById(R.id.owner_name);
		tv_leftTitle = (TextView) ownerNameView.findViewById(R.id.item_list_setting_value);
		if(tv_leftTitle.getText().toString().trim().equals("")){
			tip = "请输入车主姓名";
			return tip;
		}

		View ownerIdView = findViewById(R.id.owner_id);
		tv_leftTitle = (TextView) ownerIdView.findViewById(R.id.item_list_setting_value);
		// A blank ID and one that IDCardUtil rejects share the same message.
		if(tv_leftTitle.getText().toString().trim().equals("")|| !IDCardUtil.isIDCard(tv_leftTitle.getText().toString().trim())){
			tip = "请输入正确的身份证号";
			return tip;
		}

		View fixPhoneView = findViewById(R.id.fixed_phone);
		tv_leftTitle = (TextView) fixPhoneView.findViewById(R.id.item_list_setting_value);
		if(tv_leftTitle.getText().toString().trim().equals("")){
			tip = "请输入固定电话";
			return tip;
		}

		View telPhoneView = findViewById(R.id.tele_phone);
		tv_leftTitle = (TextView) telPhoneView.findViewById(R.id.item_list_setting_value);
		if(tv_leftTitle.getText().toString().trim().equals("")){
			tip = "请输入手机号码";
			return tip;
		}


		// Reached only with a non-empty mobile; the fixed phone gets no format check, only an
		// emptiness check.
		if (!CheckUtils.isPhoneValid(tv_leftTitle.getText().toString().trim())){
			tip = "请输入正确的手机号码";
			return tip;
		}

		return tip;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.insurance_apply_next_step_btn) {

			String tip = isValid();
			// A failed check is logged and shown as a toast, and the screen stays put.
			if(!tip.equals("")){
				Logger.e("输入检测失败 ： "+tip);
				showToast(tip);
				return;
			}

			Class<InsuranceApplyDetailActivity> cls=InsuranceApplyDetailActivity.class;
			View serviceIDView = findViewById(R.id.service_id);
			// Values are read without trimming, so any surrounding spaces that validation ignored
			// are passed on.
			String serviceID=((TextView) serviceIDView.findViewById(R.id.item_list_setting_value)).getText().toString();

			View ownerNameView = findViewById(R.id.owner_name);
			String ownerName=((TextView) ownerNameView.findViewById(R.id.item_list_setting_value)).getText().toString();
			View ownerIdView = findViewById(R.id.owner_id);
			String ownerID=((TextView) ownerIdView.findViewById(R.id.item_list_setting_value)).getText().toString();
			View fixPhoneView = findViewById(R.id.fixed_phone);
			String fixedPhone=((TextView) fixPhoneView.findViewById(R.id.item_list_setting_value)).getText().toString();
			View telPhoneView = findViewById(R.id.tele_phone);
			String telePhone = ((TextView) telPhoneView.findViewById(R.id.item_list_setting_value)).getText().toString();

			// Extras go as alternating key and value arguments; the receiving screen must read
			// these same keys.
			redirect(cls,"isBuyInsure",isBuyInsure,"serviceid",serviceID,"name",ownerName,"id",ownerID,"tel",fixedPhone,"mobile",telePhone);
		}
	}
}
