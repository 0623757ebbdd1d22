/*
 * Runs an Android foreground service that exposes the static SocketManager operations to bound
 * clients through the AIDL stub SocketService. Creation builds a notification, enters the
 * foreground, starts the JNI client if it is not running and fetches the Wi-Fi and wake lock
 * singletons. The exitProcess flag ties stopServer to onDestroy: when set, destruction kills the
 * process; otherwise the service rebinds to itself, re-registers the EventManager listener,
 * restarts the server and broadcasts START_SOCKET. The static keylessParams map is shared by
 * setBuildKeyless, connectKey and isKeylessBuilder, so setBuildKeyless must load it before
 * connectKey is called.
 */
package com.velsabex.protocol.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velsabex.protocol.R;
import com.velsabex.protocol.event.EventManager;
import com.velsabex.protocol.service.aidl.IRemoteListener;
import com.velsabex.protocol.service.aidl.ISocketService;
import com.velsabex.protocol.socket.Load.LoadBalancer;
import com.velsabex.protocol.socket.client.SocketManager;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.socket.client.constant.ProtocolConstant;
import com.velsabex.protocol.socket.client.constant.SocketType;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class CommandService  extends Service {
    public final static String TAG = "CommandService ";
    /**
     * Set true only by stopServer; onDestroy reads it to choose between killing the process and
     * rebinding, and onCreate, startServer and onDestroy reset it to false.
     */
    private boolean exitProcess = false;
    /**
     * Created lazily in onBind, replaced by the binder received in the onDestroy rebind, and
     * cleared when that connection drops.
     */
    private SocketService socketService = null;
    private EventManager eventManager = null;
	private WifiLockManager wifiLockManager = null;
	private WakeLockManager wakeLockManager = null;
	/**
	 * Built once, by onCreate or startServer, and reused for each startForeground call.
	 */
	Notification notification  = null;
	private Context mContext = null;
	/**
	 * Notification id for startForeground; Android rejects an id of 0.
	 */
	public static final int ID = 1213; 
	/**
	 * Parsed keyless JSON, static so it outlives any one service object within the process;
	 * non-null means a keyless build is cached.
	 */
	private static HashMap<String, Object> keylessParams = null;
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
    	Logger.e(TAG + "onCreate start ");
    	// Each lifecycle entry point repeats this lazy setup, since any of them may run first.
    	if (mContext == null) {
    		mContext = this.getApplicationContext();
    	}
		// Called only for its side effect of creating the balancer instance; the returned object
		// is not kept.
		if(ProtocolConstant.isLoadBalancer){
			LoadBalancer.getInstance(mContext);
		}
    	if (eventManager == null) {
    		eventManager = EventManager.getEventManager(getApplicationContext());
    	}
        if(notification == null){
        	if(Build.VERSION.SDK_INT>= 26){
        		// From Android 8 a foreground notification needs a channel and an icon resource.
        		getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
        				getPackageName(), getText(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        		notification = new Notification.Builder(mContext, getPackageName())
                .setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        	}else if(Build.VERSION.SDK_INT>= 16){
        		notification = new Notification.Builder(mContext)  
                .setContentTitle(getText(R.string.app_name))  
                .setContentText(getText(R.string.app_name))  
                .setSmallIcon(1)  
                .build();  
        	}else {
            	notification = new Notification(2, getText(R.string.app_name), System.currentTimeMillis());
        	}
        }
        
        // Enter foreground as soon as the notification has been built.
        if(notification != null){
        	startForeground(ID, notification);
        }
        
       // The running check keeps a repeated create from starting a second JNI client; the socket
       // add, start, stop and restart calls below use the same guard.
       if(!SocketManager.isJniRunning()){
        	SocketManager.startJniClient();
        }
       exitProcess = false;
       if (wifiLockManager == null){
    	    wifiLockManager = WifiLockManager.getWifiLockManager(getApplicationContext());
    	}

		if (wakeLockManager == null){
		    wakeLockManager = WakeLockManager.getWakeLockManager(getApplicationContext());
		}
    	
    	
    	Logger.e(TAG + "onCreate end ");
    }
    
    /**
     * flags      Additional data about this start request.  Currently either
     * {@link #START_FLAG_REDELIVERY} or {@link #START_FLAG_RETRY}.
     * 
     * 
     */
    @SuppressWarnings("deprecation")
	@Override
     public int onStartCommand(Intent intent, int flags, int startId) {
    	if (mContext == null) {
    		mContext = this.getApplicationContext();
    	}
    	if (mContext != null) {
    		// Every start request broadcasts START_SOCKET once the context is set.
    		Intent intent1 = new Intent("com.velsabex.protocol.service.CommandService.START_SOCKET");
    		Logger.e(TAG + "onStartCommand intent1 = " + intent1.toString());
    		mContext.sendBroadcast(intent1);
    	}
    	if (eventManager == null){
    		eventManager = EventManager.getEventManager(getApplicationContext());
    	}
    	if (wifiLockManager == null){
    	    wifiLockManager = WifiLockManager.getWifiLockManager(getApplicationContext());
    	}
		if (wakeLockManager == null){
		    wakeLockManager = WakeLockManager.getWakeLockManager(getApplicationContext());
		}
    	// A null intent, which Android passes when it recreates a killed sticky service, makes
    	// this return START_NOT_STICKY; a real intent returns whatever super gives.
    	if (intent != null) {
    		Logger.e(TAG + "onStartCommand intent = " + intent.toString());
    		return super.onStartCommand(intent, CommandService.START_STICKY, startId);
    	}else {
    		return CommandService.START_NOT_STICKY;
		}
     }
    
    @SuppressWarnings("deprecation")
	@Override
    public void onDestroy() {
    	Logger.e(TAG + "stopForeground" + " exitProcess = " + exitProcess);
    	// The notification is removed before either branch, so the foreground state ends even when
    	// the service restarts itself.
    	stopForeground(true);
		// stopServer sets the flag before stopSelf, so an explicit stop ends the whole process
		// here instead of rebinding.
		if(exitProcess){
			exitProcess = false;
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onDestroy();
		}else {
	    	if (mContext == null) {
	    		mContext = this.getApplicationContext();
	    	}
			if (mContext!= null) {
		    	// Binding to this same service with BIND_AUTO_CREATE recreates it, so a destroy
		    	// not requested through stopServer is followed by a restart.
		    	Intent intent = new Intent(mContext, CommandService.class);
		    	intent.putExtra("ServiceName", "SocketService");
		    	Logger.e(TAG + "onDestroy intent = " + intent.toString());
		    	ServiceConnection conn =  new ServiceConnection() {
	    			
	    			@Override
	    			public void onServiceDisconnected(ComponentName name) {
	    				socketService = null;
	    				Logger.e(TAG + "onDestroy ISocketService Disconnected, Stop! ");
	    			}
	    			
	    			@Override
	    			public void onServiceConnected(ComponentName name, IBinder service) {
	    				Logger.i(TAG + "onDestroy onServiceConnected ComponentName: " + name + " service :" + service.toString());
	    				// asInterface returns the local Stub object for a binder from this
	    				// process, which is what makes the cast to SocketService hold.
	    				socketService = (SocketService) ISocketService.Stub.asInterface(service);
	    				if (socketService != null) {
							Logger.e("ProtocolManager startSocketService Start Failed! socketService  != null ");
	    					try {
								if (eventManager == null){
									eventManager = EventManager.getEventManager(getApplicationContext());
								}
								// The listener is registered before startServer so events produced
								// after the restart reach EventManager.
								socketService.setIRemoteListener(eventManager.getEventRemoteListener());
		    					socketService.startServer();
		    					Intent intent = new Intent("com.velsabex.protocol.service.CommandService.START_SOCKET");
		    					mContext.sendBroadcast(intent);
							} catch (RemoteException e) {
								Logger.e("ProtocolManager startSocketService Start Failed! RemoteException  e= " + e.toString());
								e.printStackTrace();
							}
	    				}
	    				Logger.e(TAG + "onDestroy ISocketService Connected, Start!");
	    			}
	    		};
				// bindService returns true when the bind request is accepted; START_SOCKET is then
				// broadcast at once, and again from onServiceConnected after the server has
				// restarted.
				if (mContext.bindService(intent, conn, BIND_AUTO_CREATE)) {
			    	Intent intent1 = new Intent("com.velsabex.protocol.service.CommandService.START_SOCKET");
			    	mContext.sendBroadcast(intent1);
				}
			}
		}
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	// Every client gets the same SocketService object for as long as this service instance
    	// lives.
    	if (socketService == null)
    	socketService = new SocketService();
        return socketService;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
    
    /**
     * Binder implementation whose methods run on binder threads; most of them forward directly to
     * static SocketManager methods, so their results and failures are SocketManager's.
     */
    public class SocketService extends ISocketService.Stub {


		@Override
		public void setIRemoteListener(IRemoteListener remoteListener)
				throws RemoteException {
			SocketManager.getSocketManager().setRemoteListener(remoteListener);
		}

		@Override
		public int sendAction(int socketType, String action, String params)
				throws RemoteException {
			
				Logger.i("SocketService CMD->" + action+"  Param->" + params);
				return SocketManager.sendMessage(socketType, action, params);

		}

		@Override
		public String protocolEncode(String bytes, String len)
				throws RemoteException {
			return SocketManager.protocolEncode(bytes,len);
		}

		@Override
		public int protocolDecode(String bytes, int len) throws RemoteException {
			
			Logger.i("SocketService SocketManager.protocolDecode bytes:" + bytes+"  len:" + len);
		
			return SocketManager.protocolDecode(bytes,len);

		}


		@Override
		public boolean isLogin() throws RemoteException {
			return SocketManager.isLogin();
		}

		@Override
		public boolean isAuth() throws RemoteException {
			return SocketManager.isAuth();
		}

		@Override
		public boolean isConnected() throws RemoteException {
			return SocketManager.isPlatformConnected() || isPlatformConnected();
		}

		@Override
		public boolean isPlatformConnected() throws RemoteException {
			return SocketManager.isPlatformConnected();
		}

		@Override
		public boolean isCarWifiConnected() throws RemoteException {
			return SocketManager.isCarWifiConnected();
		}

		/**
		 * Repeats the onCreate setup for a running service; it builds a channel-less notification
		 * and enters the foreground only when no notification exists yet, so after onCreate has
		 * built one that step is skipped here.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void startServer() throws RemoteException {
			Logger.e(TAG + "startServer start!");
			exitProcess = false;
	    	if (mContext == null) {
	    		mContext = getApplicationContext();
	    	}
	        if(notification == null){
	        	if(Build.VERSION.SDK_INT>= 16){
	        		notification = new Notification.Builder(mContext)  
	                .setContentTitle(getText(R.string.app_name))  
	                .setContentText(getText(R.string.app_name))  
	                .setSmallIcon(1)  
	                .build();  
	        	}else {
	            	notification = new Notification(2, getText(R.string.app_name), System.currentTimeMillis());
	        	}
	        	if (notification!=null) {
	    			startForeground(ID, notification);
				}
	        }
	    	if (eventManager == null){
	    		eventManager = EventManager.getEventManager(getApplicationContext());
	    	}
	        if(!SocketManager.isJniRunning()){
	        	SocketManager.startJniClient();
	        }
	    	if (wifiLockManager == null){
	    	    wifiLockManager = WifiLockManager.getWifiLockManager(getApplicationContext());
	    	}

			if (wakeLockManager == null){
			    wakeLockManager = WakeLockManager.getWakeLockManager(getApplicationContext());
			}
			Logger.e(TAG + "startServer end!");
		}

		@Override
		public void stopServer() throws RemoteException {
			Logger.e(TAG + "stopServer start!");
			// The flag must be set before stopSelf so the onDestroy that follows kills the process
			// rather than rebinding.
			exitProcess = true;
			SocketManager.removeAllSockets();
			stopSelf();
			Logger.e(TAG + "stopServer end!");
		}

		/**
		 * SocketType.valueOf throws for a null or unknown type name.
		 */
		@Override
		public boolean addSocket(String socketType) throws RemoteException {
			if(!SocketManager.isJniRunning()){
	        	SocketManager.startJniClient();
	        }
			return SocketManager.addSocket(SocketType.valueOf(socketType));
		}

		@Override
		public boolean removeSocket(String socketType)
				throws RemoteException {
			return SocketManager.removeSocket(SocketType.valueOf(socketType));
		}

		@Override
		public boolean startSocket(String socketType) throws RemoteException {
			if(!SocketManager.isJniRunning()){
	        	SocketManager.startJniClient();
	        }
			return SocketManager.startSocket(SocketType.valueOf(socketType));
		}

		@Override
		public boolean stopSocket(String socketType) throws RemoteException {
			if(!SocketManager.isJniRunning()){
	        	SocketManager.startJniClient();
	        }
			return SocketManager.stopSocket(SocketType.valueOf(socketType));
		}
		
		@Override
		public boolean restartSocket(String socketType) throws RemoteException {
			if(!SocketManager.isJniRunning()){
	        	SocketManager.startJniClient();
	        }
			return SocketManager.restartSocket(SocketType.valueOf(socketType));
		}

		@Override
		public boolean setLoginUser(String user, String pwd, String imei,
				String tid) throws RemoteException {
			return SocketManager.setLoginUser(user, pwd,imei,tid);
		}
		
		@Override
		public boolean setWifiAuth(boolean isAuth)
				throws RemoteException {
			return SocketManager.setWifiAuth(isAuth);
		}
		
		@Override
		public boolean setHost() throws RemoteException {
			return SocketManager.setHost();
		}

		@Override
		public boolean isJniRunning() throws RemoteException {
			return SocketManager.isJniRunning();
		}

		@Override
		public boolean isJniLibLoad() throws RemoteException {
			return SocketManager.isJniLibLoad();
		}

		@Override
		public String encryptLoginPwd(String TId, String pwdhash)
				throws RemoteException {
			return SocketManager.encryptLoginPwd(TId, pwdhash);
		}

		@Override
		public String encryptCtrlPwd(String TId, String pwdhash)
				throws RemoteException {
			return SocketManager.encryptCtrlPwd(TId,pwdhash);
		}

		@Override
		public String getNewTicketA(String UserId, String OldTicketA,
				String AvoidToken) throws RemoteException {
			return SocketManager.getNewTicketA(UserId, OldTicketA, AvoidToken);
		}
		
		/**
		 * True exactly while keylessParams is set, that is between a load in setBuildKeyless and
		 * its clearing call.
		 */
		@Override
		public boolean isKeylessBuilder() throws RemoteException {
			if (keylessParams != null) {
				return true;
			}
			return false;
		}
		
		/**
		 * With isBuild true, a non-empty cacheKeyless replaces the stored map, while an empty one
		 * keeps the map from an earlier call. A parse error from JSONObject is logged and the
		 * method returns false.
		 */
		@Override
		public boolean setBuildKeyless(boolean isBuild, String currentEquip, String cacheKeyless) throws RemoteException {
			boolean result = false;
			try {
				if (isBuild) {
					if (!TextUtils.isEmpty(cacheKeyless)) {
						Logger.i(TAG + "setBuildKeyless currentEquip = " + currentEquip + " json = " + cacheKeyless.toString());
						keylessParams = ConvertUtils.parseJSON2Map(new JSONObject(cacheKeyless));
					}
					// With a map and currentEquip present, an unauthorized state returns true
					// without connecting, and an authorized one returns true only if connectKey
					// succeeds, which also takes the network locks. Example: a cache whose equipId
					// equals currentEquip with isAuth true sends the build message, locks and
					// returns true; a different equipId makes connectKey and this method return
					// false.
					if (keylessParams != null && currentEquip != null) {
						// isAuth here is this stub's own method, which asks SocketManager.
						if (isAuth()) {
							Logger.i(TAG + "setBuildKeyless currentEquip = " + currentEquip + " keylessParams = " + keylessParams.toString());
							result = connectKey(currentEquip);
							if (result) {
								setNetworkLock(true);
								return true;
							}
						}else {
							return true;
						}
					}
				}else if (keylessParams != null) {
					Logger.e(TAG + "setBuildKeyless keylessParams != null keylessParams.clear() ");
					keylessParams.clear();
					keylessParams = null;
					setNetworkLock(false);
					return true;
				}else {
					return false;
				}
			} catch (Exception e) {
				Logger.e("Exception ERROR: CommandService: setBuildKeyless " + e);
			}
			return result;
		}

		/**
		 * Expects keylessParams to be loaded, which setBuildKeyless checks before calling. It acts
		 * only when the map's equipId equals currentEquip; the whole map is then sent as JSON over
		 * the car Wi-Fi socket, with the AUTH build command when a ticket key is present and the
		 * plain build command otherwise. It returns true after sending, whatever sendMessage
		 * returns, and false when equipId is missing or differs.
		 */
		@Override
		public boolean connectKey(String currentEquip) throws RemoteException {
			Logger.e(TAG + "connectKey equip = " + currentEquip);
			boolean result = false;
			boolean eId = keylessParams.containsKey("equipId");
			if(eId && keylessParams.get("equipId").equals(currentEquip)){
				Gson gson = new Gson();
				Logger.e(TAG + "connectKey SocketManager.setWifiAuth(true)");
				boolean contains = keylessParams.containsKey("ticket");
				if(contains){
					Logger.e(TAG + "connectKey sendMessage WIFI_DIRECT_CONNECTED_BUILD_AUTH");
					SocketManager.sendMessage(SocketType.CAR_WIFI_SOCKET.getValue(),
							CommandType.WIFI_DIRECT_CONNECTED_BUILD_AUTH.name(),
							gson.toJson(keylessParams));
					return true;
				}
				Logger.e(TAG + "connectKey sendMessage WIFI_DIRECT_CONNECTED_BUILD");
				SocketManager.sendMessage(SocketType.CAR_WIFI_SOCKET.getValue(),
						CommandType.WIFI_DIRECT_CONNECTED_BUILD.name(),
						gson.toJson(keylessParams));
				return true;
			}
			return result;
		}
		
		/**
		 * True sets the Wi-Fi sleep policy to never and takes both locks; false restores the
		 * default policy and releases them. The lock managers come from onCreate or
		 * onStartCommand. Writing Settings.System needs the WRITE_SETTINGS permission; any
		 * exception is logged and swallowed, and because the setting is written first, a failure
		 * there skips the lock calls.
		 */
		@Override
		public void setNetworkLock(boolean isBuildLockFlag) throws RemoteException {
			try {
				if (isBuildLockFlag) {
					Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 
							Settings.System.WIFI_SLEEP_POLICY_NEVER);
					wifiLockManager.acquireWifiLock(getApplicationContext());
					wakeLockManager.acquireWakeLock(getApplicationContext());
				}else {
					Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 
							Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
					wifiLockManager.releaseWifiLock();
					wakeLockManager.releaseWakeLock();
				}
			} catch (Exception e) {
				Logger.e("Exception ERROR: CommandService: setNetworkLock " + e);
			}
		}

		@Override
		public boolean setBleAuth(boolean isBleAuth) throws RemoteException {
			return SocketManager.setBleAuth(isBleAuth);
		}
    }
}
