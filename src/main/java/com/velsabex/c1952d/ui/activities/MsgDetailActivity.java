/*
 * Shows one message handed over by the caller, with its content, collection time and an icon
 * chosen from its type or source, under a back-enabled action bar titled "消息详情".
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.model.MsgModel;
import com.velsabex.c1952d.ui.utils.Log;

public class MsgDetailActivity extends BaseActivity {
	private LinearLayout ll_msg_detail_all;
	private TextView msg_detail_date;
	private TextView list_item_hello;
	private TextView msg_detailcontent;
	ImageView im_msg_detail_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);

		ll_msg_detail_all = (LinearLayout) this
				.findViewById(R.id.ll_msg_detail_all);
		msg_detail_date = (TextView) this.findViewById(R.id.msg_detail_date);
		list_item_hello = (TextView) this.findViewById(R.id.list_item_hello);
		msg_detailcontent = (TextView) this.findViewById(R.id.msg_detailcontent);
		im_msg_detail_icon=(ImageView) this.findViewById(R.id.im_msg_detail_icon);
		
		mActionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_drawable_setup_bg_top));

		needBack();
		setTitle("消息详情");
		// The caller must put a MsgModel in the intent under "msg". Types are checked first and in
		// order, so the source test "200002.0" is reached only for other types; any message
		// matching none of them gets the system icon. getType must not return null, since equals
		// is called on it.
		MsgModel msg = (MsgModel) getIntent().getSerializableExtra("msg");
		msg_detailcontent.setText(msg.getContent());
		msg_detail_date.setText(msg.getCollecttime());
		if(msg.getType().equals("warningremind"))
		{
			im_msg_detail_icon.setBackgroundResource(R.drawable.ic_msg_warnning);
		}
		else if(msg.getType().equals("accidentremind"))
		{
			im_msg_detail_icon.setBackgroundResource(R.drawable.ic_msg_accidentre);
		}
		else if(msg.getType().equals("saferemind"))
		{
			im_msg_detail_icon.setBackgroundResource(R.drawable.ic_msg_window);
		}
		else if(msg.getSource().equals("200002.0"))
		{
			im_msg_detail_icon.setBackgroundResource(R.drawable.ic_msg_fire);
		}
		else
		{
			im_msg_detail_icon.setBackgroundResource(R.drawable.ic_msg_sys);
		}
		
		Log.w(msg.toString());
	}

	@Override
	protected String getUmengName() {
		return null;
	}
}
