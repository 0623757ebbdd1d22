/*
 * Android bound service that keeps one GATT client per Bluetooth device in a static list and turns
 * GATT callback events into broadcasts limited to this app's package. Callers bind, take the
 * instance from LocalBinder and call connect(device) first. Every other public method finds the
 * device's GATT by MAC address through getBluetoothGatt, and if none is found it logs and returns
 * without acting. Read, write, notification and discovery results arrive later on bleGattCallback,
 * which broadcasts action strings, adding the characteristic bytes and UUID as extras. An explicit
 * disconnect, a refused reconnect and a clean disconnect event each remove the GATT from the list
 * and close it, so the next connect opens a fresh one.
 */
package com.velsabex.c1952d.logic.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velsabex.c1952d.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BLE 传输设备控制服务
 * 
 * 可以被其他 Service、Activity 调用完成蓝牙连接连接断开以及向硬件发送命令的服务代码
 * 
 * 完成：
 * 
 * 1、蓝牙 GATT 服务连接提供相关操作 
 * 2、连接、断开蓝牙硬件设备 
 * 3、广播蓝牙事件 
 * 4、通过 GattCallBack 回调函数广播收发的数据 
 * 5、连接、断开等细节处理
 */

@SuppressLint("NewApi")
public final class BLEService extends Service {

	public final static String TAG = "BLEService ";	//Log 的 Tag 头
	/**
	 * The same binder is returned for every bind, so all bound clients share this one service
	 * instance.
	 */
	private final IBinder kBinder = new LocalBinder(); //绑定时返回的 LocalBinder
	/**
	 * Static, so it is shared by every instance of the service and outlives any one of them.
	 * Entries are matched by device address, not by BluetoothDevice identity.
	 */
	private static ArrayList<BluetoothGatt> arrayGatts = new ArrayList<BluetoothGatt>();  // 蓝牙Gatt
	
    /**
     * Binder for in-process binding only: callers cast the IBinder from onBind to this class and
     * call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return kBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Defers to the Service default, which returns false, so onRebind is not called when
        // clients bind again.
        return super.onUnbind(intent);
    }

    /**
     * 连接指定的蓝牙设备
     */
    public boolean connect(final BluetoothDevice remoteDevice) {
    	boolean isConnect = false;	// 是否连接上
    	if(remoteDevice==null){
    		Logger.e(TAG+" disconnect BluetoothDevice 为没有初始化，所以不能建立连接");
    		return isConnect;
    	}
    	// A non-null result means this device already has a GATT client in arrayGatts, so a
    	// reconnect is tried instead of creating a second client.
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(remoteDevice);
		if(kBluetoothGatt!=null){ // Previously connected device.  Try to reconnect.
			// A true result only means the reconnect was started; CONNECTED is broadcast right
			// away, before the link is confirmed.
			if(kBluetoothGatt.connect()){
				isConnect = true; //是否连接上
				Logger.d(TAG+" initBluetoothDevice 当前连接的设备同address mac : " + 
						kBluetoothGatt.getDevice().getAddress() +
					     "  连接上 数量: " + arrayGatts.size());
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_CONNECTED");	//广播蓝牙事件
			}else{ //断掉连接
				// When the reconnect is refused, the entry is dropped and closed so the next
				// connect call takes the connectGatt path below.
				kBluetoothGatt.disconnect();	//断掉连接
				if (arrayGatts != null && arrayGatts.size() > 0 ) {
					arrayGatts.remove(kBluetoothGatt);
				}
				kBluetoothGatt.close();
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED");	//广播蓝牙事件
			}
			return isConnect;
		}
		Logger.d(TAG+"initBluetoothDevice device.getName " + remoteDevice.getName() +": 蓝牙设备正准备连接");
		// autoConnect is true, so the attempt stays pending until the device is in range. A
		// non-null GATT means the client was created, not that the link is up; the real state
		// arrives in onConnectionStateChange.
		kBluetoothGatt = remoteDevice.connectGatt(this, true, bleGattCallback);
		if (kBluetoothGatt != null && arrayGatts != null) {
			arrayGatts.add(kBluetoothGatt);
			isConnect = true;
		}
		return isConnect;
    }
    
    /**
     * BLE 设备断开连接
     * 
     * @param kBluetoothDevice 蓝牙设备的对象，注意区分与 Gatt对象
     */
    public void disconnect(BluetoothDevice kBluetoothDevice) {
    	if(kBluetoothDevice==null){
    		Logger.e(TAG+" disconnect BluetoothDevice 为没有初始化，所以不能断开连接");
    		return;
    	}
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(kBluetoothDevice);
		if (kBluetoothGatt == null) {
			Logger.e(TAG+" disconnect kBluetoothGatt 不能断开连接");
			return;
		}
		// Disconnects, removes and closes in this order. Unlike the refused-reconnect path, no
		// DISCONNECTED broadcast is sent from here.
		kBluetoothGatt.disconnect();	//断开链接
		if (arrayGatts != null && arrayGatts.size() > 0 ) {
			arrayGatts.remove(kBluetoothGatt);
		}
		kBluetoothGatt.close();
    }

    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /** 广播带特征值数据的蓝牙事件 */
    private void broadcastUpdate(final String action,
                                 final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        byte[] byData = characteristic.getValue();
        // Extras are added only for a non-empty value; with a null or zero-length value the intent
        // carries just the action, so receivers must allow both extras to be missing.
        if(byData!=null&&byData.length>0){
        	intent.putExtra("com.velsabex.c1952d.ble.BLE_EXTRA_DATA", characteristic.getValue());
        	intent.putExtra("com.velsabex.c1952d.ble.BLE_CHARACTERISTIC_ID", characteristic.getUuid().toString());
        }
        sendBroadcast(intent);
    }


