/*
 * Manages one app-wide Bluetooth LE link to a device picked by its advertised name. connectToBLE
 * stores the target and starts a BLEScanHelper, which reuses the cached GATT, picks a GATT device
 * the system already has connected, or scans for up to 30 seconds. Once connected, services are
 * discovered after a short delay, notifications are enabled on the FFF4 characteristic and a
 * RoiBLEWriteHandler is built on FFF6; currStatus then becomes CERTIFIED and ProtocolManager gets
 * setBleAuth(true). Incoming notifications are reassembled into "RG," packets for
 * ProtocolManager.protocolDecode. The scan helper, the GATT callbacks and disconnectDevice all
 * share gatt, writeHandler and currStatus, and disconnectDevice resets all three.
 */
package com.velsabex.c1952d.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velsabex.c1952d.logic.manager.EquipManager;
import com.velsabex.c1952d.logic.manager.ManagerFactory;
import com.velsabex.c1952d.logic.manager.ProtocolManager;
import com.velsabex.c1952d.utils.Logger;

import io.reactivex.Completable;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BLEDevice {
    /**
     * Single instance, created lazily by build and returned by every later call.
     */
    private static BLEDevice ble;

    /*
     * 车辆蓝牙服务UUID
     */
    private static final String VELSABEX_PROFILE_SERV_UUID = "FFF0";

    /*
     * 用于设备数据读取通道UUID
     */
    private static final String VELSABEX_PROFILE_READ_CHARACT = "FFF4";

    /*
     * 用于向设备写入数据通道UUID
     */
    private static final String VELSABEX_PROFILE_WRITE_CHARACT = "FFF6";

    /**
     * 蓝牙连接状态.
     */
    public enum BLEStatus {
        CONNECTING,
        PAIRING,
        CONNECTED,
        CERTIFIED,
        DISCONNECTED,
    }

    /**
     * connectToBLE compares the target name and password with these to decide whether the current
     * scan helper can be kept, and disconnectDevice empties them.
     */
    public String deviceSSID = "";
    public String devicePwd = "";
    /**
     * Goes from DISCONNECTED to CONNECTING (connectDevices, link up) to CERTIFIED (services
     * verified). Disconnects, and scans that end without a device, set it back to DISCONNECTED.
     */
    public BLEStatus currStatus = BLEStatus.DISCONNECTED;

    private static final String TAG = "BLEDevice ";


    /**
     * Standard Client Characteristic Configuration descriptor (0x2902), written to turn on
     * notifications for the read characteristic.
     */
    private static final String UUID_STR_CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805F9B34FB";

    /**
     * Taken from the default adapter. BLEScanHelper keeps its own adapter field, which it gets
     * from BluetoothManager.
     */
    private static BluetoothAdapter bleAdapter;
    private ProtocolManager protocolManager = null;
    private EquipManager equipManager = null;



    /**
     * Holds a packet whose header has arrived but whose body is still coming. It is null before
     * any header and empty after a decode.
     */
    private String bleTempStr = null;
    /**
     * Total number of characters the buffered packet must reach before it is decoded.
     */
    private int blePackLen;
    private BluetoothGatt gatt = null;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Created when services are verified and cleared by disconnectDevice; writeData drops data
     * while it is null.
     */
    private RoiBLEWriteHandler writeHandler;

    protected Context context;

    /**
     * Main-thread handler that connectGatt, discoverServices and the GATT disconnect and close are
     * posted to.
     */
    private Handler mBLEHandler;
    private BLEScanHelper bleScanHelper;

    /**
     * Scan timeout in milliseconds (30 seconds).
     */
    private static int SCAN_TIME = 30 * 1000;

    /**
     * Reacts to the adapter being switched. On STATE_ON it restarts the connection if a target is
     * set and no GATT exists; on STATE_OFF it drops the link.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        if (gatt == null && bleScanHelper != null) {
                            bleScanHelper.connectDevices();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        disconnectDevice();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Gets the protocol and equipment managers from ManagerFactory and registers mReceiver on the
     * given context.
     */
    private BLEDevice(Context context) {
        this.context = context;
        mBLEHandler = new Handler(Looper.getMainLooper());
        protocolManager = (ProtocolManager) ManagerFactory.getInstance().getManager(context, ProtocolManager.class);
        equipManager = (EquipManager) ManagerFactory.getInstance().getManager(context, EquipManager.class);
        bleAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleAdapter == null) {
            Logger.e("蓝牙bleAdapter初始化失败，系统不支持蓝牙ble");
        }
        context.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }


    /**
     * Only the context from the first call is kept; later calls return the existing instance
     * whatever context they pass.
     */
    public static BLEDevice build(Context context) {
        synchronized (BLEDevice.class) {
            if (ble == null) {
                ble = new BLEDevice(context);
            }
        }
        return ble;
    }


    //连接到ble
    public void connectToBLE(String mSSID, String mPwd) {

        // The same name and password keep the existing helper and its flags. A different target
        // first tears down the current link, which also clears the old credentials, and then
        // builds a new helper.
        if (deviceSSID.equals(mSSID) && devicePwd.equals(mPwd)) {
            // 已经持有目标Device的实例
        } else {
            disconnectDevice();
            deviceSSID = mSSID;
            devicePwd = mPwd;
            bleScanHelper = new BLEScanHelper(deviceSSID, devicePwd);
        }
        // 开始侦测目标设备
        if (gatt == null) {
            // A non-null gatt means a link exists or is being set up, so the search only starts
            // when there is none.
            bleScanHelper.connectDevices();
        }
    }

    public boolean isBLEEnabled() {
        return bleAdapter != null && bleAdapter.isEnabled();
    }


    /**
     * Handles notifications from the read characteristic. A chunk that starts with "RG," and is at
     * least 14 characters long is a packet header; any other chunk is appended to a buffered
     * header until the declared length is reached.
     */
    private void onReceiveData(String uuid, byte[] charValue) {
        if (uuid.toUpperCase().contains(VELSABEX_PROFILE_READ_CHARACT)) {
            final String bledata = (new String(charValue)).trim();
            final int bledatalen = bledata.length();

            if (bledata.length() >= 14 && bledata.substring(0, 3).equals("RG,")) {

                // The heartbeat is exactly 14 characters, fitting the header form 3 + 1 + 1 + 9.
                // When the link is certified it is echoed back unchanged; otherwise the equipment
                // manager sends its direct-connect command.
                if ("RG,9,0,0,0,0,0".equalsIgnoreCase(bledata)) {
                    Logger.d(TAG + "蓝牙接收心跳包");
                    if (currStatus == BLEStatus.CERTIFIED)
                        writeData(bledata.getBytes());
                    else
                        equipManager.onSendBleDirectConnectCmd();
                    return;
                } else {
                    int packlen = 0;
                    String[] strArray = bledata.split(",");
                    if (strArray.length > 1 && strArray[1] != null) {
                        int bodyLen;
                        try {
                            bodyLen = Integer.parseInt(strArray[1]);
                        } catch (NumberFormatException e) {
                            Logger.e(TAG + "蓝牙数据长度无效: " + bledata);
                            return;
                        }
                        // The total counts "RG,", the length digits, the comma after them and the
                        // body. For example, "RG,12,…" gives 3 + 2 + 1 + 12 = 18 characters. Using
                        // long arithmetic lets a huge body length be rejected below instead of
                        // wrapping around.
                        long totalLen = 3L + strArray[1].length() + 1 + bodyLen;
                        if (bodyLen < 0 || totalLen > Integer.MAX_VALUE) {
                            Logger.e(TAG + "蓝牙数据长度无效: " + bledata);
                            return;
                        }
                        packlen = (int) totalLen;
                    }

                    // A complete packet: only the first packlen characters are decoded, and the
                    // rest of this chunk is dropped along with any earlier partial buffer.
                    if (packlen <= bledata.length()) {
                        Logger.d(TAG + "蓝牙接收数据-----长度:" + packlen + " bledata.length():" + bledata.length() + " bledata:" + bledata);
                        String tempStr = bledata.substring(0, packlen);
                        protocolManager.protocolDecode(tempStr, tempStr.length());
                        bleTempStr = "";
                        blePackLen = 0;
                    } else if (packlen > bledata.length()) {
                        // A partial packet is kept, with its expected length, until more chunks
                        // arrive.
                        bleTempStr = bledata;
                        blePackLen = packlen;
                        return;
                    }
                }
            } else {
                if (TextUtils.isEmpty(bledata)) return;
                // A continuation chunk that arrives before any header was ever buffered is
                // ignored.
                if (bleTempStr == null) return;
                int tempStrlen = bleTempStr.length();

                // Fragments are appended only while a header is buffered.
                if (tempStrlen <= 0) {

                } else {
                    bleTempStr = bleTempStr + bledata;
                    tempStrlen = bleTempStr.length();
                }

                // Once the buffer holds the declared length, it is cut to exactly that many
                // characters, trimmed and decoded, and then the buffer is reset.
                if (blePackLen <= tempStrlen) {
                    final String tempStr = bleTempStr.substring(0, blePackLen).trim();
                    protocolManager.protocolDecode(tempStr, tempStr.length());
                    bleTempStr = "";
                    blePackLen = 0;
                }
            }
        } else {
            // Notifications from other characteristics are only logged.
            Logger.d(TAG + "蓝牙接收数据-----characteristicUUID:" + uuid + " data:" + charValue);
        }
    }


    /**
     * Stops any scan, clears the GATT field and the write handler, and resets the status and the
     * auth flag. It also forgets the target name and password, so the next connectToBLE builds a
     * new scan helper.
     */
    public void disconnectDevice() {
        if (bleScanHelper != null) {
            bleScanHelper.stopScanBluetoothDevice();
            // Lets the next scan accept a matching device again.
            bleScanHelper.foundDevice = false;
        }
        if (gatt != null) {
            // The field is cleared at once and the captured GATT is closed on the handler.
            final BluetoothGatt oldGatt = gatt;
            gatt = null;
            writeHandler = null;
            mBLEHandler.post(() -> {
                oldGatt.disconnect();
                oldGatt.close();
            });
        }
        currStatus = BLEStatus.DISCONNECTED;
        protocolManager.setBleAuth(false);
        deviceSSID = "";
        devicePwd = "";
    }


    /**
     * Hands data to the write handler, which splits it into 20-byte chunks; while there is no
     * handler the data is dropped.
     */
    public synchronized void writeData(final byte[] data) {
        if (writeHandler != null) {
            writeHandler.addToWriteQueue(data);
        }
    }


    /**
     * Returns the result of BluetoothAdapter.enable, or false when there is no adapter. The
     * adapter actually turning on shows up later as STATE_ON in mReceiver.
     */
    public synchronized boolean enableBLE() {
        if (bleAdapter != null) {
            return bleAdapter.enable();
        } else {
            return false;
        }
    }

    /**
     * Finds and connects the named device. It owns the scan and GATT callbacks, and its
     * foundDevice flag stops a second match from opening another connection.
     */
    @SuppressWarnings("unused")
    class BLEScanHelper {
        private BluetoothAdapter bleAdapter;
        /**
         * Set when a matching device is picked. While it is false, stopping the scan marks the
         * link DISCONNECTED.
         */
        private Boolean foundDevice;
        private String bleSSID;
        private String blePass;
        /**
         * Set once a scan has been stopped and reset before each new scan, so the stop takes
         * effect once per scan.
         */
        private boolean stopedScan = false;

        public BLEScanHelper(String SSID, String pass) {
            bleSSID = SSID;
            blePass = pass;
            foundDevice = false;
        }

        /**
         * 停止扫描蓝牙设备.
         */
        public synchronized void stopScanBluetoothDevice() {
            // Does nothing until connectDevices has fetched the adapter, and the flag flips only
            // when a scanner was there to stop.
            if (!stopedScan) {
                if (bleAdapter != null) {
                    BluetoothLeScanner scanner = bleAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        Logger.i(TAG + "停止搜索蓝牙设备！！！！！！！！！！！！！！！！");
                        scanner.stopScan(scanCallback);
                        stopedScan = !stopedScan;
                    }
                    // Reached through the 30-second timeout, a found device or disconnectDevice.
                    // If no device was found, the attempt ends as DISCONNECTED.
                    if (!foundDevice) {
                        currStatus = BLEStatus.DISCONNECTED;
                        protocolManager.setBleAuth(false);
                    }
                }
            }
        }

        /**
         * 初始化蓝牙连接.
         * 最终目标为成功完成GATT连接.
         * 根据缓存的GATT连接检测设备.
         * 如果缓存的GATT连接不存在，且设备在侦测范围内，调用系统API进行连接。
         */
        public synchronized void connectDevices() {
            // Tries in this order: reconnect the cached GATT, then a GATT device the system
            // already has connected under the target name, then a fresh scan. When the link is
            // already CONNECTED or CERTIFIED, it only resends the direct-connect command after 100
            // ms.
            if (currStatus != BLEStatus.CONNECTED &&
                    currStatus != BLEStatus.CERTIFIED) {
                Logger.e(TAG + "收到蓝牙连接请求，当前状态" + currStatus);
                currStatus = BLEStatus.CONNECTING;
                // 检查系统是否支持BLE
                if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    currStatus = BLEStatus.DISCONNECTED;
                    protocolManager.setBleAuth(false);
                    Logger.e(TAG + "当前系统不包含蓝牙4.0的标准Jar包");
                } else {
                    BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    if (bleAdapter == null) {
                        bleAdapter = manager.getAdapter();
                        if (bleAdapter == null) {
                            Logger.e(TAG + "不支持ble蓝牙4.0");
                            currStatus = BLEStatus.DISCONNECTED;
                            Logger.e(TAG + "当前系统不支持ble蓝牙4.0");
                            return;
                        }
                    }
                    // With Bluetooth off it returns while still CONNECTING; mReceiver calls back
                    // in here when the adapter reaches STATE_ON.
                    if (!bleAdapter.isEnabled()) {
                        return;
                    }
                    if (gatt != null && gatt.connect()) {
                        Logger.e(TAG + "gatt连接成功");
                        return;
                    } else {
                        // Devices are matched by exact name against bleSSID.
                        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
                        for (BluetoothDevice device : devices) {
                            if (device.getName() != null && device.getName().equals(bleSSID)) {
                                Logger.i(TAG + "找到已连接设备");
                                foundDevice = true;
                                // connectGatt runs on the main handler, and the GATT it returns
                                // becomes the gatt field.
                                mBLEHandler.post(() -> gatt = device.connectGatt(context, false, bleGattCallback));
                                return;
                            }
                        }
                    }
                    Logger.d(TAG + "开始扫描蓝牙设备" + bleSSID);
                    // Reset so that the timed stop below takes effect for this scan.
                    stopedScan = false;
                    bleAdapter.getBluetoothLeScanner().startScan(scanCallback);
                    // RxJava's delay runs the stop after SCAN_TIME on its computation scheduler.
                    // If a device was found first, the stopped flag turns this into a no-op.
                    Completable.complete().delay(SCAN_TIME, TimeUnit.MILLISECONDS)
                            .doOnComplete(() -> stopScanBluetoothDevice())
                            .subscribe();
                }
            } else {
                Logger.d(TAG + "蓝牙设备已连接");
                Completable.complete().delay(100, TimeUnit.MILLISECONDS).doOnComplete(() ->
                        equipManager.onSendBleDirectConnectCmd()).subscribe();
            }
        }

        private final BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
            // After a successful connect it waits 500 ms before discovering services. On any
            // disconnect it calls disconnectDevice, then broadcasts either a reconnect request 500
            // ms later (success status) or a disconnected notice (error status).
            @Override
            public synchronized void onConnectionStateChange(final BluetoothGatt gatt,
                                                             int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Logger.i(TAG + "蓝牙状态变更为： " + connectionState(newState));
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Logger.i(TAG + "成功建立连接");
                        currStatus = BLEStatus.CONNECTING;
                        mBLEHandler.postDelayed(gatt::discoverServices, 500);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Logger.i(TAG + "蓝牙连接断开");
                        // A clean disconnect releases the held state, then broadcasts a reconnect
                        // request.
                        disconnectDevice();
                        mBLEHandler.postDelayed(() -> {
                            // This checks the callback's gatt parameter, not the field that
                            // disconnectDevice has just cleared.
                            if (gatt != null) {
                                Logger.i(TAG + "蓝牙重连");
                                Intent con_intent = new Intent("com.velsabex.c1952d.ble.ACTION_GATT_RECONNECT");
                                context.sendBroadcast(con_intent);
                            }
                        }, 500);
                    }
                } else {
                    Logger.i(TAG + "蓝牙状态异常变更为： " + connectionState(newState));
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        Logger.i(TAG + "蓝牙连接断开");
                        disconnectDevice();
                        Intent con_intent = new Intent("com.velsabex.c1952d.ble.ACTION_GATT_DISCONNECTED");
                        context.sendBroadcast(con_intent);
                    }
                }
            }

            // Each completed write starts the next queued chunk, so chunks go out one per
            // completion. A chunk whose write fails is logged but not resent, because it left the
            // queue when the stack accepted it.
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("---onCharacteristicWrite::").
                            append("gatt:").append(gatt.getDevice().getName()).
                            append(",characteristic:").append(characteristic.getUuid().toString()).
                            append(",value:").append(new String(characteristic.getValue())).
                            append(",status:").append(status);
                    Logger.i(TAG + sb.toString());
                }
                if (writeHandler != null) {
                    writeHandler.write();
                }
            }

            // If discovery succeeds and both characteristics are found, it certifies the link,
            // builds the write handler, broadcasts the directed notice and sends the
            // direct-connect command 100 ms later; otherwise the status is left as it was.
            @Override
            public synchronized void onServicesDiscovered(final BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
                    if (discoverCharacteristicsFromService(gatt)) {
                        Logger.i(TAG + "找到包含对应服务的设备");
                        currStatus = BLEStatus.CERTIFIED;
                        protocolManager.setBleAuth(true);
                        writeHandler = new RoiBLEWriteHandler(gatt, writeCharacteristic);
                        Intent intent = new Intent("com.velsabex.c1952d.ble.ACTION_GATT_DIRECTED");
                        context.sendBroadcast(intent);

                        Completable.complete().delay(100, TimeUnit.MILLISECONDS).doOnComplete(() ->
                                equipManager.onSendBleDirectConnectCmd()).subscribe();
                    }
                    Logger.d(TAG + " onServicesDiscovered received: " + "status=" + status);
                } else {
                    Logger.e(TAG + " onServicesDiscovered received: " + "status=" + status);
                }
            }

            // Passes the UUID string and raw bytes of every notification to onReceiveData.
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                if (gatt != null) {
                    String uuid = characteristic.getUuid().toString();
                    byte[] charvalue = characteristic.getValue();
                    onReceiveData(uuid, charvalue);
                } else {
                    Logger.e(TAG + " onCharacteristicChanged received: " + "characteristic=" + characteristic);
                }
            }
        };

        /**
         * 蓝牙连接状态.
         *
         * @param status GATT连接的状态.
         */
        private String connectionState(int status) {
            // Turns a BluetoothProfile state into a log label; unknown values are printed as the
            // number.
            switch (status) {
                case BluetoothProfile.STATE_CONNECTED:
                    return "Connected";
                case BluetoothProfile.STATE_DISCONNECTED:
                    return "Disconnected";
                case BluetoothProfile.STATE_CONNECTING:
                    return "Connecting";
                case BluetoothProfile.STATE_DISCONNECTING:
                    return "Disconnecting";
                default:
                    return String.valueOf(status);
            }
        }

        /**
         * Takes the first result whose name equals bleSSID, stops the scan and connects to it 500
         * ms later on the main handler.
         */
        private final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                final BluetoothDevice device = result.getDevice();
                synchronized (foundDevice) {
                    if (!foundDevice && device.getName() != null && device.getName().equals(bleSSID)) {
                        Logger.d(TAG + "搜到蓝牙设备: " + device.getName());
                        foundDevice = true;
                        Logger.i(TAG + "搜到对应设备: " + device.getName() + "Address: " + device.getAddress());
                        stopScanBluetoothDevice();
                        mBLEHandler.postDelayed(() -> gatt = device.connectGatt(context, false, bleGattCallback), 500);
                    }
                }
            }
        };
    }

    /**
     * 从蓝牙服务中搜索服务特征.
     *
     * @return 成功则返回 <code>true</code>.
     */
    private boolean discoverCharacteristicsFromService(BluetoothGatt mGatt) {
        // Service and characteristic UUIDs are compared by the first four hex digits of the most
        // significant bits. Both the read and the write characteristic must be found, in either
        // order, before true is returned.
        if (mGatt != null && mGatt.getServices() != null) {
            // Set when notifications were enabled on the read characteristic before the write
            // characteristic was seen.
            boolean isReadSuccess = false;
            // Set when the write characteristic was seen before the read one.
            boolean hasCharacteristicFound = false;
            for (BluetoothGattService service : mGatt.getServices()) {
                if (service != null) {
                    // For a UUID built on the Bluetooth base UUID, such as
                    // 0000FFF0-0000-1000-8000-00805F9B34FB, the high 64 bits print as fff000001000
                    // because toHexString drops leading zeros. The first four digits are therefore
                    // fff0.
                    final String uuidService = Long.toHexString(service.getUuid().getMostSignificantBits()).substring(0, 4);
                    if (uuidService != null) {
                        if (uuidService.toUpperCase().equals(VELSABEX_PROFILE_SERV_UUID)) {
                            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                            for (BluetoothGattCharacteristic characteristic : chars) {
                                if (characteristic != null) {
                                    String uuidCharact = Long.toHexString(characteristic.getUuid().getMostSignificantBits()).substring(0, 4);
                                    if (uuidCharact != null) {
                                        if (uuidCharact.toUpperCase().equals(VELSABEX_PROFILE_READ_CHARACT)) {
                                            // Without the configuration descriptor, notifications
                                            // cannot be turned on, so the whole search fails.
                                            final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUID_STR_CLIENT_CHARACTERISTIC_CONFIG));
                                            if (descriptor == null) {
                                                Logger.e(TAG + "setCharacteristicNotification BluetoothGattDescriptor 为空，所以不能发送使能数据");
                                                return false;
                                            }
                                            Logger.d(TAG + "BLEService setCharacteristicNotification ENABLE_NOTIFICATION_VALUE");
                                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                            mGatt.requestMtu(20);
                                            // Both steps are needed: setCharacteristicNotification
                                            // routes changes to onCharacteristicChanged on this
                                            // side, and writing the descriptor asks the device to
                                            // send them.
                                            if (mGatt.setCharacteristicNotification(characteristic, true)
                                                    && mGatt.writeDescriptor(descriptor)) {
                                                // The field is set only once both characteristics
                                                // are in hand.
                                                if (hasCharacteristicFound) {
                                                    gatt = mGatt;
                                                    return true;
                                                } else {
                                                    isReadSuccess = true;
                                                }
                                            }
                                        } else if (uuidCharact.toUpperCase().equals(VELSABEX_PROFILE_WRITE_CHARACT)) {
                                            // Kept even if the read side later fails;
                                            // RoiBLEWriteHandler is built from it only after a
                                            // true result.
                                            writeCharacteristic = characteristic;
                                            if (isReadSuccess) {
                                                gatt = mGatt;
                                                return true;
                                            } else {
                                                hasCharacteristicFound = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // No matching service was found, or one of the two characteristics was missing or could
        // not be enabled.
        return false;
    }


}
