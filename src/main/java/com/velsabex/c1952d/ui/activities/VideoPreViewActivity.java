package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.ui.views.video.VideoPreView;

public class VideoPreViewActivity extends BaseNetActivity {

	private VideoPreView mVideoPreView;
	
	/**
	 * This is static, so it is shared by every instance and readable without one. onCreate resets
	 * it to false and onDestroy sets it to true.
	 */
	public static boolean quit_ok = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_pre);
		needBack("返回");
		setTitle("视频预览");
		quit_ok = false;
		
		mVideoPreView = (VideoPreView) findViewById(R.id.preview);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mVideoPreView.startPlay();	
	}	

	@Override
	protected void onPause() {
		super.onPause();
		mVideoPreView.stopPlay();
	}
	
	public static boolean getquitResult(){
		return quit_ok;
	}
	
	public static boolean setquitResult(boolean q){
		quit_ok = q;
		return quit_ok;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoPreView.releaseView();
		// Closes the guide screen that launched this one, if it is still there (it is gone after
		// its own finish, or when the process was restored with this screen alone).
		if (VideoPreViewGuideActivity.instance != null) {
			VideoPreViewGuideActivity.instance.finish();
		}
		if(!quit_ok){
			quit_ok = true;
		}
	}

	@Override
	protected String getUmengName() {
		return null;
	}

}
