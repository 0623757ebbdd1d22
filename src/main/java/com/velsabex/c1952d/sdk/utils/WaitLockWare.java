/*
 * Lets a thread block until another thread hands it a reply for a sequence number. The waiter
 * registers a WaitLock under its seqNo and waits on it. The replying side calls setData and then
 * notifyWaitLock with the same seqNo. The waiter then returns the stored object, or the default -2
 * once the timeout runs out. The shared instance from getInstance owns the map, and its add,
 * remove and get are synchronized on that instance.
 */
package com.velsabex.c1952d.sdk.utils;

import com.velsabex.c1952d.sdk.socket.core.ApplicationContext;

import java.util.HashMap;

/**
 * @function:处理线程同步用的类
 */
public class WaitLockWare {

    /**
     * Holds one pending waiter per seqNo; a second waiter with the same seqNo replaces the first,
     * and either one's removal clears the entry.
     */
    private HashMap<Integer, WaitLock> mWaitLockMap = new HashMap<>();

    /**
     * 默认最长等待时间（毫秒），等待达到该时长时重启网络
     */
    public static final int SYNC_TIMEOUT = 540000;

    /**
     * @function:阻塞当前线程，设置超时时间 并根据结果返回相应的对象，
     * seqNo为负数时返回null，
     * 超时时返回-2。
     */
    public Object syncWaitForResult(int seqNo, long timeout) {
        if (seqNo < 0) return null;
        long time_start = System.currentTimeMillis();
        WaitLock waitLock = new WaitLock(seqNo);
        // Registering inside the lock's monitor means setData or notifyWaitLock from another
        // thread cannot enter until wait releases it, so a reply cannot land before the wait
        // starts.
        synchronized (waitLock) {
            addWaitLock(waitLock);
            try {
                waitLock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                removeWaitLock(seqNo);
            }
        }
        // With the default 540000 ms timeout, a wait that runs out takes this branch; with a
        // shorter timeout it is reached only if the whole call took that long.
        if (System.currentTimeMillis() - time_start >= SYNC_TIMEOUT) {
            ApplicationContext.getSingleInstance().getCommEngine().cutNet();
            ApplicationContext.getSingleInstance().getCommEngine().reStartNet();
        }
        return waitLock.obj;
    }

    /**
     * @function:阻塞当前线程，超时时间为SYNC_TIMEOUT。
     * seqNo为负数时返回null，
     * 超时时返回-2。
     */
    public Object syncWaitForResult(int seqNo) {
        return syncWaitForResult(seqNo, SYNC_TIMEOUT);
    }

    public boolean notifyWaitLock(int seqNo) {
        WaitLock wl = getWaitLock(seqNo);
        boolean flag = false;
        if (wl != null) {
            synchronized (wl) {
                wl.notify();
                flag = true;
            }
        }
        return flag;
    }

    public static WaitLockWare getInstance() {
        return SingleContainter.instance;
    }

    private static class SingleContainter {
        private static WaitLockWare instance = new WaitLockWare();
    }

    private WaitLockWare() {
    }

    public synchronized void addWaitLock(WaitLock waitLock) {
        mWaitLockMap.put(Integer.valueOf(waitLock.seqNo), waitLock);
    }

    public synchronized void removeWaitLock(int seqNo) {
        mWaitLockMap.remove(Integer.valueOf(seqNo));
    }

    public synchronized WaitLock getWaitLock(int seqNo) {
        return (WaitLock) mWaitLockMap.get(Integer.valueOf(seqNo));
    }

    /**
     * Call this before notifyWaitLock: once woken, the waiter removes its lock, so data set
     * afterwards finds no lock and returns false.
     */
    public boolean setData(int seqNo, Object obj) {
        WaitLock wl = getWaitLock(seqNo);
        boolean flag = false;
        if (wl != null) {
            synchronized (wl) {
                wl.obj = obj;
                flag = true;
            }
        }
        return flag;
    }

    public static class WaitLock {
        public int seqNo;
        public Object obj = Integer.valueOf(-2); // 超时异常

        public WaitLock() {
        }

        public WaitLock(int seqNo) {
            this.seqNo = seqNo;
        }

        public int hashCode() {
            return this.seqNo;
        }

        public boolean equals(Object object) {
            return this.seqNo == ((WaitLock) object).seqNo;
        }
    }
}
