package com.velsabex.c1952d.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.velsabex.c1952d.R;
import com.velsabex.c1952d.sdk.sharepref.ConfigValueTag;
import com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper;
import com.velsabex.c1952d.ui.utils.UtilSysInfo;
import com.velsabex.c1952d.ui.views.video.SDKSession;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class DrivingVideoPlayGuideActivity extends BaseNetActivity {

	/**
	 * Static, so the socket and packet are shared between the discovery thread and onDestroy.
	 */
	private static DatagramPacket dp;
	private static MulticastSocket ds;
	private static String multicastHost = "224.0.0.1";
	private Handler mHandler;
	private static InetAddress receiveAddress;
	private SharedPreferences sp;
	private String mConnIp = null;
	private int type;
	/**
	 * Set in onCreate so the list screen can finish this screen when it closes.
	 */
	public static DrivingVideoPlayGuideActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoguide);
		type = getIntent().getIntExtra("type", 0);
		instance = this;
		try {
			// A failure here is only printed; the loop then counts failed tries until it gives up.
			ds = new MulticastSocket(9999);
			receiveAddress = InetAddress.getByName(multicastHost);
			ds.joinGroup(receiveAddress);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		new Thread(new Runnable() {
		@Override
		public void run() {
			int i = 0;
			// Only the sender address of a datagram is used, never its content.
			byte[] buf = new byte[1024]; 
			dp = new DatagramPacket(buf, 1024);
            String quest_ip = "";
			String dvr_ip = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.DVR_IP);
			if(!TextUtils.isEmpty(dvr_ip)){
				boolean result = SDKSession.prepareSession(DrivingVideoPlayGuideActivity.this, dvr_ip);
				if(result){
					Intent intent = new Intent(mContext, DrivingVideoPlayActivity.class);
				    intent.putExtra("type", type);
					startActivity(intent);
					return;
				}
			}
			while(true){
			    try {
		            // The one-second timeout makes each empty wait count as one try; receive
		            // exceptions are ignored.
		            ds.setSoTimeout(1000);
					ds.receive(dp);
				} catch (Exception e) {}
		        if(dp.getAddress()!=null){
               	    
		            quest_ip = dp.getAddress().toString().substring(1);
		            if("".equals(quest_ip)){
	                    toast("加载失败，请连接行车wifi!");
	                    UtilSysInfo.gotoWiFiSetPage(mContext);
	                    finish();
		            	break;
		            }
		        }else{
		        	// The screen finishes on the eleventh consecutive miss, roughly eleven
		        	// seconds.
		        	i ++;
		        	if(i>10){
	                    toast("行车记录仪加载失败！");
	                    finish();
		        		break;
		        	}
		        	continue;
		        }
				
				boolean result = SDKSession.prepareSession(DrivingVideoPlayGuideActivity.this, quest_ip);
				if(result){
					// The discovered IP is saved so the next visit can skip discovery.
					SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.DVR_IP, quest_ip);
					toast("行车记录仪加载成功！");
                    Intent intent = new Intent(mContext, DrivingVideoPlayActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
					break;
				}else{
					toast("行车记录仪加载失败！");
					finish();
					break;
				}
			}
		}
		}).start();
	}
   @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points to this instance, so a newer screen stays
        // reachable.
        if (instance == this) {
            instance = null;
        }
   		if(ds!=null)
            ds.close();
    	SDKSession.destroySession();
    }
	@Override
	protected String getUmengName() {
		return null;
	}

}
