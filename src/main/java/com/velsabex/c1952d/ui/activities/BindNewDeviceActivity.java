/*
 * Binds a new device to the current user's phone from a plate number, a cnum and a device id,
 * which can be typed or filled by a barcode scan. The screen closes at once if the phone is on the
 * device's WiFi. Before sending the bind request it puts itself and an inner listener into the
 * ApplicationContext singleton, and finish clears both slots again. A successful bind either sets
 * the new device as the default car at once or asks first. Every path after a successful bind
 * returns through toDeviceMange, which hands back "bind" and "default" flags with RESULT_OK.
 */
package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.velsabex.c1952d.R;
import com.velsabex.c1952d.models.User;
import com.velsabex.c1952d.sdk.listener.RegisterEquipmentListener;
import com.velsabex.c1952d.sdk.listener.SetDefaultCarListener;
import com.velsabex.c1952d.sdk.model.RegisterEquipRetModel;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.c1952d.sdk.utils.Utils;
import com.velsabex.protocol.utils.CheckUtils;
import com.velsabex.c1952d.ui.utils.DisplayUtil;
import com.velsabex.c1952d.ui.views.ChejiaAskDialog;
import com.velsabex.c1952d.ui.views.NewEditText;
import com.velsabex.c1952d.ui.views.WDialog;

import java.util.List;

