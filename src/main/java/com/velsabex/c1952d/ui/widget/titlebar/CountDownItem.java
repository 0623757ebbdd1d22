/*
 * Title-bar button that either shows the close label at once or counts down whole seconds before
 * it becomes a close button. Until the countdown ends no click listener is set, so taps do
 * nothing. When it ends, the listener passed in is attached, or else a default that finishes the
 * hosting Activity.
 */
package com.velsabex.c1952d.ui.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.velsabex.c1952d.R;

public class CountDownItem extends TitleBarItem {
	/**
	 * Assigned in onCreatView during the base constructor; it must keep no initializer, or Java
	 * would reset it to null after super() returns.
	 */
	private TextView mTvShow;
	private long countDownTime = 0;
	public CountDownItem(Context context,int time) {
		this(context,time,null);
	}
	
	/**
	 * A time of 0 shows the close text at once with the click action attached immediately.
	 */
	public CountDownItem(Context context,int time,View.OnClickListener listener) {
		super(context);
		if(time == 0){
			mTvShow.setText("关闭");
			mItemView.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) v.getContext()).finish();
				}
			});
		} else {
			// For time 5 the timer runs 6000 ms; each tick divides the remaining milliseconds by
			// 1000, so 4999 ms shows 4秒.
			countDownTime = (time + 1) * 1000;
			CountDownTimer timer = new CountDownTimer(countDownTime, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					mTvShow.setText(millisUntilFinished / 1000 + "秒");
				}
				
				@Override
				public void onFinish() {
					mTvShow.setEnabled(true);
					mTvShow.setText("关闭");
					cancel();
					if(listener == null){
						
						mItemView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Activity context = (Activity) v.getContext();
								context.finish();
							}
						});
						
					} else {
						mItemView.setOnClickListener(listener);
					}
				}
			};
			timer.start();
		}
		 
	}

	@Override
	protected View onCreatView(Context context) {
		View v = View.inflate(context, R.layout.view_tb_item_text_btn, null);
		mTvShow = (TextView) v.findViewById(R.id.tb_text_btn);
		mTvShow.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_acbar_arrow_left), null, null, null);
		return v;
	}

}
