/*
 * Splits outgoing data into chunks of at most 20 bytes and sends them one at a time through a GATT
 * write characteristic. addToWriteQueue appends the chunks and starts a write. write sends the
 * head of the queue and removes it only once the stack accepts it, and BLEDevice calls write again
 * from its write-completion callback so that the next chunk follows.
 */
package com.velsabex.c1952d.blue;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;

class RoiBLEWriteHandler {
    private static final String TAG = "VELSABEX_BLE_SERVICE ";
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private LinkedList<byte[]> writeQueue;

    public RoiBLEWriteHandler(BluetoothGatt mgatt, BluetoothGattCharacteristic mwriteCharacteristic) {
        gatt = mgatt;
        writeCharacteristic = mwriteCharacteristic;
        // The default write type asks the peripheral to acknowledge each write, which produces the
        // completion callback that drives the queue.
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }


    /**
     * 添加命令到写命令队列中去.
     */
    public void addToWriteQueue(final byte[] data) {
        if (writeQueue == null || writeQueue.isEmpty()) {
            writeQueue = new LinkedList<>();
        }
        if (gatt != null) {
            // For example, 45 bytes become chunks of 20, 20 and 5. Empty data, or a null gatt,
            // queues nothing.
            int end = data.length;
            int offset = 0;
            while (end > offset) {
                int length = Math.min(end - offset, 20);
                byte[] writeChunk = new byte[length];
                System.arraycopy(data, offset, writeChunk, 0, length);
                offset = offset + length;

                writeQueue.addLast(writeChunk);
            }
        }
        //优先执行写任务
        write();
    }

    /**
     * 执行向外围设备写命令
     */
    public synchronized void write() {
        if (writeQueue != null && !writeQueue.isEmpty()) {
            byte[] data = writeQueue.peek();
            writeCharacteristic.setValue(data);
            boolean res = gatt.writeCharacteristic(writeCharacteristic);
            int i = 0;
            // A rejected write is retried up to three more times, sleeping 150, 200 and 250 ms on
            // the calling thread.
            while (res != true && i < 3) {
                Log.d(TAG, "---writeValue " + (res ? "success" : "false") + " ----- data=" + (new String(data)));
                SystemClock.sleep(150 + i * 50);
                i++;
                res = gatt.writeCharacteristic(writeCharacteristic);
            }
            // If every attempt fails, the chunk stays at the head of the queue for the next call.
            if (res) {
                writeQueue.removeFirst();
            }
        }
    }

}