public class BindNewDeviceActivity extends BaseNetActivity implements
		View.OnClickListener, SetDefaultCarListener {

	public static final int REQUEST_GET_bindResult_CODE = 1;
	/**
	 * Becomes true only in toDeviceMange, which runs only after a successful bind, and is returned
	 * to the caller as the "bind" extra.
	 */
	private boolean bindResult = false;

	private NewEditText mPlateEt;
	private NewEditText mCnumEt;
	private NewEditText mDeviceIdEt;

	public final int REQUEST_CAPTURE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing before setContentView leaves the view fields null, so the return is needed to
		// stop the findViewById calls below.
		if (CheckUtils.isDeviceWifiConnected(this)) {
			toast(R.string.hint_wifi_device_connected_cannot_do);
			finish();
			return;
		}
		setContentView(R.layout.activity_bind_new_device);
		setTitle("绑定新设备");
		needBack();

		this.mPlateEt = (NewEditText) this
				.findViewById(R.id.et_bind_new_device_SBUI_plate);
		this.mCnumEt = (NewEditText) this
				.findViewById(R.id.et_bind_new_device_VIN_plate);
		this.mDeviceIdEt = (NewEditText) this
				.findViewById(R.id.et_bind_new_device_SBUI_device_id);
		
		// This click target is wired here by an anonymous listener, not by the activity's own
		// onClick.
		this.findViewById(R.id.tv_register_SBUI_contact).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						contactservice();
					}
				});
		this.findViewById(R.id.btn_bind_new_device_VIN_question).
			setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							new ChejiaAskDialog(mContext).show();
						}
					});
	}

	/**
	 * Starts CaptureActivity explicitly in one-dimensional barcode mode with a 300dp square frame
	 * converted to pixels; the scan comes back in onActivityResult under REQUEST_CAPTURE.
	 */
	public void scanQRClick(View v) {
		// 扫描条码
		Intent intent = new Intent();
		intent.setAction("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "ONE_D_MODE");
		intent.putExtra("CHARACTER_SET", "UTF-8");
		intent.putExtra("SCAN_WIDTH",
				DisplayUtil.dp2px(mContext, 300));
		intent.putExtra("SCAN_HEIGHT",
				DisplayUtil.dp2px(mContext, 300));
		intent.putExtra("PROMPT_MESSAGE", "将条形码放入框内，即可自动扫描。");
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a capture request with RESULT_OK and non-null data changes anything, so a cancelled
		// scan leaves the device id field as it was.
		switch (requestCode) {
		case REQUEST_CAPTURE:
			if (data != null) {
				switch (resultCode) {
				case RESULT_OK:
					// The scanned text is stored as is; cutting it to 17 characters happens only
					// when bindNewDevice reads it.
					String result = data.getStringExtra("SCAN_RESULT");
					this.mDeviceIdEt.setText(result);
					break;
				}
			}
			break;
		}
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	public void bindNewDevice(View view) {
		// Plate is checked before cnum; the first failure shows a toast and returns before any
		// listener is registered or request sent.
		String plate = this.mPlateEt.getText().toString();
		if(!CheckUtils.isPlateValid(plate)) {
			toast (getString(R.string.hint_input_plate_wrong));
			return;
		}
		String cnum = this.mCnumEt.getText().toString();
		if(!CheckUtils.isCnumValid(cnum)) {
			toast(getString(R.string.hint_input_cnum_wrong));
			return;
		}
		
		String deviceId = this.mDeviceIdEt.getText().toString();
		// Keeps only the first 17 characters; for example a 20-character scan sends characters 0
		// to 16. A shorter or empty id is sent unchanged without validation.
		if (deviceId.length()>17)
		{
			deviceId = deviceId.substring(0,17);
		}
		// Both listeners must be in place before the request so its replies reach this activity;
		// they live on a singleton, which is why finish resets them.
		ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF = this;
		ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF = this.mRegisterEquipmentListener;
		mCommEngine.bindEquipment(User.getPhone(), plate, cnum, deviceId);
		showLoading();
	}

	public void bindCancel(View view) {
		finish();
	}

	@Override
	public void finish() {
		ApplicationContext.getSingleInstance().mSetDefaultCarListenerIF = null;
		ApplicationContext.getSingleInstance().mRegisterEquipmentListenerIF = null;
		super.finish();
	}

	public void contactservice()
	{
		final String serviceNum = this.getString(R.string.bind_new_device_service_num);
		// The left button dials the number from resources; the right button has no listener and
		// only closes the dialog.
		new WDialog(mContext).setContent("客服电话 " + serviceNum).setLeftButton("拨打", new WDialog.OnLeftBtnClickListener() {
			
			@Override
			public void onClick(WDialog dialog, Button btn) {
				Utils.dial(mContext, serviceNum);
			}
		}).setRightButton("返回", null).show();
	}
	
	@Override
	public void onClick(View v)
	{
		
		// Reached only when the activity itself is set as a view's click listener, since onCreate
		// gives the contact view its own listener.
		switch (v.getId())
		{
			case R.id.tv_register_SBUI_contact:
				contactservice();
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onReceiveSetDefaultCarRet(int result, String msg) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
		if (result == 1) {
			sendBroadcast(new Intent("action.ACTION_DEFAULT_CAR_CHANGED"));
			toast("设置默认设备成功");
			toDeviceMange(true);
		}else {
			if (result == 12) {
				toast("该设备已被锁定");
			} else if (TextUtils.isEmpty(msg)) {
				toast("设置默认设备失败，请稍后再试");
			}else {
				toast(msg);
			}
			
			toDeviceMange(false);
		}
	}
	
	@Override
	public void onReceiveSetDefaultCarRetErr()
	{
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
		{
			mLoadingDialog.dismiss();
		}
		toDeviceMange(false);
		toast("设置默认设备失败超时");
	}
	
	/**
	 * Called only after a successful bind, so bind is always true; the setDefault argument tells
	 * the caller whether the default car changed.
	 */
	private void toDeviceMange(boolean setDefault)
	{
		bindResult = true;
		Intent intent = new Intent();
		intent.putExtra("bind", bindResult);
		intent.putExtra("default", setDefault);
		setResult(RESULT_OK, intent);
		finish();
	}

	private RegisterEquipmentListener mRegisterEquipmentListener = new RegisterEquipmentListener() {
		
		@Override
		public void onReceiveRegisterEquipmentRetErr() {
			// The screen stays open after a timeout, so the user can press bind again.
			dismissLoading();
			toast("绑定超时");
		}

		@Override
		public void onReceiveRegisterEquipmentRet(
				int result,
				List<RegisterEquipRetModel> mRegisterEquipRetModels,
				String msg) {
			dismissLoading();
			// Code 12 is checked before checkResult, so it shows its own toast and never counts as
			// success or as a general failure.
			if (result == 12) {
				toast("设备解绑中");
			} else if (checkResult(result)) {
				toast("绑定成功");
				// With no default car, or one with an empty equipment id, the new device is made
				// default without asking. Otherwise a dialog asks: cancel returns default=false,
				// and confirm sends the same request. Either request's reply arrives in
				// onReceiveSetDefaultCarRet, because this activity is the registered
				// SetDefaultCarListener.
				if (User.getDefaultCar() == null
						|| TextUtils.isEmpty(User.getDefaultCar().getEquipId())) {
					showLoading();
					ApplicationContext
							.getSingleInstance()
							.getCommEngine()
							.setDefaultEquipCar(
									mCnumEt.getText().toString());
				} else {
					new WDialog(BindNewDeviceActivity.this).setContent(
							getString(R.string.hint_device_bind_success))
							.setRightButton("取消",
									new WDialog.OnRightBtnClickListener() {
										@Override
										public void onClick(WDialog dialog,
												Button btn) {
											toDeviceMange(false);
											dialog.dismiss();
										}
									}).setLeftButton("确定", new WDialog.OnLeftBtnClickListener() {

								@Override
								public void onClick(WDialog dialog, Button btn) {
									showLoading();
									ApplicationContext
											.getSingleInstance()
											.getCommEngine()
											.setDefaultEquipCar(
													mCnumEt.getText()
															.toString());
									dialog.dismiss();
								}
							}).show();
				}
			} else {
				// A non-empty list of per-item results is shown as a checklist dialog; a null or
				// empty list falls back to a generic failure toast. The activity stays open in
				// both cases.
				if (mRegisterEquipRetModels != null
						&& mRegisterEquipRetModels.size() != 0) {
					DialogRegInfoErrorAdapter adapter = new DialogRegInfoErrorAdapter(
							mRegisterEquipRetModels);
					View v = getLayoutInflater().inflate(
							R.layout.dlg_register_error, null);
					ListView lv = (ListView) v
							.findViewById(R.id.lv_dlg_register_error);
					lv.setAdapter(adapter);
					// A fully transparent selector keeps rows from highlighting when tapped.
					lv.setSelector(new ColorDrawable(0));
					WDialog dialog = new WDialog(mContext);
					dialog.setTitle("绑定失败");
					dialog.setContentView(v);
					dialog.setLeftButton("确认", null);
					dialog.setRightButton("取消", null);
					dialog.show();
				} else {
					toast(R.string.hint_device_bind_fail);
				}
			}
		}
	};
	
	/**
	 * Shows each result item as its sequence number, a dot and its content, with a correct or
	 * wrong icon depending on whether success equals "1".
	 */
	private class DialogRegInfoErrorAdapter extends BaseAdapter {

		private List<RegisterEquipRetModel> mDatas;
		private LayoutInflater mInflater = getLayoutInflater();

		public DialogRegInfoErrorAdapter(List<RegisterEquipRetModel> mDatas) {
			this.mDatas = mDatas;
		}

		@Override
		public int getCount() {
			return this.mDatas.size();
		}

		@Override
		public RegisterEquipRetModel getItem(int position) {
			return this.mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// New rows inflate the layout and cache their two views in a Holder tag; recycled rows
			// reuse the tag, so findViewById runs once per row view.
			if (convertView == null) {
				h = new Holder();
				convertView = this.mInflater.inflate(
						R.layout.item_list_dlg_register_error, null);
				h.content = (TextView) convertView
						.findViewById(R.id.tv_item_list_dlg_register_error_content);
				h.sign = (ImageView) convertView
						.findViewById(R.id.iv_item_list_dlg_register_error_sign);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			RegisterEquipRetModel item = this.getItem(position);
			h.content.setText(item.getSeq() + ". " + item.getContent());
			h.sign.setImageResource(item.getSuccess().equals("1") ? R.drawable.ic_sign_register_info_correct : R.drawable.ic_sign_register_info_wrong);
			return convertView;
		}

		private class Holder {
			private TextView content;
			private ImageView sign;
		}
	}
}
