/*
 * Singleton that drives every registered SocketQueue from one background HandlerThread: run() is
 * posted every 900 ms, calls execute() on each queue, then hands pending WriteQueues to a pool
 * thread. Sockets are keyed by their address:port string and writes by their command string, so a
 * second write for the same command replaces the first. startSocket must run before addWriteQueue
 * accepts anything; pauseSockets stops the loop, closes sockets and cancels the check alarm, and
 * releaseAllSocket also empties both tables. Errors and parsed data reach a ReadBuffer handler on
 * its own thread through sendMessage.
 */
package com.velsabex.c1952d.sdk.socket.manager;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.velsabex.c1952d.core.MApplication;
import com.velsabex.c1952d.sdk.socket.engine.ReadBuffer;
import com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue;
import com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue;
import com.velsabex.protocol.thread.Executable;
import com.velsabex.protocol.thread.ThreadHelper;
import com.velsabex.c1952d.sdk.socket.model.SocketErrorVO;
import com.velsabex.c1952d.sdk.utils.CustomLog;
import com.velsabex.protocol.utils.CheckUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * socket 管理：在独立 HandlerThread 中循环执行各 socket 队列及待写指令
 *
 * 启动socket
 * mSocketManager = SocketManager.getSocketManager();
 * mSocketManager.startSocket();
 * mSocketManager.addSocket(PlatformSocketQueue.getPlatformSocketQueue());
 *
 * 添加指令
 * mSocketManager.addWriteQueue(writeQueue);
 */
public class SocketManager implements Runnable {

    //SocketManager run 循环时间间隔
	private static final long SOCKET_LOOP_DELAY_TIME = 900L;

	//socket 执行runnable
	private Handler mSocketHandler;
	/**
	 * Null after pauseSockets; run() treats a null handler while isRunning is still true as a
	 * broken loop and rebuilds everything.
	 */
	private HandlerThread mSocketThread;
	private static final String SOCKET_THREAD_NAME = "Socket.Thread";

	//socket 消息机制
	private ReadBuffer mReadBufferHandler;
	/**
	 * While this thread and its handler are null, sendMessage silently drops messages.
	 */
	private HandlerThread mReadBufferThread;
	private static final String SOCKET_READ_BUFFER_NAME = "Socket.read.buff";

    //socket 暂停时发送的广播
    public static final String SOCKET_PAUSE = "Socket.pause";

	/**
	 * Key is SocketQueue.toString(), i.e. "address:port", which lets getSocketQueue rebuild the
	 * key from address and port.
	 */
	private final Hashtable<String, SocketQueue> mSocketQueues = new Hashtable<String, SocketQueue>();
	/**
	 * Key is String.valueOf(getcmd()), so at most one pending write exists per command.
	 */
	private final Hashtable<String, WriteQueue> mWriteSocketQueues = new Hashtable<String, WriteQueue>();

	/**
	 * Refreshed when the loop starts and at the end of every pass, so a large gap from now shows
	 * the loop has stalled.
	 */
	private long mLastRunningTime;//最后更新时间
	private boolean isRunning;//是否运行标记
	/**
	 * True while the write table is being walked, either by the pool task or by
	 * releaseWriteSocketQueues; executeWriteQueue schedules no new flush while it is set.
	 */
	private boolean isWriting;//是否处于写指令中
	private static SocketManager mSm;
	private PendingIntent mPendIntent;

	private SocketManager() {
		ThreadHelper.executeInQThreadPool(null, null);
		isRunning = false;
		isWriting = false;
	}

	public static SocketManager getSocketManager() {
		if (mSm == null) {
			mSm = new SocketManager();
		}
		return mSm;
	}

