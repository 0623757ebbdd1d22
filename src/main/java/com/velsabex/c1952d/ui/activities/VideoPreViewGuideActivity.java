/*
 * Finds the driving recorder's address and opens VideoPreViewActivity once an SDKSession is
 * prepared. A background thread first tries the IP saved in preferences. Failing that, it listens
 * on the multicast group joined in onCreate and uses the sender address of the first datagram,
 * saving it on success. The loop ends on success, on failure, after more than ten one-second
 * timeouts, or when back clears getAddress and closes the socket.
 */
package com.velsabex.c1952d.ui.activities;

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

public class VideoPreViewGuideActivity extends BaseNetActivity {

	private SharedPreferences sp;
	
	private String mConnIp = null;
	/**
	 * Static handle so VideoPreViewActivity can finish this screen; cleared in onDestroy.
	 */
	public static VideoPreViewGuideActivity instance = null;
	private Handler mHandler;
	
	private static MulticastSocket socket;
	// 使用DatagramPacket来接收信息
	private static DatagramPacket packet;
	private static InetAddress receiveAddress;
	// 多播地址,组播地址的范围在224.0.0.0—— 239.255.255.255之间
	private static String multicastHost = "224.0.0.1";
	private static int port = 9999;
	private boolean getAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoguide);
		instance = this;
		getAddress = true;
		//加入多播组
		try {
			socket = new MulticastSocket(port);
			receiveAddress = InetAddress.getByName(multicastHost);
			// A TTL of 1 keeps the multicast traffic on the local network.
			socket.setTimeToLive(1);
			socket.joinGroup(receiveAddress);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				//接收多播地址
				byte[] by=new byte[1024];
			    // A fresh packet has no address until receive fills it, and the null check below
			    // relies on this to detect a timeout.
			    packet=new DatagramPacket(by,by.length);
			    String sp_dvr_ip = SharedPreferencesHelper.getInstance().getStringValue(ConfigValueTag.DVR_IP);
			    if(!TextUtils.isEmpty(sp_dvr_ip)){
			        boolean result = SDKSession.prepareSession(VideoPreViewGuideActivity.this,sp_dvr_ip);
			        if(result){
					    toActivity(VideoPreViewActivity.class);
			    		finish();
			    		return;
			        }
			    }
			    int time_out_count = 0;
				while(getAddress){
					try {
						// receive throws after 1000 ms with nothing received; the empty catch
						// swallows it and the null-address branch counts the timeout, so eleven
						// timeouts, about 11 seconds, end the search.
						socket.setSoTimeout(1000);
						socket.receive(packet);
						String data=new String(packet.getData(),0,packet.getLength());
				        System.out.println("接受消息内容: "+data);
					} catch (Exception e) {
					}
					
					if(packet.getAddress()!=null){
						// substring(1) drops the leading slash that InetAddress.toString puts
						// before a literal address that has no host name.
						String quest_ip = packet.getAddress().toString().substring(1);
						if("".equals(quest_ip)){
							toast("加载失败，请连接行车wifi!");
					        UtilSysInfo.gotoWiFiSetPage(mContext);
							finish();
							break;
						}
						boolean result = SDKSession.prepareSession(VideoPreViewGuideActivity.this,quest_ip);
						if(result){
							SharedPreferencesHelper.getInstance().setStringValue(ConfigValueTag.DVR_IP,quest_ip);
							toActivity(VideoPreViewActivity.class);
							finish();
							break;
						}else{
							toast("行车记录仪加载失败！");
							finish();
							break;
						}
					}else{
						time_out_count++;
						if(time_out_count > 10){
							toast("行车记录仪加载失败！");
							finish();
							break;
						}
					}
				}
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference goes with the screen, so a finished guide is not kept alive.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		getAddress = false;
		if(socket != null){
			socket.close();
		}
    	SDKSession.destroySession();
	}

	@Override
	protected String getUmengName() {
		return null;
	}

}
