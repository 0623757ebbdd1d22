/*
 * Routes named events to registered listeners within one app process. Listeners are kept per event
 * type in a concurrent map of vectors. Registration stamps each listener with the current process
 * name, and sendEvent delivers only to listeners whose name matches, posting each onEvent to the
 * main looper. Messages from another process arrive as JSON through the binder stub
 * remoteListener, which derives the event name and dispatches through the same sendEvent. A single
 * instance is created lazily and keeps the first Context it receives.
 */
package com.velsabex.protocol.event;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velsabex.protocol.service.aidl.IRemoteListener;
import com.velsabex.protocol.socket.SocketActionListener;
import com.velsabex.protocol.socket.client.constant.CommandType;
import com.velsabex.protocol.utils.ConvertUtils;
import com.velsabex.protocol.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event Manager
 *
 */
public class EventManager {

    private static EventManager eventManager;
    private Context mContext;
    /**
     * Every listener callback is posted here, so onEvent runs on the main thread rather than on
     * the sender's thread.
     */
    private Handler mainHandler;
    /**
     * Set once in the constructor from the running process whose pid matches ours, and compared
     * with each listener's name in sendEvent.
     */
    private String processName;
    /**
     * Maps an event type to its listeners; a key stays in the map with an empty vector after
     * removeEvent(String) clears it.
     */
    private ConcurrentHashMap<String, Vector<EventListener>> eventMap = new ConcurrentHashMap<String, Vector<EventListener>>();

    public Context getContext() {
        return mContext;
    }

    /**
     * Not synchronized; the first caller's Context is kept and the context argument of later calls
     * is ignored.
     */
    public static EventManager getEventManager(Context context) {
        if (eventManager == null) {
            eventManager = new EventManager(context);
        }
        return eventManager;
    }