	@SuppressWarnings("deprecation")
	public void startSocket() {
        //当app在非主进程时不需要启动socket
		if (!isRunning) {
			// The socket loop is started only in the process whose name matches the app's main
			// process name; any other named process returns here with isRunning still false. If
			// the pid is not found or its name is empty, startup continues.
			int pid = android.os.Process.myPid();
			// 获取activity管理者
			ActivityManager mActivityManager = (ActivityManager) MApplication.getApplication().getSystemService(
					Context.ACTIVITY_SERVICE);
			// 所有的进程
			List<RunningAppProcessInfo> appProcessList = mActivityManager.getRunningAppProcesses();
			// 遍历
			for (RunningAppProcessInfo appProcess : appProcessList) {
				if (appProcess.pid == pid) {
					String processName = appProcess.processName;
					if (!TextUtils.isEmpty(processName)) {
						if (!processName.equals("com.velsabex.c1952d")) {
							return;
						}
						break;
					}
				}
			}
            //启动消息解析 runnable 处理socket 读到的buff
			if (mReadBufferThread == null || !mReadBufferThread.isAlive()) {
				mReadBufferThread = new HandlerThread(SOCKET_READ_BUFFER_NAME, Process.THREAD_PRIORITY_BACKGROUND);
				mReadBufferThread.start();
				mReadBufferHandler = new ReadBuffer(mReadBufferThread.getLooper());
			}
            //启动socket 处理runnable
			if (mSocketThread == null || !mSocketThread.isAlive()) {
				mSocketThread = new HandlerThread(SOCKET_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
				mSocketThread.start();
                //创建handler post runnable
				mSocketHandler = new Handler(mSocketThread.getLooper());
			}

			// The first pass runs 900 ms from now; each pass then reposts itself.
			mSocketHandler.postDelayed(this, SOCKET_LOOP_DELAY_TIME);
			mLastRunningTime = System.currentTimeMillis();

            //通过AlarmManager 周期发送检测socket线程运行状态的广播
			Application app = MApplication.getApplication();
			// Same action, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent on
			// every start, so setRepeating replaces the earlier alarm rather than adding one.
			mPendIntent = PendingIntent.getBroadcast(app, 0, new Intent(
					"com.velsabex.c1952d.socket.thread.run.check"), PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            //设置周期启动
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, 60000, 60000, mPendIntent);

			// Set last, so an early return for a non-main process leaves the manager stopped and a
			// later call repeats the check.
			isRunning = true;
		}
	}

	/**
	 * Stops the loop without forgetting the registered queues, so a later startSocket resumes the
	 * same sockets.
	 */
	public void pauseSockets() {
		if (isRunning) {
            //发送广播通知runnable停止
			Intent intent = new Intent(SOCKET_PAUSE);
			MApplication.getApplication().sendBroadcast(intent);
			CustomLog.i("SocketManger", "终止socket manager");

			isRunning = false;
            //线程置空
			if (mSocketThread != null) {
				// quit drops the queued next run(); a pass already in progress finishes, sees
				// isRunning false and does not repost.
				mSocketThread.quit();
			}
			mSocketThread = null;
			mSocketHandler = null;

            //线程置空
			if (mReadBufferThread != null) {
				final HandlerThread readBufferThread = mReadBufferThread;
				// Quitting is posted onto the read thread itself so messages already queued, such
				// as write errors, are handled before its looper stops.
				mReadBufferHandler.post(new Runnable() {
					@Override
					public void run() {
						readBufferThread.quit();
					}
				});
			}
			mReadBufferThread = null;
			mReadBufferHandler = null;

            //关闭socket
			if (mSocketQueues.size() > 0) {
				// Each queue is closed and a connection-change broadcast is sent, but it stays in
				// the table.
				for (Iterator<SocketQueue> itrSocket = mSocketQueues.values().iterator(); itrSocket.hasNext();) {
					SocketQueue socketQueue = itrSocket.next();
					socketQueue.closeSocket();
					notifyConnectStatus(socketQueue);
				}
			}

            //取消周期执行任务
			if (mPendIntent != null) {
				AlarmManager am = (AlarmManager) MApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
				am.cancel(mPendIntent);
			}
		}
	}

    /**
     * 清理write queue 并通知操作失败（网络未连接）
     * */
	public void releaseWriteSocketQueues() {
		// Reports every pending write as failed with code -108 to the read-buffer handler and
		// removes it. Hashtable's key Enumeration is not fail-fast, so removing entries while
		// walking it does not throw.
		if (mWriteSocketQueues.size() > 0) {
			try {
				// Keeps executeWriteQueue from starting a flush while entries are being failed and
				// removed.
				isWriting = true;
				Enumeration<String> itrWrite = mWriteSocketQueues.keys();
				while (itrWrite.hasMoreElements()) {
					String cmd = itrWrite.nextElement();
					// Rechecked because another thread may have removed the command since the
					// enumeration produced it.
					if (mWriteSocketQueues.containsKey(cmd)) {
						WriteQueue queue = mWriteSocketQueues.get(cmd);
						SocketErrorVO vo = new SocketErrorVO(queue.getSeqNo(), queue.getcmd(),
								-108, "网络未连接");
						mSm.sendMessage(1, vo);
						mSm.removeWriteQueue(queue.getcmd() + "");
					}
				}
			} catch (Exception e) {
				CustomLog.e("SocketManager", e);
			} finally {
				isWriting = false;
			}
		}
	}

    /**
     * 清理所有socket连接和未处理的操作
     * */
	public void releaseAllSocket() {
		// Pending writes are failed first, while the read-buffer handler still exists; after
		// pauseSockets nulls it, sendMessage would drop those error messages.
		releaseWriteSocketQueues();
		pauseSockets();
		// Cleared only after pauseSockets has closed and announced every socket.
		mSocketQueues.clear();
		mWriteSocketQueues.clear();
	}

	public void addSocket(SocketQueue queue) {
		String address = queue.toString();
		CustomLog.i("SocketManager", "新增socket" + queue + "   " + System.currentTimeMillis());
		// A second queue with the same address:port is ignored and the first one is kept.
		if (!mSocketQueues.containsKey(address)) {
			CustomLog.i("SocketManager", "新增socket" + queue + "成功");
			mSocketQueues.put(address, queue);
		}
	}

	public void sendHeartBeat() {
		if (mSocketQueues == null || mSocketQueues.size() <= 0) {
			return;
		}

		for (SocketQueue queue : mSocketQueues.values()) {
			// Only open queues (status 2) are sent a heartbeat.
			if (queue.status == 2) {
				queue.sendHeartBeat();
			}
		}
	}

	public SocketQueue getSocketQueue(String dstAddress, int dstPort) {
		String address = dstAddress + ":" + dstPort;
		return mSocketQueues.get(address);
	}

	public void removeSocket(SocketQueue socketQueue) {
		synchronized (mSocketQueues) {
			SocketQueue queue = mSocketQueues.get(socketQueue.toString());
			if (queue != null) {
				CustomLog.i("SocketManager", "删除socket" + queue + "   " + System.currentTimeMillis());
				queue.closeSocket();
				// Removal uses the argument's address key, so any queue with the same address and
				// port is closed and removed.
				mSocketQueues.remove(socketQueue.toString());
                //通知ui层连接状态变化
                notifyConnectStatus(socketQueue);
			}
		}
	}

    /**
     * Only the two known subclasses cause a broadcast, each with type 2; other SocketQueue kinds
     * are closed silently.
     */
    private void notifyConnectStatus(SocketQueue socketQueue) {
        if (socketQueue instanceof CarSocketQueue) {
			Intent i = new Intent("com.velsabex.c1952d.network.dircet");
			i.putExtra("type", 2);
			MApplication.getApplication().sendBroadcast(i);
        } else if (socketQueue instanceof PlatformSocketQueue) {
			Intent i = new Intent("com.velsabex.c1952d.network");
			i.putExtra("type", 2);
			MApplication.getApplication().sendBroadcast(i);
        }
    }

	public boolean hasWriteQueue(String cmd) {
		if (mWriteSocketQueues != null) {
			return mWriteSocketQueues.containsKey(cmd);
		} else {
			return false;
		}
	}

	/**
	 * @param writeQueue
	 *            >0 添加成功 -100 添加失败,数据为空 -108 网络未连接
	 */
	public int addWriteQueue(WriteQueue writeQueue) {
		// Returns -100 for missing data, -108 when stopped, no queue is registered, the network is
		// down or no queue is open, and otherwise the table size: with two other commands pending,
		// a new command returns 3, while a command already pending is replaced and the size stays
		// 2.
		if (writeQueue == null || writeQueue.getData() == null) {
			return -100;
		}

		if (!isRunning || mSocketQueues.size() == 0 || !CheckUtils.isNetAvaliable(MApplication.getApplication())) {
			return -108;
		}

		// At least one queue must be open (status 2) for the write to be accepted.
		boolean hasRunning = false;
		for (SocketQueue queue : mSocketQueues.values()) {
			if (queue.status == 2) {
				hasRunning = true;
				break;
			}
		}

		if (hasRunning) {
			mWriteSocketQueues.put(writeQueue.getcmd() + "", writeQueue);
			return mWriteSocketQueues.size();
		} else {
			return -108;
		}
	}

	public void removeWriteQueue(String cmd) {
		if (mWriteSocketQueues.containsKey(cmd)) {
			mWriteSocketQueues.remove(cmd);
		}
	}

	public boolean isRunning() {
		// Running but without a loop handler means the loop died; pauseSockets clears isRunning so
		// startSocket passes its guard, and the two default queues are re-added.
		if (isRunning && mSocketHandler == null) {
			pauseSockets();
			startSocket();
			addSocket(PlatformSocketQueue.getPlatformSocketQueue());// 添加平台socket
			addSocket(CarSocketQueue.getCarSocketQueue());// 添加车载设备socket
		}
		return isRunning;
	}

	public long getLastRunningTime() {
		return mLastRunningTime;
	}

	@Override
	public void run() {

		/** socket独立线程 */
		try {
			CustomLog.d("SocketManager", "线程循环延时时间;" + (System.currentTimeMillis() - mLastRunningTime)
					+ " SocketQueues size:" + mSocketQueues.size() + " hash:" + toString());
			if (mSocketQueues.size() > 0) {
				// The Enumeration tolerates queues being added or removed during the pass;
				// containsKey skips keys removed meanwhile.
				for (Enumeration<String> itrSocket = mSocketQueues.keys(); itrSocket.hasMoreElements();) {
					String key = itrSocket.nextElement();
					if (mSocketQueues.containsKey(key)) {
						CustomLog.i("SocketManager",
								key + " socket execute... " + System.currentTimeMillis());
						mSocketQueues.get(key).execute();
					}
				}
				// Writes are flushed only when at least one socket queue is registered.
				executeWriteQueue();
			}
		} catch (Exception e) {

		}

		// Updated even when the pass threw, since exceptions inside the pass are caught above.
		mLastRunningTime = System.currentTimeMillis();

		/** 循环调度 */
        //重新启动线程
		if (isRunning) {
			// A null handler while still running means the loop was torn down; releaseAllSocket
			// fails pending writes and clears isRunning so the rebuild can start again from
			// scratch.
			if (mSocketHandler == null) {
				releaseAllSocket();
				startSocket();
				if (MApplication.getApplication() != null) {
					MApplication.getApplication().regAppListener();
				}

				addSocket(PlatformSocketQueue.getPlatformSocketQueue());// 添加平台socket
				addSocket(CarSocketQueue.getCarSocketQueue());// 添加车载设备socket
			} else {
				// Reposting at the end of each pass is what keeps the loop going; a pass is never
				// scheduled twice.
				mSocketHandler.postDelayed(this, SOCKET_LOOP_DELAY_TIME);
			}
		}
	}

	/**
	 * Runs the flush on a pool thread so the socket loop thread is not blocked by writes. Entries
	 * are not removed here; each stays in the table and is offered to the queues again on every
	 * later pass until removeWriteQueue is called.
	 */
	private void executeWriteQueue() {
		if (!isWriting && mWriteSocketQueues.size() != 0) {
			ThreadHelper.executeInQThreadPool(new Executable<Void>() {
				@Override
				public Void execute() throws Exception {
					if (mWriteSocketQueues.size() > 0) {
						try {
							isWriting = true;
							Enumeration<String> itrWrite = mWriteSocketQueues.keys();
							while (itrWrite.hasMoreElements()) {
								String cmd = itrWrite.nextElement();
								if (mWriteSocketQueues.containsKey(cmd)) {
									WriteQueue wq = mWriteSocketQueues.get(cmd);
									// A write bound to one queue goes only there; an unbound write
									// is offered to every registered queue.
									if (wq.getSocketQueue() != null) {
                                        //优先使用指令指定的socket队列
										wq.getSocketQueue().executeWrite(wq);
									} else {
                                        //未指定socket时交给所有socket队列处理
										for (SocketQueue sq : mSocketQueues.values()) {
											sq.executeWrite(wq);
										}
									}
								}
							}
						} catch (Exception e) {
							CustomLog.e("SocketManager", e);
						} finally {
							isWriting = false;
						}
					}
					return null;
				}
			}, null);
		}
	}

	public void sendMessage(int what, Object obj) {
		// Messages sent while paused, when no read handler exists, are dropped.
		if (mReadBufferHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			mReadBufferHandler.sendMessage(msg);
		}
	}
}
