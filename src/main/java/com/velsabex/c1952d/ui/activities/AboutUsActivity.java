/*
 * Shows the app version and a customer service number, and opens the service agreement page.
 * Tapping the service row opens a dialog whose left button dials the same number. Tapping the
 * agreement row hands a title and URL to WebActivity. The click handling works only after
 * initViews has attached this activity as the listener to both rows.
 */
package com.velsabex.c1952d.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.utils.PhoneUtils;
import com.velsabex.c1952d.sdk.utils.Utils;
import com.velsabex.c1952d.ui.views.WDialog;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	
	private Dialog mDialog = null;
	private TextView mTvVersion = null;
	private RelativeLayout mRlServiceNo = null;
	private RelativeLayout mRlServiceProtocol = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle("关于我们");
		needBack();
		// initViews must run after setContentView, because findViewById only finds views in the
		// layout that has been set.
		initViews();
	}

	private void initViews() {
		mTvVersion = (TextView) findViewById(R.id.tv_about_us_version_number);
		mRlServiceNo = (RelativeLayout) findViewById(R.id.rl_about_us_service_no);
		mRlServiceProtocol = (RelativeLayout) findViewById(R.id.rl_about_us_service_protocol);
		
		mRlServiceNo.setOnClickListener(this);
		mRlServiceProtocol.setOnClickListener(this);

		// The version is shown with a "V" prefix, so a version of 2.3 appears as "V2.3".
		mTvVersion.setText("V"+PhoneUtils.getAppVersion());
		
		TextView tvPhoneNo = (TextView) findViewById(R.id.tv_about_us_phone_no);
		// The number shown here and the number in the dialog both come from about_us_service_num,
		// so changing that resource updates both places.
		tvPhoneNo.setText(getString(R.string.about_us_service_num));
		
	}

	@Override
	protected String getUmengName() {
		
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about_us_service_no:
			// The number is final because the anonymous dial listener below captures it.
			final String serviceNum = getString(R.string.about_us_service_num);
			new WDialog(mContext, 1)
			.setTitle("客服电话")
			.setContent(serviceNum)
			.setLeftButton("拨打",new WDialog.OnLeftBtnClickListener() {
				@Override
				public void onClick(WDialog wDialog, Button buttonView) {
					Utils.call(mContext, serviceNum);
				}
			})
			.setRightButton("返回", null)
			.show();
			break;
		case R.id.rl_about_us_service_protocol:
			// This is the same agreement URL that AboutUsProfileActivity loads into its own
			// WebView.
			WebActivity.toWebActivity(this, "服务协议", "http://service.example/serviceagreement/rgbox/v1/index.html");
			break;
		}
		
	}
	/**
	 * 拨打电话
	 * @param context
	 * @param phoneNumber
	 */
	public void intentCallActivity(Context context,
            String phoneNumber) {

        // ACTION_CALL places the call directly instead of only opening the dialer, which Android
        // allows only when the CALL_PHONE permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.fromParts("tel", phoneNumber, null);

        intent.setData(data);
        // FLAG_ACTIVITY_NEW_TASK lets the passed context start the call activity even when that
        // context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }
}
