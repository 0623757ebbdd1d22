/*
 * Shows a live video stream from the device named by the "mid" intent extra. Each resume resolves
 * the stream host once and caches the IP, builds an RTSP address for a VideoView and sends a
 * stream request through mCommEngine. The upload listener, registered with the ApplicationContext
 * singleton, starts the player and a repeating request on the first success. Pausing clears the
 * flags, cancels the repeat, sends a stop request and releases the player.
 */
package com.velsabex.c1952d.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.listener.ControlvechicleUploadListener;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.c1952d.ui.views.VideoView;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VideoActivity extends BaseNetActivity implements Runnable{
	public final static String TAG = "LibVLCAndroidSample/VideoActivity";

	public final static String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
	
	private String mid;
	private String uuid;
	private Handler handler;
	private String ip;
	private String video;
	private VideoView mVideoView;
    private SurfaceView surfaceView;
    
    private boolean isResume;
    private boolean playing;

	private ControlvechicleUploadListener mControlvechicleUploadListener = new ControlvechicleUploadListener() {

		@Override
		public void onReceiveGetveUploadResult(int type,String val,String ver) {
			dismissLoading();
			// Only a type 0 result while resumed and not yet playing starts playback; setting
			// playing first makes later duplicate results do nothing until onPause clears it.
			if(type==0&&!playing&&isResume){
				playing=true;
	    		mCommEngine.sendStreamMedioReq(uuid, mid, String.format("%s:8554", ip), "MJPG?W=480&H=320&Q=10&BR=500000", "6");
	    		mVideoView.createPlayer();
	    		// Begins the 6-second resend loop in run(); onPause clears playing and removes
	    		// the pending pass, so the loop stops.
	    		handler.postDelayed(VideoActivity.this, 6000);
	    	}
		}

		@Override
		public void onReceiveGetveUploadResultErr(int type,String err) {
			dismissLoading();
			toast(err);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_remote_view);
		needBack("返回");
		setTitle("远程视频预览");
		mid=getIntent().getStringExtra("mid");
		surfaceView=(SurfaceView) findViewById(R.id.surface);
        handler=new Handler();
        ApplicationContext.getSingleInstance().mControlvechicleUploadListener=mControlvechicleUploadListener;
        uuid=SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.UUID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResume=true;
		// ip is kept across pause and resume, so the DNS lookup repeats only until it first
		// succeeds; getIPAddress blocks on the network, hence the pool thread.
		if(TextUtils.isEmpty(ip)){
			ThreadHelper.executeInQThreadPool(new Executable<Object>() {
				
				@Override
				public Object execute() throws Exception {
					ip =getIPAddress("stream.service.example");
					// The result is handed back to the main thread through handler before any view
					// is touched; an empty ip means the lookup failed.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if(!TextUtils.isEmpty(ip)){
								startPlay();
							}else{
								dismissLoading();
								toast("无效域名");
							}
						}
					});
					return null;
				}
			}, null);
		}else{
			startPlay();
		}
		// Shown on both paths and dismissed by the listener callbacks or by the failed-lookup
		// branch.
		showLoading("视频设备准备中");
		
	}
	
	private void startPlay() {
		video=String.format("rtsp://%s:554/%s/MJPG?W=480&H=320&Q=10&BR=500000", ip,mid);
		mVideoView=new VideoView(surfaceView, video, this);
		mCommEngine.sendStreamMedioReq(uuid, mid, String.format("%s:8554", ip), "MJPG?W=480&H=320&Q=10&BR=500000", "6");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume=false;
		playing=false;
		handler.removeCallbacks(this);
		String uuid=SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.UUID);
		mCommEngine.stopStreamMedioReq(uuid,mid);
		// mVideoView is null if startPlay never ran, for example while the lookup is still pending
		// or after it failed.
		if(mVideoView!=null){
			mVideoView.releasePlayer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(video!=null){
			video="";
		}
		if(mVideoView!=null){
			mVideoView.releasePlayer();
		}
		
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	// 播放期间定时重发推流请求
	@Override
	public void run() {
		// Each pass repeats the request sent by startPlay and the listener, keeping it refreshed
		// while playback lasts.
		mCommEngine.sendStreamMedioReq(uuid, mid, String.format("%s:8554", ip), "MJPG?W=480&H=320&Q=10&BR=500000", "6");
		if(playing){
			handler.postDelayed(this, 6000);
		}
	}
	
	/**
	 * Returns the host's textual address from a blocking DNS lookup, or an empty string when the
	 * name cannot be resolved, which is why onResume calls it on a pool thread.
	 */
	public static String getIPAddress(String host) {
		String IPAddress = "";
		InetAddress ReturnStr1 = null;
		try {
			ReturnStr1 = java.net.InetAddress.getByName(host);
			IPAddress = ReturnStr1.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return IPAddress;
	}
	
}
