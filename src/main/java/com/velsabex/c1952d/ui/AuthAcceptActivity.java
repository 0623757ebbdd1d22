/*
 * Shows a confirmation dialog for an authorization granted by a car owner, built from the extras
 * of the launching intent. onCreate reads the grant details and picks the dialog text:
 * accept/reject when the grant ends more than five seconds from now, otherwise an expiry notice.
 * onClick checks the same deadline again, and on acceptance packs the stored extras into an
 * EquipEntry for EquipManager.addEquipEntry before closing.
 */
package com.velsabex.c1952d.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.entry.EquipEntry;
import com.velsabex.c1952d.logic.manager.AccountManager;
import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.ui.common.TemplateActivity;

/** 接收被车主授权 */
public class AuthAcceptActivity extends TemplateActivity implements
		OnClickListener {
	private EquipManager equipManager;
	private AccountManager accountManager;
	private String equipId, cnum;
	private long startTime;
	private long endTime;
	private String controlLvl;
	private String ticket;
	private String plate, serviceNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog layout is wrapped in a full-screen, centered container so it sits in the
		// middle of the activity instead of at the top.
		LinearLayout all = new LinearLayout(this);
		all.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		all.setGravity(Gravity.CENTER);
		
		View view = View.inflate(this, R.layout.dlg_alter_common, null);
		all.addView(view);
		setContentView(all);
		
		this.hideTilteBar();
		equipManager = getManager(EquipManager.class);
		accountManager = getManager(AccountManager.class);
		Intent intent = getIntent();
		equipId = intent.getStringExtra("equipId");
		cnum = intent.getStringExtra("cnum");
		// A missing time extra becomes -1, so a grant without endTime always falls into the
		// expired branch below.
		startTime = intent.getLongExtra("startTime", -1);
		endTime = intent.getLongExtra("endTime", -1);
		controlLvl = intent.getStringExtra("controlLvl");
		ticket = intent.getStringExtra("ticket");
		plate = intent.getStringExtra("plate");
		serviceNo = intent.getStringExtra("serviceNo");
		
		((TextView) view.findViewById(R.id.dlg_title)).setText("提示");
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		view.findViewById(R.id.btn_sure).setOnClickListener(this);
		// A grant ending within the next 5000 ms is treated as already expired; for example
		// endTime = now + 3000 shows the expiry message.
		if(endTime > System.currentTimeMillis() + 5000) {
			((TextView) view.findViewById(R.id.dlg_msg)).setText("您已获得车主的授权，是否确认接受授权");
			((Button) view.findViewById(R.id.btn_sure)).setText("接受");
			((Button) view.findViewById(R.id.btn_cancel)).setText("拒绝");
		} else {
			((TextView) view.findViewById(R.id.dlg_msg)).setText("您获得的授权已过期，请联系车主重新授权");
			((Button) view.findViewById(R.id.btn_cancel)).setText("确定");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_sure:
			// The deadline is checked again because time passes while the dialog is open; if it
			// lapsed, the sure button just closes without saving anything.
			if(endTime > System.currentTimeMillis() + 5000) {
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
				entry.setCtrlPwdType("1");
				equipManager.addEquipEntry(entry);
			}
			finish();
			break;
		}
	}
}
