/*
 * Shows a centered dialog about an authorization passed in through Intent extras and, if the user
 * accepts it, stores it as an EquipEntry through EquipManager. onCreate copies the extras into
 * fields and picks the dialog text by comparing the end time with the clock. onClick reads those
 * same fields when building the entry.
 */
package com.velsabex.c1952d.tour;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;

public class TourAuthAcceptActivity extends TemplateActivity implements
		View.OnClickListener {

	private EquipManager equipManager;
	private AccountManager accountManager;
	private String cnum;
	private String equipId;
	/**
	 * startTime and endTime default to -1 when the extra is absent, so a missing end time always
	 * counts as expired.
	 */
	private long startTime;
	private long endTime;
	private String controlLvl;
	private String ticket;
	private String plate;
	private String serviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout rootView = new LinearLayout(this);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rootView.setGravity(Gravity.CENTER);

		// The inflated dialog layout is wrapped in a full-size LinearLayout with center gravity so
		// it sits in the middle of the screen.
		View containView = View.inflate(this, R.layout.dlg_alter_common, null);
		rootView.addView(containView);
		setContentView(rootView);

		hideTilteBar();

		equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		Intent intent = this.getIntent();
		equipId = intent.getStringExtra("equipId");
		cnum = intent.getStringExtra("cnum");
		startTime = intent.getLongExtra("startTime", -1);
		endTime = intent.getLongExtra("endTime", -1);
		controlLvl = intent.getStringExtra("controlLvl");
		ticket = intent.getStringExtra("ticket");
		plate = intent.getStringExtra("plate");
		serviceNo = intent.getStringExtra("serviceNo");

		String dlgMsg = "";
		((TextView) containView.findViewById(R.id.dlg_title)).setText("提示");
		
		containView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		containView.findViewById(R.id.btn_sure).setOnClickListener(this);
		// The authorization is only offered if it stays valid for at least 5 more seconds
		if(endTime > System.currentTimeMillis()+5000){
			dlgMsg = "您已获得车主的授权，是否确认接受授权";
			((TextView) containView.findViewById(R.id.dlg_msg)).setText(dlgMsg);
			((Button) containView.findViewById(R.id.btn_sure)).setText("接受");
			((Button) containView.findViewById(R.id.btn_cancel)).setText("拒绝");
		}else{
			// Only the cancel button is relabelled here; the sure button keeps its layout text and
			// stays wired to onClick.
			dlgMsg = "您获得的授权已过期，请联系车主重新授权";
			((TextView) containView.findViewById(R.id.dlg_msg)).setText(dlgMsg);
			((Button) containView.findViewById(R.id.btn_cancel)).setText("确定");
			
		}
	}

	@Override
	public void onClick(View v) {

	
		switch (v.getId()) {
		case R.id.btn_sure:
			// The check is repeated because time passes while the dialog is open: with endTime 10
			// seconds ahead at creation and a tap 6 seconds later, 4 seconds remain, so nothing is
			// stored.
			if(endTime > System.currentTimeMillis()+5000){
				EquipEntry entry = new EquipEntry();
				entry.userName = accountManager.getUserName();
				entry.carNum = cnum;
				entry.equipId = equipId;
				entry.authStartTime = startTime;
				entry.authEndTime = endTime;
				entry.ctrlItemStr = controlLvl;
				entry.authInstrument = ticket;
				entry.plate = plate;
				entry.serviceNum = serviceNo;
				// Every entry stored here gets the password type "1".
				entry.setCtrlPwdType("1");
				equipManager.addEquipEntry(entry);
			}
			// The activity closes whether or not the entry was stored.
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

}