    /**
     * Request a read on a given BluetoothGattCharacteristic. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int) } callback.
     *
     * @param kBluetoothDevice 蓝牙设备对象
     * @param kBluetoothGattCharacteristic 需要读取的特征值
     */
    public void readValue(BluetoothDevice kBluetoothDevice, BluetoothGattCharacteristic kBluetoothGattCharacteristic) {
    	if(kBluetoothDevice==null){
    		Logger.e(TAG+" readValue BluetoothDevice 为没有初始化，所以不能读取数据");
    		return;
    	}
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(kBluetoothDevice);
		if (kBluetoothGatt == null) {
			Logger.e(TAG+" readValue kBluetoothGatt 为没有初始化，所以不能读取数据");
			return;
		}
		// Nothing is returned here; the value arrives through onCharacteristicRead as an
		// ACTION_DATA_AVAILABLE broadcast.
		kBluetoothGatt.readCharacteristic(kBluetoothGattCharacteristic);
    }

    /**
     * Write to a given {@code BluetoothGattCharacteristic}. The write result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param kBluetoothDevice 蓝牙设备对像
     * @param kBluetoothGattCharacteristic 需要写入的特征值
     */
    public boolean writeValue(BluetoothDevice kBluetoothDevice, BluetoothGattCharacteristic kBluetoothGattCharacteristic) {
    	boolean isWriteSuccess = false;
    	if(kBluetoothDevice==null){
    		Logger.e(TAG+" writeValue BluetoothDevice 为没有初始化，所以不能写入数据");
    		return isWriteSuccess;
    	}
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(kBluetoothDevice);
    	if(kBluetoothGatt == null){
    		Logger.e(TAG+" writeValue kBluetoothGatt 为没有初始化，所以不能写入数据");
    		return isWriteSuccess;
    	}
    	Logger.i(TAG + "writeValue connect :  连接上  数量： " + arrayGatts.size());
		// The caller must set the characteristic's value beforehand. True only means the write was
		// queued; completion comes through onCharacteristicWrite as ACTION_DATA_SEND.
		isWriteSuccess = kBluetoothGatt.writeCharacteristic(kBluetoothGattCharacteristic);
		return isWriteSuccess;
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param kBluetoothDevice 蓝牙设备对像
     * @param kBluetoothGattCharacteristic Characteristic to act on.
     * @param isEnabled If true, enable notification.  False otherwise.
     */
    public void setCharacteristicNotification(BluetoothDevice kBluetoothDevice, BluetoothGattCharacteristic kBluetoothGattCharacteristic, boolean isEnabled) {
    	if(kBluetoothDevice==null){
    		Logger.e(TAG+" setCharacteristicNotification BluetoothDevice 为没有初始化，所以不能发送使能数据");
    		return;
    	}
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(kBluetoothDevice);
		if (kBluetoothGatt == null) {
			Logger.e(TAG+"setCharacteristicNotification kBluetoothGatt 为没有初始化，所以不能发送使能数据");
			return;
		}
		// 0x2902 is the standard Bluetooth Client Characteristic Configuration Descriptor, which
		// the remote device reads to decide whether to send notifications.
		String descriptorId = "00002902-0000-1000-8000-00805F9B34FB";
		UUID uuid = UUID.fromString(descriptorId);
		BluetoothGattDescriptor kBluetoothGattDescriptor = kBluetoothGattCharacteristic.getDescriptor(uuid);
		// A characteristic without this descriptor is left unchanged; even the local notification
		// flag below is not set.
		if(kBluetoothGattDescriptor==null){
			Logger.e(TAG+"setCharacteristicNotification BluetoothGattDescriptor 为空，所以不能发送使能数据");
			return;
		}
		if (isEnabled) {
			Logger.i(TAG+"setCharacteristicNotification ENABLE_NOTIFICATION_VALUE");
			kBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		} else {
			Logger.i(TAG+"setCharacteristicNotification DISABLE_NOTIFICATION_VALUE");
			kBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}
		// Both steps are needed: the local flag routes incoming notifications to
		// onCharacteristicChanged, and the descriptor write tells the device to start or stop
		// sending them.
		kBluetoothGatt.setCharacteristicNotification(kBluetoothGattCharacteristic, isEnabled);
		kBluetoothGatt.writeDescriptor(kBluetoothGattDescriptor);
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     *
     * @param kBluetoothDevice 蓝牙设备对像
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice kBluetoothDevice) {
    	List<BluetoothGattService> kBluetoothGattServices = null;
    	if(kBluetoothDevice==null){
    		Logger.e(TAG+" getSupportedGattServices BluetoothDevice 为没有初始化，所以不能获取services");
    		return kBluetoothGattServices;
    	}
    	BluetoothGatt kBluetoothGatt = getBluetoothGatt(kBluetoothDevice);
		if (kBluetoothGatt == null) {
			Logger.e(TAG+" getSupportedGattServices  services is null ");
			return kBluetoothGattServices;
		}
		List<BluetoothGattService> gattService = kBluetoothGatt.getServices();
		// The list is empty, not null, until service discovery has finished. Null is returned only
		// for a null device or one with no GATT entry.
		if(gattService.size()==0){
			Logger.e(TAG+" getSupportedGattServices  gattService is null ");
		}
		kBluetoothGattServices = kBluetoothGatt.getServices();
		return kBluetoothGattServices;
    }
    
	/**
	 * 从arrayGatts匹配出与device中address想同的BluetoothGatt
	 * @param kBluetoothDevice 设备
	 * @return 有可能为null
	 */
	private BluetoothGatt getBluetoothGatt(BluetoothDevice kBluetoothDevice){
		BluetoothGatt kBluetoothGatt = null; 
		if(kBluetoothDevice==null){
    		Logger.e(TAG+" getBluetoothGatt BluetoothDevice 为没有初始化，所以不能从arrayGatts匹配出与device中address想同的BluetoothGatt");
    		return kBluetoothGatt;
    	}
		// The loop does not break, so if two entries share an address, the last one wins.
		for (BluetoothGatt kGatt : arrayGatts) {
			if(kGatt == null) continue;
			if(kGatt.getDevice()==null) continue; 
			// This checks the argument's address, so a device with a null address matches nothing
			// and the method returns null.
			if(kBluetoothDevice.getAddress()==null) continue;
			if (kBluetoothDevice.getAddress().equals(kGatt.getDevice().getAddress())) {
				kBluetoothGatt = kGatt; 
			}
		}
		return kBluetoothGatt;
	}
	
	
    /**
     * Callback functions 处理连接、断开、服务发现及数据收发的事件，并广播出去
     */
    private final BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			// On a failed status, DISCONNECTED is broadcast but the GATT stays in arrayGatts and
			// is not closed, so a later connect takes the reconnect path.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (gatt != null && newState == BluetoothProfile.STATE_CONNECTED) {
					Logger.i( TAG+" onConnectionStateChange newState ="+ newState);
					// Discovery runs asynchronously; getSupportedGattServices returns a useful
					// list only after onServicesDiscovered reports success.
					gatt.discoverServices();		//寻找服务
					broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_CONNECTED");
				} else if (gatt !=null && newState ==  BluetoothProfile.STATE_DISCONNECTED ) {
					Logger.i( TAG+" onConnectionStateChange newState ="+ newState);
					// Removing the entry makes later lookups fail, so the next connect creates a
					// new client through connectGatt.
					gatt.disconnect();
					if (arrayGatts != null && arrayGatts.size() > 0 ) {
						arrayGatts.remove(gatt);
					}
					gatt.close();
					broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED");
				} 
			} else {
				// 连接出错
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED");	
				Logger.e(TAG+"onConnectionStateChange received: status="+ status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			if (gatt !=null && status == BluetoothGatt.GATT_SUCCESS) {
				// Receivers should call getSupportedGattServices after this broadcast to find
				// characteristics to read, write or subscribe to.
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_SERVICES_DISCOVERED");
				Logger.i( TAG+" onServicesDiscovered received: status="+ status);
			} else {
				Logger.e(TAG+" onServicesDiscovered received: status="+ status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
				// Reads and notifications share this action, so receivers tell them apart only by
				// the characteristic UUID extra.
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_DATA_AVAILABLE", characteristic);
				Logger.i( TAG+" onCharacteristicRead received: characteristic="+ characteristic);
			} else {
				Logger.e(TAG+" onCharacteristicRead received: status="+ status);
			}
		}
		

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			if (gatt != null ) {
				// Fires for notifications enabled through setCharacteristicNotification. No status
				// is given, so every change is broadcast when gatt is non-null.
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_DATA_AVAILABLE", characteristic);
				Logger.i( TAG+" onCharacteristicChanged received: characteristic="+ characteristic);
			} else {
				Logger.e(TAG+" onCharacteristicChanged received: characteristic="+ characteristic);
			}
			
		}


		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
				// Only the action is broadcast; the rssi value is logged but not put into the
				// intent.
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_GATT_RSSI");
				Logger.i( TAG+" onReadRemoteRssi received: rssi="+ rssi);
			} else {
				Logger.e(TAG+" onReadRemoteRssi received: status="+ status);
			}
		}


		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
				// The extras carry the characteristic's current value, which is the data just
				// written, so senders can confirm what went out.
				broadcastUpdate("com.velsabex.c1952d.ble.ACTION_DATA_SEND", characteristic);
				Logger.i( TAG+" onCharacteristicWrite received: characteristic="+ characteristic);
			} else {
				Logger.e(TAG+" onCharacteristicWrite received: status="+ status);
			}
		}
    };

}