    private EventManager(Context context) {
        this.mContext = context;
        mainHandler = new Handler(this.mContext.getMainLooper());

        ActivityManager am = (ActivityManager) this.mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am
                .getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        // Finds this process's name by matching our pid among the running app processes; if none
        // matches, processName stays null.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                processName = info.processName;
                Logger.i("EventManager: processName=" + processName);
                break;
            }
        }

    }

    public synchronized void addEventListener(String eventType,
                                              EventListener listener) {
        if (listener == null) {
            return;
        }

        // Creates the list on first use of an event type; the method is synchronized, so this
        // check-then-put cannot interleave with the other synchronized methods.
        if (!eventMap.containsKey(eventType)) {
            eventMap.put(eventType, new Vector<EventListener>());
        }

        Vector<EventListener> listeners = eventMap.get(eventType);
        // A listener already present, compared with equals, is not added again, so it is notified
        // once per event.
        for (EventListener ls : listeners) {
            if (listener.equals(ls)) {
                return;
            }
        }

        // Listeners built without a process name get this process's name, which lets them pass the
        // process check in sendEvent.
        if (TextUtils.isEmpty(listener.processName)) {
            listener.processName = processName;
            Logger.i("EventManager addEventListener:" + listener.processName);
        }
        eventMap.get(eventType).add(listener);
    }

    public IRemoteListener getEventRemoteListener() {
        return remoteListener;
    }

    /**
     * Clears the listeners but keeps the key, so haveCommanded then returns false for this type.
     */
    public synchronized void removeEvent(String event_Type) {
        if (eventMap.containsKey(event_Type)) {
            eventMap.get(event_Type).clear();
        }
    }

    /**
     * True only when the type exists and has at least one listener.
     */
    public boolean haveCommanded(String cmd) {
        if (eventMap.containsKey(cmd) && eventMap.get(cmd).size() > 0) {
            return true;
        }
        return false;
    }
    // 判斷是否有註冊Listener事件
    public boolean hasListener(EventListener eventListener){
        boolean b=false;
        if(eventListener!=null){
            // Searches every event type and returns true as soon as any list holds an equal
            // listener.
            Set<String> keys = eventMap.keySet();
            Iterator<String> iter = keys.iterator();
            while(iter.hasNext()){
                String key = iter.next();
                Vector<EventListener> listeners = eventMap.get(key);
                for(EventListener ls:listeners){
                    if(eventListener.equals(ls)){
                        return true;
                    }
                }
            }
        }
        return b;
    }

    public synchronized void removeEvent(EventListener eventListener) {
        if (eventListener == null) {
            return;
        }
        Set<String> keys = eventMap.keySet();
        Iterator<String> iter = keys.iterator();
        // Rebuilds each list without the listener: the others are collected in canceled and copied
        // back, so every equal registration is dropped from every type.
        Vector<EventListener> canceled = new Vector<EventListener>();
        while (iter.hasNext()) {
            String key = iter.next();
            Vector<EventListener> listeners = eventMap.get(key);
            for (EventListener ls : listeners) {
                if (eventListener.equals(ls)) {
                    continue;
                }
                canceled.add(ls);
            }
            listeners.clear();
            listeners.addAll(canceled);
            canceled.clear();
        }
    }

    /**
     * params alternate key and value, e.g. sendEvent(t, "code", 0, "msg", "ok") builds {code=0,
     * msg=ok}; keys must be Strings, an odd count throws ArrayIndexOutOfBoundsException, and an
     * empty list sends nothing.
     */
    public void sendEvent(String etype, Object... params) {
        if (params == null || params.length == 0) {
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2) {
            data.put((String) params[i], params[i + 1]);
        }
        sendEvent(etype, data);

    }

    public synchronized void sendEvent(String etype, final Map<String, Object> data) {
        // Adds the event name under "action", so the map must be mutable and the caller's own map
        // is changed.
        data.put("action", etype);
        if (eventMap.containsKey(etype)) {
            Vector<EventListener> listeners = eventMap.get(etype);
            Iterator<EventListener> iterator = listeners.iterator();

            while (iterator != null && iterator.hasNext()) {
                final EventListener notice = iterator.next();

                // Only deliver to listeners registered from this process
                if (!processName.equals(notice.processName)) {
                    Logger.i("EventManager sendEvent: listener.processName="+ notice.processName
                            + " processName=" + processName);
                    continue;
                }

                // A SocketActionListener whose keepListener returns false is removed before its
                // delivery is posted, so it gets this event and no later one.
                if (notice instanceof SocketActionListener) {
                    SocketActionListener listener = (SocketActionListener) notice;
                    if (!listener.keepListener())
                        iterator.remove();
                }

                if (notice != null) {
                    // Delivery is asynchronous: every posted callback receives the same map
                    // instance, possibly after this method has returned.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notice.onEvent(data);
                        }
                    });
                }
            }
        }

    }

    public synchronized void sendEventManagerOnError(String errorInfo) {
    }


    public synchronized void sendEventManagerRecvMsg(byte[] data) {
    }


    /**
     * Binder stub returned by getEventRemoteListener; revMsg runs on a binder thread and only
     * hands the message to sendEvent, which moves the callback to the main thread.
     */
    private IRemoteListener remoteListener = new IRemoteListener.Stub() {
        @Override
        public void revMsg(String msg) throws RemoteException {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String cmd = jsonObject.optString("CMD");
                String eventAction = null;
                // A present, non-null eventAction names the event directly.
                if (!jsonObject.isNull("eventAction")) {
                    eventAction = jsonObject.optString("eventAction");
                }
                msg = "CMD->" + cmd + " msg->" + msg;
                Logger.e("SocketAction: revMsg:" + msg);

                // CMD is only looked up when there is no eventAction; an unknown CMD throws
                // IllegalArgumentException, which is logged below.
                String eventName = eventAction == null ? CommandType.valueOf(cmd).getValue() : eventAction;

                // ConvertUtils turns the JSON into the map that sendEvent then tags with "action".
                Map<String, Object> data = ConvertUtils.parseJSON2Map(jsonObject);

                eventManager.sendEvent(eventName, data);
            } catch (JSONException e) {
                Logger.e("JSONException ERROR: EventManager: revMsg " + e.toString());
            } catch (IllegalArgumentException e) {
                Logger.e("IllegalArgumentException ERROR: EventManager: revMsg " + e.toString());
            }

        }
    };
}
